/*
 * Two identical readers of a string by key from the PrefsHelper store, each returning "" when the
 * key is unset.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

public class PrefUtils {

    public static String getString(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static String getValue(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }
}
