/*
 * Implements a ten-key PIN pad whose key views come from a layout chosen by the current
 * NumberStyle; it collects the pressed digits in a buffer and reports progress to listeners.
 * setNumberStyle caches the glyph for each digit, inflates and wires the layout through
 * setupViews, and then paints the keys with refreshDigits. Until a style is set, most methods
 * return early. digitOrder maps each key position to the digit it enters, so shuffling it changes
 * both what a key shows and what it appends. onClick handles every key: it edits passwordInput and
 * vibrates, and once the length reaches numberPasswordCount it locks input and passes the string
 * to the complete listener after a short delay.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import listener.OnCompleteListener;
import listener.OnNumberXListener;
import listener.OnPasswordBackListener;
import listener.OnVibrateListener;
import lockstyle.NumberStyle;
import util.ColorHelper;
import fingerprint.FingerprintHelper;
import util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NumberLockView extends LinearLayout implements View.OnClickListener {
    private OnVibrateListener onVibrateListener;
    private OnNumberXListener numberXListener;
    private OnCompleteListener onCompleteListener;

    /**
     * Entry length that completes input. With the default 0, each keypress leaves at most one
     * digit in the buffer and completion is never reported, so it has to be set before input
     * starts.
     */
    private int numberPasswordCount;

    private NumberStyle numberStyle;
    /**
     * Digits typed so far. Backspace trims it, reset clears it, and the next keypress after a
     * completed entry wipes it.
     */
    private final StringBuilder passwordInput = new StringBuilder();
    private AppCompatImageView backspaceButton, backspaceIcon;
    private TextView backspaceLabel;
    private View numberXContainer;
    private TextView numberXText;

    /**
     * Checked by onClick before digit and backspace keys. It is turned off when an entry completes
     * and turned back on by reset or by the two enable methods.
     */
    private boolean inputEnabled = true;
    private boolean shuffleEnabled = false;
    /**
     * Maps a key position to a digit value: slot i enters digitOrder.get(i) and shows that digit's
     * glyph. It starts as 0..9 in order and is reordered only by shuffleDigits.
     */
    private final List<Integer> digitOrder = new ArrayList<>(10);
    /**
     * Key background images, indexed by position; these are the click targets for the "background"
     * style.
     */
    private final AppCompatImageView[] digitImages = new AppCompatImageView[10];
    /**
     * Digit glyph images, indexed by position; these are the click targets for the "alpha" and
     * "image" styles.
     */
    private final AppCompatImageView[] letterLabels = new AppCompatImageView[10];
    /**
     * Glyphs indexed by digit value, not by position, and filled from the style in setNumberStyle.
     */
    private final Drawable[] digitDrawables;

    public NumberLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < 10; i++) {
            digitOrder.add(i);
        }
        digitDrawables = new Drawable[10];
    }

    /**
     * Rebuilds the key views from the style's layout and registers this view as click listener on
     * one set of targets. For "background" these are the key images; for "alpha" and "image" they
     * are the glyph images and the text views. Any other style type registers no click listeners.
     */
    private void setupViews() {
        if (numberStyle == null) return;

        // Drops the previous style's children so that a second inflate does not stack a second
        // keypad.
        removeAllViews();
        View.inflate(getContext(), numberStyle.getLayoutId(), this);

        digitImages[0] = findViewById(IdRes.keyButton0);
        digitImages[1] = findViewById(IdRes.keyButton1);
        digitImages[2] = findViewById(IdRes.keyButton2);
        digitImages[3] = findViewById(IdRes.keyButton3);
        digitImages[4] = findViewById(IdRes.keyButton4);
        digitImages[5] = findViewById(IdRes.keyButton5);
        digitImages[6] = findViewById(IdRes.keyButton6);
        digitImages[7] = findViewById(IdRes.keyButton7);
        digitImages[8] = findViewById(IdRes.keyButton8);
        digitImages[9] = findViewById(IdRes.keyButton9);

        letterLabels[0] = findViewById(IdRes.keyDigit0);
        letterLabels[1] = findViewById(IdRes.keyDigit1);
        letterLabels[2] = findViewById(IdRes.keyDigit2);
        letterLabels[3] = findViewById(IdRes.keyDigit3);
        letterLabels[4] = findViewById(IdRes.keyDigit4);
        letterLabels[5] = findViewById(IdRes.keyDigit5);
        letterLabels[6] = findViewById(IdRes.keyDigit6);
        letterLabels[7] = findViewById(IdRes.keyDigit7);
        letterLabels[8] = findViewById(IdRes.keyDigit8);
        letterLabels[9] = findViewById(IdRes.keyDigit9);

        numberXContainer = findViewById(IdRes.numberXContainer);
        AppCompatImageView numX = findViewById(IdRes.numberXButton);
        ViewHelper.setImage(numX, numberStyle.getNumberXImage());
        numberXText = findViewById(IdRes.numberXText);
        backspaceButton = findViewById(IdRes.backspaceButton);
        backspaceIcon = findViewById(IdRes.backspaceIcon);
        backspaceLabel = findViewById(IdRes.backspaceLabel);
        // Must run after the backspace views are looked up, because it writes to them.
        refreshBackspace();

        // A number colour of -1 removes tinting instead of applying a colour.
        if (numberStyle.getNumberColor() == -1) {
            clearNumberColorFilter();
        } else {
            setNumberColorFilter(numberStyle.getNumberColor());
        }

        switch (numberStyle.getStyleType()) {
            case "background":
                for (View view : digitImages) {
                    view.setOnClickListener(this);
                }
                ViewHelper.setOnClickListener(numX, this);
                backspaceButton.setImageDrawable(numberStyle.getPressedDrawable());
                backspaceButton.setOnClickListener(this);
                break;
            case "alpha":
            case "image":
                for (View view : letterLabels) {
                    view.setOnClickListener(this);
                }
                ViewHelper.setOnClickListener(numberXText, this);
                backspaceIcon.setOnClickListener(this);
                backspaceLabel.setOnClickListener(this);
                break;
        }
    }

    /**
     * The shuffle happens even without a style, and onClick uses the new order at once. The keys
     * are repainted only when a style exists and isForce is true.
     */
    private void shuffleDigits(boolean isForce) {
        if (shuffleEnabled) {
            Collections.shuffle(digitOrder);
        }
        if (numberStyle == null) return;
        if (isForce) {
            refreshDigits();
        }
    }

    private void vibrate() {
        if (onVibrateListener != null) {
            onVibrateListener.onVibrate();
        }
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }

    /**
     * Removes the tint from every glyph and from the backspace icon. It relies on setupViews
     * having filled those fields.
     */
    public void clearNumberColorFilter() {
        if (numberStyle == null) return;

        for (int i = 0; i < 10; i++) {
            letterLabels[i].clearColorFilter();
        }
        backspaceIcon.clearColorFilter();
    }

    public int getNumberPasswordCount() {
        return numberPasswordCount;
    }

    public NumberStyle getNumberStyle() {
        return numberStyle;
    }

    /**
     * Example: if digitOrder starts [3, 0, ...], slot 0 shows the glyph for 3 and slot 1 the glyph
     * for 0. The style's normal drawable, when present, goes into every key background. The loop
     * stops at the first slot whose views are missing.
     */
    public void refreshDigits() {
        if (numberStyle == null) return;

        for (int i = 0; i < 10; i++) {
            if (digitImages[i] == null || letterLabels[i] == null) break;
            if (numberStyle != null) {
                Drawable background = numberStyle.getNormalDrawable();
                if (background != null) {
                    digitImages[i].setImageDrawable(background);
                }
            }
            int digit = digitOrder.get(i);
            letterLabels[i].setImageDrawable(digitDrawables[digit]);
        }
    }

    /**
     * Input is disabled only when fingerprint is enabled and num is 1000; any other value
     * re-enables it. The buffer is then emptied, and the label is refreshed so that the
     * empty-input text can show.
     */
    public void reset(int num) {
        if (FingerprintHelper.getInstance().isFingerprintEnabled() && num == 1000) {
            setEnabledPro(false);
        } else {
            setEnabledPro(true);
        }
        if (passwordInput != null && passwordInput.length() != 0) {
           passwordInput.delete(0, passwordInput.length());
        }
        refreshLabel();
    }

    /**
     * Shows either the style's icon or the text label as backspace, never both. The label branch
     * also sets its text.
     */
    public void refreshBackspace() {
        if (numberStyle == null) return;

        Drawable drawable = numberStyle.getIconDrawable();
        if (drawable != null) {
            backspaceIcon.setVisibility(VISIBLE);
            backspaceLabel.setVisibility(GONE);
            backspaceIcon.setImageDrawable(drawable);
        } else {
            backspaceIcon.setVisibility(GONE);
            backspaceLabel.setVisibility(VISIBLE);
            refreshLabel();
        }
    }

    /**
     * While the buffer is empty, a non-empty empty-input label from the style takes precedence;
     * otherwise the style's backspace label is shown.
     */
    public void refreshLabel() {
        if (numberStyle == null) return;

        if ((passwordInput == null || passwordInput.length() == 0)) {
            String label = numberStyle.getEmptyInputLabel();
            if (!TextUtils.isEmpty(label)) {
                backspaceLabel.setText(label);
                return;
            }
        }
        backspaceLabel.setText(numberStyle.getBackspaceLabel());
    }

    /**
     * refresh is passed on as isForce. Turning shuffle off keeps the current order and does not
     * restore 0..9.
     */
    public void setShuffleEnabled(boolean enabled, boolean refresh) {
        shuffleEnabled = enabled;
        shuffleDigits(refresh);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The extra key ignores inputEnabled and the buffer; it only notifies and vibrates.
        if (id == IdRes.numberXButton || id == IdRes.numberXText) {
            if (numberXListener != null) {
                numberXListener.onNumberXClick();
            }
            vibrate();
            return;
        }

        // Backspace on an empty input only gives feedback
        if ((id == IdRes.backspaceButton || id == IdRes.backspaceIcon || id == IdRes.backspaceLabel)
                && passwordInput.length() == 0) {
            vibrate();
            return;
        }

        // Digit and backspace keys do nothing while input is disabled, for example between a
        // completed entry and the next reset.
        if (!inputEnabled) return;

        // A buffer that is already full length is wiped before this key applies, so the digit
        // starts a new entry.
        if (passwordInput.length() >= numberPasswordCount) {
            passwordInput.delete(0, passwordInput.length());
        }

        // Stays false for ids that match none of the branches below, so those clicks do not
        // vibrate.
        boolean handled = true;
        // The background view and the glyph view of slot i both append digitOrder.get(i), so a
        // shuffled pad enters the digit shown at that slot.
        if (id == IdRes.keyButton0 || id == IdRes.keyDigit0) {
            passwordInput.append(digitOrder.get(0));
        } else if (id == IdRes.keyButton1 || id == IdRes.keyDigit1) {
            passwordInput.append(digitOrder.get(1));
        } else if (id == IdRes.keyButton2 || id == IdRes.keyDigit2) {
            passwordInput.append(digitOrder.get(2));
        } else if (id == IdRes.keyButton3 || id == IdRes.keyDigit3) {
            passwordInput.append(digitOrder.get(3));
        } else if (id == IdRes.keyButton4 || id == IdRes.keyDigit4) {
            passwordInput.append(digitOrder.get(4));
        } else if (id == IdRes.keyButton5 || id == IdRes.keyDigit5) {
            passwordInput.append(digitOrder.get(5));
        } else if (id == IdRes.keyButton6 || id == IdRes.keyDigit6) {
            passwordInput.append(digitOrder.get(6));
        } else if (id == IdRes.keyButton7 || id == IdRes.keyDigit7) {
            passwordInput.append(digitOrder.get(7));
        } else if (id == IdRes.keyButton8 || id == IdRes.keyDigit8) {
            passwordInput.append(digitOrder.get(8));
        } else if (id == IdRes.keyButton9 || id == IdRes.keyDigit9) {
            passwordInput.append(digitOrder.get(9));
        } else if ((id == IdRes.backspaceButton || id == IdRes.backspaceIcon || id == IdRes.backspaceLabel)
                && passwordInput.length() >= 1) {
            passwordInput.deleteCharAt(passwordInput.length() - 1);
        } else {
            handled = false;
        }

        if (handled) {
            vibrate();
        }

        if (onCompleteListener != null) {
            if (passwordInput.length() <= numberPasswordCount) {
                onCompleteListener.onInputChanged(passwordInput.length());

                // Also fires on a backspace that takes the length from 2 to 1.
                if (passwordInput.length() == 1) {
                    onCompleteListener.onStart();
                }
                // Example with count 4: the fourth digit makes the length 4, input locks, and 100
                // ms later onComplete receives the whole string. The order is then shuffled, with
                // a repaint only if shuffling is on.
                if (passwordInput.length() == numberPasswordCount) {
                    inputEnabled = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCompleteListener.onComplete(passwordInput.toString());
                            shuffleDigits(shuffleEnabled);
                        }
                    }, 100);
                }
            } else {
                // Reached only when the length exceeds the target, such as with a count of 0,
                // where the single digit is discarded.
                passwordInput.delete(0, passwordInput.length());
            }
        }
        // A key may have emptied or filled the buffer, which decides which backspace label is
        // shown.
        refreshLabel();
    }

    /**
     * Unlike setEnabledPro, this also sets the clickable flag and covers the backspace views. The
     * set of views the style does not use is always disabled, and without a style the "background"
     * branch is taken.
     */
    public void setEnableAndClickable(boolean enabled) {
        inputEnabled = enabled;
        setEnabled(enabled);
        switch (numberStyle == null ? "background" : numberStyle.getStyleType()) {
            case "background":
                for (View view : digitImages) {
                    view.setEnabled(enabled);
                    view.setClickable(enabled);
                }
                for (View view : letterLabels) {
                    view.setEnabled(false);
                    view.setClickable(false);
                }
                backspaceButton.setEnabled(enabled);
                backspaceButton.setClickable(enabled);
                backspaceIcon.setEnabled(false);
                backspaceIcon.setClickable(false);
                backspaceLabel.setEnabled(false);
                backspaceLabel.setClickable(false);
                break;
            case "alpha":
            case "image":
                for (View view : digitImages) {
                    view.setEnabled(false);
                    view.setClickable(false);
                }
                for (View view : letterLabels) {
                    view.setEnabled(enabled);
                    view.setClickable(enabled);
                }
                backspaceButton.setEnabled(false);
                backspaceButton.setClickable(false);
                backspaceIcon.setEnabled(enabled);
                backspaceIcon.setClickable(enabled);
                backspaceLabel.setEnabled(enabled);
                backspaceLabel.setClickable(enabled);
                break;
        }
    }

    /**
     * Changes only the key views and leaves the backspace views untouched. The set the style does
     * not use is always disabled.
     */
    public void setEnabledPro(boolean enabled) {
        inputEnabled = enabled;
        setEnabled(enabled);
        switch (numberStyle == null ? "background" : numberStyle.getStyleType()) {
            case "background":
                for (View view : digitImages) {
                    view.setEnabled(enabled);
                }
                for (View view : letterLabels) {
                    view.setEnabled(false);
                }
                break;
            case "alpha":
            case "image":
                for (View view : digitImages) {
                    view.setEnabled(false);
                }
                for (View view : letterLabels) {
                    view.setEnabled(enabled);
                }
                break;
        }
    }

    /**
     * SRC_IN keeps each drawable's shape and replaces its colour. For "alpha" and "image", the
     * second state colour is color masked with 0x80FFFFFF, which keeps the RGB and the top alpha
     * bit only; for example, 0xFF336699 becomes 0x80336699.
     */
    public void setNumberColorFilter(int color) {
        final int alphaWhite = 0x80FFFFFF;
        for (int i = 0; i < 10; i++) {
            letterLabels[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        backspaceIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        switch (numberStyle == null ? "background" : numberStyle.getStyleType()) {
            case "background":
                ViewHelper.setTextColor(numberXText, color);
                backspaceLabel.setTextColor(color);
                break;
            case "alpha":
            case "image":
                ViewHelper.setTextColors(numberXText, ColorHelper.createStateColors(color, color & alphaWhite));
                backspaceLabel.setTextColor(ColorHelper.createStateColors(color, color & alphaWhite));
                break;
        }
    }

    public void setNumberPasswordCount(int count) {
        this.numberPasswordCount = count;
    }

    /**
     * Order matters: glyphs are cached first, then setupViews rebuilds the views, then
     * refreshDigits paints from the cache. A null style is stored but changes nothing on screen.
     */
    public void setNumberStyle(NumberStyle style) {
        this.numberStyle = style;
        if (numberStyle == null) return;

        for (int i = 0; i <= 9; i++) {
            digitDrawables[i] = numberStyle.getDrawableAt(i);
        }

        setupViews();
        refreshDigits();
    }

    public void setNumberX(String id) {
        // An empty or null text hides the whole extra-key container.
        ViewHelper.setVisibility(numberXContainer, TextUtils.isEmpty(id) ? GONE : VISIBLE);
        ViewHelper.setText(numberXText, id);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    public void setOnNumberXListener(OnNumberXListener listener) {
        this.numberXListener = listener;
    }

    public void setOnPasswordBackListener(OnPasswordBackListener listener) {
    }

    public void setOnVibrateListener(OnVibrateListener listener) {
        this.onVibrateListener = listener;
    }
}
