/*
 * Opens a prebuilt SQLite database shipped in the app's assets. Before either database getter
 * opens it, the asset is copied to the app's database path if that file is missing. If the copy
 * fails, the getter returns null instead of a database.
 */
package app.country;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import util.Logger;
import util.StreamUtils;

public class CountryDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public CountryDatabaseHelper(Context context) {
        // Version 1 and empty onCreate and onUpgrade: the schema comes entirely from the copied
        // asset.
        super(context, "country_v2.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Copies the bundled database from assets on first use.
    private boolean ensureDatabaseCopied() {
        File dbFile = this.context.getDatabasePath("country_v2.db");
        // Only existence is checked, so any file already at this path is used as is.
        if (dbFile.exists()) {
            return true;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = this.context.getAssets().open("country_v2.db");
            // The databases directory may not exist yet on a fresh install.
            dbFile.getParentFile().mkdirs();
            outputStream = new FileOutputStream(dbFile);
            StreamUtils.copy(inputStream, outputStream, null, null);
            return true;
        } catch (Exception e) {
            Logger.error("CountryDBHelper", e);
            // The partial file is removed so the next call retries the copy instead of passing the
            // existence check.
            dbFile.delete();
            return false;
        } finally {
            // Both streams are closed on success and on failure; either may still be null.
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (!ensureDatabaseCopied()) {
            return null;
        }
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (!ensureDatabaseCopied()) {
            return null;
        }
        return super.getWritableDatabase();
    }
}
