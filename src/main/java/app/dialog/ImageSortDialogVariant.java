/*
 * Keeps the image sort dialog's behavior, with both constructors forwarding unchanged, but draws
 * it on the theme's popup background instead of the dialog background and reports a custom layout
 * to the base dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prisario.gallery.entity.GroupEntity;

import theme.ThemeManager;

public class ImageSortDialogVariant extends ImageSortDialog {

    public ImageSortDialogVariant(Context context, int scope) {
        super(context, scope);
    }

    public ImageSortDialogVariant(Context context, GroupEntity group, int scope) {
        super(context, group, scope);
    }

    @Override
    protected Drawable createBackground() {
        return DialogResources.getPopupBackground(ThemeManager.getInstance().getColorTheme().getStyle());
    }

    @Override
    protected boolean isCustomLayout() {
        return true;
    }
}
