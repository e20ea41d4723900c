package com.android.passwordui;

import applocker.password.safe.fingerprint.locker.R;

final class LayoutRes {
    static final int passwordFourDigits = R.layout.pu_number_password_4;
    static final int passwordSixDigits = R.layout.pu_number_password_6;
    static final int SECRET_GUARD = R.layout.pu_secret_guard_view;
    static final int QUESTION_ITEM = R.layout.pu_question_item;

    private LayoutRes() {
    }
}
