/*
 * Maps the running app's package name to variant code 0, 1 or 2, and any other package to -1. It
 * also keeps a static flag, true until set otherwise, that is shared by every caller in the
 * process.
 */
package app.util;

import android.content.Context;

public class PackageVariant {

    private static boolean enabled = true;

    public static int getPackageVariant(Context context) {
        String packageName = context.getPackageName();
        switch (packageName) {
            case "tool.app.safe.applocker":
                return 0;

            case "locker.app.safe.applocker":
                return 1;

            case "applocker.password.safe.fingerprint.locker":
                return 2;

            default:
                return -1;
        }
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        PackageVariant.enabled = enabled;
    }
}
