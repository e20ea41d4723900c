/*
 * Fragment form of the face-unlock prompt. It inflates the same biometric layout as
 * BiometricDialog and gives the buttons the same labels and actions, but closes only itself with
 * dismiss(). The ScreenLockHelper support check runs each time the content view is built and is
 * stored in faceUnlockEnabled, which onClick reuses, so labels and actions always come from the
 * same reading. open() sets the caller's dismiss listener and an empty argument bundle before
 * showing.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import util.DensityUtils;
import app.dialog.BaseDialogFragment;
import app.res.DrawableUtils;
import app.permission.PermissionDialogs;
import app.screenlock.ScreenLockHelper;
import app.util.AppLockPreferences;
import app.util.SettingsLauncher;

public class FaceUnlockDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    /**
     * False until onCreateContentView runs. The buttons that call onClick exist only after that.
     */
    private boolean faceUnlockEnabled;

    public static void open(AppCompatActivity activity, DialogInterface.OnDismissListener listener) {
        FaceUnlockDialog f = new FaceUnlockDialog();
        f.setDismissListener(listener);
        f.setArguments(new Bundle());
        f.show(activity.getSupportFragmentManager(), FaceUnlockDialog.class.getSimpleName());
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is read again on every view build, so a change in support is picked up when the
        // fragment's view is re-created.
        faceUnlockEnabled = ScreenLockHelper.getInstance().isSupported();
        FrameLayout activityLayout = new FrameLayout(activity);
        int cs = DensityUtils.dp2px(activity, 24.0F);
        // The top padding is the status bar height instead of 24dp, so the content starts below
        // the status bar. The sides and bottom keep 24dp.
        activityLayout.setPadding(cs, PermissionDialogs.getStatusBarHeight(), cs, cs);
        activityLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View contentView = View.inflate(activity, R.layout.dialog_biometric, null);

        AppCompatImageView iconIV = contentView.findViewById(com.google.android.material.R.id.icon);
        iconIV.setImageResource(R.drawable.dialog_image_biometric);
        TextView titleTV = contentView.findViewById(com.google.android.material.R.id.title);
        titleTV.setText(R.string.face_unlock);
        TextView descTV = contentView.findViewById(R.id.describe);
        descTV.setText(faceUnlockEnabled ? R.string.biometric_has_describe : R.string.biometric_non_describe);
        TextView leftBtn = contentView.findViewById(R.id.button_left);
        // Example: when supported, the left button reads set in the filled white-text style and
        // the right one reads enabled. When not supported, the left reads cancel in the hollow
        // style and the right reads set.
        leftBtn.setText(faceUnlockEnabled ? R.string.set : R.string.cancel);
        leftBtn.setTextColor(activity.getResources().getColor(faceUnlockEnabled ? R.color.white : R.color.dialog_content_color_3));
        leftBtn.setBackgroundResource(faceUnlockEnabled ? R.drawable.application_button_selector : R.drawable.application_button_hollow_selector_4);
        leftBtn.setOnClickListener(this);

        TextView rightBtn = contentView.findViewById(R.id.button_right);
        rightBtn.setText(faceUnlockEnabled ? R.string.enabled : R.string.set);
        rightBtn.setOnClickListener(this);
        activityLayout.addView(contentView);
        return activityLayout;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button opens fingerprint settings only when supported. In both cases the
        // fragment closes.
        if (id == R.id.button_left) {
            if (faceUnlockEnabled) {
                SettingsLauncher.openFingerprintSettingsFor(activity, 40827);
            }
            dismiss();
        } else if (id == R.id.button_right) {
            // The right button stores the biometric preference when supported and otherwise opens
            // fingerprint settings. It passes the same value, 40827, as the left button and
            // BiometricDialog.
            if (faceUnlockEnabled) {
                AppLockPreferences.getInstance().setBiometricEnable(true);
            } else {
                SettingsLauncher.openFingerprintSettingsFor(activity, 40827);
            }
            dismiss();
        }
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }
}
