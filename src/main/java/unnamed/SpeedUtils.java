/*
 * Splits a byte rate into a display number and a unit.
 */
package unnamed;

import java.util.Locale;

public class SpeedUtils {

    /**
     * {number, unit} for a speed in bytes per second: "KB/s" below 1 MB/s, else "MB/s", two decimals.
     */
    public static String[] formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal mark; 512000 gives 500.00 KB/s, and 1048576
            // already gives 1.00 MB/s.
            return new String[]{String.format(Locale.US, "%.2f", bytesPerSecond / 1024f), "KB/s"};
        }
        return new String[]{String.format(Locale.US, "%.2f", bytesPerSecond / (1024f * 1024f)), "MB/s"};
    }
}
