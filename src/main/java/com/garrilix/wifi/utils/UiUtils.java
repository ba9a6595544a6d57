/*
 * Throttles clicks through the shared static lastTime, which starts at 0 so the first click
 * passes. After an allowed click at 5000 ms, a click at 5600 is refused without moving lastTime,
 * and one at 6000 passes.
 */
package com.garrilix.wifi.utils;

public class UiUtils {

    private static long lastTime;

    /**
     * Like CommonUtils.isFastClick, true when the click is allowed: at least 1 s since the last
     * allowed click or the last initWifiTab.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastTime < 1000) {
            return false;
        }
        lastTime = now;
        return true;
    }

    /**
     * Marks the start of the tab's first load, so a click right after it is not taken.
     */
    public static void initWifiTab() {
        lastTime = System.currentTimeMillis();
    }
}
