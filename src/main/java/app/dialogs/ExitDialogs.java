/*
 * Shows exit prompts whose exit button dismisses the dialog and finishes the activity, while
 * cancel has no handler. The dialog is created rather than shown through DialogBuilder. This lets
 * a WindowFlagController bound to the activity apply flags to its window before show, and react
 * after show and on dismiss. The two prompts differ only in the message text.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.prisario.deepcleanmodel.base.BaseActivity;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.dialog3.DialogBuilder.DialogParams;

import app.window.WindowFlagController;

import app.res.Colors;
import app.res.Strings;

public class ExitDialogs {
	
	/**
	 * Closes every dialog tracked by CommonBaseDialog.
	 */
	public static void dismissDialog() {
		CommonBaseDialog.dismissAll();
	}
	// 退出
	public static void showExitDialog(final Activity act) {
		final DialogParams dialogBuilder = DialogFactory.createDefaultDialogCopy(act);
		dialogBuilder.title = act.getString(Strings.exitTitle);
		dialogBuilder.message = act.getString(Strings.exitMessage);
		dialogBuilder.positiveText = act.getString(Strings.exit);
		dialogBuilder.negativeText = act.getString(Strings.cancel);
		dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				act.finish();
			}
		};
		dialogBuilder.positiveColor = act.getResources().getColor(Colors.exitDialogButton);
		dialogBuilder.negativeColor = act.getResources().getColor(Colors.exitDialogButton);
		// Creating the dialog without showing it gives a window the controller can work on before
		// it appears.
		final Dialog dialog = DialogBuilder.create(act, dialogBuilder);
		// The cast requires act to be a BaseActivity; any other activity throws ClassCastException
		// here.
		final WindowFlagController controller = new WindowFlagController((BaseActivity) act,
							17);
		dialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				controller.onShow(dialog.getWindow());
			}
		};
		// Order matters: flags go on the window before show, onHide runs once the dialog is up,
		// and the dismiss listener calls onShow with the same window.
		controller.applyFlags(dialog.getWindow());
		dialog.show();
		controller.onHide(dialog.getWindow());
	}

	// 确认退出
	public static void showConfirmExitDialog(final Activity act) {
		final DialogParams dialogBuilder = DialogFactory.createDefaultDialogCopy(act);
		dialogBuilder.title = act.getString(Strings.exitTitle);
		dialogBuilder.message = act.getString(Strings.confirmExitMessage);
		dialogBuilder.positiveText = act.getString(Strings.exit);
		dialogBuilder.negativeText = act.getString(Strings.cancel);
		dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				act.finish();
			}
		};
		dialogBuilder.positiveColor = act.getResources().getColor(Colors.exitDialogButton);
		dialogBuilder.negativeColor = act.getResources().getColor(Colors.exitDialogButton);
		// Same create, flag and show sequence as the plain exit prompt.
		final Dialog dialog = DialogBuilder.create(act, dialogBuilder);
		final WindowFlagController controller = new WindowFlagController((BaseActivity) act,
							17);
		dialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				controller.onShow(dialog.getWindow());
			}
		};
		controller.applyFlags(dialog.getWindow());
		dialog.show();
		controller.onHide(dialog.getWindow());
	}
}
