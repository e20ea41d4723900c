package util;

/**
 * Debug switches; off in the app.
 */
public class DebugFlags {
    public static final boolean DEBUG = false;
}
