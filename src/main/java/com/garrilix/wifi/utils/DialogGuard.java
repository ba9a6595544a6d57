/*
 * Five gold, flop and red-pack gates, each returning AppStateUtils.isReady with no state of its
 * own.
 */
package com.garrilix.wifi.utils;

/**
 * Gates that pass while the app is in the foreground (AppStateUtils.isReady).
 */
public class DialogGuard {

    public static boolean canShowGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowFlop() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowAppGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowOtherGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowRedPack() {
        return AppStateUtils.isReady();
    }
}
