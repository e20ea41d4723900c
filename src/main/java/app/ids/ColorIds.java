package app.ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Colour ids. highlightDark/highlightLight are the same colours as highlight_dark/highlight_light.
 */
public final class ColorIds {
    public static final int fastScrollText = R.color.fastScrollText;
    public static final int highlightDark = R.color.highlight_dark;
    public static final int highlightLight = R.color.highlight_light;
    public static final int highlight_dark = R.color.highlight_dark;
    public static final int highlight_light = R.color.highlight_light;
    public static final int menuItemPressed = R.color.menuItemPressed;
    public static final int navigationBar = R.color.navigationBar;
    public static final int previewNavigationBar = R.color.previewNavigationBar;
    public static final int systemBarHidden = R.color.systemBarHidden;
    public static final int systemBarVisible = R.color.systemBarVisible;
    public static final int themeColor = R.color.theme_color;
}
