package observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.core.AppLockManager;

/**
 * Follows the accessibility settings while the lock service runs, so the foreground-app monitor
 * switches its source when the user turns the app's accessibility service on or off.
 */
public class ServiceStateObserver extends ContentObserver {
    private static final ServiceStateObserver INSTANCE = new ServiceStateObserver();
    private boolean registered;

    private ServiceStateObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static ServiceStateObserver getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        if (!registered) {
            registered = true;
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false, this);
        }
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        AppLockManager.getInstance().refreshMonitor();
    }
}
