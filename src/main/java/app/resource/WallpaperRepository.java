package app.resource;

import java.util.ArrayList;
import java.util.List;

import util.ListUtils;
import util.MainHandler;
import app.event.WallpaperAddedEvent;
import app.model.BaseResourceEntity;
import task.TaskExecutor;

import org.greenrobot.eventbus.EventBus;

// 资源配置仓库单例：后台解析 config.xml，按 number / pattern / wallpaper 分组保存
public class WallpaperRepository {
    private static volatile WallpaperRepository instance;
    private final DefaultConfigLoader configLoader = new DefaultConfigLoader();
    private final List<BaseResourceEntity> allItems = new ArrayList<>();
    private final List<BaseResourceEntity> numberItems = new ArrayList<>();
    private final List<BaseResourceEntity> patternItems = new ArrayList<>();
    private final List<BaseResourceEntity> wallpaperItems = new ArrayList<>();
    private volatile boolean loading = false;

    private WallpaperRepository() {}

    public static WallpaperRepository getInstance() {
        if (instance == null) {
            synchronized (WallpaperRepository.class) {
                if (instance == null) {
                    instance = new WallpaperRepository();
                }
            }
        }
        return instance;
    }

    public List<BaseResourceEntity> getNumberItems() { return numberItems; }
    public List<BaseResourceEntity> getPatternItems() { return patternItems; }
    public List<BaseResourceEntity> getAllItems() { return allItems; }
    public List<BaseResourceEntity> getWallpaperItems() { return wallpaperItems; }

    // 后台解析配置；结果为空时触发资源下载，否则在主线程发送事件
    public void loadInBackground() {
        // Skips only when both lists hold items. If either is empty, a new parse starts.
        if (ListUtils.size(numberItems) > 0 && ListUtils.size(patternItems) > 0) return;
        if (loading) return;
        loading = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // parseConfig clears and refills these same list objects, so callers holding lists
                // from the getters see the changes.
                configLoader.parseConfig(ResourceConfigUpdater.resourceDir, allItems, numberItems, patternItems, wallpaperItems, true);
                // Cleared before the result check, so a later call can try again after the
                // download below.
                loading = false;
                if (ListUtils.size(numberItems) == 0 || ListUtils.size(patternItems) == 0) {
                    // When the download finishes, onDownloaded calls reloadAll, which parses again
                    // and posts the event.
                    ResourceConfigUpdater.getInstance().downloadResources();
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new WallpaperAddedEvent());
                    }
                });
            }
        });
    }

    // 重新解析配置并通知（配置文件下载完成后调用）
    public void reloadAll() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike loadInBackground, this ignores the loading flag and posts the event even
                // when the lists come back empty.
                configLoader.parseConfig(ResourceConfigUpdater.resourceDir, allItems, numberItems, patternItems, wallpaperItems, true);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new WallpaperAddedEvent());
                    }
                });
            }
        });
    }
}
