package com.android.webviewlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import controller.HomeController;
import settings.NightModeSettings;
import webview.WebChromeListener;
import webview.WebViewListener;

/**
 * Owns the browser tabs (one CustomWebView each) inside the web parent, shows the current one and
 * shows the home page instead while the current tab is blank.
 */
public class WebViewManager {

    public interface Callback {
        void onNavigationStateChanged(boolean canBack, boolean canForward);

        void onTabCountChanged(int count);
    }

    /**
     * Urls and secret flags of the tabs kept by saveState for a recreated activity.
     */
    private static final List<String> savedUrls = new ArrayList<>();
    private static final List<Boolean> savedSecret = new ArrayList<>();

    private final Activity activity;
    private final ViewGroup parent;
    private final WebViewListener listener;
    private final WebChromeListener chromeListener;
    private final HomeController homeController;
    private final Callback callback;
    private final List<CustomWebView> tabs = new ArrayList<>();
    private final Stack<String> closedUrls = new Stack<>();
    private final Stack<Boolean> closedSecret = new Stack<>();
    private int current = -1;
    /**
     * False while the constructor runs: the activity pushes the first state itself once its bars
     * exist.
     */
    private boolean ready;

    public WebViewManager(Activity activity, ViewGroup parent, WebViewListener listener, WebChromeListener chromeListener,
                          HomeController homeController, Callback callback, Bundle savedInstanceState) {
        this.activity = activity;
        this.parent = parent;
        this.listener = listener;
        this.chromeListener = chromeListener;
        this.homeController = homeController;
        this.callback = callback;
        if (savedInstanceState != null) {
            for (int i = 0; i < savedUrls.size(); i++) {
                addTab(savedUrls.get(i), true, savedSecret.get(i));
            }
        }
        savedUrls.clear();
        savedSecret.clear();
        if (tabs.isEmpty()) {
            addTab(null, false, NightModeSettings.getInstance().isSecretTab());
        } else {
            selectTab(0);
        }
        ready = true;
    }

    public static boolean isBlank(String url) {
        return url == null || url.isEmpty() || "about:blank".equals(url);
    }

    public CustomWebView addTab(String url, boolean background, boolean secret) {
        CustomWebView tab = new CustomWebView(activity, null, this, listener, chromeListener, secret);
        if (callback instanceof CustomWebView.ScrollListener) {
            tab.setScrollListener((CustomWebView.ScrollListener) callback);
        }
        tabs.add(tab);
        if (!isBlank(url)) {
            tab.loadUrl(url);
        }
        if (!background || current < 0) {
            selectTab(tabs.size() - 1);
        }
        if (ready) {
            callback.onTabCountChanged(tabs.size());
        }
        return tab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public CustomWebView getTab(int index) {
        return tabs.get(index);
    }

    public int getCurrentIndex() {
        return current;
    }

    public CustomWebView getCurrentWebView() {
        return current < 0 || current >= tabs.size() ? null : tabs.get(current);
    }

    public void selectTab(int index) {
        CustomWebView old = getCurrentWebView();
        if (old != null) {
            old.onPause();
            parent.removeView(old);
        }
        current = index;
        CustomWebView tab = getCurrentWebView();
        if (tab != null) {
            parent.addView(tab, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.onResume();
            onPageChanged(tab);
        }
    }

    public void closeTab(int index) {
        CustomWebView tab = tabs.get(index);
        if (!tab.isSecretTab() && !isBlank(tab.getUrl())) {
            closedUrls.push(tab.getUrl());
            closedSecret.push(false);
        }
        if (index == current) {
            parent.removeView(tab);
            current = -1;
        }
        tabs.remove(index);
        tab.destroy();
        if (current > index) {
            current--;
        }
        if (tabs.isEmpty()) {
            addTab(null, false, NightModeSettings.getInstance().isSecretTab());
            return;
        }
        if (current < 0) {
            selectTab(Math.min(index, tabs.size() - 1));
        }
        callback.onTabCountChanged(tabs.size());
    }

    /**
     * Opens the last closed tab again; does nothing when none was closed.
     */
    public void reopenTab() {
        if (!closedUrls.isEmpty()) {
            addTab(closedUrls.pop(), false, closedSecret.pop());
        }
    }

    /**
     * Closes every tab of the given mode.
     */
    public void closeTabs(boolean secret) {
        for (int i = tabs.size() - 1; i >= 0; i--) {
            if (tabs.get(i).isSecretTab() == secret) {
                closeTab(i);
            }
        }
    }

    /**
     * Shows the home page in place of the web view, or the web view again.
     */
    public void setHomePageShown(boolean shown) {
        CustomWebView tab = getCurrentWebView();
        if (tab != null) {
            tab.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
        if (shown) {
            homeController.getHomePage().onAttach();
        } else {
            homeController.getHomePage().onDetach();
        }
    }

    /**
     * Called when a tab's page changed; only the current tab updates the screen.
     */
    void onPageChanged(CustomWebView view) {
        if (view != getCurrentWebView()) {
            return;
        }
        setHomePageShown(isBlank(view.getUrl()));
        if (ready) {
            callback.onNavigationStateChanged(view.canGoBack(), view.canGoForward());
        }
    }

    public void loadUrl(String url) {
        CustomWebView tab = getCurrentWebView();
        tab.loadUrl(url);
        onPageChanged(tab);
    }

    public void goBack() {
        CustomWebView tab = getCurrentWebView();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            onPageChanged(tab);
        }
    }

    public void goForward() {
        CustomWebView tab = getCurrentWebView();
        if (tab != null && tab.canGoForward()) {
            tab.goForward();
            onPageChanged(tab);
        }
    }

    /**
     * Keeps the tabs' urls for the activity that replaces this one.
     */
    public void saveState() {
        savedUrls.clear();
        savedSecret.clear();
        for (WebView tab : tabs) {
            savedUrls.add(tab.getUrl());
            savedSecret.add(((CustomWebView) tab).isSecretTab());
        }
    }

    public void destroy() {
        for (CustomWebView tab : tabs) {
            parent.removeView(tab);
            tab.destroy();
        }
        tabs.clear();
        current = -1;
    }
}
