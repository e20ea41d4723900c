/*
 * Acts as the app's main screen and routes the results of permission and settings screens back
 * into the lock state and its fragments. `onPrepare` runs the startup tasks and registers with
 * `EventHub`, and `onDestroy` undoes the registration. `initViews` starts ads and extensions and
 * installs `MainFragment` under its class-name tag. It creates the `StartupController` and handles
 * notification extras, which `onNewIntent` also handles for later intents. Most permission and
 * activity results first clear the global screen-locked flag, then refresh `MainFragment`,
 * `LockDialogFragment` or `AltLockDialogFragment`. `homeController` is assigned in `initViews` and
 * used in `onActivityResult`, `onConfigurationChanged` and `onResume`.
 */
package com.prisario.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import ads.AdManager;
import applocker.password.safe.fingerprint.locker.R;
import bus.EventHub;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.LockService;
import util.ListUtils;
import util.MainHandler;
import util.StatusBarHelper;
import config.ConfigManager;
import app.core.AdsHelper;
import app.core.AppListManager;
import app.core.AppLockManager;
import app.core.LockScreenManager;
import app.core.StartupController;
import app.dialog2.AltLockDialogFragment;
import app.dialog2.LockDialogFragment;
import bus.EventHub;
import event.AppLaunchEvent;
import app.update.ExtensionManager;
import app.gallery.action.ImageActions;
import app.permission.PermissionUtils;
import app.callback.BackgroundTaskResult;
import startup.StartupTasks;
import app.permission.PermissionRequester;
import task.BackgroundTask;
import task.TaskExecutor;
import app.lock.ui.MainFragment;
import app.util.AppStartEvent;
import app.util.AutoStartSettings;
import app.util.LockNotifications;
import app.util.PermissionChecker;
import app.util.StartupInitializer;

import java.util.List;

public class MainActivity extends BaseLockActivity implements View.OnClickListener {
    /**
     * Runs `showPromoDialog` on `TaskExecutor` from `initViews`. That method only removes the
     * expired images listed in the config.
     */
    private final Runnable updateTask = this::showPromoDialog;
    private StartupController homeController;

