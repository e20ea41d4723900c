/*
 * Menu popup whose rows come from a MenuItemSource's primary list when one is given, and otherwise
 * from one of four BaseActivity item lists chosen by an integer type code; any other code yields
 * an empty menu.
 */
package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SortMenuPopup extends MenuPopup {
    private MenuItemSource source;
    /**
     * Consulted only when source is null: 1 to 4 select the top, extra, bottom-option and bottom
     * lists.
     */
    private int type;

    public SortMenuPopup(BaseActivity baseActivity, int type, ItemClickListener itemClickListener) {
        super(baseActivity, itemClickListener);
        this.type = type;
    }

    @Override
    protected List<MenuItem2> getItems() {
        MenuItemSource menuItemSource = this.source;
        if (menuItemSource != null) {
            return menuItemSource.getPrimaryItems();
        }
        int type = this.type;
        if (type == 1) {
            return ((BaseActivity) this.activity).getTopItems();
        }
        if (type == 2) {
            return ((BaseActivity) this.activity).getExtraItems();
        }
        if (type == 3) {
            return ((BaseActivity) this.activity).getBottomOptionItems();
        }
        if (type == 4) {
            return ((BaseActivity) this.activity).getBottomItems();
        }
        return new ArrayList<>();
    }

    public SortMenuPopup(BaseActivity baseActivity, MenuItemSource menuItemSource, ItemClickListener itemClickListener) {
        super(baseActivity, itemClickListener);
        this.source = menuItemSource;
    }
}
