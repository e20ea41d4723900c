package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.lock.activity.CustomWallpaperEditActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.module.service.LockService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.config.RemoteConfig;
import app.core.AppLockManager;
import app.lock.ui.AllThemesFragment;
import app.lock.ui.CustomThemeFragment;
import app.model.ImageSettings;
import app.util.AppLockPreferences;
import app.util.LockConfig;
import app.util.ThemeManager;
import app.util.WallpaperExecutor;
import app.wallpaper.WallpaperStore;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import database.AppDatabase;
import app.keyview.ImageKeyView;
import themeserver.ThemeFileServer;
import util.FileUtils;

/** Custom lock themes from the theme screen (pick a picture, edit, apply, re-edit, delete) and the grids' reload. */
@RunWith(RobolectricTestRunner.class)
public class CustomThemeJobsTest {
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Host.prepare();
        server = ThemeJobsTest.freshStart(ThemeManager.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Home, then the theme button; the lock service home starts is left to the test. */
    private ThemeSettingActivity themes() {
        AppLockPreferences.getInstance().setSaveNumberPassword("1234");
        AppLockManager.getInstance().setEnabled(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.theme_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ThemeJobsTest.follow(main, ThemeSettingActivity.class);
    }

    /** Waits (bounded) until the wallpaper executor has run every task it kept, then runs what they posted. */
    private static void drainEditTasks() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) WallpaperExecutor.getExecutor();
        for (int i = 0; i < 3000 && executor.getCompletedTaskCount() < executor.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        assertEquals("edit tasks finished", executor.getTaskCount(), executor.getCompletedTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drainEditTasks();
    }

    private static void slide(Activity editor, int id, int value) {
        ((SeekBar) editor.findViewById(id)).setProgress(value);
    }

    /** The editor after its delayed picture load. */
    private static CustomWallpaperEditActivity editor(Activity from) throws InterruptedException {
        CustomWallpaperEditActivity editor = ThemeJobsTest.follow(from, CustomWallpaperEditActivity.class);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        drainEditTasks();
        return editor;
    }

    /** Stage 2 (lock preview) -> apply; the picture is written on the task executor. */
    private static void apply(CustomWallpaperEditActivity editor) throws InterruptedException {
        tap(editor, R.id.wallpaper_apply);
        ThemeJobsTest.waitFor(editor::isFinishing);
        assertTrue("applied", editor.isFinishing());
    }

    private Uri picture() throws Exception {
        File file = new File(context.getExternalFilesDir(null), "pick" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(60, 100, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** A custom theme saved earlier, as the editor's apply leaves it. */
    private String savedTheme(int opacity, int blur) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // names are "Custom<millis>"
        ImageSettings settings = new ImageSettings();
        settings.setQuality(opacity);
        settings.setRotation(blur);
        Uri uri = picture();
        ThemeManager.getInstance().applyCustomTheme(uri, uri.getPath(), settings, "pattern", "number");
        return LockConfig.getCurrentSourceName();
    }

    private static ImageSettings storedSettings(String name) {
        return AppDatabase.getInstance().queryImageSettings(ThemeManager.THEME_DIR + "number/" + name + "/wallpaperOriginal.png");
    }

    private static RecyclerView customGrid(ThemeSettingActivity themes) {
        return ThemeJobsTest.grid(themes, CustomThemeFragment.class);
    }

    @Test
    public void pickEditApplySavesListsAndLocksWithTheCustomTheme() throws Exception {
        ThemeSettingActivity themes = themes();
        RecyclerView grid = customGrid(themes);
        assertEquals(0, grid.getAdapter().getItemCount());
        ((View) grid.getParent()).findViewById(R.id.operate).performClick();
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        CustomWallpaperEditActivity editor = editor(themes);
        tap(editor, R.id.wallpaper_next); // crop
        slide(editor, R.id.opacity_progress, 30);
        slide(editor, R.id.blur_progress, 10);
        drainEditTasks();
        tap(editor, R.id.wallpaper_next); // lock preview
        apply(editor);

        assertEquals(1, ThemeManager.getInstance().getCustomThemes().size());
        String name = ThemeManager.getInstance().getCustomThemes().get(0).getName();
        assertTrue(new File(ThemeManager.THEME_DIR + "pattern/" + name + "/wallpaper.png").exists());
        assertEquals(30, storedSettings(name).getQuality());
        assertEquals(10, storedSettings(name).getRotation());
        assertEquals(1, customGrid(themes).getAdapter().getItemCount());
        assertEquals(name, LockConfig.getCurrentSourceName());
        assertTrue("the lock screen keys come from the custom theme", LockConfig.createCurrentProvider(true) instanceof ImageKeyView);
    }

    @Test
    public void savedThemeReopensWithItsSettingsAndReEditUpdatesIt() throws Exception {
        String name = savedTheme(30, 10);
        LockConfig.setCurrentSourceName("0001");
        ThemeSettingActivity themes = themes();
        customGrid(themes).getChildAt(0).findViewById(R.id.custom_themes_wallpaper).performClick();
        CustomWallpaperEditActivity editor = editor(themes);
        assertEquals(30, ((SeekBar) editor.findViewById(R.id.opacity_progress)).getProgress());
        assertEquals(10, ((SeekBar) editor.findViewById(R.id.blur_progress)).getProgress());
        tap(editor, R.id.wallpaper_next); // "edit": back to cropping
        tap(editor, R.id.wallpaper_next); // crop again
        slide(editor, R.id.opacity_progress, 70);
        drainEditTasks();
        tap(editor, R.id.wallpaper_next);
        apply(editor);

        assertEquals(1, ThemeManager.getInstance().getCustomThemes().size());
        assertEquals(name, ThemeManager.getInstance().getCustomThemes().get(0).getName());
        assertEquals(70, storedSettings(name).getQuality());
        assertEquals(name, LockConfig.getCurrentSourceName());
    }

    @Test
    public void multiSelectDeleteRemovesTheChosenThemes() throws Exception {
        String first = savedTheme(50, 0);
        String second = savedTheme(50, 0);
        ThemeSettingActivity themes = themes();
        TabLayout tabs = themes.findViewById(R.id.theme_tabs);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        tap(themes, R.id.theme_action); // "Edit": select mode
        RecyclerView grid = customGrid(themes);
        grid.getChildAt(0).findViewById(R.id.custom_themes_wallpaper).performClick();
        grid.getChildAt(1).findViewById(R.id.custom_themes_wallpaper).performClick();
        tap(themes, R.id.theme_action); // "Delete"
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_builder_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ThemeManager.getInstance().getCustomThemes().isEmpty());
        for (String name : new String[]{first, second}) {
            assertFalse(new File(ThemeManager.THEME_DIR + "number/" + name).exists());
            assertFalse(new File(ThemeManager.THEME_DIR + "pattern/" + name).exists());
        }
        assertEquals(0, customGrid(themes).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, themes.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void recreatedThemeScreenKeepsTheShownPageInCharge() throws Exception {
        savedTheme(50, 0);
        ActivityController<ThemeSettingActivity> screen = Robolectric.buildActivity(ThemeSettingActivity.class, themes().getIntent()).setup();
        TabLayout tabs = screen.get().findViewById(R.id.theme_tabs);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate(); // e.g. a rotation
        shadowOf(Looper.getMainLooper()).idle();
        ThemeSettingActivity themes = screen.get();
        assertEquals("Edit is offered for the restored custom page", View.VISIBLE, themes.findViewById(R.id.theme_action).getVisibility());
        tap(themes, R.id.theme_action); // select mode
        assertEquals(View.VISIBLE, themes.findViewById(R.id.theme_select_all).getVisibility());
        themes.onBackPressed(); // leaves select mode, not the screen
        assertFalse(themes.isFinishing());
        assertEquals(View.GONE, themes.findViewById(R.id.theme_select_all).getVisibility());
    }

    @Test
    public void openThemeGridTakesTheReloadedConfigAndShowsItWhenResumed() throws Exception {
        ThemeSettingActivity themes = themes();
        RecyclerView all = ThemeJobsTest.grid(themes, AllThemesFragment.class);
        assertEquals("nothing fetched before the lock service runs", 0, all.getAdapter().getItemCount());
        Robolectric.buildService(LockService.class, shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);
        ThemeJobsTest.waitFor(() -> all.getAdapter().getItemCount() == 6);
        assertEquals("the repository's reload event refilled the open grid", 6, all.getAdapter().getItemCount());
        TabLayout tabs = themes.findViewById(R.id.theme_tabs);
        tabs.getTabAt(1).select(); // the grids redraw when their page resumes
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.b_theme_tab_all), tabs.getTabAt(1).getText().toString());
        View remote = ThemeJobsTest.tile(ThemeJobsTest.grid(themes, AllThemesFragment.class), "0003");
        assertEquals(View.VISIBLE, remote.findViewById(R.id.theme_style_download_layout).getVisibility());
    }

    // Rules the jobs rest on.

    @Test
    public void latestSliderValueWinsAndApplyAlwaysHasAPicture() throws Exception {
        Intent intent = new Intent(context, CustomWallpaperEditActivity.class).setData(picture());
        CustomWallpaperEditActivity editor = Robolectric.buildActivity(CustomWallpaperEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        tap(editor, R.id.wallpaper_next); // crop, blurred at radius 0 (the blur hands back its own copy)
        slide(editor, R.id.blur_progress, 12); // a burst: the one-slot queue keeps only the newest waiting task
        slide(editor, R.id.opacity_progress, 80);
        slide(editor, R.id.blur_progress, 0);
        drainEditTasks();
        tap(editor, R.id.wallpaper_next); // lock preview
        tap(editor, R.id.wallpaper_next); // "edit": back to cropping
        tap(editor, R.id.wallpaper_next); // a re-crop replaces the first crop
        tap(editor, R.id.wallpaper_next);
        apply(editor);
        String name = LockConfig.getCurrentSourceName();
        assertEquals(80, storedSettings(name).getQuality());
        assertEquals(0, storedSettings(name).getRotation());
        assertEquals(context.getString(R.string.theme_applied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedThemeAppliedUnchangedIsOnlySelected() throws Exception {
        String name = savedTheme(30, 10);
        LockConfig.setCurrentSourceName("0001");
        ThemeSettingActivity themes = themes();
        customGrid(themes).getChildAt(0).findViewById(R.id.custom_themes_wallpaper).performClick();
        CustomWallpaperEditActivity editor = editor(themes);
        tap(editor, R.id.wallpaper_apply);
        assertTrue(editor.isFinishing());
        assertEquals(name, LockConfig.getCurrentSourceName());
        assertEquals(name, LockConfig.getSecondarySourceName());
        assertEquals(1, ThemeManager.getInstance().getCustomThemes().size());
    }

    @Test
    public void noPictureStartsNoEditor() throws Exception {
        ThemeSettingActivity themes = themes();
        shadowOf(themes).clearNextStartedActivities();
        ((View) customGrid(themes).getParent()).findViewById(R.id.operate).performClick();
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        shadowOf(themes).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.skin_result_null), ShadowToast.getTextOfLatestToast());
        assertEquals("only the picker was started", pick, shadowOf(themes).getNextStartedActivity());
        assertNull(shadowOf(themes).getNextStartedActivity());
        Intent empty = new Intent(context, CustomWallpaperEditActivity.class);
        assertTrue(Robolectric.buildActivity(CustomWallpaperEditActivity.class, empty).create().get().isFinishing());
    }
}
