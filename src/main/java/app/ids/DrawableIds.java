package app.ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * These are constants inlined at compile time; readers must be rebuilt after any change.
 */
public final class DrawableIds {
    public static final int firstId = 2131165302;
    public static final int secondId = 2131165770;
    public static final int thirdId = 2131165772;
    // Named dimens; public.xml pins toppingBottomPadding to firstId and toastTextSize to secondId.
    public static final int toppingBottomPadding = R.dimen.toppingBottomPadding;
    public static final int toastTextSize = R.dimen.toastTextSize;
    public static final int floating_background = R.dimen.floating_background;
}
