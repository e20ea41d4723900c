package app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * Typed get/put over one SharedPreferences file. A getter on a key stored with another type throws
 * ClassCastException, as SharedPreferences does.
 */
public class BasePreferences {
    private final String fileName;
    private SharedPreferences preferences;

    public BasePreferences(String fileName) {
        this.fileName = fileName;
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = AppContextHolder.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
