package app.permission;

import android.content.Context;

import permissions.PermissionChecker;

/**
 * Permission checks and requests under the names the lock screens use (see PermissionChecker).
 */
public final class PermissionUtils {

    public static boolean isGranted(Context context, String... permissions) {
        return PermissionChecker.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionChecker.hasPermissions(context, permissions);
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        return PermissionChecker.hasPermissions(context, permissions);
    }

    public static boolean hasCameraPermission(Context context) {
        return PermissionChecker.hasCameraPermission(context);
    }

    public static void request(PermissionRequest request) {
        PermissionChecker.requestPermissions(request);
    }
}
