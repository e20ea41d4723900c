/*
 * Bottom-anchored prompt that explains camera access. On continue, or a tap on the camera area, it
 * dismisses all dialogs through CommonBaseDialog and then asks PermissionRequester for the camera
 * permission. The builder params are kept in a field so that adjustMargins() can reach the content
 * view after DialogBuilder.build has run.
 */
package app.dialog2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.permission.PermissionRequester;
import app.util.LockDialogs;

public class CameraPermissionDialog implements View.OnClickListener {

    private final CommonBaseDialog dialog;
    private final AppCompatActivity activity;
    /**
     * Kept after construction because adjustMargins() reads contentView from it.
     */
    private final DialogBuilder.DialogParams builder;

    public CameraPermissionDialog(AppCompatActivity activity) {
        this.activity = activity;
        builder = LockDialogs.newDialogBuilder(activity);
        View customView = View.inflate(activity, R.layout.dialog_camera_permission, null);
        // The whole camera area acts the same as the continue button; both are routed to onClick.
        customView.findViewById(R.id.camera_layout).setOnClickListener(this);
        // The top margin and the side and bottom margins are zeroed so the content sits flush with
        // the dialog edges.
        builder.contentTopMargin = 0;
        builder.marginLeft = 0;
        builder.marginRight = 0;
        builder.marginBottom = 0;
        builder.contentView = customView;
        MenuItemOptions stringOptions = new MenuItemOptions()
                .setLayoutRes(R.layout.layout_dialog_button_lr)
                .setFirstTextRes(R.string.cancel)
                .setSecondTextRes(R.string.continue_string);
        MenuItemBinder.bindItem(activity, builder.contentView, stringOptions, this);
        dialog = DialogBuilder.build(activity, builder);
        // Runs after build because a view inflated with a null root has no layout params. Only
        // once a parent has given it params does the instanceof check below pass.
        adjustMargins();
    }

    /**
     * Only LinearLayout params are changed. Any other parent type, or null params, leaves the
     * margins unchanged. setLayoutParams is called again so the view applies the edited margins.
     */
    public void adjustMargins() {
        ViewGroup.LayoutParams lp = builder.contentView.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            builder.contentView.setLayoutParams(layoutParams);
        }
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel returns early, so the permission request below is reached only from the camera
        // area or the confirm button.
        if (id == R.id.dialog_bottom_button_cancel) {
            CommonBaseDialog.dismissAll();
            return;
        }
        if (id == R.id.camera_layout || id == R.id.dialog_bottom_button_confirm) {
            CommonBaseDialog.dismissAll();
            PermissionRequester.requestCamera(activity);
        }
    }
}
