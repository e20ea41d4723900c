/*
 * Opens system settings screens with startActivityForResult, chiefly the fingerprint enrollment
 * screen. That screen is reached through a settings-package activity chosen by device brand from a
 * fixed list. Unmatched brands go straight to security settings, and a launch that throws falls
 * back to security settings and then to general settings.
 */
package app.util;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsLauncher {

    /** 检查当前手机品牌是否匹配 */
    public static boolean isBrand(String xiaomi) {
        // Tests whether the argument, uppercased, contains the device brand uppercased. Example:
        // argument "abc" with brand "ABC" gives true.
        return xiaomi.toUpperCase().contains(getBrand().toUpperCase());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 尝试打开安全设置
     */
    public static void openSecuritySettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统设置
     */
    public static void openGeneralSettings(AppCompatActivity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开指纹录制主页面
     *
     * @param activity 发起页面
     */
    public static void openFingerprintSettings(AppCompatActivity activity) {
        // Passes request code 9527, which the activity's result callback receives back.
        openFingerprintSettingsFor(activity, 9527);
    }

    public static void openFingerprintSettingsFor(AppCompatActivity activity, int requestCode) {
        try {
            String activityClass;
            // Brands are tested in this order, and the first match picks the activity class.
            if (isBrand("sony")) {
                activityClass = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
            } else if (isBrand("oppo")) {
                activityClass = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
            } else if (isBrand("huawei") || isBrand("honor")) {
                activityClass = "com.android.settings.fingerprint.FingerprintSettingsActivity";
            } else if (isBrand("xiaomi") || isBrand("redmi")) {
                activityClass = "com.android.settings.NewFingerprintActivity";
            } else if (isBrand("OnePlus")) {
                activityClass = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
            } else if (isBrand("Samsung")) {
                activityClass = "com.android.settings.Settings$BiometricsAndSecuritySettingsActivity";
            } else if (isBrand("MeiZu")) {
                activityClass = "com.android.settings.Settings$SecurityDashboardActivity";
            } else if (isBrand("ZTE") || isBrand("KNT")) {
                activityClass = "com.android.settings.ChooseLockGeneric";
            } else {
                openSecuritySettings(activity, requestCode);
                return;
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", activityClass));
            intent.setAction("android.intent.action.VIEW");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                openSecuritySettings(activity, requestCode);
            } catch (Exception ex) {
                openGeneralSettings(activity, requestCode);
            }
        }
    }
}
