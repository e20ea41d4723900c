/*
 * Shows a transparent lock screen over a locked app and unlocks it by fingerprint, by the system
 * screen lock, or through the password operation view. launch starts it in a new task, onCreate
 * wires the operation view through PasswordViewController and registers for EventBus events, and
 * each onResume posts a 200 ms task that starts fingerprint and screen-lock listening. Fingerprint
 * and screen-lock success go through onFingerprintSuccess, and password success goes through
 * onUnlocked; both play the unlock animation, then hide the lock view in LockScreenManager and
 * finish. Delayed work is posted under string tags so onCreate and onDestroy can cancel it.
 */
package com.prisario.lock.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.module.receiver.AdsReceiver;
import com.prisario.lock.view.PasswordOperationView;

import app.dialog2.ToastDialog;

import org.greenrobot.eventbus.EventBus;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintManager;

import app.core.AppLockManager;
import app.core.FingerprintAuth;
import app.core.LockScreenManager;
import app.core.SoundManager;

import util.AppContextHolder;
import util.DeviceUtils;

import task.BackgroundTask;

import app.util.AppLockUtils;
import app.util.PasswordViewController;

import app.screenlock.ScreenLockHelper;
import app.screenlock.ScreenLockListener;

import event.FingerprintRequestEvent;

import fingerprint.FingerprintHelper;

import org.greenrobot.eventbus.Subscribe;

public class FingerprintTransparentActivity extends AppCompatActivity implements FingerprintCallback, PasswordOperationView.OperationCallback, ScreenLockListener {

    private View contentView;
    private PasswordOperationView operationView;
    private PasswordViewController operationHelper;

    /**
     * Runs at the end of onCreate, so the activity closes at once unless LockScreenManager reports
     * a check in progress.
     */
    private void finishIfNeeded() {
        if (LockScreenManager.getInstance().isChecking()) {
            return;
        }
        finish();
    }

    /**
     * Animation end callback for fingerprint and screen-lock unlocks; the lock view is hidden
     * before finish so it does not outlive the activity.
     */
    private void finishAfterUnlock(Animator animator) {
        LockScreenManager.getInstance().hideLockView();
        finish();
    }

    /**
     * Animation end callback for a password unlock from onUnlocked; it does the same work as
     * finishAfterUnlock.
     */
    private void finishAfterLock(Animator animator) {
        LockScreenManager.getInstance().hideLockView();
        finish();
    }

