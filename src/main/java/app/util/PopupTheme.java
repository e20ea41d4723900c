package app.util;

import android.graphics.drawable.Drawable;

import app.base.AppContextHolder;
import app.theme.ThemeColors;
import applocker.password.safe.fingerprint.locker.R;
import u.g_2;

public class PopupTheme extends ThemeColors {
    /**
     * Both drawables load the same popup background, resolved against the app context's current
     * theme.
     */
    @Override
    public Drawable getDrawable() {
        return g_2.e(AppContextHolder.getInstance().getContext().getResources(), R.drawable.bg_popup_window, AppContextHolder.getInstance().getContext().getTheme());
    }

    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    public Drawable getIconDrawable() {
        return g_2.e(AppContextHolder.getInstance().getContext().getResources(), R.drawable.bg_popup_window, AppContextHolder.getInstance().getContext().getTheme());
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

    /**
     * Same value that AppHelper.applyStatusBar passes as the status bar color.
     */
    @Override
    public int getColor() {
        return 0xFF0D101D;
    }
}
