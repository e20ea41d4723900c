package file.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import util.AppContextHolder;

/**
 * Keeps MediaStore in step with the app's file work: looks up media URIs by path and updates,
 * removes or rescans rows after files were hidden, restored, moved or renamed.
 */
public class MediaStoreManager {
    private static final MediaStoreManager INSTANCE = new MediaStoreManager();
    private static final Uri FILES = MediaStore.Files.getContentUri("external");

    public static MediaStoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * The image or video URI of the MediaStore row for this path, or null when there is none.
     */
    public static Uri findMediaUriByPath(Context context, String path) {
        if (path == null) return null;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE};
        try (Cursor cursor = context.getContentResolver().query(FILES, projection,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            long id = cursor.getLong(0);
            int type = cursor.getInt(1);
            Uri base = type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : FILES;
            return ContentUris.withAppendedId(base, id);
        } catch (Exception e) {
            return null;
        }
    }

    private ContentResolver resolver() {
        return context().getContentResolver();
    }

    private Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    private void scan(String path) {
        MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
    }

    /** A file appeared at path. */
    public void notifyAdded(String path) {
        scan(path);
    }

    /** The file at path is gone: its row is dropped. */
    public void notifyRemoved(String path) {
        try {
            resolver().delete(FILES, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception ignored) {
        }
    }

    public void removeById(long id) {
        try {
            resolver().delete(FILES, MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception ignored) {
        }
    }

    /** The file moved from oldPath to newPath (same or other folder): the row follows it. */
    public void notifyRenamed(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(newPath).getName());
        int rows = 0;
        try {
            rows = resolver().update(FILES, values, MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
        } catch (Exception ignored) {
        }
        if (rows == 0) {
            notifyRemoved(oldPath);
            scan(newPath);
        }
    }

    /**
     * Writes the record to the row of the file it describes (its DATA path, else path), or scans
     * that file when it has no row yet.
     */
    public void updateMedia(String path, ContentValues record) {
        String target = record.getAsString(MediaStore.MediaColumns.DATA);
        if (target == null) target = path;
        int rows = 0;
        try {
            rows = resolver().update(FILES, record, MediaStore.MediaColumns.DATA + "=?", new String[]{target});
        } catch (Exception ignored) {
        }
        if (rows == 0) {
            scan(target);
        }
    }
}
