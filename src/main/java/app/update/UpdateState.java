package app.update;

/**
 * Result of the last update check.
 */
public class UpdateState {
    private final boolean newVersion;

    public UpdateState(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
