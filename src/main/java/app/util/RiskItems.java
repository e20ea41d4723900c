/*
 * Builds the ordered list of risk-reminder rows for a settings screen. Each row reports whether
 * one protection step is done and, when tapped, launches the system screen, dialog or lock action
 * that completes it. buildAllItems runs three section builders and sends each whole section to a
 * pending or done bucket by that section's aggregate check, then emits pending sections before
 * done ones. Each section builder writes a header row and lets the add methods sort single rows
 * into their own pending and done lists, again pending first. Rows are placed by their state at
 * build time, while isChecked re-reads it live, so the list must be rebuilt to reorder after a
 * change.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import applocker.password.safe.fingerprint.locker.R;

import app.core.AppLockManager;
import app.core.DeviceAdminHelper;
import app.dialog2.BatterySaverDialog;
import app.dialog2.BatterySaverFragment;
import app.dialog2.FingerprintSetDialog;
import app.dialog2.FingerprintSetFragment;
import app.dialog2.UninstallProtectionDialog;
import app.dialog3.CommonBaseDialog;
import app.model.AppInfo2;
import app.model.OptionItem;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.module.service.CustomAccessibilityService;

import util.AppContextHolder;
import fingerprint.FingerprintHelper;
import app.system.ActivityUtils;
import res.DrawableLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and no fields, so every build re-queries permissions, preferences and
 * lock state.
 */
public class RiskItems {

    // ==========================================
    //  整体组装入口 (Public Static API)
    // ==========================================

    public static List<OptionItem> buildAllItems() {
        // Example: if usage access is missing but the system and account checks pass, the
        // permission section goes to deniedList and the other two go to grantedList. The result is
        // then the permission header and rows, followed by the system section, then the account
        // section.
        List<OptionItem> result = new ArrayList<>();
        List<OptionItem> grantedList = new ArrayList<>();
        List<OptionItem> deniedList = new ArrayList<>();

        // 1. 权限分类 (权限未全开的排前面，阅读顺序是：没开的 -> 开了的)
        if (isCoreProtectionEnabled()) {
            buildPermissionSection(grantedList);
        } else {
            buildPermissionSection(deniedList);
        }

        // 2. 防护分类
        if (isPermissionsGranted()) {
            buildSystemSection(grantedList);
        } else {
            buildSystemSection(deniedList);
        }

        // 3. 账户分类
        if (isAccountSecured()) {
            buildAccountSection(grantedList);
        } else {
            buildAccountSection(deniedList);
        }

        // Pending sections come before completed ones, and sections sharing a bucket keep the
        // order permission, system, account.
        result.addAll(deniedList);
        result.addAll(grantedList);

        return result;
    }

    // ==========================================
    //  构建层 (Builder Layer)
    // ==========================================

    // 构建 "权限" 分类
    public static void buildPermissionSection(List<OptionItem> outputList) {
        // 增加标题
        outputList.add(new OptionItem(0, 0, PermissionStrings.getFunctionPermissionTitle(), 0));
        // The header is added before the row lists are merged, so it stays first in its section
        // whatever the row states are.
        List<OptionItem> grantedList = new ArrayList<>();
        List<OptionItem> deniedList = new ArrayList<>();
        // Style 2 only swaps which of these two rows is added first, and rows are split by state
        // afterwards, so the swap shows only when both rows share a state. Example: both denied
        // under style 2 gives overlay before usage access.
        if (StyleConfig.getStyle() != 2) {
            addUsageAccessItem(grantedList, deniedList);
            addOverlayItem(grantedList, deniedList);
        } else {
            addOverlayItem(grantedList, deniedList);
            addUsageAccessItem(grantedList, deniedList);
        }
        // The auto-start row can add nothing at all, so this section holds three or four rows.
        addProtectedAppsItem(grantedList, deniedList);
        addAutoStartItem(grantedList, deniedList);
        outputList.addAll(deniedList);
        outputList.addAll(grantedList);
    }

