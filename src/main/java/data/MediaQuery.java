package data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import store.AdManager;

/**
 * Looks up the media row behind a URI (e.g. one handed in with ACTION_VIEW).
 */
public final class MediaQuery {

    private MediaQuery() {
    }

    /** The image or video the URI points to, or null when no row (with a file path) is found. */
    public static ImageEntity queryImage(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return queryByPath(context, uri.getPath());
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ImageEntity image = new ImageEntity();
                AdManager.readImage(cursor, image);
                if (!TextUtils.isEmpty(image.getPath())) {
                    return image;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static ImageEntity queryByPath(Context context, String path) {
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context.getContentResolver().query(files, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ImageEntity image = new ImageEntity();
                AdManager.readImage(cursor, image);
                return image;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
