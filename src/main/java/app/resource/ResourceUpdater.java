/*
 * Keeps a downloaded resource config current. checkUpdate fetches a small version file, reads the
 * server version and check interval from it, and when that version differs from the saved one it
 * calls downloadResources. The config arrives under a .ijs name and is renamed into place on a
 * TaskExecutor thread, after which the version is saved and onDownloaded runs. serverVersion is
 * the state passed from the version check to that later rename, and the updating and downloading
 * flags stop a second check or download from starting while one is in flight.
 */
package app.resource;

import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import util.FileUtils;
import util.Logger;
import util.StreamUtils;
import task.TaskExecutor;
import app.util.AppLockPreferences;
import app.util.CloudFileResolver;

import org.xmlpull.v1.XmlPullParser;

// 抽象资源配置下载更新器，子类提供版本与时间的存取以及文件名
public abstract class ResourceUpdater {

    /**
     * getClass runs during construction, so each subclass logs under its own simple name.
     */
    private final String logTag = "ZhangSanLog " + getClass().getSimpleName();
    private String serverVersion;
    private volatile boolean updating = false;
    /**
     * Only ever increases, so downloadResources makes at most two attempts per instance.
     */
    private int retryCount = 0;
    /**
     * Set while a config download runs. The repository's empty-list download and the version
     * check's download can start together on first run; both write the same .ijs file, and the
     * later rename then deletes the config the earlier one put in place.
     */
    private volatile boolean downloading = false;

    public abstract long getDownloadTime();
    public abstract long getIntervalTime();
    public abstract String getResourceDir();
    public abstract String getConfigName();
    public abstract String getVersionFileName();
    public abstract String getLocalVersion();
    public abstract void setDownloadTime(long time);
    public abstract void setIntervalTime(long time);
    public abstract void setLocalVersion(String version);
    public abstract void onDownloaded();

    private String getServerVersion() {
        return serverVersion;
    }

    private void setServerVersion(String version) {
        this.serverVersion = version;
    }

    // 判断服务器版本是否与本地缓存不同（调试模式下总是返回 true）
    private boolean hasNewVersion() {
        // A missing server version, as after a failed version download, does not count as new.
        if (TextUtils.isEmpty(serverVersion)) return false;
        String localVersion = getLocalVersion();
        Logger.debug(logTag, "已下载资源版本号: " + (TextUtils.isEmpty(localVersion) ? "空" : localVersion));
        return !serverVersion.equals(localVersion) || Logger.enabled;
    }

