package app.gallery.action;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts of the previews and details.
 */
public class DateFormatter {

    public static String format(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatDateTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** "m:ss" or "h:mm:ss" for a duration in milliseconds. */
    public static String formatDuration(long durationMs) {
        return DateUtils.formatElapsedTime(durationMs / 1000);
    }
}
