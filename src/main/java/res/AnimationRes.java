package res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Window animation styles of the dialogs.
 */
public final class AnimationRes {
    public static final int defaultAnimation = R.style.DialogDefaultAnimation;
}
