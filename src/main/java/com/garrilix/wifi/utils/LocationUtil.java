/*
 * Tells whether location is switched on. From API 28 it asks LocationManager.isLocationEnabled;
 * earlier versions read the secure LOCATION_MODE setting.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

public class LocationUtil {

    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager counts as disabled.
            return lm != null && lm.isLocationEnabled();
        }
        // An unreadable setting defaults to LOCATION_MODE_OFF and counts as off; every other mode
        // counts as on.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }
}
