/*
 * Answers device questions from Build and the display. isSpecialDevice and isSupportedDevice both
 * repeat the manufacturer check of isSpecialRom. isSmallScreen reads the application's display
 * width.
 */
package com.garrilix.wifi.utils;

import android.os.Build;

import com.garrilix.AppApplication;

public class DeviceUtil {

    /**
     * The ROMs (OPPO, vivo) whose overlay permission cannot be read back on 8.1.0.
     */
    public static boolean isSpecialRom() {
        // A null manufacturer becomes "", and lowering it makes the match case-insensitive.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("oppo") || maker.contains("vivo");
    }

    public static boolean isSpecialDevice() {
        return isSpecialRom();
    }

    public static boolean isSupportedDevice() {
        return isSpecialRom();
    }

    public static boolean isSmallScreen() {
        // widthPixels is not changed by DisplayUtils, so this is the physical width: 719 counts as
        // small and 720 does not.
        return AppApplication.getContext().getResources().getDisplayMetrics().widthPixels < 720;
    }
}
