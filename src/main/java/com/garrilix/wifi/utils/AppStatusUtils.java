package com.garrilix.wifi.utils;

/**
 * Gates that pass while the app is in the foreground (AppStateUtils.isReady).
 */
public class AppStatusUtils {

    public static boolean canShowAd() {
        return AppStateUtils.isReady();
    }
}
