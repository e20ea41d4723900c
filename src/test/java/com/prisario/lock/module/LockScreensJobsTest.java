package com.prisario.lock.module;

import static com.prisario.lock.module.LockServiceJobsTest.CHAT;
import static com.prisario.lock.module.LockServiceJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.NotificationActivity;
import com.prisario.lock.activity.OpenAppActivity;
import com.prisario.lock.activity.VaultActivity;
import com.prisario.lock.module.service.LockNotificationListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.AppLockManager;
import app.dialog2.UninstallProtectionDialog;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.RiskItems;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import notification.NotificationStore;

/** Issue 6: the screens and system hooks around locking (disguises, uninstall protection, notifications). */
@RunWith(RobolectricTestRunner.class)
public class LockScreensJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = Host.prepare();
        LockServiceJobsTest.resetSingletons();
        ShadowSettings.setCanDrawOverlays(true);
        AppLockPreferences.getInstance().setSaveNumberPassword("1234");
        LockServiceJobsTest.install(CHAT, "Chat");
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        NotificationStore.notifications.clear();
        LockServiceJobsTest.resetSingletons();
    }

    private static View dialogView(HideAppLockActivity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getDialog().getWindow().getDecorView();
    }

    @Test
    public void hideAppSwitchesTheLauncherDisguise() {
        AppLockManager.getInstance().setEnabled(false);
        HideAppLockActivity activity = Robolectric.buildActivity(HideAppLockActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick(); // first calculator icon
        activity.findViewById(R.id.hide_sure_bt).performClick();
        idle();
        dialogView(activity, "HideAppDialog").findViewById(R.id.grant).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        String alias = "com.prisario.lock.activity.CalculatorAaaActivity";
        PackageManager pm = context.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(context, alias)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(context, "com.prisario.lock.activity.AppDefaultActivity")));
        assertEquals(alias, AppLockPreferences.getInstance().getString("save_app_icon_string", ""));
        Notification stopped = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(40122);
        assertEquals(AppLockUtils.getSavedNotificationIconResId(), stopped.getSmallIcon().getResId());
        assertTrue(stopped.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
                .contains(context.getString(R.string.hide_calculator)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallProtectionAsksForDeviceAdminAndLocksTheUninstaller() throws Exception {
        ComponentName admin = new ComponentName(context, DeviceAdminReceiver.class);
        ActivityInfo declared = context.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertNotNull(declared.metaData.get("android.app.device_admin"));

        HideAppLockActivity activity = Robolectric.buildActivity(HideAppLockActivity.class).setup().get();
        UninstallProtectionDialog.open(activity, false);
        idle();
        dialogView(activity, "UninstallProtectionDialog").findViewById(R.id.dialog_sure_bt).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        Intent delete = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + context.getPackageName()));
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "com.android.packageinstaller.UninstallerActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(delete, installer);
        List<app.model.OptionItem> granted = new ArrayList<>();
        List<app.model.OptionItem> denied = new ArrayList<>();
        RiskItems.addPreventUninstallItem(granted, denied);
        denied.get(0).onDetach(activity);
        assertTrue(AppLockManager.getInstance().isLocked("com.android.packageinstaller"));
        assertEquals("com.android.packageinstaller", AppLockPreferences.getInstance().getPreventUninstallPackage());
    }

    @Test
    public void notificationScreenListsHeldNotificationsAndOpensThem() {
        AppLockManager.getInstance().lockApp(AppLockUtils.getAppInfo(context, CHAT));
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, LockNotificationListenerService.class).flattenToString());
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        activity.findViewById(R.id.switch_button).performClick();
        assertTrue(AppLockPreferences.getInstance().isHideNotificationEnable());

        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent("com.example.chat.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(context, "c").setContentTitle("Ann").setContentText("hello")
                .setSmallIcon(R.drawable.ic_launcher).setContentIntent(open).build();
        LockNotificationListenerService listener = Robolectric.buildService(LockNotificationListenerService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification(CHAT, CHAT, 1, null, 0, 0, 0, n, Process.myUserHandle(), 5L));
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.google.android.material.R.id.content).performClick();
        assertEquals(0, NotificationStore.notifications.size());
        assertEquals("com.example.chat.OPEN", shadowOf((Application) context).getNextStartedActivity().getAction());
    }

    @Test
    public void openAppPassesOnToTheVault() {
        OpenAppActivity activity = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
        assertEquals(VaultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
