package app.dialog;

import android.content.Context;

import app.ids.StringIds;
import app.menu.ui.MenuItemOptions;
import app.ids.LayoutIds2;
import screen.ScreenTypes;

public class DialogButtonStyle extends MenuItemOptions {

    public DialogButtonStyle(Context context) {
        // Screen type 2 uses the alternate button layout; all other types use the default.
        layoutRes = ScreenTypes.getType(context) == 2 ?
                LayoutIds2.dialogButtonsAlt : LayoutIds2.dialogButtons;
        firstTextRes = StringIds.buttonFirstText;
        secondTextRes = StringIds.buttonSecondText;
    }
}
