/*
 * Shows a bottom-anchored dialog with two exclusive choices, on and off, for one boolean setting
 * held by a BooleanOptionListener. createContentView reads the listener's value into enabled and
 * marks the matching icon. Clicks on either row only change enabled and repaint the icons. OK
 * writes enabled back through setEnabled only when it differs from the listener's value, and both
 * OK and cancel dismiss.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.MenuItemBinder;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;

public class BooleanOptionDialog extends BaseBottomDialog {
    private ImageView trueIcon;
    private ImageView falseIcon;
    /**
     * Chooses which pair of string resources labels the two rows; 1 and 2 pick specific pairs and
     * every other value falls through to the default pair.
     */
    private final int optionType;
    /**
     * Pending choice while the dialog is open; the listener only sees it at OK.
     */
    private boolean enabled;
    private final BooleanOptionListener listener;

    public BooleanOptionDialog(Context context, int optionType, BooleanOptionListener listener) {
        super(context);
        this.optionType = optionType;
        this.listener = listener;
    }

    @Override
    protected Drawable createBackground() {
        return DialogResources.getDialogBackground(ThemeManager.getInstance().getColorTheme().getStyle());
    }

    @Override
    protected boolean isBottomGravity() {
        return true;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds2.dialog_boolean_option_layout, null);
        // Applies the dialog button style to the inflated view, passing this dialog as the click
        // handler.
        MenuItemBinder.bindItem(context, view, new DialogButtonStyle(context), this);
        view.findViewById(ResourceIds.option_true_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.option_false_layout).setOnClickListener(this);

        trueIcon = view.findViewById(ResourceIds.option_true_icon);
        falseIcon = view.findViewById(ResourceIds.option_false_icon);
        TextView titleText = view.findViewById(ResourceIds.option_true_text);
        TextView descText = view.findViewById(ResourceIds.option_false_text);
        if (optionType == 1) {
            titleText.setText(context.getString(StringIds.picture_in_picture_enable));
            descText.setText(context.getString(StringIds.picture_in_picture_desc));
        } else if (optionType == 2) {
            titleText.setText(context.getString(StringIds.pip_play));
            descText.setText(context.getString(StringIds.relative_folder_hide_desc));
        } else {
            titleText.setText(context.getString(StringIds.pip_play));
            descText.setText(context.getString(StringIds.picture_in_picture_desc));
        }
        // Seeds the pending choice from the listener so the icons first show the current setting.
        enabled = listener.isEnabled();
        updateIcons();
        return view;
    }

    /**
     * Keeps exactly one of the two icons selected, mirroring enabled.
     */
    private void updateIcons() {
        trueIcon.setSelected(enabled);
        falseIcon.setSelected(!enabled);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.option_true_layout) {
            enabled = true;
        } else if (id == ResourceIds.option_false_layout) {
            enabled = false;
        } else {
            // Clicks from any other view are ignored and leave the icons as they are.
            if (id != ResourceIds.dialog_ok && id != ResourceIds.dialog_cancel) {
                return;
            }
            // Comparing with the listener skips a redundant write, e.g. choosing on when the
            // setting is already on just dismisses.
            if (id == ResourceIds.dialog_ok && enabled != listener.isEnabled()) {
                listener.setEnabled(enabled);
            }
            dismiss();
            return;
        }
        updateIcons();
    }

    /**
     * isEnabled is read when the view is built and again at OK; setEnabled is called only at OK
     * with a changed value.
     */
    public interface BooleanOptionListener {
        boolean isEnabled();

        void setEnabled(boolean z);
    }
}
