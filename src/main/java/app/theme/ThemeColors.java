/*
 * Holds the colors for one theme variant, selected by an int mode (-1 for night mode, 0xFF131416
 * for dark mode) and a base color. setColor derives the tint that getSurfaceColor, getPrimaryColor
 * and getTint return, so setMode has to be called first. Most other getters pick between two fixed
 * constants using isNightMode or isDarkMode. Equality and hashing use only mode and color.
 */
package app.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import util.AppContextHolder;

import res.DrawableLoader;

import skin.BaseColorTheme;

import app.dialog.DialogResources;

public class ThemeColors extends BaseColorTheme {
    private int mode;
    private int color;
    private int tint;
    /**
     * Derived in setColor and copied into tint there; neither is recomputed anywhere else.
     */
    private int cachedTint;

    public int getTextColor() {
        return isNightMode() ? 0xFF2A2A2A : 0xFFFFFFFF;
    }

    public int getTint() {
        return tint;
    }

    public int getForegroundColor() {
        return isLight() ? getSurfaceColor() : getPrimaryColor();
    }

    public int getIconColor() {
        return isNightMode() ? 0xFFE3E3E3 : 0xFF000000;
    }

    public int getLinkColor() {
        return isNightMode() ? 0xFFFFFFFF : 0x1ACCCCCC;
    }

    public int getHintColor() {
        return isNightMode() ? 0xFFEFEFF4 : 0x33000000;
    }

    public int getSecondaryTextColor() {
        return isNightMode() ? 0xFF606060 : 0xFFBFC0C4;
    }

    public int getOverlayColor() {
        return isNightMode() ? 0x4D000000 : 0x66FFFFFF;
    }

    public int getDividerColor() {
        return isNightMode() ? 0xFFF2F2F2 : 0xFF333333;
    }

    public int getShadowColor() {
        return isNightMode() ? 0x0D000000 : 0x14FFFFFF;
    }

    @Override
    public int getCardColor() {
        return isNightMode() ? 0xFF757575 : 0xFF939393;
    }

    public int getAccentColor() {
        return isNightMode() ? 0xEDF4F4F4 : 0xFF000000;
    }

    public int getBackgroundColor() {
        return isNightMode() ? 0xFF1C1E20 : 0xFFB6B6B6;
    }

    public int getStatusBarColor() {
        return ThemeManager.getDefaultTint(color);
    }

    @Override
    public int getSurfaceColor() {
        // Dark mode always returns 0xFFF89B31; any other mode returns the tint fixed at the last
        // setColor call.
        return isDarkMode() ? 0xFFF89B31 : cachedTint;
    }

    public Drawable createDrawable() {
        return new ColorDrawable(getColor());
    }

    @Override
    public boolean isTransparent() {
        return isNightMode();
    }

    @Override
    public boolean isLight() {
        // True only when color is 0xFFFFFFFF, which as an int is -1, the color ThemeManager gives
        // its light theme.
        return ThemeManager.isNightColor(color);
    }

    @Override
    public boolean isNightMode() {
        return mode == -1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setColor(int color) {
        this.color = color;
        // A 0xFFFFFFFF color gives ThemeManager.defaultColor, dark mode gives 0xFFF89B31, and
        // anything else keeps the color. For example, the dark theme sets mode and then color
        // 0xFF131416, which is not 0xFFFFFFFF, so its tint becomes 0xFFF89B31.
        cachedTint = isLight() ? ThemeManager.defaultColor : isDarkMode() ? 0xFFF89B31 : this.color;
        tint = cachedTint;
    }

    public int getColor() {
        return color;
    }

    @Override
    public Drawable getDrawable() {
        // Both drawable getters load a resource through the application context on every call,
        // choosing it by isDarkMode; AppContextHolder must hold a context by then.
        return isDarkMode() ? DrawableLoader.getDrawable(
                AppContextHolder.getInstance().getContext().getApplicationContext(),
                DialogResources.titleColor
        ) : DrawableLoader.getDrawable(
                AppContextHolder.getInstance().getContext().getApplicationContext(),
                DialogResources.messageColor
        );
    }

    @Override
    public Drawable getIconDrawable() {
        return isDarkMode() ? DrawableLoader.getDrawable(AppContextHolder.getInstance().getContext().getApplicationContext(),
                DialogResources.defaultTextColor
        ) : DrawableLoader.getDrawable(AppContextHolder.getInstance().getContext().getApplicationContext(),
                DialogResources.secondaryTextColor);
    }

    @Override
    public boolean isDarkMode() {
        return mode == 0xFF131416;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThemeColors that = (ThemeColors) o;

        // Only mode and color are compared; tint values are not.
        if (mode != that.mode) return false;
        return color == that.color;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined as 31 * mode + color, with int overflow
        // wrapping around.
        int result = mode;
        result = 31 * result + color;
        return result;
    }

    // Members of theme.ColorTheme and of the skin theme base that ThemeColors answers itself.

    /** The theme colour: the fixed tint in light mode, orange in dark mode. */
    public int getPrimaryColor() {
        return getSurfaceColor();
    }

    public int getBaseColor() {
        return getColor();
    }

    public int getTextColor2() {
        return getSecondaryTextColor();
    }

    public boolean isLightTheme() {
        return isLight();
    }

    public boolean isDarkTheme() {
        return isDarkMode();
    }

    public boolean isDark() {
        return isDarkMode();
    }

    public int getStyle() {
        // 1 for dark mode, 0 for every other mode.
        return isDarkMode() ? 1 : 0;
    }

    public boolean getStatusBarStyle() {
        return isLight();
    }

    public boolean isLightStatusBar() {
        return isLight();
    }

    public int getNavigationBarColor() {
        // Light themes get an opaque white bar; the others use the base color.
        return isLight() ? 0xFFFFFFFF : getColor();
    }

    public boolean isLightNavigationBar() {
        return isLight();
    }

    public Drawable getPopupBackground() {
        return getDrawable();
    }

    public Drawable getMenuBackground() {
        return getIconDrawable();
    }
}
