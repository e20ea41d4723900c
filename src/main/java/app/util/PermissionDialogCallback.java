package app.util;

import android.app.Activity;

import com.lb.library.permission.PermissionSettingsDialog;

import app.dialog3.DialogBuilder;

/**
 * Shows ready-made dialog params as they are (their positive button does its own thing).
 */
public class PermissionDialogCallback implements PermissionSettingsDialog.Callback {
    private final Activity activity;
    private final DialogBuilder.DialogParams params;

    public PermissionDialogCallback(Activity activity, DialogBuilder.DialogParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void show() {
        DialogBuilder.show(activity, params);
    }
}
