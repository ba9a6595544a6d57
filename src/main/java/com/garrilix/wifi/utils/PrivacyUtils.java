/*
 * Both agreement checks return AppStateUtils.isReady() directly, so they always give the same
 * answer.
 */
package com.garrilix.wifi.utils;

/**
 * Gates that pass while the app is in the foreground (AppStateUtils.isReady).
 */
public class PrivacyUtils {

    public static boolean shouldShowAgreement() {
        return AppStateUtils.isReady();
    }

    public static boolean shouldShowReAgreement() {
        return AppStateUtils.isReady();
    }
}
