/*
 * Parses text into numbers leniently and formats money. Every parser trims the text and returns a
 * default instead of throwing, whether the text is null or malformed. The int variants all end in
 * parseInt(text, defValue).
 */
package com.garrilix.wifi.utils;

import java.util.Locale;

public class NumberUtils {

    public static int parseInt(String text, int defValue) {
        try {
            // " 42 " gives 42, while "4.2", "" or an out-of-range value such as "3000000000"
            // throws inside and gives defValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int toInt(String text, int defValue) {
        return parseInt(text, defValue);
    }

    public static int toInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseGold(String text) {
        return parseInt(text, 0);
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Gold as money: 10000 gold are 1 yuan, e.g. 1500 gives "0.15".
     */
    public static String formatMoney(int gold) {
        return String.format(Locale.US, "%.2f", gold / 10000.0);
    }

    // A money text with two decimals, e.g. "0.3" gives "0.30"; other text is kept.
    public static String format(String money) {
        try {
            // Locale.US fixes the dot separator, and a null money makes parseDouble throw, so null
            // comes back.
            return String.format(Locale.US, "%.2f", Double.parseDouble(money));
        } catch (Exception e) {
            return money;
        }
    }
}
