package helper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.menu.MenuItem2;
import applocker.password.safe.fingerprint.locker.R;

/**
 * The options menu of the full-screen photo viewer, for the item shown.
 */
public final class OptionMenuHelper {

    private OptionMenuHelper() {
    }

    public static void populateItems(List<MenuItem2> items, ImageEntity entity) {
        if (entity == null) {
            return;
        }
        items.add(MenuItem2.ofIcon(R.string.content_rename));
        if (entity.isPrivate()) {
            items.add(MenuItem2.ofIcon(R.string.move_to_privacy_album));
        } else {
            items.add(MenuItem2.ofIcon(R.string.action_display_previews));
            items.add(MenuItem2.ofIcon(R.string.move_to_album));
            items.add(MenuItem2.ofIcon(R.string.action_privacy_image));
        }
        if (entity.isImage()) {
            items.add(MenuItem2.ofIcon(R.string.action_sort));
            items.add(MenuItem2.ofIcon(R.string.set_wallpaper));
            items.add(MenuItem2.ofIcon(R.string.shortcut));
        }
        items.add(MenuItem2.ofIcon(R.string.play_slide));
        items.add(MenuItem2.ofIcon(R.string.open_with));
        items.add(MenuItem2.ofIcon(R.string.action_info));
    }
}
