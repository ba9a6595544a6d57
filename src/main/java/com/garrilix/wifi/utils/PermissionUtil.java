/*
 * Checks the overlay permission. Before Android M overlays need no runtime grant, so the answer is
 * true; from M on, Settings.canDrawOverlays decides. The other methods delegate to it, and
 * canExitDirectly passes the application context.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.garrilix.AppApplication;

public class PermissionUtil {

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasFloatPermission(Context context) {
        return canDrawOverlays(context);
    }

    /**
     * Exiting without the reminder is allowed once the floating window may be drawn.
     */
    public static boolean canExitDirectly() {
        return canDrawOverlays(AppApplication.getContext());
    }
}
