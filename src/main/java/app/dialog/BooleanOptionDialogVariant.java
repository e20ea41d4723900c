/*
 * Keeps the boolean option dialog's behavior but draws it on the theme's popup background instead
 * of the dialog background, and reports a custom layout to the base dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import theme.ThemeManager;

public class BooleanOptionDialogVariant extends BooleanOptionDialog {

    public BooleanOptionDialogVariant(Context context, int optionType, BooleanOptionListener listener) {
        super(context, optionType, listener);
    }

    @Override
    protected Drawable createBackground() {
        return DialogResources.getPopupBackground(ThemeManager.getInstance().getColorTheme().getStyle());
    }


    @Override
    protected boolean isCustomLayout() {
        return true;
    }
}
