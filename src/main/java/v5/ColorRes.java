package v5;

import applocker.password.safe.fingerprint.locker.R;

public class ColorRes {
    public static final int barColor = R.color.clean_bar_color;
}
