package com.prisario.lock;

import static com.prisario.lock.HomeJobsTest.grantAll;
import static com.prisario.lock.HomeJobsTest.idle;
import static com.prisario.lock.HomeJobsTest.launchHome;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.core.AppLockManager;
import app.util.AppLockPreferences;
import app.util.LockConfig;
import app.util.PermissionStrings;
import applocker.password.safe.fingerprint.locker.R;
import com.prisario.lock.activity.ManageSpaceActivity;
import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.RiskReminderActivity;

/** Issue 6 jobs 6 and 7: the security score screen and the system's "manage space" screen. */
@RunWith(RobolectricTestRunner.class)
public class RiskAndSpaceJobsTest {

    @Before
    public void setUp() {
        HomeJobsTest.fresh();
        LockConfig.setLockMode(1000);
    }

    /** The content row titled title in the risk list, laid out. */
    static View riskRow(Activity a, CharSequence title) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView t = v.findViewById(R.id.title);
            if (v.findViewById(R.id.set) != null && title.toString().contentEquals(t.getText())) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 6: the score from the real grant states (9 counted rows here), rounded up to tens; "set" opens each fix. */
    @Test
    public void riskScoreFollowsGrantStatesAndSetOpensTheFix() {
        Context app = RuntimeEnvironment.getApplication();
        // a maker without an auto-start screen: nine counted rows, so the score is not a multiple of ten
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        grantAll(app);
        RiskReminderActivity risk = SettingsJobsTest.open(launchHome(app), R.id.risk_reminder_layout, RiskReminderActivity.class);
        // granted: usage access, overlay (2 of 9 = 22, shown as 30)
        assertEquals("30", text(risk, R.id.security_score));
        assertEquals("7", text(risk, R.id.security_risks_value));
        assertEquals(View.VISIBLE, risk.findViewById(R.id.security_risks_layout).getVisibility());
        assertEquals(View.VISIBLE, riskRow(risk, risk.getString(R.string.recent)).findViewById(R.id.set).getVisibility());

        View recent = riskRow(risk, risk.getString(R.string.recent));
        recent.findViewById(R.id.set).performClick();
        idle();
        assertTrue(AppLockManager.getInstance().isLocked("com.prisario.alg.recent"));
        assertEquals("40", text(risk, R.id.security_score)); // 3 of 9 = 33, shown as 40
        assertEquals(View.VISIBLE, riskRow(risk, risk.getString(R.string.recent)).findViewById(R.id.agree).getVisibility());

        riskRow(risk, risk.getString(R.string.security_question)).findViewById(R.id.set).performClick();
        assertEquals("setting_secret_guard", shadowOf(risk).getNextStartedActivity().getStringExtra("key_operation"));
        riskRow(risk, risk.getString(R.string.password_hint)).findViewById(R.id.set).performClick();
        assertEquals(PasswordHintActivityName, shadowOf(risk).getNextStartedActivity().getComponent().getClassName());
    }

    private static final String PasswordHintActivityName = "com.prisario.lock.activity.PasswordHintActivity";

    /** Job 6: a missing overlay grant: its "set" opens the overlay settings and the guide, which shows its hint. */
    @Test
    public void overlayRowOpensSettingsAndTheGuideHint() {
        Context app = RuntimeEnvironment.getApplication();
        RiskReminderActivity risk = SettingsJobsTest.open(launchHome(app), R.id.risk_reminder_layout, RiskReminderActivity.class);
        CharSequence overlayTitle = risk.getString(PermissionStrings.getOverlayPermissionTitle());
        riskRow(risk, overlayTitle).findViewById(R.id.set).performClick();
        Intent guide = shadowOf(risk).getNextStartedActivity();
        assertEquals(PermissionEnableGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(risk).getNextStartedActivity().getAction());

        PermissionEnableGuideActivity page = Robolectric.buildActivity(PermissionEnableGuideActivity.class, guide).setup().get();
        assertEquals("Find and turn on " + page.getString(R.string.app_locker_name), text(page, R.id.title));
        page.findViewById(R.id.ok).performClick();
        assertTrue(page.isFinishing());
    }

    /** Job 7: the password gate covers the sizes; the right PIN opens it; clear cache; delete all data wipes the app. */
    @Test
    public void manageSpaceGateSizesClearCacheAndDeleteAllData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppLockPreferences.getInstance().setSaveNumberPassword("1234");
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "junk.bin"))) {
            out.write(new byte[4096]);
        }
        ManageSpaceActivity space = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        HomeJobsTest.waitFor(() -> space.findViewById(R.id.clear_cache_layout).isEnabled());
        assertEquals(View.VISIBLE, space.findViewById(R.id.lock_Layout).getVisibility());
        assertTrue(text(space, R.id.cache_text), text(space, R.id.cache_text).matches("Cache: [1-9].*"));
        assertTrue(text(space, R.id.data_text).matches("Data: [1-9].*"));

        typePin(space, "1111");
        assertEquals(View.VISIBLE, space.findViewById(R.id.lock_Layout).getVisibility());
        typePin(space, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, space.findViewById(R.id.lock_Layout).getVisibility());

        space.findViewById(R.id.clear_cache_layout).performClick();
        assertFalse(new File(app.getCacheDir(), "junk.bin").exists());
        assertEquals("Cache: 0 B", text(space, R.id.cache_text));
        assertFalse(space.findViewById(R.id.clear_cache_layout).isEnabled());

        space.findViewById(R.id.delete_all_data_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(app.getString(R.string.reset_in_x, app.getString(R.string.app_locker_name)), ShadowToast.getTextOfLatestToast());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(shadowOf(am).isApplicationUserDataCleared());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }

    /** Job 7: with no password saved there is nothing to verify: the launcher entry opens instead. */
    @Test
    public void manageSpaceWithoutPasswordOpensTheApp() {
        ManageSpaceActivity space = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        Intent next = shadowOf(space).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), next.getPackage());
        assertTrue(space.isFinishing());
    }

    static void typePin(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            int id = activity.getResources().getIdentifier("pu_key_button_" + c, "id", activity.getPackageName());
            assertTrue("key " + c, activity.findViewById(id).performClick());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a wrong entry re-enables the keypad after 800 ms
    }
}
