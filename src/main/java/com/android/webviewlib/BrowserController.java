package com.android.webviewlib;

import android.net.Uri;
import android.text.TextUtils;

import com.prisario.browser.activity.WebBrowserActivity;

import app.menu2.SearchPopup;
import app.webdb.WebDbSettings;
import controller.HomeController;
import defaults.BrowserDefaults;
import settings.NightModeSettings;
import tab.TabStateListener;
import theme.ThemeManager;

/**
 * The browser's single entry point for tabs and pages. It works on the WebViewManager and home
 * controller of the browser activity that is alive and does nothing before they are set.
 */
public class BrowserController {
    private static final BrowserController instance = new BrowserController();

    public WebBrowserActivity activity;
    private WebViewManager webViewManager;
    private HomeController homeController;
    private TabStateListener tabStateListener;
    private int pendingTab = -1;

    public static BrowserController getInstance() {
        return instance;
    }

    public void setActivity(WebBrowserActivity activity) {
        this.activity = activity;
    }

    public void setWebViewManager(WebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    public void setHomeController(HomeController homeController) {
        this.homeController = homeController;
    }

    public void setTabStateListener(TabStateListener tabStateListener) {
        this.tabStateListener = tabStateListener;
    }

    /**
     * Turns what the user typed into a url: urls are kept (http:// is added when no scheme is
     * given), anything else becomes a search with the chosen engine.
     */
    public static String toUrl(String input) {
        String text = input.trim();
        if (text.contains("://") || text.startsWith("about:") || text.startsWith("javascript:")) {
            return text;
        }
        if (!text.contains(" ") && text.contains(".")) {
            return "http://" + text;
        }
        return SearchPopup.getSearchUrl() + Uri.encode(text);
    }

    public CustomWebView getCurrentWebView() {
        return webViewManager == null ? null : webViewManager.getCurrentWebView();
    }

    public boolean isSecretTabMode() {
        return NightModeSettings.getInstance().isSecretTab();
    }

    /**
     * Opens the url (or search text) in the current tab, or in a new tab of the current mode.
     */
    public void openUrl(String url, boolean newTab) {
        if (webViewManager == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (newTab || getCurrentWebView() == null) {
            webViewManager.addTab(toUrl(url), false, isSecretTabMode());
        } else {
            webViewManager.loadUrl(toUrl(url));
        }
    }

    public void loadUrl(String url) {
        openUrl(url, false);
    }

    /**
     * Opens the url in a new tab of the given mode and switches the browser to that mode.
     */
    public void openUrlWithMode(String url, boolean incognito) {
        NightModeSettings.getInstance().setSecretTab(incognito);
        if (webViewManager != null) {
            webViewManager.addTab(toUrl(url), false, incognito);
        }
    }

    public void addTab(boolean background) {
        if (webViewManager != null) {
            webViewManager.addTab(null, background, isSecretTabMode());
        }
    }

    public void addTab(String url, boolean background, boolean secret) {
        if (webViewManager != null) {
            webViewManager.addTab(url, background, secret);
        }
    }

    /**
     * Adds a blank tab of the given mode, shown at once when select is set.
     */
    public void createTab(boolean secret, boolean select) {
        if (webViewManager != null) {
            webViewManager.addTab(null, !select, secret);
        }
    }

    /**
     * Adds a blank tab of the current mode; it is shown only when select is set.
     */
    public void toggleTabs(boolean select) {
        addTab(!select);
    }

    public int getTabCount() {
        return webViewManager == null ? 0 : webViewManager.getTabCount();
    }

    public CustomWebView getTab(int index) {
        return webViewManager.getTab(index);
    }

    public int getCurrentTabIndex() {
        return webViewManager == null ? -1 : webViewManager.getCurrentIndex();
    }

    public void closeTab(int index) {
        webViewManager.closeTab(index);
    }

    /**
     * Chooses the tab that the next switchTab shows.
     */
    public void setPendingTab(int index) {
        pendingTab = index;
    }

    /**
     * Puts the browser in the mode of the tab chosen with setPendingTab.
     */
    public void prepareTabSwitch() {
        if (webViewManager != null && pendingTab >= 0 && pendingTab < getTabCount()) {
            NightModeSettings.getInstance().setSecretTab(getTab(pendingTab).isSecretTab());
        }
    }

    public void switchTab() {
        if (webViewManager != null && pendingTab >= 0 && pendingTab < getTabCount()) {
            webViewManager.selectTab(pendingTab);
            if (tabStateListener != null) {
                tabStateListener.onTabSwitched(getCurrentWebView());
            }
        }
        pendingTab = -1;
    }

    public void reopenTab() {
        if (webViewManager != null) {
            webViewManager.reopenTab();
        }
    }

    /**
     * Closes every tab of the current mode.
     */
    public void closeAllTabs() {
        if (webViewManager != null) {
            webViewManager.closeTabs(isSecretTabMode());
        }
    }

    public boolean isBlankPage() {
        CustomWebView webView = getCurrentWebView();
        return webView == null || WebViewManager.isBlank(webView.getUrl());
    }

    public void setHomePageShown(boolean shown) {
        if (webViewManager != null) {
            webViewManager.setHomePageShown(shown);
        }
    }

    public void goHome() {
        if (webViewManager != null && !isBlankPage()) {
            webViewManager.loadUrl("about:blank");
        }
    }

    public String getTitle() {
        CustomWebView webView = getCurrentWebView();
        return webView == null ? null : webView.getTitle();
    }

    public String getUrl() {
        CustomWebView webView = getCurrentWebView();
        return webView == null ? null : webView.getUrl();
    }

    public boolean canGoBack() {
        CustomWebView webView = getCurrentWebView();
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        CustomWebView webView = getCurrentWebView();
        return webView != null && webView.canGoForward();
    }

    public void goBack() {
        if (webViewManager != null) {
            webViewManager.goBack();
        }
    }

    public void goForward() {
        if (webViewManager != null) {
            webViewManager.goForward();
        }
    }

    public boolean pageUp() {
        CustomWebView webView = getCurrentWebView();
        return webView != null && webView.pageUp(false);
    }

    public boolean pageDown() {
        CustomWebView webView = getCurrentWebView();
        return webView != null && webView.pageDown(false);
    }

    public void scrollTo(int x, int y) {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.scrollTo(x, y);
        }
    }

    public void findInPage(boolean forward) {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.findNext(forward);
        }
    }

