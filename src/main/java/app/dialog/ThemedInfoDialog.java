/*
 * InfoDialog variant that takes its background from the light or alternate selector drawable for
 * the current theme and returns true from isCustomLayout. Its content and click handling are
 * inherited.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import theme.ThemeManager;

public class ThemedInfoDialog extends InfoDialog {
    public ThemedInfoDialog(Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener);
    }

    @Override
    protected Drawable createBackground() {
        boolean isLight = ThemeManager.getInstance().getTheme().isLightTheme();
        return DialogResources.getSelectorDrawable(isLight);
    }

    @Override
    protected boolean isCustomLayout() {
        return true;
    }
}