    private void parseServerVersion(File versionFile) {
        XmlPullParser parser = null;
        InputStream input = null;
        try {
            parser = Xml.newPullParser();
            if (Build.VERSION.SDK_INT >= 26) {
                input = Files.newInputStream(versionFile.toPath());
            } else {
                input = new FileInputStream(versionFile);
            }
            parser.setInput(input, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Every item element is read, so with several items the last non-empty version and
                // interval win, and an absent attribute leaves the earlier value in place.
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // version：资源版本号
                    String ver = parser.getAttributeValue(null, "version");
                    if (!TextUtils.isEmpty(ver)) {
                        Logger.debug(logTag, "服务器资源版本号: " + ver);
                        setServerVersion(ver);
                    }
                    // interval_days：版本检查间隔
                    String days = parser.getAttributeValue(null, "interval_days");
                    if (!TextUtils.isEmpty(days)) {
                        Logger.debug(logTag, "更新间隔 天数 = " + days);
                        // Days become milliseconds through a long factor; for example, 3 gives 3 *
                        // 24 * 3600 * 1000 = 259200000. A non-numeric value throws and ends the
                        // parse, but the version read just before it is kept.
                        setIntervalTime(Integer.parseInt(days) * 24L * 3600 * 1000);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.debug(logTag, "服务器资源版本号-解析报错");
            Logger.error(logTag, e);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    // 下载资源配置文件，最多尝试两次
    public void downloadResources() {
        // Refuses a third attempt, and any attempt while a download is still running.
        if (retryCount >= 2 || downloading) return;
        retryCount++;
        // Set before the request starts; cleared by the rename task or by the failure override.
        downloading = true;
        String resolvedPath = CloudFileResolver.getInstance().fetchDecryptedPath(getConfigName());
        gb.a_2.a(resolvedPath)
                .e(new kb.c_2(getResourceDir(), getConfigName() + ".ijs") {
                    @Override
                    public void b(qb.d_2<File> response) {
                        // 在后台线程去掉 .ijs 后缀，替换旧的配置文件
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                File ijsFile = response.a();
                                // Strips the suffix: for example, resource/config.xml.ijs becomes
                                // resource/config.xml. replace acts on every ".ijs" in the path.
                                String xmlPath = ijsFile.getPath().replace(".ijs", "");
                                File xmlFile = new File(xmlPath);
                                // The old file is deleted first because File.renameTo's behavior
                                // with an existing target depends on the platform.
                                FileUtils.deleteFile(xmlPath, true);
                                if (ijsFile.renameTo(xmlFile)) {
                                    Logger.debug(logTag, "资源配置文件下载成功");
                                    // If no version check has stored a server version, the saved
                                    // version stays as it was.
                                    String version = getServerVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        setLocalVersion(version);
                                    }
                                    onDownloaded();
                                } else if (Logger.enabled) {
                                    Logger.debug(logTag, "重命资源配置文件报错 = " + ijsFile.getPath());
                                }
                                // Cleared after either rename outcome, so a failed rename still
                                // allows another attempt while the retry count permits.
                                downloading = false;
                            }
                        });
                    }

                    @Override
                    public void c(qb.d_2<File> response) {
                        super.c(response);
                        // Clearing the flag lets a later call try again, up to the two-attempt
                        // limit.
                        downloading = false;
                        Logger.debug(logTag, "资源配置文件下载失败");
                        Logger.error(logTag, response.c());
                    }
                });
    }

    // 检查服务器版本，有新版本时下载资源配置
    public void checkUpdate() {
        // Stops overlapping checks; the interval branch clears the flag at once, the other branch
        // in its callbacks.
        if (updating) return;
        updating = true;
        long downloadTime = getDownloadTime();
        long interval = getIntervalTime();
        // Within the interval since the saved download time the server is not asked, unless
        // logging is enabled; for example, a 7-day interval and a download 2 days ago take this
        // branch.
        if ((System.currentTimeMillis() - downloadTime) < interval && !Logger.enabled) {
            updating = false;
            if (Logger.enabled) {
                Logger.debug(logTag, "下载时间间隔小于 " + (interval / 1000f / 3600 / 24) + " 天");
            }
            // 间隔未到：本地没有配置文件时才下载
            File cfgFile = new File(getResourceDir() + getConfigName());
            if (!cfgFile.exists()) {
                downloadResources();
            }
        } else {
            String resolvedPath = CloudFileResolver.getInstance().fetchDecryptedPath(getVersionFileName());
            gb.a_2.a(resolvedPath)
                    .e(new kb.c_2(getResourceDir(), getVersionFileName()) {
                        @Override
                        public void b(qb.d_2<File> response) {
                            parseServerVersion(response.a());
                            if (hasNewVersion()) {
                                AppLockPreferences.getInstance().setThemeNewTipEnable(true);
                                Logger.debug(logTag, "更新资源");
                                // Time is saved before the config download starts; the version is
                                // saved once the new config is in place. Until the interval passes
                                // again, later checks download only when config.xml is missing.
                                setDownloadTime(System.currentTimeMillis());
                                downloadResources();
                            }
                            updating = false;
                        }

                        @Override
                        public void c(qb.d_2<File> response) {
                            super.c(response);
                            // Clearing the version stops a later rename from saving the version of
                            // an earlier check.
                            setServerVersion(null);
                            Logger.debug(logTag, "资源版本-下载报错: " + String.valueOf(response.a()));
                            updating = false;
                        }
                    });
        }
    }
}
