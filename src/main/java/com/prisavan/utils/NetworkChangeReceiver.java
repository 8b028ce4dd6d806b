package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Reports connectivity as -1 (none), 0 (mobile) or 1 (wifi, or another network such as ethernet)
 * to a listener.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private Context context;
    public NetworkChangeListener listener;
    public int networkState;//-1 无可用网络,0 移动网络 1 wifi

    /**
     * context and listener stay null here, so unregister does nothing and onReceive notifies no
     * one.
     */
    public NetworkChangeReceiver(){

    }

    /**
     * Registers itself right away. Callers must call unregister when done.
     */
    public NetworkChangeReceiver(Context context, NetworkChangeListener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Broadcasts with this custom action also trigger a re-check of the connection state.
        intentFilter.addAction("com.prisavan_security");
        this.context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // A device without one of the radios, such as a wifi-only tablet, has no info for it. Only
        // a device with neither returns without notifying.
        if (mobNetInfo == null && wifiNetInfo == null) {
            return;
        }

        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // Mobile is checked first, so 0 wins when both are connected. Any other connected
            // network, such as ethernet, counts as 1.
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                networkState = 0;
            } else {
                networkState = 1;
            }
        } else {
            networkState = -1;
        }

        if (listener != null) {
            listener.onNetworkChanged(networkState);
        }

    }

    public interface NetworkChangeListener {
        void onNetworkChanged(int networkState);
    }
}
