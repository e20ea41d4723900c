/*
 * Lets the user filter the app list by typed text and lock the selected app, first walking them
 * through permission dialogs when permissions are missing. initViews registers an auto-start
 * result launcher, wires the search field to SearchTextWatcher and fills the adapter with the
 * result of an empty query. Every later edit re-queries AppListManager and rebinds the adapter.
 * checkAndShowDialogs chains a first and a second permission dialog, either fragment-based or
 * plain depending on LockDialogs.isAlternateLayout. onActivityResult and the permission callbacks
 * handle returns from settings screens by clearing the screen-locked flag, refreshing the dialogs
 * and starting LockService.
 */
package com.prisario.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.BackgroundTaskResult;
import util.KeyboardUtils;
import app.core.AppListManager;
import app.core.AppLockManager;
import app.core.StartupController;
import app.dialog2.AltLockDialog;
import app.dialog2.AltLockDialogFragment;
import app.dialog2.LockDialog;
import app.dialog2.LockDialogFragment;
import app.lock.ui2.AppListAdapter;
import app.model.AppInfo2;
import task.BackgroundTask;
import app.util.AutoStartSettings;
import app.util.LockDialogs;
import app.util.LockNotifications;
import app.util.PermissionChecker;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.LockService;

import java.util.List;

public class SearchActivity extends BaseLockActivity implements View.OnClickListener {

    private EditText searchEditText;
    private AppCompatImageView clearButton;
    private View emptyView;
    /**
     * Holds the current results and the row selection; the permission flows read getSelectedApp
     * and getSelectedPosition from it after the dialogs close.
     */
    private AppListAdapter searchAdapter;

