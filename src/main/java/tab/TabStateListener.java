package tab;

import android.text.TextUtils;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.WebBrowserActivity;

/**
 * Brings the browser's bars in line with the tab it switched to.
 */
public class TabStateListener {
    private final WebBrowserActivity activity;

    public TabStateListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    public void onTabSwitched(CustomWebView tab) {
        activity.getTabController().setUrlText(tab == null ? null : TextUtils.isEmpty(tab.getTitle()) ? tab.getUrl() : tab.getTitle());
        activity.onNavigationStateChanged(tab != null && tab.canGoBack(), tab != null && tab.canGoForward());
    }
}
