package com.teltatia.launcher.view.focus2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A focus frame laid over a screen that flies onto the view given to moveTo. Its padding is how
 * far the frame stands inside the view's edges: a negative padding draws the frame outside them.
 */
public class FlyingFocusView extends View {
    private int frameLeft, frameTop, frameRight, frameBottom;
    protected long duration = 200;

    public FlyingFocusView(Context context) {
        super(context);
    }

    public FlyingFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A frame over the whole window of the activity. */
    public static FlyingFocusView attach(Activity activity) {
        return forLayout((ViewGroup) activity.getWindow().getDecorView());
    }

    /** A frame over the window that holds layout (its root view lays children over each other). */
    public static FlyingFocusView forLayout(ViewGroup layout) {
        FlyingFocusView view = new FlyingFocusView(layout.getContext());
        view.setVisibility(INVISIBLE);
        ((ViewGroup) layout.getRootView()).addView(view, new FrameLayout.LayoutParams(0, 0));
        return view;
    }

    public void setFlyingDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    /** Kept for the frame only: the view itself has no content to pad. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        frameLeft = left;
        frameTop = top;
        frameRight = right;
        frameBottom = bottom;
    }

    /** Shows the frame and flies it onto target, scaled and rotated as given. */
    public void moveTo(View target, float scaleX, float scaleY, float rotation) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        ((View) getParent()).getLocationInWindow(origin);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = target.getWidth() - frameLeft - frameRight;
        params.height = target.getHeight() - frameTop - frameBottom;
        setLayoutParams(params);
        setVisibility(VISIBLE);
        animate().translationX(at[0] - origin[0] + frameLeft).translationY(at[1] - origin[1] + frameTop)
                .scaleX(scaleX).scaleY(scaleY).rotation(rotation).setDuration(duration).start();
    }
}
