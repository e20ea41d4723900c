package app.res;

import applocker.password.safe.fingerprint.locker.R;

public final class Colors {
    public static final int accent = R.color.dialog_accent;
    public static final int dialogTitle = R.color.dialog_title;
    public static final int exitDialogButton = R.color.exit_dialog_button;
}
