package com.android.webviewlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bus.EventBusHolder;
import event.CommandEvent;
import webview.WebChromeListener;
import webview.WebViewListener;

/**
 * A browser tab: a WebView with the sniffing client and the custom-view chrome client. Scrolling
 * past one screen height asks the browser to show its flip-top button (CommandEvent 1202).
 */
public class CustomWebView extends WebView {

    public interface ScrollListener {
        void onScrollChanged(WebView view, int x, int y, int oldX, int oldY, boolean isHit);
    }

    private final CustomWebViewClient webViewClient;
    private final CustomWebChromeClient chromeClient;
    private final boolean secretTab;
    private ScrollListener scrollListener;
    private int flipTopVisibility = View.GONE;

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    CustomWebView(Context context, AttributeSet attrs, WebViewManager manager, WebViewListener listener,
                  WebChromeListener chromeListener, boolean secretTab) {
        super(context, attrs);
        this.secretTab = secretTab;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        webViewClient = new CustomWebViewClient(manager, listener);
        chromeClient = new CustomWebChromeClient(this, chromeListener);
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
    }

    public CustomWebViewClient getCustomWebViewClient() {
        return webViewClient;
    }

    public CustomWebChromeClient getCustomChromeClient() {
        return chromeClient;
    }

    public boolean isSecretTab() {
        return secretTab;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Records the flip-top button state the browser shows for this tab.
     */
    public void setFlipTopVisibility(int visibility) {
        flipTopVisibility = visibility;
    }

    /**
     * Find on page does not work while a full-screen custom view covers the page.
     */
    public boolean isFindOnPageDisabled() {
        return chromeClient.getCustomViewHandler().isCustomViewShowing();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int visibility = t > getHeight() ? View.VISIBLE : View.GONE;
        if (visibility != flipTopVisibility) {
            flipTopVisibility = visibility;
            EventBusHolder.getInstance().post(new CommandEvent(1202, visibility));
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt, t == 0);
        }
    }
}
