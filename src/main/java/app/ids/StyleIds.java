package app.ids;

import applocker.password.safe.fingerprint.locker.R;

public final class StyleIds {
    public static final int dialogAnimation = R.style.DialogBottomAnimation;
}
