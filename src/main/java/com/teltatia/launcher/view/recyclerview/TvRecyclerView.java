/*
 * Centres the child that takes focus by smooth-scrolling, once setSelectedItemAtCentered(true) was
 * called. It is off by default.
 */
package com.teltatia.launcher.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the remote that can keep the focused item in its middle.
 */
public class TvRecyclerView extends RecyclerView {
    private boolean selectedItemAtCentered;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemAtCentered = centered;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (selectedItemAtCentered && child != null && getLayoutManager() != null) {
            // This is the offset of the child's centre from the list's centre. A list 1000 wide
            // with the child at 700..900 gives dx = (1600 - 1000) / 2 = 300 to scroll; a negative
            // value scrolls back.
            int dx = (child.getLeft() + child.getRight() - getWidth()) / 2;
            int dy = (child.getTop() + child.getBottom() - getHeight()) / 2;
            // Axes the layout manager can't scroll get 0.
            smoothScrollBy(getLayoutManager().canScrollHorizontally() ? dx : 0,
                    getLayoutManager().canScrollVertically() ? dy : 0);
        }
    }
}
