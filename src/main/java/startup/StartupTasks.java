package startup;

import app.core.RecordCache;

/**
 * Work done when the main screen starts.
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    /** Loads the intruder records shown on the main screen. */
    public static void runAll() {
        RecordCache.getInstance().loadRecords();
    }
}
