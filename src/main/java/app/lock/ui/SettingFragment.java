/*
 * Builds the app locker's main settings screen. Each row is a clickable layout with a
 * non-clickable switch, so every toggle goes through onClick, which writes a preference or manager
 * state, opens a screen or shows a setup UI. Many rows choose between a fragment-based and a
 * dialog-based variant by LockDialogs.isAlternateLayout, and the dismiss listeners read the stored
 * state back into the switch. onResume re-syncs rows whose state can change while the screen is
 * away, and device-admin changes arrive through onPolicyChanged. The scroll offset is saved under
 * "ScrollTo" and applied once on the next global layout pass.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.UnlockAnimationActivity;
import com.prisario.lock.activity.UnlockSettingActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.CustomAccessibilityService;
import com.prisario.lock.view.KevinScrollView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.view.button.SwitchButton;

import app.screenlock.ScreenLockHelper;
import org.greenrobot.eventbus.Subscribe;
import app.core.AppLockManager;
import app.core.DeviceAdminHelper;
import app.core.StartupController;
import app.dialog2.AltLockDialog;
import app.dialog2.AltLockDialogFragment;
import app.dialog2.BatterySaverDialog;
import app.dialog2.BatterySaverFragment;
import app.dialog2.BiometricDialog;
import app.dialog2.FaceUnlockDialog;
import app.dialog2.FingerprintSetDialog;
import app.dialog2.FingerprintSetFragment;
import app.dialog2.NewAppAlertFragment;
import app.dialog2.UninstallProtectionDialog;
import app.dialog3.CommonBaseDialog;
import app.event.AllowUsageEvent;
import fingerprint.FingerprintManager;
import gift.GiftManager;
import app.language.LanguageHelper;
import app.privacy.PrivacyPageConfig;
import app.rate.AdManager;
import util.ToastUtils;
import app.update.ExtensionManager;
import app.update.UpdateState;
import app.util.AppHelper;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.AutoStartSettings;
import app.util.BatteryUtils;
import app.util.LockConfig;
import app.util.LockDialogs;
import app.util.LockNotifications;
import app.util.PermissionChecker;
import ui.base.DataFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click handler for every row, as a device-policy listener and as a global-layout
 * listener on the scroll view. These, plus the EventBus subscription and the result launcher, are
 * set up in initViews and released in onDestroyView.
 */
public class SettingFragment extends DataFragment implements View.OnClickListener, DeviceAdminHelper.DevicePolicyListener, ViewTreeObserver.OnGlobalLayoutListener {
    private KevinScrollView scrollView;
    private View specialPermissionLayout;
    private TextView unlockSettingsValue;
    private SwitchButton fingerPrintSwitch;
    private View fingerPrintHot;
    private SwitchButton biometricSwitch;
    private SwitchButton newAppSwitch;
    private SwitchButton appLockEnableSwitch;
    private TextView hideAppLockValueText;
    private AppCompatImageView hideAppLockValueIcon;
    private SwitchButton notificationBarSwitch;
    private SwitchButton uninstallProtectionSwitch;
    private SwitchButton batterySaverSwitch;
    private View backgroundStartLayout;
    private SwitchButton useEnglishSwitch;
    private SwitchButton hideUpdateReminderSwitch;
    private AppCompatImageView appUpdateNewFlag;

    /**
     * Holds the non-alternate special-permission guide. Keeping it lets a second tap close the
     * earlier one, and lets refreshLockGuide update it after the accessibility settings screen
     * returns.
     */
    private AltLockDialog lockGuideDialog;
    /**
     * Pending scroll offset in pixels, where -1 means none. restoreScrollPosition fills it and
     * onGlobalLayout consumes it.
     */
    private int scrollToPosition = -1;
    /**
     * Only the non-alternate fingerprint setup dialog is kept here, so refreshFingerPrintDialog
     * can reach it from onResume.
     */
    private FingerprintSetDialog fingerPrintDialog;
    /**
     * Opens the accessibility settings screen; its callback, onPermissionResult, does not look at
     * the result code.
     */
    private ActivityResultLauncher<Intent> permissionLauncher;

    /**
     * Syncs switches from stored state, using false as the second argument as every state sync in
     * this class does. "save_new_app_lock" reads as on and "save_use_english" as off when they
     * were never written.
     */
    private void initSwitchStates() {
        fingerPrintSwitch.setChecked(FingerprintManager.getInstance().isFingerprintLockEnabled(), false);
        newAppSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
        appLockEnableSwitch.setChecked(AppLockManager.getInstance().isEnabled(), false);
        refreshHideAppLockValue();
        useEnglishSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_use_english", false), false);
        hideUpdateReminderSwitch.setChecked(ExtensionManager.getInstance().isUpdateReminderHidden(), false);
    }

