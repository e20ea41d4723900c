package controller;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.prisario.browser.activity.WebBrowserActivity;

import app.browser.ui2.FindOnPageBar;
import app.util.StyleConfig;
import ui.homepage.GridHomePageDisplay;
import ui.homepage.HomePageDisplay;
import ui.homepage.TabHomePageDisplay;

/**
 * Holds the browser's home page: the tab style (style 2) or the grid style.
 */
public class HomeController {
    private final WebBrowserActivity activity;
    private final HomePageDisplay homePage;

    public HomeController(WebBrowserActivity activity, ViewGroup parent) {
        this.activity = activity;
        homePage = StyleConfig.getStyle() == 2 ? new TabHomePageDisplay(activity, parent) : new GridHomePageDisplay(activity, parent);
    }

    public HomePageDisplay getHomePage() {
        return homePage;
    }

    public FindOnPageBar getFindOnPageBar() {
        return activity.getTabController();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        homePage.onConfigurationChanged(newConfig);
    }

    public void onThemeChanged() {
        homePage.applyTheme();
    }
}
