/*
 * Hosts a PasswordOperationView for one operation string read from the "key_operation" extra,
 * falling back to "verify_password" or "init_password" depending on whether a password already
 * exists. The view reports progress through an OperationCallback whose handlers branch on that
 * operation to go to the main screen, finish, show the fingerprint panel, or store the chosen lock
 * style. "Forgot password" relaunches this same activity with "forget_password" through
 * resultLauncher, and the password view is reset when it returns. A fingerprint dialog and a
 * forget-by-fingerprint switch are also wired here, the switch being re-read from preferences on
 * every resume.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.activity.base.BaseLockResourceEntityActivity;
import com.prisario.lock.view.PasswordOperationView;
import com.prisario.view.button.SwitchButton;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog2.FingerprintVerifyDialog;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintManager;

import listener.ForgetPasswordListener;

import util.KeyboardUtils;
import util.MainHandler;
import util.StatusBarHelper;
import util.StringUtils;

import app.util.AppLockPreferences;
import app.util.IntentUtils;
import app.util.LockConfig;
import app.util.SettingsLauncher;
import app.util.WallpaperHelper;

public class ALPasswordActivity extends BaseLockResourceEntityActivity implements View.OnClickListener, FingerprintCallback {
    /**
     * Bound in initViews; onDestroy and onPasswordResult assume it is non-null.
     */
    private PasswordOperationView passwordView;
    /**
     * Null until initViews runs; if showLockIfNeeded is called earlier, the equals check fails and
     * the lock is shown.
     */
    private String operation;
    /**
     * Created lazily on the first verify click and reused afterwards.
     */
    private FingerprintVerifyDialog fingerprintVerifier;
    /**
     * Stays null when the layout has no such switch, so every use is null-checked.
     */
    private SwitchButton forgetFingerprintSwitch;
    private View openFingerprintView;
    /**
     * Registered as a field initializer because an activity result launcher must be registered
     * before the activity is started.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onPasswordResult(result));

    /**
     * 创建密码操作Intent
     *
     * @param context   上下文
     * @param operation 操作类型
     * @return 配置好的Intent
     */
    public static Intent createIntent(Context context, String operation) {
        // When the caller is a lock activity, its own intent data is copied over so the new screen
        // carries the same context.
        Intent intent = new Intent(context, ALPasswordActivity.class);
        intent.putExtra("key_operation", operation);
        if (context instanceof BaseLockActivity) {
            BaseLockActivity activity = (BaseLockActivity) context;
            activity.copyIntentData(intent, activity.getIntent());
        }
        return intent;
    }

    private void bindForgetFingerprintViews() {
        forgetFingerprintSwitch = passwordView.findViewById(R.id.forget_fingerprint_enable);
        if (forgetFingerprintSwitch != null) {
            forgetFingerprintSwitch.setClickable(false);
            passwordView.findViewById(R.id.forget_fingerprint_layout).setOnClickListener(this);
        }
    }

    private void bindFingerprintVerifyView() {
        View verifyView = passwordView.findViewById(R.id.forget_fingerprint_verify);
        if (verifyView != null) {
            verifyView.setOnClickListener(this);
        }
    }

    private void onPasswordResult(ActivityResult result) {
        passwordView.reset();
    }

    /**
     * 启动密码操作Activity
     *
     * @param context   上下文
     * @param operation 操作类型
     */
    public static void start(Context context, String operation) {
        // Uses a fixed request code; callers that need their own code use startForResult.
        startForResult(context, operation, 20240828);
    }

    /**
     * 启动密码操作Activity并等待结果
     *
     * @param context     上下文
     * @param operation   操作类型
     * @param requestCode 请求码
     */
    public static void startForResult(Context context, String operation, int requestCode) {
        Intent intent = createIntent(context, operation);
        // Only an Activity can receive a result, so other contexts just start the screen.
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onFingerprintSuccess() {
        // The dialog is updated only while it is showing, but the password view is refreshed in
        // every success case.
        if (fingerprintVerifier != null && fingerprintVerifier.isDialogShowing()) {
            fingerprintVerifier.showVerifyResult(true);
            fingerprintVerifier.dismissDialog();
        }
        passwordView.refresh();
    }

    @Override
    public void onFingerprintHelp(String str) {
    }

    @Override
    public void onFingerprintFailed() {
        // Failure is shown without dismissing the dialog, so the user can try again.
        if (fingerprintVerifier != null) {
            fingerprintVerifier.showVerifyResult(false);
        }
    }

    @Override
    public void showLockIfNeeded() {
        // The "forget_password" instance is opened from inside an already unlocked screen, so no
        // lock is shown over it.
        if ("forget_password".equals(operation)) {
            return;
        }
        super.showLockIfNeeded();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.confirm) {
            // The fingerprint-mode flag is saved only when fingerprint is enabled; both confirm
            // and cancel then go to the main screen and close this one.
            if (FingerprintManager.getInstance().isEnabled()) {
                AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
            }
            IntentUtils.startMainWithLock(this, false);
            finish();
        } else if (viewId == R.id.cancel) {
            IntentUtils.startMainWithLock(this, false);
            finish();
        } else if (viewId == R.id.forget_fingerprint_verify) {
            // Fingerprint listening starts before the dialog appears; a dialog already showing is
            // dismissed and shown again instead of being stacked.
            FingerprintManager.getInstance().start(this);
            if (fingerprintVerifier == null) {
                fingerprintVerifier = new FingerprintVerifyDialog(this);
            } else if (fingerprintVerifier.isDialogShowing()) {
                fingerprintVerifier.dismissDialog();
            }
            fingerprintVerifier.showDialog();
        } else if (viewId == R.id.forget_fingerprint_layout) {
            // The switch is not clickable, so the whole row toggles it and saves the new state;
            // without fingerprint enabled, the system fingerprint settings open instead.
            if (FingerprintManager.getInstance().isEnabled()) {
                if (forgetFingerprintSwitch != null) {
                    forgetFingerprintSwitch.setChecked(!forgetFingerprintSwitch.isChecked(), true);
                    AppLockPreferences.getInstance().setForgetFingerprintEnable(forgetFingerprintSwitch.isChecked());
                }
            } else {
                SettingsLauncher.openFingerprintSettings(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view, unregisters the launcher and closes any open dialog before the window
        // is torn down.
        passwordView.release();
        resultLauncher.unregister();
        if (fingerprintVerifier != null) {
            fingerprintVerifier.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the saved state, which may have changed while the user was away, for example in
        // the fingerprint settings.
        if (forgetFingerprintSwitch != null) {
            forgetFingerprintSwitch.setChecked(AppLockPreferences.getInstance().isForgetFingerprintEnable(), false);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        StatusBarHelper.setLightMode(this, false);
        StatusBarHelper.setStatusBarColor(this, 0xFF232639, false);
        // 设置按钮监听器
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // 配置密码操作视图
        passwordView = findViewById(R.id.password_operation_view);
        openFingerprintView = findViewById(R.id.open_fingerprint);

        // The style flag is set before init so that init sees it.
        passwordView.setNeedStyle(false);
        passwordView.init();
        // 设置操作类型
        operation = getIntent().getStringExtra("key_operation");
        // An empty or missing extra picks verify when a password exists and init when it does not.
        if (TextUtils.isEmpty(operation)) {
            // 根据是否已设置密码决定默认操作
            operation = passwordView.isPasswordSet() ? "verify_password" : "init_password";
        }
        passwordView.setOperation(operation);
        // 设置操作回调
        passwordView.setOperationCallback(new PasswordOperationView.OperationCallback() {
            @Override
            public void onHelp(String inputPassword, String confirmPassword) {
                // 密码输入完成时的处理
                if ("init_password".equals(operation)) {
                    IntentUtils.startMainWithLock(ALPasswordActivity.this, false);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onUnlocked() {
                // 操作成功时关闭当前 Activity
                setResult(Activity.RESULT_OK);
                ALPasswordActivity.this.finish();
            }

            @Override
            public void finish() {
                // After the first password is set with fingerprint enabled, the password view is
                // swapped for the fingerprint panel instead of leaving.
                if ("init_password".equals(operation)
                        && FingerprintManager.getInstance().isEnabled()) {
                    passwordView.setVisibility(View.GONE);
                    openFingerprintView.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onError(int errorType, String inputPassword) {
                // Operation is non-null here because initViews assigned it before the callback was
                // installed; operations not listed do nothing.
                switch (operation) {
                    case "init_password":
                        // 已启用指纹时不直接进入主界面
                        if (FingerprintManager.getInstance().isEnabled()) {
                            // With fingerprint enabled, initial setup stays on this screen without
                            // navigating.
                            return;
                        }
                        IntentUtils.startMainWithLock(ALPasswordActivity.this, false);
                        break;
                    case "setting_number_4":
                    case "setting_number_6":
                    case "setting_pattern":
                        // Without a resource entity nothing is returned or stored.
                        if (resourceEntity != null) {
                            Intent intent = new Intent();
                            intent.putExtra("keyResourceEntity", resourceEntity);
                            setResult(RESULT_OK, intent);
                            // Number styles store the current source name. Pattern styles always
                            // use mode 2000 and store the secondary source name. For example, a
                            // number style with password "123456" gives mode 3000, and one with
                            // "1234" gives 1000.
                            if (resourceEntity.isNumberStyle()) {
                                // 6位密码为3000，否则为1000
                                int payLockMode = (StringUtils.getLength(inputPassword) == 6) ? 3000 : 1000;
                                LockConfig.setLockMode(payLockMode);
                                LockConfig.setCurrentSourceName(resourceEntity.getName());
                                // The first argument is true for number styles and false for
                                // pattern styles; both pass the entity name and the background
                                // key.
                                WallpaperHelper.setWallpaperName(true, resourceEntity.getName(), colorBackgroundEntity.getKey());
                            } else {
                                LockConfig.setLockMode(2000);
                                LockConfig.setSecondarySourceName(resourceEntity.getName());
                                WallpaperHelper.setWallpaperName(false, resourceEntity.getName(), colorBackgroundEntity.getKey());
                            }
                        }
                        break;
                }
            }

            @Override
            public void onAttemptFailed(int remainingAttempts) {
            }

            @Override
            public void onOperationClick(View view) {
                // Skip leaves setup and goes to the main screen.
                if (view.getId() == R.id.skip) {
                    IntentUtils.startMainWithLock(ALPasswordActivity.this, false);
                }
            }
        });

        passwordView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override
            public void onForgetPassword() {
                // Launched with this class through the launcher, so its result resets this
                // screen's password view.
                Intent verifyAnswerIntent = new Intent(ALPasswordActivity.this, ALPasswordActivity.class);
                verifyAnswerIntent.putExtra("key_operation", "forget_password");
                resultLauncher.launch(verifyAnswerIntent);
            }

            @Override
            public void onFingerprintClick() {
            }
        });
        // 设置确认按钮自定义字体
        ((TextView) findViewById(R.id.confirm_button)).setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // 绑定指纹验证视图
        bindFingerprintVerifyView();
        // 绑定忘记密码指纹开关视图
        bindForgetFingerprintViews();
        // 设置密保问题时延迟弹出键盘
        if ("setting_secret_guard".equals(operation) || "change_secret_guard".equals(operation)) {
            // The keyboard opens 300 ms later, and only if the activity has not been destroyed in
            // the meantime.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    KeyboardUtils.showKeyboard(passwordView.findViewById(R.id.secrecy_answer_edit), ALPasswordActivity.this);
                }
            }, 300L);
        }
    }

    /**
     * 获取布局资源ID
     *
     * @return 布局资源ID
     */
    @Override
    protected int getLayoutId() {
        // Layout that contains the password view, the confirm and cancel buttons, and the
        // fingerprint panel.
        return R.layout.activity_al_password;
    }
}