    // 构建 "防护" 分类
    public static void buildSystemSection(List<OptionItem> outputList) {
        // 增加标题
        outputList.add(new OptionItem(0, 0, PermissionStrings.getAdvancedPermissionTitle(), 0));
        List<OptionItem> grantedList = new ArrayList<>();
        List<OptionItem> deniedList = new ArrayList<>();
        // Style 2 moves the prevent-uninstall row from first to last among rows of the same state;
        // both branches add the same four rows.
        if (StyleConfig.getStyle() != 2) {
            addPreventUninstallItem(grantedList, deniedList);
            addBatterySaverItem(grantedList, deniedList);
            addUninstallProtectionItem(grantedList, deniedList);
            addRecentAppsItem(grantedList, deniedList);
        } else {
            addBatterySaverItem(grantedList, deniedList);
            addUninstallProtectionItem(grantedList, deniedList);
            addRecentAppsItem(grantedList, deniedList);
            addPreventUninstallItem(grantedList, deniedList);
        }
        outputList.addAll(deniedList);
        outputList.addAll(grantedList);
    }

    // 构建 "账户" 分类
    public static void buildAccountSection(List<OptionItem> outputList) {
        // 增加标题
        outputList.add(new OptionItem(0, 0, PermissionStrings.getSecuritySettingsTitle(), 0));
        List<OptionItem> grantedList = new ArrayList<>();
        List<OptionItem> deniedList = new ArrayList<>();
        // On devices without fingerprint hardware the fingerprint row becomes a password-hint row,
        // so the second account row depends on hardware.
        if (StyleConfig.getStyle() != 2) {
            addSecretQuestionItem(grantedList, deniedList);
            addFingerprintItem(grantedList, deniedList);
        } else {
            addFingerprintItem(grantedList, deniedList);
            addSecretQuestionItem(grantedList, deniedList);
        }
        outputList.addAll(deniedList);
        outputList.addAll(grantedList);
    }

    // ==========================================
    //  Add Item Methods
    // ==========================================

