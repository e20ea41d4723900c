/*
 * Wraps a permission helper view in a dialog owned by a lock activity and keeps the window flags
 * in step with the dialog's visibility. The constructor creates the helper first, because its view
 * becomes the dialog content, then builds the dialog and a WindowFlagController. Showing calls
 * onHide on the controller, and dismissing calls onShow after any external dismiss listener has
 * run. When the helper reports completion, the dialog closes itself. Subclasses swap the helper
 * through createHelper, which runs inside this constructor.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.util.LockDialogs;
import app.util.PermissionDialog;
import app.window.WindowFlagController;
import util.ScreenUtil;
import app.res.DrawableUtils;

public class LockDialog {

    protected final BaseLockActivity activity;
    protected DialogBuilder.DialogParams builder;
    protected CommonBaseDialog dialog;
    protected final PermissionDialog helper;
    protected DialogInterface.OnDismissListener dismissListener;
    protected WindowFlagController windowHelper;

    public LockDialog(BaseLockActivity activity) {
        this.activity = activity;
        helper = createHelper(activity);
        // Content padding is zeroed on the left, right and bottom so the helper view reaches the
        // dialog's edges.
        builder = LockDialogs.newDialogBuilder(activity);
        builder.contentPaddingLeft = 0;
        builder.contentPaddingRight = 0;
        builder.contentPaddingBottom = 0;
        builder.background = DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window, activity.getTheme());
        // The same flag governs both outside taps and the back key.
        builder.canceledOnTouchOutside = isCancelable();
        builder.cancelable = isCancelable();
        builder.contentView = helper.getView();
        dialog = DialogBuilder.createDialog(activity, builder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != dismissListener) {
                    dismissListener.onDismiss(dialog);
                }
                // windowHelper is assigned after this listener is set, but the listener only runs
                // on dismissal, when the field already holds the controller.
                windowHelper.onShow(LockDialog.this.dialog.getWindow());
            }
        });
        windowHelper = new WindowFlagController(activity, getGravity());
        helper.setListener(new PermissionDialog.PermissionCallback() {
            @Override
            public void onComplete() {
                dismissIfShowing();
            }
        });
        initHelper();
        // The flags are applied as soon as the dialog exists, so they are in place before the
        // first show.
        windowHelper.applyFlags(dialog.getWindow());
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean canShow() {
        // True only when the helper reports that usage, overlay and background-start permissions
        // are all granted.
        return helper.hasUsagePermission() && helper.hasOverlayPermission() && helper.hasBackgroundStartPermission();
    }

    protected PermissionDialog createHelper(BaseLockActivity activity) {
        return new PermissionDialog(activity, isCancelable());
    }

    public void dismissIfShowing() {
        // Does nothing once the activity is destroyed.
        if (activity.isDestroyed()) {
            return;
        }
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    protected void initHelper() {
        helper.updateViews();
    }

    public boolean isShowing() {
        Dialog current = dialog;
        return current != null && current.isShowing();
    }

    public void updateWidth() {
        if (activity.isDestroyed()) {
            return;
        }
        Dialog current = dialog;
        if (current != null) {
            Window window = current.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Sets the width to 90% of the screen, e.g. 1080 px gives 972 px.
                params.width = (int) (ScreenUtil.getScreenWidth(activity) * 0.9f);
                window.setAttributes(params);
            }
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void onResume() {
        // On API 29 and lower the window flags are applied again on each resume; the helper's
        // states are refreshed on every release.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            windowHelper.applyFlags(dialog.getWindow());
        }
        helper.refreshStates();
    }

    public void show() {
        if (dialog == null || activity.isDestroyed()) {
            return;
        }
        dialog.show();
        // The width is set after show, and then the controller's onHide runs for the shown window.
        updateWidth();
        windowHelper.onHide(dialog.getWindow());
    }
}
