package launch;

import android.app.Activity;

import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Lets the user pick the public album that items are moved or copied to.
 */
public final class AlbumPicker {

    private AlbumPicker() {
    }

    public static void showMoveAlbums(Activity activity, List<ImageEntity> images) {
        MoveToAlbumActivity.start(activity, images, false);
    }

    public static void showCopyAlbums(Activity activity, List<ImageEntity> images) {
        MoveToAlbumActivity.start(activity, images, true);
    }
}
