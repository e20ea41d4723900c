package config;

/**
 * Switches for optional features.
 */
public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();
    private final Settings settings = new Settings();

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        /** Offers "quick jump" in the link menu, which loads the link through the raw template. */
        public boolean quickJumpEnabled = true;
    }
}
