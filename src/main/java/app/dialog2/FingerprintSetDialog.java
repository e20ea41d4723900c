/*
 * Guides the user through turning on fingerprint unlock with two marks: one mirrors
 * FingerprintManager.isEnabled and one the user toggles. The confirm button's label and action
 * depend on both marks: it opens system fingerprint settings, ticks the second mark, or closes
 * every CommonBaseDialog. On dismiss with both marks set it stores save_fingerprint_model as true,
 * notifies the optional listener and calls the window-flag helper's onShow on the activity window.
 * refreshState is public so the fingerprint state can be read again while the dialog exists.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import fingerprint.FingerprintManager;
import app.util.AppLockPreferences;
import app.util.LockDialogs;
import app.util.SettingsLauncher;
import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.window.WindowFlagController;

public class FingerprintSetDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final AppCompatActivity activity;
    private final AppCompatImageView permissionIcon, entryFingerprintCb, openFingerprintCb;
    private final TextView confirmText;
    private final CommonBaseDialog dialog;
    private final WindowFlagController dialogHelper;
    private DialogInterface.OnDismissListener dismissListener;

    public FingerprintSetDialog(AppCompatActivity activity) {
        this.activity = activity;
        DialogBuilder.DialogParams params = LockDialogs.newDialogBuilder(activity);
        View content = View.inflate(activity, R.layout.dialog_set_fingerprint, null);
        content.findViewById(R.id.entry_fingerprint_layout).setOnClickListener(this);
        content.findViewById(R.id.open_fingerprint_layout).setOnClickListener(this);
        permissionIcon = content.findViewById(R.id.permission_icon);
        entryFingerprintCb = content.findViewById(R.id.entry_fingerprint_cb);
        openFingerprintCb = content.findViewById(R.id.open_fingerprint_cb);
        confirmText = content.findViewById(R.id.open_fingerprint_bt);
        confirmText.setOnClickListener(this);
        params.contentView = content;
        params.dismissListener = this;
        dialog = DialogBuilder.build(activity, params);
        // The cast requires the activity to be a BaseLockActivity; any other AppCompatActivity
        // throws ClassCastException here.
        dialogHelper = new WindowFlagController((BaseLockActivity) activity, Gravity.CENTER);
        dialogHelper.applyFlags(dialog.getWindow());
        // Reads the current fingerprint state and sets the button label before the dialog is first
        // shown.
        refreshState();
    }

    public void refreshState() {
        permissionIcon.setSelected(FingerprintManager.getInstance().isEnabled());
        entryFingerprintCb.setSelected(FingerprintManager.getInstance().isEnabled());
        updateButtonText();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void updateButtonText() {
        // The label reads ok only when both marks are selected; every other combination shows the
        // permission-set text.
        if (entryFingerprintCb.isSelected() && openFingerprintCb.isSelected()) {
            confirmText.setText(R.string.ok);
        } else {
            confirmText.setText(R.string.dialog_permission_set);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void showDialog() {
        dialog.show();
        // onHide is applied to the dialog window right after show, and is paired with onShow on
        // the activity window in onDismiss.
        dialogHelper.onHide(dialog.getWindow());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.entry_fingerprint_layout) {
            // When fingerprint is already enabled this row does nothing; otherwise it opens system
            // fingerprint settings.
            if (FingerprintManager.getInstance().isEnabled()) return;
            SettingsLauncher.openFingerprintSettings(activity);
        } else if (id == R.id.open_fingerprint_layout) {
            // Toggles the user's mark and refreshes the label so the button stays in step with
            // both marks.
            openFingerprintCb.setSelected(!openFingerprintCb.isSelected());
            updateButtonText();
        } else if (id == R.id.open_fingerprint_bt) {
            // Each tap handles the first missing piece in order: settings while the first mark is
            // unset, then ticking the second mark, and only when both are set does it close
            // dialogs.
            if (!entryFingerprintCb.isSelected()) {
                SettingsLauncher.openFingerprintSettings(activity);
            } else if (!openFingerprintCb.isSelected()) {
                openFingerprintCb.setSelected(true);
                updateButtonText();
            } else {
                // Closes all CommonBaseDialog instances through the static dismissAll rather than
                // only this one.
                CommonBaseDialog.dismissAll();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing with either mark unset stores nothing and skips both the listener and onShow.
        if (entryFingerprintCb.isSelected() && openFingerprintCb.isSelected()) {
            AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
            if (dismissListener != null) dismissListener.onDismiss(dialog);
            dialogHelper.onShow(activity.getWindow());
        }
    }
}
