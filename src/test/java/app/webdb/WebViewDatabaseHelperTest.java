package app.webdb;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewDatabaseHelperTest {
    @Test
    public void freshDatabaseHoldsBookmarksWithUniqueUrls() {
        SQLiteDatabase db = new WebViewDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("title", "Home");
        row.put("url", "http://127.0.0.1/");
        db.insert("bookmark", null, row);
        db.insert("bookmark", null, row);
        try (Cursor c = db.rawQuery("SELECT parent_id, folder_level FROM bookmark", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(-1, c.getInt(0));
            assertEquals(0, c.getInt(1));
        }
    }
}
