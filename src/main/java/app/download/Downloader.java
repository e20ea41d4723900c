package app.download;

import android.os.Handler;
import android.os.Looper;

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
import java.util.Map;

/**
 * Downloads every file of a request into the path its PathConverter gives. A file is written
 * under a ".tmp" name and renamed when complete. When any file fails, every file of the request
 * is deleted again, so a theme is either whole or absent. One download runs per key at a time;
 * a second request for a running key only adds its callback.
 */
public class Downloader {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_COMPLETE = 3;

    private static final Map<String, List<DownloadCallback>> running = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * STATE_COMPLETE when every file exists locally, STATE_DOWNLOADING while the key is being
     * fetched, otherwise STATE_IDLE.
     */
    public static int getState(String key, List<String> urls, PathConverter pathConverter) {
        synchronized (running) {
            if (running.containsKey(key)) {
                return STATE_DOWNLOADING;
            }
        }
        if (urls == null || urls.isEmpty()) {
            return STATE_IDLE;
        }
        for (String url : urls) {
            if (!new File(pathConverter.convert(url)).exists()) {
                return STATE_IDLE;
            }
        }
        return STATE_COMPLETE;
    }

    public static void enqueue(final DownloadRequest request) {
        synchronized (running) {
            List<DownloadCallback> callbacks = running.get(request.path);
            if (callbacks != null) {
                if (request.callback != null) {
                    callbacks.add(request.callback);
                }
                return;
            }
            callbacks = new ArrayList<>();
            if (request.callback != null) {
                callbacks.add(request.callback);
            }
            running.put(request.path, callbacks);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        };
        if (request.async && request.executor != null) {
            request.executor.execute(task);
        } else if (request.async) {
            new Thread(task, "Downloader").start();
        } else {
            task.run();
        }
    }

    private static void download(DownloadRequest request) {
        final String key = request.path;
        notifyStart(key);
        int count = request.urls.size();
        List<File> targets = new ArrayList<>();
        boolean success = count > 0;
        for (int i = 0; i < count && success; i++) {
            String url = request.urls.get(i);
            File target = new File(request.pathConverter != null ? request.pathConverter.convert(url) : url);
            targets.add(target);
            String source = request.urlConverter != null ? request.urlConverter.convert(url) : url;
            try {
                if (!target.exists()) {
                    fetch(source, target, request.timeoutSeconds * 1000, key, i, count);
                }
                notifyProgress(key, (i + 1) * 100L, count * 100L);
            } catch (Exception e) {
                success = false;
            }
        }
        if (!success) {
            for (File target : targets) {
                target.delete();
            }
        }
        notifyResult(key, success ? DownloadCallback.RESULT_SUCCESS : DownloadCallback.RESULT_FAILED);
    }

    private static void fetch(String source, File target, int timeoutMs, String key, int index, int count) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(target.getPath() + ".tmp");
        URLConnection connection = new URL(source).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        InputStream input = null;
        OutputStream output = null;
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + source);
                }
            }
            long length = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                done += read;
                if (length > 0) {
                    notifyProgress(key, index * 100L + done * 100 / length, count * 100L);
                }
            }
        } finally {
            closeQuietly(input);
            closeQuietly(output);
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot rename " + temp);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static List<DownloadCallback> callbacksOf(String key) {
        synchronized (running) {
            List<DownloadCallback> callbacks = running.get(key);
            return callbacks == null ? new ArrayList<DownloadCallback>() : new ArrayList<>(callbacks);
        }
    }

    private static void notifyStart(final String key) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : callbacksOf(key)) {
                    callback.onDownloadStart(key);
                }
            }
        });
    }

    private static void notifyProgress(final String key, final long progress, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : callbacksOf(key)) {
                    callback.onDownloadProgress(key, progress, total);
                }
            }
        });
    }

    /**
     * The key is released first, so the callbacks already see the final state.
     */
    private static void notifyResult(final String key, final int status) {
        final List<DownloadCallback> callbacks;
        synchronized (running) {
            List<DownloadCallback> list = running.remove(key);
            callbacks = list == null ? new ArrayList<DownloadCallback>() : list;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : callbacks) {
                    callback.onDownloadResult(key, status);
                }
            }
        });
    }
}