    /**
     * The new-version dot is visible only while the emitted state reports a newer version;
     * otherwise it is GONE and takes no space.
     */
    private void updateNewFlag(UpdateState state) {
        appUpdateNewFlag.setVisibility(state.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog argument is not read. The switch is taken from the fingerprint manager, so it
     * shows whatever the setup dialog actually saved.
     */
    private void refreshFingerPrintSwitch(DialogInterface dialog) {
        boolean fingerPrintEnabled = FingerprintManager.getInstance().isFingerprintLockEnabled();
        fingerPrintSwitch.setChecked(fingerPrintEnabled, true);
    }

    /**
     * Refreshes whichever fingerprint setup UI is open: the kept dialog, or the alternate-layout
     * fragment found on the activity. Either or both may be absent.
     */
    private void refreshFingerPrintDialog() {
        if (fingerPrintDialog != null && fingerPrintDialog.isDialogShowing()) {
            fingerPrintDialog.refreshState();
        }
        // The instanceof check also covers a null lookup result, so no fragment means no call.
        Fragment fragment = FingerprintSetFragment.findFragment(activity);
        if (fragment instanceof FingerprintSetFragment) {
            ((FingerprintSetFragment) fragment).refreshState();
        }
    }

    /**
     * The stored value is an activity class name, defaulting to the default activity, and it keys
     * both the title text and the icon resource. With nothing saved, the row shows the default
     * entry.
     */
    private void refreshHideAppLockValue() {
        String saveIcon = AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity");
        hideAppLockValueText.setText(AppLockUtils.getHideTitleResId(saveIcon));
        hideAppLockValueIcon.setImageResource(AppLockUtils.getActivityIconResId(saveIcon));
    }

    /**
     * Modes 1000 and 3000 both show the PIN title, and 2000 shows the pattern title. Any other
     * value leaves the previous text in place.
     */
    private void refreshThemeTitle() {
        switch (LockConfig.getLockMode()) {
            case 1000:
                unlockSettingsValue.setText(R.string.theme_pin);
                break;
            case 2000:
                unlockSettingsValue.setText(R.string.theme_pattern);
                break;
            case 3000:
                unlockSettingsValue.setText(R.string.theme_pin);
                break;
        }
    }

    private void restoreScrollPosition(Bundle savedInstanceState) {
        // The saved value is assigned inside the condition, so a saved offset other than -1 wins.
        // If there is no saved state, or it holds -1, the "ScrollTo" argument is used when
        // arguments exist. For example, saved 420 gives 420; no saved state with argument 300
        // gives 300; neither leaves -1, and no scroll happens.
        if (savedInstanceState == null || (scrollToPosition = savedInstanceState.getInt("ScrollTo", -1)) == -1) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                scrollToPosition = arguments.getInt("ScrollTo", -1);
            }
        }
    }

    /**
     * Runs whenever the accessibility settings screen returns, whatever the outcome. It clears the
     * manager's screen-locked flag, then refreshes any open special-permission guide so its rows
     * reflect the new permission state.
     */
    private void onPermissionResult(ActivityResult result) {
        AppLockManager.getInstance().setScreenLocked(false);
        refreshLockGuide();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Kept in a field because onGlobalLayout, getScrollY and onDestroyView all use it.
        KevinScrollView scrollView = this.scrollView = rootView.findViewById(R.id.kev_scroll_view);

        // openAccessibilitySettings is the only caller of launch on this launcher; it is
        // unregistered in onDestroyView.
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
                onPermissionResult(result));

