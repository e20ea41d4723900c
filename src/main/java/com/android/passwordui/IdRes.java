package com.android.passwordui;

import applocker.password.safe.fingerprint.locker.R;

/**
 * View ids of the password widget layouts.
 */
final class IdRes {
    static final int keyButton0 = R.id.pu_key_button_0;
    static final int keyButton1 = R.id.pu_key_button_1;
    static final int keyButton2 = R.id.pu_key_button_2;
    static final int keyButton3 = R.id.pu_key_button_3;
    static final int keyButton4 = R.id.pu_key_button_4;
    static final int keyButton5 = R.id.pu_key_button_5;
    static final int keyButton6 = R.id.pu_key_button_6;
    static final int keyButton7 = R.id.pu_key_button_7;
    static final int keyButton8 = R.id.pu_key_button_8;
    static final int keyButton9 = R.id.pu_key_button_9;
    static final int keyDigit0 = R.id.pu_key_digit_0;
    static final int keyDigit1 = R.id.pu_key_digit_1;
    static final int keyDigit2 = R.id.pu_key_digit_2;
    static final int keyDigit3 = R.id.pu_key_digit_3;
    static final int keyDigit4 = R.id.pu_key_digit_4;
    static final int keyDigit5 = R.id.pu_key_digit_5;
    static final int keyDigit6 = R.id.pu_key_digit_6;
    static final int keyDigit7 = R.id.pu_key_digit_7;
    static final int keyDigit8 = R.id.pu_key_digit_8;
    static final int keyDigit9 = R.id.pu_key_digit_9;
    static final int numberXContainer = R.id.pu_number_x_container;
    static final int numberXButton = R.id.pu_number_x_button;
    static final int numberXText = R.id.pu_number_x_text;
    static final int backspaceButton = R.id.pu_backspace_button;
    static final int backspaceIcon = R.id.pu_backspace_icon;
    static final int backspaceLabel = R.id.pu_backspace_label;
    static final int indicator0 = R.id.pu_indicator_0;
    static final int indicator1 = R.id.pu_indicator_1;
    static final int indicator2 = R.id.pu_indicator_2;
    static final int indicator3 = R.id.pu_indicator_3;
    static final int indicator4 = R.id.pu_indicator_4;
    static final int indicator5 = R.id.pu_indicator_5;
    static final int indicatorLine0 = R.id.pu_indicator_line_0;
    static final int indicatorLine1 = R.id.pu_indicator_line_1;
    static final int indicatorLine2 = R.id.pu_indicator_line_2;
    static final int indicatorLine3 = R.id.pu_indicator_line_3;
    static final int indicatorLine4 = R.id.pu_indicator_line_4;
    static final int indicatorLine5 = R.id.pu_indicator_line_5;
    static final int anchorView = R.id.secrecy_anchor;
    static final int tipContainer = R.id.secrecy_tip_layout;
    static final int titleText = R.id.secrecy_title;
    static final int questionBox = R.id.secrecy_question_layout;
    static final int questionText = R.id.secrecy_question_text;
    static final int secondaryRow = R.id.secrecy_question_edit_layout;
    static final int questionInput = R.id.secrecy_question_edit;
    static final int clearIcon = R.id.secrecy_question_drop;
    static final int answerInput = R.id.secrecy_answer_edit;
    static final int dropIcon = R.id.secrecy_confirm_icon;
    static final int confirmText = R.id.secrecy_confirm;
    static final int contentContainer = R.id.secrecy_content;
    static final int tipText = R.id.secrecy_tip;

    private IdRes() {
    }
}
