/*
 * Prompt dialog with a fixed title and message taken from string resources. The positive button
 * closes it and then forwards the click to an optional listener. The second button's label reuses
 * the title string.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import ui.base.BaseBottomDialog;

public class InfoDialog extends BaseBottomDialog {
    private final View.OnClickListener clickListener;

    public InfoDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.dialogPrompt, null);
        MenuItemOptions style = new DialogButtonStyle(context).setSecondTextRes(StringIds.infoTitle);
        MenuItemBinder.bindItem(context, content, style, this);
        ((TextView) content.findViewById(ResourceIds.dialogTitle)).setText(StringIds.infoTitle);
        ((TextView) content.findViewById(ResourceIds.dialogMessage)).setText(context.getString(StringIds.infoMessage));
        return content;
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs for every button; only the positive button closes the
        // dialog and notifies the listener here.
        super.onClick(v);
        if (v.getId() == ResourceIds.buttonPositive) {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }
}
