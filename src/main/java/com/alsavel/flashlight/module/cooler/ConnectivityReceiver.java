/*
 * Reacts to connectivity broadcasts for a SensorMonitor by re-reading the network state into its
 * shared connected field. It calls the monitor's listener only when that state changes.
 */
package com.alsavel.flashlight.module.cooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
    final SensorMonitor monitor;

    ConnectivityReceiver(SensorMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wasConnected = this.monitor.connected;
        this.monitor.connected = this.monitor.isConnected(context);
        // Repeated broadcasts with an unchanged state cause no callback.
        if (wasConnected != this.monitor.connected) {
            this.monitor.listener.onConnectivityChanged(this.monitor.connected);
        }

    }
}
