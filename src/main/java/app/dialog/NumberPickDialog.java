/*
 * Bottom dialog that lets the user choose one number from 2 to 5 and stores it in one of two
 * settings, picked by the variant passed in. createContentView loads the saved value into
 * selectedOption, wires the option rows, and draws the check state through updateSelection. Taps
 * on options change only selectedOption and the icons. Confirm writes the value to AppSettings and
 * AccountManager and posts an event when it differs from the saved one, while cancel just
 * dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.MenuItemBinder;
import bus.EventHub;
import event.EventSender;
import event.OptionEvent;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;

public class NumberPickDialog extends BaseBottomDialog {
    /**
     * 0 selects the setting that offers 2 to 4, with option 5 hidden; any other value uses the
     * second setting with all four options.
     */
    private final int variant;
    /**
     * Pending choice, saved only on confirm and reloaded from the settings each time the content
     * view is built.
     */
    private int selectedOption;
    private ImageView icon2, icon3, icon4, icon5;

    public NumberPickDialog(Context context, int variant) {
        super(context);
        this.variant = variant;
    }

    /**
     * Clears all four icons, then selects the one matching selectedOption, so exactly one is
     * checked for 2 to 5 and none for any other value; e.g. 4 leaves only icon4 selected.
     */
    private void updateSelection() {
        icon2.setSelected(false);
        icon3.setSelected(false);
        icon4.setSelected(false);
        icon5.setSelected(false);
        switch (selectedOption) {
            case 2:
                icon2.setSelected(true);
                break;
            case 3:
                icon3.setSelected(true);
                break;
            case 4:
                icon4.setSelected(true);
                break;
            case 5:
                icon5.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected Drawable createBackground() {
        return DialogResources.getToggleDrawable(ThemeManager.getInstance().getTheme().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View content = LayoutInflater.from(context).inflate(LayoutIds2.numberPick, null);

        // Passes this dialog as the listener, so its onClick handles the clicks the binder wires
        // up.
        MenuItemBinder.bindItem(context, content, new DialogButtonStyle(context), this);
        if (variant == 0) {
            selectedOption = AppSettings.pickVariantZero;
            content.findViewById(ResourceIds.option5).setVisibility(View.GONE);
        } else {
            selectedOption = AppSettings.pickVariantOther;
        }

        // Option 5 gets a listener even when hidden; a GONE view cannot be tapped.
        content.findViewById(ResourceIds.option2).setOnClickListener(this);
        content.findViewById(ResourceIds.option3).setOnClickListener(this);
        content.findViewById(ResourceIds.option4).setOnClickListener(this);
        content.findViewById(ResourceIds.option5).setOnClickListener(this);
        icon2 = content.findViewById(ResourceIds.option2Icon);
        icon3 = content.findViewById(ResourceIds.option3Icon);
        icon4 = content.findViewById(ResourceIds.option4Icon);
        icon5 = content.findViewById(ResourceIds.option5Icon);

        // Labels come from one format string filled with the digit, e.g. the row for 3 formats
        // StringIds.numberOption with "3".
        TextView textView = content.findViewById(ResourceIds.option2Text);
        textView.setText(context.getString(StringIds.numberOption, String.valueOf(2)));
        textView = content.findViewById(ResourceIds.option3Text);
        textView.setText(context.getString(StringIds.numberOption, String.valueOf(3)));
        textView = content.findViewById(ResourceIds.option4Text);
        textView.setText(context.getString(StringIds.numberOption, String.valueOf(4)));
        textView = content.findViewById(ResourceIds.option5Text);
        textView.setText(context.getString(StringIds.numberOption, String.valueOf(5)));

        updateSelection();
        return content;
    }

    @Override
    public void onClick(View v) {
        // Option taps return early without dismissing, so the user can change the choice before
        // confirming.
        int id = v.getId();
        if (id == ResourceIds.option2) {
            selectedOption = 2;
            updateSelection();
            return;
        } else if (id == ResourceIds.option3) {
            selectedOption = 3;
            updateSelection();
            return;
        } else if (id == ResourceIds.option4) {
            selectedOption = 4;
            updateSelection();
            return;
        } else if (id == ResourceIds.option5) {
            selectedOption = 5;
            updateSelection();
            return;
        }

        // Confirm saves and announces a changed value; cancel only closes
        if (id != ResourceIds.dialogConfirm) {
            if (id != ResourceIds.dialogCancel) {
                return;
            }
        } else if (variant == 0) {
            // Saving and the event are skipped when the value is unchanged, so confirming the
            // saved value just closes the dialog.
            if (selectedOption != AppSettings.pickVariantZero) {
                AppSettings.pickVariantZero = selectedOption;
                AccountManager.getInstance().setPickVariantZero(selectedOption);
                EventHub.getInstance().post(new EventSender());
            }
        } else if (selectedOption != AppSettings.pickVariantOther) {
            AppSettings.pickVariantOther = selectedOption;
            AccountManager.getInstance().setPickVariantOther(selectedOption);
            EventHub.getInstance().post(new OptionEvent());
        }

        dismiss();
    }

    @Override
    protected boolean isBottomGravity() {
        return true;
    }
}
