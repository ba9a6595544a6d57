/*
 * Every gate here resolves to isReady, which reads AppApplication.startedActivityCount. The
 * class's only state is lastLoadTime, which prepare and canRetryLoad share to space page loads
 * apart.
 */
package com.garrilix.wifi.utils;

import com.garrilix.AppApplication;

/**
 * Dialog, ad and page gates: they pass while the app is in the foreground (an activity is started).
 */
public class AppStateUtils {

    /**
     * Milliseconds since the epoch of the last load start or allowed retry. It starts at 0, so the
     * first canRetryLoad passes.
     */
    private static long lastLoadTime;

    public static boolean isReady() {
        return AppApplication.startedActivityCount > 0;
    }

    public static boolean isPageReady() {
        return isReady();
    }

    public static boolean canShowAd() {
        return isReady();
    }

    public static boolean canShowGoldDialog() {
        return isReady();
    }

    public static boolean canShowLotteryDialog() {
        return isReady();
    }

    /**
     * Marks the start of a page load; canRetryLoad refuses a retry within 1 s of it.
     */
    public static void prepare() {
        lastLoadTime = System.currentTimeMillis();
    }

    public static boolean canRetryLoad() {
        long now = System.currentTimeMillis();
        // Example: prepare at 10 000 ms and a retry at 10 600 ms gives 600, under 1000, so the
        // retry is refused. A retry at 11 200 ms passes and restarts the window.
        if (now - lastLoadTime < 1000) {
            return false;
        }
        lastLoadTime = now;
        return true;
    }
}
