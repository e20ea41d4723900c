/*
 * Shows the base permission helper inside a full-width dialog fragment anchored to the bottom of
 * the screen. The static show method puts the outside-tap flag into the arguments and adds the
 * fragment under this class's simple name, which findFragment searches for. onCreateContentView
 * reads the flag back, creates the helper and wraps its view in a padded frame. The fragment
 * dismisses itself when the helper reports completion.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.util.PermissionDialog;
import app.res.DrawableUtils;
import app.dialog.BaseDialogFragment;
import app.permission.PermissionDialogs;

public class LockDialogFragment extends BaseDialogFragment<BaseLockActivity> {

    protected PermissionDialog helper;
    protected boolean canceledOnTouchOutside;

    public static Fragment findFragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(LockDialogFragment.class.getSimpleName());
    }

    public static void show(final AppCompatActivity activity, DialogInterface.OnDismissListener callback,
            boolean canceledOnTouchOutside) {
        LockDialogFragment dialog = new LockDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCanceledOnTouchOutside", canceledOnTouchOutside);
        dialog.setArguments(bundle);
        if (null != callback) {
            dialog.setOnDismissListener(callback);
        }
        dialog.show(activity.getSupportFragmentManager(), LockDialogFragment.class.getSimpleName());
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments give false, which leaves the dialog non-cancelable.
        this.canceledOnTouchOutside = getArguments() != null && getArguments().getBoolean("isCanceledOnTouchOutside");
        FrameLayout layout = new FrameLayout(activity);
        // The top padding comes from PermissionDialogs, and -1 for both sizes means MATCH_PARENT.
        layout.setPadding(0, PermissionDialogs.getTopPadding(), 0, 0);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // The helper is created only after the flag is read, because createHelper passes
        // isCanceledOnTouchOutside to it.
        this.helper = createHelper(activity);
        this.helper.setListener(new PermissionDialog.PermissionCallback() {
            @Override
            public void onComplete() {
                LockDialogFragment.this.dismiss();
            }
        });
        this.helper.updateViews();
        layout.addView(this.helper.getView());
        // The same flag also decides whether the back key cancels the fragment.
        setCancelable(isCanceledOnTouchOutside());
        return layout;
    }

    protected PermissionDialog createHelper(BaseLockActivity activity) {
        return new PermissionDialog(activity, isCanceledOnTouchOutside());
    }

    public void refreshStates() {
        // helper is set in onCreateContentView, so this call works only once the content view
        // exists.
        this.helper.refreshStates();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2,
                activity.getTheme());
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return this.canceledOnTouchOutside;
    }

    @Override
    public boolean isBottomGravity() {
        return true;
    }
}
