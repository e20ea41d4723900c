package event;

import android.content.res.Configuration;

/**
 * Posted when a gallery screen's configuration changed.
 */
public class ConfigurationChangedEvent {
    public final Configuration configuration;

    private ConfigurationChangedEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigurationChangedEvent from(Configuration configuration) {
        return new ConfigurationChangedEvent(configuration);
    }
}
