/*
 * Adapts theme settings to a label tint style. The constructor sets the color depth and the parsed
 * text color once. The tint comes from the line color on each call, and the overlay stays a fixed
 * constant that does not depend on settings.
 */
package app.keyview;

import android.content.Context;
import android.graphics.Color;

import app.model.BaseResourceEntity;

public class ColoredKeyView extends lockstyle.LabelTintStyle {

    private final BaseResourceEntity settings;

    public ColoredKeyView(Context context, BaseResourceEntity settings) {
        super(context);
        this.settings = settings;
        setColorDepth(settings.getColorDepth());
        setThemeColor(Color.parseColor(settings.getTextColor()));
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
