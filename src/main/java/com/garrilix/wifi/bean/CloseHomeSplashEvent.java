/*
 * Immutable event carrying one int type, fixed at construction.
 */
package com.garrilix.wifi.bean;

public class CloseHomeSplashEvent {
    private int type;

    public CloseHomeSplashEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
