/*
 * Caches the stored access records, each tied to an image file by path, and keeps the cache, the
 * database and the files in step. loadRecords fills the list from AppDatabase on a TaskExecutor
 * thread. The two delete methods remove database rows, image files and cached entries. Every
 * change ends with notifyChanged, which posts an AppListChangedEvent to EventHub on the main
 * thread. Records are matched by image path rather than by object identity.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.MainHandler;
import util.ListUtils;
import util.FileUtils;

import task.TaskExecutor;

import database.AppDatabase;

import bus.EventHub;

import app.event.AppListChangedEvent;

import app.model.AnonymousAccessEntity;

/**
 * 隐私记录的缓存管理
 */
public class RecordCache {

    /**
     * Returned directly by getRecords. It is written on worker threads by loadRecords and the list
     * delete, and on the caller's thread by the single delete.
     */
    private final List<AnonymousAccessEntity> records = new ArrayList<>();
    private volatile static RecordCache instance;

    private RecordCache() {
    }

    public static RecordCache getInstance() {
        if (instance == null) {
            synchronized (RecordCache.class) {
                if (instance == null) {
                    instance = new RecordCache();
                }
            }
        }
        return instance;
    }

    private void removeCached(List<AnonymousAccessEntity> items) {
        // Removes every cached record whose path equals any path in items. For example, a cache of
        // [p1, p2, p3] with items [p2] leaves [p1, p3].
        Iterator<AnonymousAccessEntity> iterator = records.iterator();
        while (iterator.hasNext()) {
            AnonymousAccessEntity entity = iterator.next();
            for (AnonymousAccessEntity item : items) {
                if (entity.getImagePath().equals(item.getImagePath())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void removeCached(AnonymousAccessEntity item) {
        // Removes all cached entries that share the item's path, not just the first.
        Iterator<AnonymousAccessEntity> iterator = records.iterator();
        while (iterator.hasNext()) {
            AnonymousAccessEntity entity = iterator.next();
            if (entity.getImagePath().equals(item.getImagePath())) {
                iterator.remove();
            }
        }
    }

    public void delete(final List<AnonymousAccessEntity> items) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Order on the worker: database rows, then files, then cache, then the event.
                // Until the worker reaches the cache step, the records are still visible.
                AppDatabase.getInstance().deleteRecords(items);
                for (AnonymousAccessEntity item: items) {
                    File file = new File(item.getImagePath());
                    FileUtils.delete(file);
                }
                removeCached(items);
                notifyChanged();
            }

        });
    }

    public void delete(final AnonymousAccessEntity item) {
        // The cache update and event happen immediately on the caller's thread. The database row
        // and file go later on a worker, so listeners see the record gone before storage is
        // updated.
        if (item == null) {
            return;
        }
        removeCached(item);
        notifyChanged();
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                AppDatabase.getInstance().deleteRecord(item);
                File file = new File(item.getImagePath());
                FileUtils.delete(file);
            }

        });
    }

    public AnonymousAccessEntity getRecord(int index) {
        // Returns null for any index outside 0 to size-1 instead of throwing.
        if (index < 0 || index >= ListUtils.size(records)) {
            return null;
        }
        return records.get(index);
    }

    public AnonymousAccessEntity findByPath(String path) {
        for (AnonymousAccessEntity record: records) {
            // Returns the first record with an equal path. path must be non-null because equals is
            // called on it.
            if (path.equals(record.getImagePath())) {
                return record;
            }
        }
        return null;
    }

    public List<AnonymousAccessEntity> getRecords() {
        return records;
    }

    public void loadRecords() {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Replaces the whole cache with the database contents.
                records.clear();
                records.addAll(AppDatabase.getInstance().getRecords());
                notifyChanged();
            }
        });
    }

    public void notifyChanged() {
        MainHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                EventHub.getInstance().post(new AppListChangedEvent());
            }

        });
    }

}
