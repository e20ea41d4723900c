package app.ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Popup window animation styles.
 */
public final class StyleRes {
    public static final int popupAnimation = R.style.PopupAnimation;
    public static final int dropDownAnimation = R.style.PopupDropDownAnimation;
}
