/*
 * Seven gates for count-down, help, gold and reload decisions. Each body is AppStateUtils.isReady,
 * so all pass or fail together and none keeps state of its own.
 */
package com.garrilix.wifi.utils;

/**
 * Gates that pass while the app is in the foreground (AppStateUtils.isReady).
 */
public class DialogGate {

    public static boolean canShowCountDown() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowHelp() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowPlayAppGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowAddGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowRewardGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canReloadOnVisible() {
        return AppStateUtils.isReady();
    }
}
