package i6;

import android.app.Activity;

import theme.ThemeManager;

/**
 * Window mode of the clean screens: 0 immersive (navigation bar hidden), 1 normal with dark
 * status bar icons, 2 night with light icons.
 */
public class ModeHelper {

    public static int getMode(Activity activity) {
        return ThemeManager.getInstance().isNightMode() ? 2 : 1;
    }
}
