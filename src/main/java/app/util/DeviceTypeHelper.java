package app.util;

import android.app.Activity;

import com.prisario.lock.activity.LockActivity;

/**
 * The UI style variant (StyleConfig) under the names the screens use, and the vault's lock screen.
 */
public final class DeviceTypeHelper {

    /** 0, 1 or 2: the layout and colour variant of the screens. */
    public static int getDeviceType() {
        return StyleConfig.getStyle();
    }

    public static int getType() {
        return getDeviceType();
    }

    /** Asks for the app password again by opening the lock screen over the activity. */
    public static void showLock(Activity activity) {
        LockActivity.startLockScreen(activity);
    }
}
