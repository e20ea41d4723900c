/*
 * Menu popup whose rows are the hosting BaseActivity's dialog items, fetched anew by getItems each
 * time the popup is shown.
 */
package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class AlbumMenuPopup extends MenuPopup {
    public AlbumMenuPopup(BaseActivity baseActivity, ItemClickListener itemClickListener) {
        super(baseActivity, itemClickListener);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return ((BaseActivity) this.activity).getDialogItems();
    }
}
