/*
 * Foreground service that keeps app locking running. onCreate registers the screen, package and
 * sync receivers and starts the lock monitor, and onDestroy undoes both. Each start command either
 * promotes the service to the foreground or stops it on action_service_stop, then refreshes
 * wallpaper, category, theme and resource data. The inner receiver acts only once a lock password
 * exists: home key presses finish the app's activities, recent-apps presses may lock the recents
 * entry, screen events go to AppLockManager, and package installs and removals update the app
 * list.
 */
package com.prisario.lock.module.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.module.receiver.CoreReceiver;
import com.lb.library.service.LifecycleService;

import observer.ServiceStateObserver;

import app.dialog2.AddLockAppDialog;

import java.util.LinkedList;
import java.util.List;

import app.core.AppListManager;
import app.core.AppLockManager;
import app.core.LockScreenManager;
import app.core.SyncSettings;

import notification.NotificationHelper;
import notification.NotificationHelperFactory;

import util.AppContextHolder;
import util.Logger;

import app.resource.ResourceConfigUpdater;

import app.wallpaper.WallpaperRepository;
import app.wallpaper.WallpaperStore;

import app.resource.CategoryRepository;
import app.wallpaper.WallpaperCategories;

import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.ThemeManager;

import app.model.AppInfo2;

public class LockService extends LifecycleService {

    /**
     * Set to false whenever a start is requested and back to true in onStartCommand, so isStarted
     * is false between the request and its handling. It is true before any request.
     */
    private static boolean started = true;

    public static boolean isStarted() {
        return started;
    }

    private NotificationHelper notificationHelper;
    private AddLockAppDialog newAppPrompt;
    private AppLockerBroadcastReceiver screenReceiver = null;
    private AppLockerBroadcastReceiver packageReceiver = null;
    private CoreReceiver coreReceiver = null;

    public static void start() {
        startWithAction(null);
    }

