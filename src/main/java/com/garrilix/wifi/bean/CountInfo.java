/*
 * Read-only record row: a title, an int gold amount and a time string.
 */
package com.garrilix.wifi.bean;

public class CountInfo {
    private String title;
    private int gold;
    private String time;

    public String getTitle() {
        return title;
    }

    public int getGold() {
        return gold;
    }

    public String getTime() {
        return time;
    }
}
