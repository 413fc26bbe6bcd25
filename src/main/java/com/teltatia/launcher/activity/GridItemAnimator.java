package com.teltatia.launcher.activity;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The shortcut grid's item animator: a changed slot is redrawn in place, without a cross-fade.
 */
public class GridItemAnimator extends DefaultItemAnimator {

    public GridItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
