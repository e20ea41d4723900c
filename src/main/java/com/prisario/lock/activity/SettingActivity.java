/*
 * Hosts SettingFragment under a custom toolbar and routes permission and settings-screen results
 * back to it. initViews puts a new SettingFragment into the container, tagged with its simple
 * class name, and getSettingsFragment finds it again by that tag. A scroll offset saved under
 * "ScrollTo" in onSaveInstanceState is handed back to the new fragment as an argument. Returns
 * from auto-start and codes 101/102 refresh the fragment's lock guide and special-permission rows,
 * while 31012 starts LockService and syncs the enable notification.
 */
package com.prisario.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.AppLockManager;
import app.dialog.DialogFactory;
import app.dialog3.DialogBuilder;
import app.lock.ui.SettingFragment;
import app.menu.ui.BasicMenuStyle;
import app.util.AutoStartSettings;
import app.util.LockDialogs;
import app.util.LockNotifications;
import app.util.PermissionChecker;
import app.util.PermissionDialogCallback;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.LockService;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.lb.library.permission.PermissionSettingsDialog;

import java.util.List;

public class SettingActivity extends BaseLockActivity {

    @Override
    protected void onDestroy() {
        // Pairs with registerLauncher in initViews and runs before the base teardown.
        AutoStartSettings.unregisterLauncher();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The scroll offset is saved only when the fragment is present; initViews reads it back
        // under the same key.
        Fragment fragment = getSettingsFragment();
        if (fragment instanceof SettingFragment) {
            outState.putInt("ScrollTo", ((SettingFragment) fragment).getScrollY());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 31012) {
            LockService.start();
            if (AppLockManager.getInstance().isEnabled()) {
                LockNotifications.cancelEnableNotification(this);
            } else {
                LockNotifications.showEnableNotification(SettingActivity.this);
            }
        }
    }

    public Fragment getSettingsFragment() {
        // The tag must match the one initViews passes to replace. The result is null before that
        // transaction has run.
        return getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getSimpleName());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // For a denied 31012, builds a dialog whose positive button opens the notification
        // settings. The alternate layout gets the styled menu variant, and the request code is
        // passed on to PermissionSettingsDialog.
        if (requestCode == 31012) {
            DialogBuilder.DialogParams params = DialogFactory.create(this,
                LockDialogs.isAlternateLayout ? new BasicMenuStyle(this, true).setMode(2).setSelected(true).setHighlighted(true) : new BasicMenuStyle(this, true));
            params.message = getString(R.string.notification_permission_ask_again);
            params.positiveListener = (DialogInterface.OnClickListener) (dialog, which) -> PermissionChecker.openNotificationSettings(SettingActivity.this);
            new PermissionSettingsDialog.Builder(this).setCallback(new PermissionDialogCallback(this, params)).setRequestCode(requestCode).build().show();
        } else {
            super.onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 30607 only clears the screen-locked flag.
        if (requestCode == 30607) {
            AppLockManager.getInstance().setScreenLocked(false);
        } else if (requestCode == 31012) {
            AppLockManager.getInstance().setScreenLocked(false);
            LockService.start();
            // The enable notification is changed only if notification permission is now held,
            // after LockService has been started either way.
            if (PermissionChecker.hasNotificationPermission()) {
                if (AppLockManager.getInstance().isEnabled()) {
                    LockNotifications.cancelEnableNotification(SettingActivity.this);
                } else {
                    LockNotifications.showEnableNotification(SettingActivity.this);
                }
            }
        } else if (requestCode == 102 || requestCode == 101) {
            AppLockManager.getInstance().setScreenLocked(false);
            Fragment fragment = getSettingsFragment();
            if (fragment instanceof SettingFragment) {
                ((SettingFragment) fragment).refreshLockGuide();
                ((SettingFragment) fragment).updateSpecialPermissionVisibility();
            }
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // Performs the same fragment refresh as request codes 101 and 102 when the auto-start
        // settings screen returns.
        AutoStartSettings.registerLauncher(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                AppLockManager.getInstance().setScreenLocked(false);
                Fragment fragment = getSettingsFragment();
                if (fragment instanceof SettingFragment) {
                    ((SettingFragment) fragment).refreshLockGuide();
                    ((SettingFragment) fragment).updateSpecialPermissionVisibility();
                }
            }
        });
        ALCustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, R.string.settings);

        Fragment fragment = new SettingFragment();
        if (savedInstanceState != null) {
            // -1 marks that no offset was saved. For example, a saved ScrollTo of 540 becomes a
            // fragment argument ScrollTo of 540, while a fresh start passes no arguments.
            int scrollTo = savedInstanceState.getInt("ScrollTo", -1);
            if (scrollTo != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("ScrollTo", scrollTo);
                fragment.setArguments(bundle);
            }
        }
        // replace removes any fragment already in the container, so recreation leaves one
        // SettingFragment. commitAllowingStateLoss does not throw if state has already been saved.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, fragment,
                SettingFragment.class.getSimpleName())
            .commitAllowingStateLoss();
    }
}
