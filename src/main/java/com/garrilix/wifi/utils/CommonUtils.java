/*
 * Gathers pass-throughs: random numbers from RandomUtils, stored strings from PrefsHelper, dp
 * conversion from ScreenUtils and login state from UserUtils. It also holds ad reports that do
 * nothing, two independent click throttles and two fixed video answers.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

public class CommonUtils {

    /**
     * Each throttle has its own timestamp, and both start at 0, so the first call of each passes.
     */
    private static long lastFastClickTime;
    private static long lastAllowedClickTime;

    public static int randomInt(int min, int max) {
        return RandomUtils.randomInt(min, max);
    }

    /**
     * The four string reads are identical: the stored value for key, or "" when unset.
     */
    public static String getSid(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static String getSpString(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static String getString(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static String getParams(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    /**
     * Both conversions take a float dp and defer to ScreenUtils.dp2px.
     */
    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    // Ad exposure reports: analytics stand-in, they do nothing.
    public static void reportFirstAd() {
    }

    public static void reportSecondAd() {
    }

    public static boolean isLoggedIn() {
        return UserUtils.isLoggedIn();
    }

    // True when the click is allowed. The two click checks keep separate times, so one click may
    // pass both.
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A refused call leaves the time unchanged, so the window counts from the last allowed
        // click: 0 ms is allowed, 400 refused and 550 allowed.
        if (now - lastFastClickTime < 500) {
            return false;
        }
        lastFastClickTime = now;
        return true;
    }

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastAllowedClickTime < 500) {
            return false;
        }
        lastAllowedClickTime = now;
        return true;
    }

    // Video-ad stand-in: the stand-in video is always ready, so it never needs a reload.
    public static boolean isVideoValid() {
        return true;
    }

    public static boolean needsVideoReload() {
        return false;
    }
}
