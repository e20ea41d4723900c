package helper;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContextHolder;

/**
 * The photo viewer's display preferences.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("gallery_preview", Context.MODE_PRIVATE);
    }

    public boolean isAutoPlayVideo() {
        return prefs.getBoolean("auto_play_video", true);
    }

    /** Bars hide by themselves after a while in the viewer. */
    public boolean isAutoHideBars() {
        return prefs.getBoolean("auto_hide_bars", false);
    }

    public boolean isAutoLockEnabled() {
        return isAutoHideBars();
    }

    public boolean isShowDate() {
        return prefs.getBoolean("show_date", true);
    }

    public boolean isShowFileName() {
        return prefs.getBoolean("show_file_name", true);
    }

    public boolean isShowName() {
        return isShowFileName();
    }

    public void setShowFileName(boolean show) {
        prefs.edit().putBoolean("show_file_name", show).apply();
    }

    public boolean isShowAddress() {
        return prefs.getBoolean("show_address", true);
    }
}
