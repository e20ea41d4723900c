package app.webdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

import applocker.password.safe.fingerprint.locker.R;
import util.AppContextHolder;

/**
 * Bookmarks (folders are rows of type 1) and the visit history, in the web_view_lib database.
 */
public class BookmarkDatabase {
    private static BookmarkDatabase instance;
    private final WebViewDatabaseHelper helper;

    private BookmarkDatabase() {
        helper = new WebViewDatabaseHelper(AppContextHolder.getInstance().getApplication());
    }

    public static synchronized BookmarkDatabase getInstance() {
        if (instance == null) {
            instance = new BookmarkDatabase();
        }
        return instance;
    }

    private static ContentValues toValues(BookmarkItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        values.put("parent_id", item.getParentId());
        values.put("type", item.getType());
        values.put("folder_level", item.getLevel());
        values.put("create_time", item.getCreateTime());
        values.put("last_open_time", item.getUpdateTime());
        return values;
    }

    /**
     * Stores a new row; returns the message to show.
     */
    public synchronized int insert(BookmarkItem item) {
        // A folder's name is unique among the folders of its parent.
        if (item.getType() == 1) {
            for (BookmarkItem sibling : getChildren(item.getParentId())) {
                if (sibling.getType() == 1 && sibling.getTitle().equals(item.getTitle())) {
                    return R.string.file_same_name_exist;
                }
            }
        }
        long id = helper.getWritableDatabase().insert("bookmark", null, toValues(item));
        if (id < 0) {
            return R.string.operation_failed;
        }
        item.setId((int) id);
        return R.string.operation_success;
    }

    /**
     * Stores a bookmark unless its url is bookmarked already; returns the message to show.
     */
    public synchronized int addBookmark(BookmarkItem item) {
        try (Cursor cursor = helper.getReadableDatabase().query("bookmark", new String[]{"_id"}, "url=?",
                new String[]{item.getUrl()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return R.string.bookmark_exists;
            }
        }
        return insert(item) == R.string.operation_success ? R.string.add_bookmark_success : R.string.operation_failed;
    }

    public synchronized void update(BookmarkItem item) {
        helper.getWritableDatabase().update("bookmark", toValues(item), "_id=?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * Deletes the row and, for a folder, everything inside it.
     */
    public synchronized void delete(BookmarkItem item) {
        if (item.getType() == 1) {
            for (BookmarkItem child : getChildren(item.getId())) {
                delete(child);
            }
        }
        helper.getWritableDatabase().delete("bookmark", "_id=?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * The rows directly inside a folder (-1 is the root), folders first.
     */
    public synchronized List<BookmarkItem> getChildren(int parentId) {
        return query("parent_id=?", new String[]{String.valueOf(parentId)});
    }

    /**
     * Bookmarks (not folders) whose title or url contains the text.
     */
    public synchronized List<BookmarkItem> search(String text) {
        String like = "%" + text + "%";
        return query("type=0 AND (title LIKE ? OR url LIKE ?)", new String[]{like, like});
    }

    private List<BookmarkItem> query(String selection, String[] args) {
        List<BookmarkItem> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("bookmark", new String[]{"_id", "title", "url", "parent_id",
                "type", "folder_level", "create_time", "last_open_time"}, selection, args, null, null, "type DESC, create_time ASC")) {
            while (cursor.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.setId(cursor.getInt(0));
                item.setTitle(cursor.getString(1));
                item.setUrl(cursor.getString(2));
                item.setParentId(cursor.getInt(3));
                item.setType(cursor.getInt(4));
                item.setLevel(cursor.getInt(5));
                item.setCreateTime(cursor.getLong(6));
                item.setUpdateTime(cursor.getLong(7));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Marks the history entry of the url (1: bookmarked).
     */
    public synchronized void setBookmarkFlag(String url, int flag) {
        ContentValues values = new ContentValues();
        values.put("mark", flag);
        helper.getWritableDatabase().update("user_history", values, "url=?", new String[]{url});
    }

    /**
     * Records a visit: a new history row, or the row of the url with the new title and time.
     * Returns the row id, -1 when nothing was stored.
     */
    public synchronized long insertHistory(String url, String title) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("time", System.currentTimeMillis());
        try (Cursor cursor = db.query("user_history", new String[]{"_id"}, "url=?", new String[]{url}, null, null, null)) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                db.update("user_history", values, "_id=?", new String[]{String.valueOf(id)});
                return id;
            }
        }
        values.put("url", url);
        return db.insert("user_history", null, values);
    }

    public synchronized void clearHistory() {
        helper.getWritableDatabase().delete("user_history", null, null);
    }

    /**
     * The most recent visits, newest first, as {title, url} pairs.
     */
    public synchronized List<String[]> getHistory(int limit) {
        List<String[]> history = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("user_history", new String[]{"title", "url"}, null, null,
                null, null, "time DESC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                history.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return history;
    }
}
