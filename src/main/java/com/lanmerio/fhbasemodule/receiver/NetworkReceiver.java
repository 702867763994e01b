/*
 * Reports only connected or not, never which network, and receives broadcasts only once the caller
 * registers it.
 */
package com.lanmerio.fhbasemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whether a network is connected each time connectivity changes.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final NetworkStateListener listener;

    public NetworkReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With a null listener each broadcast does nothing.
        if (listener != null) {
            listener.onNetworkStateChanged(info != null && info.isConnected());
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isNetEnable);
    }
}
