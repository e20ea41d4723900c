package app.core;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.view.PasswordOperationView;

import app.dialog2.ToastDialog;

import java.lang.ref.WeakReference;

import bus.EventHub;
import util.AppContextHolder;
import util.Logger;
import event.FingerprintRequestEvent;
import fingerprint.FingerprintHelper;
import app.system.ActivityUtils;
import app.permission.CameraPermissions;
import task.BackgroundTask;

import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.LockDialogs;
import app.util.PasswordViewController;
import app.util.ViewSwipeAnimator;

/**
 * 密码界面管理器
 */
public class LockScreenManager implements PasswordOperationView.OperationCallback {
    /**
     * shown and lockedOut are only set from outside; lockedOut true makes hideLockView a no-op.
     */
    private boolean shown; // 是否显示密码界面
    private boolean checking; // 是否启动检测任务
    /**
     * Despite the name, the failed-attempt count at which a photo is taken; -1 means not yet
     * loaded.
     */
    private int photoErrorTimes; // 触发拍照的错误次数
    private final PasswordViewController viewController; // 密码界面控制器
    private final WindowManager.LayoutParams layoutParams; // 窗口参数
    private int errorCount; // 错误次数累积
    private final WindowManager windowManager; // 窗口管理器
    /**
     * Weak, so the view can be collected; the manager keeps no strong hold on the overlay.
     */
    private WeakReference<View> viewRef; // 密码界面的引用
    private boolean cameraCaptureEnabled; // 是否启用相机拍照功能
    private CameraCapture cameraCapture; // 相机拍照
    private String pendingPackage; // 当前待解锁的包名
    private ToastDialog feedback;
    private boolean lockedOut; // 为 true 时不隐藏密码界面
    private static volatile LockScreenManager instance;

    private LockScreenManager() {
        photoErrorTimes = -1;
        shown = checking = false;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = LockDialogs.createOverlayLayoutParams();
        viewController = new PasswordViewController(getContext());
    }

