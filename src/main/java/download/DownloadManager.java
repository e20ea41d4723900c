package download;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okserver.model.ProgressExtra1;
import com.prisario.browser.activity.DownloadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.util2.AppUtils;
import applocker.password.safe.fingerprint.locker.R;
import channel.UsageTracker;
import bus.EventBusHolder;
import downloadtask.浏览下载任务管理;
import event.DownloadAddedEvent;
import event.DownloadStartEvent;
import executor.ThreadPool;
import util.AppContextHolder;

/**
 * The browser's download engine: fetches urls into the download folder with URLConnection,
 * keeps the records (in "browser_downloads"), and can pause a download and resume it where it
 * stopped (HTTP Range).
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    /**
     * Pending intents for download notifications; every id leads to the download list.
     */
    public class IntentFactory {

        private PendingIntent listIntent(String id) {
            Context context = AppContextHolder.getInstance().getApplication();
            Intent intent = new Intent(context, DownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(context, id.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        public PendingIntent getOpenIntent(String id) {
            return listIntent(id);
        }

        public PendingIntent getPendingIntent(String id) {
            return listIntent(id);
        }

        public PendingIntent getDetailIntent(String id) {
            return listIntent(id);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Set<String> pausing = ConcurrentHashMap.newKeySet();
    private final IntentFactory intentFactory = new IntentFactory();
    private List<FileEntry> tasks;
    private DownloadTaskListener listener;
    private final HashMap<String, UsageTracker> notifications = new HashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public DownloadTaskListener getPermissionRequester() {
        return listener;
    }

    public IntentFactory getIntentFactory() {
        return intentFactory;
    }

    /**
     * Small icon of the download notifications.
     */
    public int getChannelId() {
        return R.drawable.ic_download_notification;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getApplication().getSharedPreferences("browser_downloads", Context.MODE_PRIVATE);
    }

    private synchronized List<FileEntry> records() {
        if (tasks == null) {
            String json = prefs().getString("tasks", null);
            tasks = json == null ? new ArrayList<>() : gson.fromJson(json, new TypeToken<List<FileEntry>>() {
            }.getType());
            for (FileEntry entry : tasks) {
                // A download cut off by the end of the process can be resumed.
                if (entry.state == 1 || entry.state == 2) {
                    entry.state = 3;
                }
            }
        }
        return tasks;
    }

    private synchronized void save() {
        prefs().edit().putString("tasks", gson.toJson(records())).apply();
    }

    /**
     * A copy of the records, newest first.
     */
    public synchronized List<FileEntry> getTasks() {
        List<FileEntry> list = new ArrayList<>(records());
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    /**
     * Adds a record for a file that is already complete.
     */
    public synchronized void addTask(FileEntry entry) {
        records().add(entry);
        save();
    }

    /**
     * Downloads the url into the download folder; a name in use gets " (n)" added. Without the
     * storage permission (before Android 10) the listener is asked for it instead.
     */
    public void startDownload(String url, String fileName, String mimeType) {
        Context context = AppContextHolder.getInstance().getApplication();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                mainHandler.post(listener::onPermissionRequired);
            }
            return;
        }
        String folder = 浏览下载任务管理.getInstance().getDownloadPath();
        new File(folder).mkdirs();
        String name = fileName == null || fileName.isEmpty() ? "download" : fileName;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File file = new File(folder, name);
        synchronized (this) {
            for (int i = 1; file.exists() || findByPath(file.getPath()) != null; i++) {
                file = new File(folder, base + " (" + i + ")" + extension);
            }
            FileEntry entry = new FileEntry();
            entry.taskKey = url + "_" + System.currentTimeMillis();
            entry.taskName = file.getName();
            entry.url = url;
            entry.folder = folder;
            entry.fileName = file.getName();
            entry.filePath = file.getPath();
            entry.state = 1;
            entry.createTime = System.currentTimeMillis();
            entry.extra = new ProgressExtra1(entry.taskKey);
            entry.extra.mMimeType = mimeType;
            entry.extra.mFolderAbsolutePath = folder;
            entry.extra.mFolderContentUri = 浏览下载任务管理.getInstance().getDownloadUri();
            addTask(entry);
            start(entry);
        }
        EventBusHolder.getInstance().post(new DownloadStartEvent());
    }

    private FileEntry findByPath(String path) {
        for (FileEntry entry : records()) {
            if (path.equals(entry.filePath)) {
                return entry;
            }
        }
        return null;
    }

    private void start(final FileEntry entry) {
        pausing.remove(entry.taskKey);
        entry.state = 1;
        ThreadPool.getExecutor().execute(() -> download(entry));
    }

    /**
     * Stops a running download; resume goes on from the bytes already written.
     */
    public void pause(FileEntry entry) {
        if (entry.state == 1 || entry.state == 2) {
            pausing.add(entry.taskKey);
        }
    }

    public synchronized void resume(FileEntry entry) {
        if (entry.state == 3 || entry.state == 4) {
            start(entry);
        }
    }

    /**
     * Forgets the record and, with deleteFile, deletes the file.
     */
    public synchronized void remove(FileEntry entry, boolean deleteFile) {
        pausing.add(entry.taskKey);
        records().remove(entry);
        save();
        if (deleteFile) {
            new File(entry.filePath).delete();
        }
    }

    /**
     * Records the new name and path of a renamed file.
     */
    public synchronized void rename(FileEntry entry, String fileName, String filePath) {
        entry.fileName = fileName;
        entry.taskName = fileName;
        entry.filePath = filePath;
        save();
    }

    /**
     * The download's notification (AppUtils.showDownloadNotification); status is the state code.
     */
    private void notifyProgress(FileEntry entry) {
        task.FileEntry fe = new task.FileEntry();
        fe.id = entry.taskKey;
        fe.name = entry.fileName;
        fe.status = entry.state;
        fe.progress = entry.progress;
        fe.downloadedBytes = entry.currentSize;
        fe.totalBytes = entry.totalSize;
        fe.speed = entry.speed;
        Context context = AppContextHolder.getInstance().getApplication();
        synchronized (notifications) {
            AppUtils.showDownloadNotification(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), notifications, fe);
        }
    }

    private void download(FileEntry entry) {
        URLConnection connection = null;
        try {
            File file = new File(entry.filePath);
            long start = file.exists() ? file.length() : 0;
            connection = new URL(entry.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            boolean append = false;
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                append = code == HttpURLConnection.HTTP_PARTIAL;
            }
            if (!append) {
                start = 0;
            }
            // A download removed while connecting stops here: no notification, and its deleted file
            // is not made again.
            if (!records().contains(entry)) {
                return;
            }
            long length = connection.getContentLengthLong();
            entry.totalSize = length < 0 ? -1 : start + length;
            entry.currentSize = start;
            entry.state = 2;
            save();
            notifyProgress(entry);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastSize = start;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (pausing.remove(entry.taskKey)) {
                        entry.state = 3;
                        entry.speed = 0;
                        save();
                        // A removed download shows no paused notification.
                        if (records().contains(entry)) {
                            notifyProgress(entry);
                        }
                        return;
                    }
                    out.write(buffer, 0, count);
                    entry.currentSize += count;
                    entry.progress = entry.totalSize > 0 ? (float) entry.currentSize / entry.totalSize : 0;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 500) {
                        entry.speed = (entry.currentSize - lastSize) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastSize = entry.currentSize;
                        notifyProgress(entry);
                    }
                }
            }
            entry.totalSize = entry.currentSize;
            entry.progress = 1;
            entry.speed = 0;
            entry.state = 5;
            save();
            notifyProgress(entry);
            EventBusHolder.getInstance().post(new DownloadAddedEvent(entry));
        } catch (IOException e) {
            entry.state = 4;
            entry.speed = 0;
            save();
            notifyProgress(entry);
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
