package listener;

import com.android.webviewlib.BrowserController;

import theme.ColorTheme;
import theme.LayoutRes;

/**
 * Passes a theme change on to the browser screen that is alive.
 */
public class ThemeChangeListener implements LayoutRes {

    @Override
    public void onThemeChanged(ColorTheme theme) {
        if (BrowserController.getInstance().activity != null) {
            BrowserController.getInstance().activity.onThemeChanged();
        }
    }
}
