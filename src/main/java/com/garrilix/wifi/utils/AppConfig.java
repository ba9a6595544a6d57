/*
 * isFeatureEnabled is true exactly while AppApplication.startedActivityCount is above zero.
 */
package com.garrilix.wifi.utils;

/**
 * Gates that pass while the app is in the foreground (AppStateUtils.isReady).
 */
public class AppConfig {

    public static boolean isFeatureEnabled() {
        return AppStateUtils.isReady();
    }
}
