/*
 * Registers one receiver for WiFi state and location provider changes as soon as it is
 * constructed. It reports to the PageLifecycleListener through onNetworkStateChanged. release, or
 * its alias unregister, must be called exactly once before the activity is destroyed, because
 * unregisterReceiver throws for a receiver that is not registered.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import unnamed.PageLifecycleListener;

/**
 * Watches the WiFi switch and the location setting and tells the listener 1 (WiFi on) or 3 (WiFi
 * off); the current state is reported once on registering.
 */
public class LocationHelper {

    private final Activity activity;
    private final PageLifecycleListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Location broadcasts carry no WiFi extra and read -1, so they fall through and report
            // the current WiFi state as well.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            // Transitional states are skipped; the final enabled or disabled broadcast follows and
            // is the one reported.
            if (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                return;
            }
            // The value comes from WifiUtils at delivery time, not from the extra: 1 when enabled,
            // 3 in every other case.
            listener.onNetworkStateChanged(WifiUtils.isWifiEnabled(context) ? 1 : 3);
        }
    };

    public LocationHelper(Activity activity, PageLifecycleListener listener) {
        this.activity = activity;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // The receiver is bound to this activity, so the activity must outlive this object until
        // release.
        activity.registerReceiver(receiver, filter);
    }

    public void release() {
        activity.unregisterReceiver(receiver);
    }

    public void unregister() {
        release();
    }
}
