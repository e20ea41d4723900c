package gift;

/**
 * Load options of the gift (cross-promotion) manager.
 */
public class AdLoadConfig {
    private boolean debug;
    private boolean enabled;
    private int format;

    public AdLoadConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AdLoadConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdLoadConfig setFormat(int format) {
        this.format = format;
        return this;
    }
}
