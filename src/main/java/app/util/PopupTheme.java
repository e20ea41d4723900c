/*
 * Supplies a fixed dark popup palette to the theme system. Both drawable getters load
 * bg_popup_window with the context from AppContextHolder, and the colour getters return constants.
 * getColor matches the status-bar colour that AppHelper.applyStatusBar sets, and
 * AppHelper.initTheme creates this class at start-up. isDarkMode reports true while isNightMode
 * reports false.
 */
package app.util;

import android.graphics.drawable.Drawable;

import util.AppContextHolder;
import app.theme.ThemeColors;
import applocker.password.safe.fingerprint.locker.R;
import androidx.core.content.res.ResourcesCompat;

public class PopupTheme extends ThemeColors {
    @Override
    public Drawable getDrawable() {
        // Loaded on every call against the app's current theme; nothing is cached.
        return ResourcesCompat.getDrawable(AppContextHolder.getInstance().getContext().getResources(), R.drawable.bg_popup_window, AppContextHolder.getInstance().getContext().getTheme());
    }

    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    public Drawable getIconDrawable() {
        return ResourcesCompat.getDrawable(AppContextHolder.getInstance().getContext().getResources(), R.drawable.bg_popup_window, AppContextHolder.getInstance().getContext().getTheme());
    }

    @Override
    public int getBaseColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public int getSurfaceColor() {
        return 0xFF5B78EE;
    }

    @Override
    public int getColor() {
        return 0xFF0D101D;
    }
}
