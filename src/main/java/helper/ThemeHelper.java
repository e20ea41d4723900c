package helper;

import android.content.Context;

import theme.ThemeManager;

/**
 * Maps the colour theme to the dialog style mode: 2 for a dark theme (light text on dark
 * buttons), 0 otherwise.
 */
public class ThemeHelper {

    public static int getThemeMode(Context context) {
        return ThemeManager.getInstance().isDarkTheme() ? 2 : 0;
    }
}
