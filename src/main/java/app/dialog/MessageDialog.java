/*
 * Message dialog with an optional title and text, built through a chain of constructors that fill
 * missing arguments with null and false. The positive button closes it and then calls the optional
 * listener. Passing showCloseButton as true hides the first button.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import ui.base.BaseBottomDialog;

public class MessageDialog extends BaseBottomDialog {
    private final View.OnClickListener clickListener;
    private final String title;
    private final String message;
    private final boolean showCloseButton;

    public MessageDialog(Context context, View.OnClickListener onClickListener) {
        // With no message, the layout's own text stays in place, because empty text is never
        // written.
        this(context, null, onClickListener);
    }

    public MessageDialog(Context context, String message, View.OnClickListener onClickListener) {
        this(context, null, message, onClickListener);
    }

    public MessageDialog(Context context, String title, String message, View.OnClickListener onClickListener) {
        this(context, title, message, false, onClickListener);
    }

    public MessageDialog(Context context, String title, String message, boolean showCloseButton, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
        this.title = title;
        this.message = message;
        this.showCloseButton = showCloseButton;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.dialogMessage, null);
        // Showing the close button hides the first button, leaving the second button alone.
        MenuItemOptions style = new DialogButtonStyle(context).setFirstVisible(!showCloseButton);
        MenuItemBinder.bindItem(context, content, style, this);
        // A null or empty title keeps the layout's default title text rather than blanking it.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) content.findViewById(ResourceIds.dialogTitle)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) content.findViewById(ResourceIds.dialogMessage)).setText(message);
        }

        return content;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceIds.buttonPositive) {
            // Closes the dialog before the listener runs; a null listener is skipped.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }
}
