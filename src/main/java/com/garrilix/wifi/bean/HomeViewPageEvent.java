/*
 * Event carrying one fixed page position. The constants give 0 for the main page and 100 and 101
 * for two other pages.
 */
package com.garrilix.wifi.bean;

public class HomeViewPageEvent {
    public static final int HOME_MAIN_PAGE = 0;
    public static final int HOME_CCY_PAGE = 100;
    public static final int HOME_CHB_PAGE = 101;

    private int position;

    public HomeViewPageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
