/*
 * Lets the user choose between PIN and pattern unlock and adjust unlock options. Switching theme
 * goes through ALPasswordActivity. If a password of the target kind is stored, a verification
 * screen is launched for a result and the lock mode is set only on RESULT_OK. If none is stored, a
 * setup screen is opened without a result and the mode is re-read in onResume. Toggle rows flip a
 * non-clickable switch and store its new value under a preference key, and the relock row shows a
 * dialog, then re-renders its summary when the dialog closes.
 */
package app.lock.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.AlertInIncorrectActivity;
import com.prisario.view.button.SwitchButton;

import app.core.AppLockManager;
import app.util.AppLockPreferences;
import app.util.LockConfig;
import app.util.LockDialogs;
import ui.base.DataFragment;

public class UnlockSettingFragment extends DataFragment implements View.OnClickListener {

    // pin theme
    private TextView themePinTitle;
    private AppCompatImageView themePinIcon;

    // pattern theme
    private TextView themePatternTitle;
    private AppCompatImageView themePatternIcon;

    // setting
    private View randomKeywordLayout;
    private SwitchButton randomKeywordSwitch;

    private View hidePatternLayout;
    private SwitchButton hidePatternSwitch;

    private SwitchButton vibrationSwitch;

    private SwitchButton displayAppLockSwitch;
    private TextView reLockValue;

    /**
     * One launcher per theme. Each sets its lock mode only when verification returns RESULT_OK;
     * both are unregistered in onDestroyView.
     */
    private ActivityResultLauncher<Intent> themePinLauncher;
    private ActivityResultLauncher<Intent> themePatternLauncher;

    /**
     * normalTextColor holds the theme color and is given to the active theme's title.
     * selectedTextColor colours the inactive one (see updateThemeSelection).
     */
    private int normalTextColor;
    private int selectedTextColor;

