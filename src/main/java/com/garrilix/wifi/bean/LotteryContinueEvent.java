/*
 * Event with a continue flag and a type code, both fixed at construction. TYPE_VIDEO (1) is the
 * one type value defined here.
 */
package com.garrilix.wifi.bean;

public class LotteryContinueEvent {
    public static final int TYPE_VIDEO = 1;

    private boolean continueLottery;
    private int type;

    public LotteryContinueEvent(boolean continueLottery, int type) {
        this.continueLottery = continueLottery;
        this.type = type;
    }

    public boolean isContinueLottery() {
        return continueLottery;
    }
}
