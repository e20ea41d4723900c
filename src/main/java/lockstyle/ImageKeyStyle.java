package lockstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Keypad of a custom (user picture) theme: digits over the picture, no key backgrounds.
 */
public class ImageKeyStyle extends NumberStyle {

    public ImageKeyStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getNormalDrawable() {
        return null;
    }
}