    /**
     * 启动应用锁
     *
     * @param action 是否更新Action, null 表示不更新Action
     */
    public static void startWithAction(String action) {
        Intent startService = new Intent(AppContextHolder.getInstance().getContext(), LockService.class);
        if (!TextUtils.isEmpty(action)) {
            startService.setAction(action);
        }
        started = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContextHolder.getInstance().getContext().startForegroundService(startService);
        } else {
            AppContextHolder.getInstance().getContext().startService(startService);
        }
    }

    /**
     * On API 33+ the screen and package receivers are registered as exported and the sync receiver
     * as not exported. Each receiver is kept in a field so unregisterReceivers removes exactly
     * these instances.
     */
    private void registerReceivers(Context context) {
        final int sdkInt = Build.VERSION.SDK_INT;

        // Screen Actions:
        screenReceiver = new AppLockerBroadcastReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (sdkInt >= 33) {
            context.registerReceiver(screenReceiver, screenFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(screenReceiver, screenFilter);
        }

        // Installed / Uninstalled Apps
        packageReceiver = new AppLockerBroadcastReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        if (sdkInt >= 33) {
            context.registerReceiver(packageReceiver, packageFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(packageReceiver, packageFilter);
        }

        coreReceiver = new CoreReceiver();
        IntentFilter coreFilter = new IntentFilter();
        coreFilter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        if (sdkInt >= 33) {
            context.registerReceiver(coreReceiver, coreFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(coreReceiver, coreFilter);
        }
    }

    /**
     * The null checks cover receivers that were never created. Unregistering a receiver twice
     * throws IllegalArgumentException, and onDestroy is the only caller here.
     */
    private void unregisterReceivers(Context context) {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
        }
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
        }
        if (coreReceiver != null) {
            context.unregisterReceiver(coreReceiver);
        }
    }

    /**
     * notificationHelper must exist before onStartCommand builds the foreground notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceStateObserver.getInstance().register(getApplicationContext());
        registerReceivers(this);
        notificationHelper = NotificationHelperFactory.create(getApplicationContext());
        AppLockManager.getInstance().startMonitor();
    }

    @Override
    public void onDestroy() {
        ServiceStateObserver.getInstance().unregister(getApplicationContext());
        unregisterReceivers(this);
        AppLockManager.getInstance().stopMonitor();
        super.onDestroy();
    }

    /**
     * A null intent, as delivered on a sticky restart, takes the foreground path. The stop action
     * still runs the resource refreshes below and still returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action_service_stop".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= 34) {
                    // Both branches use the same id, 30814, so repeated start commands reuse one
                    // notification.
                    startForeground(30814, notificationHelper.getNotificationBuilder().build(), 0x40000000);
                } else {
                    startForeground(30814, notificationHelper.getNotificationBuilder().build());
                }
            }
        }

        // 更新主题和壁纸资源
        started = true;
        app.resource.WallpaperRepository.getInstance().loadInBackground();
        WallpaperRepository.getInstance().refresh();
        CategoryRepository.getInstance().reloadCategories();
        ThemeManager.getInstance().update();
        ResourceConfigUpdater.getInstance().checkUpdate();
        WallpaperStore.getInstance().checkUpdate();
        WallpaperCategories.getInstance();
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // calls onStartCommand with a null intent.
        return LifecycleService.START_STICKY;
    }

    /**
     * Declared as an inner class so it can keep and reuse the service's newAppPrompt dialog across
     * package installs.
     */
    public class AppLockerBroadcastReceiver extends BroadcastReceiver {

        /**
         * Copies the shared activity list while holding its lock, so the loop works on a snapshot
         * while the shared list may change. FingerprintTransparentActivity instances are skipped,
         * and each failure to finish is logged without stopping the loop.
         */
        private void finishActivities() {
            List<Activity> array;
            synchronized (AppContextHolder.getInstance().getActivities()) {
                array = new LinkedList<>(AppContextHolder.getInstance().getActivities());
            }
            while (!array.isEmpty()) {
                Activity mActivity = array.remove(0);
                if (mActivity instanceof FingerprintTransparentActivity) {
                    continue;
                }
                if (mActivity != null) {
                    try {
                        mActivity.finish();
                    } catch (Exception e) {
                        Logger.error("LockerLog", e);
                    }
                }
            }

        }

        public void handleIntent(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Logger.debug("LockerLog", action);
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // The reason extra separates recent-apps presses from home presses; other
                    // reasons, or a missing extra, do nothing.
                    String reason = intent.getStringExtra("reason");
                    if (reason == null) {
                        return;
                    }
                    switch (reason) {
                        case "recentapps":
                            // Skipped while a lock check is already in progress. Otherwise a
                            // locked recents entry is reported as the current window and the lock
                            // screen is marked as locked out.
                            if (LockScreenManager.getInstance().isChecking()) {
                                return;
                            }
                            if (AppLockManager.getInstance().isLocked("com.prisario.alg.recent")) {
                                AppLockManager.getInstance().onWindowChanged("com.prisario.alg.recent", "");
                                LockScreenManager.getInstance().setLockedOut(true);
                            }
                            break;
                        case "homekey":
                            // A home press marks the screen as locked, closes the app's
                            // activities, clears the locked-out state and hides any lock view.
                            AppLockManager.getInstance().setScreenLocked(true);
                            finishActivities();
                            LockScreenManager.getInstance().setLockedOut(false);
                            LockScreenManager.getInstance().hideLockView();
                            break;
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    AppLockManager.getInstance().onScreenAction(Intent.ACTION_SCREEN_ON);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    AppLockManager.getInstance().onScreenAction(Intent.ACTION_SCREEN_OFF);
                    SyncSettings.getInstance().setBackgroundEnabled(true);
                    break;
                case Intent.ACTION_PACKAGE_ADDED: {
                    // Updates of an installed app arrive with EXTRA_REPLACING and are ignored,
                    // both here and in the removal case.
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (replacing) {
                        return;
                    }
                    String data = intent.getDataString();
                    if (data == null) {
                        return;
                    }
                    // Data strings look like package:com.example.app, so the part after the colon
                    // is the package name.
                    String pkgName = data.split(":")[1];
                    AppInfo2 appInfo = AppLockUtils.getAppInfo(context, pkgName);
                    // When the preference is on (default true) and the package resolves, the app
                    // is passed to unlockApp and offered in a dialog that is created once and
                    // reused. The app list is reloaded in either case.
                    boolean promptNewApp = AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true);
                    if (appInfo != null && promptNewApp) {
                        AppLockManager.getInstance().unlockApp(appInfo);
                        if (newAppPrompt == null) {
                            newAppPrompt = new AddLockAppDialog(context);
                        }
                        newAppPrompt.bindApp(appInfo);
                        newAppPrompt.show();
                    }
                    AppListManager.getInstance().loadApps(true);
                    break;
                }
                case Intent.ACTION_PACKAGE_REMOVED: {
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (replacing) {
                        return;
                    }
                    String data = intent.getDataString();
                    if (data == null) {
                        return;
                    }
                    String pkgName = data.split(":")[1];
                    AppListManager.getInstance().removeApp(pkgName);
                    AppListManager.getInstance().notifySorted();
                    break;
                }
            }
        }

        /**
         * Every broadcast is ignored until a lock password exists. Any exception is logged rather
         * than propagated from onReceive.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LockScreenManager.hasPassword()) {
                    handleIntent(context, intent);
                }
            } catch (Exception e) {
                Logger.error("LockerLog", e);
            }
        }
    }

}
