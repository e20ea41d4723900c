/*
 * Puts the app's storage-management page behind the app's own lock. The user must pass a PIN, a
 * pattern or a fingerprint on a full-screen lock layout, and once unlocked that layout animates
 * away to show the cache and data sizes, with rows to clear the cache or wipe all app data.
 * onCreate wires the PasswordOperationView callbacks and sets up the intruder camera. It then
 * either sends the user to the launcher entry when no password is saved, or starts a background
 * size scan. Fingerprint scanning starts in onResume and on a FingerprintRequestEvent, and stops
 * in onPause, on input failure or reset, and in onDestroy. Sizes are computed on a worker thread
 * into fields, then shown by posting refreshViewsTask to the main handler.
 */
package com.prisario.lock.activity;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.PasswordOperationView;

import app.dialog2.ToastDialog;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintManager;

import java.io.File;

import app.core.CameraCapture;
import app.core.LockScreenManager;
import app.core.SoundManager;
import app.core.VibratorHelper;

import util.AppContextHolder;
import util.MainHandler;
import util.FileUtils;
import util.StatusBarHelper;
import util.OrientationHelper;

import task.TaskExecutor;

import app.util.AppHelper;
import app.util.AppLockPreferences;
import app.util.DeviceTypeHelper;
import app.util.LockDialogs;
import app.util.AppLockUtils;

import org.greenrobot.eventbus.Subscribe;

import fingerprint.FingerprintHelper;
import bus.EventHub;
import app.dialog3.CommonBaseDialog;
import event.FingerprintRequestEvent;
import listener.ForgetPasswordListener;
import listener.OnInputPasswordListener;
import app.permission.PermissionUtils;
import app.screenlock.ScreenLockHelper;
import app.screenlock.ScreenLockListener;
import util.ToastUtils;

/**
 * Acts as the fingerprint callback, the click listener for the two storage rows and the
 * screen-lock listener, so all three feed the same unlock and size state.
 */
public class ManageSpaceActivity extends AppCompatActivity implements FingerprintCallback, View.OnClickListener, ScreenLockListener {
    private PasswordOperationView passwordOperationView;
    /**
     * Read once from the password view after init(). It gates every fingerprint start, and the
     * stop in onDestroy.
     */
    private boolean fingerprintUnlock = false;
    private CameraCapture cameraHelper;
    private View lockLayout;
    /**
     * True only when camera permission is granted and the anonymous preference is on. It decides
     * whether the camera preview is shown and whether failed attempts take a photo.
     */
    private boolean anonymousStatus;
    private View clearCacheView;
    private TextView cacheText;
    /**
     * Sum of the internal cache and, when external storage is mounted, the external cache. It is
     * written on the worker thread and read on the main thread by updateSizeViews.
     */
    private long cacheSize = 0;
    private View deleteAllDataView;
    private TextView dataText;
    /**
     * Size of the parent of the files directory, so every folder next to files is counted too.
     */
    private long dataSize = 0;

    /**
     * Registered as a field initializer, which meets the Activity Result API rule that launchers
     * be registered before the activity is started.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onResultReceived);
    /**
     * Posted to the main handler by loadCacheSizes, because the size views may only be touched on
     * the UI thread.
     */
    private final Runnable refreshViewsTask = new Runnable() {
        @Override
        public void run() {
            updateSizeViews();
        }
    };
    /**
     * Scheduled 3000 ms after the reset toast in the delete-all confirmation.
     */
    private final Runnable clearDataTask = new Runnable() {
        @Override
        public void run() {
            clearAppUserData();// 清除应用数据后，应用进程会被结束掉
        }
    };

