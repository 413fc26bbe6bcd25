package com.teltatia.launcher.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner a file screen shows while it scans.
 */
public class LoadingProgressBar extends ProgressBar {
    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
