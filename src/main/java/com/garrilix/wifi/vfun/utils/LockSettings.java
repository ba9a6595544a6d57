/*
 * Process-wide singleton over the "lock_settings" preferences, which GestureKeyStore and
 * SecuritySettingActivity also write. attach must be called before any get or put, since all of
 * them use the prefs it sets. Writes use apply, so they reach disk asynchronously.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-lock settings ("app_lock_state", "is_lock", "AutoRecordPic", ...).
 */
public class LockSettings {

    private static final LockSettings INSTANCE = new LockSettings();
    private SharedPreferences prefs;

    public static LockSettings getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
