/*
 * Screen for editing the password hint. It loads the saved hint into a field limited by a counting
 * watcher and opens the keyboard after a short delay. Tapping confirm saves the field text, which
 * may be empty, and closes the screen. The toolbar and status bar use the same fixed colour
 * constant.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import util.MainHandler;
import util.StatusBarHelper;
import util.KeyboardUtils;

import app.theme.ThemeColors;

import app.util.AppLockPreferences;
import app.util.CountingTextWatcher;

public class PasswordHintActivity extends BaseLockActivity implements View.OnClickListener {
    /**
     * Fixed colours for the toolbar. getColor returns the same constant used as the status bar
     * colour in initViews.
     */
    public static class ToolbarColorTheme extends ThemeColors {
        ToolbarColorTheme() {
        }

        @Override
        public int getTextColor2() {
            return -1;
        }

        @Override
        public int getColor() {
            return -14473671;
        }
    }

    private AppCompatEditText hintInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PasswordHintActivity.class));
    }

    @Override
    public void onClick(View v) {
        // A null Editable is saved as an empty string.
        String hint = hintInput.getText() == null ? "" : hintInput.getText().toString();
        AppLockPreferences.getInstance().setPasswordHint(hint);
        finish();
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        StatusBarHelper.setLightStatusBar(this, false);
        StatusBarHelper.setStatusBarColor(this, -14473671, false);

        ALCustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setColorTheme(new ToolbarColorTheme());
        customToolbarLayout.setTitleColorEnabled(false);
        customToolbarLayout.setup(this, R.string.app_locker_name);

        findViewById(R.id.confirm_button_layout).setOnClickListener(this);
        hintInput = findViewById(R.id.input);
        hintInput.setHint(String.format(getResources().getString(R.string.please_enter_password_hint), getResources().getString(R.string.password_hint)));
        // CountingTextWatcher gets a limit of 30 and the input_limit view for the count.
        hintInput.addTextChangedListener(new CountingTextWatcher(30, hintInput, (TextView) findViewById(R.id.input_limit)));
        hintInput.requestFocus();
        String hint = AppLockPreferences.getInstance().getPasswordHint();
        if (!TextUtils.isEmpty(hint)) {
            hintInput.setText(hint);
            // Places the cursor after the loaded hint.
            hintInput.setSelection(hintInput.length());
        }
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed during the 300 ms delay, so the keyboard is not
                // shown then.
                if (isDestroyed()) {
                    return;
                }
                KeyboardUtils.showKeyboard(hintInput, PasswordHintActivity.this);
            }
        }, 300);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_hint;
    }
}
