package app.util;

import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timing traces for debug logs (begin ... end(label) logs the elapsed time on the same thread)
 * and a date formatter.
 */
public final class TraceUtils {

    private static final ThreadLocal<Long> START = new ThreadLocal<>();

    private TraceUtils() {
    }

    public static void begin() {
        START.set(SystemClock.elapsedRealtime());
    }

    public static void end(String label) {
        Long start = START.get();
        if (start != null) {
            START.remove();
            Log.d("TraceUtils", label + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    /** Formats epoch millis with the pattern, or "yyyy-MM-dd HH:mm" when it is null. */
    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.getDefault())
                .format(new Date(time));
    }
}
