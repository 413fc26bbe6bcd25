package com.teltatia.launcher.listener;

import android.view.View;

/**
 * Focus gained or lost by an adapter's item.
 */
public interface FocusListener<T> {
    void onItemFocusChange(View view, int position, T item, boolean hasFocus);
}
