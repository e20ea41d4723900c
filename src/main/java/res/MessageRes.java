package res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Message strings of the gallery actions.
 */
public class MessageRes {
    public static final int LOW_STORAGE = R.string.d_low_storage;
    public static final int NOT_EDITABLE = R.string.d_not_editable;
}
