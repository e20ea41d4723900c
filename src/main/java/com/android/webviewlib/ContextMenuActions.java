package com.android.webviewlib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import applocker.password.safe.fingerprint.locker.R;
import util.AppContextHolder;

/**
 * The actions of the WebView long-press menus. The extras are the bundle of
 * WebView.requestFocusNodeHref ("url", "title", "src").
 */
public class ContextMenuActions {

    /** Cache folder for temporary downloads, ending with a separator. */
    public static String cacheDirPath = AppContextHolder.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator;

    private final MenuActionListener menuActionListener;

    public ContextMenuActions(MenuActionListener menuActionListener) {
        this.menuActionListener = menuActionListener;
    }

    public MenuActionListener getMenuActionListener() {
        return menuActionListener;
    }

    /**
     * The "url" extra when it is set, otherwise the hit test's extra.
     */
    public static String getTargetUrl(Bundle extras, WebView.HitTestResult result) {
        String url = extras == null ? null : extras.getString("url");
        if (TextUtils.isEmpty(url) && result != null) {
            url = result.getExtra();
        }
        return url;
    }

    private static String getImageUrl(Bundle extras, WebView.HitTestResult result) {
        String src = extras == null ? null : extras.getString("src");
        if (TextUtils.isEmpty(src) && result != null) {
            src = result.getExtra();
        }
        return src;
    }

    /**
     * Downloads url into path on a worker thread, then runs onDone on the main thread (only when
     * the file was written).
     */
    public static void downloadToFile(final String url, final String path, final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(url, new File(path)) && onDone != null) {
                    new Handler(Looper.getMainLooper()).post(onDone);
                }
            }
        }, "ContextMenuDownload").start();
    }

    private static boolean download(String url, File file) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void openInNewTab(Bundle extras, WebView.HitTestResult result, BrowserController controller, boolean traceless) {
        String url = getTargetUrl(extras, result);
        if (!TextUtils.isEmpty(url)) {
            if (traceless) {
                controller.openUrlWithMode(url, true);
            } else {
                controller.openUrl(url, true);
            }
        }
    }

    public void copyLink(Bundle extras, WebView.HitTestResult result, BrowserController controller) {
        copyText(controller.activity, getTargetUrl(extras, result));
    }

    public void copyLinkText(Bundle extras, WebView.HitTestResult result, BrowserController controller) {
        String title = extras == null ? null : extras.getString("title");
        copyText(controller.activity, TextUtils.isEmpty(title) ? getTargetUrl(extras, result) : title);
    }

    public void downloadLink(Bundle extras, WebView.HitTestResult result, BrowserController controller) {
        saveToDownloads(getTargetUrl(extras, result));
    }

    public void viewImage(Bundle extras, WebView.HitTestResult result, BrowserController controller) {
        String src = getImageUrl(extras, result);
        if (!TextUtils.isEmpty(src)) {
            controller.loadUrl(src);
        }
    }

    public void copyImageLink(Bundle extras, WebView.HitTestResult result, BrowserController controller) {
        copyText(controller.activity, getImageUrl(extras, result));
    }

    public void saveImage(Bundle extras, WebView.HitTestResult result, BrowserController controller) {
        saveToDownloads(getImageUrl(extras, result));
    }

    /**
     * Downloads the image into the cache and puts its FileProvider uri on the clipboard.
     */
    public void copyImage(Bundle extras, WebView.HitTestResult result, final BrowserController controller) {
        final String path = cacheDirPath + "CopyTmpImage.jpg";
        downloadToFile(getImageUrl(extras, result), path, new Runnable() {
            @Override
            public void run() {
                Activity activity = controller.activity;
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newUri(activity.getContentResolver(), "image",
                        FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authorities), new File(path))));
            }
        });
    }

    private static void saveToDownloads(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The browser's download engine: the download folder, with progress in the download list.
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(url));
        download.DownloadManager.getInstance().startDownload(url, URLUtil.guessFileName(url, null, mimeType), mimeType);
    }

    private static void copyText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Host callback for the actions that need the browser's tabs (open in background, traceless).
     */
    public interface MenuActionListener {
        void onMenuAction(int menuType, String action, Bundle extras, WebView.HitTestResult result);
    }
}
