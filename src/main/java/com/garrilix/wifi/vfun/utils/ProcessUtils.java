/*
 * Two tests for deciding whether an app may be stopped: one by application flags, one by an ignore
 * list kept in the "vfun_config" preferences.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Collections;

public class ProcessUtils {

    /**
     * Only user apps may be stopped: no system or persistent app.
     */
    public static boolean isCleanable(ApplicationInfo info) {
        // Either flag makes the masked value nonzero, so both must be clear for a true result.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == 0;
    }

    /**
     * The ignore list is the string set "white_list" in the "vfun_config" preferences.
     */
    public static boolean isInWhiteList(Context context, String packageName) {
        // A missing set falls back to an empty one, so no package is listed until a set is saved.
        return context.getSharedPreferences("vfun_config", Context.MODE_PRIVATE)
                .getStringSet("white_list", Collections.<String>emptySet()).contains(packageName);
    }
}
