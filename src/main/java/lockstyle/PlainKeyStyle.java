package lockstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Keypad of a wallpaper theme: keys show only a pressed highlight.
 */
public class PlainKeyStyle extends NumberStyle {

    public PlainKeyStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getNormalDrawable() {
        return getPressedDrawable();
    }
}
