/*
 * SortOptionsDialog variant that replaces the parent's toggle-drawable background with the
 * selector drawable for the current theme and returns true from isCustomLayout. The sorting
 * behavior is inherited.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import theme.ThemeManager;

public class ThemedSortOptionsDialog extends SortOptionsDialog {
    public ThemedSortOptionsDialog(Context context) {
        super(context);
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
