package app.browser.ui2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import util.AppContextHolder;

/**
 * Singleton class for accessing browser preferences.
 *
 * <p>This class provides a centralized way to access and modify browser preferences
 * using SharedPreferences. It uses the default SharedPreferences file and provides
 * convenient methods for reading and writing different types of preference values.</p>
 *
 * <p>The class holds a list of known preference keys, which it does not use.</p>
 *
 * @see SharedPreferences
 */
public class Prefs {
    /**
     * volatile is required for double-checked locking. Without it, another thread could see the
     * reference before the constructor finishes.
     */
    private static volatile Prefs instance;
    /**
     * This list is never read here and does not limit which keys the accessors accept.
     */
    private final String[] keys = {"LockWindowStyle", "WindowSlide", "clear_search_history", "clear_user_history",
            "clear_cookies", "clear_cache", "prisario_mBrightnessBySys", "prisario_mBrightness",
            "prisario_hide_tool_bar_mode", "prisario_auto_night_on_off", "prisario_night_on_time",
            "prisario_day_on_time", "prisario_notification_on_off", "prisario_notification_type",
            "prisario_auto_delete_apk_after_installed", "clear_open_tabs", "clear_location_access",
            "clear_downloads", "clear_open_tabs_on_exit", "clear_user_history_on_exit",
            "clear_search_history_on_exit", "clear_cookies_on_exit", "clear_cache_on_exit",
            "clear_location_access_on_exit", "clear_downloads_on_exit"
    };
    private final SharedPreferences prefs;

    private Prefs() {
        // This uses the application context, so the singleton holds no activity. All accessors
        // share the default preferences file.
        prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getApplication());
    }

    /**
     * Returns the singleton instance of Prefs.
     *
     * <p>Uses double-checked locking for thread-safe lazy initialization.</p>
     *
     * @return The singleton Prefs instance
     */
    public static Prefs getInstance() {
        // Once the instance exists, this path takes no lock. The second check inside the lock
        // stops two threads from both constructing it.
        if (instance == null) {
            synchronized (Prefs.class) {
                if (instance == null) {
                    instance = new Prefs();
                }
            }
        }
        return instance;
    }

    /**
     * Retrieves a boolean preference value.
     *
     * @param key          The preference key
     * @param defaultValue The default value if the key doesn't exist
     * @return The boolean preference value, or defaultValue if not found
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Retrieves an integer preference value.
     *
     * @param key          The preference key
     * @param defaultValue The default value if the key doesn't exist
     * @return The integer preference value, or defaultValue if not found
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Retrieves a String preference value.
     *
     * @param key          The preference key
     * @param defaultValue The default value if the key doesn't exist
     * @return The String preference value, or defaultValue if not found
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Stores a boolean preference value asynchronously.
     *
     * @param key    The preference key
     * @param value  The boolean value to store
     */
    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background. A following get
        // sees the new value, but a process crash right after may lose it.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores an integer preference value asynchronously.
     *
     * @param key    The preference key
     * @param value  The integer value to store
     */
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Stores a String preference value asynchronously.
     *
     * @param key    The preference key
     * @param value  The String value to store
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
