/*
 * Same image-count prompt as ImageCountDialog, but with the theme's selector drawable as its
 * background and true returned from isCustomLayout. The message, buttons and restriction check are
 * inherited unchanged.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import theme.ThemeManager;

public class ThemedImageCountDialog extends ImageCountDialog {
    public ThemedImageCountDialog(Context context, List<ImageEntity> images, View.OnClickListener onClickListener) {
        super(context, images, onClickListener);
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
