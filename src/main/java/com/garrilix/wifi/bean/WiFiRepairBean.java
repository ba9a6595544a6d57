/*
 * Repair record with an SSID, a long time and an int state, all fixed at construction. No state
 * codes are defined in this class.
 */
package com.garrilix.wifi.bean;

public class WiFiRepairBean {
    private String ssid;
    private long time;
    private int state;

    public WiFiRepairBean(String ssid, long time, int state) {
        this.ssid = ssid;
        this.time = time;
        this.state = state;
    }

    public String getSsid() {
        return ssid;
    }

    public long getTime() {
        return time;
    }

    public int getState() {
        return state;
    }
}