    /**
     * Wipes all of this package's user data through ActivityManager. If the service lookup returns
     * null, nothing happens.
     */
    private void clearAppUserData() {
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.clearApplicationUserData();
        }
    }

    /**
     * Animation end handler for a fingerprint unlock; it mirrors onUnlockAnimationEnd used for
     * password unlocks.
     */
    private void hideLockLayout(Animator animation) {
        updateSystemUi();
        lockLayout.setVisibility(View.GONE);
    }

    /**
     * Runs when the forget-password screen returns, whatever the result code. It reloads the
     * view's saved-credential state and re-hides the skin control, as onCreate does.
     */
    private void onResultReceived(ActivityResult result) {
        passwordOperationView.refresh();
        passwordOperationView.setSkinVisibility(View.GONE);
    }

    /**
     * The isDestroyed check skips the whole scan if the activity has already gone. For example, 2
     * MB internal cache plus 1 MB external cache gives cacheSize 3 MB.
     */
    private void loadCacheSizes() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                cacheSize = AppLockUtils.getFolderSize(getCacheDir());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File cacheFile = getExternalCacheDir();
                    if (cacheFile != null) {
                        cacheSize += AppLockUtils.getFolderSize(cacheFile);
                    }
                }
                dataSize = AppLockUtils.getFolderSize(getFilesDir().getParentFile());
                MainHandler.getInstance().post(refreshViewsTask);
            }
        });
    }

    /**
     * Returns early while an authentication is already running, so repeated taps neither stack
     * dialogs nor restart the sensor. onEvent is then called directly instead of through the bus.
     */
    private void showFingerprintPrompt() {
        if (FingerprintHelper.getInstance().isAuthenticating()) {
            return;
        }
        ToastDialog descDialog = new ToastDialog(this);
        descDialog.setMessage(R.string.fingerprint_unlock_describe);
        descDialog.show(getWindow().getDecorView());
        onEvent(new FingerprintRequestEvent());
    }

    /**
     * A zero size disables its row and dims it to half alpha. formatFileSize turns, for example,
     * 1536 bytes into about 1.5 kB, using the platform's units and locale.
     */
    private void updateSizeViews() {
        clearCacheView.setEnabled(cacheSize > 0);
        clearCacheView.setAlpha(clearCacheView.isEnabled() ? 1f : 0.5f);
        deleteAllDataView.setEnabled(dataSize > 0);
        deleteAllDataView.setAlpha(deleteAllDataView.isEnabled() ? 1f : 0.5f);
        cacheText.setText(getString(R.string.cache_x, Formatter.formatFileSize(this, cacheSize)));
        dataText.setText(getString(R.string.data_x, Formatter.formatFileSize(this, dataSize)));
    }

    /**
     * While the lock layout is visible, the navigation bar is hidden in sticky immersive mode.
     * Otherwise the status bar colour and icon style depend on the API level and
     * DeviceTypeHelper's type.
     */
    private void updateSystemUi() {
        if (lockLayout.getVisibility() == View.VISIBLE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            int type;
            // type is assigned only when the API level is at least M, because of short-circuit
            // evaluation. That is also the first level where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (type = DeviceTypeHelper.getType()) != 1 && type != 2) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // getType is called again here because type may be unassigned on older API levels.
            // Types 1 and 2 get dark colours, and every other type gets the light colour.
            switch (DeviceTypeHelper.getType()) {
                case 1:
                    StatusBarHelper.setStatusBarColor(this, 0xFF131522, false);
                    break;
                case 2:
                    StatusBarHelper.setStatusBarColor(this, 0xFF0D101D, false);
                    break;

                default:
                    StatusBarHelper.setStatusBarColor(this, 0xFFF6F8FF, true);
                    break;
            }
        }
    }

    /**
     * Also reached from onFingerprintFailed. It retries the scan if the view still allows it, and
     * otherwise releases the sensor.
     */
    @Override
    public void onScreenLockCancel() {
        if (passwordOperationView.canRetryFingerprint()) {
            passwordOperationView.retryFingerprint();
        } else {
            FingerprintManager.getInstance().stop();
        }
    }

    @Override
    public void onScreenLockSuccess() {
    }

    @Override
    public void onFingerprintHelp(String status) {
    }

    @Override
    public void onFingerprintFailed() {
        onScreenLockCancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The size is zeroed and the row disabled before the delete runs, so a second tap cannot
        // start another delete.
        if (id == R.id.clear_cache_layout) {
            cacheSize = 0;
            updateSizeViews();
            FileUtils.delete(getCacheDir());
        } else if (id == R.id.delete_all_data_layout) {
            // Confirming the dialog dismisses every open dialog, zeros both sizes, and switches
            // the launcher icon from the saved alias back to AppDefaultActivity. It then deletes
            // the cache, shows a toast and schedules the full data wipe.
            LockDialogs.showDeleteAllDataDialog(ManageSpaceActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonBaseDialog.dismissAll();
                    cacheSize = 0;
                    dataSize = 0;
                    updateSizeViews();
                    // AppDefaultActivity is the fallback, so with no saved alias the switch goes
                    // from the default to itself.
                    String activityName = AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity");
                    HideAppLockActivity.switchAppIcon(AppContextHolder.getInstance().getContext(), activityName, "com.prisario.lock.activity.AppDefaultActivity");
                    FileUtils.delete(getCacheDir());
                    String msg = getResources().getString(R.string.reset_in_x, getResources().getString(R.string.app_locker_name));
                    ToastUtils.show(ManageSpaceActivity.this, msg);
                    MainHandler.getInstance().postDelayed(clearDataTask, 3000L);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppContextHolder must be initialised before clearAppUserData and the icon switch use its
        // context.
        AppContextHolder.getInstance().init(getApplication());
        View contentView = View.inflate(this, R.layout.activity_manage_space, null);
        setContentView(contentView);
        // Registration lets the @Subscribe onEvent receive FingerprintRequestEvent; it is undone
        // first thing in onDestroy.
        EventHub.getInstance().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        OrientationHelper.apply(this);
        AppHelper.initTheme(getApplication());
        BaseLockActivity.applyTopMargin(this, contentView);
        anonymousStatus = PermissionUtils.hasCameraPermission(this) && AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false);

        lockLayout = findViewById(R.id.lock_Layout);
        passwordOperationView = findViewById(R.id.password_operation_view);
        passwordOperationView.setNeedStyle(false);
        passwordOperationView.setShowFingerprint(true);
        passwordOperationView.init();
        // The view runs in verify mode, checking input against the saved credentials instead of
        // setting new ones.
        passwordOperationView.setOperation("verify_password");
        passwordOperationView.setOnInputPasswordListener(new OnInputPasswordListener() {
            @Override
            public void onInputFailed(int errorCount) {
                // A failed entry stops the fingerprint sensor; onInputReset does the same.
                FingerprintManager.getInstance().stop();
            }

            @Override
            public void onInputChanged(int passwordLength) {
            }

            @Override
            public void onPasswordEntered(String displayPassword) {
            }

            @Override
            public void onInputReset() {
                FingerprintManager.getInstance().stop();
            }
        });
        passwordOperationView.setOperationCallback(new PasswordOperationView.OperationCallback() {
            private void onUnlockAnimationEnd(Animator animation) {
                updateSystemUi();
                lockLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHelp(String old, String password) {
            }

            @Override
            public void onError(int length, String password) {
                // Clears LockScreenManager's error counter when the view reports an error.
                LockScreenManager.getInstance().setErrorCount(0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onUnlocked() {
                // A password unlock plays the same animation as a fingerprint unlock, then hides
                // the lock layout.
                AppLockUtils.playUnlockAnimation(lockLayout, animation -> onUnlockAnimationEnd(animation));
            }

            @Override
            public void finish() {
            }

            @Override
            public void onAttemptFailed(int errorCount) {
                // With a photo threshold of 3, every failed attempt from the third on takes a
                // picture. cameraHelper is null outside anonymous mode, which skips this.
                if (anonymousStatus && errorCount >= LockScreenManager.getInstance().getPhotoErrorTimes() && cameraHelper != null) {
                    cameraHelper.takePicture("applocker.password.safe.fingerprint.locker");
                }
                // The warning sound plays once errorCount reaches SoundManager's count, and the
                // vibration of 1000 ms only when that preference is on.
                if (errorCount >= SoundManager.getInstance().getUsageCount()) {
                    SoundManager.getInstance().play();
                    if (AppLockPreferences.getInstance().isVibrateOnWarningEnable()) {
                        VibratorHelper.getInstance().vibrate(1000L);
                    }
                }
            }

            @Override
            public void onOperationClick(View view) {
                int id = view.getId();
                if (id == R.id.style_switch) {
                    passwordOperationView.switchStyle();
                    // The style switch can change the lock's look, so the system bar flags are
                    // applied again.
                    updateSystemUi();
                } else if (id == R.id.re_lock_settings) {
                    LockDialogs.showRelockAfterPicker(ManageSpaceActivity.this, view);
                } else if (id == R.id.fingerprint) {
                    showFingerprintPrompt();
                }
            }
        });
        passwordOperationView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override
            public void onFingerprintClick() {
                showFingerprintPrompt();
            }

            @Override
            public void onForgetPassword() {
                Intent intent = new Intent(ManageSpaceActivity.this, ALPasswordActivity.class);
                intent.putExtra("key_operation", "forget_password");
                // Launched for a result so that onResultReceived refreshes the view when the flow
                // returns.
                resultLauncher.launch(intent);
            }
        });
        // Hides toolbar, relock and skin controls that do not apply on this screen.
        passwordOperationView.getToolbarImageLayout().setVisibility(View.GONE);
        passwordOperationView.getToolbarTitle().setVisibility(View.INVISIBLE);
        passwordOperationView.setReLockSettingVisibility(View.GONE);
        passwordOperationView.setSkinVisibility(View.GONE);
        AppLockUtils.setAppIconForPackage(passwordOperationView, getPackageName());
        // Read after init() and setShowFingerprint, which configure the view first.
        fingerprintUnlock = passwordOperationView.isFingerprintEnabled();

        SurfaceView cameraView = findViewById(R.id.password_camera);
        // The camera preview and CameraCapture exist only in anonymous mode. Otherwise
        // cameraHelper stays null, and both the photo step and release check for that.
        if (anonymousStatus) {
            cameraView.setVisibility(View.VISIBLE);
            cameraHelper = new CameraCapture(this, cameraView);
        } else {
            cameraView.setVisibility(View.GONE);
        }

        clearCacheView = findViewById(R.id.clear_cache_layout);
        clearCacheView.setOnClickListener(this);
        deleteAllDataView = findViewById(R.id.delete_all_data_layout);
        deleteAllDataView.setOnClickListener(this);
        cacheText = (TextView) findViewById(R.id.cache_text);
        dataText = (TextView) findViewById(R.id.data_text);

        String password = AppLockPreferences.getInstance().getSaveNumberPassword();
        String patternLock = AppLockPreferences.getInstance().getSaveNumberPassword6();
        String patternPassword = AppLockPreferences.getInstance().getSavePatternPassword();
        // With no 4-digit, 6-digit or pattern password saved, there is nothing to verify
        // against. The app's launcher entry is opened instead, and this screen closes.
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(patternLock) && TextUtils.isEmpty(patternPassword)) {
            // A failure to open the launcher entry is ignored, so finishAfterTransition still
            // closes this screen.
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage("applocker.password.safe.fingerprint.locker");
                startActivity(intent);
            } catch (Exception e) {
            }
            finishAfterTransition();
        } else {
            // Shows zero sizes with both rows disabled until the background scan posts real
            // values.
            updateSizeViews();
            loadCacheSizes();
        }
    }

    @Override
    protected void onDestroy() {
        EventHub.getInstance().unregister(this);
        SoundManager.getInstance().release();
        resultLauncher.unregister();
        passwordOperationView.release();
        // The sensor is stopped here only if fingerprint unlock was enabled. cameraHelper is
        // released only if it was created, and super.onDestroy runs last.
        if (fingerprintUnlock) {
            FingerprintManager.getInstance().stop();
        }
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(FingerprintRequestEvent event) {
        if (fingerprintUnlock) {
            FingerprintManager.getInstance().start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the sensor whenever the screen leaves the foreground pairs with the restart in
        // onResume.
        FingerprintManager.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSystemUi();
        if (fingerprintUnlock) {
            FingerprintManager.getInstance().start(this);
        }
        // ScreenLockHelper is started only when enabled, with this activity as its listener, so
        // its cancel reaches onScreenLockCancel.
        if (ScreenLockHelper.getInstance().isEnabled()) {
            ScreenLockHelper.getInstance().start(this, this);
        }
    }

    @Override
    public void onFingerprintSuccess() {
        // The error counter is reset and the view told of the unlock before the hide animation
        // runs.
        LockScreenManager.getInstance().setErrorCount(0);
        passwordOperationView.onUnlock();
        AppLockUtils.playUnlockAnimation(lockLayout, animation -> hideLockLayout(animation));
    }
}
