package com.prisario.lock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.NumberLockView;
import com.android.passwordui.NumberPasswordView;
import com.android.passwordui.PatternLockView;
import com.android.passwordui.SecretGuardView;

import org.greenrobot.eventbus.EventBus;

import applocker.password.safe.fingerprint.locker.R;

import app.core.VibratorHelper;
import app.icon.AppIconLoader;
import app.model.AppInfo2;
import app.util.AppLockPreferences;
import app.util.LockConfig;
import event.FingerprintRequestEvent;
import fingerprint.FingerprintManager;
import listener.ForgetPasswordListener;
import listener.OnCompleteListener;
import listener.OnInputPasswordListener;
import listener.OnQuestionOperationListener;
import lockstyle.NumberStyle;

/**
 * The password engine of every lock and password screen. The operation (see setOperation) decides
 * the steps: verify a stored password, set a new one (enter, then repeat), change it, recover it
 * through the security question or a fingerprint, or set the security question. Passwords are kept
 * in the preferences: 4 digits in save_number_password (mode 1000), 6 digits in
 * save_number_password_6 (3000), a pattern such as "0,4,8" in save_pattern_password (2000); the
 * mode used to unlock is password_model.
 */
public class PasswordOperationView extends FrameLayout implements View.OnClickListener {

    /**
     * Events of an operation.
     */
    public interface OperationCallback {

        /** A button of the view was clicked (style_switch, re_lock_settings, fingerprint, skin, skip). */
        void onOperationClick(View view);

        /** A wrong password was entered; the count of failures in a row is passed. */
        void onAttemptFailed(int errorCount);

        /** The operation was completed with this input (type 1000/3000/2000). */
        void onError(int type, String input);

        /** The stored password was verified. */
        void onUnlocked();

        /** The repeated new password did not match; setting starts over. */
        void onCancel();

        /** A password (old, new) or a security question (question, answer) was saved. */
        void onHelp(String first, String second);

        /** A setting operation is complete. */
        void finish();
    }

    public static final int TYPE_NUMBER_4 = 1000;
    public static final int TYPE_PATTERN = 2000;
    public static final int TYPE_NUMBER_6 = 3000;

    private static final int STAGE_VERIFY = 0;
    private static final int STAGE_NEW = 1;
    private static final int STAGE_CONFIRM = 2;
    private static final int STAGE_FORGET = 3;
    private static final int STAGE_SECRET = 4;
    private static final int STAGE_DONE = 5;
    private static final int MAX_FINGERPRINT_RETRIES = 5;
    private static final String KEY_QUESTION = "save_secret_question";
    private static final String KEY_ANSWER = "save_secret_answer";

    private final AppCompatImageView background;
    private final View toolbarImageLayout;
    private final ImageView appIcon;
    private final TextView toolbarTitle;
    private final View skinView;
    private final View reLockSettingsView;
    private final TextView tipView;
    private final NumberPasswordView numberPasswordView;
    private final NumberLockView numberLockView;
    private final PatternLockView patternLockView;
    private final View forgetPanel;
    private final SecretGuardView secretGuardView;
    private final View forgetFingerprintLayout;
    private final View forgetFingerprintVerify;
    private final View styleSwitchView;
    private final View fingerprintView;
    private final View forgetPasswordView;
    private final View skipView;

    private OperationCallback operationCallback;
    private OnInputPasswordListener inputListener;
    private ForgetPasswordListener forgetListener;

    private String operation = "verify_password";
    private int stage = STAGE_VERIFY;
    private int passwordType = TYPE_NUMBER_4;
    private String firstInput;
    private String oldPassword;
    private int errorCount;
    private int fingerprintRetries;
    private boolean needStyle;
    private boolean showFingerprint;
    private boolean inputEnabled = true;
    private int skinVisibility = VISIBLE;
    private int reLockVisibility = VISIBLE;
    private NumberStyle numberStyle;

    private final Runnable resetInputTask = new Runnable() {
        @Override
        public void run() {
            resetInput();
        }
    };

