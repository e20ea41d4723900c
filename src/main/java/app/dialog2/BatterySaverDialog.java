/*
 * Battery-saver prompt built as a CommonBaseDialog with edge-to-edge margins and a Cancel/Allow
 * button row. All button and link clicks come to onClick: "more" opens BatterySaverDialog2 with
 * the same confirm listener, Allow forwards to that listener, and Cancel closes every
 * CommonBaseDialog. As in AutoStartDialog, a WindowFlagController is applied at construction, told
 * onHide after show(), and given the window again on dismiss.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import app.util.LockDialogs;
import app.window.WindowFlagController;

import com.prisario.lock.activity.base.BaseLockActivity;

public class BatterySaverDialog implements View.OnClickListener {

    private final CommonBaseDialog dialog;
    private final Activity activity;
    private final View.OnClickListener confirmListener;

    private final WindowFlagController windowHelper;

    public BatterySaverDialog(Activity activity, View.OnClickListener confirmListener) {
        this.activity = activity;
        this.confirmListener = confirmListener;

        DialogBuilder.DialogParams builder = LockDialogs.newDialogBuilder(activity);
        // Zero left, right and bottom margins let the content span the dialog's width and sit on
        // its bottom edge.
        builder.marginLeft = 0;
        builder.marginRight = 0;
        builder.marginBottom = 0;
        builder.contentView = View.inflate(activity, R.layout.dialog_battery_saver, null);
        MenuItemOptions menuItemOptions = new MenuItemOptions().setLayoutRes(R.layout.layout_dialog_button_lr).setFirstTextRes(R.string.cancel).setSecondTextRes(R.string.allow);
        // Passes this as the listener, so both bound buttons arrive in onClick below.
        MenuItemBinder.bindItem(activity, builder.contentView, menuItemOptions, this);

        TextView more = builder.contentView.findViewById(R.id.more);
        // OR-ing the underline flag keeps the TextView's existing paint flags.
        more.setPaintFlags(more.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        more.setOnClickListener(this);

        dialog = DialogBuilder.createDialog(activity, builder);


        // The activity must be a BaseLockActivity; any other Activity throws ClassCastException
        // here.
        windowHelper = new WindowFlagController((BaseLockActivity) activity, Gravity.CENTER);
        builder.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                windowHelper.onShow(BatterySaverDialog.this.dialog.getWindow());
            }
        };
        windowHelper.applyFlags(dialog.getWindow());
    }

    public void show() {
        dialog.show();
        windowHelper.onHide(dialog.getWindow());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more) {
            // The follow-up dialog gets the same confirmListener, so allowing from there reaches
            // the same caller.
            BatterySaverDialog2 dialog2 = new BatterySaverDialog2(activity, confirmListener);
            dialog2.show();
        } else if (id == R.id.dialog_bottom_button_confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else if (id == R.id.dialog_bottom_button_cancel) {
            // Closes all open CommonBaseDialogs, not just this one, which also covers a
            // BatterySaverDialog2 opened from "more".
            CommonBaseDialog.dismissAll();
        }
    }
}
