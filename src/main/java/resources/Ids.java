package resources;

import applocker.password.safe.fingerprint.locker.R;

/**
 * The two buttons of every dialog button bar: first is cancel, second is confirm.
 */
public final class Ids {
    public static final int firstItem = R.id.dialog_bottom_button_cancel;
    public static final int secondItem = R.id.dialog_bottom_button_confirm;
}
