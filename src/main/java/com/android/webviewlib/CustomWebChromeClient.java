package com.android.webviewlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import webview.WebChromeListener;

/**
 * Forwards chrome events to the browser and shows full-screen custom views (video) over the
 * activity.
 */
public class CustomWebChromeClient extends WebChromeClient {

    /**
     * Holds the full-screen view a page is showing.
     */
    public static class CustomViewHandler {
        private View customView;
        private CustomViewCallback callback;

        public boolean isCustomViewShowing() {
            return customView != null;
        }

        void showCustomView(View view, View anchor, CustomViewCallback customViewCallback) {
            if (customView != null || !(anchor.getContext() instanceof Activity)) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            ViewGroup decor = (ViewGroup) ((Activity) anchor.getContext()).getWindow().getDecorView();
            decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customView = view;
            callback = customViewCallback;
        }

        public void hideCustomView() {
            if (customView == null) {
                return;
            }
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            customView = null;
            callback.onCustomViewHidden();
            callback = null;
        }
    }

    private final WebChromeListener listener;
    private final CustomViewHandler customViewHandler = new CustomViewHandler();
    private final WebView owner;

    CustomWebChromeClient(WebView owner, WebChromeListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public CustomViewHandler getCustomViewHandler() {
        return customViewHandler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (listener != null) {
            listener.onReceivedIcon(view, icon);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return listener != null && listener.onShowFileChooser(filePathCallback, fileChooserParams);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A page's new window opens in the browser's current tab.
        WebView target = listener == null ? null : listener.getCurrentWebView(view);
        if (target == null || target == view) {
            return false;
        }
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(target);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customViewHandler.showCustomView(view, owner, callback);
    }

    @Override
    public void onHideCustomView() {
        customViewHandler.hideCustomView();
    }
}
