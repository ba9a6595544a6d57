/*
 * Turns a byte count into a short text by dividing by 1024 until the value fits a unit, stopping
 * at TB.
 */
package com.garrilix.wifi.vfun.utils;

import java.util.Locale;

public class SizeFormatter {

    /**
     * A byte count as number and unit, e.g. "512 B", "1.5 KB", "20.3 MB".
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + " B";
        }
        // Locale.US always gives a dot as the decimal point; e.g. 1536 is divided once to 1.5 with
        // unit 1 and prints as 1.5 KB, while 1023 skips the loop and prints as 1023 B.
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
