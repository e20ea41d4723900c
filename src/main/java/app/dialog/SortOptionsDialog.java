/*
 * Bottom dialog for choosing a sort mode (1 to 4) and a direction. It edits local copies of the
 * account's stored values until the positive button commits them. Each option tap changes sortMode
 * or descending and redraws the check marks through updateSelection. Confirming writes only the
 * values that differ from AccountManager and posts a SortChangedEvent on EventBus if anything
 * changed; the negative button discards the edits. The views are looked up in createContentView,
 * and updateSelection must not run before that.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.action.AccountManager;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.menu.ui.MenuItemBinder;
import org.greenrobot.eventbus.EventBus;
import event.SortChangedEvent;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;

public class SortOptionsDialog extends BaseBottomDialog {
    /**
     * A working copy loaded in createContentView; the values 1 to 4 map to the four rows.
     */
    private int sortMode;
    private boolean descending;

    private ImageView optionFirst;
    private ImageView optionSecond;
    private ImageView optionThird;
    private ImageView optionFourth;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    private View ascendingButton;
    private View descendingButton;

    public SortOptionsDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.dialogSort, null);
        MenuItemBinder.bindItem(context, content, new DialogButtonStyle(context), this);

        // Read each time the content view is built, so the dialog starts from the saved values
        // rather than from earlier unsaved taps.
        sortMode = AccountManager.getInstance().getSortMode();
        descending = AccountManager.getInstance().isDescending();

        content.findViewById(ResourceIds.sortFirst).setOnClickListener(this);
        content.findViewById(ResourceIds.sortSecond).setOnClickListener(this);
        content.findViewById(ResourceIds.sortThird).setOnClickListener(this);
        content.findViewById(ResourceIds.sortFourth).setOnClickListener(this);


        ascendingButton = content.findViewById(ResourceIds.sortAscending);
        ascendingButton.setOnClickListener(this);
        descendingButton = content.findViewById(ResourceIds.sortDescending);
        descendingButton.setOnClickListener(this);
        optionFirst = content.findViewById(ResourceIds.sortFirstCheck);
        optionSecond = content.findViewById(ResourceIds.sortSecondCheck);
        optionThird = content.findViewById(ResourceIds.sortThirdCheck);
        optionFourth = content.findViewById(ResourceIds.sortFourthCheck);
        ascendingIcon = content.findViewById(ResourceIds.sortAscendingCheck);
        descendingIcon = content.findViewById(ResourceIds.sortDescendingCheck);

        updateSelection();

        return content;
    }

    @Override
    public void onClick(View v) {
        boolean changed = true;
        // The rows map to modes out of order: first row is 3, second is 1, third is 2 and fourth
        // is 4. updateSelection reverses the same mapping.
        if (v.getId() == ResourceIds.sortFirst) {
            sortMode = 3;
        } else if (v.getId() == ResourceIds.sortSecond) {
            sortMode = 1;
        } else if (v.getId() == ResourceIds.sortThird) {
            sortMode = 2;
        } else if (v.getId() == ResourceIds.sortFourth) {
            sortMode = 4;
        } else if (v.getId() == ResourceIds.sortAscending) {
            descending = false;
        } else if (v.getId() == ResourceIds.sortDescending) {
            descending = true;
        } else if (v.getId() == ResourceIds.buttonPositive) {
            // Example: the stored mode is 1; picking the third row (mode 2) and confirming saves
            // mode 2 and posts one event.
            changed = sortMode != AccountManager.getInstance().getSortMode();
            if (changed) {
                AccountManager.getInstance().setSortMode(sortMode);
            }
            if (descending != AccountManager.getInstance().isDescending()) {
                changed = true;
                // The store only offers a toggle. Because the two booleans differ, a single toggle
                // makes the stored value match the local one.
                AccountManager.getInstance().toggleDescending();
            }
            if (changed) {
                EventBus.getDefault().post(SortChangedEvent.create());
            }
            dismiss();
            return;
        } else if (v.getId() == ResourceIds.buttonNegative) {
            dismiss();
            return;
        } else {
            // Clicks with an unknown id return without a redraw.
            return;
        }
        // Reached only after an option or direction tap; confirm and cancel return earlier.
        updateSelection();
    }

    @Override
    protected boolean isBottomGravity() {
        return true;
    }

    @Override
    protected int getMaxHeight() {
        // The maximum height comes from getDialogWidth, which is 80% of the screen width.
        return DialogResources.getDialogWidth();
    }

    private void updateSelection() {
        optionFirst.setSelected(false);
        optionSecond.setSelected(false);
        optionThird.setSelected(false);
        optionFourth.setSelected(false);
        ascendingIcon.setSelected(!descending);
        descendingIcon.setSelected(descending);

        // A mode outside 1 to 4 leaves every row unchecked.
        switch (sortMode) {
            case 1:
                optionSecond.setSelected(true);
                break;
            case 2:
                optionThird.setSelected(true);
                break;
            case 3:
                optionFirst.setSelected(true);
                break;
            case 4:
                optionFourth.setSelected(true);
                break;
        }

        // Ascending/descending does not apply to mode 4
        boolean enabled = sortMode != 4;
        // For mode 4 both direction buttons are disabled and dimmed to 30% opacity. The descending
        // value is kept and is still saved on confirm.
        ascendingButton.setEnabled(enabled);
        ascendingButton.setAlpha(enabled ? 1.0f : 0.3f);
        descendingButton.setEnabled(enabled);
        descendingButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    protected Drawable createBackground() {
        // Uses the toggle drawable for the current theme; the themed subclass replaces this with
        // the selector drawable.
        boolean isLight = ThemeManager.getInstance().getTheme().isLightTheme();
        return DialogResources.getToggleDrawable(isLight);
    }
}
