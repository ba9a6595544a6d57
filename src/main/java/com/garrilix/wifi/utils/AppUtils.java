/*
 * Mixes a version-name lookup, stored-string reads through PrefsHelper, pass-throughs to
 * ScreenUtils and PackageUtil, and feature gates. Every gate returns AppStateUtils.isReady except
 * isPrivacyAgreed, which reads the Hawk store instead.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.orhanobut.hawk.Hawk;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            // Returns "" instead of throwing when the app's own package cannot be looked up.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String buildParams(String key, Context context) {
        // buildParams and getString are identical reads: the stored value for key, or "" when
        // unset.
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static String getString(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtil.isAppInstalled(context, packageName);
    }

    /**
     * The link is handed on to PackageUtil unchanged, together with the package name.
     */
    public static void openApp(Context context, String packageName, String link) {
        PackageUtil.openApp(context, packageName, link);
    }

    // Feature gates: they pass while the app is in the foreground (AppStateUtils.isReady).
    public static boolean canSwipe() {
        return AppStateUtils.isReady();
    }

    /**
     * The agreement flow's sign-in stores KEY_SHOW_GUIDE as false once the user accepted the agreement.
     */
    public static boolean isPrivacyAgreed() {
        // An unset key defaults to true, so until the flag is first written the agreement counts
        // as not accepted.
        return !Hawk.get("KEY_SHOW_GUIDE", true);
    }

    public static boolean isWifiFeatureEnabled() {
        return AppStateUtils.isReady();
    }

    public static boolean isGoldEnabled() {
        return AppStateUtils.isReady();
    }

    public static boolean isShareAllowed() {
        return AppStateUtils.isReady();
    }
}
