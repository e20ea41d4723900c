package skin;

import theme.ColorTheme;

import android.graphics.drawable.Drawable;

/**
 * Base of the app's colour themes: a theme states its colour, its mode flags and its two
 * drawables.
 */
public abstract class BaseColorTheme implements ColorTheme {

    public abstract int getColor();

    public abstract int getCardColor();

    public abstract int getSurfaceColor();

    public abstract boolean isTransparent();

    public abstract boolean isLight();

    public abstract boolean isNightMode();

    public abstract boolean isDarkMode();

    public abstract Drawable getDrawable();

    public abstract Drawable getIconDrawable();
}
