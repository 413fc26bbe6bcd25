package com.teltatia.launcher.adapter2;

import android.content.Context;

import com.teltatia.launcher.util.LogUtil;

/**
 * Stand-in for the analytics service, which can't be had here: it logs the event.
 */
public class ReportUtil {
    public static void onEvent(Context context, String event) {
        LogUtil.d("ReportUtil", "event: " + event);
    }
}
