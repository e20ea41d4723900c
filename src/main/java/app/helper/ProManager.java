package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * Keeps the cleaner's "don't show this hint again" choice.
 */
public class ProManager {
    private static final ProManager INSTANCE = new ProManager();
    private static final String KEY_HINT_DISABLED = "hint_disabled";

    public static ProManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("pro_manager", Context.MODE_PRIVATE);
    }

    public boolean isHintDisabled() {
        return getPreferences().getBoolean(KEY_HINT_DISABLED, false);
    }

    public void setHintDisabled(boolean disabled) {
        getPreferences().edit().putBoolean(KEY_HINT_DISABLED, disabled).apply();
    }
}
