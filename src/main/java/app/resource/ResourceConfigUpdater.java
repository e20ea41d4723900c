/*
 * Binds ResourceUpdater to the main resource config. It names config.xml and version.xml under the
 * app's resource directory, keeps the download time, check interval and version in
 * AppLockPreferences, and reloads WallpaperRepository once a new config is in place.
 */
package app.resource;

import util.AppContextHolder;
import app.util.AppLockPreferences;

// 资源配置更新器单例，版本号与时间保存在 AppLockPreferences 中
public class ResourceConfigUpdater extends ResourceUpdater {
    private static volatile ResourceConfigUpdater instance;

    /**
     * The parent of the files directory plus /resource/; the trailing slash matters because
     * callers append file names directly. It is computed when the class loads, so the application
     * must already be set in AppContextHolder.
     */
    public static final String resourceDir = AppContextHolder.getInstance().getApplication().getFilesDir().getParent() + "/resource/";

    private ResourceConfigUpdater() {}  // 单例：仅 getInstance() 供实例化

    public static ResourceConfigUpdater getInstance() {
        if (instance == null) {
            synchronized (ResourceConfigUpdater.class) {
                if (instance == null) {
                    instance = new ResourceConfigUpdater();
                }
            }
        }
        return instance;
    }

    @Override
    public long getDownloadTime() {
        // Defaults to 0, as does the interval, so until both are saved, checkUpdate skips the
        // interval branch and downloads the version file.
        return AppLockPreferences.getInstance().getLong(
                "resources_download_time", 0L);
    }

    @Override
    public long getIntervalTime() {
        return AppLockPreferences.getInstance().getLong(
                "resources_interval_time", 0L);
    }

    @Override
    public String getResourceDir() {
        return resourceDir;
    }

    @Override
    public String getConfigName() {
        return "config.xml";
    }

    @Override
    public String getVersionFileName() {
        return "version.xml";
    }

    @Override
    public String getLocalVersion() {
        // Empty until a config download has saved a version, so any non-empty server version
        // differs from it.
        return AppLockPreferences.getInstance().getString(
                "resources_version_code", "");
    }

    @Override
    public void setDownloadTime(long time) {
        AppLockPreferences.getInstance().putLong("resources_download_time", time);
    }

    @Override
    public void setIntervalTime(long time) {
        AppLockPreferences.getInstance().putLong("resources_interval_time", time);
    }

    @Override
    public void setLocalVersion(String version) {
        AppLockPreferences.getInstance().putString("resources_version_code", version);
    }

    @Override
    public void onDownloaded() {
        WallpaperRepository.getInstance().reloadAll();
    }
}
