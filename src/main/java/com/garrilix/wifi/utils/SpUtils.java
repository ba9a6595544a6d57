/*
 * getString and get both read a string by key through PrefsHelper and return "" when it is unset.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

public class SpUtils {

    public static String getString(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }

    public static String get(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }
}