    private void showPromoDialog() {
        ImageActions.removeExpiredImages(this, ConfigManager.getInstance().getExpiredImages(), null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Every granted request first clears the screen-locked flag, then branches on the request
        // code. Codes other than 40304 and 31012 do nothing more.
        AppLockManager.getInstance().setScreenLocked(false);
        if (requestCode == 40304) {
            Fragment fragment = findMainFragment();
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).refreshLockTab();
            }
        } else if (requestCode == 31012) {
            LockService.start();
            if (AppLockManager.getInstance().isEnabled()) {
                LockNotifications.cancelEnableNotification(this);
            } else {
                LockNotifications.showEnableNotification(this);
            }
        }
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // Startup tasks and the `EventHub` registration happen before the base preparation. The
        // registration is removed in `onDestroy`.
        StartupTasks.runAll();
        EventHub.getInstance().register(this);
        return super.onPrepare(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void setupWindow() {
        StatusBarHelper.makeStatusBarTransparent(this);
        StatusBarHelper.setLightStatusBar(this, false);
        StatusBarHelper.setStatusBarColor(this, -14473671, false);
    }

    public Fragment findMainFragment() {
        // Uses the same tag as the transaction in `initViews`. It returns null before that commit,
        // which the callers' `instanceof` checks treat as no match.
        return getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
    }

    public void requestPermissionsIfNeeded() {
        // Two dialogs run in sequence. When the first is dismissed with all permissions granted,
        // setup is marked done and the second dialog opens. Its dismissal refreshes the unlock tab
        // and requests the notification permission. If permissions are still missing, the flow
        // stops.
        if (!PermissionChecker.hasAllPermissions()) {
            LockDialogFragment.show(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PermissionChecker.hasAllPermissions()) {
                        StartupController.setSetupDone(true);
                        AltLockDialogFragment.show(MainActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Fragment fragment = findMainFragment();
                                if (fragment instanceof MainFragment) {
                                    ((MainFragment) fragment).refreshUnlockTab();
                                }
                                PermissionChecker.requestNotificationPermission(MainActivity.this);
                            }
                        }, false);
                    }
                }
            }, true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials for 31012 are swallowed here. All other codes go to the base handling.
        if (requestCode != 31012) {
            super.onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Fragment fragment;
        super.onActivityResult(requestCode, resultCode, intent);
        // The controller sees every result before the request-code branches below.
        homeController.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 4001 || requestCode == 100) {
            AppLockManager.getInstance().setScreenLocked(false);
            fragment = LockDialogFragment.findFragment(this);
            if (fragment instanceof LockDialogFragment) {
                // The dialog's states are refreshed after 1500 ms through `BackgroundTask`, with
                // this activity and the dialog passed in as the result's arguments.
                BackgroundTask.postDelayed("MainPermissionDialogPermissions", new BackgroundTaskResult<BaseLockActivity, Fragment>(this, fragment) {
                    public void onResult(BaseLockActivity activity, Fragment dialog) {
                        ((LockDialogFragment) dialog).refreshStates();
                    }
                }, 1500L);
            }
        } else if (requestCode == 2002) {
            AppLockManager.getInstance().setScreenLocked(false);
            // On API 30 and above, code 2002 runs the clean action only when all-files access was
            // granted. Code 2000 below does the same only below API 30, with the required
            // permissions.
            if (Build.VERSION.SDK_INT >= 30 && PermissionRequester.hasAllFilesAccess()) {
                fragment = findMainFragment();
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onCleanClick();
                }
            }
        } else if (requestCode == 2000) {
            AppLockManager.getInstance().setScreenLocked(false);
            if (Build.VERSION.SDK_INT < 30 && PermissionUtils.hasPermissions(this, BaseActivity.getRequiredPermissions())) {
                fragment = findMainFragment();
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onCleanClick();
                }
            }
        } else if (requestCode != 102 && requestCode != 101) {
            if (requestCode == 31012) {
                AppLockManager.getInstance().setScreenLocked(false);
                LockService.start();
                // The enable notification is shown or cancelled only when notification permission
                // is held.
                if (PermissionChecker.hasNotificationPermission()) {
                    if (AppLockManager.getInstance().isEnabled()) {
                        LockNotifications.cancelEnableNotification(this);
                    } else {
                        LockNotifications.showEnableNotification(this);
                    }
                }
            }
        } else {
            AppLockManager.getInstance().setScreenLocked(false);
            fragment = AltLockDialogFragment.findFragment(this);
            if (fragment instanceof AltLockDialogFragment) {
                ((AltLockDialogFragment) fragment).refreshStates();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows an exit interstitial, and the activity finishes through its callback.
        AdsHelper.showExitInterstitial(this, this::finish);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        homeController.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        EventHub.getInstance().unregister(this);
        // Pairs with `registerLauncher` in `initViews`.
        AutoStartSettings.unregisterLauncher();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // The same extras are handled in `initViews`, so they take effect both when the activity
        // is created and when an intent reaches a running instance.
        if (intent.getBooleanExtra("show_intercept_notification", false)) {
            NotificationActivity.start(this);
        }
        if (intent.getBooleanExtra("show_app_locker_enable_notification", false)) {
            AppLockManager.getInstance().setEnabled(true);
            LockNotifications.cancelEnableNotification(this);
        }
        // The first start's password set-up returns here: locking starts as on a start with a password.
        StartupInitializer.initialize();
        // The lock check is posted 200 ms later on the main handler, after the new intent has been
        // processed.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLockIfNeeded();
            }
        }, 200L);
    }

    protected void onResume() {
        super.onResume();
        // Each resume checks prompts. It reloads the app list only when monitoring is inactive and
        // the list is empty or absent.
        homeController.checkAndShowPrompts();
        if (!AppLockManager.getInstance().isMonitorActive()) {
            if (ListUtils.size(AppListManager.getInstance().getApps()) == 0) {
                AppListManager.getInstance().loadApps(true);
            }
        }
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        EventHub.getInstance().post(new AppStartEvent());
        AdManager.getInstance().init();
        ExtensionManager.getInstance().init(this, savedInstanceState);
        EventHub.getInstance().post(new AppLaunchEvent());
        // The result clears the lock flag and refreshes `AltLockDialogFragment` if it is present.
        // `homeController` is null-checked because this callback is registered before the
        // controller is assigned.
        AutoStartSettings.registerLauncher(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                AppLockManager.getInstance().setScreenLocked(false);
                Fragment fragment = AltLockDialogFragment.findFragment(MainActivity.this);
                if (fragment instanceof AltLockDialogFragment) {
                    ((AltLockDialogFragment) fragment).refreshStates();
                }
                if (homeController != null) {
                    homeController.onPermissionReturn();
                }
            }
        });
        // Only a fresh start sets the lock flag, from the `show_lock` extra, which defaults to
        // true. A recreated activity keeps the flag as it was.
        if (savedInstanceState == null) {
            AppLockManager.getInstance().setScreenLocked(getIntent().getBooleanExtra("show_lock", true));
        }
        // Replaces the container's content with a new `MainFragment` tagged by class name. State
        // loss is allowed, so the commit does not throw after state saving.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new MainFragment(), MainFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        TaskExecutor.getInstance().execute(updateTask);
        // Created after the fragment transaction. Before this line, `onActivityResult` and
        // `onConfigurationChanged` would find the field null.
        homeController = new StartupController(this);
        // Shown on every start. The extra check below cancels it again when the intent asks to
        // enable the locker.
        LockNotifications.showEnableNotification(this);
        if (getIntent().getBooleanExtra("show_intercept_notification", false)) {
            NotificationActivity.start(this);
        }
        if (getIntent().getBooleanExtra("show_app_locker_enable_notification", false)) {
            AppLockManager.getInstance().setEnabled(true);
            LockNotifications.cancelEnableNotification(this);
        }
        StartupInitializer.initialize();
        // First start without a password: the password is set first (ALPasswordActivity's
        // init_password flow comes back here when done).
        if (savedInstanceState == null && !LockScreenManager.hasPassword()) {
            // Runs only on a fresh start when no password exists, opening the password activity
            // with no operation extra.
            startActivity(new Intent(this, ALPasswordActivity.class));
        }
    }
}
