package webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a browser tab, sent by CustomWebViewClient.
 */
public interface WebViewListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageUrlChanged(WebView view, String url);

    /**
     * A page of a normal (not secret) tab finished loading.
     */
    void recordHistory(WebView view, String title);
}
