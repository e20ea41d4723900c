/*
 * Reports whether runtime permissions, app-ops and special access are granted, choosing the check
 * by API level, and opens the matching request or settings flows. Every check reads the
 * application context from AppContextHolder, which must be set before any call. hasAllPermissions
 * combines the usage-access and overlay checks. Notifications and storage each have their own
 * check and request methods. Results come back to the calling activity under the request codes
 * given here.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.AppContextHolder;
import app.dialog.DialogFactory;
import app.dialog3.DialogBuilder;
import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;
import app.permission.PermissionRequest;
import app.permission.PermissionUtils;
import app.permission.PermissionDialogs;
import app.system.ActivityUtils;
import applocker.password.safe.fingerprint.locker.R;

public class PermissionChecker {

    public static boolean isSupported() {
        return true;
    }

    /**
     * The answer comes from ActivityUtils.canDrawOverlays on the application context.
     */
    public static boolean hasAppPermission() {
        return ActivityUtils.canDrawOverlays(getAppContext());
    }

    /**
     * Usage access is an app-op, not a runtime permission, so it is read through AppOpsManager.
     * From Q on, unsafeCheckOpNoThrow is used because checkOpNoThrow is deprecated there. A
     * MODE_DEFAULT result on M or later is settled by the manifest-permission check. Otherwise
     * only MODE_ALLOWED counts as granted, so MODE_IGNORED or MODE_ERRORED gives false.
     */
    public static boolean hasUsageStatsPermission() {
        Context context = getAppContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode;
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
        } else {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
        }
        if (mode == AppOpsManager.MODE_DEFAULT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == AppOpsManager.MODE_ALLOWED);
        } else {
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    public static Context getAppContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * BLUETOOTH_CONNECT exists only from API 31, so earlier versions treat it as granted.
     */
    public static boolean hasBluetoothConnectPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        return PermissionUtils.isGranted(PermissionChecker.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Evaluated left to right with short-circuiting: the overlay check runs only when usage access
     * passes, and isSupported always returns true.
     */
    public static boolean hasAllPermissions() {
        return hasUsageStatsPermission() && hasAppPermission() && isSupported();
    }

    /**
     * Three ranges: API 33 and above check the POST_NOTIFICATIONS runtime permission, 24 to 32 use
     * areNotificationsEnabled, and below 24 the app-op is read through reflection.
     */
    public static boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT <= 32) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager notificationMangaer = (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                return notificationMangaer.areNotificationsEnabled();
            } else {
                // Older versions: query the notification op through reflection
                AppOpsManager mAppOps = (AppOpsManager) getAppContext().getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo mApplicationInfo = getAppContext().getApplicationInfo();
                String pkg = getAppContext().getPackageName();
                int uid = mApplicationInfo.uid;
                try {
                    // Reflection is used because OP_POST_NOTIFICATION and the int-based
                    // checkOpNoThrow are hidden API. The field is static, so the argument to get
                    // is ignored. Any reflection failure returns true, so notifications count as
                    // enabled when the state cannot be read.
                    Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod;
                    checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        } else {
            return PermissionUtils.isGranted(getAppContext(), Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * From API 30 this returns true without checking anything. Below that,
     * PermissionUtils.isGranted decides for the write and read storage permissions.
     */
    public static boolean hasStoragePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    /**
     * Does nothing up to API 32, where POST_NOTIFICATIONS is not a runtime permission. The user's
     * answer arrives in onRequestPermissionsResult under code 31012.
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT <= 32) {
            return;
        }
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 31012);
    }

    /**
     * Tries the app's notification settings first. It adds EXTRA_APP_PACKAGE on O and above, and
     * the app_package and app_uid extras on every version. If nothing resolves, or building the
     * intent throws, control falls through to the app details page. That final start is outside
     * the try, so a failure there reaches the caller.
     */
    public static void openNotificationSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, 31012);
                return;
            }
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 31012);
    }

    /**
     * Shows the storage dialog and then sends the request for write and read storage under code
     * 50208. The message is set on params after the request is built. Unlike hasStoragePermission,
     * this method has no API-level check of its own.
     */
    public static void requestStoragePermission(Activity activity) {
        MenuStyle style = new BasicMenuStyle(activity, true).setMode(2).setSelected(true).setHighlighted(true);
        DialogBuilder.DialogParams params = DialogFactory.create(activity, style);
        PermissionRequest request = new PermissionRequest.Builder(activity, 50208, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .setDialogParams(params)
                .build();
        params.message = activity.getResources().getString(R.string.permission_storage_ask);
        PermissionDialogs.showPermissionDialog(activity, params, style, R.drawable.ic_dialog_permission_storage);
        PermissionUtils.request(request);
    }
}
