package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.activity.ThemeSettingActivityExternal;
import com.prisario.lock.module.service.LockService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.config.RemoteConfig;
import app.core.AppLockManager;
import app.lock.ui.AllThemesFragment;
import app.lock.ui.AnimalThemesFragment;
import app.lock.ui.SceneFragment;
import app.model.BaseResourceEntity;
import app.util.AppLockPreferences;
import app.util.LockConfig;
import app.util.WallpaperHelper;
import app.lock.ui.WallpaperFragment;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import app.wallpaper.WallpaperStore;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.DownloadProgressActivity;
import com.prisario.lock.activity.RemoveAdsActivity;
import com.prisario.lock.activity.StylePreviewActivity;
import com.prisario.lock.activity.StylePreviewActivityExternal;
import org.robolectric.shadows.ShadowToast;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import themeserver.ThemeFileServer;
import util.FileUtils;

/** The lock-theme jobs from the app's start (home, then the theme button), against the theme file server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Host.prepare();
        server = freshStart();
    }

    /** The theme server on 127.0.0.1, and the theme singletons (and more) reset as a fresh process has them. */
    static HttpServer freshStart(Class<?>... more) throws Exception {
        HttpServer server = ThemeFileServer.start(new File("stubs/themeserver/files"), "127.0.0.1", 0);
        RemoteConfig.getInstance().getConfig().localPrefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Singletons outlive a test: each test starts as a fresh process would, with an empty resource folder.
        restart(more);
        FileUtils.deleteFile(ResourceConfigUpdater.resourceDir, true);
        AppLockPreferences.getInstance().getPreferences().edit().clear().commit();
        LockConfig.setLockMode(1000);
        LockConfig.setCurrentSourceName("0001");
        return server;
    }

    /** The theme singletons (and more) as a new process has them; files and preferences stay. */
    static void restart(Class<?>... more) throws Exception {
        java.util.List<Class<?>> reset = new java.util.ArrayList<>(java.util.Arrays.asList(ResourceConfigUpdater.class,
                WallpaperStore.class, WallpaperRepository.class, app.wallpaper.WallpaperRepository.class));
        reset.addAll(java.util.Arrays.asList(more));
        for (Class<?> c : reset) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home as a user with a PIN sees it; the system runs the lock service it starts. */
    private MainActivity home() throws Exception {
        AppLockPreferences.getInstance().setSaveNumberPassword("1234");
        AppLockManager.getInstance().setEnabled(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertNotNull("home starts the lock service", service);
        Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
        return main;
    }

    private ThemeSettingActivity openThemes(MainActivity main) {
        main.findViewById(R.id.theme_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeSettingActivity.class.getName(), next.getComponent().getClassName());
        ThemeSettingActivity themes = Robolectric.buildActivity(ThemeSettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return themes;
    }

    static <T extends Fragment> RecyclerView grid(ThemeSettingActivity themes, Class<T> page) {
        for (Fragment f : themes.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                RecyclerView grid = f.requireView().findViewById(R.id.recycler_view);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 8000);
                return grid;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static View tile(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView label = child.findViewById(R.id.theme_style_name);
            if (label != null && name.contentEquals(label.getText())) {
                return child;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void themeGridsFillFromTheConfigWithBadges() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        assertEquals(View.VISIBLE, themes.findViewById(R.id.theme_tabs).getVisibility());
        RecyclerView all = grid(themes, AllThemesFragment.class);
        assertEquals(6, all.getAdapter().getItemCount());
        View remote = tile(all, "0003");
        assertEquals(View.VISIBLE, remote.findViewById(R.id.theme_style_download_layout).getVisibility());
        View bundled = tile(all, "0001");
        assertEquals(View.GONE, bundled.findViewById(R.id.theme_style_download_layout).getVisibility());
        assertEquals(View.VISIBLE, bundled.findViewById(R.id.theme_style_selected).getVisibility());
        assertEquals(View.GONE, tile(all, "0002").findViewById(R.id.theme_style_selected).getVisibility());
        RecyclerView animal = grid(themes, AnimalThemesFragment.class);
        assertEquals(1, animal.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tile(animal, "0006").findViewById(R.id.themes_vip).getVisibility());
        assertEquals(View.GONE, tile(grid(themes, SceneFragment.class), "0005").findViewById(R.id.themes_vip).getVisibility());
    }

    private ThemeSettingActivity themesWithConfig() throws Exception {
        MainActivity main = home();
        BooleanSupplier loaded = () -> WallpaperRepository.getInstance().getAllItems().size() == 6
                && app.wallpaper.WallpaperRepository.getInstance().getItems().size() == 3;
        waitFor(loaded);
        assertTrue("config and wallpaper config fetched", loaded.getAsBoolean());
        return openThemes(main);
    }

    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T to = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return to;
    }

    @Test
    public void localThemeOpensPreviewAndApplySetsTheLockStyle() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        tile(grid(themes, AllThemesFragment.class), "0002").performClick();
        StylePreviewActivity preview = follow(themes, StylePreviewActivity.class);
        preview.findViewById(R.id.apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0002", LockConfig.getCurrentSourceName());
        assertEquals("0002", AppLockPreferences.getInstance().getSaveNumberStyle());
        assertEquals(context.getString(R.string.theme_applied), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    /** Issue 18: applied config themes stay the lock style through the lock screen and a restart; the tile keeps its mark. */
    @Test
    public void appliedThemesSurviveTheLockScreenAndARestart() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        tile(grid(themes, AllThemesFragment.class), "0002").performClick();
        follow(themes, StylePreviewActivity.class).findViewById(R.id.apply).performClick();
        restart();
        themes = themesWithConfig();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, new Intent(context, LockActivity.class)).setup().get();
        assertNotNull("the keys show 0002's number images", ((ImageView) lock.findViewById(R.id.pu_key_digit_1)).getDrawable());
        assertEquals("0002", AppLockPreferences.getInstance().getSaveNumberStyle());
        assertEquals(View.VISIBLE, tile(grid(themes, AllThemesFragment.class), "0002").findViewById(R.id.theme_style_selected).getVisibility());

        // A pattern theme, from the lock screen's theme button.
        AppLockPreferences.getInstance().setSavePatternPassword("0,1,2,5");
        lock.findViewById(R.id.skin).performClick();
        ThemeSettingActivityExternal external = follow(lock, ThemeSettingActivityExternal.class);
        View pattern = grid(external, AllThemesFragment.class).getChildAt(4);
        assertEquals("0002", ((TextView) pattern.findViewById(R.id.theme_style_name)).getText().toString());
        pattern.performClick();
        follow(external, StylePreviewActivityExternal.class).findViewById(R.id.apply).performClick();
        Robolectric.buildActivity(LockActivity.class, new Intent(context, LockActivity.class)).setup();
        assertEquals(2000, LockConfig.getLockMode());
        assertEquals("0002", AppLockPreferences.getInstance().getSavePatternStyle());
    }

    @Test
    public void applyWithoutPasswordAsksForOneFirst() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        AppLockPreferences.getInstance().setSaveNumberPassword("");
        tile(grid(themes, AllThemesFragment.class), "0002").performClick();
        StylePreviewActivity preview = follow(themes, StylePreviewActivity.class);
        preview.findViewById(R.id.apply).performClick();
        Intent setup = shadowOf(preview).getNextStartedActivity();
        assertEquals(ALPasswordActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("0001", LockConfig.getCurrentSourceName());
    }

    @Test
    public void remoteThemeDownloadsEveryFileThenPreviews() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        tile(grid(themes, AllThemesFragment.class), "0003").findViewById(R.id.theme_style_download_layout).performClick();
        DownloadProgressActivity progress = follow(themes, DownloadProgressActivity.class);
        progress.findViewById(R.id.download_layout).performClick();
        waitFor(progress::isFinishing);
        File theme = new File(ResourceConfigUpdater.resourceDir + "number/0003");
        assertEquals(18, theme.list().length);
        assertEquals(context.getString(R.string.download_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(StylePreviewActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoHalfTheme() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        tile(grid(themes, AllThemesFragment.class), "0003").findViewById(R.id.theme_style_download_layout).performClick();
        DownloadProgressActivity progress = follow(themes, DownloadProgressActivity.class);
        new File("stubs/themeserver/files/number/0003/number_9.png").renameTo(new File("/tmp/t8-number_9.png"));
        try {
            progress.findViewById(R.id.download_layout).performClick();
            waitFor(() -> context.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            new File("/tmp/t8-number_9.png").renameTo(new File("stubs/themeserver/files/number/0003/number_9.png"));
        }
        assertEquals(context.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        String[] left = new File(ResourceConfigUpdater.resourceDir + "number/0003").list();
        assertTrue(left == null || left.length == 0);
        assertFalse(progress.isFinishing());
    }

    @Test
    public void vipThemeWhileUnpaidOpensRemoveAdsAndIsNotApplied() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        tile(grid(themes, AnimalThemesFragment.class), "0006").findViewById(R.id.theme_style_download_layout).performClick();
        DownloadProgressActivity progress = follow(themes, DownloadProgressActivity.class);
        progress.findViewById(R.id.download_layout).performClick();
        waitFor(progress::isFinishing);
        StylePreviewActivity preview = follow(progress, StylePreviewActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.apply_vip).getVisibility());
        preview.findViewById(R.id.apply).performClick();
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0001", LockConfig.getCurrentSourceName());
        assertFalse(preview.isFinishing());
    }

    static RecyclerView findGrid(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void configUpdateFetchesOncePerIntervalAndRefetchesAMissingConfig() throws Exception {
        themesWithConfig();
        AppLockPreferences prefs = AppLockPreferences.getInstance();
        assertEquals("2", prefs.getString("resources_version_code", ""));
        assertEquals(7L * 24 * 3600 * 1000, prefs.getLong("resources_interval_time", 0));
        assertEquals("2", prefs.getWallpaperVersionCode());
        File config = new File(ResourceConfigUpdater.resourceDir + "config.xml");
        File version = new File(ResourceConfigUpdater.resourceDir + "version.xml");
        assertTrue(config.delete() & version.delete());
        ResourceConfigUpdater.getInstance().checkUpdate();
        waitFor(config::exists);
        assertTrue(config.exists());
        assertFalse("no version check before the interval has passed", version.exists());
    }

    /** A config download that fails saves no version, so the next check after the interval fetches the config. */
    @Test
    public void failedConfigDownloadSavesNoVersionAndTheNextCheckFetchesIt() throws Exception {
        AppLockPreferences prefs = AppLockPreferences.getInstance();
        File served = new File("stubs/themeserver/files/config.xml");
        File away = new File("stubs/themeserver/files/config.xml.away");
        assertTrue(served.renameTo(away));
        try {
            home();
            // The download time is saved as the config download starts; then wait until that download has failed.
            waitFor(() -> prefs.getLong("resources_download_time", 0) != 0 && Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> "FileDownload".equals(t.getName()) && t.isAlive()));
        } finally {
            away.renameTo(served);
        }
        File config = new File(ResourceConfigUpdater.resourceDir + "config.xml");
        assertFalse(config.exists());
        assertEquals("", prefs.getString("resources_version_code", ""));
        prefs.putLong("resources_download_time", 0L);
        ResourceConfigUpdater.getInstance().checkUpdate();
        waitFor(() -> config.exists() && "2".equals(prefs.getString("resources_version_code", "")));
        assertTrue("the check after the interval fetches the config", config.exists());
        assertEquals("2", prefs.getString("resources_version_code", ""));
    }

    @Test
    public void builtInWallpaperPreviewsAndApplyStoresItsBackground() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        RecyclerView builtIn = null;
        for (Fragment f : themes.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperFragment) {
                builtIn = f.requireView().findViewById(R.id.recycler_view_color);
            }
        }
        builtIn.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        builtIn.layout(0, 0, 1080, 4000);
        assertEquals(24, builtIn.getAdapter().getItemCount());
        builtIn.getChildAt(2).performClick();
        StylePreviewActivity preview = follow(themes, StylePreviewActivity.class);
        preview.findViewById(R.id.apply).performClick();
        assertEquals("9999", LockConfig.getCurrentSourceName());
        assertEquals("0005", AppLockPreferences.getInstance().getSaveNumberStyleBackground9999());
        assertEquals("0005", WallpaperHelper.getCurrentWallpaperName());
    }

    @Test
    public void backgroundPickerStoresTheKeyForTheThemesOwnStyle() throws Exception {
        ThemeSettingActivity themes = themesWithConfig();
        tile(grid(themes, AllThemesFragment.class), "0002").findViewById(R.id.theme_style_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView picker = findGrid(dialog.getWindow().getDecorView());
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 1080, 4000);
        picker.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0004", WallpaperHelper.getWallpaperName(true, "0002"));
        assertEquals("0004", AppLockPreferences.getInstance().getSaveNumberStyleBackground0002());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourThemeIsSavedAndDispatchedToSkinListeners() {
        theme.ColorTheme[] seen = new theme.ColorTheme[1];
        skin.ThemeChangeDispatcher.Listener listener = t -> seen[0] = t;
        skin.ThemeChangeDispatcher.getInstance().addListener(listener);
        app.theme.ThemeManager colours = new app.theme.ThemeManager();
        assertTrue(((app.theme.ThemeColors) colours.getCurrent()).isLight());
        colours.apply(colours.getDarkTheme());
        skin.ThemeChangeDispatcher.getInstance().removeListener(listener);
        assertTrue(settings.ThemeSettings.getInstance().isDarkTheme());
        assertEquals(colours.getDarkTheme(), seen[0]);
        assertTrue(((app.theme.ThemeColors) new app.theme.ThemeManager().getCurrent()).isDarkMode());
    }
}
