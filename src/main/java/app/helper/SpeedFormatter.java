package app.helper;

import java.util.Locale;

/**
 * Formats a transfer speed in bytes per second, e.g. "1.5 MB/s".
 */
public class SpeedFormatter {
    private static final String[] UNITS = {"B/s", "KB/s", "MB/s", "GB/s"};

    public static String format(long bytesPerSecond) {
        double value = Math.max(0, bytesPerSecond);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? ((long) value) + " " + UNITS[0] : String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