    // Add usage access item
    public static void addUsageAccessItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        // isChecked re-queries the permission each time it is read, while the placement below uses
        // the value at build time. onDetach acts only for an Activity context and ignores any
        // other.
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                return PermissionChecker.hasUsageStatsPermission();
            }

            @Override
            public void onDetach(Context context) {
                if (context instanceof Activity) {
                    AppLockUtils.openUsageAccessSettings((Activity) context);
                }
            }
        };
        item.setType(R.drawable.ic_risk_accessing_usage_states);
        item.setTitleRes(PermissionStrings.getDialogAppPermissionTitle());
        // The subtitle resource is used as a format string, with the app name resource passed as
        // its argument.
        item.setSubtitle(getContext().getResources().getString(PermissionStrings.getDialogAppPermissionDescription(), getContext().getResources().getString(R.string.app_locker_name)));
        if (PermissionChecker.hasUsageStatsPermission()) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add overlay item
    public static void addOverlayItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                return PermissionChecker.hasAppPermission();
            }

            @Override
            public void onDetach(Context context) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // One tap starts both screens: overlay settings first, then the guide
                    // activity.
                    ActivityUtils.openOverlaySettings(activity);
                    // 打开权限开启引导页面
                    PermissionEnableGuideActivity.launch(activity);
                }
            }
        };
        item.setType(R.drawable.ic_risk_over_other_apps);
        item.setTitleRes(PermissionStrings.getOverlayPermissionTitle());
        item.setSubtitle(getContext().getResources().getString(PermissionStrings.getOverlayPermissionDescription(), getContext().getResources().getString(R.string.app_locker_name)));
        if (PermissionChecker.hasAppPermission()) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add prevent uninstall item
    public static void addPreventUninstallItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        // isChecked and the build-time placement both test the package saved through setHint in
        // onDetach, so the two must keep using the same hint.
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                // 防误删：检查是否已被锁定
                return AppLockManager.getInstance().isLocked(AppLockManager.getInstance().getHint());
            }

            @Override
            public void onDetach(Context context) {
                try {
                    // Resolves which package handles the uninstall action for this app, stores it
                    // as the hint and locks it under the prevent-uninstall label. If nothing
                    // resolves, nothing is saved or locked, and any exception is swallowed,
                    // leaving the row unchanged.
                    Intent intent = new Intent("android.intent.action.DELETE");
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                    if (componentName != null) {
                        String packageName = componentName.getPackageName();
                        AppLockManager.getInstance().setHint(packageName);
                        // Label and icon come from the holder's application context, not from the
                        // tapped context.
                        AppLockManager.getInstance().lockApp(new AppInfo2(RiskItems.getContext().getResources().getString(R.string.prevent_uninstall),
                                packageName, DrawableLoader.getDrawable(RiskItems.getContext().getResources(), R.drawable.ic_prevent_uninstall, RiskItems.getContext().getTheme())));
                    }
                } catch (Exception ignored) {
                }
            }
        };
        item.setType(R.drawable.ic_risk_prevent_uninstall);
        item.setTitleRes(R.string.prevent_uninstall);
        item.setSubtitleRes(R.string.prevent_accidental_uninstalls);
        if (AppLockManager.getInstance().isLocked(AppLockManager.getInstance().getHint())) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add battery saver item
    public static void addBatterySaverItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                return CustomAccessibilityService.isServiceEnabled();
            }

            @Override
            public void onDetach(Context context) {
                super.onDetach(context);
                if (context instanceof AppCompatActivity) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    // The alternate layout shows the fragment. Otherwise a dialog is built whose
                    // confirm callback closes every CommonBaseDialog, opens accessibility settings
                    // for result with request code 40607 and then starts the guide activity.
                    if (LockDialogs.isAlternateLayout) {
                        BatterySaverFragment.show(activity);
                    } else {
                        new BatterySaverDialog(activity, v -> {
                            CommonBaseDialog.dismissAll();
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            ((Activity) context).startActivityForResult(intent, 40607);
                            // 打开权限开启引导页面
                            PermissionEnableGuideActivity.launch((Activity) context);
                        }).show();
                    }
                }
            }
        };
        item.setType(StyleConfig.getStyle() != 2 ? R.drawable.ic_risk_battery_saver : R.drawable.ic_risk_battery_saver_2);
        item.setTitleRes(PermissionStrings.getBatterySaverTitle());
        item.setSubtitleRes(PermissionStrings.getBatterySaverDescription());
        // Done means the custom accessibility service is enabled.
        if (CustomAccessibilityService.isServiceEnabled()) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add auto start item
    public static void addAutoStartItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        // Returns before creating anything when auto-start permission isn't needed, so the row is
        // absent rather than shown as done.
        if (!AutoStartSettings.needsAutoStartPermission()) {
            return;
        }
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                // 风险提示：自启动检查
                return AppLockPreferences.getInstance().isRiskReminderAutoStart();
            }

            @Override
            public void onDetach(Context context) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    AutoStartSettings.openPermissionSettings(activity);
                }
            }
        };
        item.setType(R.drawable.ic_risk_auto_start);
        item.setTitleRes(PermissionStrings.getAutoStartTitle());
        item.setSubtitleRes(PermissionStrings.getAutoStartDescription());
        // State comes from a stored preference flag, not from a system query, so the row counts as
        // done only once that flag is set.
        if (AppLockPreferences.getInstance().isRiskReminderAutoStart()) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add protected apps item
    public static void addProtectedAppsItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                // Below API 23 (M) there is no battery-optimization exemption to ask for, so the
                // row counts as done there. From M on it reflects BatteryUtils.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || BatteryUtils.isIgnoringBatteryOptimizations();
            }

            @Override
            public void onDetach(Context context) {
                // Request code 102 is passed to the request. There is no Activity check here, so
                // BatteryUtils receives whatever context the row gets.
                BatteryUtils.requestIgnoreBatteryOptimizations(context, 102);
            }
        };
        item.setType(StyleConfig.getStyle() != 2 ? R.drawable.ic_risk_protected_apps : R.drawable.ic_risk_protected_apps_2);
        item.setTitleRes(PermissionStrings.getProtectedAppsTitle());
        item.setSubtitleRes(PermissionStrings.getProtectedAppsDescription());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || BatteryUtils.isIgnoringBatteryOptimizations()) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add recent apps item
    public static void addRecentAppsItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                // The same fixed id string marks the recent-apps lock in isChecked, onDetach, the
                // placement check and isPermissionsGranted, so all four must match.
                return AppLockManager.getInstance().isLocked("com.prisario.alg.recent");
            }

            @Override
            public void onDetach(Context context) {
                // Adds an AppInfo2 entry under that id, with the recent label and icon taken from
                // the tapped context. Each tap calls lockApp again.
                AppLockManager.getInstance().lockApp(new AppInfo2(context.getResources().getString(R.string.recent), "com.prisario.alg.recent", DrawableLoader.getDrawable(context.getResources(), R.drawable.ic_recent, context.getTheme())));
            }
        };
        item.setType(StyleConfig.getStyle() != 2 ? R.drawable.ic_risk_recent : R.drawable.ic_risk_recent_2);
        item.setTitleRes(R.string.recent);
        item.setSubtitleRes(PermissionStrings.getRecentAppsProtectionTitle());
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.recent")) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add secret question item
    public static void addSecretQuestionItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                // Done when the saved secret question is non-empty. A missing key reads as the
                // empty default and counts as not done.
                return !TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""));
            }

            @Override
            public void onDetach(Context context) {
                String settingCode = "setting_secret_guard";
                ALPasswordActivity.start(context, settingCode);
            }
        };
        item.setType(StyleConfig.getStyle() != 2 ? R.drawable.ic_risk_security_question : R.drawable.ic_risk_security_question_2);
        item.setTitleRes(R.string.security_question);
        item.setSubtitleRes(R.string.secrecy_message_0);
        if (!TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""))) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // Add fingerprint item
    public static void addFingerprintItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        OptionItem item;
        // Hardware availability picks one of two rows: fingerprint enrollment with a setup dialog,
        // or a password-hint screen.
        if (FingerprintHelper.getInstance().isHardwareAvailable()) {
            // 设备支持指纹：检查指纹是否已录制
            item = new OptionItem(1) {
                // Holds the dialog this row last opened so onAttach can refresh it. It stays null
                // under the alternate layout, where the fragment is refreshed instead.
                private FingerprintSetDialog dialog;

                @Override
                public boolean isChecked() {
                    return FingerprintHelper.getInstance().isFingerprintEnrolled();
                }

                @Override
                public void onAttach(Context context) {
                    // Refreshes whichever setup UI is open. The context is cast to
                    // AppCompatActivity without a check, so onAttach requires an
                    // AppCompatActivity.
                    if (dialog != null && dialog.isDialogShowing()) {
                        dialog.refreshState();
                    }
                    Fragment fragment = FingerprintSetFragment.findFragment((AppCompatActivity) context);
                    if (fragment instanceof FingerprintSetFragment) {
                        ((FingerprintSetFragment) fragment).refreshState();
                    }
                }

                @Override
                public void onDetach(Context context) {
                    super.onDetach(context);
                    if (context instanceof AppCompatActivity) {
                        // If fingerprint unlock is already enabled, only the
                        // save_fingerprint_model flag is stored and no dialog opens.
                        if (FingerprintHelper.getInstance().isFingerprintEnabled()) {
                            AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
                            return;
                        }
                        // Both the fragment and the dialog call dispatchCallback when dismissed,
                        // so it runs however the setup UI is closed.
                        if (LockDialogs.isAlternateLayout) {
                            FingerprintSetFragment.showDialog((AppCompatActivity) context, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dispatchCallback();
                                }
                            });
                        } else {
                            dialog = new FingerprintSetDialog((AppCompatActivity) context);
                            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dispatchCallback();
                                }
                            });
                            dialog.showDialog();
                        }
                    }
                }
            };
            if (StyleConfig.getStyle() != 2) {
                item.setType(R.drawable.ic_risk_fingerprint_verification);
            } else {
                item.setType(R.drawable.ic_risk_fingerprint_verification_2);
            }
            item.setTitleRes(R.string.fingerprint_verification);
            item.setSubtitleRes(R.string.fingerprint_verification_describe);
            // Placement uses enrollment, the same test as isChecked and isAccountSecured.
            if (FingerprintHelper.getInstance().isFingerprintEnrolled()) {
                grantedList.add(item);
            } else {
                deniedList.add(item);
            }
        } else {
            // 设备不支持指纹：检查密码提示是否已设置
            item = new OptionItem(1) {
                @Override
                public boolean isChecked() {
                    // Without hardware, done means a non-empty password hint. This row sets no
                    // subtitle.
                    return !TextUtils.isEmpty(AppLockPreferences.getInstance().getPasswordHint());
                }

                @Override
                public void onDetach(Context context) {
                    PasswordHintActivity.start(context);
                }
            };
            if (StyleConfig.getStyle() != 2) {
                item.setType(R.drawable.ic_risk_fingerprint_verification);
            } else {
                item.setType(R.drawable.ic_risk_fingerprint_verification_2);
            }
            item.setTitleRes(R.string.password_hint);
            if (!TextUtils.isEmpty(AppLockPreferences.getInstance().getPasswordHint())) {
                grantedList.add(item);
            } else {
                deniedList.add(item);
            }
        }

    }

    // 卸载防护（设备管理员）
    public static void addUninstallProtectionItem(List<OptionItem> grantedList, List<OptionItem> deniedList) {
        OptionItem item = new OptionItem(1) {
            @Override
            public boolean isChecked() {
                return DeviceAdminHelper.getInstance().isAdminActive();
            }

            @Override
            public void onDetach(Context context) {
                if (context instanceof AppCompatActivity) {
                    if (LockDialogs.isAlternateLayout) {
                        // The live admin state from isChecked is passed to whichever dialog opens.
                        UninstallProtectionDialog.open((AppCompatActivity) context, isChecked());
                    } else {
                        LockDialogs.showUninstallProtectionDialog((AppCompatActivity) context, isChecked());
                    }
                }
            }
        };
        item.setType(R.drawable.ic_risk_uninstall_protection);
        item.setTitleRes(R.string.setting_uninstall_protection);
        item.setSubtitleRes(PermissionStrings.getUninstallProtectionRemindText());
        if (DeviceAdminHelper.getInstance().isAdminActive()) {
            grantedList.add(item);
        } else {
            deniedList.add(item);
        }
    }

    // ==========================================
    //  Helper & Checkers
    // ==========================================

    public static Context getContext() {
        // Returns the application-wide context from AppContextHolder, which the add methods use to
        // load strings and drawables.
        return AppContextHolder.getInstance().getContext();
    }

    // 核心防护状态检查（必须全部开启才算完全就绪）
    // 包括：使用情况访问权限、悬浮窗权限、自启动权限、忽略电池优化权限
    public static boolean isCoreProtectionEnabled() {
        // Repeats the permission-section checks, including the same pre-M shortcut for battery
        // optimization. It requires the auto-start flag whether or not needsAutoStartPermission
        // adds that row.
        return PermissionChecker.hasUsageStatsPermission() &&
                PermissionChecker.hasAppPermission() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || BatteryUtils.isIgnoringBatteryOptimizations()) &&
                AppLockPreferences.getInstance().isRiskReminderAutoStart();
    }

    // 防护状态检查（必须全部开启才算完全就绪）
    // 包括：防误删锁定、辅助功能服务、卸载防护（设备管理员）、最近任务锁定
    public static boolean isPermissionsGranted() {
        // Repeats the four system-section row checks. Because of &&, evaluation stops at the first
        // one that fails.
        return AppLockManager.getInstance().isLocked(AppLockManager.getInstance().getHint()) &&
                CustomAccessibilityService.isServiceEnabled() &&
                DeviceAdminHelper.getInstance().isAdminActive() &&
                AppLockManager.getInstance().isLocked("com.prisario.alg.recent");
    }

    // 判断是否完成初始化设置
    public static boolean isAllSetUp() {
        // True only when all three section checks pass, which is when buildAllItems places every
        // section in the done bucket.
        return isCoreProtectionEnabled() &&     // 核心防护
                isPermissionsGranted() &&        // 基础权限
                isAccountSecured();         // 账户安全
    }

    // 账户安全判定（秘密问题 AND (支持指纹时指纹已录制，否则密码提示已设置)）
    // Determine if the account security is set up correctly
    public static boolean isAccountSecured() {
        // 1. 检查秘密问题 (必须存在)
        if (TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""))) {
            // A missing secret question fails at once, before any fingerprint check.
            return false;
        }
        // 2. 支持指纹时检查指纹，否则检查密码提示
        if (FingerprintHelper.getInstance().isHardwareAvailable()) {
            return FingerprintHelper.getInstance().isFingerprintEnrolled();
        } else {
            return !TextUtils.isEmpty(AppLockPreferences.getInstance().getPasswordHint());
        }
    }

}
