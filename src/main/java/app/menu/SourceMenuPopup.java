/*
 * Menu popup that shows a MenuItemSource's secondary list when built with one, and otherwise the
 * hosting BaseActivity's option items. The source is fixed at construction, and the items are
 * fetched again on each show.
 */
package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class SourceMenuPopup extends MenuPopup {
    private MenuItemSource source;

    public SourceMenuPopup(BaseActivity baseActivity, ItemClickListener itemClickListener) {
        super(baseActivity, itemClickListener);
    }

    @Override
    protected List<MenuItem2> getItems() {
        MenuItemSource menuItemSource = this.source;
        if (menuItemSource != null) {
            return menuItemSource.getSecondaryItems();
        }
        return ((BaseActivity) this.activity).getOptionItems();
    }

    public SourceMenuPopup(BaseActivity baseActivity, MenuItemSource menuItemSource, ItemClickListener itemClickListener) {
        super(baseActivity, itemClickListener);
        this.source = menuItemSource;
    }
}
