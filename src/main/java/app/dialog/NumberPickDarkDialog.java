/*
 * Number picker variant that uses the selector background, picked by whether the current theme is
 * light, and tells the base dialog its layout is custom.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import theme.ThemeManager;

public class NumberPickDarkDialog extends NumberPickDialog {
    public NumberPickDarkDialog(Context context, int variant) {
        super(context, variant);
    }

    @Override
    protected Drawable createBackground() {
        return DialogResources.getSelectorDrawable(ThemeManager.getInstance().getTheme().isLightTheme());
    }

    @Override
    protected boolean isCustomLayout() {
        return true;
    }
}
