/*
 * Shows a hint dialog until the user turns it off. It is skipped when ProManager reports the hint
 * disabled, and pressing OK with the layout's select box checked stores that disabled flag, so
 * later calls return early.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.prisario.deepcleanmodel.view.SelectBox;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.dialog3.DialogBuilder.DialogParams;

import app.menu.ui.BasicMenuStyle;

import app.helper.ProManager;

import app.res.Drawables;
import app.res.Layouts;
import app.res.Strings;
import app.res.ViewIds;

public class HintDialogs {
    public static void dismissDialog() {
        CommonBaseDialog.dismissAll();
    }

    private static View inflateHintView(Activity act) {
        return act.getLayoutInflater().inflate(Layouts.hintDialog, null);
    }

    public static void showHintDialog(Activity act) {
        if (ProManager.getInstance().isHintDisabled()) return;
        DialogParams dialogBuilder = DialogFactory.createScaledDialogBuilder(act, new BasicMenuStyle(act).setDialogTheme(true));
        dialogBuilder.contentView = inflateHintView(act);
        // The layout must contain a SelectBox with this id; otherwise the next call throws.
        final SelectBox selectBox = (SelectBox) dialogBuilder.contentView.findViewById(ViewIds.selectBox);
        selectBox.setImageResource(Drawables.selectBox);
        dialogBuilder.positiveText = act.getResources().getString(Strings.ok);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the box after dismissing; an unchecked box leaves the setting as it was,
                // so the hint shows again next time.
                dismissDialog();
                if (selectBox.isSelected()) {
                    ProManager.getInstance().setHintDisabled(true);
                }
            }
        };
        DialogBuilder.show(act, dialogBuilder);
    }
}
