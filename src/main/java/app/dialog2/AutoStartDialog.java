/*
 * Wraps a CommonBaseDialog that asks the user to confirm auto-start. Both buttons are wired in the
 * constructor: yes goes straight to the caller's listener, and no goes through this class's
 * onClick. A WindowFlagController is given the dialog's window three times: applyFlags at
 * construction, onHide right after show(), and onShow from the dismiss listener.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.menu.ui.BasicMenuStyle;
import app.util.LockDialogs;
import app.window.WindowFlagController;

import com.prisario.lock.activity.base.BaseLockActivity;

public class AutoStartDialog implements View.OnClickListener {

    private final CommonBaseDialog dialog;
    private final View.OnClickListener confirmListener;
    private final WindowFlagController windowHelper;

    public AutoStartDialog(BaseLockActivity activity, View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        // The dialog is built as cancelable, so back or outside taps can close it without either
        // button.
        DialogBuilder.DialogParams builder = LockDialogs.newDialogBuilderWith(activity, new BasicMenuStyle(activity).setCancelable(true));
        builder.contentView = View.inflate(activity, R.layout.dialog_auto_start_confirm, null);
        View no = builder.contentView.findViewById(R.id.no);
        no.setOnClickListener(this);
        View yes = builder.contentView.findViewById(R.id.yes);
        // The confirm button gets the caller's listener directly, not this class.
        yes.setOnClickListener(confirmListener);

        dialog = DialogBuilder.createDialog(activity, builder);

        windowHelper = new WindowFlagController(activity, Gravity.CENTER);
        // The dismiss listener passes the dialog's window to windowHelper.onShow, the counterpart
        // of the onHide call in show().
        builder.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                windowHelper.onShow(AutoStartDialog.this.dialog.getWindow());
            }
        };
        // Flags are applied once, before the dialog is ever shown.
        windowHelper.applyFlags(dialog.getWindow());
    }

    public void show() {
        dialog.show();
        // onHide runs after show() so the call reaches the window of a dialog that is now on
        // screen.
        windowHelper.onHide(dialog.getWindow());
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked view unchanged; a null listener makes the click do nothing.
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
    }
}
