package app.helper;

import java.util.Locale;

/**
 * Byte counts as short text, e.g. 0 B, 512 B, 1.5 KB, 23.4 MB.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + " B";
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
