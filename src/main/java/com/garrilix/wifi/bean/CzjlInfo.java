/*
 * Read-only row with money, status and time, all kept as strings.
 */
package com.garrilix.wifi.bean;

public class CzjlInfo {
    private String money;
    private String status;
    private String time;

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
