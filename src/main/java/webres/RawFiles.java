package webres;

import applocker.password.safe.fingerprint.locker.R;

public final class RawFiles {
    /** Quick-jump URL template; PRISARIO_URL stands for the link. */
    public static final int quickJumpTemplate = R.raw.quick_jump_template;
}
