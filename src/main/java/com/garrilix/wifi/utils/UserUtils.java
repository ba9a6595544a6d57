/*
 * Reads the login state from the "sid" preference on every call, so a stored or cleared sid counts
 * at once. The three can* gates are exactly isLoggedIn.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

import com.garrilix.AppApplication;

/**
 * Login state: a user is logged in while a non-empty "sid" is stored.
 */
public class UserUtils {

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(PrefsHelper.getInstance(AppApplication.getContext()).getString("sid", ""));
    }

    public static boolean canShowRedPacket() {
        return isLoggedIn();
    }

    public static boolean canShowExitDialog() {
        return isLoggedIn();
    }

    public static boolean canRefreshSid() {
        return isLoggedIn();
    }
}
