/*
 * A bottom-anchored, full-width dialog fragment that shows a reminder about new apps with a single
 * confirm button. Confirming stores true under "save_new_app_lock" and closes the fragment, and
 * the dismissal reaches the listener given to show. The fragment is added under this class's
 * simple name.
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

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.util.AppLockPreferences;
import app.res.DrawableUtils;
import util.DensityUtils;
import app.dialog.BaseDialogFragment;
import app.permission.PermissionDialogs;

public class NewAppAlertFragment extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    public static void show(AppCompatActivity activity, DialogInterface.OnDismissListener callback) {
        NewAppAlertFragment dialog = new NewAppAlertFragment();
        dialog.setOnDismissListener(callback);
        // An empty Bundle gives the fragment arguments, though this class reads none of them.
        dialog.setArguments(new Bundle());
        dialog.show(activity.getSupportFragmentManager(), NewAppAlertFragment.class.getSimpleName());
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(this.activity);
        // Adds 24 dp of padding on the left, right and bottom; the top uses the shared padding
        // from PermissionDialogs.
        int padding = DensityUtils.dp2px(this.activity, 24.0f);
        layout.setPadding(padding, PermissionDialogs.getTopPadding(), padding, padding);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View view = View.inflate(this.activity, R.layout.dialog_new_app_alter_remind, null);
        View sureBt = view.findViewById(R.id.dialog_sure_bt);
        sureBt.setOnClickListener(this);
        layout.addView(view);
        return layout;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2,
                activity.getTheme());
    }

    @Override
    public void onClick(View v) {
        // The confirm button is the only view registered with this listener.
        if (v.getId() == R.id.dialog_sure_bt) {
            // Turns on the new-app lock offer, the same preference that the add-lock dialog's
            // switch writes.
            AppLockPreferences.getInstance().putBoolean("save_new_app_lock", true);
            dismiss();
        }
    }

    @Override
    public boolean isBottomGravity() {
        return true;
    }
}
