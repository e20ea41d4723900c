/*
 * Checks whether the app is exempt from battery optimization and sends the user to a settings
 * screen to grant that exemption. requestIgnoreBatteryOptimizations tries screens in order: a
 * vendor power-keeper activity named by component, then the system request dialog for this
 * package, then the general optimization settings list. It stops at the first that opens without
 * throwing.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

import util.AppContextHolder;

public class BatteryUtils {

    /**
     * Uses the application context, so it can be called with no activity at hand.
     */
    public static boolean isIgnoringBatteryOptimizations() {
        Context context = AppContextHolder.getInstance().getApplication();
        return checkIgnoringBatteryOptimizations(context);
    }
    public static boolean checkIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Returns false below API 23, and also when there is no PowerManager.
        if (powerManager != null && Build.VERSION.SDK_INT >= 23) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }
    /**
     * 打开小米电量管理中本应用的设置页面
     */
    public static boolean openAutoStartSettings(Object context, int requestCode) {
        // Takes a Fragment or BaseActivity passed as Object. Any other type, a detached fragment,
        // API below 23, or any exception (such as the component not being installed) yields false.
        // True only means the start call returned.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                if (context instanceof Fragment) {
                    Fragment fragment = (Fragment) context;
                    if (fragment.getContext() == null) {
                        return false;
                    }
                    // The package_name extra carries this app's package name.
                    intent.putExtra("package_name", fragment.getContext().getPackageName());
                    fragment.startActivityForResult(intent, requestCode);
                } else if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    intent.putExtra("package_name", activity.getPackageName());
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    return false;
                }
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void requestIgnoreBatteryOptimizations(Context context, int requestCode) {
        // 方式1：直接启动小米的忽略电池优化弹窗
        if (openAutoStartSettings(context, requestCode)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // A BaseActivity gets a result for requestCode. Other contexts may not be
                // activities, and starting from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // 方式2
            try {
                // Reached only if the request dialog throws; errors here are swallowed, so the
                // call may end up opening nothing.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
