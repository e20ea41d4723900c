package settings;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * Stores whether the dark colour theme is chosen.
 */
public class ThemeSettings {
    private static final ThemeSettings instance = new ThemeSettings();
    private static final String KEY_DARK_THEME = "dark_theme";

    public static ThemeSettings getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("theme_settings", Context.MODE_PRIVATE);
    }

    public boolean isDarkTheme() {
        return getPreferences().getBoolean(KEY_DARK_THEME, false);
    }

    public void setDarkTheme(boolean dark) {
        getPreferences().edit().putBoolean(KEY_DARK_THEME, dark).apply();
    }
}
