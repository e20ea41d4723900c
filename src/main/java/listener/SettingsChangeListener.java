package listener;

/**
 * The browser's listener for changed defaults (BrowserDefaults.setCallback); the defaults are
 * fixed values, so nothing is ever told.
 */
public class SettingsChangeListener {
}
