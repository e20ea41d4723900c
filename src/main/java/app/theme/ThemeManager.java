/*
 * Supplies the light and dark ThemeColors, each built lazily once, and tracks the current one. On
 * first access the current theme is chosen from ThemeSettings. apply switches it, saves the dark
 * flag and broadcasts the change.
 */
package app.theme;

import util.AppContextHolder;

import app.ids.ColorIds;

import settings.ThemeSettings;

import theme.ColorTheme;
import skin.ThemeChangeDispatcher;
import skin.ThemeProvider;

public class ThemeManager implements ThemeProvider {
    private ThemeColors current;
    private ThemeColors lightTheme;
    private ThemeColors darkTheme;
    /**
     * ThemeColors.setColor reads this for the light color, so the constructor has to overwrite it
     * before the light theme is built.
     */
    public static int defaultColor = 0xFFF89B31;

    public ThemeManager() {
        if (AppContextHolder.getInstance().getContext() != null) {
            defaultColor = AppContextHolder.getInstance().getContext().getResources().getColor(ColorIds.themeColor);
        }
    }

    @Override
    public ColorTheme getCurrent() {
        if (current == null) {
            current = ThemeSettings.getInstance().isDarkTheme() ? getDarkTheme() : getLightTheme();
        }
        return current;
    }

    public ThemeColors getLightTheme() {
        if (lightTheme == null) {
            ThemeColors theme = new ThemeColors();
            theme.setMode(-1);
            theme.setColor(-1);
            lightTheme = theme;
        }
        return lightTheme;
    }

    public ThemeColors getDarkTheme() {
        if (darkTheme == null) {
            darkTheme = new ThemeColors();
            darkTheme.setMode(0xFF131416);
            darkTheme.setColor(0xFF131416);
        }
        return darkTheme;
    }

    public void apply(ColorTheme theme) {
        // The cast requires a ThemeColors; a night-mode theme also replaces the cached light
        // theme.
        current = (ThemeColors) theme;
        ThemeSettings.getInstance().setDarkTheme(current.isDarkMode());
        if (current.isNightMode()) {
            lightTheme = current;
        }
        ThemeChangeDispatcher.getInstance().dispatchThemeChanged(current);
    }

    public static boolean isNightColor(int color) {
        return color == 0xFFFFFFFF;
    }

    public static int getDefaultTint(int color) {
        // Returns 0xFFA1A1A1 for every input.
        return 0xFFA1A1A1;
    }
}
