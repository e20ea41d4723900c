package app.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The device's media store, which Robolectric lacks: a provider at the "media" authority over one
 * SQLite "files" table (images/media and video/media are its rows of media type 1 and 3), and
 * real files in the external storage that Host.prepare() gives the app.
 */
public class MediaHost extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the media store and drops the app singletons that a previous test's context left behind. */
    public static void install() {
        Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
        for (Class<?> c : new Class<?>[]{config.ConfigManager.class, store.BucketConstants.class,
                gallery.data.MediaLoader.class, app.gallery.action.AccountManager.class}) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        gallery.data.FolderNames.albums.clear();
        try {
            // One process, one Application: the holder keeps the first test's one otherwise.
            java.lang.reflect.Field f = util.AppContextHolder.class.getDeclaredField("application");
            f.setAccessible(true);
            f.set(util.AppContextHolder.getInstance(), org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (background work included), at most 5 s. */
    public static void await(java.util.function.BooleanSupplier done) {
        long until = System.currentTimeMillis() + 20000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > until) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes a file under the external storage and inserts its media-store row; returns the path. */
    public static String addMedia(Context context, String relative, int mediaType, long dateTaken) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mediaType == 3 ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.WIDTH, 640);
        values.put(MediaStore.MediaColumns.HEIGHT, 480);
        Uri base = mediaType == 3 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().insert(base, values);
        return file.getAbsolutePath();
    }

    /** The number of media-store rows whose _data is path. */
    public static int count(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, _size INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " media_type INTEGER, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, width INTEGER,"
                + " height INTEGER, duration INTEGER, orientation INTEGER, latitude REAL, longitude REAL,"
                + " relative_path TEXT, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    private static int typeOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.contains("images") ? 1 : s.contains("video") ? 3 : s.contains("audio") ? 2 : 0;
    }

    private static String where(Uri uri, String selection) {
        String w = selection == null || selection.isEmpty() ? "1" : "(" + selection + ")";
        if (typeOf(uri) != 0) w += " AND media_type=" + typeOf(uri);
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) w += " AND _id=" + last;
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("files", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String path = v.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            File file = new File(path);
            if (!v.containsKey("_display_name")) v.put("_display_name", file.getName());
            if (!v.containsKey("_size")) v.put("_size", file.length());
            if (!v.containsKey("bucket_id")) v.put("bucket_id", file.getParent().toLowerCase().hashCode());
            if (!v.containsKey("bucket_display_name")) v.put("bucket_display_name", file.getParentFile().getName());
            if (!v.containsKey("date_modified")) v.put("date_modified", file.lastModified() / 1000);
        }
        if (!v.containsKey("media_type")) v.put("media_type", typeOf(uri));
        long id = db.insert("files", null, v);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
