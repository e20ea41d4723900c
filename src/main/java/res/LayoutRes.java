package res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Drawables of the themed check marks: a dark and a light variant, and the source that gets tinted.
 */
public final class LayoutRes {
    public static final int darkDrawable = R.drawable.dark_drawable;
    public static final int lightDrawable = R.drawable.light_drawable;
    public static final int tintSource = R.drawable.tint_source;
}
