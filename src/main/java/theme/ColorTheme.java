package theme;

import android.graphics.drawable.Drawable;

/**
 * The colours and backgrounds of the current colour theme (implemented by app.theme.ThemeColors).
 */
public interface ColorTheme {
    boolean isLight();

    boolean isLightTheme();

    boolean isDarkTheme();

    boolean isDark();

    boolean isDarkMode();

    boolean isNightMode();

    /** 0 for a light theme, 1 for a dark one; picks the dialog and popup backgrounds. */
    int getStyle();

    int getColor();

    int getPrimaryColor();

    int getAccentColor();

    int getTextColor();

    int getBackgroundColor();

    int getDividerColor();

    /** True when the status bar gets dark icons. */
    boolean getStatusBarStyle();

    Drawable getPopupBackground();

    Drawable getMenuBackground();

    Drawable getIconDrawable();
}
