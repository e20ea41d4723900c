package file.storage;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * The document tree URI granted for the removable volume, kept in preferences.
 */
public class AppStorageConfig {
    private static final AppStorageConfig INSTANCE = new AppStorageConfig();

    public static AppStorageConfig get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("app_storage", Context.MODE_PRIVATE);
    }

    public String getTreeUri() {
        return prefs().getString("tree_uri", null);
    }
}
