/*
 * Answers two questions before usage stats are read: whether app ops already allow this app to get
 * usage stats, and whether the system has a settings screen where the user could grant that
 * access.
 */
package com.garrilix.wifi.vfun.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class UsageAccessUtils {

    public static boolean hasUsageAccess(Context context) {
        // Below API 21 there is no usage-access op to check, so access counts as granted.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns the mode instead of throwing; a missing service or any mode other
        // than allowed, default included, counts as no access.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Asking makes sense only where a settings screen for usage access exists.
     */
    public static boolean shouldRequestUsageAccess(Context context) {
        return Build.VERSION.SDK_INT >= 21
                && new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }
}
