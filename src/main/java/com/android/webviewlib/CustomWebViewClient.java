package com.android.webviewlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.webviewlib.entity.DownloadFile;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import webview.WebViewListener;

/**
 * Forwards page events to the browser and sniffs the media resources (video, audio, images) a
 * page loads, by the extension of their urls. The list starts empty on every new page.
 */
public class CustomWebViewClient extends WebViewClient {
    private static final String[][] MEDIA_TYPES = {
            {"mp4", "video/mp4"}, {"webm", "video/webm"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"},
            {"mov", "video/quicktime"}, {"flv", "video/x-flv"}, {"m3u8", "application/x-mpegurl"},
            {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
            {"ogg", "audio/ogg"}, {"flac", "audio/flac"},
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
            {"webp", "image/webp"}, {"bmp", "image/bmp"}
    };

    private final WebViewManager manager;
    private final WebViewListener listener;
    private final List<DownloadFile> downloadFiles = new CopyOnWriteArrayList<>();
    private boolean showSnifferCount = true;
    private boolean hasNewResource;

    CustomWebViewClient(WebViewManager manager, WebViewListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public List<DownloadFile> getDownloadFiles() {
        return downloadFiles;
    }

    public boolean isShowSnifferCount() {
        return showSnifferCount;
    }

    public void setShowSnifferCount(boolean showSnifferCount) {
        this.showSnifferCount = showSnifferCount;
    }

    public void setHasNewResource(boolean hasNewResource) {
        this.hasNewResource = hasNewResource;
    }

    /**
     * Adds the url to the sniffed list when its path ends in a known media extension.
     */
    void sniff(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return;
        }
        int dot = path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        for (String[] type : MEDIA_TYPES) {
            if (type[0].equals(extension)) {
                DownloadFile file = new DownloadFile(url, path.substring(path.lastIndexOf('/') + 1), type[1]);
                if (!downloadFiles.contains(file)) {
                    downloadFiles.add(file);
                    hasNewResource = true;
                    showSnifferCount = true;
                }
                return;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        downloadFiles.clear();
        hasNewResource = false;
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
        if (manager != null) {
            manager.onPageChanged((CustomWebView) view);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null && !((CustomWebView) view).isSecretTab() && !WebViewManager.isBlank(url)) {
            listener.recordHistory(view, view.getTitle());
        }
        if (manager != null) {
            manager.onPageChanged((CustomWebView) view);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (listener != null) {
            listener.onPageUrlChanged(view, url);
        }
        if (manager != null) {
            manager.onPageChanged((CustomWebView) view);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        sniff(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        sniff(request.getUrl().toString());
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme) || "about".equals(scheme)) {
            return false;
        }
        // Other schemes (tel:, mailto:, market:, intent:) go to the app that handles them.
        try {
            Intent intent = "intent".equals(scheme) ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
            // A page may only reach activities that accept browsable links, never a named component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            view.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
        return true;
    }
}
