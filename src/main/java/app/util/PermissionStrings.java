package app.util;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Maps each permission-screen text to a string resource. Style 2 selects the second set and every
 * other style value, including unknown ones, gets the default set. Every getter reads the style on
 * each call, so a style change applies to the next lookup without caching.
 */
public class PermissionStrings {

    /**
     * Style 2 uses a different string rather than a suffixed variant, so renaming one resource
     * does not rename its pair.
     */
    public static int getAdvancedPermissionTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.advanced_permissions;
        return R.string.recommend_permissions;
    }

    public static int getLosePermissionTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.apps_may_lose_protection;
        return R.string.apps_may_lose_protection_2;
    }

    public static int getLosePermissionDescription() {
        if (StyleConfig.getStyle() != 2)
            return R.string.apps_may_lose_protection_describe;
        return R.string.apps_may_lose_protection_describe_2;
    }

    public static int getAutoStartTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.auto_start;
        return R.string.auto_start_2;
    }

    public static int getAutoStartDescription() {
        if (StyleConfig.getStyle() != 2) return R.string.auto_start_describe;
        return R.string.auto_start_describe_2;
    }

    public static int getBatterySaverTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.battery_saver;
        return R.string.battery_saver_2;
    }

    /**
     * Style 2 uses the _describe_3 resource here, not _describe_2 as the other getters do.
     */
    public static int getBatterySaverDescription() {
        if (StyleConfig.getStyle() != 2) return R.string.battery_saver_describe;
        return R.string.battery_saver_describe_3;
    }

    public static int getDialogAppPermissionTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.dialog_app_permission;
        return R.string.dialog_app_permission_2;
    }

    public static int getDialogAppPermissionDescription() {
        if (StyleConfig.getStyle() != 2)
            return R.string.dialog_app_permission_describe;
        return R.string.dialog_app_permission_describe_2;
    }

    public static int getFunctionPermissionTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.function_permissions;
        return R.string.basic_permissions;
    }

    public static int getOverlayPermissionTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.get_app_over_permission;
        return R.string.get_app_over_permission_2;
    }

    public static int getOverlayPermissionDescription() {
        if (StyleConfig.getStyle() != 2)
            return R.string.get_app_over_permission_describe;
        return R.string.get_app_over_permission_describe_2;
    }

    public static int getRecentAppsProtectionTitle() {
        if (StyleConfig.getStyle() != 2)
            return R.string.prevent_unwanted_access_to_recent_apps;
        return R.string.prevent_unwanted_access_to_recent_apps_2;
    }

    public static int getProtectedAppsTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.protected_apps;
        return R.string.protected_apps_2;
    }

    public static int getProtectedAppsDescription() {
        if (StyleConfig.getStyle() != 2)
            return R.string.protected_apps_describe;
        return R.string.protected_apps_describe_2;
    }

    public static int getSecurityQuestionDescription() {
        if (StyleConfig.getStyle() != 2)
            return R.string.security_question_describe;
        return R.string.security_question_describe_2;
    }

    /**
     * Style 2 titles this screen with the password_permissions string, not a security_settings
     * variant.
     */
    public static int getSecuritySettingsTitle() {
        if (StyleConfig.getStyle() != 2) return R.string.security_settings;
        return R.string.password_permissions;
    }

    /**
     * Returns the verb for the action button: set in the default style, enable in style 2.
     */
    public static int getSetOrEnableText() {
        if (StyleConfig.getStyle() != 2) return R.string.set;
        return R.string.enable;
    }

    public static int getUninstallProtectionRemindText() {
        if (StyleConfig.getStyle() != 2)
            return R.string.setting_uninstall_protection_remind;
        return R.string.setting_uninstall_protection_remind_2;
    }
}
