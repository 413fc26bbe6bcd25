/*
 * Keeps the last toast in a static field so that each show cancels it before making the next. The
 * toast is built on the application context, so the field never holds an activity.
 */
package com.teltatia.launcher.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new one replaces the one that shows.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        // A null context shows nothing and leaves any current toast in place.
        if (context == null) return;
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
