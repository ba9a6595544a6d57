/*
 * Compares today's date, formatted yyyy-MM-dd, with a date string stored in Hawk under the key
 * that dayKey picks. isShownToday is the base check, and isWithinDays and isAfterHour return it
 * unchanged. isMarkedToday also writes today when the check misses. isWithinHours uses a stored
 * millisecond time instead of a day.
 */
package com.garrilix.wifi.utils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day checks. The int the callers pass selects the Hawk key that holds the day it was last shown;
 * the callers write that day with getTodayDate (getToday, getTodayString give the same text).
 */
public class DateUtils {

    /**
     * Codes without a fixed key fall back to KEY_DAY_ plus the number, so 5 uses KEY_DAY_5 and
     * different codes never share a key.
     */
    private static String dayKey(int code) {
        switch (code) {
            case 8:
                return "KEY_DP_REWARD";
            case 9:
                return "KEY_APP_START_TIMES_DATE";
            case 11:
                return "KEY_FLOAT_PERMISSION_DIALOG_DATE";
            case 17:
                return "KEY_SHOW_DAY_TX_SHARE";
            case 19:
                return "KEY_HOME_TAB_WIFI";
            case 20:
                return "KEY_HOME_TAB_VIDEO";
            case 21:
                return "KEY_HOME_TAB_CCY";
            case 22:
                return "KEY_HOME_TAB_ME";
            default:
                return "KEY_DAY_" + code;
        }
    }

    public static String getTodayDate() {
        // Locale.US keeps the digits plain ASCII whatever the device locale, so stored and
        // compared strings match. The device time zone decides where one day ends.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getTodayString() {
        return getTodayDate();
    }

    public static String getToday() {
        return getTodayDate();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isShownToday(int code) {
        // A key never written defaults to "", which never equals a date, so the first check is
        // false.
        return getTodayDate().equals(Hawk.get(dayKey(code), ""));
    }

    // The start count (key 9) is kept per day.
    public static boolean isWithinDays(int code) {
        return isShownToday(code);
    }

    // The share dialog (key 17) is offered once a day.
    public static boolean isAfterHour(int code) {
        return isShownToday(code);
    }

    /**
     * Its caller writes no day, so this marks the day itself: false on the first call of a day.
     */
    public static boolean isMarkedToday(int code) {
        if (isShownToday(code)) {
            return true;
        }
        // Stores today, so the next call on the same day returns true.
        Hawk.put(dayKey(code), getTodayDate());
        return false;
    }

    /**
     * Whether READ_PHONE_STATE was last considered (KEY_READ_PHONE_STATE_PERMISSION, written with
     * getCurrentTime) less than the given hours ago.
     */
    public static boolean isWithinHours(int hours) {
        long last = Hawk.get("KEY_READ_PHONE_STATE_PERMISSION", 0L);
        // hours is widened to long before multiplying, so 24 gives 86 400 000 ms without int
        // overflow. With nothing stored, last is 0 and the result is false.
        return System.currentTimeMillis() - last < hours * 3600000L;
    }
}
