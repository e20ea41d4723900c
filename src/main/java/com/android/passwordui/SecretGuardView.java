/*
 * A LinearLayout that inflates a security-question form, and either checks a typed answer or lets
 * the user choose or type a question and answer. The constructor reads the layout and theme-colour
 * attributes and inflates the views. setSecret stores the question, answer and mode, then runs
 * refreshTheme to apply colours and the views for that mode. A click on the clear icon opens a
 * popup of preset questions; a click on the confirm text runs submit, which validates the input
 * and reports through OnQuestionOperationListener. whiteText and nightMode are read only in
 * refreshTheme and when the popup is first built, so they must be set before those run.
 */
package com.android.passwordui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.OnQuestionOperationListener;

public class SecretGuardView
        extends LinearLayout
        implements View.OnClickListener {
    protected AppCompatEditText answerInput;
    protected String answer;
    protected View anchorView;
    protected ArrayAdapter<String> questionAdapter;
    protected AppCompatImageView clearIcon;
    protected FrameLayout contentContainer;
    protected AppCompatImageView dropIcon;
    protected int layoutId;
    protected View secondaryRow;
    protected int mode;
    protected boolean nightMode = false;
    protected OnQuestionOperationListener questionListener;
    protected AppCompatEditText questionInput;
    protected String question;
    protected TextView questionText;
    protected View questionBox;
    protected PopupWindow questionPopup;
    protected int popupOffsetX;
    protected TextView titleText;
    protected View tipContainer;
    protected TextView tipText;
    protected int themeColor;
    protected TextView confirmText;
    protected boolean whiteText = true;

    public SecretGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getDefaultLayoutId is overridable and is called from this constructor, so a subclass
     * override runs before that subclass's own fields are initialised.
     */
    public SecretGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.SECRET_GUARD_VIEW);
        layoutId = ta.getResourceId(Attrs.layoutId,
                getDefaultLayoutId());
        themeColor = ta.getColor(Attrs.themeColor, context.getResources().getColor(ColorRes.DEFAULT_BASE_COLOR));
        ta.recycle();

        // Must follow the attribute read, because it inflates whatever layoutId resolved to.
        inflateViews();
    }

    /**
     * Keeps at most one child in the container by removing existing views first.
     */
    public void setContent(View anchor) {
        contentContainer.removeAllViews();
        contentContainer.addView(anchor);
    }

    /**
     * Colour and mode changes appear only when this runs, since it is the shown caller of
     * refreshTheme.
     */
    public void setSecret(String question, String answer, int mode) {
        this.question = question;
        this.answer = answer;
        this.mode = mode;
        refreshTheme();
    }

    protected void refreshTheme() {
        // Light text takes its title colour from a resource; dark text uses a fixed dark grey.
        final int titleColor = whiteText ? getResources().getColor(ColorRes.TITLE_COLOR) : 0xFF333333;
        setSecurityTitleColor(titleColor);
        setQuestionColor(titleColor);

        questionBox.setBackgroundResource(whiteText ? DrawableRes.QUESTION_BG_LIGHT : DrawableRes.QUESTION_BG_DARK);
        questionText.setTextColor(whiteText ? 0xFFFFFFFF : 0xFF333333);
        questionInput.setTextColor(whiteText ? 0xFFFFFFFF : 0xFF333333);
        clearIcon.setColorFilter(whiteText ? 0x1AFFFFFF : 0x1A000000, PorterDuff.Mode.SRC_IN);

        answerInput.setBackgroundResource(whiteText ? DrawableRes.ANSWER_BG_LIGHT : DrawableRes.ANSWER_BG_DARK);
        answerInput.setTextColor(whiteText ? 0xFFFFFFFF : 0xFF333333);

        // Mode values other than 0, 1 and 2 keep the colour changes above but leave visibility and
        // texts as they were.
        switch (mode) {
            // 1、2: 设置密保问题
            case 1:
            case 2:
                titleText.setVisibility(VISIBLE);
                questionText.setVisibility(GONE);
                secondaryRow.setVisibility(VISIBLE);
                titleText.setText(StringRes.SETTING_TITLE);

                secondaryRow.setVisibility(VISIBLE);

                tipText.setText(StringRes.SETTING_TIP);
                // Pre-fills the first preset question and moves focus to the answer, so the user
                // can answer at once.
                questionInput.setText(StringRes.QUESTION_1);
                questionInput.clearFocus();
                answerInput.requestFocus();

                break;

            // 0: 验证密保答案
            case 0:
                // The tip row is hidden when there is no question to verify against.
                tipContainer.setVisibility(TextUtils.isEmpty(question) ? GONE : VISIBLE);
                titleText.setVisibility(GONE);
                questionText.setVisibility(VISIBLE);
                secondaryRow.setVisibility(GONE);
                questionText.setText(question);

                tipText.setText(StringRes.VERIFY_TIP);
                break;
        }
        // Applied after the switch, so themeColor always wins over any tip colour in the layout.
        tipText.setTextColor(themeColor);
    }

    /**
     * Inflates into this view itself. findViewById gives null for an id the layout lacks, so a
     * custom layoutId must provide every id used here and later.
     */
    protected void inflateViews() {
        inflate(getContext(), layoutId, this);
        anchorView = findViewById(IdRes.anchorView);

        tipContainer = findViewById(IdRes.tipContainer);
        titleText = (TextView)findViewById(IdRes.titleText);
        questionBox = (View)findViewById(IdRes.questionBox);
        questionText = (TextView)findViewById(IdRes.questionText);
        secondaryRow = findViewById(IdRes.secondaryRow);
        questionInput = (AppCompatEditText)findViewById(IdRes.questionInput);
        clearIcon = (AppCompatImageView)findViewById(IdRes.clearIcon);
        clearIcon.setOnClickListener(this);

        answerInput = (AppCompatEditText)findViewById(IdRes.answerInput);
        dropIcon = (AppCompatImageView)findViewById(IdRes.dropIcon);

        confirmText = (TextView)findViewById(IdRes.confirmText);
        confirmText.setOnClickListener(this);

        contentContainer = (FrameLayout)findViewById(IdRes.contentContainer);
        tipText = (TextView)findViewById(IdRes.tipText);
    }

    /**
     * hint holds the typed answer. Empty checks use the trimmed text, but the answer comparison
     * and the saved values use the untrimmed text, so " a" does not match "a". Each failure
     * returns early, so the keyboard is hidden only on success or for an unknown mode.
     */
    protected void submit() {
        String question =
                questionInput.getText() == null ? "" : questionInput.getText().toString();
        String hint =
                answerInput.getText() == null ? "" : answerInput.getText().toString();
        switch (mode) {
            case 0:
                if (TextUtils.isEmpty(util.ColorHelper.trim(hint))) {
                    Toast.makeText(getContext(), StringRes.EMPTY_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                } else if (!hint.equals(answer)) {
                    Toast.makeText(getContext(), StringRes.WRONG_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (questionListener != null) {
                    questionListener.onAnswerVerified();
                }
                break;
            case 1:
            case 2:
                if (TextUtils.isEmpty(util.ColorHelper.trim(question))) {
                    Toast.makeText(getContext(), StringRes.EMPTY_QUESTION, Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(util.ColorHelper.trim(hint))) {
                    Toast.makeText(getContext(), StringRes.EMPTY_ANSWER, Toast.LENGTH_SHORT).show();
                    return;
                }
                String message = "";
                if (mode == 1) message = getContext().getString(StringRes.SAVE_SUCCESS);
                else if (mode == 2) message = getContext().getString(StringRes.UPDATE_SUCCESS);

                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                // Storing the new values lets a later switch to mode 0 verify against them without
                // calling setSecret again.
                this.question = question;
                this.answer = hint;
                if (questionListener != null) {
                    questionListener.onQuestionSaved(question, hint);
                }
                break;
        }
        util.ColorHelper.hideSoftInput(questionInput, getContext());
        util.ColorHelper.hideSoftInput(answerInput, getContext());
    }

    /**
     * Builds the popup once and reuses it. Its width, offset, background and question list are
     * fixed at the first call, so later changes to whiteText, nightMode or question do not reach
     * it.
     */
    protected void showQuestionPopup() {
        util.ColorHelper.hideSoftInput(questionInput, getContext());

        if (questionPopup == null) {
            ListView list = new ListView(getContext());
            list.setDividerHeight(0);
            questionAdapter = new ArrayAdapter<>(getContext(), LayoutRes.QUESTION_ITEM, getQuestions());
            list.setAdapter(questionAdapter);

            // The mean of the anchor's start and end padding; with 24 and 32 it is 28, so the
            // light popup is the screen width minus 56 pixels.
            int real = (anchorView.getPaddingStart() + anchorView.getPaddingEnd()) / 2;
            int popupWidth, bgResId;
            if (whiteText) {
                popupWidth = util.ColorHelper.getScreenWidth(getContext()) - real * 2;
                popupOffsetX = 0;
                bgResId = nightMode ? DrawableRes.POPUP_BG_DARK : DrawableRes.POPUP_BG_LIGHT;
            } else {
                // The dark-text variant is 19 pixels wider and shifted 9 pixels left, which
                // matches its shifted backgrounds.
                popupWidth = util.ColorHelper.getScreenWidth(getContext()) - real * 2 + 9 + 10;
                popupOffsetX = -9;
                bgResId =
                        nightMode ? DrawableRes.POPUP_BG_DARK_SHIFTED : DrawableRes.POPUP_BG_LIGHT_SHIFTED;
            }
            // The last argument makes the popup focusable, so it takes key and touch focus while
            // shown.
            questionPopup = new PopupWindow(list, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            list.setElevation(16.0F);
            list.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), bgResId,
                    getContext().getTheme()));

            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);
            questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionPopup.dismiss();
                    // 最后一项为自定义问题
                    if (position != questionAdapter.getCount() - 1) {
                        questionInput.setText(questionAdapter.getItem(position));
                        questionInput.clearFocus();
                        answerInput.requestFocus();
                    } else {
                        answerInput.clearFocus();
                        questionInput.requestFocus();
                        questionInput.setText("");
                    }
                }
            });
        }

        // Opens 6dp below the question field, converted to pixels, with the horizontal shift
        // chosen when the popup was built.
        questionPopup.showAsDropDown(questionInput, popupOffsetX,
                util.ColorHelper.dp2px(getContext(), 6.0F));
    }

    public int getDefaultLayoutId() {
        return LayoutRes.SECRET_GUARD;
    }

    /**
     * Returns the eight preset questions. A stored question that is non-empty and not one of them
     * is inserted at index 7, ahead of the last preset, giving nine entries. An empty or matching
     * question leaves eight.
     */
    protected List<String> getQuestions() {
        String[] questions = new String[8];
        questions[0] = getResources().getString(StringRes.QUESTION_1);
        questions[1] = getResources().getString(StringRes.QUESTION_2);
        questions[2] = getResources().getString(StringRes.QUESTION_3);
        questions[3] = getResources().getString(StringRes.QUESTION_4);
        questions[4] = getResources().getString(StringRes.QUESTION_5);
        questions[5] = getResources().getString(StringRes.QUESTION_6);
        questions[6] = getResources().getString(StringRes.QUESTION_7);
        questions[7] = getResources().getString(StringRes.QUESTION_8);
        List<String> result = new ArrayList<String>(Arrays.asList(questions));

        String currentQuestion = this.question;
        boolean inTheList = false;
        if (TextUtils.isEmpty(currentQuestion)) {
            return result;
        } else {
            for (int i = 0; i < 8; i++) {
                if (questions[i].equals(currentQuestion)) {
                    inTheList = true;
                    break;
                }
            }
        }
        if (!inTheList) {
            result.add(7, currentQuestion);
        }
        return result;
    }

    /**
     * Dispatches by view id; only the two views registered in inflateViews reach here.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.clearIcon) {
            showQuestionPopup();
        } else if (id == IdRes.confirmText) {
            submit();
        }
    }

    /**
     * Tints the drop icon and the confirm text with the same colour.
     */
    public void setConfirmColor(int color) {
        dropIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        confirmText.setTextColor(color);
    }

    public void setNightMode(boolean night) {
        this.nightMode = night;
    }

    public void setOnQuestionOperationListener(OnQuestionOperationListener listener) {
        this.questionListener = listener;
    }

    public void setQuestionColor(int color) {
        questionInput.setTextColor(color);
    }

    public void setSecurityTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * Stored only; the tip picks it up on the next refreshTheme.
     */
    public void setThemeColor(int color) {
        this.themeColor = color;
    }

    public void setTipTextColor(int color) {
        tipText.setTextColor(color);
    }

    /**
     * Read by refreshTheme and on the first popup build, so it must be set before setSecret and
     * before the popup first opens.
     */
    public void setWhiteText(boolean isWhiteText) {
        this.whiteText = isWhiteText;
    }
}
