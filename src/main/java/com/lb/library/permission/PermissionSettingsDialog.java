package com.lb.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.DialogBuilder;

/**
 * Dialog shown after a permission was denied for good: its positive button opens the app's
 * system settings page (request code = the denied request), unless a callback shows the dialog
 * its own way.
 */
public class PermissionSettingsDialog {

    /** Shows the dialog in place of the default one. */
    public interface Callback {
        void show();
    }

    private final Activity activity;
    private final DialogBuilder.DialogParams params;
    private final Callback callback;
    private final int requestCode;

    private PermissionSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.params = builder.params;
        this.callback = builder.callback;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        if (callback != null) {
            callback.show();
            return;
        }
        if (params.positiveText == null) {
            params.positiveText = activity.getString(R.string.settings);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(R.string.cancel);
        }
        if (params.positiveListener == null) {
            params.positiveListener = (dialog, which) -> {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            };
        }
        DialogBuilder.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private DialogBuilder.DialogParams params = new DialogBuilder.DialogParams();
        private Callback callback;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(DialogBuilder.DialogParams params) {
            this.params = params;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
