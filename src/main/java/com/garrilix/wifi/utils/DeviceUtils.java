/*
 * Reads device info through Build, the telephony service, NetUtils, NetworkUtils and AppUtils. The
 * three version methods all return Build.VERSION.RELEASE, and getDeviceInfo returns the app's
 * version name just like getVersionName. getOperator is getSimOperator. The MAC and IP lookups use
 * the application context, so they take no argument.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garrilix.AppApplication;

public class DeviceUtils {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacFromHardware() {
        return NetUtils.getMacFromHardware(AppApplication.getContext());
    }

    public static String getNetIp() {
        return NetworkUtils.getNetIp(AppApplication.getContext());
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static String getDeviceInfo(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * The SIM operator code (MCC+MNC, e.g. "46000"), or "" without a SIM.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without the telephony service the answer is "" instead of a crash.
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getOperator(Context context) {
        return getSimOperator(context);
    }
}
