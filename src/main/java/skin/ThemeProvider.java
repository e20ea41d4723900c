package skin;

import theme.ColorTheme;

/**
 * Source of the colour theme in use.
 */
public interface ThemeProvider {
    ColorTheme getCurrent();
}
