package app.webdb;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * The browser's own settings (image loading, quick page flip), kept in "web_db_settings".
 */
public class WebDbSettings {
    private static WebDbSettings instance;
    private final SharedPreferences prefs;

    private WebDbSettings() {
        prefs = AppContextHolder.getInstance().getApplication().getSharedPreferences("web_db_settings", Context.MODE_PRIVATE);
    }

    public static synchronized WebDbSettings getInstance() {
        if (instance == null) {
            instance = new WebDbSettings();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
