package com.android.passwordui;

import applocker.password.safe.fingerprint.locker.R;

final class ColorRes {
    static final int DEFAULT_BASE_COLOR = R.color.pu_default_base_color;
    static final int WRONG_BASE_COLOR = R.color.pu_wrong_base_color;
    static final int TITLE_COLOR = R.color.pu_title_color;

    private ColorRes() {
    }
}
