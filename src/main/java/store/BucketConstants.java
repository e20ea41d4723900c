package store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.gallery.action.DateGroupFormatter;
import app.gallery.action.PathUtils;
import util.AppContextHolder;
import file.media.MediaStoreManager;
import gallery.data.FolderNames;

/**
 * The gallery's media database (SQLite "gallery.db"): a copy of MediaStore's photos and videos,
 * brought up to date before each query, plus what only the app knows (favourites, rotation,
 * places, subtitles) and the albums it created. Rows are keyed by path.
 */
public class BucketConstants extends SQLiteOpenHelper {
    /** Bucket ids as MediaStore computes them (hash of the lower-cased folder path). */
    public static final int CAMERA_ID = PathUtils.getAlbumId(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
    public static final int SCREENSHOT_ID = PathUtils.getAlbumId(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Screenshots");
    /** The bucket shown under a localized name (the camera folder). */
    public static final int LOCALIZED_BUCKET_ID = CAMERA_ID;

    private static BucketConstants instance;
    private final Gson gson = new Gson();

    public static synchronized BucketConstants getInstance() {
        if (instance == null) {
            instance = new BucketConstants(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    public static BucketConstants getDatabase() {
        return getInstance();
    }

    private BucketConstants(Context context) {
        super(context, "gallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (path TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE albums (bucket_id INTEGER PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private Map<String, ImageEntity> readRows() {
        Map<String, ImageEntity> rows = new LinkedHashMap<>();
        try (Cursor cursor = getReadableDatabase().query("images", new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ImageEntity image = gson.fromJson(cursor.getString(0), ImageEntity.class);
                rows.put(image.getPath(), image);
            }
        }
        return rows;
    }

    /**
     * Adds MediaStore's new photos and videos (with their EXIF location) and drops rows whose file
     * is gone; returns all rows.
     */
    private synchronized List<ImageEntity> sync() {
        Map<String, ImageEntity> rows = readRows();
        Set<String> seen = new HashSet<>();
        Context context = AppContextHolder.getInstance().getContext();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id", "_data", "_size", "datetaken", "media_type", "bucket_id", "bucket_display_name",
                        "width", "height", "duration", "orientation"},
                "media_type in (1, 3)", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) continue;
                seen.add(path);
                if (rows.containsKey(path)) continue;
                ImageEntity image = new ImageEntity();
                AdManager.readImage(cursor, image);
                if (image.isImage()) readLocation(image);
                saveImage(image);
                rows.put(path, image);
            }
        } catch (Exception ignored) {
        }
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity image : rows.values()) {
            if (!seen.contains(image.getPath()) && !new File(image.getPath()).exists()) {
                deleteImage(image);
            } else {
                list.add(image);
            }
        }
        return list;
    }

    private static void readLocation(ImageEntity image) {
        try {
            double[] latLong = new ExifInterface(image.getPath()).getLatLong();
            if (latLong != null) {
                image.setLatitude(latLong[0]);
                image.setLongitude(latLong[1]);
            }
        } catch (Exception ignored) {
        }
    }

    public void saveImage(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put("path", image.getPath());
        values.put("data", gson.toJson(image));
        getWritableDatabase().insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteImage(ImageEntity image) {
        getWritableDatabase().delete("images", "path=?", new String[]{image.getPath()});
    }

    /**
     * Records that the item is being hidden: its row goes, and the entity now points at its hidden
     * file (target path), the old path kept as original path, hidden now.
     */
    public void saveEntity(ImageEntity image) {
        deleteImage(image);
        image.setOriginalPath(image.getPath());
        image.setPrivateTime(System.currentTimeMillis());
        image.setPath(image.getTargetPath());
    }

    public ImageEntity findImage(String path) {
        try (Cursor cursor = getReadableDatabase().query("images", new String[]{"data"}, "path=?", new String[]{path}, null, null, null)) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), ImageEntity.class) : null;
        }
    }

    /** The item now lives at its current path (it was at oldPath). */
    public void updateRecord(ImageEntity image, String oldPath) {
        getWritableDatabase().delete("images", "path=?", new String[]{oldPath});
        saveImage(image);
    }

    public void updateRotation(ImageEntity image, int rotation) {
        image.setOrientation(rotation);
        saveImage(image);
    }

    /** Returns how many rows changed. */
    public int updateFavorite(List<ImageEntity> images, boolean favorite) {
        int count = 0;
        for (ImageEntity image : images) {
            if (image.isFavorite() == favorite) continue;
            image.setFavorite(favorite);
            saveImage(image);
            count++;
        }
        return count;
    }

    public void updateAddress(ImageEntity image) {
        saveImage(image);
    }

    /** Photos with a location and no address yet. */
    public List<ImageEntity> getImagesToGeocode() {
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity image : sync()) {
            if (TextUtils.isEmpty(image.getAddress()) && hasLocation(image)) list.add(image);
        }
        return list;
    }

    private static boolean hasLocation(ImageEntity image) {
        return !Double.isNaN(image.getLatitude()) && (image.getLatitude() != 0 || image.getLongitude() != 0);
    }

    /** Remembers an album the app created (a folder with its first file). */
    public void saveGroup(GroupEntity group) {
        if (group.getAlbumPath() != null) group.setBucketId(PathUtils.getAlbumId(group.getAlbumPath()));
        ContentValues values = new ContentValues();
        values.put("bucket_id", group.getBucketId());
        values.put("data", gson.toJson(group));
        getWritableDatabase().insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Renames the album's folder and moves its rows along. Returns the number of items moved (1
     * for an empty album), 0 when the folder could not be renamed.
     */
    public synchronized int renameAlbum(GroupEntity group, String name) {
        File dir = new File(group.getAlbumPath());
        File target = new File(dir.getParent(), name);
        if (target.exists() || !dir.renameTo(target)) return 0;
        int oldBucket = group.getBucketId();
        int newBucket = PathUtils.getAlbumId(target.getAbsolutePath());
        int count = 0;
        for (ImageEntity image : readRows().values()) {
            if (image.getBucketId() != oldBucket) continue;
            String oldPath = image.getPath();
            image.setPath(new File(target, new File(oldPath).getName()).getAbsolutePath());
            image.setBucketId(newBucket);
            image.setBucketName(name);
            updateRecord(image, oldPath);
            MediaStoreManager.getInstance().notifyRenamed(oldPath, image.getPath());
            count++;
        }
        getWritableDatabase().delete("albums", "bucket_id=?", new String[]{String.valueOf(oldBucket)});
        group.setAlbumPath(target.getAbsolutePath());
        group.setBucketName(name);
        if (group.getPath() != null) group.setPath(new File(target, new File(group.getPath()).getName()).getAbsolutePath());
        saveGroup(group);
        return Math.max(count, 1);
    }

    /** Number of items in the album's folder. */
    public int countInAlbum(GroupEntity album) {
        int bucket = PathUtils.getAlbumId(album.getAlbumPath());
        int count = 0;
        for (ImageEntity image : readRows().values()) {
            if (image.getBucketId() == bucket) count++;
        }
        return count;
    }

    private static boolean inGroup(ImageEntity image, GroupEntity group) {
        switch (group.getId()) {
            case 0:
                // A folder album (id 0 with its bucket id); 0 without a bucket is every item.
                return group.getBucketId() == 0 || image.getBucketId() == group.getBucketId();
            case 100:
                return true;
            case 2:
                return image.isFavorite();
            case 3:
                return image.isVideo();
            case 6:
                return !TextUtils.isEmpty(image.getCityName())
                        && (TextUtils.isEmpty(group.getBucketName()) || group.getBucketName().equals(image.getCityName()));
            case 7:
                return image.getBucketId() == CAMERA_ID;
            default:
                return image.getBucketId() == group.getBucketId();
        }
    }

    /**
     * The items of an album (by fixed id: 0 all, 2 favourites, 3 videos, 6 a place, 7 camera;
     * otherwise its bucket), in the album's own order or sortType, newest first by default.
     */
    public List<ImageEntity> getGroupImages(GroupEntity group, int sortType) {
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity image : sync()) {
            if (inGroup(image, group)) list.add(image);
        }
        if (group.getImageSortType() > 0) {
            FolderNames.sortImages(list, group.getImageSortType(), group.isImageSortDesc());
        } else {
            FolderNames.sortImages(list, sortType, true);
        }
        return list;
    }

    /** All items that have a place, newest first. */
    public List<ImageEntity> getAllImages() {
        return getGroupImages(new GroupEntity(6, null), 0);
    }

    /** The place albums (id 6, named after the city), largest first. */
    public List<GroupEntity> getGroups() {
        Map<String, GroupEntity> groups = new LinkedHashMap<>();
        for (ImageEntity image : getAllImages()) {
            GroupEntity group = groups.get(image.getCityName());
            if (group == null) {
                group = new GroupEntity(6, image.getCityName());
                group.setPath(image.getPath());
                group.setDateTaken(image.getDateTaken());
                group.setOrientation(image.getOrientation());
                groups.put(image.getCityName(), group);
            }
            group.setCount(group.getCount() + 1);
            group.setSize(group.getSize() + image.getSize());
        }
        List<GroupEntity> list = new ArrayList<>(groups.values());
        list.sort((a, b) -> Integer.compare(b.getCount(), a.getCount()));
        return list;
    }

    /** The items of the given place albums. */
    public List<ImageEntity> getImagesOf(List<GroupEntity> groups) {
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity image : getAllImages()) {
            for (GroupEntity group : groups) {
                if (inGroup(image, group)) {
                    list.add(image);
                    break;
                }
            }
        }
        return list;
    }

    /** mode: 0 photos and videos, 1 photos only, 2 videos only. */
    private static boolean matchesMode(ImageEntity image, int mode) {
        return mode == 1 ? image.isImage() : mode != 2 || image.isVideo();
    }

    /** The items of album groupId (0 all) grouped by day, newest first. */
    public List<ImageGroupEntity> queryImageGroups(int groupId, int mode) {
        List<ImageGroupEntity> groups = new ArrayList<>();
        DateGroupFormatter titles = new DateGroupFormatter(AppContextHolder.getInstance().getContext());
        ImageGroupEntity current = null;
        for (ImageEntity image : getGroupImages(new GroupEntity(groupId, null), 0)) {
            if (!matchesMode(image, mode)) continue;
            String title = titles.format(image.getDateTaken());
            if (current == null || !title.equals(current.getTitle())) {
                current = new ImageGroupEntity();
                current.setTitle(title);
                groups.add(current);
            }
            current.getImages().add(image);
        }
        return groups;
    }

    /** The folder albums with count, size and newest item as cover, by name. */
    public List<GroupEntity> queryGroups(int mode) {
        Map<Integer, GroupEntity> groups = new LinkedHashMap<>();
        List<ImageEntity> images = sync();
        FolderNames.sortImages(images, 0, true);
        for (ImageEntity image : images) {
            if (!matchesMode(image, mode)) continue;
            GroupEntity group = groups.get(image.getBucketId());
            if (group == null) {
                group = new GroupEntity();
                group.setBucketId(image.getBucketId());
                group.setBucketName(image.getBucketName());
                group.setPath(image.getPath());
                group.setAlbumPath(new File(image.getPath()).getParent());
                group.setDateTaken(image.getDateTaken());
                group.setOrientation(image.getOrientation());
                groups.put(image.getBucketId(), group);
            }
            group.setCount(group.getCount() + 1);
            group.setSize(group.getSize() + image.getSize());
        }
        List<GroupEntity> list = new ArrayList<>(groups.values());
        list.sort((a, b) -> String.valueOf(a.getBucketName()).compareToIgnoreCase(String.valueOf(b.getBucketName())));
        return list;
    }
}
