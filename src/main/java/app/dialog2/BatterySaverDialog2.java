/*
 * Builds a bottom-anchored dialog around the battery-saver layout and binds a cancel/allow button
 * row to it through MenuItemBinder, with this object as the click target. The caller's listener
 * runs only for the confirm button, and confirm does not close the dialog here, so closing is up
 * to that listener. Both cancel ids close the dialog directly.
 */
package app.dialog2;

import android.app.Activity;
import android.view.View;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.util.LockDialogs;

public class BatterySaverDialog2 implements View.OnClickListener {

    private final CommonBaseDialog dialog;
    private final View.OnClickListener onClickListener;

    public BatterySaverDialog2(Activity activity, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        // Zeroing the left, right and bottom margins lets the content span the full width at the
        // bottom edge; all other settings keep the LockDialogs defaults.
        DialogBuilder.DialogParams dialogParams = LockDialogs.newDialogBuilder(activity);
        dialogParams.marginLeft = 0;
        dialogParams.marginRight = 0;
        dialogParams.marginBottom = 0;

        dialogParams.contentView = View.inflate(activity, R.layout.dialog_battery_saver_more, null);
        MenuItemOptions stringOptions = new MenuItemOptions()
                .setLayoutRes(R.layout.layout_dialog_button_lr)
                .setFirstTextRes(R.string.cancel)
                .setSecondTextRes(R.string.allow);
        MenuItemBinder.bindItem(activity, dialogParams.contentView, stringOptions, this);

        dialog = DialogBuilder.build(activity, dialogParams);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent. An id equal to R.id.cancel dismisses and then falls into
        // the second chain, which does nothing for it. A null listener makes confirm a no-op.
        int id = v.getId();
        if (id == R.id.cancel) {
            dialog.dismiss();
        }
        if (id == R.id.dialog_bottom_button_confirm) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        } else if (id == R.id.dialog_bottom_button_cancel) {
            dialog.dismiss();
        }
    }
}
