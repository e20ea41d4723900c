package settings;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * Browser modes: the secret (incognito) tab mode, which lasts while the process lives, and the
 * stored night mode flag.
 */
public class NightModeSettings {
    private static NightModeSettings instance;
    private final SharedPreferences prefs;
    private boolean secretTab;

    private NightModeSettings() {
        prefs = AppContextHolder.getInstance().getApplication().getSharedPreferences("web_db_settings", Context.MODE_PRIVATE);
    }

    public static synchronized NightModeSettings getInstance() {
        if (instance == null) {
            instance = new NightModeSettings();
        }
        return instance;
    }

    public boolean isSecretTab() {
        return secretTab;
    }

    public void setSecretTab(boolean secretTab) {
        this.secretTab = secretTab;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("prisario_night_mode", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("prisario_night_mode", enabled).apply();
    }
}
