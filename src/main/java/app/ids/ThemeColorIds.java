package app.ids;

import applocker.password.safe.fingerprint.locker.R;

public final class ThemeColorIds {
    public static final int dialog_button_color = R.color.dialog_button_color;
}
