/*
 * A theme-driven menu style that takes its resolved value from the legacy rules and styles only
 * the positive and negative dialog buttons.
 */
package app.menu.ui;

import android.content.Context;
import android.graphics.Color;

import app.dialog3.DialogBuilder;

import util.ShapeUtils;

import app.res.Colors;
import resources.Styles;

import helper.ThemeHelper;

public class ThemeMenuStyle extends LegacyMenuStyle {

    /**
     * Maps theme mode to mode and icon flag exactly as BasicMenuStyle does; an unmatched theme
     * mode keeps mode 0 and no icon.
     */
    public ThemeMenuStyle(Context context, boolean hasIcon) {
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

    @Override
    public void applyNormal(Context context, DialogBuilder.DialogParams params) {
        // Only the normal mode sets a style resource on the params; the neutral button fields are
        // left untouched in both modes.
        params.styleRes = Styles.legacyNormal;
        params.positiveTextColor = Color.WHITE;
        params.negativeTextColor = 0xCCFFFFFF;
        params.positiveBackground = ShapeUtils.createSelector(context.getResources().getColor(Colors.accent),
                0x33FFFFFF, 1000.0F);
        params.negativeBackground = ShapeUtils.createSelector(0x1AFFFFFF, 0x33FFFFFF, 1000.0F);
    }

    @Override
    public void applyDisabled(Context context, DialogBuilder.DialogParams params) {
        params.positiveTextColor = Color.WHITE;
        params.negativeTextColor = 0xCCFFFFFF;
        params.positiveBackground = ShapeUtils.createSelector(context.getResources().getColor(Colors.accent),
                0x33FFFFFF, 1000.0F);
        // The negative button here is transparent in both states, instead of the faint white used
        // in applyNormal.
        params.negativeBackground = ShapeUtils.createSelector(0x00000000, 0x00000000, 1000.0F);
    }

}
