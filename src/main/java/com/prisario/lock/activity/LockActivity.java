/*
 * Shows the lock screen over a locked app and lets the user unlock it with a password, a
 * fingerprint or the system screen lock. `initViews` sets up the shared `PasswordOperationView` in
 * `verify_password` mode and wires its listeners. Fingerprint reading runs only while
 * `fingerprintEnabled` is true. It is started by `FingerprintRequestEvent` and stopped on pause,
 * on failed or reset input, and on cancel. Every successful unlock plays `playUnlockAnimation` and
 * then calls `finishLock`. That clears the global locked flag and `shouldRelock`, so `onDestroy`
 * sets the app locked again only when the activity closes without an unlock.
 */
package com.prisario.lock.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import permissions.PermissionChecker;
import applocker.password.safe.fingerprint.locker.R;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.PasswordOperationView;
import util.Logger;
import app.core.AppLockManager;
import app.core.CameraCapture;
import app.core.LockScreenManager;
import app.core.RecordCache;
import app.core.SoundManager;
import app.core.VibratorHelper;
import app.dialog2.ToastDialog;
import event.FingerprintRequestEvent;
import event.RefreshEvent;
import fingerprint.FingerprintCallback;
import fingerprint.FingerprintManager;
import app.model.BaseResourceEntity;
import listener.ForgetPasswordListener;
import listener.OnInputPasswordListener;
import app.screenlock.ScreenLockHelper;
import app.screenlock.ScreenLockListener;
import fingerprint.FingerprintHelper;
import org.greenrobot.eventbus.Subscribe;
import app.util.AppHelper;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.LockConfig;
import app.util.LockDialogs;

