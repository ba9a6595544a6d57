/*
 * Wraps the private "app_prefs" file in a lazily created singleton. Reads go straight to
 * SharedPreferences, and writes are applied asynchronously.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preference store for strings such as "sid"; the other preference helpers read through it.
 */
public class PrefsHelper {

    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context matters
     * only on the first call and is reduced to the application context, so no Activity is held.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so the next getString sees the value before
        // the disk write ends.
        prefs.edit().putString(key, value).apply();
    }
}
