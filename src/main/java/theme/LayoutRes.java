package theme;

/**
 * Told when the current colour theme changes (see ThemeManager.addListener).
 */
public interface LayoutRes {
    void onThemeChanged(ColorTheme theme);
}
