package com.teltatia.launcher.settings.network.util;

import android.content.Context;

import com.teltatia.launcher.utils.NetworkUtils;

/**
 * The diagnosis' first stage: whether the device has a connected network.
 */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
