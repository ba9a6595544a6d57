/*
 * Event with a refresh flag and a position code, both set in the constructor. The constants give
 * 1, 2 and 3 for the main, other and me positions.
 */
package com.garrilix.wifi.bean;

public class RefreshHomeEvent {
    public static final int POSITION_HOME_MAIN = 1;
    public static final int POSITION_HOME_OTHER = 2;
    public static final int POSITION_HOME_ME = 3;

    private boolean refresh;
    private int position;

    public RefreshHomeEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getPosition() {
        return position;
    }
}
