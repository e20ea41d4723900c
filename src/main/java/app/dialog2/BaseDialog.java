/*
 * Base for activity-hosted dialogs built through DialogBuilder. The constructor fills a shared
 * params object (title, plus this class as click and dismiss listener), lets the subclass finish
 * it in configure(), and only then creates the dialog. show() displays it and then sizes the
 * window for the current orientation. Dismissal is passed on to an optional external listener.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.dialog3.DialogBuilder;
import util.DensityUtils;
import util.ScreenUtil;
import app.util.LockDialogs;

public abstract class BaseDialog implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    protected final Activity activity;
    protected final DialogBuilder.DialogParams builder;
    protected final DialogBuilder dialog;
    private DialogInterface.OnDismissListener dismissListener;

    public BaseDialog(Activity activity, String name) {
        this.activity = activity;
        builder = LockDialogs.newActivityDialogBuilder(activity);
        builder.title = name;
        builder.onDismissListener = this;
        builder.onClickListener = this;

        // configure() runs inside this constructor, before any subclass field initializers, so it
        // may only use builder and activity.
        configure();
        // The dialog is created after configure(), so every builder change made there is seen by
        // DialogBuilder.
        dialog = new DialogBuilder(activity, builder);
    }

    public abstract void configure();

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // The guard makes dismiss() safe to call repeatedly or before show().
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getWidthRatio() {
        return 0.9f;
    }

    /**
     * Requires contentView to have been set on builder. Only LinearLayout params are changed, and
     * the top margin is kept.
     */
    protected void resetMargins() {
        ViewGroup.LayoutParams layoutParams = builder.contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            builder.contentView.setLayoutParams(params);
        }
    }

    /**
     * In landscape the width is fixed at 360dp. Otherwise it is the getWidthRatio() share of the
     * screen width (0.9 by default), with gravity from getGravity().
     */
    public void updateWindowSize(Configuration configuration) {
        Window window = dialog.getWindow();
        // Before the dialog has a window there is nothing to size, so the call does nothing.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                attributes.width = DensityUtils.dp2px(activity, 360f);
            } else {
                attributes.width = ScreenUtil.getWidthByRatio(activity, getWidthRatio());
            }
            window.setGravity(getGravity());
            window.setAttributes(attributes);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show() {
        dialog.show();
        // Sizing is applied after show() so the window attributes are set on the displayed dialog.
        updateWindowSize(activity.getResources().getConfiguration());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
