package style;

import android.content.Context;

import lockstyle.TintStyle;

/**
 * Pattern look used until a theme style is set.
 */
public class DefaultPatternStyle extends TintStyle {

    public DefaultPatternStyle(Context context) {
        super(context);
    }
}
