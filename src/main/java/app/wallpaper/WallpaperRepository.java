/*
 * Holds the loaded wallpaper entries and reloads them from the resource directory on a background
 * task. After a load, a WallpaperUpdatedEvent is posted on the main thread. An empty first load
 * starts a download, whose completion reloads through refreshSilently.
 */
package app.wallpaper;

import bus.EventHub;

import app.event.WallpaperUpdatedEvent;

import task.TaskExecutor;

import util.MainHandler;

import util.ListUtils;

import app.model.BaseResourceEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WallpaperRepository {
    private final WallpaperConfig store;
    private final List<BaseResourceEntity> items;
    private volatile boolean loading = false;

    private WallpaperRepository() {
        store = new WallpaperConfig();
        // A copy-on-write list lets readers of getItems iterate while a background load writes to
        // it.
        items = new CopyOnWriteArrayList<>();
    }

    private volatile static WallpaperRepository instance;

    public static WallpaperRepository getInstance() {
        if (null == instance) {
            synchronized (WallpaperRepository.class) {
                if (null == instance) {
                    instance = new WallpaperRepository();
                }
            }
        }
        return instance;
    }

    public List<BaseResourceEntity> getItems() {
        return items;
    }

    public void refresh() {
        // Returns early while items exist or a load is already running.
        if (ListUtils.size(items) > 0) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Both loaders lock items so that two loads never fill the list at the same time.
                synchronized (items) {
                    store.loadConfigList(WallpaperStore.resourceDir, items, false);
                }
                loading = false;
                // An empty list after loading starts the resource download instead of posting the
                // event.
                if (ListUtils.size(items) == 0) {
                    WallpaperStore.getInstance().downloadResources();
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventHub.getInstance().post(new WallpaperUpdatedEvent());
                    }
                });
            }
        });
    }

    /**
     * Reloads without the loading or non-empty checks and always posts the event, even when
     * nothing was loaded.
     */
    public void refreshSilently() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (items) {
                    store.loadConfigList(WallpaperStore.resourceDir, items, false);
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventHub.getInstance().post(new WallpaperUpdatedEvent());
                    }
                });
            }
        });
    }
}
