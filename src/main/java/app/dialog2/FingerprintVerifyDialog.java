/*
 * Shows a dialog with a fingerprint icon whose tint reports each verification attempt, and which
 * outside touches do not cancel. A success tints the icon with the theme colour and leaves it; a
 * failure tints it with the error colour and posts resetColorRunnable on the main handler to
 * restore a fixed tint after one second. The cancel button dismisses the dialog and stops
 * FingerprintManager. showDialog does nothing while already showing and otherwise sizes the window
 * to 90% of the screen width after each show.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import fingerprint.FingerprintManager;
import app.system.ActivityUtils;
import util.MainHandler;
import util.ScreenUtil;

public class FingerprintVerifyDialog {
    /**
     * Set by createView during construction; showVerifyResult returns early while it is null.
     */
    private AppCompatImageView icon;
    private final int errorColor;
    private final int themeColor;
    private final AlertDialog dialog;
    private final Context context;
    /**
     * Restores the icon's fixed default tint; a failed attempt posts it and the next result
     * cancels it.
     */
    private final Runnable resetColorRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            icon.setColorFilter(-6710887, PorterDuff.Mode.SRC_IN);
        }
    };

    public FingerprintVerifyDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createView());
        AlertDialog create = builder.create();
        this.dialog = create;
        create.setCanceledOnTouchOutside(false);
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = 17;
            // dimAmount 0.3 gives a light dim behind the dialog.
            attr.dimAmount = 0.3f;
            // The window type changes only when ActivityUtils.needsOverlayWindow says so, with the
            // value chosen by SDK level 26. Otherwise the default dialog type stays.
            if (ActivityUtils.needsOverlayWindow(context)) {
                attr.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2003;
            }
            // Bitwise OR adds this bit while keeping every flag already set on the window.
            attr.flags = 2 | attr.flags;
            window.setAttributes(attr);
        }
        // Both colours are resolved once here, so the values read at construction are used for the
        // dialog's whole life.
        this.themeColor = context.getResources().getColor(R.color.theme_color);
        this.errorColor = context.getResources().getColor(R.color.pu_error_color);
    }

    private View createView() {
        View view = View.inflate(this.context, R.layout.dialog_fingerprint_verification, null);
        icon = (AppCompatImageView) view.findViewById(com.google.android.material.R.id.icon);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                FingerprintVerifyDialog.this.dismissDialog();
                // Cancelling also stops FingerprintManager, which dismissDialog alone does not do.
                FingerprintManager.getInstance().stop();
            }
        });
        return view;
    }

    public void dismissDialog() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return this.dialog.isShowing();
    }

    public void showVerifyResult(boolean success) {
        if (this.icon == null) {
            return;
        }
        // Removing any pending reset first means a success right after a failure is not
        // overwritten a second later, and two failures in a row restart the one-second timer from
        // the latest one.
        MainHandler.getInstance().removeCallbacks(this.resetColorRunnable);
        if (success) {
            this.icon.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_IN);
        } else {
            this.icon.setColorFilter(this.errorColor, PorterDuff.Mode.SRC_IN);
            MainHandler.getInstance().postDelayed(this.resetColorRunnable, 1000L);
        }
    }

    public void updateSize() {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.height = -2;
            // For example a 720-pixel-wide screen gives 720 * 0.9 = 648 pixels, truncated by the
            // int cast.
            attr.width = (int) (ScreenUtil.getScreenWidth(this.context) * 0.9f);
            window.setAttributes(attr);
        }
    }

    public void showDialog() {
        // Returning early avoids showing twice; otherwise updateSize follows every show.
        if (isDialogShowing()) {
            return;
        }
        this.dialog.show();
        updateSize();
    }
}
