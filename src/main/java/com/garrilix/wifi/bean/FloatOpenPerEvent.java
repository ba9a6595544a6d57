/*
 * Event carrying one show flag, set at construction.
 */
package com.garrilix.wifi.bean;

public class FloatOpenPerEvent {
    private boolean show;

    public FloatOpenPerEvent(boolean show) {
        this.show = show;
    }
}
