package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

/**
 * Thumbnails of gallery items through Glide.
 */
public class ThumbnailLoader {
    private static final int THUMBNAIL_SIZE = 256;

    /**
     * Shows the group's cover picture (its path) in the view.
     */
    public static void loadThumbnail(Context context, GroupEntity group, ImageView imageView) {
        Glide.with(context).load(group.getPath()).centerCrop().into(imageView);
    }

    /**
     * Loads the image's thumbnail synchronously; call it off the main thread.
     */
    public static Bitmap loadThumbnail(Context context, ImageEntity image) throws Exception {
        return Glide.with(context).asBitmap().load(image.getPath()).centerCrop()
                .submit(THUMBNAIL_SIZE, THUMBNAIL_SIZE).get();
    }
}
