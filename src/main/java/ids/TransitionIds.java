package ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Window animations of the details screen.
 */
public final class TransitionIds {
    public static final int enterAnim = R.anim.d_fade_in;
    public static final int exitAnim = R.anim.d_fade_out;

    private TransitionIds() {
    }
}
