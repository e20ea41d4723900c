package com.prisario.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.BrowserController;
import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.browser.ui2.Prefs;
import app.menu2.SearchPopup;
import app.menu2.TabMenuDialog;
import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import settings.NightModeSettings;

/** Issue 11: the private browser, driven from home then the browser button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserJobsTest.EngineShadow.class)
public class BrowserJobsTest {

    /** The engine's parts Robolectric's WebView lacks: find on page, web archives (fetched from the page's server), the page's title. */
    @Implements(WebView.class)
    public static class EngineShadow extends ShadowWebView {
        public String title;

        @Implementation
        protected String getTitle() {
            return title != null ? title : super.getTitle();
        }

        public static String lastFind;
        public static int findNextCalls;
        public WebView.FindListener findListener;

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            lastFind = find;
        }

        @Implementation
        protected void findNext(boolean forward) {
            findNextCalls++;
        }

        @Implementation
        protected void saveWebArchive(String filename) {
            try (InputStream in = new URL(getUrl()).openStream(); OutputStream out = new FileOutputStream(filename)) {
                in.transferTo(out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static org.robolectric.android.controller.ActivityController<WebBrowserActivity> ctl;
    static HttpServer server;
    static String base;

    /** A new Application per test: drop the singletons that hold the previous one's files and preferences. */
    static void resetSingletons() throws Exception {
        java.lang.reflect.Field app = util.AppContextHolder.class.getDeclaredField("application");
        app.setAccessible(true);
        app.set(util.AppContextHolder.getInstance(), null);
        util.AppContextHolder.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[]{BookmarkDatabase.class, NightModeSettings.class, Prefs.class, app.webdb.WebDbSettings.class, bookmark.BookmarkManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field tasks = download.DownloadManager.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        tasks.set(download.DownloadManager.getInstance(), null);
    }

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ("<html><title>" + ex.getRequestURI().getPath() + "</title><body>cat cat dog</body></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Home, then the browser button: the started WebBrowserActivity, built. */
    static WebBrowserActivity openBrowser() {
        Context context = Host.prepare();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(com.prisario.lock.activity.MainActivity.class, launch).setup().get();
        idle();
        home.findViewById(R.id.browser_layout).performClick();
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
        ctl = Robolectric.buildActivity(WebBrowserActivity.class, next).setup();
        idleFor(200);
        return ctl.get();
    }

    static CustomWebView tab() {
        return BrowserController.getInstance().getCurrentWebView();
    }

    /** What the engine does for a load: page started, then finished. */
    static void pageLoaded(String title) {
        CustomWebView t = tab();
        shadowOf(t).pushEntryToHistory(t.getUrl());
        t.getCustomWebViewClient().onPageStarted(t, t.getUrl(), null);
        ((EngineShadow) shadowOf(t)).title = title;
        shadowOf(t).getWebChromeClient().onReceivedTitle(t, title);
        t.getCustomWebViewClient().onPageFinished(t, t.getUrl());
        idle();
    }

    static Activity started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity((Class<? extends Activity>) cls, i).setup().get();
    }

    static String loaded() {
        return shadowOf(tab()).getLastLoadedUrl();
    }

    @Test
    public void typedAddressOrSearchOpensInCurrentTab() {
        WebBrowserActivity b = openBrowser();
        b.findViewById(R.id.main_title_url).performClick();
        Activity search = started(b, SearchActivity.class);
        EditText input = search.findViewById(R.id.page_input);
        input.setText(base.substring(7) + "/a.html");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertTrue(search.isFinishing());
        assertEquals(base + "/a.html", loaded());
        assertEquals(1, BrowserController.getInstance().getTabCount());
        b.findViewById(R.id.main_title_url).performClick();
        search = started(b, SearchActivity.class);
        input = search.findViewById(R.id.page_input);
        input.setText("cats and dogs");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals(SearchPopup.getSearchUrl() + "cats%20and%20dogs", loaded());
        // an intent with a url, and the shortcut actions
        ctl.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/b.html")));
        assertEquals(base + "/b.html", loaded());
        ctl.newIntent(new Intent("com.prisario.music.ACTION_BOOKMARK"));
        assertEquals(com.prisario.browser.activity.BookmarkActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        ctl.newIntent(new Intent("com.prisario.music.ACTION_SECRET_TAB_ADD"));
        assertTrue(tab().isSecretTab());
        assertTrue(NightModeSettings.getInstance().isSecretTab());
    }

    @Test
    public void tabsAddSwitchCloseAndCount() {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/one.html");
        pageLoaded("One");
        ctl.newIntent(new Intent("com.prisario.music.ACTION_TAB_ADD"));
        idleFor(200);
        assertEquals(2, BrowserController.getInstance().getTabCount());
        assertEquals("2", ((TextView) b.findViewById(R.id.main_title_tabs_count)).getText().toString());
        b.findViewById(R.id.main_title_tabs_layout).performClick();
        Activity manager = started(b, TabManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.page_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(0, BrowserController.getInstance().getCurrentTabIndex());
        assertEquals(base + "/one.html", tab().getUrl());
        assertEquals("One", ((TextView) b.findViewById(R.id.main_title_url)).getText().toString());
        // view as grid, stored
        manager = Robolectric.buildActivity(TabManagerActivity.class).setup().get();
        manager.findViewById(R.id.page_action2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.gird_layout).performClick();
        d.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        assertEquals(2, Prefs.getInstance().getInt("key_tab_view_as", 1));
        assertTrue(((RecyclerView) manager.findViewById(R.id.page_list)).getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        // close one on its row, then close all
        RecyclerView rows = manager.findViewById(R.id.page_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_action).performClick();
        assertEquals(1, BrowserController.getInstance().getTabCount());
        manager.findViewById(R.id.page_bottom_1).performClick();
        idleFor(200);
        assertEquals(1, BrowserController.getInstance().getTabCount());
        assertNull(tab().getUrl());
    }

    @Test
    public void homeTileOpensItsSite() {
        WebBrowserActivity b = openBrowser();
        RecyclerView tiles = b.findViewById(R.id.home_page_recycler_view);
        View youtube = null;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View v = tiles.getChildAt(i);
            if ("YouTube".equals(((TextView) v.findViewById(R.id.home_item_title)).getText().toString())) youtube = v;
        }
        youtube.performClick();
        idle();
        assertTrue(loaded().contains("youtube"));
    }

    @Test
    public void backForwardHomeRefreshTitleAndHistory() throws Exception {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/p1.html");
        pageLoaded("Page one");
        for (int i = 0; i < 500 && BookmarkDatabase.getInstance().getHistory(30).size() < 1; i++) Thread.sleep(20);
        idleFor(1000);
        b.loadUrl(base + "/p2.html");
        pageLoaded("Page two");
        assertEquals("Page two", ((TextView) b.findViewById(R.id.main_title_url)).getText().toString());
        assertTrue(b.findViewById(R.id.navigation_back).isEnabled());
        b.findViewById(R.id.navigation_back).performClick();
        assertEquals(base + "/p1.html", tab().getUrl());
        assertTrue(b.findViewById(R.id.navigation_forward).isEnabled());
        b.findViewById(R.id.navigation_forward).performClick();
        assertEquals(base + "/p2.html", tab().getUrl());
        BrowserController.getInstance().refresh();
        assertEquals(1, shadowOf(tab()).getReloadInvocations());
        b.findViewById(R.id.main_title_home_icon).performClick();
        assertEquals(View.GONE, tab().getVisibility());
        for (int i = 0; i < 500 && BookmarkDatabase.getInstance().getHistory(30).size() < 2; i++) Thread.sleep(20);
        assertEquals(base + "/p2.html", BookmarkDatabase.getInstance().getHistory(30).get(0)[1]);
    }

    @Test
    public void findOnPageCountsAndSteps() {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/find.html");
        pageLoaded("Find");
        b.findViewById(R.id.navigation_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.find_on_page).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.find_on_page_layout).getVisibility());
        ((EditText) b.findViewById(R.id.find_on_page_input)).setText("cat");
        assertEquals("cat", EngineShadow.lastFind);
        EngineShadow engine = (EngineShadow) shadowOf(tab());
        engine.findListener.onFindResultReceived(0, 2, true);
        TextView count = b.findViewById(R.id.find_on_page_count);
        assertEquals("1/2", count.getText().toString());
        b.findViewById(R.id.find_on_page_next).performClick();
        b.findViewById(R.id.find_on_page_pre).performClick();
        assertEquals(2, EngineShadow.findNextCalls);
        engine.findListener.onFindResultReceived(0, 0, true);
        assertEquals("0/0", count.getText().toString());
        assertFalse(b.findViewById(R.id.find_on_page_next).isEnabled());
        b.onBackPressed();
        assertEquals(View.GONE, b.findViewById(R.id.find_on_page_layout).getVisibility());
    }

    @Test
    public void tabMenuSavesOfflineSniffsAndStoresFullScreen() {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/menu.html");
        pageLoaded("Menu page");
        b.findViewById(R.id.navigation_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_offline_page).performClick();
        File[] saved = t2.OfflinePageSaver.getInstance().getOfflineDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mht") && saved[0].length() > 0);
        // sniffer: none, then the media the page loaded
        b.findViewById(R.id.navigation_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.resource_sniffer).performClick();
        assertEquals(b.getString(R.string.resource_sniffer_no_resource), ShadowToast.getTextOfLatestToast());
        tab().getCustomWebViewClient().onLoadResource(tab(), base + "/clip.mp4");
        b.showResourceSniffer();
        assertEquals(1, tab().getCustomWebViewClient().getDownloadFiles().size());
        // full screen stored
        b.findViewById(R.id.navigation_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.full_screen).performClick();
        idleFor(200);
        assertTrue(Prefs.getInstance().getBoolean("prisario_is_full_sceen", false));
        // share, translate, exit
        new TabMenuDialog(b);
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent share = shadowOf(b).getNextStartedActivity();
        assertEquals(base + "/menu.html", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        new TabMenuDialog(b);
        ShadowDialog.getLatestDialog().findViewById(R.id.translate).performClick();
        assertTrue(loaded().startsWith("https://translate.google.com/translate?u=" + Uri.encode(base + "/menu.html")));
        new TabMenuDialog(b);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void longPressLinkOpensInNewTabAndCopies() {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/links.html");
        shadowOf(tab()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/target.html"));
        // the engine's long-press delegate calls the view's long-click listener
        assertTrue(shadowOf(tab()).getOnLongClickListener().onLongClick(tab()));
        ListView items = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        if (items == null) items = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertNotNull(ShadowDialog.getLatestDialog().getClass() + " " + ShadowDialog.getShownDialogs(), items);
        items.performItemClick(null, 3, 3);
        ClipboardManager cm = (ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(base + "/target.html", cm.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(tab()).getOnLongClickListener().onLongClick(tab());
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        assertEquals(2, BrowserController.getInstance().getTabCount());
        assertEquals(base + "/target.html", loaded());
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void voiceSearchLoadsBestMatchAndFileChooserIsAnswered() {
        WebBrowserActivity b = openBrowser();
        b.findViewById(R.id.home_page_mic).performClick();
        Intent speech = shadowOf(b).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> matches = new ArrayList<>();
        matches.add(base.substring(7) + "/spoken.html");
        matches.add("other");
        shadowOf(b).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
        assertEquals(base + "/spoken.html", loaded());
        // the page's file chooser
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> cb = v -> got[0] = v;
        shadowOf(tab()).getWebChromeClient().onShowFileChooser(tab(), cb, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent pick = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        assertEquals("content://x/1", got[0][0].toString());
    }

    @Test
    public void backLeavesAndClearsTabsWithToastSecretRecordsNothing() throws Exception {
        WebBrowserActivity b = openBrowser();
        b.loadUrlWithMode(base + "/secret.html", true);
        pageLoaded("Secret");
        Thread.sleep(100);
        assertTrue(BookmarkDatabase.getInstance().getHistory(30).isEmpty());
        CustomWebView t = tab();
        b.onBackPressed();
        assertEquals(b.getString(R.string.all_browsing_data_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
        ctl.pause().stop();
        assertTrue(shadowOf(t).wasDestroyCalled());
        assertEquals(0, BrowserController.getInstance().getTabCount());
    }

    @Test
    public void urlOrSearchRule() {
        Host.prepare();
        assertEquals("http://127.0.0.1:8/x", BrowserController.toUrl(" 127.0.0.1:8/x "));
        assertEquals("file:///sdcard/a.html", BrowserController.toUrl("file:///sdcard/a.html"));
        assertEquals(SearchPopup.getSearchUrl() + "a.b%20c", BrowserController.toUrl("a.b c"));
        assertEquals(SearchPopup.getSearchUrl() + "word", BrowserController.toUrl("word"));
    }

    @Test
    public void tabCountPerModeAndReopen() {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/n.html");
        BrowserController.getInstance().openUrlWithMode(base + "/s.html", true);
        BrowserController.getInstance().addTab(false);
        assertEquals(2, b.getTabCount());
        NightModeSettings.getInstance().setSecretTab(false);
        assertEquals(1, b.getTabCount());
        BrowserController.getInstance().closeTab(0);
        BrowserController.getInstance().reopenTab();
        assertEquals(base + "/n.html", tab().getUrl());
        // closing all secret tabs leaves the normal one, and the empty secret mode falls back to normal
        NightModeSettings.getInstance().setSecretTab(true);
        BrowserController.getInstance().closeAllTabs();
        assertEquals(1, b.getTabCount());
        assertFalse(NightModeSettings.getInstance().isSecretTab());
    }
}
