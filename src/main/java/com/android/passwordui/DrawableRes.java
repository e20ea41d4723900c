package com.android.passwordui;

import applocker.password.safe.fingerprint.locker.R;

final class DrawableRes {
    static final int QUESTION_BG_LIGHT = R.drawable.pu_bg_question_light;
    static final int QUESTION_BG_DARK = R.drawable.pu_bg_question_dark;
    static final int ANSWER_BG_LIGHT = R.drawable.pu_bg_answer_light;
    static final int ANSWER_BG_DARK = R.drawable.pu_bg_answer_dark;
    static final int POPUP_BG_LIGHT = R.drawable.pu_bg_popup_light;
    static final int POPUP_BG_DARK = R.drawable.pu_bg_popup_dark;
    static final int POPUP_BG_LIGHT_SHIFTED = R.drawable.pu_bg_popup_light_shifted;
    static final int POPUP_BG_DARK_SHIFTED = R.drawable.pu_bg_popup_dark_shifted;

    private DrawableRes() {
    }
}
