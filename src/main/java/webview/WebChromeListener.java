package webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome events of a browser tab, sent by CustomWebChromeClient.
 */
public interface WebChromeListener {

    void onReceivedIcon(WebView view, Bitmap icon);

    void onProgressChanged(WebView view, int newProgress);

    boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams);

    void onReceivedTitle(WebView view, String title);

    /**
     * The web view that a page's new window is opened in.
     */
    WebView getCurrentWebView(WebView view);
}
