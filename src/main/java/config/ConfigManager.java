package config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import util.AppContextHolder;
import file.media.MediaStoreManager;
import gallery.data.FolderNames;
import helper.MediaUtils;
import store.BucketConstants;

/**
 * The vault store (SQLite "vault.db"): one record per hidden or trashed item, keyed by its
 * current path, and the private albums. An item's private album "" (or null) is the default vault.
 */
public class ConfigManager extends SQLiteOpenHelper {
    private static ConfigManager instance;
    private final Gson gson = new Gson();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private ConfigManager(Context context) {
        super(context, "vault.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE items (path TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE albums (name TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private List<ImageEntity> query(boolean recycled) {
        List<ImageEntity> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("items", new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ImageEntity image = gson.fromJson(cursor.getString(0), ImageEntity.class);
                if (image.isRecycled() == recycled) list.add(image);
            }
        }
        return list;
    }

    private static String album(ImageEntity image) {
        return image.getPrivateAlbum() == null ? "" : image.getPrivateAlbum();
    }

    /**
     * Inserts or replaces the record of the item at its current path. A file shared in
     * (MediaReceiverActivity) still carries the path it came from, which is its original path; it
     * is recorded at its vault file (the target path), as a file hidden from the picker is.
     */
    public synchronized void update(ImageEntity image) {
        if (image.getTargetPath() != null && image.getPath().equals(image.getOriginalPath())) {
            image.setPath(image.getTargetPath());
        }
        ContentValues values = new ContentValues();
        values.put("path", image.getPath());
        values.put("data", gson.toJson(image));
        getWritableDatabase().insertWithOnConflict("items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void removeByPath(String path) {
        getWritableDatabase().delete("items", "path=?", new String[]{path});
    }

    public void updateRotation(ImageEntity image, int rotation) {
        image.setOrientation(rotation);
        update(image);
    }

    /**
     * Vault items into (true) or out of (false) the trash; their files stay in the vault.
     */
    public void setPrivate(List<ImageEntity> images, boolean recycled) {
        for (ImageEntity image : images) {
            image.setRecycleTime(recycled ? System.currentTimeMillis() : 0);
            update(image);
        }
    }

    /** Everything in the trash, most recently trashed first. */
    public List<ImageEntity> getTrashImages() {
        List<ImageEntity> list = query(true);
        list.sort((a, b) -> Long.compare(b.getRecycleTime(), a.getRecycleTime()));
        return list;
    }

    /** Trash items older than the keep-days setting (none when it is off, i.e. negative). */
    public List<ImageEntity> getExpiredImages() {
        List<ImageEntity> list = new ArrayList<>();
        AccountManager.getInstance(); // loads the stored keep-days
        if (AppSettings.expireDays < 0) return list;
        long limit = AppSettings.expireDays * 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        for (ImageEntity image : getTrashImages()) {
            if (now - image.getRecycleTime() > limit) list.add(image);
        }
        return list;
    }

    /** Hidden items (true: not in the trash; false: every record), newest hidden first. */
    public List<ImageEntity> getAllImages(boolean hiddenOnly) {
        List<ImageEntity> list = query(false);
        if (!hiddenOnly) list.addAll(query(true));
        list.sort((a, b) -> Long.compare(b.getPrivateTime(), a.getPrivateTime()));
        return list;
    }

    /** Hidden items of one private album. */
    public List<ImageEntity> getImagesByBucket(String albumName) {
        String name = albumName == null ? "" : albumName;
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity image : getAllImages(true)) {
            if (album(image).equals(name)) list.add(image);
        }
        return list;
    }

