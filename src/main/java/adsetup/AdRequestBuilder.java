package adsetup;

/**
 * Options of the ad start-up step.
 */
public class AdRequestBuilder {
    private boolean enabled;
    private AdCallback callback;

    public AdRequestBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdRequestBuilder setCallback(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdCallback getCallback() {
        return callback;
    }
}
