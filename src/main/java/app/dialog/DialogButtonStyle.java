package app.dialog;

import android.content.Context;

import app.ids.StringIds;
import app.menu.ui.MenuItemOptions;
import app.ids.LayoutIds2;
import app.util.PackageVariant;

public class DialogButtonStyle extends MenuItemOptions {

    public DialogButtonStyle(Context context) {
        // Package variant 2 uses the alternate button layout; all other variants use the default.
        layoutRes = PackageVariant.getPackageVariant(context) == 2 ?
                LayoutIds2.dialogButtonsAlt : LayoutIds2.dialogButtons;
        firstTextRes = StringIds.buttonFirstText;
        secondTextRes = StringIds.buttonSecondText;
    }
}
