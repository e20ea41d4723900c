package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a helper's database for a query and closes it afterwards.
 */
public class DatabaseAccessor {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public DatabaseAccessor(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The readable database; null when the helper cannot give one. */
    public synchronized SQLiteDatabase open() {
        if (database == null || !database.isOpen()) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
