/*
 * Eleven dialog, reward and refresh gates with no logic of their own. Each returns
 * AppStateUtils.isReady, so all of them open and close together with the started-activity count. A
 * gate that needs a separate rule must get its own body here, as changing isReady changes all of
 * them.
 */
package com.garrilix.wifi.utils;

/**
 * Gates that pass while the app is in the foreground (AppStateUtils.isReady).
 */
public class ConfigUtils {

    public static boolean canShowGoldReward() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowPopup() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowRewardVideo() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowStateDialog() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowHelp() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowAppInstallGold() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowFloatPermission() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowSignIn() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowTaskReward() {
        return AppStateUtils.isReady();
    }

    public static boolean canShowRewardResult() {
        return AppStateUtils.isReady();
    }

    public static boolean canRefreshOnVisible() {
        return AppStateUtils.isReady();
    }
}
