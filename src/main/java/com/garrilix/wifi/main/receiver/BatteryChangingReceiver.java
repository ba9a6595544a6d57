/*
 * Maps each received broadcast to a BatteryManager status and posts it on the default EventBus,
 * together with whether it differs from the previous status this receiver object saw.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.garrilix.wifi.bean.BatteryChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns battery broadcasts into BatteryChangeEvent (BatteryManager status; batteryChanging when it differs from the
 * last one seen).
 */
public class BatteryChangingReceiver extends BroadcastReceiver {
    /**
     * -1 matches no status, so the first broadcast always posts batteryChanging true; the value
     * lives only in this instance.
     */
    private int lastStatus = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int status;
        // Power connect and disconnect intents are mapped to fixed charging and discharging values
        // rather than read from the status extra.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            status = BatteryManager.BATTERY_STATUS_CHARGING;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            status = BatteryManager.BATTERY_STATUS_DISCHARGING;
        } else {
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        }
        EventBus.getDefault().post(new BatteryChangeEvent(status != lastStatus, status));
        lastStatus = status;
    }
}
