package store;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Maps MediaStore rows to gallery ImageEntity objects and back. Columns missing from the cursor
 * leave the entity's value unchanged.
 */
public final class AdManager {

    /** Fills the entity from the cursor's current row. */
    public static void readImage(Cursor cursor, ImageEntity image) {
        int index = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        if (index != -1) {
            image.setId(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        if (index != -1) {
            image.setPath(cursor.getString(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        if (index != -1) {
            image.setSize(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
        if (index != -1) {
            image.setDateTaken(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        if (index != -1) {
            image.setMediaType(cursor.getInt(index));
        } else {
            index = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            String mime = index != -1 ? cursor.getString(index) : null;
            image.setMediaType(mime != null && mime.startsWith("video")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
        if (index != -1) {
            image.setBucketId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        if (index != -1) {
            image.setBucketName(cursor.getString(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
        if (index != -1) {
            image.setWidth(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
        if (index != -1) {
            image.setHeight(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
        if (index != -1) {
            image.setDuration(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
        if (index != -1) {
            image.setOrientation(cursor.getInt(index));
        }
    }

    public static void fillFromCursor(Cursor cursor, ImageEntity image) {
        readImage(cursor, image);
    }

    /** The MediaStore columns describing the entity's file (path, name, size, date, size in pixels). */
    public static ContentValues toMediaRecord(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, image.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(image.getPath()).getName());
        values.put(MediaStore.MediaColumns.SIZE, image.getSize());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, image.getDateTaken());
        values.put(MediaStore.MediaColumns.WIDTH, image.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, image.getHeight());
        return values;
    }
}
