/*
 * Holds one signal level, fixed at construction and read through getLevel.
 */
package com.garrilix.wifi.v.sample.bean;

public class SignalLevel {
    private int level;

    public SignalLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
