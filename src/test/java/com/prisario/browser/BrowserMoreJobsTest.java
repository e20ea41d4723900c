package com.prisario.browser;

import static com.prisario.browser.BrowserJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.BrowserController;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLockManager;
import app.core.LockScreenManager;
import app.menu2.SearchPopup;
import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.webdb.WebDbSettings;
import applocker.password.safe.fingerprint.locker.R;
import bookmark.BookmarkManager;
import model.HomeItem;

/** Issue 11: the browser's jobs that BrowserJobsTest leaves out, then the find-count rule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserJobsTest.EngineShadow.class)
public class BrowserMoreJobsTest {
    final BrowserJobsTest pages = new BrowserJobsTest();

    @Before
    public void setUp() throws Exception {
        pages.startServer();
    }

    @After
    public void tearDown() {
        AppLockManager.getInstance().stopMonitor();
        if (ctl != null) ctl.pause().stop().destroy();
        ctl = null;
        pages.stopServer();
    }

    /** Long-press on the page where the engine reports this hit; the menu's list. */
    static ListView menu(String url, int type) {
        shadowOf(tab()).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        shadowOf(tab()).getOnLongClickListener().onLongClick(tab());
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void pick(String url, int type, int item) {
        menu(url, type).performItemClick(null, item, item);
        idle();
    }

    static View tile(Activity b, String title) throws InterruptedException {
        BrowserDataJobsTest.waitFor(() -> BrowserDataJobsTest.tileTitles(b).contains(title));
        RecyclerView tiles = b.findViewById(R.id.home_page_recycler_view);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View v = tiles.getChildAt(i);
            if (title.equals(((TextView) v.findViewById(R.id.home_item_title)).getText().toString())) return v;
        }
        return null;
    }

    static boolean stored(String title) {
        for (HomeItem item : BookmarkManager.getInstance().getHomeItems()) if (title.equals(item.getTitle())) return true;
        return false;
    }

    /** Views in the windows of the app (overlays, panels) whose text or child id matches. */
    static boolean inWindows(int id, String text) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (id != 0 && v.findViewById(id) != null) return true;
            if (text != null && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void searchShortcutAndQueryIntentsOpen() {
        WebBrowserActivity b = openBrowser();
        ctl.newIntent(new Intent("com.prisario.music.ACTION_SEARCH"));
        assertEquals(SearchActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        ctl.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "red fox"));
        assertEquals(SearchPopup.getSearchUrl() + "red%20fox", loaded());
        // a forwarded search asking for a new tab
        ctl.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("com.android.browser.application_id", "x")
                .putExtra(SearchManager.QUERY, base + "/q.html").putExtra("new_search", true));
        assertEquals(2, BrowserController.getInstance().getTabCount());
        assertEquals(base + "/q.html", loaded());
    }

    @Test
    public void homeTilesAddPinRemoveAndOpenInNewTab() throws Exception {
        WebBrowserActivity b = openBrowser();
        RecyclerView tiles = b.findViewById(R.id.home_page_recycler_view);
        BrowserDataJobsTest.tileTitles(b);
        tiles.findViewHolderForAdapterPosition(tiles.getAdapter().getItemCount() - 1).itemView.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_title)).setText("Local");
        ((EditText) add.findViewById(R.id.edit_address)).setText(base + "/local.html");
        BrowserDataJobsTest.confirm();
        assertEquals(b.getString(R.string.add_home_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(tile(b, "Local"));
        assertTrue(stored("Local"));
        // pin the page shown to the home page: the add-to dialog's home choice
        b.loadUrl(base + "/pinned.html");
        pageLoaded("Pinned");
        b.findViewById(R.id.bookmark_add_menu).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("Pinned");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bookmark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_home).performClick();
        BrowserDataJobsTest.confirm();
        assertTrue(stored("Pinned"));
        b.findViewById(R.id.main_title_home_icon).performClick();
        assertNotNull(tile(b, "Pinned"));
        // a tile's menu: open in a new tab, remove
        tile(b, "Local").performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_0).performClick();
        idleFor(200);
        assertEquals(2, BrowserController.getInstance().getTabCount());
        assertEquals(base + "/local.html", loaded());
        b.findViewById(R.id.main_title_home_icon).performClick();
        tile(b, "Local").performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_1).performClick();
        assertFalse(BrowserDataJobsTest.tileTitles(b).contains("Local"));
        BrowserDataJobsTest.waitFor(() -> !stored("Local"));
    }

    @Test
    public void tabMenuNoImageModeIsStoredAndAppliedAndCloseKeepsTheTab() {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/img.html");
        pageLoaded("Images");
        b.findViewById(R.id.navigation_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.not_image_layout).performClick();
        assertEquals(2, WebDbSettings.getInstance().getInt("prisario_load_image_mode", 0));
        assertTrue(tab().getSettings().getBlockNetworkImage());
        assertEquals(1, shadowOf(tab()).getReloadInvocations());
        BrowserController.getInstance().addTab(false);
        assertTrue("a new tab keeps the mode", tab().getSettings().getBlockNetworkImage());
        b.findViewById(R.id.navigation_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.findViewById(R.id.not_image_icon).isSelected());
        menu.findViewById(R.id.not_image_layout).performClick();
        assertEquals(0, WebDbSettings.getInstance().getInt("prisario_load_image_mode", 2));
        assertFalse(tab().getSettings().getBlockNetworkImage());
        // close only closes the menu
        b.findViewById(R.id.navigation_menu).performClick();
        menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.close).performClick();
        assertFalse(menu.isShowing());
        assertFalse(b.isFinishing());
        assertEquals(2, BrowserController.getInstance().getTabCount());
    }

    @Test
    public void imageLongPressCopiesSharesSavesAndSavesAll() throws Exception {
        WebBrowserActivity b = openBrowser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        b.loadUrl(base + "/gallery.html");
        String pic = base + "/pic.png";
        assertEquals(9, menu(pic, WebView.HitTestResult.IMAGE_TYPE).getCount());
        ShadowDialog.getLatestDialog().dismiss();
        pick(pic, WebView.HitTestResult.IMAGE_TYPE, 1);
        ClipboardManager cm = (ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pic, cm.getPrimaryClip().getItemAt(0).getText().toString());
        while (shadowOf(b).getNextStartedActivity() != null) ;
        pick(pic, WebView.HitTestResult.IMAGE_TYPE, 5);
        BrowserDataJobsTest.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent share = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        pick(pic, WebView.HitTestResult.IMAGE_TYPE, 6);
        assertEquals(pic, download.DownloadManager.getInstance().getTasks().get(0).url);
        // save all images: the images the page loaded, not a new tab
        tab().getCustomWebViewClient().onLoadResource(tab(), pic);
        pick(pic, WebView.HitTestResult.IMAGE_TYPE, 8);
        assertEquals(1, BrowserController.getInstance().getTabCount());
        androidx.appcompat.app.AlertDialog sniffer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(b.getString(R.string.select_images), sniffer.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
    }

    /** The app-lock watcher: a usage-stats "moved to front" event (or none), then one poll delivered on the main thread. */
    static void poll(String pkg) {
        Context context = RuntimeEnvironment.getApplication();
        if (pkg != null) {
            UsageEvents.Event event = new UsageEvents.Event(UsageEvents.Event.MOVE_TO_FOREGROUND, System.currentTimeMillis());
            ReflectionHelpers.setField(event, "mPackage", pkg);
            ReflectionHelpers.setField(event, "mClass", pkg + ".Main");
            shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(event);
        }
        AppLockManager.getInstance().refreshMonitor();
        android.os.Handler worker = ReflectionHelpers.getField(ReflectionHelpers.getField(AppLockManager.getInstance(), "monitor"), "worker");
        shadowOf(worker.getLooper()).idle();
        idle();
    }

    @Test
    public void voiceReturnSkipsTheAppLockOnceAndLoadsTheBestMatch() {
        Context context = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{AppLockManager.class, LockScreenManager.class, AppLockPreferences.class, database.AppDatabase.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ShadowSettings.setCanDrawOverlays(true);
        AppLockPreferences.getInstance().setSaveNumberPassword("1234");
        String recogniser = "com.example.voice";
        PackageInfo pi = new PackageInfo();
        pi.packageName = recogniser;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = recogniser;
        shadowOf(context.getPackageManager()).installPackage(pi);
        WebBrowserActivity b = openBrowser();
        AppLockManager.getInstance().setEnabled(true);
        AppLockManager.getInstance().lockApp(AppLockUtils.getAppInfo(context, recogniser));
        AppLockManager.getInstance().startMonitor();
        b.findViewById(R.id.home_page_mic).performClick();
        Intent speech = shadowOf(b).getNextStartedActivity();
        // the (locked) recogniser comes to the front and asks for the password; it is let through
        poll(recogniser);
        assertTrue(inWindows(R.id.password_operation_view, null));
        LockScreenManager.getInstance().hideLockView();
        // the screen went off meanwhile: the watcher would report the recogniser again on its next poll
        AppLockManager.getInstance().onScreenAction(Intent.ACTION_SCREEN_OFF);
        ArrayList<String> matches = new ArrayList<>();
        matches.add("spoken words");
        shadowOf(b).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
        assertEquals(SearchPopup.getSearchUrl() + "spoken%20words", loaded());
        poll(null);
        assertFalse("no lock on the return to the browser", inWindows(R.id.password_operation_view, null));
        // only once: a later screen-off arms the recheck again
        AppLockManager.getInstance().onScreenAction(Intent.ACTION_SCREEN_OFF);
        poll(null);
        assertTrue(inWindows(R.id.password_operation_view, null));
    }

    @Test
    public void noRecogniserOffersOneAndACancelledPickAnswersNullOnce() {
        WebBrowserActivity b = openBrowser();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        b.findViewById(R.id.home_page_mic).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(b.getString(R.string.download_speech), ((TextView) offer.findViewById(R.id.dialog_builder_message)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        offer.findViewById(R.id.dialog_builder_positive).performClick();
        assertTrue(shadowOf(b).getNextStartedActivity().getDataString().endsWith("id=com.google.android.googlequicksearchbox"));
        // the page's file chooser, cancelled: the page gets null once, later results find no callback
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(tab()).getWebChromeClient().onShowFileChooser(tab(), answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent pick = shadowOf(b).getNextStartedActivity();
        assertEquals("*/*", pick.getType());
        shadowOf(b).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void findCountIgnoresPartialCountsAndNoResultsComesAndGoes() {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/find.html");
        pageLoaded("Find");
        b.getTabController().showFindBar();
        EditText input = b.findViewById(R.id.find_on_page_input);
        input.setText("cat");
        WebView.FindListener results = ((EngineShadow) shadowOf(tab())).findListener;
        TextView count = b.findViewById(R.id.find_on_page_count);
        String none = b.getString(R.string.no_results_found);
        results.onFindResultReceived(4, 5, true);
        assertEquals("5/5", count.getText().toString());
        results.onFindResultReceived(0, 1, false);
        assertEquals("partial counts change nothing", "5/5", count.getText().toString());
        results.onFindResultReceived(0, 0, true);
        assertTrue(inWindows(0, none));
        assertFalse(b.findViewById(R.id.find_on_page_pre).isEnabled());
        results.onFindResultReceived(0, 3, true);
        assertEquals("1/3", count.getText().toString());
        assertFalse(inWindows(0, none));
        assertTrue(b.findViewById(R.id.find_on_page_pre).isEnabled());
        // an empty text clears the matches and the overlay
        results.onFindResultReceived(0, 0, true);
        input.setText("");
        assertFalse(inWindows(0, none));
        assertEquals(View.GONE, count.getVisibility());
    }
}
