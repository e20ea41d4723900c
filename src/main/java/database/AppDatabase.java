package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.model.AnonymousAccessEntity;
import app.model.AppInfo2;
import app.model.ImageSettings;
import util.AppContextHolder;

/**
 * The app's SQLite database: locked packages, the installed-app list, intruder records and the
 * image settings of custom themes.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String LOCKED = "locked_app";
    private static final String APPS = "app_info";
    private static final String RECORDS = "anonymous_record";
    private static final String IMAGES = "image_settings";
    private static volatile AppDatabase instance;
    private final Gson gson = new Gson();

    private AppDatabase(Context context) {
        super(context, "app_locker.db", null, 1);
    }

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + LOCKED + " (package_name TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE " + APPS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, name TEXT, flags INTEGER)");
        // The record is kept whole as JSON; the photo path is its key.
        db.execSQL("CREATE TABLE " + RECORDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, data TEXT)");
        db.execSQL("CREATE TABLE " + IMAGES + " (path TEXT PRIMARY KEY, format TEXT, width INTEGER, height INTEGER, quality INTEGER, rotation INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Locked package names, in locking order; the list is the caller's to change. */
    public synchronized List<String> getLockedPackages() {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(LOCKED, new String[]{"package_name"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    public synchronized void insert(AppInfo2 item) {
        ContentValues values = new ContentValues();
        values.put("package_name", item.getPackageName());
        values.put("name", item.getName());
        getWritableDatabase().insertWithOnConflict(LOCKED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(AppInfo2 item) {
        getWritableDatabase().delete(LOCKED, "package_name = ?", new String[]{item.getPackageName()});
    }

    public synchronized List<AppInfo2> getApps() {
        List<AppInfo2> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(APPS, new String[]{"name", "package_name", "flags"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                list.add(new AppInfo2(cursor.getString(0), cursor.getString(1), null, false, cursor.getInt(2)));
            }
        }
        return list;
    }

    public synchronized void clearApps() {
        getWritableDatabase().delete(APPS, null, null);
    }

    public synchronized void saveApps(List<AppInfo2> apps) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AppInfo2 app : apps) {
                ContentValues values = new ContentValues();
                values.put("package_name", app.getPackageName());
                values.put("name", app.getName());
                values.put("flags", app.getFlags());
                db.insert(APPS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void insert(AnonymousAccessEntity entity) {
        ContentValues values = new ContentValues();
        values.put("path", entity.getImagePath());
        values.put("data", gson.toJson(entity));
        getWritableDatabase().insertWithOnConflict(RECORDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Intruder records, newest first. */
    public synchronized List<AnonymousAccessEntity> getRecords() {
        List<AnonymousAccessEntity> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(RECORDS, new String[]{"data"}, null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                AnonymousAccessEntity entity = gson.fromJson(cursor.getString(0), AnonymousAccessEntity.class);
                if (entity != null) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    public synchronized void deleteRecord(AnonymousAccessEntity entity) {
        getWritableDatabase().delete(RECORDS, "path = ?", new String[]{entity.getImagePath()});
    }

    public synchronized void deleteRecords(List<AnonymousAccessEntity> entities) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AnonymousAccessEntity entity : entities) {
                db.delete(RECORDS, "path = ?", new String[]{entity.getImagePath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the settings under their path, replacing earlier ones. */
    public synchronized void saveImageSettings(ImageSettings settings) {
        ContentValues values = new ContentValues();
        values.put("path", settings.getPath());
        values.put("format", settings.getFormat());
        values.put("width", settings.getWidth());
        values.put("height", settings.getHeight());
        values.put("quality", settings.getQuality());
        values.put("rotation", settings.getRotation());
        getWritableDatabase().insertWithOnConflict(IMAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The settings saved for this path, or defaults (with this path) when none were saved. */
    public synchronized ImageSettings queryImageSettings(String path) {
        ImageSettings settings = new ImageSettings();
        settings.setPath(path);
        try (Cursor cursor = getReadableDatabase().query(IMAGES, new String[]{"format", "width", "height", "quality", "rotation"},
                "path = ?", new String[]{path}, null, null, null)) {
            if (cursor.moveToFirst()) {
                settings.setFormat(cursor.getString(0));
                settings.setWidth(cursor.getInt(1));
                settings.setHeight(cursor.getInt(2));
                settings.setQuality(cursor.getInt(3));
                settings.setRotation(cursor.getInt(4));
            }
        }
        return settings;
    }
}
