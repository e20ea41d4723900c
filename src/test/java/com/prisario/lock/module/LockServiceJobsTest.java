package com.prisario.lock.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.prisario.lock.HomeJobsTest;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.module.receiver.BootReceiver;
import com.prisario.lock.module.service.CustomAccessibilityService;
import com.prisario.lock.module.service.LockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.core.AppListManager;
import app.core.AppLockManager;
import app.core.LockScreenManager;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;

/** Issue 6: the lock service, the foreground watcher, the overlay and the relock rule. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceJobsTest {
    static final String CHAT = "com.example.chat";
    static final String MAPS = "com.example.maps";
    private Context context;

    /** The app's singletons outlive one test's Application: start each test from fresh ones. */
    static void resetSingletons() {
        try {
            AppLockManager.getInstance().stopMonitor();
        } catch (RuntimeException ignored) {
        }
        // the holder keeps the first test's Application: give it this test's one
        util.AppContextHolder holder = util.AppContextHolder.getInstance();
        ReflectionHelpers.setField(holder, "application", null);
        holder.getActivities().clear();
        holder.init(RuntimeEnvironment.getApplication());
        for (String cls : new String[]{"app.core.AppLockManager", "app.core.LockScreenManager", "app.core.SyncSettings",
                "app.core.DeviceAdminHelper", "app.util.AppLockPreferences", "database.AppDatabase",
                "app.core.AppListManager", "app.core.SoundManager"}) {
            try {
                ReflectionHelpers.setStaticField(Class.forName(cls), "instance", null);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.name = label;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        context = Host.prepare();
        resetSingletons();
        ShadowSettings.setCanDrawOverlays(true);
        AppLockPreferences.getInstance().setSaveNumberPassword("1234");
        install(CHAT, "Chat");
        install(MAPS, "Maps");
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    /** A usage-stats "moved to foreground" event, then a poll; waits for the main-thread report. */
    static void bringToFront(String pkg, String cls) {
        Context context = RuntimeEnvironment.getApplication();
        // stamped "now": a poll running meanwhile either sees it or leaves its window open for the next
        UsageEvents.Event event = new UsageEvents.Event(UsageEvents.Event.MOVE_TO_FOREGROUND, System.currentTimeMillis());
        ReflectionHelpers.setField(event, "mPackage", pkg);
        ReflectionHelpers.setField(event, "mClass", cls);
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppLockManager.getInstance().refreshMonitor();
        settleMonitor();
    }

    /** Lets the watcher's worker finish its poll, then delivers its report on the main thread. */
    static void settleMonitor() {
        Object monitor = ReflectionHelpers.getField(AppLockManager.getInstance(), "monitor");
        android.os.Handler worker = ReflectionHelpers.getField(monitor, "worker");
        if (worker != null) {
            shadowOf(worker.getLooper()).idle();
        }
        idle();
    }

    static View overlay() {
        Context context = RuntimeEnvironment.getApplication();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : views) {
            if (v.findViewById(R.id.password_operation_view) != null) {
                return v;
            }
        }
        return null;
    }

    static void typePin(View root, String pin) {
        for (char c : pin.toCharArray()) {
            int d = c - '0';
            View key = root.findViewById(ReflectionHelpers.<Integer>getStaticField(R.id.class, "pu_key_button_" + d));
            if (!key.hasOnClickListeners()) {
                key = root.findViewById(ReflectionHelpers.<Integer>getStaticField(R.id.class, "pu_key_digit_" + d));
            }
            key.performClick();
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void lockServiceWatchesAndOverlayLocksAndFrees() throws Exception {
        HomeJobsTest.install(context, CHAT, "Chat", 0); // in the home list, whose entries hold no icon
        android.graphics.drawable.Drawable chatIcon = new android.graphics.drawable.ColorDrawable(0xFF00AA00);
        shadowOf(context.getPackageManager()).setApplicationIcon(CHAT, chatIcon);
        AppLockManager.getInstance().lockApp(AppLockUtils.getAppInfo(context, CHAT));
        Robolectric.buildActivity(MainActivity.class).setup();
        HomeJobsTest.waitFor(() -> AppListManager.getInstance().getApps().size() > 0);
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals(LockService.class.getName(), start.getComponent().getClassName());
        ServiceController<LockService> service = Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
        assertEquals(30814, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(AppLockManager.getInstance().isMonitorActive());

        bringToFront(MAPS, MAPS + ".Main");
        assertNull("an unlocked app gets no overlay", overlay());

        bringToFront(CHAT, CHAT + ".Main");
        View overlay = overlay();
        assertNotNull("the locked app is covered", overlay);
        assertSame(chatIcon, ((ImageView) overlay.findViewById(R.id.app_icon)).getDrawable());
        assertEquals(CHAT, LockScreenManager.getInstance().getPendingPackage());

        typePin(overlay, "1234");
        assertNull("the right password removes the overlay", overlay());

        service.destroy();
        assertFalse(AppLockManager.getInstance().isMonitorActive());
    }

    /** Starts the lock service as the app does and returns it running. */
    private ServiceController<LockService> startService() {
        LockService.start();
        Intent start = shadowOf((Application) context).getNextStartedService();
        return Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
    }

    private void lock(String pkg) {
        AppLockManager.getInstance().lockApp(AppLockUtils.getAppInfo(context, pkg));
    }

    @Test
    public void bootStartsTheLockServiceAndAccessibilityRunsTheWatcher() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<android.content.pm.ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(boot.setPackage(context.getPackageName()), 0);
        assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new BootReceiver().onReceive(context, boot);
        assertEquals(LockService.class.getName(), shadowOf((Application) context).getNextStartedService().getComponent().getClassName());

        ServiceController<CustomAccessibilityService> a11y = Robolectric.buildService(CustomAccessibilityService.class).create();
        assertTrue(AppLockManager.getInstance().isMonitorActive());
        lock(CHAT);
        bringToFront(CHAT, CHAT + ".Main");
        assertNotNull(overlay());
        a11y.destroy();
        assertFalse(AppLockManager.getInstance().isMonitorActive());
    }

    @Test
    public void relockRuleEveryOpenUntilScreenOnAndForSomeSeconds() {
        lock(CHAT);
        ServiceController<LockService> service = startService();
        // type 0: asked on every open
        bringToFront(CHAT, CHAT + ".Main");
        typePin(overlay(), "1234");
        bringToFront(MAPS, MAPS + ".Main");
        bringToFront(CHAT, CHAT + ".Main");
        assertNotNull(overlay());
        typePin(overlay(), "1234");

        // type 1: free until the screen comes on again
        AppLockManager.getInstance().setLockType(1);
        bringToFront(MAPS, MAPS + ".Main");
        bringToFront(CHAT, CHAT + ".Main");
        typePin(overlay(), "1234");
        bringToFront(MAPS, MAPS + ".Main");
        bringToFront(CHAT, CHAT + ".Main");
        assertNull(overlay());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        AppLockManager.getInstance().refreshMonitor();
        settleMonitor();
        assertNotNull("screen on: the app in front is asked again", overlay());
        typePin(overlay(), "1234");

        // type 2: free for the chosen seconds
        AppLockManager.getInstance().setLockType(2);
        AppLockManager.getInstance().setDelay(30);
        bringToFront(MAPS, MAPS + ".Main");
        bringToFront(CHAT, CHAT + ".Main");
        typePin(overlay(), "1234");
        bringToFront(MAPS, MAPS + ".Main");
        bringToFront(CHAT, CHAT + ".Main");
        assertNull(overlay());
        bringToFront(MAPS, MAPS + ".Main");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        bringToFront(CHAT, CHAT + ".Main");
        assertNotNull("timer ran out", overlay());
        service.destroy();
    }

    @Test
    public void watcherSkipsOwnScreensRepeatsAndLockedSettingsPages() {
        lock(CHAT);
        AppLockManager.getInstance().lockApp(new app.model.AppInfo2("Info", "com.prisario.alg.AppInfoPage", null));
        ServiceController<LockService> service = startService();
        bringToFront(CHAT, CHAT + ".Main");
        typePin(overlay(), "1234");
        // the app's own screens and another page of the same app are not reported
        bringToFront(context.getPackageName(), "com.prisario.lock.activity.MainActivity");
        bringToFront(CHAT, CHAT + ".Other");
        assertNull(overlay());
        // the settings app-info page is locked on its own
        bringToFront("com.android.settings", "com.android.settings.applications.InstalledAppDetailsTop");
        assertNotNull(overlay());
        assertEquals("com.prisario.alg.AppInfoPage", LockScreenManager.getInstance().getPendingPackage());
        service.destroy();
    }

    @Test
    public void newAppAlertOffersToLockIt() {
        ServiceController<LockService> service = startService();
        install("com.example.game", "Game");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_lock_bt).performClick();
        idle();
        assertTrue(AppLockManager.getInstance().isLocked("com.example.game"));
        assertFalse(dialog.isShowing());

        AppLockPreferences.getInstance().putBoolean("save_new_app_lock", false);
        install("com.example.other", "Other");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idle();
        assertFalse(dialog.isShowing());
        service.destroy();
    }

    @Test
    public void syncLockTurnsMasterSyncBack() {
        AppLockManager.getInstance().lockApp(new app.model.AppInfo2("Sync", "com.prisario.alg.sync", null));
        ServiceController<LockService> service = startService();
        android.content.ContentResolver.setMasterSyncAutomatically(true);
        android.content.ContentResolver.setMasterSyncAutomatically(false); // the user turns sync off
        context.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
        idle();
        assertTrue("turned back", android.content.ContentResolver.getMasterSyncAutomatically());
        assertEquals("com.prisario.alg.sync", LockScreenManager.getInstance().getPendingPackage());
        context.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED")); // the turn-back's own change
        idle();
        assertTrue(android.content.ContentResolver.getMasterSyncAutomatically());
        typePin(overlay(), "1234");
        assertFalse("after the password the change is let through", android.content.ContentResolver.getMasterSyncAutomatically());
        service.destroy();
    }

    @Test
    public void glideModuleIsRegistered() {
        com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(context);
        boolean found = false;
        for (Object loader : glide.getRegistry().getModelLoaders("com.example.chat")) {
            found |= loader.getClass().getName().startsWith("glide.StringStreamLoaderFactory");
        }
        assertTrue("GMGlideModule's String loader is installed", found);
        com.bumptech.glide.Glide.tearDown();
    }
}
