/*
 * Throttles clicks app-wide with one static timestamp. A refused click does not move that
 * timestamp, so taps at t, t+300 and t+600 ms pass, fail and pass.
 */
package com.garrilix.wifi.utils;

public class ClickUtils {

    private static long lastClickTime;

    /**
     * True when at least 500 ms have passed since the last allowed click.
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
