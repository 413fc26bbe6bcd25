/*
 * On each CONNECTIVITY_ACTION broadcast it reports whether a network is connected. When one is, it
 * adds a Wi-Fi or wired callback according to the active network's type. release nulls the
 * listener so later broadcasts are ignored.
 */
package com.teltatia.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.teltatia.launcher.listener.NetworkStateListener;

/** Tells its listener whether the device is connected, and whether by Wi-Fi or by wire. */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    private NetworkStateListener listener;

    public NetWorkChangeReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) return;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        listener.onNetworkConnectedChanged(connected);
        // When disconnected, only onNetworkConnectedChanged(false) is sent. Other connected types,
        // such as mobile, also get only the first callback.
        if (!connected) return;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // calculateSignalLevel with 5 levels maps the RSSI to 0 through 4.
            listener.onWifiStateChanged(true, true, WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5));
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            listener.onEthernetStateChanged(true, true);
        }
    }
}
