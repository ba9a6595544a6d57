/*
 * Immutable event carrying one int type, fixed at construction.
 */
package com.garrilix.wifi.bean;

public class HelpEvent {
    private int type;

    public HelpEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