    /**
     * The named private albums (id 12) with count, size and cover from their items; with
     * nonEmptyOnly, only those holding items.
     */
    public List<GroupEntity> getGroups(boolean nonEmptyOnly) {
        List<GroupEntity> groups = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("albums", new String[]{"data"}, null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                groups.add(gson.fromJson(cursor.getString(0), GroupEntity.class));
            }
        }
        List<ImageEntity> images = getAllImages(true);
        List<GroupEntity> result = new ArrayList<>();
        for (GroupEntity group : groups) {
            group.setCount(0);
            group.setSize(0);
            group.setPath(null);
            for (ImageEntity image : images) {
                if (!album(image).equals(group.getBucketName())) continue;
                if (group.getCount() == 0) {
                    group.setPath(image.getPath());
                    group.setDateTaken(image.getDateTaken());
                    group.setOrientation(image.getOrientation());
                }
                group.setCount(group.getCount() + 1);
                group.setSize(group.getSize() + image.getSize());
            }
            if (!nonEmptyOnly || group.getCount() > 0) result.add(group);
        }
        return result;
    }

    /** Adds an empty private album (nothing when the name is empty or exists already). */
    public void addAlbum(String name) {
        if (TextUtils.isEmpty(name)) return;
        GroupEntity group = new GroupEntity(12, name);
        group.setBucketId(name.hashCode());
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", gson.toJson(group));
        getWritableDatabase().insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        FolderNames.loadGroups();
    }

    /** Saves a private album's settings (e.g. its image order). */
    public void updateGroup(GroupEntity group) {
        if (TextUtils.isEmpty(group.getBucketName()) || group.getId() == 100) return;
        ContentValues values = new ContentValues();
        values.put("name", group.getBucketName());
        values.put("data", gson.toJson(group));
        getWritableDatabase().insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateGroups(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            updateGroup(group);
        }
        FolderNames.loadGroups();
    }

    /** Renames the album record (its items are moved with moveToPrivacy). */
    public void updateGroupName(GroupEntity group, String name) {
        getWritableDatabase().delete("albums", "name=?", new String[]{String.valueOf(group.getBucketName())});
        group.setBucketName(name);
        group.setBucketId(name.hashCode());
        updateGroup(group);
        FolderNames.loadGroups();
    }

    /** Puts vault items into another private album ("" = the default vault). */
    public boolean moveToPrivacy(List<ImageEntity> images, String albumName) {
        if (images == null || images.isEmpty()) return false;
        addAlbum(albumName);
        for (ImageEntity image : images) {
            image.setPrivateAlbum(albumName);
            update(image);
        }
        return true;
    }

    /** Takes vault items out of their private album back into albumName ("" = the default vault). */
    public boolean restoreImages(List<ImageEntity> images, String albumName) {
        return moveToPrivacy(images, albumName);
    }

    /**
     * Hides the items at once: each file is moved into the vault folder and recorded; items that
     * are in the vault already only change album. True when at least one item was hidden.
     */
    public boolean hideImages(List<ImageEntity> images, String albumName) {
        int count = 0;
        for (ImageEntity image : images) {
            if (image.isPrivate()) {
                image.setPrivateAlbum(albumName);
                update(image);
                count++;
                continue;
            }
            String path = image.getPath();
            int type = image.isVideo() ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            String target = MediaUtils.getExportPath(AppContextHolder.getInstance().getContext(), path, type);
            if (!new File(path).renameTo(new File(target))) continue;
            BucketConstants.getDatabase().deleteImage(image);
            image.setOriginalPath(path);
            image.setPrivateTime(System.currentTimeMillis());
            image.setPath(target);
            image.setPrivateAlbum(albumName);
            update(image);
            MediaStoreManager.getInstance().notifyRemoved(path);
            count++;
        }
        if (count > 0) addAlbum(albumName);
        return count > 0;
    }

    /**
     * Records files an earlier version hid (found by the retrieve scan) as vault items, restoring
     * to the path they were shown under. Returns how many were added.
     */
    public int importImages(List<ImageEntity> images) {
        int count = 0;
        for (ImageEntity image : images) {
            if (!new File(image.getPath()).exists()) continue;
            if (image.getDisplayPath() != null) image.setOriginalPath(image.getDisplayPath());
            image.setPrivateTime(System.currentTimeMillis());
            update(image);
            count++;
        }
        return count;
    }
}