    /**
     * Random keyboard and hidden pattern line default to off when never written, and vibration
     * defaults to on.
     */
    private void initSwitches() {
        randomKeywordSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("random_keyboard", false), false);
        hidePatternSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_hide_line", false), false);
        vibrationSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_open_vibration", true), false);
        updateReLockText();
    }

    /**
     * A cancelled or failed verification leaves the lock mode unchanged; the same holds for
     * onPatternResult.
     */
    private void onPinResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 密码验证成功
            LockConfig.setLockMode(1000);
            updateThemeSelection();
        }
    }

    private void onPatternResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 密码验证成功
            LockConfig.setLockMode(2000);
            updateThemeSelection();
        }
    }

    /**
     * Modes 1000 and 3000 both select PIN and 2000 selects pattern; other values leave the views
     * as they were. The random keyboard row is shown only for PIN, and the hide pattern line row
     * only for pattern.
     */
    private void updateThemeSelection() {
        switch (LockConfig.getLockMode()) {
            case 1000:
            case 3000:
                themePinIcon.setSelected(true);
                themePinTitle.setTextColor(normalTextColor);
                themePatternIcon.setSelected(false);
                themePatternTitle.setTextColor(selectedTextColor);
                randomKeywordLayout.setVisibility(View.VISIBLE);
                hidePatternLayout.setVisibility(View.GONE);
                break;
            case 2000:
                themePinIcon.setSelected(false);
                themePinTitle.setTextColor(selectedTextColor);
                themePatternIcon.setSelected(true);
                themePatternTitle.setTextColor(normalTextColor);
                randomKeywordLayout.setVisibility(View.GONE);
                hidePatternLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unlock_settings;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // These must be registered in initViews so the theme clicks can launch them later.
        themePinLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
                onPinResult(result));
        themePatternLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
                onPatternResult(result));

        // Both colours are read once here and used by every updateThemeSelection call.
        selectedTextColor = getResources().getColor(R.color.setting_content_text);
        normalTextColor = getResources().getColor(applocker.password.safe.fingerprint.locker.R.color.theme_color);

        // pin theme
        rootView.findViewById(R.id.theme_pin).setOnClickListener(this);
        themePinIcon = rootView.findViewById(R.id.theme_pin_icon);
        themePinTitle = rootView.findViewById(R.id.theme_pin_title);

        // pattern theme
        rootView.findViewById(R.id.theme_pattern).setOnClickListener(this);
        themePatternIcon = rootView.findViewById(R.id.theme_pattern_icon);
        themePatternTitle = rootView.findViewById(R.id.theme_pattern_title);

        // -------------------------change password
        rootView.findViewById(R.id.change_password_rl).setOnClickListener(this);
        // -------------------------random keyword
        randomKeywordLayout = rootView.findViewById(R.id.random_keyword);
        randomKeywordLayout.setOnClickListener(this);
        randomKeywordSwitch = rootView.findViewById(R.id.random_keyword_cb);
        randomKeywordSwitch.setClickable(false);
        // -------------------------hide pattern line
        hidePatternLayout = rootView.findViewById(R.id.hide_pattern_layout);
        hidePatternLayout.setOnClickListener(this);
        hidePatternSwitch = rootView.findViewById(R.id.hide_pattern_cb);
        hidePatternSwitch.setClickable(false);
        // -------------------------display app lock on unlock screen
        View displayAppLockLayout = rootView.findViewById(R.id.display_app_locke_on_unlock_layout);
        displayAppLockLayout.setOnClickListener(this);
        // This row is hidden from the start but is still wired. Its switch is synced from the
        // preference in onResume.
        displayAppLockLayout.setVisibility(View.GONE);
        displayAppLockSwitch = rootView.findViewById(R.id.display_app_locke_on_unlock_cb);
        displayAppLockSwitch.setClickable(false);
        // -------------------------vibration on when unlock
        rootView.findViewById(R.id.vibration_when_layout).setOnClickListener(this);
        vibrationSwitch = rootView.findViewById(R.id.vibration_when_cb);
        vibrationSwitch.setClickable(false);
        // -------------------------re lock setting
        rootView.findViewById(R.id.setting_re_lock_setting).setOnClickListener(this);
        reLockValue = rootView.findViewById(R.id.setting_re_lock_setting_value);
        // -------------------------alert in incorrect
        rootView.findViewById(R.id.alert_in_incorrect).setOnClickListener(this);

        // Sets the initial switch states and relock summary. Theme selection waits for onResume.
        initSwitches();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.theme_pin) {
            if (LockConfig.isDefaultMode()) { // 已经选择的是pin theme不管
                return;
            }
            // 跳转到密码验证
            String savePassword = AppLockPreferences.getInstance().getSaveNumberPassword();
            if (TextUtils.isEmpty(savePassword)) { // 密码为空，直接跳转到设置密码界面
                // Started without a result, so the mode is not set here; onResume's
                // updateThemeSelection shows whatever mode the setup screen left.
                ALPasswordActivity.start(activity, "setting_number_4");
            } else { // 跳转到验证密码界面
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                // The operation extra tells ALPasswordActivity to verify the stored PIN. The
                // pattern branch below passes the pattern verification key instead.
                intent.putExtra("key_operation",
                        "verify_number_4_password");
                themePinLauncher.launch(intent);
            }
        } else if (i == R.id.theme_pattern) {
            if (LockConfig.isSecondaryMode()) { // 已经选择的是pattern theme不管
                return;
            }
            // 跳转到密码验证
            String savePassword = AppLockPreferences.getInstance().getSavePatternPassword();
            if (TextUtils.isEmpty(savePassword)) { // 密码为空，直接跳转到设置密码界面
                ALPasswordActivity.start(activity, "setting_pattern");
            } else { // 跳转到验证密码界面
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                intent.putExtra("key_operation",
                        "verify_pattern_password");
                themePatternLauncher.launch(intent);
            }
        } else if (i == R.id.change_password_rl) {
            ALPasswordActivity.start(activity, "modify_password");
        } else if (i == R.id.random_keyword) {
            // Flips the switch, then stores its new value, so the preference always matches what
            // is shown; the next three rows do the same.
            randomKeywordSwitch.setChecked(!randomKeywordSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("random_keyboard", randomKeywordSwitch.isChecked());
        } else if (i == R.id.hide_pattern_layout) {
            hidePatternSwitch.setChecked(!hidePatternSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("save_hide_line", hidePatternSwitch.isChecked());
        } else if (i ==  R.id.vibration_when_layout) {
            vibrationSwitch.setChecked(!vibrationSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("save_open_vibration", vibrationSwitch.isChecked());
        } else if (i ==  R.id.display_app_locke_on_unlock_layout) {
            displayAppLockSwitch.setChecked(!displayAppLockSwitch.isChecked(), true);
            AppLockPreferences.getInstance().setDisplayAppLockerOnUnlock(displayAppLockSwitch.isChecked());
        } else if (i ==  R.id.setting_re_lock_setting) {
            // On dismiss the summary is rebuilt from the manager, whether or not a new choice was
            // made.
            LockDialogs.showRelockAfterDialog(activity, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateReLockText();
                }
            });
        } else if (i ==  R.id.alert_in_incorrect) {
            AlertInIncorrectActivity.start(activity);
        }
    }
    @Override
    public void onDestroyView() {
        themePinLauncher.unregister();
        themePatternLauncher.unregister();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the lock mode each time, which covers changes made by setup screens started
        // without a result.
        updateThemeSelection();
        displayAppLockSwitch.setChecked(AppLockPreferences.getInstance().isDisplayAppLockerOnUnlock(), false);
    }

    /**
     * Lock type 0 and 1 show fixed strings, and type 2 shows the delay split into units. Any other
     * type leaves the text unchanged.
     */
    public void updateReLockText() {
        int type = AppLockManager.getInstance().getLockType();
        switch (type) {
            case 0:
                reLockValue.setText(R.string.setting_re_lock_after);
                break;
            case 1:
                reLockValue.setText(R.string.setting_re_lock_after_screen);
                break;
            case 2: {
                long time = AppLockManager.getInstance().getDelay();
                // The arithmetic treats the delay as seconds. 3725 gives 1 hour, 2 minutes, 5
                // seconds. 90 gives no hour part and text starting with a space: " 1" + minute
                // unit + " 30" + second unit. 0 gives empty text.
                long hours = time / 3600;
                long minutes = time % 3600 / 60;
                long seconds = time % 60;
                StringBuilder builder = new StringBuilder();
                if (hours > 0) {
                    builder.append(hours).append(getResources().getString(R.string.hour_unit));
                }
                if (minutes > 0) {
                    builder.append(" ").append(minutes).append(getResources().getString(R.string.minute_unit));
                }
                if (seconds > 0) {
                    builder.append(" ").append(seconds).append(getResources().getString(R.string.second_unit));
                }
                reLockValue.setText(builder);
                break;
            }
        }
    }
}
