package v5;

import applocker.password.safe.fingerprint.locker.R;

public class DrawableRes {
    public static final int ballImage = R.drawable.clean_ball;
}
