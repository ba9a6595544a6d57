/*
 * Returns the PrefsHelper string stored under the key, or "" if none is stored.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    public static String getString(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }
}