    public static LockScreenManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenManager.class) {
                if (instance == null) {
                    instance = new LockScreenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断密码界面是否已创建
     */
    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * 判断是否存在密码
     */
    public static boolean hasPassword() {
        // True when any of pattern, 4-digit or 6-digit password is stored; without one the overlay
        // is never shown or hidden.
        String savePattern = AppLockPreferences.getInstance().getSavePatternPassword();
        String saveNumber = AppLockPreferences.getInstance().getSaveNumberPassword();
        String saveNumber6 = AppLockPreferences.getInstance().getSaveNumberPassword6();
        return (!TextUtils.isEmpty(savePattern) || !TextUtils.isEmpty(saveNumber) || !TextUtils.isEmpty(saveNumber6));
    }

    /**
     * 创建密码界面
     */
    @SuppressLint("InflateParams")
    private void createView() {
        // An existing view is reused and only refreshed, so the camera setting below is read only
        // when a new view is inflated.
        if (isViewAttached()) {
            PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
            passwordView.refresh();
            return;
        }
        // Photo capture needs both camera permission and the "save_anonymous_status" preference.
        cameraCaptureEnabled = CameraPermissions.isGranted(getContext()) && AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_check_password, null);
        PasswordOperationView passwordView = view.findViewById(R.id.password_operation_view);
        // 设置密码界面的回调
        viewController.setupPasswordView(passwordView, this);
        SurfaceView cameraView = view.findViewById(R.id.password_camera);
        if (cameraCaptureEnabled) {
            cameraView.setVisibility(View.VISIBLE);
            // 拍照工具类
            cameraCapture = new CameraCapture(getContext(), cameraView);
        } else {
            cameraView.setVisibility(View.GONE);
        }
        viewRef = new WeakReference<>(view);
    }

    /**
     * 设置触发拍照的错误次数
     */
    public void setPhotoErrorTimes(int photoErrorTimes) {
        this.photoErrorTimes = photoErrorTimes;
        AppLockPreferences.getInstance().setSaveErrorTimesPhoto(this.photoErrorTimes);
    }

    /**
     * 显示密码遮罩
     */
    public void showLockView() {
        if (!AppLockManager.getInstance().isEnabled()) {
            return;
        }
        // Set before the permission and password checks, so checking is true even when nothing
        // ends up shown.
        checking = true;
        // 有悬浮窗权限才会显示
        if (!ActivityUtils.canDrawOverlays(getContext())) {
            return;
        }
        if (!hasPassword()) {
            return;
        }
        createView();
        // 已经存在不再添加
        if (!isViewAttached() || viewRef.get().getParent() != null) {
            return;
        }
        Logger.info("WanKaiLog", "显示密码界面");
        windowManager.addView(viewRef.get(), layoutParams); // 显示悬浮窗
        PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
        // The icon is taken from pendingPackage, which showForPackage sets before calling here.
        AppLockUtils.setAppIconForPackage(passwordView, pendingPackage);
        passwordView.onShow();

        // 显示指纹透明页面
        FingerprintTransparentActivity.launch(getContext());
    }

    /**
     * 设置要验证的包名
     */
    public void showForPackage(String packOrClass) {
        this.pendingPackage = packOrClass;
        showLockView();
    }

    /**
     * 显示指纹识别弹框
     */
    public void showFeedback(int messageId) {
        // Feedback is only shown over an overlay that is currently attached.
        if (!isViewAttached() || viewRef.get().getParent() == null) {
            return;
        }
        if (feedback == null) {
            feedback = new ToastDialog(getContext());
        }
        feedback.setMessage(messageId);
        feedback.show(viewRef.get());
    }

    /**
     * 关闭指纹识别的界面
     */
    public void closeFingerprintActivities() {
        for (Activity activity : AppContextHolder.getInstance().getActivities()) {
            if (activity instanceof FingerprintTransparentActivity) {
                activity.finish();
            }
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(int error, String msg) {
        // A system fingerprint error clears the count; failed attempts do not change it here.
        errorCount = 0;
    }

    @Override
    public void onHelp(String type, String msg) {
    }

    @Override
    public void onUnlocked() {
        // Runs before the animation; the overlay is hidden only when the animation ends.
        if (SyncSettings.getInstance().isSyncPaused()) {
            SyncSettings.getInstance().toggleMasterSync();
        }
        closeFingerprintActivities();
        AppLockUtils.playUnlockAnimation(viewRef.get(), new ViewSwipeAnimator.OnEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LockScreenManager.this.hideLockView();
            }
        });
        // 按锁定方式放行刚验证的应用
        AppLockManager.getInstance().relockPackage(pendingPackage);
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getPendingPackage() {
        return pendingPackage;
    }

    public int getPhotoErrorTimes() {
        // Loaded lazily from preferences once; setPhotoErrorTimes also saves the new value.
        if (photoErrorTimes == -1) {
            photoErrorTimes = AppLockPreferences.getInstance().getSaveErrorTimesPhoto();
        }
        return photoErrorTimes;
    }

    /**
     * 隐藏密码遮罩
     */
    public void hideLockView() {
        // While locked out, nothing is removed and sound and sync state are kept.
        if (isLockedOut()) {
            return;
        }
        if (AppLockManager.getInstance().isEnabled()) {
            // Only removes a view that still has a parent, so repeated calls are harmless.
            if (ActivityUtils.canDrawOverlays(getContext()) && hasPassword()) {
                // 已经移除不再移除
                if (isViewAttached() && viewRef.get().getParent() != null) {
                    // Removal comes first; the camera is then released and the weak reference
                    // cleared, so the next show inflates a fresh view.
                    windowManager.removeView(viewRef.get()); // 移除悬浮窗
                    Logger.info("WanKaiLog", "隐藏密码界面");
                    PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
                    viewController.onVerifyDone(passwordView);
                    if (cameraCapture != null) {
                        // 释放相机
                        cameraCapture.release();
                        cameraCapture = null;
                    }
                    viewRef.clear();
                    closeFingerprintActivities();
                }
            }
            // checking is reset only while the feature is enabled.
            checking = false;
        }
        // Sound and sync are reset on every call that is not locked out, even when the feature is
        // disabled.
        SoundManager.getInstance().release();
        SyncSettings.getInstance().resetSync();
    }

    @Override
    public void onAttemptFailed(int inputType) {
        // inputType is compared as a failed-attempt count against each threshold.
        if (isViewAttached() && viewRef.get().getParent() != null) {
            if (cameraCaptureEnabled) {
                // 开启了相机拍照
                if (inputType >= getPhotoErrorTimes()) {
                    // 拍照
                    if (cameraCapture != null) {
                        cameraCapture.takePicture(pendingPackage);
                    }
                }
            } else {
                // 未开启相机拍照
                if (isViewAttached() && viewRef.get().getParent() != null) {
                    int errorCount = ((PasswordOperationView) viewRef.get().findViewById(R.id.password_operation_view)).getMaxErrorCount();
                    if (inputType >= errorCount) {
                        // 输入密码错误达到次数锁定
                        AppLockPreferences.getInstance().setErrorLockPackage(pendingPackage);
                        AppLockPreferences.getInstance().setErrorLockTime(System.currentTimeMillis());
                    }
                }
            }

            // 播放音效
            if (inputType >= SoundManager.getInstance().getUsageCount()) {
                SoundManager.getInstance().play();
                if (AppLockPreferences.getInstance().isVibrateOnWarningEnable()) {
                    // 震动提醒
                    VibratorHelper.getInstance().vibrate(1000L);
                }
            }
        }
    }

    @Override
    public void onOperationClick(View view) {
        int id = view.getId();
        if (id == R.id.style_switch) {
            // 切换图案和数字界面
            if (isViewAttached() && viewRef.get().getParent() != null) {
                PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
                viewController.resetView(passwordView);
            }
        } else if (id == R.id.skin) {
            // 切换主题背景
            if (isViewAttached() && viewRef.get().getParent() != null) {
                PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
                // 打开验证页
                PasswordViewController.openVerifyPage(getContext(), passwordView);
            }
        } else if (id == R.id.re_lock_settings) {
            viewController.onHomeClick(view);
        } else if (id == R.id.fingerprint) {
            // 指纹解锁
            if (FingerprintHelper.getInstance().isAuthenticating()) {
                return;
            }
            EventHub.getInstance().post(new FingerprintRequestEvent());
            getInstance().showFeedback(R.string.fingerprint_unlock_describe);
        }
    }

    public boolean isLockedOut() {
        return lockedOut;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isInputValid() {
        if (isViewAttached() && viewRef.get().getParent() != null) {
            PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
            return passwordView.isInputValid();
        }
        return false;
    }

    public boolean isChecking() {
        return checking;
    }

    public void clearInput() {
        if (isViewAttached() && viewRef.get().getParent() != null) {
            ((PasswordOperationView) viewRef.get().findViewById(R.id.password_operation_view)).clearInput();
        }
    }

    /**
     * A null animation means nothing played, so the overlay is hidden at once; otherwise it is
     * hidden 300 ms after the animation ends.
     */
    public void dismissLock() {
        if (isViewAttached() && viewRef.get().getParent() != null) {
            PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
            passwordView.onUnlock();
            closeFingerprintActivities();
            AppLockUtils.playUnlockAnimation(viewRef.get(), new ViewSwipeAnimator.OnEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation == null) {
                        LockScreenManager.getInstance().hideLockView();
                    } else {
                        // 延迟关闭
                        BackgroundTask.postDelayed("FingerprintUnlock", new Runnable() {
                            @Override
                            public void run() {
                                LockScreenManager.getInstance().hideLockView();
                            }
                        }, 300L);
                    }
                }
            });
        }
    }

    public void refreshView() {
        if (isViewAttached() && viewRef.get().getParent() != null) {
            PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
            AppLockUtils.setAppIconForPackage(passwordView, pendingPackage);
        }
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setLockedOut(boolean lockedOut) {
        this.lockedOut = lockedOut;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setPasswordType(int type) {
        if (isViewAttached() && viewRef.get().getParent() != null) {
            PasswordOperationView passwordView = viewRef.get().findViewById(R.id.password_operation_view);
            passwordView.setPasswordType(type);
            viewController.applyUiStyle(passwordView);
        }
    }
}
