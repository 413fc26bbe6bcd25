package com.teltatia.launcher.listener;

import android.view.View;

import com.teltatia.launcher.view.TvProgressBar;

/**
 * A click on an adapter's item: the clicked view, the item's progress bar (null where the item has
 * none), its position and its data.
 */
public interface ClickListener<T> {
    void onItemClick(View view, TvProgressBar progressBar, int position, T item);
}
