/*
 * Shows a face-unlock prompt whose texts and button actions depend on whether ScreenLockHelper
 * reports support. That result is read once in the constructor. With support, the left button
 * opens fingerprint settings and the right one turns on the biometric preference. Without it, the
 * left button only closes and the right one opens the settings. Every handled click ends with
 * CommonBaseDialog.dismissAll() rather than this dialog's own dismiss.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.screenlock.ScreenLockHelper;
import app.util.AppLockPreferences;
import app.util.LockDialogs;
import app.util.SettingsLauncher;

public class BiometricDialog implements View.OnClickListener {

    private final CommonBaseDialog dialog;

    private final AppCompatActivity activity;
    /**
     * The labels and both click branches read this one captured value, so what the buttons say and
     * what they do always agree, even if support changes while the dialog is open.
     */
    private final boolean faceUnlockEnabled;

    public BiometricDialog(AppCompatActivity activity) {
        this.activity = activity;
        DialogBuilder.DialogParams dialogParams = LockDialogs.newDialogBuilder(activity);
        dialogParams.contentView = View.inflate(activity, R.layout.dialog_biometric, null);
        // This must be read before the texts, colors and backgrounds below, because they all
        // branch on it.
        faceUnlockEnabled = ScreenLockHelper.getInstance().isSupported();
        AppCompatImageView iconIV = dialogParams.contentView.findViewById(com.google.android.material.R.id.icon);
        iconIV.setImageResource(R.drawable.dialog_image_biometric);
        TextView titleTV = dialogParams.contentView.findViewById(com.google.android.material.R.id.title);
        titleTV.setText(R.string.face_unlock);
        TextView descTV = dialogParams.contentView.findViewById(R.id.describe);
        descTV.setText(faceUnlockEnabled ? R.string.biometric_has_describe : R.string.biometric_non_describe);
        TextView leftBtn = dialogParams.contentView.findViewById(R.id.button_left);
        // Example: with support, the buttons read set / enabled and the left one gets the filled,
        // white-text style. Without support, they read cancel / set and the left one gets the
        // hollow style with dialog_content_color_3.
        leftBtn.setText(faceUnlockEnabled ? R.string.set : R.string.cancel);
        leftBtn.setTextColor(activity.getResources().getColor(faceUnlockEnabled ? R.color.white : R.color.dialog_content_color_3));
        leftBtn.setBackgroundResource(faceUnlockEnabled ? R.drawable.application_button_selector : R.drawable.application_button_hollow_selector_4);
        leftBtn.setOnClickListener(this);

        TextView rightBtn = dialogParams.contentView.findViewById(R.id.button_right);
        rightBtn.setText(faceUnlockEnabled ? R.string.enabled : R.string.set);
        rightBtn.setOnClickListener(this);
        dialog = DialogBuilder.build(activity, dialogParams);
    }

    /**
     * Sets the dismiss listener on the underlying dialog. Call it before show() if the first
     * dismissal must be seen.
     */
    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Left button: with support it opens fingerprint settings first; without support it only
        // closes. Both paths return before the right-button check.
        if (id == R.id.button_left) {
            if (faceUnlockEnabled) {
                SettingsLauncher.openFingerprintSettingsFor(activity, 40827);
            }
            CommonBaseDialog.dismissAll();
            return;
        }
        // Right button: with support it stores the biometric-enabled flag; without support it
        // opens the same fingerprint settings screen that the left button opens.
        if (id == R.id.button_right) {
            if (faceUnlockEnabled) {
                AppLockPreferences.getInstance().setBiometricEnable(true);
            } else {
                SettingsLauncher.openFingerprintSettingsFor(activity, 40827);
            }
            CommonBaseDialog.dismissAll();
        }
    }
}
