package com.teltatia.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal progress bar an app item shows while its APK downloads.
 */
public class TvProgressBar extends ProgressBar {

    public TvProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
