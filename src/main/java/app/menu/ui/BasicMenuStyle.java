/*
 * Button styling for dialogs, with the mode and icon flag picked from the app's theme mode.
 */
package app.menu.ui;

import android.content.Context;
import android.graphics.Color;

import app.dialog3.DialogBuilder;

import util.ShapeUtils;

import app.res.Colors;

import helper.ThemeHelper;

public class BasicMenuStyle extends MenuStyle {

    public BasicMenuStyle(Context context) {
        this(context, false);
    }

    /**
     * Theme mode 0 gives mode 1 and keeps the caller's hasIcon; 1 gives mode 1 with an icon; 2
     * gives mode 0 with an icon. Any other value keeps the defaults, mode 0 and no icon. Because
     * applyFocused is not overridden here, mode 1 only applies the base flags.
     */
    public BasicMenuStyle(Context context, boolean hasIcon) {
        switch (ThemeHelper.getThemeMode(context)) {
            case 0:
                this.mode = 1;
                this.hasIcon = hasIcon;
                break;
            case 1:
                this.mode = 1;
                this.hasIcon = true;
                break;
            case 2:
                this.mode = 0;
                this.hasIcon = true;
                break;
        }
        updateResolvedColor();
    }

    /**
     * Copies every field of src, resolvedColor included, without recomputing it.
     */
    public BasicMenuStyle(MenuStyle src) {
        copyFrom(src);
    }

    @Override
    public void applyNormal(Context context, DialogBuilder.DialogParams params) {
        // 0xCCFFFFFF is white at about 80% opacity.
        params.positiveTextColor = Color.WHITE;
        params.negativeTextColor = 0xCCFFFFFF;
        params.neutralTextColor = 0xCCFFFFFF;
        params.positiveBackground = ShapeUtils.createSelector(context.getResources().getColor(Colors.accent),
                0x33FFFFFF, 1000.0F);
        params.negativeBackground = ShapeUtils.createSelector(0x1AFFFFFF, 0x33FFFFFF, 1000.0F);
        params.neutralBackground = ShapeUtils.createSelector(0x1AFFFFFF, 0x33FFFFFF, 1000.0F);
    }

    @Override
    public void applyDisabled(Context context, DialogBuilder.DialogParams params) {
        params.positiveTextColor = Color.WHITE;
        params.negativeTextColor = 0xCCFFFFFF;
        params.neutralTextColor = 0xCCFFFFFF;
        params.positiveBackground = ShapeUtils.createSelector(context.getResources().getColor(Colors.accent),
                0x33FFFFFF, 1000.0F);
        // Only the negative and neutral backgrounds differ from applyNormal: they are fully
        // transparent in both states.
        params.negativeBackground = ShapeUtils.createSelector(0x00000000, 0x00000000, 1000.0F);
        params.neutralBackground = ShapeUtils.createSelector(0x00000000, 0x00000000, 1000.0F);
    }

}
