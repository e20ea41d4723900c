package lockstyle;

import android.content.Context;

/**
 * Pattern drawn with theme images (normalDrawable / selectedDrawable set by the subclass).
 */
public abstract class DrawableStyle extends SourceLoader {

    public DrawableStyle(Context context) {
        super(context);
    }
}
