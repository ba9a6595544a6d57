/*
 * isDialogEnabled and isFeatureEnabled both return AppStateUtils.isReady.
 */
package com.garrilix.wifi.utils;

/**
 * Gates that pass while the app is in the foreground (AppStateUtils.isReady).
 */
public class GuideUtils {

    public static boolean isDialogEnabled() {
        return AppStateUtils.isReady();
    }

    public static boolean isFeatureEnabled() {
        return AppStateUtils.isReady();
    }
}
