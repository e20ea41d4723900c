/*
 * Wallpaper resource updater: it supplies the file names and directory, and stores the download
 * time, interval and local version in AppLockPreferences. Each finished download is handed to
 * WallpaperRepository for a silent reload.
 */
package app.wallpaper;

import app.resource.ResourceUpdater;

import app.util.AppLockPreferences;

import util.AppContextHolder;

public class WallpaperStore extends ResourceUpdater {
    private volatile static WallpaperStore instance;

    public static WallpaperStore getInstance() {
        if (null == instance) {
            synchronized (WallpaperStore.class) {
                if (null == instance) {
                    instance = new WallpaperStore();
                }
            }
        }
        return instance;
    }

    @Override
    public long getDownloadTime() {
        return AppLockPreferences.getInstance().getWallpaperDownloadTimeMillis();
    }

    @Override
    public void setDownloadTime(long time) {
        AppLockPreferences.getInstance().setWallpaperDownloadTime(time);
    }

    @Override
    public long getIntervalTime() {
        return AppLockPreferences.getInstance().getWallpaperIntervalTimeMillis();
    }

    @Override
    public void setIntervalTime(long time) {
        AppLockPreferences.getInstance().setWallpaperIntervalTime(time);
    }

    @Override
    public String getResourceDir() {
        return resourceDir;
    }

    @Override
    public String getVersionFileName() {
        return "wallpaper_version.xml";
    }

    @Override
    public String getConfigName() {
        // This is the same file name that WallpaperConfig.getConfigFileName returns, so the
        // repository's loader looks for the file under this name.
        return "wallpaper_config.xml";
    }

    @Override
    public String getLocalVersion() {
        return AppLockPreferences.getInstance().getWallpaperVersionCodeValue();
    }

    @Override
    public void setLocalVersion(String version) {
        AppLockPreferences.getInstance().setWallpaperVersionCode(version);
    }

    @Override
    public void onDownloaded() {
        WallpaperRepository.getInstance().refreshSilently();
    }

    /**
     * Computed when the class is first loaded, so AppContextHolder must already hold a context.
     * For example, a files dir of /data/user/0/pkg/files gives /data/user/0/pkg/resource/.
     */
    public static final String resourceDir = AppContextHolder.getInstance().getContext().getFilesDir().getParent() + "/resource/";
}
