package config;

/**
 * Switch of the ad layer's security (app-open) checks; the paywall turns it off while it is
 * shown. The ad network is a stand-in, so nothing else reads it.
 */
public final class SecurityConfig {
    private static volatile boolean enabled = true;

    private SecurityConfig() {
    }

    public static void setEnabled(boolean enabled) {
        SecurityConfig.enabled = enabled;
    }
}