    public PasswordOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_password_operation, this);
        background = findViewById(R.id.password_background);
        toolbarImageLayout = findViewById(R.id.toolbar_image_layout);
        appIcon = findViewById(R.id.app_icon);
        toolbarTitle = findViewById(R.id.toolbar_title);
        skinView = findViewById(R.id.skin);
        reLockSettingsView = findViewById(R.id.re_lock_settings);
        tipView = findViewById(R.id.password_tip);
        numberPasswordView = findViewById(R.id.number_password_view);
        numberLockView = findViewById(R.id.number_lock_view);
        patternLockView = findViewById(R.id.pattern_lock_view);
        forgetPanel = findViewById(R.id.forget_panel);
        secretGuardView = findViewById(R.id.secret_guard_view);
        forgetFingerprintLayout = findViewById(R.id.forget_fingerprint_layout);
        forgetFingerprintVerify = findViewById(R.id.forget_fingerprint_verify);
        styleSwitchView = findViewById(R.id.style_switch);
        fingerprintView = findViewById(R.id.fingerprint);
        forgetPasswordView = findViewById(R.id.forget_password);
        skipView = findViewById(R.id.skip);

        for (View view : new View[]{skinView, reLockSettingsView, styleSwitchView, fingerprintView, skipView, forgetPasswordView}) {
            view.setOnClickListener(this);
        }
        OnCompleteListener inputHandler = new OnCompleteListener() {
            @Override
            public void onStart() {
                removeCallbacks(resetInputTask);
            }

            @Override
            public void onInputChanged(int length) {
                numberPasswordView.fillIndicators(length);
                if (inputListener != null) {
                    inputListener.onInputChanged(length);
                }
            }

            @Override
            public void onComplete(String password) {
                onInput(password);
            }

            @Override
            public void onError(int count) {
                showTip(R.string.pu_tip_pattern_too_short);
                postDelayed(resetInputTask, 800);
            }
        };
        numberLockView.setOnCompleteListener(inputHandler);
        patternLockView.setOnCompleteListener(inputHandler);
        numberLockView.setOnVibrateListener(this::vibrateOnTouch);
        patternLockView.setOnVibrateListener(this::vibrateOnTouch);
        numberLockView.setOnNumberXListener(() -> {
            if (forgetListener != null) {
                forgetListener.onFingerprintClick();
            }
        });
        secretGuardView.setOnQuestionOperationListener(new OnQuestionOperationListener() {
            @Override
            public void onAnswerVerified() {
                startNewPassword();
            }

            @Override
            public void onQuestionSaved(String question, String answer) {
                AppLockPreferences.getInstance().putString(KEY_QUESTION, question);
                AppLockPreferences.getInstance().putString(KEY_ANSWER, answer);
                stage = STAGE_DONE;
                if (operationCallback != null) {
                    operationCallback.onHelp(question, answer);
                    operationCallback.finish();
                }
            }
        });
    }

    // ---------------------------------------------------------------- setup

    /** True: the applied theme (wallpaper, keypad and pattern style); false: the built-in look. */
    public void setNeedStyle(boolean needStyle) {
        this.needStyle = needStyle;
    }

    /** Offers fingerprint unlocking while verifying, when the user has switched it on. */
    public void setShowFingerprint(boolean showFingerprint) {
        this.showFingerprint = showFingerprint;
        updateButtons();
    }

    /**
     * verify_password, verify_number_4_password, verify_pattern_password, init_password,
     * setting_number_4, setting_number_6, setting_pattern, modify_password, forget_password,
     * setting_secret_guard or change_secret_guard. The operation starts at once.
     */
    public void setOperation(String operation) {
        this.operation = operation;
        reset();
    }

    public void setOperationCallback(OperationCallback callback) {
        this.operationCallback = callback;
    }

    public void setOnInputPasswordListener(OnInputPasswordListener listener) {
        this.inputListener = listener;
    }

    public void setOnForgetPasswordListener(ForgetPasswordListener listener) {
        this.forgetListener = listener;
    }

    public void setSkinVisibility(int visibility) {
        skinVisibility = visibility;
        updateButtons();
    }

    public void setReLockSettingVisibility(int visibility) {
        reLockVisibility = visibility;
        updateButtons();
    }

    public void setAppIcon(Drawable drawable) {
        appIcon.setImageDrawable(drawable);
    }

    public void setAppIcon(AppInfo2 appInfo) {
        AppIconLoader.loadIcon(appIcon, appInfo);
    }

    public View getToolbarImageLayout() {
        return toolbarImageLayout;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    /** Shows the pad of another password type (1000, 3000 or 2000) while verifying. */
    public void setPasswordType(int type) {
        if (stage == STAGE_VERIFY && !TextUtils.isEmpty(getStoredPassword(type))) {
            passwordType = type;
            applyStyles();
            showStage();
        }
    }

    public int getPasswordType() {
        return passwordType;
    }

    /** Failures in a row after which an intruder is recorded. */
    public int getMaxErrorCount() {
        return AppLockPreferences.getInstance().getSaveErrorTimesPhoto();
    }

    public boolean isPasswordSet() {
        return !TextUtils.isEmpty(getStoredPassword(TYPE_NUMBER_4))
                || !TextUtils.isEmpty(getStoredPassword(TYPE_NUMBER_6))
                || !TextUtils.isEmpty(getStoredPassword(TYPE_PATTERN));
    }

    // ---------------------------------------------------------------- state

    /** Applies the styles and starts the operation. */
    public void init() {
        applyStyles();
        reset();
    }

    /**
     * Re-reads styles and passwords. On the recovery panel it is called once the owner was
     * verified by fingerprint, so recovery goes on with setting a new password.
     */
    public void refresh() {
        if (stage == STAGE_FORGET) {
            startNewPassword();
        } else {
            init();
        }
    }

    /** Starts the operation over. */
    public void reset() {
        removeCallbacks(resetInputTask);
        errorCount = 0;
        fingerprintRetries = 0;
        firstInput = null;
        oldPassword = null;
        switch (operation == null ? "" : operation) {
            case "init_password":
            case "setting_number_4":
                startStage(STAGE_NEW, TYPE_NUMBER_4);
                break;
            case "setting_number_6":
                startStage(STAGE_NEW, TYPE_NUMBER_6);
                break;
            case "setting_pattern":
                startStage(STAGE_NEW, TYPE_PATTERN);
                break;
            case "verify_number_4_password":
                startStage(STAGE_VERIFY, TYPE_NUMBER_4);
                break;
            case "verify_pattern_password":
                startStage(STAGE_VERIFY, TYPE_PATTERN);
                break;
            case "forget_password":
                startStage(STAGE_FORGET, getVerifyType());
                break;
            case "setting_secret_guard":
            case "change_secret_guard":
                startStage(STAGE_SECRET, getVerifyType());
                break;
            default:
                startStage(STAGE_VERIFY, getVerifyType());
                break;
        }
    }

    /** Clears the typed digits or the drawn pattern. */
    public void clearInput() {
        removeCallbacks(resetInputTask);
        numberLockView.reset(0);
        numberPasswordView.resetIndicators();
        patternLockView.clearPattern();
        inputEnabled = true;
    }

    /** Swaps between the number pad and the pattern while verifying, when both are set. */
    public void switchStyle() {
        if (stage != STAGE_VERIFY) {
            return;
        }
        int other = passwordType == TYPE_PATTERN ? getNumberType() : TYPE_PATTERN;
        if (!TextUtils.isEmpty(getStoredPassword(other))) {
            passwordType = other;
            applyStyles();
            showStage();
        }
    }

    /** Called by the overlay when it is shown over a locked app. */
    public void onShow() {
        init();
        requestFingerprint();
    }

    /** The owner was verified: input stops until the view is reset. */
    public void onUnlock() {
        removeCallbacks(resetInputTask);
        stage = STAGE_DONE;
        inputEnabled = false;
        numberLockView.setEnabledPro(false);
        patternLockView.setTouchEnable(false);
        FingerprintManager.getInstance().stop();
    }

    public void release() {
        removeCallbacks(resetInputTask);
    }

    /** Verifying and ready for input. */
    public boolean isInputValid() {
        return stage == STAGE_VERIFY && inputEnabled;
    }

    // ---------------------------------------------------------------- fingerprint

    /** Fingerprint unlocking is offered: verifying, fingerprint shown and switched on. */
    public boolean isFingerprintEnabled() {
        return showFingerprint && stage == STAGE_VERIFY && FingerprintManager.getInstance().isFingerprintLockEnabled();
    }

    public boolean isFingerprintShowing() {
        return fingerprintView.getVisibility() == VISIBLE;
    }

    public void cancelFingerprint() {
        FingerprintManager.getInstance().stop();
    }

    public boolean canRetryFingerprint() {
        return isFingerprintEnabled() && fingerprintRetries < MAX_FINGERPRINT_RETRIES;
    }

    public void retryFingerprint() {
        fingerprintRetries++;
        FingerprintManager.getInstance().start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFingerprint();
    }

    private void requestFingerprint() {
        if (isFingerprintEnabled()) {
            EventBus.getDefault().post(new FingerprintRequestEvent());
        }
    }

    // ---------------------------------------------------------------- clicks

    @Override
    public void onClick(View v) {
        if (v == forgetPasswordView) {
            if (forgetListener != null) {
                forgetListener.onForgetPassword();
            }
        } else if (v == styleSwitchView && isPinChoice()) {
            startStage(STAGE_NEW, passwordType == TYPE_NUMBER_4 ? TYPE_NUMBER_6 : TYPE_NUMBER_4);
        } else if (operationCallback != null) {
            operationCallback.onOperationClick(v);
        }
    }

    // ---------------------------------------------------------------- engine

    private void onInput(String input) {
        inputEnabled = false;
        if (inputListener != null) {
            inputListener.onPasswordEntered(input);
        }
        switch (stage) {
            case STAGE_VERIFY:
                if (input.equals(getStoredPassword(passwordType))) {
                    errorCount = 0;
                    if ("modify_password".equals(operation)) {
                        oldPassword = input;
                        startStage(STAGE_NEW, passwordType);
                        return;
                    }
                    stage = STAGE_DONE;
                    if (operationCallback != null) {
                        operationCallback.onError(passwordType, input);
                        operationCallback.onUnlocked();
                    }
                } else {
                    errorCount++;
                    showTip(passwordType == TYPE_PATTERN ? R.string.pu_tip_wrong_pattern : R.string.pu_tip_wrong_password);
                    patternLockView.markWrong();
                    if (inputListener != null) {
                        inputListener.onInputFailed(errorCount);
                    }
                    if (operationCallback != null) {
                        operationCallback.onAttemptFailed(errorCount);
                    }
                    postDelayed(resetInputTask, 800);
                }
                break;
            case STAGE_NEW:
                firstInput = input;
                startStage(STAGE_CONFIRM, passwordType);
                break;
            case STAGE_CONFIRM:
                if (input.equals(firstInput)) {
                    savePassword(passwordType, input);
                    stage = STAGE_DONE;
                    if (operationCallback != null) {
                        operationCallback.onError(passwordType, input);
                        if (!"init_password".equals(operation)) {
                            operationCallback.onHelp(oldPassword, input);
                        }
                        operationCallback.finish();
                    }
                } else {
                    firstInput = null;
                    stage = STAGE_NEW;
                    showTip(R.string.pu_tip_not_match);
                    patternLockView.markWrong();
                    if (operationCallback != null) {
                        operationCallback.onCancel();
                    }
                    postDelayed(resetInputTask, 800);
                }
                break;
        }
    }

    private void resetInput() {
        showStage();
        if (inputListener != null) {
            inputListener.onInputReset();
        }
    }

    private void startNewPassword() {
        oldPassword = null;
        firstInput = null;
        startStage(STAGE_NEW, getVerifyType());
    }

    private void startStage(int stage, int type) {
        this.stage = stage;
        if (type != passwordType || numberStyle == null) {
            passwordType = type;
            applyStyles();
        }
        showStage();
    }

    /** Shows the views of the current stage with empty input. */
    private void showStage() {
        boolean input = stage == STAGE_VERIFY || stage == STAGE_NEW || stage == STAGE_CONFIRM;
        boolean pattern = passwordType == TYPE_PATTERN;
        numberPasswordView.setVisibility(input && !pattern ? VISIBLE : INVISIBLE);
        numberLockView.setVisibility(input && !pattern ? VISIBLE : GONE);
        patternLockView.setVisibility(input && pattern ? VISIBLE : GONE);
        forgetPanel.setVisibility(stage == STAGE_FORGET || stage == STAGE_SECRET ? VISIBLE : GONE);
        tipView.setVisibility(input ? VISIBLE : GONE);
        if (stage == STAGE_FORGET) {
            AppLockPreferences prefs = AppLockPreferences.getInstance();
            secretGuardView.setSecret(prefs.getString(KEY_QUESTION, ""), prefs.getString(KEY_ANSWER, ""), 0);
        } else if (stage == STAGE_SECRET) {
            AppLockPreferences prefs = AppLockPreferences.getInstance();
            secretGuardView.setSecret(prefs.getString(KEY_QUESTION, ""), prefs.getString(KEY_ANSWER, ""),
                    "change_secret_guard".equals(operation) ? 2 : 1);
        }
        forgetFingerprintLayout.setVisibility(stage == STAGE_SECRET && FingerprintManager.getInstance().isSupported() ? VISIBLE : GONE);
        forgetFingerprintVerify.setVisibility(stage == STAGE_FORGET && FingerprintManager.getInstance().isEnabled()
                && AppLockPreferences.getInstance().isForgetFingerprintEnable() ? VISIBLE : GONE);

        boolean verify = stage == STAGE_VERIFY;
        numberLockView.setShuffleEnabled(verify && AppLockPreferences.getInstance().getBoolean("random_keyboard", false), true);
        numberLockView.setNumberX(isFingerprintEnabled() ? getContext().getString(R.string.pu_fingerprint) : null);
        patternLockView.setHidePath(verify && AppLockPreferences.getInstance().getBoolean("save_hide_line", false));
        if (stage == STAGE_CONFIRM) {
            showTip(pattern ? R.string.pu_tip_confirm_pattern : R.string.pu_tip_confirm_password);
        } else if (stage == STAGE_NEW) {
            showTip(pattern ? R.string.pu_tip_new_pattern : R.string.pu_tip_new_password);
        } else {
            showTip(pattern ? R.string.pu_tip_draw_pattern : R.string.pu_tip_enter_password);
        }
        clearInput();
        patternLockView.setTouchEnable(input);
        numberLockView.setEnabledPro(input);
        updateButtons();
    }

    private void updateButtons() {
        boolean verify = stage == STAGE_VERIFY;
        boolean bothSet = !TextUtils.isEmpty(getStoredPassword(TYPE_PATTERN))
                && !TextUtils.isEmpty(getStoredPassword(getNumberType()));
        styleSwitchView.setVisibility(verify && bothSet || isPinChoice() ? VISIBLE : GONE);
        fingerprintView.setVisibility(isFingerprintEnabled() ? VISIBLE : GONE);
        forgetPasswordView.setVisibility(verify ? VISIBLE : GONE);
        skipView.setVisibility("init_password".equals(operation) && stage == STAGE_NEW ? VISIBLE : GONE);
        skinView.setVisibility(verify ? skinVisibility : GONE);
        reLockSettingsView.setVisibility(verify ? reLockVisibility : GONE);
    }

    /** A new PIN is being set up: the style switch turns the pad between 4 and 6 digits. */
    private boolean isPinChoice() {
        return stage == STAGE_NEW && passwordType != TYPE_PATTERN
                && String.valueOf(operation).matches("init_password|setting_number_[46]");
    }

    private void applyStyles() {
        boolean pattern = passwordType == TYPE_PATTERN;
        numberStyle = LockConfig.createCurrentProvider(needStyle);
        numberLockView.setNumberPasswordCount(passwordType == TYPE_NUMBER_6 ? 6 : 4);
        numberLockView.setNumberStyle(numberStyle);
        numberPasswordView.setNumberPasswordCount(passwordType == TYPE_NUMBER_6 ? 6 : 4);
        numberPasswordView.setNumberStyle(numberStyle);
        patternLockView.setPatternStyle(LockConfig.createSecondaryLoader(needStyle));
        patternLockView.invalidate();
        int textColor = numberStyle.getTextColor();
        tipView.setTextColor(textColor);
        toolbarTitle.setTextColor(textColor);
        if (needStyle) {
            background.setVisibility(VISIBLE);
            LockConfig.loadIconFor(getContext(), background, !pattern);
        } else {
            background.setVisibility(GONE);
        }
    }

    private void showTip(int resId) {
        tipView.setText(resId);
    }

    private void vibrateOnTouch() {
        if (AppLockPreferences.getInstance().getBoolean("save_open_vibration", false)) {
            VibratorHelper.getInstance().vibrate(40L);
        }
    }

    /** The type to verify: the unlock mode, or another type that has a password. */
    private int getVerifyType() {
        int mode = LockConfig.getLockMode();
        if (!TextUtils.isEmpty(getStoredPassword(mode))) {
            return mode;
        }
        for (int type : new int[]{TYPE_NUMBER_4, TYPE_NUMBER_6, TYPE_PATTERN}) {
            if (!TextUtils.isEmpty(getStoredPassword(type))) {
                return type;
            }
        }
        return mode == TYPE_NUMBER_6 || mode == TYPE_PATTERN ? mode : TYPE_NUMBER_4;
    }

    /** The number type that has a password: 4 digits first. */
    private int getNumberType() {
        return TextUtils.isEmpty(getStoredPassword(TYPE_NUMBER_4)) && !TextUtils.isEmpty(getStoredPassword(TYPE_NUMBER_6))
                ? TYPE_NUMBER_6 : TYPE_NUMBER_4;
    }

    private static String getStoredPassword(int type) {
        AppLockPreferences prefs = AppLockPreferences.getInstance();
        switch (type) {
            case TYPE_NUMBER_6:
                return prefs.getSaveNumberPassword6();
            case TYPE_PATTERN:
                return prefs.getSavePatternPassword();
            default:
                return prefs.getSaveNumberPassword();
        }
    }

    /** Stores the password of its type and makes that type the unlock mode. */
    private static void savePassword(int type, String password) {
        AppLockPreferences prefs = AppLockPreferences.getInstance();
        switch (type) {
            case TYPE_NUMBER_6:
                prefs.setSaveNumberPassword6(password);
                break;
            case TYPE_PATTERN:
                prefs.setSavePatternPassword(password);
                break;
            default:
                prefs.setSaveNumberPassword(password);
                break;
        }
        LockConfig.setLockMode(type);
    }
}
