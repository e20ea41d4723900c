package util;

import android.util.Log;

/**
 * Debug logging, written only while {@link #enabled} is set (the app switches it off at start).
 * Callers also read the flag to skip building log text.
 */
public final class Logger {

    public static boolean enabled = false;

    private Logger() {
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, Throwable e) {
        if (enabled) {
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
