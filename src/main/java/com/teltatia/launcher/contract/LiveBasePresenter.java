package com.teltatia.launcher.contract;

import android.content.Context;

/** Loads the live channels for a LiveView. */
public interface LiveBasePresenter {
    void loadChannels(Context context, int index);
}
