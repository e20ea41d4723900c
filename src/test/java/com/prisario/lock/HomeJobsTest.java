package com.prisario.lock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.deepcleanmodel.activity.ActivitySelmeVio;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.RiskReminderActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.activity.SettingActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.activity.VaultActivity;
import com.prisario.lock.view.fastscroll.index.RecyclerIndexBar;

import org.robolectric.shadows.ShadowDialog;

import adpolicy.AppAdProvider;
import adprovider.UsagePermissions;
import app.dialog2.LockDialogFragment;
import app.language.LanguageHelper;
import app.model.AppInfo2;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.core.AppListManager;
import app.core.AppLockManager;
import app.core.StartupController;
import app.lock.ui.MainFragment;
import app.util.AppLockPreferences;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import com.prisario.lock.activity.MainActivity;
import database.AppDatabase;
import util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** One JVM runs every test class: singletons from an earlier test hold its dead Application. */
    static Context fresh() {
        Context context = Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        if (AppContextHolder.getInstance().getApplication() != app) {
            for (Class<?> c : new Class<?>[]{AppContextHolder.class, AppLockManager.class, AppListManager.class,
                    AppDatabase.class, AppLockPreferences.class, StartupController.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        try {
                            f.set(null, f.getType() == boolean.class ? (Object) f.getName().equals("firstRun") : null);
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                }
            }
            try {
                Field f = AppContextHolder.class.getDeclaredField("application");
                f.setAccessible(true);
                f.set(AppContextHolder.getInstance(), null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            app.onCreate();
        }
        return context;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A launchable app as a launcher sees it (MAIN/LAUNCHER activity, label). */
    public static void install(Context context, String pkg, String label, int flags) throws Exception {
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        spm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = spm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(component, filter);
    }

    /** Robolectric's app ops allow every op until told otherwise. */
    static void denyUsageStats() {
        setUsageStats(AppOpsManager.MODE_IGNORED);
    }

    static void setUsageStats(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    static void grantAll(Context context) {
        setUsageStats(AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    static MainActivity launchHome(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitFor(() -> AppListManager.getInstance().getApps().size() > 0);
        return home;
    }

    public interface Cond {
        boolean ok();
    }

    public static void waitFor(Cond cond) {
        for (int i = 0; i < 1000 && !cond.ok(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }


    /** The row of the app called name in a list page, scrolled into view. */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 2000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView label = holder == null ? null : holder.itemView.findViewById(R.id.app_info_name);
            if (label != null && name.contentEquals(label.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView t = v.findViewById(R.id.app_info_name);
            if (t == null) {
                t = v.findViewById(R.id.app_info_title);
            }
            out.add(t.getText().toString());
        }
        return out;
    }

    static RecyclerView page(MainActivity home, int index) {
        MainFragment main = (MainFragment) home.findMainFragment();
        return main.getPageFragment(index).getView().findViewById(R.id.app_info_rv);
    }

    @Before
    public void setUp() throws Exception {
        Context context = fresh();
        install(context, "com.whatsapp", "WhatsApp", 0);
        install(context, "com.android.contacts", "Contacts", ApplicationInfo.FLAG_SYSTEM);
        install(context, "com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
        install(context, "com.android.camera", "Camera", ApplicationInfo.FLAG_SYSTEM);
        install(context, "org.example.notes", "Notes", 0);
    }

    /** Job 1: the launcher entry creates App first, and its onCreate chain sets up the shared singletons. */
    @Test
    public void appCreatesItsSingletonsBeforeTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof App);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().getActivityInfo(launch.getComponent(), 0).targetActivity);
        assertSame(context, AppContextHolder.getInstance().getContext());
        assertTrue(AppAdProvider.getInstance().getAdPolicy() instanceof UsagePermissions);
        assertNotNull(ThemeManager.getInstance().getCurrentTheme());
        AppLockPreferences.getInstance().putBoolean("save_use_english", true);
        assertTrue(LanguageHelper.isUseEnglish());
        assertEquals(Locale.ENGLISH, LanguageHelper.getCurrentLocale());
    }

    /** Job 2: home shows MainFragment with both tabs; the loader hides once the launchable apps are loaded. */
    @Test
    public void homeShowsGroupedAppTabsOnceAppsAreLoaded() {
        MainActivity home = launchHome(RuntimeEnvironment.getApplication());
        assertTrue(home.findMainFragment() instanceof MainFragment);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(View.GONE, home.findViewById(R.id.load_view_id).getVisibility());
        assertEquals(5, AppListManager.getInstance().getApps().size());
        List<String> unlocked = texts(page(home, 0));
        int featured = unlocked.indexOf("Featured");
        int social = unlocked.indexOf("Social");
        int system = unlocked.indexOf("System");
        int general = unlocked.indexOf("General");
        assertTrue(unlocked.toString(), featured == 0 && featured < unlocked.indexOf("Contacts")
                && unlocked.indexOf("Contacts") < social && social < unlocked.indexOf("WhatsApp")
                && unlocked.indexOf("WhatsApp") < system && system < unlocked.indexOf("Camera")
                && unlocked.indexOf("Camera") < general && general < unlocked.indexOf("Notes"));
        assertTrue(unlocked.toString(), unlocked.contains("Security") || unlocked.contains("Advanced"));
        assertTrue(texts(page(home, 1)).isEmpty());
        RecyclerIndexBar index = ((View) page(home, 0).getParent()).findViewById(R.id.recycler_index_bar);
        assertEquals(View.VISIBLE, index.getVisibility());
    }

    /** Job 3: a tap on an unlocked app locks it (database, toast, locked tab); a tap on it there unlocks it. */
    @Test
    public void tapLocksAnAppAndTheLockedTabUnlocksIt() {
        Context context = RuntimeEnvironment.getApplication();
        grantAll(context);
        MainActivity home = launchHome(context);
        row(page(home, 0), "WhatsApp").performClick();
        idle();
        assertEquals("Locked: WhatsApp", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDatabase.getInstance().getLockedPackages().contains("com.whatsapp"));
        assertTrue(new AppLockManager().isLocked("com.whatsapp"));
        assertNull(row(page(home, 0), "WhatsApp"));
        View locked = row(page(home, 1), "WhatsApp");
        assertTrue(locked.findViewById(R.id.app_info_sw).isSelected());

        locked.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("Unlocked: WhatsApp", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDatabase.getInstance().getLockedPackages().contains("com.whatsapp"));
        assertFalse(AppLockManager.getInstance().isLocked("com.whatsapp"));
        assertNotNull(row(page(home, 0), "WhatsApp"));
    }

    /** Job 4: with permissions missing a tap asks for them first; each row shows its real grant state. */
    @Test
    public void missingPermissionsOpenTheGuideBeforeLocking() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        denyUsageStats();
        MainActivity home = launchHome(context);
        row(page(home, 0), "Notes").performClick();
        idle();
        assertFalse(AppLockManager.getInstance().isLocked("org.example.notes"));
        DialogFragment guide = (DialogFragment) LockDialogFragment.findFragment(home);
        assertNotNull(guide);
        View view = guide.getDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.permission_layout_1).getVisibility());
        assertFalse(view.findViewById(R.id.permission_check_box_1).isSelected());
        assertEquals(View.GONE, view.findViewById(R.id.permission_layout_2).getVisibility());
        assertTrue(view.findViewById(R.id.permission_check_box_2).isSelected());
    }

    /** Job 4: a first start with a locked app but no permissions shows StartupController's guide dialog. */
    @Test
    public void startWithLockedAppsAndNoPermissionsShowsTheGuide() {
        AppLockManager.getInstance().lockApp(new AppInfo2("Notes", "org.example.notes", null));
        AppLockPreferences.getInstance().setFingerprintHotEnable(false);
        denyUsageStats();
        launchHome(RuntimeEnvironment.getApplication());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.permission_layout_1).getVisibility());
    }

    /** Job 5: each home button starts the screen the code names. */
    @Test
    public void homeButtonsStartTheirScreens() {
        MainActivity home = launchHome(RuntimeEnvironment.getApplication());
        Object[][] buttons = {
                {R.id.search_iv_id, SearchActivity.class}, {R.id.settings_iv_id, SettingActivity.class},
                {R.id.browser_layout, WebBrowserActivity.class}, {R.id.vault_layout, VaultActivity.class},
                {R.id.theme_layout, ThemeSettingActivity.class}, {R.id.intruder_iv_id, AnonymousAccessActivity.class},
                {R.id.clean_layout, ActivitySelmeVio.class}, {R.id.risk_reminder_layout, RiskReminderActivity.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            idle();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull(((Class<?>) button[1]).getSimpleName(), started);
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
        }
    }
}
