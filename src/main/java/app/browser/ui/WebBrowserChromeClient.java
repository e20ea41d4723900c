/*
 * Handles page and chrome events from the browser's WebViews for WebBrowserActivity. It updates
 * the activity's progress bar and title text, opens a system picker for file inputs, and saves
 * visited pages to history. Page start, icon, error and URL-change events are accepted and
 * ignored.
 */
package app.browser.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.webviewlib.BrowserController;
import executor.ThreadPool;
import com.prisario.browser.activity.WebBrowserActivity;
import bookmark.BookmarkManager;
import webview.WebChromeListener;
import webview.WebViewListener;

public class WebBrowserChromeClient implements WebViewListener, WebChromeListener {
    private final WebBrowserActivity activity;

    public WebBrowserChromeClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {


    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {


    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.mainProgressBar.setProgress(newProgress);
        // The bar hides only at exactly 100; any lower value makes it visible again.
        activity.mainProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is kept on the activity so the file chosen under request code 202 can later
        // be passed back to the page.
        activity.fileChooserCallback = callback;
        String type = "*/*";
        String[] types;
        types = fileChooserParams.getAcceptTypes();
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (types == null || types.length == 0 || TextUtils.isEmpty(types[0])) {
                intent.setType(type);
            } else {
                intent.setType(types[0]);
            }
            activity.startActivityForResult(intent, 202);
            return true;
        } catch (Exception ignored) {
            // fall back to a pick intent when no content chooser is available
            try {
                // Reached only if starting the content picker threw, and uses the same type.
                // Returning false when this also fails reports the request as not handled.
                Intent intent = new Intent(Intent.ACTION_PICK);
                type = (types == null || types.length == 0 || TextUtils.isEmpty(types[0])) ? type : types[0];
                intent.setType(type);
                activity.startActivityForResult(intent, 202);
                return true;
            } catch (Exception ignored2) {
                return false;
            }
        }
    }

    @Override
    public void onPageUrlChanged(WebView view, String url) {


    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The page title, not its URL, goes into the tab controller's URL text.
        activity.getTabController().setUrlText(title);

    }

    @Override
    public WebView getCurrentWebView(WebView view) {
        // Ignores the given view and returns the controller's current one.
        return BrowserController.getInstance().getCurrentWebView();
    }

    @Override
    public void recordHistory(WebView view, String title) {
        // The URL is read here on the calling thread, because WebView methods must run on the UI
        // thread; only the history insert moves to the pool.
        final String url = view.getUrl();

        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The home page is refreshed on the UI thread only when the insert returns a
                // positive result.
                if (BookmarkManager.getInstance().insertHistory(url, title) > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.refreshHomePage();
                        }
                    });
                }
            }
        });


    }

}
