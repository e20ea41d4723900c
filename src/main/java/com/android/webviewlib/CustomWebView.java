package com.android.webviewlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.menu.actions.FullContextMenuListener;
import app.menu.actions.ImageContextMenuListener;
import app.menu.actions.LinkContextMenuListener;
import app.menu.actions.TextContextMenuListener;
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
        settings.setBlockNetworkImage(app.webdb.WebDbSettings.getInstance().getInt("prisario_load_image_mode", defaults.BrowserDefaults.getInstance().getConfig().defaultLoadImageMode) != 0);
        webViewClient = new CustomWebViewClient(manager, listener);
        chromeClient = new CustomWebChromeClient(this, chromeListener);
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
        setOnLongClickListener(v -> showContextMenu(getHitTestResult()));
    }

    /**
     * Long-press: the menu for what was hit (5 image, 7 text link, 8 image link, else a link).
     */
    boolean showContextMenu(HitTestResult result) {
        if (result == null || result.getExtra() == null || BrowserController.getInstance().activity == null) {
            return false;
        }
        ContextMenuActions actions = new ContextMenuActions((type, action, extras, hit) -> {
            String url = ContextMenuActions.getTargetUrl(extras, hit);
            if ("OpenInBackground".equals(action)) {
                BrowserController.getInstance().addTab(BrowserController.toUrl(url), true, secretTab);
            } else if ("SaveAllImages".equals(action)) {
                BrowserController.getInstance().activity.showResourceSniffer();
            } else {
                BrowserController.getInstance().openUrlWithMode(url, true);
            }
        });
        BrowserController controller = BrowserController.getInstance();
        Bundle extras = new Bundle();
        int type = result.getType();
        if (type == HitTestResult.IMAGE_TYPE) {
            ImageContextMenuListener menu = new ImageContextMenuListener(controller, actions);
            menu.setHitTestData(extras, result);
            menu.show();
        } else if (type == HitTestResult.SRC_ANCHOR_TYPE) {
            TextContextMenuListener menu = new TextContextMenuListener(controller, actions);
            menu.setHitTestData(extras, result);
            menu.show();
        } else if (type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            FullContextMenuListener menu = new FullContextMenuListener(controller, actions);
            menu.setHitTestData(extras, result);
            menu.show();
        } else {
            LinkContextMenuListener menu = new LinkContextMenuListener(controller, actions);
            menu.setHitTestData(extras, result);
            menu.show();
        }
        return true;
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