        // The listener stays attached until onDestroyView and fires on every layout pass.
        // onGlobalLayout acts only while a position is pending.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Fills scrollToPosition here in initViews, before the root view is laid out.
        restoreScrollPosition(savedInstanceState);
        // -------------------------special Permission
        (specialPermissionLayout = rootView.findViewById(R.id.special_permission_layout)).setOnClickListener(this);
        // -------------------------unlock
        rootView.findViewById(R.id.unlock_settings).setOnClickListener(this);
        unlockSettingsValue = rootView.findViewById(R.id.unlock_settings_value);
        rootView.findViewById(R.id.password_hint).setOnClickListener(this);
        rootView.findViewById(R.id.security_question_rl).setOnClickListener(this);
        // ---------------------finger print
        boolean supportFPFunction = FingerprintManager.getInstance().isSupported();
        View fingerPrintLayout = rootView.findViewById(R.id.finger_print_layout);
        // The row is hidden when fingerprint support is not reported. onClick still checks support
        // and the API level again before acting.
        fingerPrintLayout.setVisibility(supportFPFunction ? View.VISIBLE : View.GONE);
        fingerPrintLayout.setOnClickListener(this);
        fingerPrintSwitch = rootView.findViewById(R.id.finger_print_cb);
        // The switch is not clickable, so taps reach the row and onClick is the only place the
        // toggle happens. The same holds for every switch set up below.
        fingerPrintSwitch.setClickable(false);
        fingerPrintHot = rootView.findViewById(R.id.finger_print_hot);
        // The badge shows until the row's first tap, which clears the preference.
        fingerPrintHot.setVisibility(AppLockPreferences.getInstance().isFingerprintHotEnable() ? View.VISIBLE : View.GONE);
        // -------------------------biometric
        boolean supportBiometric = ScreenLockHelper.getInstance().isSupported();
        View biometricLayout = rootView.findViewById(R.id.biometric_layout);
        biometricLayout.setVisibility(supportBiometric ? View.VISIBLE : View.GONE);
        biometricLayout.setOnClickListener(this);
        biometricSwitch = rootView.findViewById(R.id.biometric_cb);
        biometricSwitch.setClickable(false);
        // -------------------------unlock animation
        rootView.findViewById(R.id.unlock_animation_layout).setOnClickListener(this);
        // -------------------------lock new app
        rootView.findViewById(R.id.new_app_layout).setOnClickListener(this);
        newAppSwitch = rootView.findViewById(R.id.new_app_cb);
        newAppSwitch.setClickable(false);
        // -------------------------app lock enable
        rootView.findViewById(R.id.app_lock_enable_layout).setOnClickListener(this);
        TextView appLockDescribe = rootView.findViewById(R.id.app_lock_enable_describe);
        String name = getResources().getString(applocker.password.safe.fingerprint.locker.R.string.app_locker_name);
        // The describe string is a format pattern; the app name is substituted into its
        // placeholder.
        appLockDescribe.setText(String.format(getResources().getString(applocker.password.safe.fingerprint.locker.R.string.app_lock_describe), name));
        appLockEnableSwitch = rootView.findViewById(R.id.app_lock_enable_cb);
        appLockEnableSwitch.setClickable(false);
        // ------------------hide app lock
        rootView.findViewById(R.id.hide_app_lock_rl).setOnClickListener(this);
        hideAppLockValueText = rootView.findViewById(R.id.hide_app_lock_value_text);
        hideAppLockValueIcon = rootView.findViewById(R.id.hide_app_lock_value_icon);
        // --------------notification bar
        View notificationBarStatusLayout = rootView.findViewById(R.id.notification_bar_status_layout);
        notificationBarStatusLayout.setVisibility(View.VISIBLE);
        notificationBarStatusLayout.setOnClickListener(this);
        notificationBarSwitch = rootView.findViewById(R.id.notification_bar_status_layout_cb);
        notificationBarSwitch.setClickable(false);
        // ----------------uninstall protection
        rootView.findViewById(R.id.uninstall_protection_layout).setOnClickListener(this);
        uninstallProtectionSwitch = rootView.findViewById(R.id.uninstall_protection_cb);
        uninstallProtectionSwitch.setClickable(false);
        // ------------------battery saver
        rootView.findViewById(R.id.battery_saver_layout).setOnClickListener(this);
        batterySaverSwitch = rootView.findViewById(R.id.battery_saver_cb);
        batterySaverSwitch.setClickable(false);
        // -------------background-start-permission
        backgroundStartLayout = rootView.findViewById(R.id.background_start_permission_layout);
        backgroundStartLayout.setOnClickListener(this);
        // -------------use english
        rootView.findViewById(R.id.use_english_layout).setOnClickListener(this);
        useEnglishSwitch = rootView.findViewById(R.id.use_english_cb);
        useEnglishSwitch.setClickable(false);
        // -------------hide update reminder
        rootView.findViewById(R.id.hide_update_reminder).setOnClickListener(this);
        hideUpdateReminderSwitch = rootView.findViewById(R.id.hide_update_reminder_cb);
        hideUpdateReminderSwitch.setClickable(false);
        // -------------Check for update
        rootView.findViewById(R.id.app_update_new).setOnClickListener(this);
        appUpdateNewFlag = rootView.findViewById(R.id.app_update_new_flag);
        // Every update state the manager emits goes through updateNewFlag.
        ExtensionManager.getInstance().observeUpdateState(activity, state -> updateNewFlag(state));

