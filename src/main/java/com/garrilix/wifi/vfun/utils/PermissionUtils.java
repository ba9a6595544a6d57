/*
 * Static checks for usage access, accessibility and storage permission. The two usage-access
 * methods both delegate to UsageAccessUtils and give the same answer.
 */
package com.garrilix.wifi.vfun.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasUsageAccess(Context context) {
        return UsageAccessUtils.hasUsageAccess(context);
    }

    public static boolean isUsageAccessEnabled(Context context) {
        return UsageAccessUtils.hasUsageAccess(context);
    }

    /**
     * Whether one of this app's accessibility services is switched on.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting lists enabled services as package/class names separated by colons, so the
        // package name plus a slash matches any service of this app.
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
