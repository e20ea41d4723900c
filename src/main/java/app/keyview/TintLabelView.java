/*
 * Label tint style that stores the theme settings and parses the tint from the line color on each
 * call. The overlay is a constant, and color depth and theme color keep the base style's defaults.
 */
package app.keyview;

import android.content.Context;
import android.graphics.Color;

import app.model.BaseResourceEntity;

public class TintLabelView extends lockstyle.LabelTintStyle {

    private final BaseResourceEntity settings;

    public TintLabelView(Context context, BaseResourceEntity settings) {
        super(context);
        this.settings = settings;
    }

    @Override
    public int getOverlayColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getTintColor() {
        return Color.parseColor(settings.getLineColor());
    }

}
