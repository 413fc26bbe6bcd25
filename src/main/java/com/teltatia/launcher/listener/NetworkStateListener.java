/*
 * Receives connectivity changes: the overall connection state, the Wi-Fi signal level, or the
 * wired link.
 */
package com.teltatia.launcher.listener;

public interface NetworkStateListener {
    void onNetworkConnectedChanged(boolean connected);

    void onWifiStateChanged(boolean isConnected, boolean isWifi, int wifiSignal);

    void onEthernetStateChanged(boolean isConnected, boolean isEthernet);
}
