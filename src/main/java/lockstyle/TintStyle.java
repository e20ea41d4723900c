package lockstyle;

import android.content.Context;

/**
 * Pattern of dots in the tint colour.
 */
public abstract class TintStyle extends SourceLoader {

    public TintStyle(Context context) {
        super(context);
    }
}
