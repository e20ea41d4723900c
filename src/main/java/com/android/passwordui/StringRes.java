package com.android.passwordui;

import applocker.password.safe.fingerprint.locker.R;

final class StringRes {
    static final int SETTING_TITLE = R.string.pu_secret_setting_title;
    static final int SETTING_TIP = R.string.pu_secret_setting_tip;
    static final int VERIFY_TIP = R.string.pu_secret_verify_tip;
    static final int EMPTY_ANSWER = R.string.pu_secret_empty_answer;
    static final int WRONG_ANSWER = R.string.pu_secret_wrong_answer;
    static final int EMPTY_QUESTION = R.string.pu_secret_empty_question;
    static final int SAVE_SUCCESS = R.string.pu_secret_saved;
    static final int UPDATE_SUCCESS = R.string.pu_secret_updated;
    static final int QUESTION_1 = R.string.pu_question_1;
    static final int QUESTION_2 = R.string.pu_question_2;
    static final int QUESTION_3 = R.string.pu_question_3;
    static final int QUESTION_4 = R.string.pu_question_4;
    static final int QUESTION_5 = R.string.pu_question_5;
    static final int QUESTION_6 = R.string.pu_question_6;
    static final int QUESTION_7 = R.string.pu_question_7;
    static final int QUESTION_8 = R.string.pu_question_custom;

    private StringRes() {
    }
}
