/*
 * OptionsDialog variant that uses the light or alternate selector drawable for the current theme
 * and returns true from isCustomLayout. It keeps the crossed button mapping and the compact size.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import theme.ThemeManager;

public class ThemedOptionsDialog extends OptionsDialog {
    public ThemedOptionsDialog(Context context, OptionsListener listener) {
        super(context, listener);
    }

    @Override
    protected Drawable createBackground() {
        ThemeManager themeManager = ThemeManager.getInstance();
        boolean isLight = themeManager.getTheme().isLightTheme();
        return DialogResources.getSelectorDrawable(isLight);
    }

    @Override
    protected boolean isCustomLayout() {
        return true;
    }
}
