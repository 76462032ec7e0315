/*
 * Tracks whether the device has a connected network and tells a listener when that changes.
 * register stores the current state in connected and then subscribes a ConnectivityReceiver to
 * connectivity broadcasts, and that receiver compares each new state with the stored one before
 * notifying. unregister undoes the subscription. Both calls do nothing without the network-state
 * permission.
 */
package com.alsavel.flashlight.module.cooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SensorMonitor {
    private final Context context;
    private boolean hasNetworkPermission;
    private boolean registered;
    boolean connected;

    private final BroadcastReceiver receiver = new ConnectivityReceiver(this);
    final ConnectivityListener listener;

    public SensorMonitor(Context context, ConnectivityListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        // The permission is checked once here, so granting it later does not enable register for
        // this instance.
        this.hasNetworkPermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public void register() {
        if (this.hasNetworkPermission && !this.registered) {
            // Reading the state before registering gives the receiver's first comparison a real
            // baseline; the registered flag keeps a second register call from subscribing twice.
            this.connected = this.isConnected(this.context);
            this.context.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.registered = true;
        }
    }

    public void unregister() {
        if (this.registered && this.hasNetworkPermission) {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }

    final boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // Returns false when there is no connectivity manager or no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
