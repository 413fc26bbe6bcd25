package com.teltatia.launcher.view.focus2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shadow, placed in a layout, that follows the focused item: its background drawn around the
 * item, shadowSize beyond its edges.
 */
public class ShadowView extends FlyingFocusView {

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int shadowSize, int duration) {
        setPadding(-shadowSize);
        this.duration = duration;
    }

    public void moveTo(View target) {
        moveTo(target, 1, 1, 0);
    }
}