    /**
     * NEW_TASK lets a non-activity context such as a service start this. On MIUI a task tagged
     * "MiUiStartFingerprint" calls AdsReceiver.launchAds 500 ms later, but onCreate cancels that
     * tag, so it only runs if the activity is not created within those 500 ms.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FingerprintTransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);

        if (DeviceUtils.isMiui()) {
            BackgroundTask.postDelayed("MiUiStartFingerprint", new Runnable() {
                @Override
                public void run() {
                    AdsReceiver.launchAds(context);
                }
            }, 500);
        }
    }

    @Override
    public void onScreenLockCancel() {
        // With valid input pending, only the input is cleared; otherwise fingerprint listening is
        // stopped. The view is reset only while attached to a window. onFingerprintFailed routes
        // here too.
        if (LockScreenManager.getInstance().isInputValid()) {
            LockScreenManager.getInstance().clearInput();
        } else {
            FingerprintManager.getInstance().stop();
        }
        if (operationView.isAttachedToWindow()) {
            operationView.reset();
        }
    }

    @Override
    public void onFingerprintHelp(final String packageName) {

    }

    @Override
    public void onScreenLockSuccess() {
        onFingerprintSuccess();
    }

    @Override
    public void onFingerprintFailed() {
        onScreenLockCancel();
    }

    @Override
    public void onHelp(final String packageName, String helpString) {

    }

    @Override
    public void onError(int errorCode, String packageName) {
        // Any fingerprint error clears the stored failure count.
        LockScreenManager.getInstance().setErrorCount(0);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onUnlocked() {
        // A password unlock turns off FingerprintAuth before the exit animation starts.
        if (FingerprintAuth.getInstance().isEnabled()) {
            FingerprintAuth.getInstance().disable();
        }
        AppLockUtils.playUnlockAnimation(contentView, animator -> finishAfterLock(animator));
    }

    @Override
    public void onAttemptFailed(int errorCount) {
        LockScreenManager.getInstance().onAttemptFailed(errorCount);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; it sends the user to the home screen so the locked
        // app stays covered. The one exception is when recents are supported and the current
        // package equals the recents marker string, where back does nothing.
        if (DeviceUtils.isRecentsSupported()) {
            String packageName = AppLockManager.getInstance().getCurrentPackage();
            if ("com.prisario.alg.recent".equals(packageName)) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels the MIUI delayed task posted by launch, since the activity is now up.
        BackgroundTask.cancel("MiUiStartFingerprint");
        // The context holder is set up before the singletons used below.
        AppContextHolder.getInstance().init(getApplication());
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_fingerprint_transparent);
        contentView = findViewById(android.R.id.content);
        operationView = findViewById(R.id.password_operation_view);
        operationHelper = new PasswordViewController(this);
        operationHelper.setupPasswordView(operationView, this);
        // Shows the icon of the package waiting to be unlocked.
        AppLockUtils.setAppIconForPackage(operationView, LockScreenManager.getInstance().getPendingPackage());
        finishIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Cancelling "FingerprintPromptEnable" stops a pending onResume task from touching
        // operationView after the activity is gone.
        EventBus.getDefault().unregister(this);
        SoundManager.getInstance().release();
        operationHelper.onVerifyDone(operationView);
        BackgroundTask.cancel("FingerprintPromptEnable");
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(FingerprintRequestEvent event) {
        // Starts fingerprint listening only when the view allows it; the fingerprint button also
        // calls this directly.
        if (operationView.isFingerprintEnabled()) {
            FingerprintManager.getInstance().start(this);
        }
    }

    @Override
    public void onOperationClick(View v) {
        int id = v.getId();
        if (id == R.id.style_switch) {
            operationHelper.resetView(operationView);
        } else if (id == R.id.skin) {
            PasswordViewController.openVerifyPage(this, operationView);
        } else if (id == R.id.re_lock_settings) {
            operationHelper.onHomeClick(v);
        } else if (id == R.id.fingerprint) {
            // A tap while a scan is already running is ignored; otherwise a hint toast is shown
            // and listening restarts.
            if (FingerprintHelper.getInstance().isAuthenticating()) {
                return;
            }
            ToastDialog toast = new ToastDialog(this);
            toast.setMessage(R.string.fingerprint_unlock_describe);
            toast.show(getWindow().getDecorView());
            onEvent(new FingerprintRequestEvent());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts this under the same tag; after 200 ms it starts fingerprint and
        // screen-lock listening, each only if enabled.
        BackgroundTask.postDelayed("FingerprintPromptEnable", new Runnable() {
            @Override
            public void run() {
                if (operationView.isFingerprintEnabled()) {
                    FingerprintManager.getInstance().start(FingerprintTransparentActivity.this);
                }
                if (ScreenLockHelper.getInstance().isEnabled()) {
                    ScreenLockHelper.getInstance().start(FingerprintTransparentActivity.this, FingerprintTransparentActivity.this);
                }
            }
        }, 200);
    }

    @Override
    public void onFingerprintSuccess() {
        // Resets the failure count, dismisses the lock only when LockScreenManager reports valid
        // input, then updates the view and animates out.
        LockScreenManager.getInstance().setErrorCount(0);
        if (LockScreenManager.getInstance().isInputValid()) {
            LockScreenManager.getInstance().dismissLock();
        }
        operationView.onUnlock();
        AppLockUtils.playUnlockAnimation(contentView, animator -> finishAfterUnlock(animator));
    }
}