    public void refresh() {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Applies the image loading mode (0 loads images) to every tab and reloads the page.
     */
    public void reloadPage() {
        if (webViewManager == null) {
            return;
        }
        int mode = WebDbSettings.getInstance().getInt("prisario_load_image_mode", BrowserDefaults.getInstance().getConfig().defaultLoadImageMode);
        for (int i = 0; i < getTabCount(); i++) {
            getTab(i).getSettings().setBlockNetworkImage(mode != 0);
        }
        refresh();
    }

    public void refreshHomeData() {
        if (homeController != null) {
            homeController.getHomePage().reloadData();
        }
    }

    public void dismissPopups() {
        if (homeController != null) {
            homeController.getHomePage().dismissPopup();
        }
    }

    public void onThemeChanged() {
        for (int i = 0; i < getTabCount(); i++) {
            getTab(i).setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        }
    }

    public void onPause() {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    public void onStop() {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    public void onLowMemory() {
        for (int i = 0; i < getTabCount(); i++) {
            getTab(i).freeMemory();
        }
    }

    public void onSaveInstanceState() {
        if (webViewManager != null) {
            webViewManager.saveState();
        }
    }

    /**
     * The browser is finishing: its tabs are destroyed and the controller forgets the activity.
     */
    public void onDestroy() {
        if (webViewManager != null) {
            webViewManager.destroy();
        }
        webViewManager = null;
        homeController = null;
        tabStateListener = null;
        activity = null;
    }
}
