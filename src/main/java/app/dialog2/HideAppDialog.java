/*
 * Asks the user to confirm hiding the app, showing the icon that AppLockUtils returns for a
 * replacement activity name passed in the arguments under "ReplaceActivity". Grant dismisses and,
 * only when the host is a HideAppLockActivity, calls hideAppAndRestart; cancel just dismisses.
 * Outside taps also close it and the background is dimmed.
 */
package app.dialog2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import app.dialog.BaseDialogFragment;
import app.util.AppLockUtils;
import app.res.DrawableUtils;
import app.permission.PermissionDialogs;
import util.DensityUtils;

public class HideAppDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {
    /**
     * Kept only when the fragment has no arguments; with arguments present it is replaced by the
     * stored value, which is null if the key is absent.
     */
    private String replaceActivity = "com.prisario.lock.activity.AppDefaultActivity";

    public static void showDialog(AppCompatActivity activity, String replaceActivity) {
        HideAppDialog fragment = new HideAppDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ReplaceActivity", replaceActivity);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), HideAppDialog.class.getSimpleName());
    }

    @Override // base.BaseDialogFragment
    protected boolean useCustomStyle() {
        return true;
    }

    @Override // base.BaseDialogFragment
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.replaceActivity = getArguments().getString("ReplaceActivity");
        }
        FrameLayout frameLayout = new FrameLayout(this.activity);
        // 24 dp on the sides and bottom and the status-bar height on top keep the content inside
        // the full-size frame clear of the screen edges.
        int padding = DensityUtils.dp2px(this.activity, 24.0f);
        frameLayout.setPadding(padding, PermissionDialogs.getStatusBarHeight(), padding, padding);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // The icon depends on replaceActivity, so the arguments must be read above before this
        // view is filled.
        View content = View.inflate(this.activity, R.layout.dialog_hide_app_lock, null);
        ((AppCompatImageView) content.findViewById(com.google.android.material.R.id.icon)).setImageResource(AppLockUtils.getActivityIconResId(this.replaceActivity));
        content.findViewById(R.id.grant).setOnClickListener(this);
        content.findViewById(R.id.cancel).setOnClickListener(this);
        frameLayout.addView(content);
        return frameLayout;
    }

    @Override // base.BaseDialogFragment
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(this.activity.getResources(), R.drawable.bg_popup_window_2, this.activity.getTheme());
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.grant) {
            // Dismisses before the host check, so the dialog closes whatever the host is.
            dismiss();
            // With any other host activity, grant behaves like cancel.
            if (this.activity instanceof HideAppLockActivity) {
                ((HideAppLockActivity) this.activity).hideAppAndRestart();
            }
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    @Override // base.BaseDialogFragment
    public boolean isDimEnabled() {
        return true;
    }

    @Override // base.BaseDialogFragment
    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}
