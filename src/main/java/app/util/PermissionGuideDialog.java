/*
 * Permission guide dialog whose three rows check the battery-optimisation exemption, an auto-start
 * setting and, when required, the accessibility service. These checks reuse the usage, overlay and
 * background-start slots of the base PermissionDialog. Each request method first checks its row.
 * If the check passes, it ticks the box, calls notifyIfAllGranted and returns false; otherwise it
 * opens the matching settings screen and returns true. refreshStates runs the base refresh and,
 * once all three boxes are selected, updates StartupController and the fingerprint preference.
 */
package app.util;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import app.core.StartupController;
import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.CustomAccessibilityService;

public class PermissionGuideDialog extends PermissionDialog {
    /**
     * hasOverlayPermission treats opening the auto-start settings once as granted for the life of
     * this dialog instance.
     */
    private boolean autoStartRequested = false;

    private final boolean accessibilityNeeded;

    public PermissionGuideDialog(BaseLockActivity activity, boolean accessibilityNeeded) {
        super(activity, accessibilityNeeded);
        // Accessibility is required only when the caller asked for it and at least one of the
        // first two checks already passes. The value is fixed at construction.
        this.accessibilityNeeded = accessibilityNeeded && (hasUsagePermission() || hasOverlayPermission());
    }

    @Override
    public boolean hasUsagePermission() {
        // Battery optimisation does not exist below Android M, so the check passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || BatteryUtils.checkIgnoringBatteryOptimizations(activity);
    }

    @Override
    public boolean hasOverlayPermission() {
        return !AutoStartSettings.needsAutoStartPermission() || autoStartRequested;
    }

    @Override
    public boolean hasBackgroundStartPermission() {
        // When accessibility is not required, the third row always counts as granted.
        if (accessibilityNeeded) {
            return CustomAccessibilityService.isAccessibilityEnabled(activity);
        } else {
            return true;
        }
    }

    @Override
    protected int getLayoutResId(boolean accessibilityNeeded) {
        return accessibilityNeeded ? R.layout.layout_dialog_button_tb : R.layout.layout_dialog_button_single;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        describeView.setText(R.string.give_permissions_to_ensure_work_properly);

        // Style 2 uses its own icon variants for the first and third rows.
        icon1.setImageResource(StyleConfig.getStyle() != 2 ? R.drawable.ic_risk_protected_apps : R.drawable.ic_risk_protected_apps_2);
        title1.setText(PermissionStrings.getProtectedAppsTitle());
        describe1.setText(PermissionStrings.getProtectedAppsDescription());

        icon2.setImageResource(R.drawable.ic_risk_auto_start);
        title2.setText(PermissionStrings.getAutoStartTitle());
        describe2.setText(PermissionStrings.getAutoStartDescription());

        icon3.setImageResource(StyleConfig.getStyle() != 2 ? R.drawable.ic_risk_battery_saver : R.drawable.ic_risk_battery_saver_2);
        title3.setText(PermissionStrings.getBatterySaverTitle());

        String desc = activity.getResources().getString(PermissionStrings.getDialogAppPermissionDescription(), activity.getResources().getString(R.string.app_locker_name));
        describe3.setText(desc);
    }

    @Override
    public boolean requestUsagePermission() {
        if (hasUsagePermission()) {
            checkBox1.setSelected(true);
            notifyIfAllGranted();
            return false;
        }
        // 102 is the request code for the battery-optimisation request.
        BatteryUtils.requestIgnoreBatteryOptimizations(activity, 102);
        return true;
    }

    @Override
    public boolean requestOverlayPermission() {
        if (hasOverlayPermission()) {
            checkBox2.setSelected(true);
            notifyIfAllGranted();
            return false;
        }
        autoStartRequested = true;
        // The box is ticked as soon as the settings open, before the user has done anything.
        checkBox2.setSelected(true);
        AutoStartSettings.openPermissionSettings(activity);
        return true;
    }

    @Override
    public boolean requestBackgroundPermission() {
        if (hasBackgroundStartPermission()) {
            checkBox3.setSelected(true);
            notifyIfAllGranted();
            return false;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // Opens accessibility settings with request code 101, then launches the guide activity
            // over them. A failure to start either is swallowed, and the method still returns
            // true.
            activity.startActivityForResult(intent, 101);
            PermissionEnableGuideActivity.launch(activity);
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public void refreshStates() {
        super.refreshStates();
        // Runs only after the base refresh has updated the three boxes.
        if (checkBox1.isSelected() && checkBox2.isSelected() && checkBox3.isSelected()) {
            StartupController.setSetupDone(false);
            AppLockPreferences.getInstance().setFingerprintHotEnable(false);
        }
    }
}
