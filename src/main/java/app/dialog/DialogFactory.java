/*
 * Builds DialogBuilder parameters styled from the current color theme for dialogs shown from an
 * activity. create wraps the given menu style so that applyFocused colors button text with the
 * theme accent and buttons with a fixed dialog button color. It hands that style to
 * PermissionDialogs.build, then overwrites background, text and divider colors, corner radius and
 * dismissal flags on the result.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import app.dialog3.DialogBuilder;
import app.ids.DrawableIds;
import app.ids.ThemeColorIds;
import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;
import androidx.core.content.ContextCompat;
import app.permission.PermissionDialogs;
import theme.ColorTheme;
import theme.ThemeManager;

public class DialogFactory {

    public static DialogBuilder.DialogParams createDefault(Activity activity) {
        // Same as create, with a basic style built from the activity itself.
        return create(activity, new BasicMenuStyle(activity));
    }

    public static DialogBuilder.DialogParams create(Activity activity, MenuStyle menuStyle) {
        BasicMenuStyle style = new BasicMenuStyle(menuStyle) {
            @Override
            public void applyFocused(Context context, DialogBuilder.DialogParams params) {
                params.positiveTextColor = params.negativeTextColor = params.neutralTextColor = ThemeManager.getInstance().getColorTheme().getAccentColor();
                params.positiveButtonColor = ContextCompat.getColor(context, ThemeColorIds.dialog_button_color);
                params.negativeButtonColor = ContextCompat.getColor(context, ThemeColorIds.dialog_button_color);
                params.neutralButtonColor = ContextCompat.getColor(context, ThemeColorIds.dialog_button_color);
            }
        };
        ColorTheme theme = ThemeManager.getInstance().getColorTheme();
        // The fields below are assigned after build returns, so they replace whatever build set
        // for the same fields.
        DialogBuilder.DialogParams params = PermissionDialogs.build(activity, style);
        // A selected menu style gets the popup background for the theme's style; otherwise the
        // theme's menu background is used.
        params.background = menuStyle.isSelected() ? DialogResources.getPopupBackground(ThemeManager.getInstance().getColorTheme().getStyle()) : theme.getMenuBackground();
        params.textColor = theme.getTextColor();
        params.cancelable = false;
        params.dividerColor = theme.getDividerColor();
        params.cornerRadius = activity.getResources().getDimension(DrawableIds.thirdId);
        params.cancelable = false;
        params.autoDismiss = true;
        return params;
    }
}
