package com.prisario.lock;

import static com.prisario.lock.HomeJobsTest.idle;
import static com.prisario.lock.HomeJobsTest.launchHome;
import static com.prisario.lock.SettingsJobsTest.checked;
import static com.prisario.lock.SettingsJobsTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.util.AppLockPreferences;
import app.util.LockConfig;
import app.util.PermissionStrings;
import applocker.password.safe.fingerprint.locker.R;
import com.prisario.lock.activity.SettingActivity;
import util.DeviceUtils;

/** Issue 7 job 1: the settings rows that talk to the system (sensors, permission screens, the store). */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsJobsTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        HomeJobsTest.fresh();
        LockConfig.setLockMode(1000);
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"fingerprint.FingerprintManager", "fingerprint.FingerprintHelper", "app.screenlock.ScreenLockHelper", "app.core.DeviceAdminHelper"}) {
            for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers()) && f.getType().getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private SettingActivity settings() {
        return open(launchHome(app), R.id.settings_iv_id, SettingActivity.class);
    }

    private void sensor(boolean hardware, boolean enrolled) {
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(hardware);
        fp.setHasEnrolledFingerprints(enrolled);
    }

    private void miuiBackgroundStart(int mode) {
        ReflectionHelpers.callInstanceMethod(app.getSystemService(AppOpsManager.class), "setMode",
                ClassParameter.from(int.class, 10021), ClassParameter.from(int.class, Process.myUid()),
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, mode));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(DeviceUtils.class, "miui", null); // cached from Build.MANUFACTURER
    }

    /** The device's Settings app handles action (a device has one; Robolectric has none). */
    private void settingsHandles(String action, String scheme) {
        ComponentName handler = new ComponentName("com.android.settings", "com.android.settings.Page" + action.hashCode());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** Fingerprint: shown only with a sensor; an enrolled finger switches it on at once, a tap turns it off; kept after a restart. */
    @Test
    public void fingerprintRowFollowsTheSensorAndStoresTheModel() {
        assertEquals(View.GONE, settings().findViewById(R.id.finger_print_layout).getVisibility());
        sensor(true, true);
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.finger_print_layout).getVisibility());
        settings.findViewById(R.id.finger_print_layout).performClick();
        assertTrue(AppLockPreferences.getInstance().getBoolean("save_fingerprint_model", false));
        assertFalse(AppLockPreferences.getInstance().isFingerprintHotEnable());
        assertTrue(checked(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.finger_print_cb));
        settings.findViewById(R.id.finger_print_layout).performClick();
        assertFalse(AppLockPreferences.getInstance().getBoolean("save_fingerprint_model", true));
        assertFalse(checked(settings, R.id.finger_print_cb));

        sensor(true, false); // no finger enrolled: the setup dialog comes first, the switch stays off
        settings.findViewById(R.id.finger_print_layout).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertFalse(checked(settings, R.id.finger_print_cb));
    }

    /** Biometric: shown only on a secure device; "enabled" in its dialog turns it on, a tap turns it off. */
    @Test
    public void biometricRowEnablesThroughItsDialog() {
        assertEquals(View.GONE, settings().findViewById(R.id.biometric_layout).getVisibility());
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        SettingActivity settings = settings();
        settings.findViewById(R.id.biometric_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_right).performClick();
        idle();
        assertTrue(AppLockPreferences.getInstance().isBiometricEnable());
        assertTrue(checked(settings, R.id.biometric_cb));
        settings.findViewById(R.id.biometric_layout).performClick();
        assertFalse(AppLockPreferences.getInstance().isBiometricEnable());
        assertFalse(checked(settings, R.id.biometric_cb));
    }

    /** Notifications, background start, check for update and rate open the system or store screen the code names. */
    @Test
    public void systemScreenRowsOpenTheirScreens() {
        // the background-start row is MIUI's: shown only while MIUI's op 10021 is not allowed
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        tearDown();
        miuiBackgroundStart(AppOpsManager.MODE_IGNORED);
        settingsHandles(Settings.ACTION_APP_NOTIFICATION_SETTINGS, null);
        SettingActivity settings = settings();
        assertFalse(checked(settings, R.id.notification_bar_status_layout_cb));
        settings.findViewById(R.id.notification_bar_status_layout).performClick();
        Intent notifications = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(app.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.background_start_permission_layout).getVisibility());
        settings.findViewById(R.id.background_start_permission_layout).performClick();
        Intent background = shadowOf(settings).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", background.getAction());
        assertEquals(app.getPackageName(), background.getStringExtra("extra_pkgname"));

        settings.findViewById(R.id.app_update_new).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, settings.findViewById(R.id.app_update_new_flag).getVisibility());

        settings.findViewById(R.id.rate_for_us_rl).performClick();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.dialog_builder_positive).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        miuiBackgroundStart(AppOpsManager.MODE_ALLOWED);
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.background_start_permission_layout).getVisibility());
    }

    /** Uninstall protection: the row asks for device admin, and its switch follows the admin state. */
    @Test
    public void uninstallProtectionRowAsksForDeviceAdmin() {
        SettingActivity settings = settings();
        assertFalse(checked(settings, R.id.uninstall_protection_cb));
        settings.findViewById(R.id.uninstall_protection_layout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_bt).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(checked(again, R.id.uninstall_protection_cb));
    }

    /** The permission-guide row (shown while auto-start is needed) opens the guide with its rows; a row opens its setting. */
    @Test
    public void permissionGuideRowShowsTheGuide() throws Exception {
        settingsHandles(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, "package");
        SettingActivity settings = settings();
        shadowOf((android.app.Application) app).checkActivities(true); // no MIUI battery page here: the code falls back
        assertEquals(View.VISIBLE, settings.findViewById(R.id.special_permission_layout).getVisibility());
        settings.findViewById(R.id.special_permission_layout).performClick();
        idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(app.getString(PermissionStrings.getProtectedAppsTitle()),
                ((android.widget.TextView) guide.findViewById(R.id.permission_title_1)).getText().toString());
        assertEquals(app.getString(PermissionStrings.getAutoStartTitle()),
                ((android.widget.TextView) guide.findViewById(R.id.permission_title_2)).getText().toString());
        guide.findViewById(R.id.permission_check_box_1).performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }
}