    /**
     * Created only on the plain-layout path of checkAndShowDialogs and null until then, which is
     * why onActivityResult and onConfigurationChanged check it first.
     */
    private LockDialog permissionDialog;
    /**
     * Created only inside permissionDialog's dismiss listener, and only when
     * permissionDialog.canShow() is true at that moment.
     */
    private AltLockDialog secondDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // Runs when the auto-start settings screen returns. It clears the screen-locked flag and
        // refreshes the second-stage dialog: the plain one only while it is showing, and the
        // fragment one whenever it is found.
        AutoStartSettings.registerLauncher(this, result -> {
            AppLockManager.getInstance().setScreenLocked(false);
            if (secondDialog != null && secondDialog.isShowing()) {
                secondDialog.onResume();
            }
            Fragment fragment = AltLockDialogFragment.findFragment(this);
            if (fragment instanceof AltLockDialogFragment) {
                ((AltLockDialogFragment) fragment).refreshStates();
            }
        });
        findViewById(R.id.return_ib).setOnClickListener(this);
        searchEditText = findViewById(R.id.search_et);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.search_info_rv);
        emptyView = findViewById(R.id.visible_iv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        LayoutInflater inflater = LayoutInflater.from(this);
        searchAdapter = new AppListAdapter(this, inflater);
        recyclerView.setAdapter(searchAdapter);
        // An empty query gives the initial list before any typing. emptyView is left untouched
        // here; only afterTextChanged updates it.
        searchAdapter.setData(AppListManager.getInstance().search(""), "");

        searchAdapter.notifyDataSetChanged();

        // Opens the soft keyboard on the search field as soon as the screen is set up.
        KeyboardUtils.showSoftInput(searchEditText, this);

    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also fires when the clear button sets the text to "", so the button hides itself and
            // the empty-query list comes back.
            int length = s.length();
            clearButton.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
            // The same query string is passed as the second setData argument, so the adapter
            // receives both the matches and the text that produced them.
            List<AppInfo2> search = AppListManager.getInstance().search(s.toString());
            // An empty result shows the placeholder view; any match hides it again.
            if (search.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            searchAdapter.setData(search, s.toString());
            // A full refresh is used because the result list may change completely between
            // keystrokes.
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Request code 31012 is also handled in onActivityResult. Here it starts LockService, then
        // cancels the enable notification if locking is enabled or shows it if not.
        if (requestCode == 31012) {
            LockService.start();
            if (AppLockManager.getInstance().isEnabled()) {
                LockNotifications.cancelEnableNotification(SearchActivity.this);
            } else {
                LockNotifications.showEnableNotification(SearchActivity.this);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial of 31012 is swallowed silently; any other code falls through to the base
        // handling.
        if (requestCode == 31012) {
            // no-op
        } else {
            super.onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.return_ib) {
            finish();
        } else if (viewId == R.id.clear) {
            // Setting empty text goes through SearchTextWatcher, which hides this button and
            // restores the full list.
            searchEditText.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4001 and 100 defer their dialog work by 1500 ms, and both posts share the same
        // task tag.
        if (requestCode == 4001 || requestCode == 100) {
            AppLockManager.getInstance().setScreenLocked(false);
            if (permissionDialog != null) {
                // After the delay this reaches dismissPermissionDialog, which only forwards
                // onResume to the plain dialog.
                BackgroundTask.postDelayed("MainPermissionDialogPermissions", this::dismissPermissionDialog, 1500);
            }

            Fragment fragment = LockDialogFragment.findFragment(this);
            if (fragment instanceof LockDialogFragment) {
                // BackgroundTaskResult carries the activity and the found fragment into the
                // delayed callback. After refreshing the fragment, the selected app is locked only
                // if every permission is now granted. Only its row is redrawn, and then the whole
                // list is re-sorted.
                BackgroundTask.postDelayed("MainPermissionDialogPermissions", new BackgroundTaskResult<BaseLockActivity, Fragment>(this, fragment) {

                    @Override
                    public void onResult(BaseLockActivity result, Fragment target) {
                        ((LockDialogFragment) target).refreshStates();

                        if (PermissionChecker.hasAllPermissions()) {
                            AppInfo2 info = searchAdapter.getSelectedApp();
                            if (info != null) {
                                AppLockManager.getInstance().lockApp(info);
                                searchAdapter.notifyItemChanged(searchAdapter.getSelectedPosition());
                                AppListManager.getInstance().sortAndNotify();
                            }
                        }
                    }
                }, 1500);
            }
        } else if (requestCode == 102
            || requestCode == 101) {
            // Codes 102 and 101 refresh the second-stage dialogs at once. Unlike the auto-start
            // callback, the plain dialog gets onResume whenever it exists, not only while it is
            // showing.
            AppLockManager.getInstance().setScreenLocked(false);
            if (secondDialog != null) {
                secondDialog.onResume();
            }
            Fragment fragment = AltLockDialogFragment.findFragment(this);
            if (fragment instanceof AltLockDialogFragment) {
                ((AltLockDialogFragment) fragment).refreshStates();
            }
        } else if (requestCode == 31012) {
            AppLockManager.getInstance().setScreenLocked(false);
            LockService.start();
            // Unlike onPermissionsGranted, this path changes the enable notification only when
            // notification permission is actually held.
            if (PermissionChecker.hasNotificationPermission()) {
                if (AppLockManager.getInstance().isEnabled()) {
                    LockNotifications.cancelEnableNotification(SearchActivity.this);
                } else {
                    LockNotifications.showEnableNotification(SearchActivity.this);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Either dialog may still be null here if checkAndShowDialogs never took the plain-layout
        // path.
        if (permissionDialog != null) {
            permissionDialog.updateWidth();
        }
        if (secondDialog != null) {
            secondDialog.updateWidth();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerLauncher in initViews and runs before the base teardown.
        AutoStartSettings.unregisterLauncher();
        super.onDestroy();
    }

    private void dismissPermissionDialog() {
        permissionDialog.onResume();
    }

    public void checkAndShowDialogs() {
        // Returns without showing anything when every permission is already granted.
        if (PermissionChecker.hasAllPermissions()) {
            return;
        }

        if (LockDialogs.isAlternateLayout) {
            // In the fragment flow, the second dialog appears only if the first is dismissed with
            // all permissions granted, and setup is then marked done. Dismissing the second locks
            // the selected app without checking permissions again, then requests storage
            // permission.
            LockDialogFragment.show(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PermissionChecker.hasAllPermissions()) {
                        StartupController.setSetupDone(true);
                        AltLockDialogFragment.show(SearchActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AppInfo2 info = searchAdapter.getSelectedApp();
                                if (info != null) {
                                    AppLockManager.getInstance().lockApp(info);
                                    searchAdapter.notifyItemChanged(searchAdapter.getSelectedPosition());
                                    AppListManager.getInstance().sortAndNotify();
                                }
                                PermissionChecker.requestStoragePermission(SearchActivity.this);
                            }
                        }, false);
                    }
                }
            }, true);
        } else {
            // In the plain flow, the non-cancelable second dialog locks the selected app and
            // requests storage permission on dismissal, but only when all permissions are granted.
            permissionDialog = new LockDialog(this);
            permissionDialog.setDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (permissionDialog.canShow()) {
                        secondDialog = new AltLockDialog(SearchActivity.this) {

                            @Override
                            public boolean isCancelable() {
                                return false;
                            }
                        };
                        secondDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (PermissionChecker.hasAllPermissions()) {
                                    AppInfo2 info = searchAdapter.getSelectedApp();
                                    if (info != null) {
                                        AppLockManager.getInstance().lockApp(info);
                                        searchAdapter.notifyItemChanged(searchAdapter.getSelectedPosition());
                                        AppListManager.getInstance().sortAndNotify();
                                    }
                                    PermissionChecker.requestStoragePermission(SearchActivity.this);
                                }
                            }
                        });
                        secondDialog.show();
                    }
                }
            });
            permissionDialog.show();
        }
    }
}
