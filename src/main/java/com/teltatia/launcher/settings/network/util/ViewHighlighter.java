package com.teltatia.launcher.settings.network.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades the views of a diagnosis stage in over duration milliseconds as the stage starts.
 */
public class ViewHighlighter {

    public static void highlight(View[] views, int duration, Context context) {
        for (View view : views) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1f);
            fadeIn.setDuration(duration);
            view.startAnimation(fadeIn);
        }
    }
}
