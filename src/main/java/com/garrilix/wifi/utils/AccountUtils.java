/*
 * Both checks answer from UserUtils.isLoggedIn, so they always agree.
 */
package com.garrilix.wifi.utils;

public class AccountUtils {

    public static boolean isLogin() {
        return UserUtils.isLoggedIn();
    }

    public static boolean canShowResult() {
        return UserUtils.isLoggedIn();
    }
}
