package com.prisario.lock;

import static com.prisario.lock.HomeJobsTest.denyUsageStats;
import static com.prisario.lock.HomeJobsTest.grantAll;
import static com.prisario.lock.HomeJobsTest.idle;
import static com.prisario.lock.HomeJobsTest.launchHome;
import static com.prisario.lock.HomeJobsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;
import android.view.View;

import app.core.AppLockManager;
import app.event.AllowUsageEvent;
import app.language.LanguageHelper;
import app.update.ExtensionManager;
import app.util.AppLockPreferences;
import app.util.LockConfig;
import applocker.password.safe.fingerprint.locker.R;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.activity.SettingActivity;
import com.prisario.lock.activity.UnlockAnimationActivity;
import com.prisario.lock.activity.UnlockSettingActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.view.button.SwitchButton;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        Context context = HomeJobsTest.fresh();
        HomeJobsTest.install(context, "com.whatsapp", "WhatsApp", 0);
        HomeJobsTest.install(context, "org.example.notes", "Notes", 0);
        LockConfig.setLockMode(1000);
    }

    /** Home, then the button: the started screen, built. */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    static boolean checked(Activity a, int id) {
        return ((SwitchButton) a.findViewById(id)).isChecked();
    }

    static void assertStarts(Activity a, int row, Class<?> screen) {
        a.findViewById(row).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Settings: the switch rows store their state, the app-lock switch posts or cancels its notification, a restart shows it. */
    @Test
    public void settingSwitchesStoreAndShowTheirStateAfterRestart() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingActivity settings = open(launchHome(app), R.id.settings_iv_id, SettingActivity.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(checked(settings, R.id.app_lock_enable_cb));

        settings.findViewById(R.id.app_lock_enable_layout).performClick();
        assertFalse(AppLockManager.getInstance().isEnabled());
        assertFalse(AppLockPreferences.getInstance().isAppLockEnable());
        assertEquals(1, shadowOf(nm).size());
        settings.findViewById(R.id.new_app_layout).performClick();
        assertFalse(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true));
        settings.findViewById(R.id.hide_update_reminder).performClick();
        assertTrue(ExtensionManager.getInstance().isUpdateReminderHidden());

        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        assertFalse(checked(again, R.id.app_lock_enable_cb));
        assertFalse(checked(again, R.id.new_app_cb));
        assertTrue(checked(again, R.id.hide_update_reminder_cb));
        assertEquals(View.GONE, again.findViewById(R.id.hot_app_rl).getVisibility());

        again.findViewById(R.id.app_lock_enable_layout).performClick();
        assertTrue(AppLockManager.getInstance().isEnabled());
        assertEquals(0, shadowOf(nm).size());
    }

    /** Settings: the rows that open another screen start it with the intent the code builds. */
    @Test
    public void settingRowsOpenTheirScreens() {
        SettingActivity settings = open(launchHome(RuntimeEnvironment.getApplication()), R.id.settings_iv_id, SettingActivity.class);
        assertStarts(settings, R.id.unlock_settings, UnlockSettingActivity.class);
        assertStarts(settings, R.id.password_hint, PasswordHintActivity.class);
        assertStarts(settings, R.id.unlock_animation_layout, UnlockAnimationActivity.class);
        assertStarts(settings, R.id.hide_app_lock_rl, HideAppLockActivity.class);
        settings.findViewById(R.id.security_question_rl).performClick();
        assertEquals("setting_secret_guard", shadowOf(settings).getNextStartedActivity().getStringExtra("key_operation"));
        assertStarts(settings, R.id.privacy_policy_rl, PrivacyPolicyActivity.class);
    }

    /** Settings: "allow" in the battery-saver guide (AllowUsageEvent) opens accessibility settings and the guide screen. */
    @Test
    public void batterySaverAllowReachesTheSubscribedSettingsScreen() {
        SettingActivity settings = open(launchHome(RuntimeEnvironment.getApplication()), R.id.settings_iv_id, SettingActivity.class);
        EventBus.getDefault().post(new AllowUsageEvent());
        idle();
        List<String> started = new ArrayList<>();
        for (Intent i = shadowOf(settings).getNextStartedActivity(); i != null; i = shadowOf(settings).getNextStartedActivity()) {
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        assertTrue(started.toString(), started.contains(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        assertTrue(started.toString(), started.contains(PermissionEnableGuideActivity.class.getName()));
    }

    /** Language: "use English" is stored and applied at once (the screen is recreated in English). */
    @Test
    public void useEnglishAppliesTheLanguageAtOnce() {
        SettingActivity settings = open(launchHome(RuntimeEnvironment.getApplication()), R.id.settings_iv_id, SettingActivity.class);
        settings.findViewById(R.id.use_english_layout).performClick();
        idle();
        assertTrue(AppLockPreferences.getInstance().getBoolean("save_use_english", false));
        assertTrue(LanguageHelper.isUseEnglish());
        assertEquals("en", LanguageHelper.getCurrentLocale().getLanguage());
        assertTrue(settings.isDestroyed());
    }

    /** Unlock settings: mode switch (set when none saved, verified otherwise), only that mode's row, switches, relock type. */
    @Test
    public void unlockSettingsSwitchModeAndStoreOptions() {
        SettingActivity settings = open(launchHome(RuntimeEnvironment.getApplication()), R.id.settings_iv_id, SettingActivity.class);
        UnlockSettingActivity unlock = open(settings, R.id.unlock_settings, UnlockSettingActivity.class);
        assertTrue(unlock.findViewById(R.id.theme_pin_icon).isSelected());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.random_keyword).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.hide_pattern_layout).getVisibility());

        unlock.findViewById(R.id.theme_pattern).performClick();
        assertEquals("setting_pattern", shadowOf(unlock).getNextStartedActivity().getStringExtra("key_operation"));
        AppLockPreferences.getInstance().setSavePatternPassword("1234");
        unlock.findViewById(R.id.theme_pattern).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(unlock).getNextStartedActivityForResult();
        assertEquals("verify_pattern_password", verify.intent.getStringExtra("key_operation"));
        shadowOf(unlock).receiveResult(verify.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2000, LockConfig.getLockMode());
        assertTrue(unlock.findViewById(R.id.theme_pattern_icon).isSelected());
        assertEquals(View.GONE, unlock.findViewById(R.id.random_keyword).getVisibility());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.hide_pattern_layout).getVisibility());

        unlock.findViewById(R.id.hide_pattern_layout).performClick();
        unlock.findViewById(R.id.vibration_when_layout).performClick();
        assertTrue(AppLockPreferences.getInstance().getBoolean("save_hide_line", false));
        assertFalse(AppLockPreferences.getInstance().getBoolean("save_open_vibration", true));

        unlock.findViewById(R.id.setting_re_lock_setting).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(android.R.id.content).findViewById(R.id.content);
        choices.measure(0, 0);
        choices.layout(0, 0, 320, 400);
        choices.getChildAt(1).performClick();
        idle();
        assertEquals(1, AppLockPreferences.getInstance().getInt("save_lock_type", 0));
        assertEquals(settings.getString(R.string.setting_re_lock_after_screen),
                ((TextView) unlock.findViewById(R.id.setting_re_lock_setting_value)).getText().toString());
    }

    /** App search: the fast-scroll thumb names the letter of the row it reaches; typing filters live with the query highlighted; a tap locks the app, or asks for permissions first. */
    @Test
    public void searchFiltersHighlightsAndLocks() {
        Context context = RuntimeEnvironment.getApplication();
        grantAll(context);
        SearchActivity search = open(launchHome(context), R.id.search_iv_id, SearchActivity.class);
        com.prisario.gallery.view.recyclerview.fastscroll.FastScrollRecyclerView all = search.findViewById(R.id.search_info_rv);
        row(all, "Notes");
        assertEquals("N", all.scrollToPositionAtProgress(0f));
        assertEquals("W", all.scrollToPositionAtProgress(1f));
        ((EditText) search.findViewById(R.id.search_et)).setText("whats");
        idle();
        RecyclerView list = search.findViewById(R.id.search_info_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        View whatsApp = row(list, "WhatsApp");
        CharSequence name = ((TextView) whatsApp.findViewById(R.id.app_info_name)).getText();
        ForegroundColorSpan[] spans = ((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, ((Spanned) name).getSpanStart(spans[0]));
        assertEquals(5, ((Spanned) name).getSpanEnd(spans[0]));
        whatsApp.performClick();
        idle();
        assertTrue(AppLockManager.getInstance().isLocked("com.whatsapp"));
        assertEquals("Locked: WhatsApp", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_et)).setText("zzz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.visible_iv).getVisibility());
    }

    @Test
    public void searchAsksForPermissionsBeforeLocking() {
        denyUsageStats();
        SearchActivity search = open(launchHome(RuntimeEnvironment.getApplication()), R.id.search_iv_id, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("Notes");
        row(search.findViewById(R.id.search_info_rv), "Notes").performClick();
        idle();
        assertFalse(AppLockManager.getInstance().isLocked("org.example.notes"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.permission_layout_1));
    }
}
