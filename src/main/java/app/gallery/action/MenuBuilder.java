package app.gallery.action;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import android.view.View;

import java.util.List;

import app.ids.StringIds;
import app.menu.MenuItem2;

/**
 * Menu items shared by the gallery screens: the private album's option and selection menus, the
 * preview's "more" menu, and the jump to the vault after hiding.
 */
public final class MenuBuilder {

    private MenuBuilder() {
    }

    /** Options of a private album (handled by AlbumPrivacyActivity). */
    public static void addOptionItems(AlbumPrivacyActivity activity, List<MenuItem2> items) {
        items.add(MenuItem2.ofIcon(StringIds.addImages));
        items.add(MenuItem2.ofIcon(StringIds.selectMode));
        items.add(MenuItem2.ofCheckedIcon(StringIds.viewModeOption));
        items.add(MenuItem2.ofIcon(StringIds.sortItem));
        items.add(MenuItem2.ofIcon(StringIds.columnCount));
        // On the whole album, as the gallery album's Preview and Remove from album.
        items.add(MenuItem2.ofIcon(StringIds.viewItem));
        items.add(MenuItem2.ofIcon(StringIds.removeFromPrivacy));
        items.add(MenuItem2.ofIcon(StringIds.privacySecurity));
    }

    /** Actions on the selection of a private album. */
    public static void addDialogItems(List<MenuItem2> items) {
        items.add(MenuItem2.ofIcon(StringIds.shareItem));
        items.add(MenuItem2.ofIcon(StringIds.moveItem));
        items.add(MenuItem2.ofIcon(StringIds.removeItem));
    }

    /** Items shared by every private album screen; none so far, so the screen handles all. */
    public static boolean handleItemClick(AlbumPrivacyActivity activity, MenuItem2 item, View view) {
        return false;
    }

    /** The preview's "more" menu for the item shown. */
    public static void addMoreItems(List<MenuItem2> items, ImageEntity entity) {
        if (entity == null) {
            return;
        }
        items.add(MenuItem2.ofIcon(StringIds.rename));
        if (entity.isPrivate()) {
            items.add(MenuItem2.ofIcon(StringIds.moveToPrivacy));
        } else {
            items.add(MenuItem2.ofIcon(StringIds.copyToAlbum));
            items.add(MenuItem2.ofIcon(StringIds.moveToAlbum));
            items.add(MenuItem2.ofIcon(StringIds.hide));
        }
        if (entity.isImage()) {
            items.add(MenuItem2.ofIcon(StringIds.more));
            items.add(MenuItem2.ofIcon(StringIds.setAs));
            items.add(MenuItem2.ofIcon(StringIds.addShortcut));
        }
        items.add(MenuItem2.ofIcon(StringIds.slideshow));
        items.add(MenuItem2.ofIcon(StringIds.openWith));
        items.add(MenuItem2.ofIcon(StringIds.details));
        items.add(MenuItem2.ofIcon(helper.PreferenceHelper.getInstance().isShowFileName() ? StringIds.hideFileName : StringIds.showFileName));
    }

    /** Opens the vault, where hidden items are. */
    public static void show(BaseActivity activity) {
        VaultActivity.start(activity);
    }
}
