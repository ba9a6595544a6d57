/*
 * Immutable event pairing a charging flag with a status int; both are fixed at construction, and
 * the status values are not interpreted here.
 */
package com.garrilix.wifi.bean;

public class BatteryChangeEvent {
    private boolean batteryChanging;
    private int status;

    public BatteryChangeEvent(boolean batteryChanging, int status) {
        this.batteryChanging = batteryChanging;
        this.status = status;
    }

    public boolean isBatteryChanging() {
        return batteryChanging;
    }

    public int getStatus() {
        return status;
    }
}
