/*
 * Reads a string by key from the PrefsHelper store, giving "" when the key is unset.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

public class ParamUtils {

    public static String getParam(String key, Context context) {
        return PrefsHelper.getInstance(context).getString(key, "");
    }
}
