/*
 * Fragment form of the camera permission prompt. It uses the same layout and the same
 * cancel/continue handling as CameraPermissionDialog, but with the top-to-bottom button layout and
 * the popup background drawable. It closes only itself with dismiss(). open() shows a new instance
 * with an empty argument bundle, tagged with the class's simple name.
 */
package app.dialog2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.dialog.BaseDialogFragment;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.permission.PermissionRequester;
import app.res.DrawableUtils;

public class CameraPermissionFullDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    public static void open(AppCompatActivity activity) {
        CameraPermissionFullDialog f = new CameraPermissionFullDialog();
        f.setArguments(new Bundle());
        f.show(activity.getSupportFragmentManager(), CameraPermissionFullDialog.class.getSimpleName());
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View customView = View.inflate(activity, R.layout.dialog_camera_permission, null);
        MenuItemOptions stringOptions = new MenuItemOptions()
                .setLayoutRes(R.layout.layout_dialog_button_tb)
                .setFirstTextRes(R.string.cancel)
                .setSecondTextRes(R.string.continue_string);
        MenuItemBinder.bindItem(activity, customView, stringOptions, this);
        // This listener is set after bindItem, so the camera area and both bound buttons all end
        // up in this onClick.
        customView.findViewById(R.id.camera_layout).setOnClickListener(this);
        return customView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_bottom_button_cancel) {
            dismiss();
            return;
        }
        // The camera area and the confirm button behave the same: close this fragment, then
        // request the camera permission using the fragment's activity.
        if (id == R.id.camera_layout || id == R.id.dialog_bottom_button_confirm) {
            dismiss();
            PermissionRequester.requestCamera(activity);
        }
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }
}
