/*
 * Holds process-wide sync flags in one lazily created singleton. The flags stay in memory and
 * default to enabled, not paused. One method also toggles Android's system-wide master sync
 * setting.
 */
package app.core;

import android.content.ContentResolver;

public class SyncSettings {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile SyncSettings instance;

    private boolean syncEnabled = true;
    private boolean syncPaused = false;
    private boolean backgroundEnabled = true;
    private boolean notifyEnabled = true;
    private boolean locked = false;

    private SyncSettings() {
    }

    public static SyncSettings getInstance() {
        if (instance == null) {
            synchronized (SyncSettings.class) {
                if (instance == null) {
                    instance = new SyncSettings();
                }
            }
        }
        return instance;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public boolean isSyncPaused() {
        return syncPaused;
    }

    public void resetSync() {
        // Restores the same values the field initializers give, enabled and not paused.
        setSyncEnabled(true);
        setSyncPaused(false);
    }

    public void setBackgroundEnabled(boolean enabled) {
        this.backgroundEnabled = enabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void setSyncPaused(boolean syncPaused) {
        this.syncPaused = syncPaused;
    }

    /**
     * Clears the sync-enabled flag and flips the system master sync setting.
     */
    public void toggleMasterSync() {
        setSyncEnabled(false);
        // Writes the negation of the current system setting, so two calls restore the original
        // value.
        ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
    }
}
