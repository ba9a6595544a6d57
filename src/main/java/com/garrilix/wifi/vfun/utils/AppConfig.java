/*
 * Static wrappers over one preferences file. It holds time stamps per function and per package
 * that throttle repeats, and boolean switches for functions and charger features. init must run
 * before any other method, since all of them read the static prefs it sets. stamp and isDue drive
 * both throttles: stamp records the current time, and isDue turns true once more than INTERVAL has
 * passed.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the phone tools ("vfun_config" preferences). A function is suggested again, and an
 * app's cache cleaned again, 30 minutes after the last time.
 */
public class AppConfig {

    /**
     * 30 * 60 * 1000 = 1800000 ms; the L keeps the arithmetic in long.
     */
    private static final long INTERVAL = 30 * 60 * 1000L;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vfun_config", Context.MODE_PRIVATE);
    }

    private static boolean isDue(String key) {
        // A key never stamped reads as 0, so it is due at once. Example: stamped at 1000000, the
        // key is due again once the time exceeds 2800000.
        return System.currentTimeMillis() - prefs.getLong(key, 0L) > INTERVAL;
    }

    private static void stamp(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static boolean isEnabled(Config.FUNCTION function) {
        // True when the function has not been used within the interval; this is separate from the
        // switch isFunctionEnabled reads.
        return isDue("last_use_" + function.name());
    }

    public static void recordFunction(Config.FUNCTION function) {
        stamp("last_use_" + function.name());
    }

    public static boolean shouldClean(String packageName) {
        return isDue("last_clean_" + packageName);
    }

    public static void markCleaned(String packageName) {
        stamp("last_clean_" + packageName);
    }

    public static boolean isFunctionEnabled(Config.FUNCTION function) {
        // Switches read as off until enableFunction sets them, and no method here turns one off
        // again.
        return prefs.getBoolean("function_enabled_" + function.name(), false);
    }

    public static void enableFunction(Config.FUNCTION function) {
        prefs.edit().putBoolean("function_enabled_" + function.name(), true).apply();
    }

    public static boolean isChargerEnabled() {
        return prefs.getBoolean("charger_enabled", false);
    }

    public static void setChargerEnabled(boolean enabled) {
        prefs.edit().putBoolean("charger_enabled", enabled).apply();
    }

    public static boolean isChargingFinishEnabled() {
        return prefs.getBoolean("charging_finish_enabled", false);
    }

    public static void setChargingFinishEnabled(boolean enabled) {
        prefs.edit().putBoolean("charging_finish_enabled", enabled).apply();
    }

    // Stores a charger choice such as "recharger wifi" under its own name.
    public static void recordEvent(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