        View hotAppRlLayout = rootView.findViewById(R.id.hot_app_rl);
        // The row is visible only when the gift config is enabled.
        hotAppRlLayout.setVisibility(GiftManager.getInstance().getConfig().isGiftEnabled() ? View.VISIBLE : View.GONE);
        hotAppRlLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rate_for_us_rl).setOnClickListener(this);

        rootView.findViewById(R.id.privacy_policy_rl).setOnClickListener(this);

        // Only these switches and the special-permission row are set here. The rows that can
        // change in system settings are synced in onResume.
        initSwitchStates();
        updateSpecialPermissionVisibility();
        // These registrations are undone in onDestroyView, in the same lifecycle span as the view.
        DeviceAdminHelper.getInstance().addListener(this);
        // For onEvent(AllowUsageEvent); DataFragment does not register with the bus itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each branch handles one row.
        int i = v.getId();
        if (i == R.id.special_permission_layout) {
            // The alternate layout shows a guide fragment whose dismiss listener does nothing. The
            // other layout shows a cancelable dialog kept in lockGuideDialog.
            if (LockDialogs.isAlternateLayout) {
                AltLockDialogFragment.show(activity, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }, true);
            } else {
                // Closes an earlier guide before the field is replaced, so no open dialog is left
                // that refreshLockGuide can no longer reach.
                if (lockGuideDialog != null && lockGuideDialog.isShowing()) {
                    lockGuideDialog.dismissIfShowing();
                }
                lockGuideDialog = new AltLockDialog((BaseLockActivity) activity) {
                    @Override
                    public boolean isCancelable() {
                        return true;
                    }
                };
                lockGuideDialog.show();
            }
        } else if (i == R.id.unlock_settings) {
            UnlockSettingActivity.start(activity);
        } else if (i == R.id.password_hint) {
            PasswordHintActivity.start(activity);
        } else if (i == R.id.security_question_rl) {
            ALPasswordActivity.start(activity, "setting_secret_guard");
        } else if (i == R.id.finger_print_layout) {
            // The badge is cleared before the support check, so it disappears even on devices that
            // then only get the not-supported toast.
            AppLockPreferences.getInstance().setFingerprintHotEnabled(false);
            fingerPrintHot.setVisibility(View.GONE);
            // Below API 23 (M), or without reported support, the tap only shows a toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !FingerprintManager.getInstance().isSupported()) {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.not_support_finger_remind));
                return;
            }
            // Turning the switch off only writes the preference; no dialog is shown.
            if (fingerPrintSwitch.isChecked()) {
                AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", false);
                fingerPrintSwitch.setChecked(false, true);
                return;
            }
            // When the manager reports isEnabled, the switch turns on directly. Otherwise a setup
            // UI opens, and the switch changes only when that UI is dismissed.
            boolean enabled = FingerprintManager.getInstance().isEnabled();
            if (enabled) {
                AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
                fingerPrintSwitch.setChecked(true, true);
            } else {
                if (LockDialogs.isAlternateLayout) {
                    FingerprintSetFragment.showDialog(activity, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            boolean enabled = FingerprintManager.getInstance().isFingerprintLockEnabled();
                            fingerPrintSwitch.setChecked(enabled, false);
                        }
                    });
                    return;
                }
                // This dialog is kept so onResume can refresh it while it is open; its dismissal
                // re-reads the fingerprint lock flag.
                fingerPrintDialog = new FingerprintSetDialog(activity);
                fingerPrintDialog.setDismissListener(dialog1 -> refreshFingerPrintSwitch(dialog1));
                fingerPrintDialog.showDialog();
            }
        } else if (i == R.id.biometric_layout) {
            // Biometric works like fingerprint. Turning it off writes the preference directly.
            // Turning it on goes through a setup UI, and both variants read ScreenLockHelper back
            // into the switch on dismiss.
            if (biometricSwitch.isChecked()) {
                AppLockPreferences.getInstance().setBiometricEnable(false);
                biometricSwitch.setChecked(false, true);
            } else {
                if (LockDialogs.isAlternateLayout) {
                    FaceUnlockDialog.open(activity, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            biometricSwitch.setChecked(ScreenLockHelper.getInstance().isEnabled(), false);
                        }
                    });
                    return;
                }
                BiometricDialog dialog = new BiometricDialog(activity);
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        biometricSwitch.setChecked(ScreenLockHelper.getInstance().isEnabled(), false);
                    }
                });
                dialog.show();
            }
        } else if (i == R.id.unlock_animation_layout) {
            UnlockAnimationActivity.start(activity);
        } else if (i == R.id.new_app_layout) {
            // Turning it off writes the preference directly. Turning it on opens an alert, and on
            // dismiss "save_new_app_lock" is read back, so the switch turns on only if the alert
            // stored true.
            if (newAppSwitch.isChecked()) {
                newAppSwitch.setChecked(false, true);
                AppLockPreferences.getInstance().putBoolean("save_new_app_lock", false);
            } else {
                if (LockDialogs.isAlternateLayout) {
                    NewAppAlertFragment.show(activity, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            newAppSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
                        }
                    });
                } else {
                    LockDialogs.showNewAppAlertDialog(activity, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            newAppSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
                        }
                    });
                }
            }
        } else if (i == R.id.app_lock_enable_layout) {
            // The switch is flipped first and the manager is set from the switch's new value, so
            // the two always agree.
            boolean checked = !appLockEnableSwitch.isChecked();
            appLockEnableSwitch.setChecked(checked, true);
            AppLockManager.getInstance().setEnabled(appLockEnableSwitch.isChecked());
            // With notification permission, the enable notification is shown while locking is off
            // and cancelled while it is on. Without permission, the permission is requested and
            // the notification is left as it was.
            if (PermissionChecker.hasNotificationPermission()) {
                if (AppLockManager.getInstance().isEnabled()) {
                    LockNotifications.cancelEnableNotification(activity);
                } else {
                    LockNotifications.showEnableNotification(activity);
                }
            } else {
                PermissionChecker.requestNotificationPermission(activity);
            }
        } else if (i == R.id.hide_app_lock_rl) {
            // The row's title and icon are read again in onResume when this screen returns.
            startActivity(new Intent(activity, HideAppLockActivity.class));
        } else if (i ==  R.id.notification_bar_status_layout) {
            // The notification switch is not changed here; onResume re-reads the permission when
            // the user comes back.
            PermissionChecker.openNotificationSettings(activity);
        } else if (i == R.id.uninstall_protection_layout) {
            if (LockDialogs.isAlternateLayout) {
                // The dialog receives the current switch state. The switch itself is updated later
                // by onPolicyChanged, not here.
                UninstallProtectionDialog.open(activity, uninstallProtectionSwitch.isChecked());
            } else {
                LockDialogs.showUninstallProtectionDialog(activity, uninstallProtectionSwitch.isChecked());
            }
        } else if (i ==  R.id.battery_saver_layout) {
            // When the switch is on, the tap goes straight to accessibility settings. When it is
            // off, an explanation is shown first.
            if (batterySaverSwitch.isChecked()) {
                openAccessibilitySettings();
            } else {
                if (LockDialogs.isAlternateLayout) {
                    BatterySaverFragment.show(activity);
                } else {
                    new BatterySaverDialog(activity,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes open dialogs before leaving for accessibility settings and
                            // the guide activity.
                            CommonBaseDialog.dismissAll();
                            openAccessibilitySettings();
                            PermissionEnableGuideActivity.launch(activity);
                        }
                    }).show();
                }
            }
        } else if (i == R.id.background_start_permission_layout) {
            // The action is not a standard Android action, and starting it throws where nothing
            // handles it. That exception is ignored, so the tap then does nothing. The result goes
            // to the activity, not to this fragment.
            try {
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivityForResult(intent, 101);
            } catch (Exception ignored) {}
        } else if (i == R.id.use_english_layout) {
            // The skip flag is set before the language reset, which runs with the newly stored
            // value.
            StartupController.setSkipCheck(true);
            useEnglishSwitch.setChecked(!useEnglishSwitch.isChecked(), true);
            // 保存数据
            AppLockPreferences.getInstance().putBoolean("save_use_english", useEnglishSwitch.isChecked());
            // 更新语言
            LanguageHelper.resetActivityIfLanguageChanged(activity);
        } else if (i == R.id.hide_update_reminder) {
            // Flips the switch, then stores its new value, so the manager matches what is shown.
            hideUpdateReminderSwitch.setChecked(!hideUpdateReminderSwitch.isChecked(), true);
            ExtensionManager.getInstance().setUpdateReminderHidden(hideUpdateReminderSwitch.isChecked());
        } else if (i == R.id.app_update_new) {
            ExtensionManager.getInstance().checkUpdate(activity);
        } else if (i == R.id.hot_app_rl) {
            GiftManager.getInstance().openGiftActivity(activity);
        } else if (i == R.id.rate_for_us_rl) {
            AdManager.getInstance().showRateDialog(activity);
        } else if (i == R.id.privacy_policy_rl) {
            // The page config supplies local asset files and URLs, each with a separate
            // Chinese-variant entry, plus toolbar and text styling and the page title.
            PrivacyPolicyActivity.start(activity, new PrivacyPageConfig()
                    .setAssetFile("AppPrivacy.html")
                    .setAssetFileCn("AppPrivacy_cn.html")
                    .setUrl(AppHelper.getPrivacyPolicyUrl())
                    .setUrlCn(AppHelper.getPrivacyPolicyUrlCn())
                    .setToolbarBackground(null)
                    .setToolbarColor(-1)
                    .setTextColors(null)
                    .setTextColor(0xde000000)
                    .setTitle(getString(R.string.setting_privacy_policy)));
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes every registration made in initViews, so none of them calls into this fragment
        // after its views are gone.
        permissionLauncher.unregister();
        DeviceAdminHelper.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroyView();
    }

    /**
     * Bus callback that does what the battery-saver dialog's button does, except closing dialogs.
     * It is delivered only while registered, from initViews to onDestroyView.
     */
    @Subscribe
    public void onEvent(AllowUsageEvent event) {
        openAccessibilitySettings();
        PermissionEnableGuideActivity.launch(activity);
    }

    @Override
    public void onGlobalLayout() {
        // Resetting to -1 after the first scroll keeps later layout passes from jumping back to
        // the saved offset.
        if (scrollToPosition != -1) {
            scrollView.scrollTo(0, scrollToPosition);
            scrollToPosition = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each line re-reads state that other screens or the system can change while this fragment
        // is paused: lock mode, biometric, hidden icon, accessibility, notification permission,
        // usage access and device admin.
        refreshThemeTitle();
        biometricSwitch.setChecked(ScreenLockHelper.getInstance().isEnabled(), false);
        refreshHideAppLockValue();
        batterySaverSwitch.setChecked(CustomAccessibilityService.isAccessibilityEnabled(activity), false);
        notificationBarSwitch.setChecked(PermissionChecker.hasNotificationPermission(), false);
        // The background-start row is hidden once usage access is granted.
        backgroundStartLayout.setVisibility(
                AppLockUtils.hasUsageStatsPermission(activity) ? View.GONE : View.VISIBLE);
        // Reuses the device-policy callback to sync the uninstall protection switch.
        onPolicyChanged();
        refreshFingerPrintDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current offset under the same key that restoreScrollPosition reads.
        outState.putInt("ScrollTo", getScrollY());
    }

    public int getScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Refreshes both guide variants; either may be absent. It is called after the accessibility
     * settings screen returns.
     */
    public void refreshLockGuide() {
        if (lockGuideDialog != null) {
            lockGuideDialog.onResume();
        }

        Fragment fragment = AltLockDialogFragment.findFragment(activity);
        if (fragment instanceof AltLockDialogFragment) {
            ((AltLockDialogFragment) fragment).refreshStates();
        }
    }

    public void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Goes through the launcher so that onPermissionResult runs on return.
        permissionLauncher.launch(intent);
    }

    public void updateSpecialPermissionVisibility() {
        // True when no auto-start permission is needed. The row is hidden only if that holds and
        // battery optimization is ignored. For example, needs auto-start gives visible; no
        // auto-start needed but not ignoring gives visible; no auto-start needed and ignoring
        // gives GONE.
        boolean local_autoStartPermissionFlag = !AutoStartSettings.needsAutoStartPermission();
        // hidden only when no auto-start permission is needed and battery optimization is already ignored
        boolean hideSpecialPermissionFlag = local_autoStartPermissionFlag
                && BatteryUtils.checkIgnoringBatteryOptimizations(activity);
        specialPermissionLayout.setVisibility(hideSpecialPermissionFlag ?
                View.GONE : View.VISIBLE);
    }

    @Override
    public void onPolicyChanged() {
        // The device admin's active state drives the uninstall protection switch. This is called
        // by DeviceAdminHelper on policy changes and from onResume.
        uninstallProtectionSwitch.setChecked(DeviceAdminHelper.getInstance().isAdminActive(), false);
    }
}
