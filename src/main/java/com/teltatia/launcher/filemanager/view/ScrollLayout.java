package com.teltatia.launcher.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area a file screen puts its grid in.
 */
public class ScrollLayout extends FrameLayout {
    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
