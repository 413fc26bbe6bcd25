/*
 * Draws three dots evenly spaced across the view and, while a ValueAnimator runs, pulses them in
 * turn. startAnim sweeps a phase from 0 to 3 every 1200 ms and redraws on each frame. stopAnim
 * cancels the animator and returns the dots to one fixed size.
 */
package com.teltatia.launcher.settings.network.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The waiting mark between two diagnosis stages: three dots in a row that grow and shrink in turn
 * while the animation runs.
 */
public class LVCircularZoom extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public LVCircularZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setViewColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnim() {
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 3f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a sixth of the width, so its radius is fitted to both that slot and half
        // the height.
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            // Stopped dots stay at 0.6 of the radius. While running, at phase 1.5 dot 1 scales to
            // 1.0, and dots 0 and 2 scale to 0.4, the floor reached once the phase is a full step
            // away.
            float grow = animator == null ? 0.6f : 0.4f + 0.6f * Math.max(0f, 1f - Math.abs(phase - i - 0.5f));
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, radius * grow, paint);
        }
    }
}
