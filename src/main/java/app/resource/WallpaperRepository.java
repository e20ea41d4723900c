/*
 * Holds the parsed resource config in four lists (all, number, pattern, wallpaper) that callers
 * read through the getters. loadInBackground and reloadAll parse config.xml on a TaskExecutor
 * thread into fresh lists and post them to the main thread, where replaceAll copies them into the
 * held lists. loadInBackground posts a WallpaperAddedEvent only when both number and pattern items
 * were found, and otherwise asks ResourceConfigUpdater to download the config, whose completion
 * calls reloadAll, which posts the event after every parse.
 */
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
    /**
     * One loader serves both load paths; locking on it keeps two parses from writing its fields at
     * once.
     */
    private final DefaultConfigLoader configLoader = new DefaultConfigLoader();
    private final List<BaseResourceEntity> allItems = new ArrayList<>();
    private final List<BaseResourceEntity> numberItems = new ArrayList<>();
    private final List<BaseResourceEntity> patternItems = new ArrayList<>();
    private final List<BaseResourceEntity> wallpaperItems = new ArrayList<>();
    /**
     * Volatile because it is set on the calling thread and cleared on a background thread.
     */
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

    /**
     * Each getter returns the same list object for the life of the repository, refilled in place
     * on the main thread.
     */
    public List<BaseResourceEntity> getNumberItems() { return numberItems; }
    public List<BaseResourceEntity> getPatternItems() { return patternItems; }
    public List<BaseResourceEntity> getAllItems() { return allItems; }
    public List<BaseResourceEntity> getWallpaperItems() { return wallpaperItems; }

    // 后台解析配置；结果为空时触发资源下载，否则在主线程发送事件
    public void loadInBackground() {
        // Nothing to do once both number and pattern items are present; wallpaper items play no
        // part in this test.
        if (ListUtils.size(numberItems) > 0 && ListUtils.size(patternItems) > 0) return;
        // Skips the call while a parse started earlier is still running.
        if (loading) return;
        loading = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // parseConfig fills fresh lists; they are copied into the same list objects on the
                // main thread, so callers holding lists from the getters see the changes.
                final List<BaseResourceEntity> all = new ArrayList<>();
                final List<BaseResourceEntity> number = new ArrayList<>();
                final List<BaseResourceEntity> pattern = new ArrayList<>();
                final List<BaseResourceEntity> wallpaper = new ArrayList<>();
                synchronized (configLoader) {
                    // true lets a missing local file fall back to the copy in assets.
                    configLoader.parseConfig(ResourceConfigUpdater.resourceDir, all, number, pattern, wallpaper, true);
                }
                // Cleared before the results are posted, so a new call may start another parse
                // before the main thread applies these lists.
                loading = false;
                // For example, a config with number items but no pattern items counts as
                // incomplete: the partial lists are still applied, no event is posted, and the
                // config is downloaded.
                if (ListUtils.size(number) == 0 || ListUtils.size(pattern) == 0) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            replaceAll(all, number, pattern, wallpaper);
                        }
                    });
                    // Called on this background thread; downloadResources returns at once while a
                    // download is running or after two attempts.
                    ResourceConfigUpdater.getInstance().downloadResources();
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        replaceAll(all, number, pattern, wallpaper);
                        EventBus.getDefault().post(new WallpaperAddedEvent());
                    }
                });
            }
        });
    }

    // 重新解析配置并通知（配置文件下载完成后调用）
    public void reloadAll() {
        // Unlike loadInBackground it has no loading guard and no empty check, so every call parses
        // and posts the event.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<BaseResourceEntity> all = new ArrayList<>();
                final List<BaseResourceEntity> number = new ArrayList<>();
                final List<BaseResourceEntity> pattern = new ArrayList<>();
                final List<BaseResourceEntity> wallpaper = new ArrayList<>();
                synchronized (configLoader) {
                    configLoader.parseConfig(ResourceConfigUpdater.resourceDir, all, number, pattern, wallpaper, true);
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        replaceAll(all, number, pattern, wallpaper);
                        EventBus.getDefault().post(new WallpaperAddedEvent());
                    }
                });
            }
        });
    }

    /**
     * Only called from runnables posted to MainHandler, so code on the main thread sees the four
     * lists change together.
     */
    private void replaceAll(List<BaseResourceEntity> all, List<BaseResourceEntity> number,
                            List<BaseResourceEntity> pattern, List<BaseResourceEntity> wallpaper) {
        allItems.clear();
        allItems.addAll(all);
        numberItems.clear();
        numberItems.addAll(number);
        patternItems.clear();
        patternItems.addAll(pattern);
        wallpaperItems.clear();
        wallpaperItems.addAll(wallpaper);
    }
}