public class LockActivity extends BaseLockActivity
        implements FingerprintCallback, ScreenLockListener {
    /**
     * Assigned in the constructor because AndroidX requires `registerForActivityResult` to be
     * called before the activity reaches STARTED. It is unregistered in `onDestroy`.
     */
    private final ActivityResultLauncher<Intent> forgetPasswordLauncher;
    private PasswordOperationView passwordView;
    private View contentView;
    /**
     * Copied from the view at the end of `initViews`. It gates starting fingerprint reading,
     * adding the fingerprint callback in `onResume`, and stopping the manager in `onDestroy`.
     */
    private boolean fingerprintEnabled = false;
    /**
     * True only when camera permission is held and the `save_anonymous_status` preference is set.
     * It decides whether a failed attempt takes a photo or only records a tip.
     */
    private boolean anonymousMode;
    /**
     * Stays true until `finishLock` runs. `onDestroy` reads it to mark the screen locked again
     * when the activity ends any other way.
     */
    private boolean shouldRelock = true;
    /**
     * Set in `onPause` so that `onResume` puts the view back into `verify_password` after the
     * activity was left.
     */
    private boolean wasPaused = false;
    /**
     * Created only in anonymous mode. Otherwise it stays null, which is why both uses check it.
     */
    private CameraCapture intruderCamera;

    public LockActivity() {
        this.forgetPasswordLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onForgetPasswordResult);
    }

    public static void startLockScreen(Context context) {
        context.startActivity(new Intent(context, LockActivity.class));
    }

    /**
     * Runs whatever the result code is. It reloads the password view after the forget-password
     * flow and shows the skin control again.
     */
    private void onForgetPasswordResult(ActivityResult result) {
        passwordView.refresh();
        passwordView.setSkinVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    private void showFingerprintDialog() {
        // Skips both the dialog and a second start while a fingerprint session is already running.
        if (FingerprintHelper.getInstance().isAuthenticating()) {
            return;
        }
        ToastDialog dialog = new ToastDialog(this);
        dialog.setMessage(R.string.fingerprint_unlock_describe);
        dialog.show(getWindow().getDecorView());
        // Calls the event handler directly instead of posting the event, so fingerprint reading
        // starts at once, but only when `fingerprintEnabled` is true.
        onEvent(new FingerprintRequestEvent());
    }

    private void updateSystemUiVisibility() {
        // The system UI style follows the theme resource of the current password type. This is why
        // it runs again after a style switch.
        BaseResourceEntity unlockable =
                LockConfig.getSourceForType(passwordView.getPasswordType());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && unlockable.getColorDepth().equals("light")) {
            getWindow().getDecorView().setSystemUiVisibility(13826); // Light status bar (API 23+)
        } else {
            getWindow().getDecorView().setSystemUiVisibility(5890); // Immersive layout without light status bar
        }
    }

    @Override
    protected void onDestroy() {
        SoundManager.getInstance().release();
        forgetPasswordLauncher.unregister();
        passwordView.release();
        // Fingerprint reading is stopped here only when it was enabled. `onPause` stops it
        // unconditionally.
        if (fingerprintEnabled) {
            FingerprintManager.getInstance().stop();
        }
        // Still true means no unlock completed, so closing the screen must not leave the app
        // unlocked.
        if (shouldRelock) {
            Logger.debug("LockLog", "锁屏界面意外关闭重新上锁");
            AppLockManager.getInstance().setScreenLocked(true);
        }
        if (intruderCamera != null) {
            intruderCamera.release();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        // Delivered through the event bus, which this activity opts into via `isEventBusEnabled`.
        passwordView.refresh();
    }

    @Subscribe
    public void onEvent(FingerprintRequestEvent event) {
        if (fingerprintEnabled) {
            FingerprintManager.getInstance().start(this);
        }
    }

    // Leaving the lock screen goes to the home screen and keeps the lock active
    @Override
    public void onBackPressed() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        // Sets the flag after launching home, so the next visit to the locked app shows the lock
        // again.
        AppLockManager.getInstance().setScreenLocked(true);
    }

    @Override
    public void showLockIfNeeded() {
    }

    @Override
    public void onScreenLockSuccess() {
        // A system screen-lock success takes the same unlock path as a fingerprint success.
        onFingerprintSuccess();
    }

    @Override
    public void onScreenLockCancel() {
        // If the view is showing its fingerprint UI, that UI cancels itself. Otherwise only the
        // manager is stopped.
        if (passwordView.isFingerprintShowing()) {
            passwordView.cancelFingerprint();
        } else {
            FingerprintManager.getInstance().stop();
        }
    }

    @Override
    public void onFingerprintFailed() {
        // A failed fingerprint is treated exactly like a cancel.
        onScreenLockCancel();
    }

    @Override
    public boolean isGestureNavigation() {
        return true;
    }

    @Override
    public void onFingerprintHelp(String message) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    public void onFingerprintSuccess() {
        // Resets the shared error counter before the animation, so the next lock starts at zero
        // failures.
        LockScreenManager.getInstance().setErrorCount(0);
        passwordView.onUnlock();
        AppLockUtils.playUnlockAnimation(contentView, this::finishLock);
    }

    /**
     * Called on every return to the activity: it re-verifies after a pause, reapplies the system
     * UI, reattaches the fingerprint callback and restarts the screen lock if enabled.
     */
    protected void onResume() {
        super.onResume();
        if (wasPaused) {
            wasPaused = false;
            passwordView.setOperation("verify_password");
        }
        updateSystemUiVisibility();
        if (fingerprintEnabled) {
            FingerprintManager.getInstance().addCallback(this);
        }
        if (ScreenLockHelper.getInstance().isEnabled()) {
            ScreenLockHelper.getInstance().start(this, this);
        }
    }

    protected void onPause() {
        super.onPause();
        wasPaused = true;
        // Stops fingerprint reading whether or not it was enabled.
        FingerprintManager.getInstance().stop();
    }

    /**
     * Runs as the animation's end callback. The lock flag and `shouldRelock` are cleared before
     * `finish()`, so `onDestroy` does not lock again. Records reload after that.
     */
    private void finishLock(Animator animator) {
        AppLockManager.getInstance().setScreenLocked(false);
        shouldRelock = false;
        finish();
        RecordCache.getInstance().loadRecords();
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        anonymousMode =
                PermissionChecker.hasCameraPermission(this)
                        && AppLockPreferences.getInstance()
                        .getBoolean("save_anonymous_status", false);
        contentView = findViewById(android.R.id.content);
        passwordView = findViewById(R.id.password_operation_view);
        // Style and fingerprint flags are set before `init()`, and the operation is set after it.
        passwordView.setNeedStyle(true);
        passwordView.setShowFingerprint(true);
        passwordView.init();
        passwordView.setOperation("verify_password");
        passwordView.setOnInputPasswordListener(new OnInputPasswordListener() {
            @Override
            public void onInputFailed(int length) {
                // A failed password attempt stops any fingerprint reading that is running.
                FingerprintManager.getInstance().stop();
            }

            @Override
            public void onInputChanged(int length) {
            }

            @Override
            public void onInputReset() {
                FingerprintManager.getInstance().stop();
            }

            @Override
            public void onPasswordEntered(String password) {
            }
        });
        passwordView.setOperationCallback(new PasswordOperationView.OperationCallback() {
            @Override
            public void onOperationClick(View view) {
                int id = view.getId();
                // Dispatches on the id of the clicked view. Ids that match none of the branches
                // are ignored.
                if (id == R.id.style_switch) {
                    passwordView.switchStyle();
                    updateSystemUiVisibility();
                } else if (id == R.id.re_lock_settings) {
                    LockDialogs.showRelockAfterPicker(LockActivity.this, view);
                } else if (id == R.id.fingerprint) {
                    showFingerprintDialog();
                } else if (id == R.id.skin) {
                    AppHelper.openThemeSettings(LockActivity.this, true, passwordView.getPasswordType());
                }
            }

            @Override
            public void onUnlocked() {
                // Password unlock uses the same animation and `finishLock` as fingerprint unlock,
                // but does not reset the error counter here.
                AppLockUtils.playUnlockAnimation(contentView, LockActivity.this::finishLock);
            }

            @Override
            public void onAttemptFailed(int count) {
                // With anonymous mode on, the intruder is photographed; otherwise only a tip is recorded
                if (anonymousMode) {
                    // Example: if `getPhotoErrorTimes()` returns 3, attempts 1 and 2 take nothing,
                    // and attempt 3 and each later one take a picture.
                    if (count >= LockScreenManager.getInstance().getPhotoErrorTimes() && intruderCamera != null) {
                        intruderCamera.takePicture("applocker.password.safe.fingerprint.locker");
                    }
                } else if (count >= passwordView.getMaxErrorCount()) {
                    // Without anonymous mode, reaching the view's maximum error count stores the
                    // package and the current time as a tip instead of a photo.
                    AppLockPreferences.getInstance().setIntruderCameraTipPackage("applocker.password.safe.fingerprint.locker");
                    AppLockPreferences.getInstance().setIntruderCameraTipTime(System.currentTimeMillis());
                }
                // The warning sound is independent of anonymous mode. Example: with a usage count
                // of 5, every attempt from the fifth on plays the sound, and vibrates for 1000 ms
                // if that setting is on.
                if (count >= SoundManager.getInstance().getUsageCount()) {
                    SoundManager.getInstance().play();
                    if (AppLockPreferences.getInstance().isVibrateOnWarningEnable()) {
                        VibratorHelper.getInstance().vibrate(1000L);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Any error reported by the view clears the shared error counter.
                LockScreenManager.getInstance().setErrorCount(0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void finish() {
            }

            @Override
            public void onHelp(String password, String fingerprint) {
            }
        });
        passwordView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override
            public void onFingerprintClick() {
                showFingerprintDialog();
            }

            @Override
            public void onForgetPassword() {
                Intent intent = new Intent(LockActivity.this, ALPasswordActivity.class);
                // The `forget_password` operation opens the password activity in reset mode. Its
                // result returns through `forgetPasswordLauncher`.
                intent.putExtra("key_operation", "forget_password");
                forgetPasswordLauncher.launch(intent);
            }
        });
        // The toolbar image is removed from layout, while the title only turns invisible and keeps
        // its space.
        passwordView.getToolbarImageLayout().setVisibility(View.GONE);
        passwordView.getToolbarTitle().setVisibility(View.INVISIBLE);
        passwordView.setSkinVisibility(View.VISIBLE);
        AppLockUtils.setAppIconForPackage(passwordView, getPackageName());
        // Read after `init()` and the listener setup, so it reflects the view's configured state.
        fingerprintEnabled = passwordView.isFingerprintEnabled();

        SurfaceView cameraView = findViewById(R.id.password_camera);
        // The camera surface is shown, and the `CameraCapture` is bound to it, only when photos
        // can be taken.
        if (anonymousMode) {
            cameraView.setVisibility(View.VISIBLE);
            intruderCamera = new CameraCapture(this, cameraView);
        } else {
            cameraView.setVisibility(View.GONE);
        }
    }
}
