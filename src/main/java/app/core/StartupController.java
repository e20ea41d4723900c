/*
 * Decides which single startup dialog the main screen shows and when ad initialisation runs. The
 * constructor calls initFlow, which either shows a lock guide dialog or goes on to
 * runStartupSequence. That sequence may post a delayed setup dialog or fall through to
 * showOpenCountPrompt and then checkAndShowPrompts. All these paths share the canShowDialog gate,
 * which each dialog closes before it appears, so any later prompt is discarded. Ads start when a
 * shown dialog is dismissed or, if nothing was shown, in finishFlow. The activity's
 * onActivityResult, onPermissionReturn and onConfigurationChanged must be forwarded here so open
 * dialogs refresh.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.CustomAccessibilityService;

import app.dialog2.AltLockDialog;
import app.dialog2.AltLockDialogFragment;
import app.dialog2.AnonymousAccessDialog;
import app.dialog2.ForcedStopDialog;
import app.dialog2.ForcedStopPresenter;
import app.dialog2.IntruderCameraDialog;
import app.dialog2.LockDialog;
import app.dialog2.LockDialogFragment;

import util.MainHandler;

import app.callback.BackgroundTaskResult;

import task.BackgroundTask;

import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.AutoStartSettings;
import app.util.BatteryUtils;
import app.util.LockDialogs;
import app.util.PermissionChecker;

public class StartupController {
    private final MainActivity activity;
    /**
     * Built only in the classic layout by initFlow; stays null when the fragment variant is used.
     */
    private LockDialog guideDialog;
    /**
     * Holds either the non-cancelable AltLockDialog or a ForcedStopPresenter, whichever
     * runStartupSequence built last.
     */
    private AltLockDialog overlayDialog;
    /**
     * Per-instance gate: true until one dialog is shown or finishFlow runs.
     */
    private boolean canShowDialog;
    /**
     * Static, so it survives activity recreation; runStartupSequence clears it after its first
     * call in the process.
     */
    private static boolean firstRun = true;
    /**
     * One-shot flag consumed by the next initFlow, which then skips every startup check.
     */
    private static boolean skipCheck = false;
    /**
     * Static flag that sends runStartupSequence to the AltLockDialog branch.
     */
    private static boolean setupDone = false;

    public StartupController(MainActivity activity) {
        // The gate must be open before initFlow runs, because initFlow may show a dialog at once.
        this.activity = activity;
        canShowDialog = true;
        initFlow();
    }

    private void dismissGuideDialog() {
        // Runs 1.5 s after the activity result so the guide dialog re-reads its state through
        // onResume.
        guideDialog.onResume();
    }

    public static void setSetupDone(boolean setupDone) {
        // Static, so it affects every later controller instance, not just this one.
        StartupController.setupDone = setupDone;
    }

    public static void setSkipCheck(boolean skipCheck) {
        StartupController.skipCheck = skipCheck;
    }

    private void showOpenCountPrompt() {
        if (canShowDialog && PermissionChecker.hasAllPermissions()) {
            // Counted only while the gate is open and all permissions are granted; a stored 1
            // becomes 2 here and triggers the prompt.
            int count = AppLockPreferences.getInstance().getInt("open_app_locker_count", 0) + 1;
            AppLockPreferences.getInstance().putInt("open_app_locker_count", count);
            // Equality means only the second counted open prompts; counts 3 and above never do.
            if (count == 2) {
                canShowDialog = false;
                LockDialogs.showSecretQuestionDialog(activity, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdsHelper.initAds(activity);
                    }
                });
            }

        }
        // Runs whether or not the prompt was shown; with the gate closed, the later prompts just
        // discard their pending state.
        checkAndShowPrompts();
    }

    private void handleResetPrompt() {
        if (AppLockPreferences.getInstance().getAnonymousAccessNewCount() != 0) {
            if (canShowDialog) {
                // A dialog already attached, for example after recreation, is left alone and the
                // gate stays open.
                if (AnonymousAccessDialog.findDialog(activity) != null) {
                    return;
                }
                canShowDialog = false;
                AnonymousAccessDialog.show(activity, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdsHelper.initAds(activity);
                        // The count is cleared only on dismiss, so it remains pending until the
                        // dialog is actually closed.
                        AppLockPreferences.getInstance().setAnonymousAccessNewCount(0);
                    }
                });
            } else {
                // Another dialog already took the slot, so the pending count is dropped.
                AppLockPreferences.getInstance().setAnonymousAccessNewCount(0);
            }
        }
    }

    private void showRecoveryDialog() {
        if (AppLockPreferences.getInstance().isIntruderCameraTipEnable()) {
            if (canShowDialog) {
                String packageName = AppLockPreferences.getInstance().getIntruderCameraTipPackage();
                if (TextUtils.isEmpty(packageName)) {
                    // With no package recorded, it returns without closing the gate or clearing
                    // the tip flag.
                    return;
                }
                // Cleared before showing so this tip appears at most once per enable.
                AppLockPreferences.getInstance().setIntruderCameraTipEnable(false);
                canShowDialog = false;
                IntruderCameraDialog.showDialog(activity, AppLockUtils.getAppInfo(activity, packageName), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdsHelper.initAds(activity);
                    }
                });
            } else {
                // Drops the package, so later calls exit at the empty-package check.
                AppLockPreferences.getInstance().setIntruderCameraTipPackage("");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4001 and 100 refresh the lock guide; the 1.5 s delay lets the returned settings
        // take effect first.
        if (requestCode == 4001 || requestCode == 100) {
            if (guideDialog != null && guideDialog.isShowing()) {
                BackgroundTask.postDelayed("MainPermissionDialogPermissions", this::dismissGuideDialog, 1500L);
            }
            Fragment fragment = LockDialogFragment.findFragment(activity);
            if (fragment instanceof LockDialogFragment) {
                BackgroundTask.postDelayed("MainPermissionDialogPermissions", new BackgroundTaskResult<BaseLockActivity, Fragment>(activity, fragment) {
                    @Override
                    public void onResult(BaseLockActivity activity, Fragment fragment) {
                        ((LockDialogFragment) fragment).refreshStates();
                    }
                }, 1500L);
            }
            // Returns so the overlay branch below is skipped.
            return;
        }

        // Codes 101 and 102 refresh the setup overlay immediately, without a delay.
        if (requestCode == 102 || requestCode == 101) {
            if (overlayDialog != null && overlayDialog.isShowing()) {
                overlayDialog.onResume();
            }
            Fragment fragment = ForcedStopDialog.findFragment(activity);
            if (fragment instanceof ForcedStopDialog) {
                ((ForcedStopDialog) fragment).refreshStates();
            }
        }
    }

    /**
     * Same refresh as the 101 and 102 result path, for returns that carry no request code.
     */
    public void onPermissionReturn() {
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.onResume();
        }
        Fragment stopFragment = ForcedStopDialog.findFragment(activity);
        if (stopFragment instanceof ForcedStopDialog) {
            ((ForcedStopDialog) stopFragment).refreshStates();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only the classic dialogs are resized here; the fragment variants are not touched.
        if (guideDialog != null) {
            guideDialog.updateWidth();
        }
        if (overlayDialog != null) {
            overlayDialog.updateWidth();
        }
    }

    /**
     * The intruder-camera tip is checked before the anonymous-access prompt, so it wins the single
     * slot.
     */
    public void checkAndShowPrompts() {
        if (AppLockManager.getInstance().isMonitorActive()) {
            // While the monitor is active nothing runs, and finishFlow is not reached.
            return;
        }
        showRecoveryDialog();
        handleResetPrompt();
        finishFlow();
    }

    public void initFlow() {
        // Clears the flag first, so only the very next call is skipped.
        if (skipCheck) {
            setSkipCheck(false);
            return;
        }

        // Any one true condition lets startup continue. The guide below shows only when
        // permissions are missing, something is locked, setup is not done and the fingerprint
        // option is off.
        boolean needsPermission = PermissionChecker.hasAllPermissions() || AppLockManager.getInstance().getLockedCount() == 0 || setupDone || AppLockPreferences.getInstance().isFingerprintHotEnable();
        if (needsPermission) {
            runStartupSequence();
            return;
        }

        // Closed before the guide appears so that no other prompt competes with it.
        canShowDialog = false;
        if (LockDialogs.isAlternateLayout) {
            LockDialogFragment.show(activity, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AdsHelper.initAds(activity);
                }
            }, true);
        } else {
            guideDialog = new LockDialog(activity);
            guideDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AdsHelper.initAds(activity);
                }
            });
            guideDialog.show();
        }
    }

    public void finishFlow() {
        // Runs only when no dialog claimed the gate, so the ad initialisation here is the fallback
        // path.
        if (canShowDialog) {
            canShowDialog = false;
            AdsHelper.initAds(activity);
        }
    }

    public void runStartupSequence() {
        // True when auto-start permission is needed, battery optimisation is not ignored, or
        // accessibility is off.
        boolean needsPermission = AutoStartSettings.needsAutoStartPermission()
                || !BatteryUtils.checkIgnoringBatteryOptimizations(activity)
                || !CustomAccessibilityService.isAccessibilityEnabled(activity);
        // If the gate is closed, permissions are missing or setup needs nothing, it goes straight
        // to the open-count prompt.
        if (canShowDialog && PermissionChecker.hasAllPermissions() && needsPermission) {
            if (setupDone) {
                canShowDialog = false;
                // The gate closes before the 500 ms post, so prompts that run during the delay see
                // it closed.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LockDialogs.isAlternateLayout) {
                            AltLockDialogFragment.show(activity, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    AdsHelper.initAds(activity);
                                }
                            }, false);
                        } else {
                            // Overridden so the dialog cannot be cancelled.
                            overlayDialog = new AltLockDialog(activity) {
                                @Override
                                public boolean isCancelable() {
                                    return false;
                                }
                            };
                            overlayDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    AdsHelper.initAds(activity);
                                }
                            });
                            overlayDialog.show();
                        }
                    }
                }, 500L);
            } else if (firstRun || AppLockPreferences.getInstance().isFingerprintHotEnable()) {
                canShowDialog = false;
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LockDialogs.isAlternateLayout) {
                            ForcedStopDialog.show(activity, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    AdsHelper.initAds(activity);
                                }
                            }, true);
                        } else {
                            overlayDialog = new ForcedStopPresenter(activity);
                            overlayDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    AdsHelper.initAds(activity);
                                }
                            });
                            overlayDialog.show();
                        }
                    }
                }, 500L);
            } else {
                showOpenCountPrompt();
            }
        } else {
            showOpenCountPrompt();
        }
        // Cleared after every call, whichever branch ran.
        firstRun = false;
    }
}
