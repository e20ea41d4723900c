package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * A named SharedPreferences file.
 */
public class Preferences {
    private final SharedPreferences prefs;

    public Preferences(String name) {
        prefs = AppContextHolder.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
