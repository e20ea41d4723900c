package app.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import util.AppContextHolder;

/**
 * App update helper: the "hide update reminder" preference, the update state shown as a badge in
 * Settings, and "check for update", which opens this app's store page. No update service is
 * reachable here, so the state only says whether a newer version is known (never, until a check
 * result arrives).
 */
public class ExtensionManager {
    private static final ExtensionManager instance = new ExtensionManager();
    private static final String PREFS = "extension_settings";
    private static final String KEY_HIDE_REMINDER = "hide_update_reminder";

    private final MutableLiveData<UpdateState> updateState = new MutableLiveData<>(new UpdateState(false));

    public static ExtensionManager getInstance() {
        return instance;
    }

    /**
     * Called when the home screen starts. There is no update service to ask, so the state stays
     * "no new version".
     */
    public void init(Activity activity, Bundle savedInstanceState) {
    }

    private SharedPreferences getPreferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isUpdateReminderHidden() {
        return getPreferences().getBoolean(KEY_HIDE_REMINDER, false);
    }

    public void setUpdateReminderHidden(boolean hidden) {
        getPreferences().edit().putBoolean(KEY_HIDE_REMINDER, hidden).apply();
    }

    public void observeUpdateState(LifecycleOwner owner, Observer<UpdateState> observer) {
        updateState.observe(owner, observer);
    }

    public void checkUpdate(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
