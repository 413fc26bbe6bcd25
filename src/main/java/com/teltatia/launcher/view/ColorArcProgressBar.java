/*
 * Draws a speed dial as two stroked arcs over the top half of a circle: a faint full track and a
 * yellow arc whose length in degrees is the current value. setCurrentValues clamps the value to
 * 0–180, redraws, and forwards the clamped value to the listener.
 */
package com.teltatia.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed dial: a half-circle arc filled from its left end by the current value, 0 to 180
 * degrees. Each new value is handed to the listener, which turns the needle by as many degrees.
 */
public class ColorArcProgressBar extends View {
    /**
     * MAX_VALUE is both the full sweep in degrees and the top of the value range;
     * SpeedTester.needle caps its angles at it.
     */
    public static final int MAX_VALUE = 180;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float currentValues;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(float currentValues);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x40FFFFFF);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(stroke);
        valuePaint.setColor(0xFFFDF352);
    }

    public void setOnProgressBarProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentValues(float values) {
        // For example, 250 becomes 180 and -5 becomes 0, so neither the arc nor the listener ever
        // gets a value outside the dial.
        currentValues = Math.max(0, Math.min(MAX_VALUE, values));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(currentValues);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth() / 2;
        // The radius fits half the width and the full height, less half the stroke, so the line is
        // not clipped at the edges.
        float radius = Math.min(getWidth() / 2f, getHeight()) - inset;
        arc.set(getWidth() / 2f - radius, getHeight() - radius - inset, getWidth() / 2f + radius, getHeight() + radius - inset);
        canvas.drawArc(arc, 180, 180, false, trackPaint);
        canvas.drawArc(arc, 180, currentValues, false, valuePaint);
    }
}
