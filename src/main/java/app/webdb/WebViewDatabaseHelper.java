/*
 * Creates and migrates an SQLite database through SQLiteOpenHelper, which calls onCreate for a new
 * database and onUpgrade when the stored version is below DB_VERSION. onCreate and onUpgrade call
 * the same private builders, so a fresh install and an upgraded database end with the same seven
 * tables. Each builder uses CREATE TABLE IF NOT EXISTS, so running it on a database that already
 * has the table leaves that table unchanged. Raising DB_VERSION means adding a matching onUpgrade
 * branch as well as updating the builders.
 */
package app.webdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebViewDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "web_view_lib.db";
    /**
     * onUpgrade's branches are written against this value; version 5 includes the most_visited
     * table.
     */
    private static final int DB_VERSION = 5;

    WebViewDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private void createRequestLocationTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS request_location(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "url TEXT UNIQUE NOT NULL, " + "mode INTEGER default 0" + ")");
    }
    private void createUserHistoryTable(SQLiteDatabase database) {
        // The time default multiplies epoch seconds by 1000, giving milliseconds; sub-second
        // precision is not recorded.
        database.execSQL("CREATE TABLE IF NOT EXISTS user_history (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "title TEXT," + "url TEXT UNIQUE NOT NULL," + "time INTEGER default (strftime('%s', 'now') * 1000)," + "mark INTEGER default 0," + "image_url TEXT" + ")");
    }
    private void createAdBlockTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS ad_block(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "url TEXT UNIQUE NOT NULL, " + "a_class TEXT NOT NULL" + ")");
    }
    private void createBookmarkTable(SQLiteDatabase database) {
        // Every column added by the version 3 and 4 upgrades is also declared here, so new
        // installs need no ALTER step.
        database.execSQL("CREATE TABLE IF NOT EXISTS bookmark (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "title TEXT," + "url TEXT UNIQUE NOT NULL," + "sort INTEGER default 0," + "image_url TEXT," + "parent_id INTEGER default -1," + "type INTEGER default 0," + "folder_level INTEGER default 0," + "create_time INTEGER default 0," + "last_open_time INTEGER default 0" + ")");
    }
    private void createDownloadTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS download (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "download_id INTEGER UNIQUE default -1" +
                ")");
    }
    private void createPrivateDownloadTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS download_private (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "download_id INTEGER UNIQUE default -1" +
                ")");
    }

    private void createMostVisitedTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS most_visited(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "web_url TEXT UNIQUE NOT NULL, " + "web_title TEXT, " + "open_count INTEGER default 0" + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createRequestLocationTable(database);
        createUserHistoryTable(database);
        createBookmarkTable(database);
        createDownloadTable(database);
        createPrivateDownloadTable(database);
        createAdBlockTable(database);
        createMostVisitedTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The branches are cumulative rather than exclusive. For example, oldVersion 3 skips the
        // first two blocks, then adds five bookmark columns and creates most_visited.
        if (oldVersion <= 1) {
            createPrivateDownloadTable(database);
        }
        if (oldVersion <= 2) {
            // These are ALTERs rather than table rebuilds, so existing bookmark and history rows
            // keep their data and get a null image_url.
            database.execSQL("ALTER TABLE bookmark ADD image_url TEXT");
            database.execSQL("ALTER TABLE user_history ADD image_url TEXT");
        }
        if (oldVersion <= 3) {
            database.execSQL("ALTER TABLE bookmark ADD parent_id INTEGER default -1");
            database.execSQL("ALTER TABLE bookmark ADD type INTEGER default 0");
            database.execSQL("ALTER TABLE bookmark ADD folder_level INTEGER default 0");
            database.execSQL("ALTER TABLE bookmark ADD create_time INTEGER default 0");
            database.execSQL("ALTER TABLE bookmark ADD last_open_time INTEGER default 0");
        }
        if (oldVersion <= 4) {
            createMostVisitedTable(database);
        }
    }
}
