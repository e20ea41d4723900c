/*
 * Builds DialogParams for the app's dialogs by asking PermissionDialogs for a base set. That set
 * is styled through a BasicMenuStyle subclass whose focused look uses grey text, the dialogTitle
 * colour and the dialogButton drawable for both normal and pressed states. Each builder then sets
 * the dialog icon, makes the dialog cancelable and gives the positive button a darker colour than
 * the negative one.
 */
package app.dialogs;

import android.content.Context;

import app.dialog3.DialogBuilder;

import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;

import app.permission.PermissionDialogs;

import app.res.Colors;
import app.res.Drawables;

public class DialogFactory {
	/**
	 * Builds the same params as createDefaultDialogBuilder from the same inputs.
	 */
	public static DialogBuilder.DialogParams createDialogBuilder(Context context, MenuStyle menuStyle) {
		DialogBuilder.DialogParams dialogBuilder = PermissionDialogs.createDialogParams(context,
				new BasicMenuStyle(menuStyle) {
					@Override
					public void applyFocused(Context context, DialogBuilder.DialogParams dialogBuilder) {
						dialogBuilder.textColor = 0xFF999999;
						dialogBuilder.titleColor = context.getResources().getColor(Colors.dialogTitle);
						// Normal and pressed states share one drawable, so a pressed button looks
						// like an idle one unless the drawable itself reacts to state.
						dialogBuilder.normalDrawable = context.getResources().getDrawable(Drawables.dialogButton);
						dialogBuilder.pressedDrawable = context.getResources().getDrawable(Drawables.dialogButton);
					}
				});
		dialogBuilder.icon = context.getResources().getDrawable(Drawables.dialogIcon);
		dialogBuilder.cancelable = true;
		// Both colours are black; the positive one is more opaque than the negative one.
		dialogBuilder.positiveColor = 0xDB000000;
		dialogBuilder.negativeColor = 0x8A000000;
		return dialogBuilder;
	}

    public  static DialogBuilder.DialogParams createDefaultDialogBuilder(Context context, MenuStyle menuStyle) {
		DialogBuilder.DialogParams dialogBuilder = PermissionDialogs.createDialogParams(context,
				new BasicMenuStyle(menuStyle) {
					@Override
					public void applyFocused(Context context, DialogBuilder.DialogParams dialogBuilder) {
						dialogBuilder.textColor = 0xFF999999;
						dialogBuilder.titleColor = context.getResources().getColor(Colors.dialogTitle);
						dialogBuilder.normalDrawable = context.getResources().getDrawable(Drawables.dialogButton);
						dialogBuilder.pressedDrawable = context.getResources().getDrawable(Drawables.dialogButton);
					}
				});
		dialogBuilder.icon = context.getResources().getDrawable(Drawables.dialogIcon);
		dialogBuilder.cancelable = true;
		dialogBuilder.positiveColor = 0xDB000000;
		dialogBuilder.negativeColor = 0x8A000000;
		return dialogBuilder;
	}

	/**
	 * createDefaultDialog and createDefaultDialogCopy both give alert-themed dialog params through
	 * createDialogBuilder.
	 */
	public static DialogBuilder.DialogParams createDefaultDialog(Context context) {
		return createDialogBuilder(context, new BasicMenuStyle(context).setDialogTheme(true).setAlertTheme(true));
	}

	public static DialogBuilder.DialogParams createDefaultDialogCopy(Context context) {
		return createDialogBuilder(context, new BasicMenuStyle(context).setDialogTheme(true).setAlertTheme(true));
	}

	public static DialogBuilder.DialogParams createScaledDialogBuilder(Context context, MenuStyle menuStyle) {
		DialogBuilder.DialogParams dialogBuilder = createDefaultDialogBuilder(context, menuStyle);
		// Only the 0.7 dim is new here; the icon repeats what createDefaultDialogBuilder already
		// set.
		dialogBuilder.dimAmount = 0.7f;
		dialogBuilder.icon = context.getResources().getDrawable(Drawables.dialogIcon);
		return dialogBuilder;
	}

}
