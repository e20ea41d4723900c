package util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtils {
    private static Boolean miui;

    /** Xiaomi's MIUI: made by Xiaomi, or the system reports a MIUI version. */
    public static boolean isMiui() {
        if (miui == null) {
            miui = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                    || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    /** MIUI's own app-ops (op 10021, "show on lock screen / background pop-up") exist only on MIUI. */
    public static boolean isAppOpsAvailable() {
        return isMiui();
    }

    /** The fingerprint unlock needs Android 6.0 (the fingerprint API). */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Locking the recents screen (the "com.prisario.alg.recent" entry) works on every supported
     * Android version, so the lock screen keeps back from leaving it.
     */
    public static boolean isRecentsSupported() {
        return true;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
