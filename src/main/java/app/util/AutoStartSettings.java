/*
 * Opens the device maker's auto-start or background-permission screen, and falls back to the app's
 * system details page. createManufacturerIntent chooses an explicit component or an action from
 * the lower-cased Build.MANUFACTURER. openPermissionSettings starts that intent through the shared
 * static launcher when one is registered, and through startActivityForResult otherwise.
 * registerLauncher must be called from an activity before the launcher path can be used;
 * unregisterLauncher releases it and clears the field, after which calls take the
 * startActivityForResult path. needsAutoStartPermission is a separate check based on the maker and
 * the API level.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.prisario.lock.activity.base.BaseLockActivity;

public class AutoStartSettings {

    /**
     * One launcher for the whole process. registerLauncher sets it, unregisterLauncher clears it,
     * and whether it is null decides which launch path openPermissionSettings takes. Results go to
     * the callback given at registration.
     */
    private static ActivityResultLauncher<Intent> launcher;

    // ==================== 厂商配置方法 ====================

    private static Intent coolpadIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.freeme.manager", "com.freeme.manager.atlas.AtlasSettingsActivity"));
    }

    /**
     * Chooses the screen by API level: below 23 the permission manager main screen, 23 to 25 and
     * 28 or above the startup app list, and 26 to 27 the app-control screen. For example, SDK 27
     * gives StartupAppControlActivity and SDK 29 gives StartupNormalAppListActivity. A leading dot
     * in unflattenFromString resolves the class name against the package.
     */
    private static Intent huaweiIntent(Intent intent) {
        ComponentName comp;
        if (Build.VERSION.SDK_INT < 28) {
            if (Build.VERSION.SDK_INT >= 26) {
                comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
            } else if (Build.VERSION.SDK_INT >= 23) {
                comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            } else {
                comp = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
            }
        } else {
            comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        }
        return intent.setComponent(comp);
    }

    private static Intent lenovoIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.zui.safecenter", "com.lenovo.xuipermissionmanager.XuiPermissionManager"));
    }

    private static Intent meizuIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
    }

    /**
     * The package extra is a fixed literal here, not context.getPackageName(), and oppoIntent does
     * the same.
     */
    private static Intent motorolaIntent(Intent intent) {
        intent.putExtra("packageName", "applocker.password.safe.fingerprint.locker");
        return intent.setComponent(new ComponentName("com.motorola.deviceguard", "com.motorola.deviceguard.portal.activity.PortalActivity"));
    }

    private static Intent oneplusIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
    }

    private static Intent oppoIntent(Intent intent) {
        intent.putExtra("packageName", "applocker.password.safe.fingerprint.locker");
        return intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
    }

    private static Intent samsungIntent(Intent intent) {
        return intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
    }

    /**
     * The model string is lower-cased, so the checks ignore case. Models containing "y53l", or
     * containing "y85" without "y85a", get the tab screen with tabId "1". Every other model gets
     * the detail screen with its own action. For example, "y85a" goes to the detail screen and
     * plain "y85" goes to the tab screen.
     */
    private static Intent vivoIntent(Context context, Intent intent) {
        String model = Build.MODEL.toLowerCase();
        if ((!model.contains("y85") || model.contains("y85a")) && !model.contains("y53l")) {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
        } else {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
        }
        return intent;
    }

    private static Intent xiaomiIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
    }

    /**
     * The switch compares the whole lower-cased string, so any maker name that is not exactly one
     * of the cases falls to default, which opens this package's details page. Most cases return an
     * intent aimed at an explicit component. The action-only case and default break out and return
     * the same intent object. Nothing here checks that the target exists; openPermissionSettings
     * handles that.
     */
    private static Intent createManufacturerIntent(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Intent intent = new Intent();

        switch (manufacturer) {
            case "xiaomi":
                return xiaomiIntent(intent);
            case "vivo":
                return vivoIntent(context, intent);
            case "meizu":
                return meizuIntent(intent);
            case "huawei":
                return huaweiIntent(intent);
            case "samsung":
                return samsungIntent(intent);
            case "oppo":
                return oppoIntent(intent);
            case "oneplus":
                return oneplusIntent(intent);
            case "coolpad":
                return coolpadIntent(intent);
            case "lenovo":
                return lenovoIntent(intent);
            case "motorola":
                return motorolaIntent(intent);
            case "letv":
                // Only an action is set, so the intent resolves only if the device has an activity
                // for it.
                intent.setAction("com.letv.android.permissionautoboot");
                break;
            default:
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                break;
        }

        return intent;
    }

    // ==================== Public Methods ====================

    public static void openAppDetails(Activity activity) {
        // Any failure to start is caught and ignored, so on a device without the settings activity
        // nothing happens. It uses the same request code as the fallback path in
        // openPermissionSettings.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 4000);
        } catch (Exception e) {
        }
    }

    public static void openPermissionSettings(Activity activity) {
        // With a launcher, the maker's intent is first passed to AppLockUtils.isIntentResolvable.
        // If that rejects it, the details page is launched instead, and any exception from that
        // launch is ignored.
        if (launcher != null) {
            // 使用 ActivityResultLauncher 方式，但需要处理不同厂商的 Intent
            Intent intent = createManufacturerIntent(activity);

            // 检查 Intent 是否可解析
            if (AppLockUtils.isIntentResolvable(activity, intent)) {
                launcher.launch(intent);
            } else {
                // 降级为应用详情页
                try {
                    intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    launcher.launch(intent);
                } catch (Exception e) {
                }
            }
        } else {
            // 降级处理：使用 startActivityForResult
            try {
                // Without a launcher the intent is started directly. Any exception, such as no
                // activity for the component, falls back to openAppDetails, which ignores its own
                // failures.
                Intent intent = createManufacturerIntent(activity);
                activity.startActivityForResult(intent, 4000);
            } catch (Exception e) {
                openAppDetails(activity);
            }
        }
    }

    /**
     * Returns true for any device below API 26. From 26 on, it returns false only when the maker
     * string contains one of the eight listed substrings, and true otherwise. Unlike
     * createManufacturerIntent, this is a substring match, so a longer maker name that includes a
     * listed word still matches.
     */
    public static boolean needsAutoStartPermission() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();

        if (Build.VERSION.SDK_INT < 26) return true;

        if (manufacturer.contains("samsung") ||
            manufacturer.contains("lge") ||
            manufacturer.contains("htc") ||
            manufacturer.contains("google") ||
            manufacturer.contains("lenovo") ||
            manufacturer.contains("itel") ||
            manufacturer.contains("sony") ||
            manufacturer.contains("nokia")) {
            return false;
        }

        return true;
    }

    /**
     * Any earlier launcher is unregistered first so that only the newest registration is live.
     * AndroidX requires registerForActivityResult to be called before the activity reaches
     * STARTED, so call this early in the activity's lifecycle.
     */
    public static void registerLauncher(BaseLockActivity activity, ActivityResultCallback<ActivityResult> callback) {
        if (AutoStartSettings.launcher != null) {
            AutoStartSettings.launcher.unregister();
        }

        AutoStartSettings.launcher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                callback
        );
    }

    /**
     * Can be called repeatedly; with no launcher it just leaves the field null.
     */
    public static void unregisterLauncher() {
        if (AutoStartSettings.launcher != null) {
            AutoStartSettings.launcher.unregister();
        }
        AutoStartSettings.launcher = null;
    }
}
