/*
 * Event naming the place where a full-screen video closed, as one of the POSITION constants.
 */
package com.garrilix.wifi.bean;

public class CloseFullScreenVideoEvent {
    public static final int POSITION_REWARD = 1;
    public static final int POSITION_NET_CS = 2;
    public static final int POSITION_NET_JS = 3;
    public static final int POSITION_NET_WF = 4;
    public static final int POSITION_NET_JW = 5;
    public static final int POSITION_NET_FCW = 6;

    private int position;

    /**
     * Leaves position at 0, which matches none of the constants 1 to 6.
     */
    public CloseFullScreenVideoEvent() {
    }

    public CloseFullScreenVideoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
