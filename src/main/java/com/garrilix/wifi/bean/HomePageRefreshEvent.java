/*
 * Immutable event pairing a refresh flag with a position code. Both are fixed in the constructor,
 * and POSITION_HOME_LOTTERY (1) is the only position code defined here.
 */
package com.garrilix.wifi.bean;

public class HomePageRefreshEvent {
    public static final int POSITION_HOME_LOTTERY = 1;

    private boolean refresh;
    private int position;

    public HomePageRefreshEvent(boolean refresh, int position) {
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
