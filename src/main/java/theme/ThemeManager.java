package theme;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeColors;
import app.theme.ThemeSet;

/**
 * The app's one colour-theme holder. The current theme is the ThemeColors set at start-up
 * (AppHelper.initTheme); until then the light or dark theme saved in ThemeSettings is used.
 * Listeners are told when a new theme is set.
 */
public class ThemeManager {
    public static final int nightBackgroundColor = 0xFF1C1E20;
    public static final int nightStatusBarColor = 0xFF1C1E20;

    private static final ThemeManager INSTANCE = new ThemeManager();

    private final List<LayoutRes> listeners = new ArrayList<>();
    private ThemeColors current;
    private LayoutRes callback;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentTheme(ThemeSet themeSet, boolean notify) {
        current = themeSet.getTheme();
        if (notify) {
            dispatchThemeChanged();
        }
    }

    public ColorTheme getCurrentTheme() {
        if (current == null) {
            current = (ThemeColors) new app.theme.ThemeManager().getCurrent();
        }
        return current;
    }

    public ColorTheme getTheme() {
        return getCurrentTheme();
    }

    public ColorTheme getColorTheme() {
        return getCurrentTheme();
    }

    private ThemeColors colors() {
        return (ThemeColors) getCurrentTheme();
    }

    public void addListener(LayoutRes listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LayoutRes listener) {
        listeners.remove(listener);
    }

    /** A single extra listener (the browser screen), replaced by each call. */
    public void setCallback(LayoutRes callback) {
        this.callback = callback;
    }

    private void dispatchThemeChanged() {
        ColorTheme theme = getCurrentTheme();
        for (LayoutRes listener : new ArrayList<>(listeners)) {
            listener.onThemeChanged(theme);
        }
        if (callback != null) {
            callback.onThemeChanged(theme);
        }
    }

    public boolean isNightMode() {
        return getCurrentTheme().isNightMode();
    }

    public boolean isNightTheme() {
        return isNightMode();
    }

    public boolean isDarkTheme() {
        return getCurrentTheme().isDarkMode();
    }

    public int getThemeColor() {
        return getCurrentTheme().getPrimaryColor();
    }

    public int getPrimaryColor() {
        return getCurrentTheme().getPrimaryColor();
    }

    public int getAccentColor() {
        return getCurrentTheme().getAccentColor();
    }

    public int getTextColor() {
        return getCurrentTheme().getTextColor();
    }

    public int getSecondaryColor() {
        return colors().getSecondaryTextColor();
    }

    /** Drawn on top of the theme colour (checked marks and the like). */
    public int getContrastColor() {
        return isDarkTheme() ? 0xFFFFFFFF : 0xFF000000;
    }

    public int getPressedColor() {
        return colors().getOverlayColor();
    }

    public int getIconColor() {
        return colors().getIconColor();
    }

    public int getDividerColor() {
        return getCurrentTheme().getDividerColor();
    }

    public int getUnselectedColor() {
        return colors().getHintColor();
    }

    public int getBackgroundColor() {
        return getCurrentTheme().getBackgroundColor();
    }

    /** No browser home wallpaper is chosen: null lets the caller show its default picture. */
    public String getWallpaperPath() {
        return null;
    }

    /**
     * Gives every text in the view tree the theme text colour (hints the secondary colour); the
     * texts of buttons keep theirs.
     */
    public void applyTheme(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView && !(view instanceof Button)) {
            TextView textView = (TextView) view;
            textView.setTextColor(getTextColor());
            if (view instanceof EditText) {
                textView.setHintTextColor(getSecondaryColor());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i));
            }
        }
    }

    /** Theme colour background, text-coloured title and icons. */
    public void applyToolbarTheme(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundColor(isNightMode() ? nightBackgroundColor : getThemeColor());
        int color = getTextColor();
        toolbar.setTitleTextColor(color);
        Drawable navigation = toolbar.getNavigationIcon();
        if (navigation != null) {
            navigation.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Text-colour tint when enabled, the unselected colour when not. */
    public void applyEnabledTint(View view, boolean enabled) {
        int color = enabled ? getTextColor() : getUnselectedColor();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        view.setEnabled(enabled);
    }

    /** Enables or disables the view, dimming it while disabled. */
    public void applyEnabledState(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
    }
}
