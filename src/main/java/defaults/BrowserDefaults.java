package defaults;

import listener.SettingsChangeListener;

/**
 * Default values of the browser settings, used while a setting was never changed.
 */
public class BrowserDefaults {

    public static class Config {
        public final boolean quickPageFlipEnabled = false;
        /**
         * 1 flips pages with the volume keys.
         */
        public final int quickPageFlipIndex = 1;
        /**
         * 0 loads images, any other value blocks them.
         */
        public final int defaultLoadImageMode = 0;
    }

    private static final BrowserDefaults instance = new BrowserDefaults();
    private final Config config = new Config();
    private SettingsChangeListener callback;

    public static BrowserDefaults getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public void setCallback(SettingsChangeListener callback) {
        this.callback = callback;
    }
}
