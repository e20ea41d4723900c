package com.prisario.browser;

import static com.prisario.browser.BrowserJobsTest.idle;
import static com.prisario.browser.BrowserJobsTest.openBrowser;
import static com.prisario.browser.BrowserJobsTest.pageLoaded;
import static com.prisario.browser.BrowserJobsTest.started;
import static com.prisario.browser.BrowserJobsTest.tab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.SelectDownloadActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.R;
import applocker.password.safe.fingerprint.locker.Host;
import bookmark.FolderStack;
import download.DownloadManager;
import download.FileEntry;

/** Issue 12: bookmarks, history, home tiles, downloads and offline pages, run from the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserJobsTest.EngineShadow.class)
public class BrowserDataJobsTest {
    static final byte[] DATA = new byte[300_000];
    HttpServer server;
    String base;
    CountDownLatch gate;

    static {
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i % 251);
    }

    @Before
    public void startServer() throws Exception {
        Host.prepare();
        BrowserJobsTest.resetSingletons();
        FolderStack.stack.clear();
        FolderStack.stack.push(-1);
        for (File f : t2.OfflinePageSaver.getInstance().getOfflineDir().listFiles()) f.delete();
        gate = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ("<html><title>" + ex.getRequestURI().getPath() + "</title><body>cat</body></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // files, with Range; "slow" ones stop after 100 kB until the gate opens, "late" ones answer only then
        server.createContext("/files/", ex -> {
            if (ex.getRequestURI().getPath().contains("late")) {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(from > 0 ? 206 : 200, DATA.length - from);
            OutputStream out = ex.getResponseBody();
            try {
                if (ex.getRequestURI().getPath().contains("slow") && from == 0) {
                    out.write(DATA, 0, 100_000);
                    out.flush();
                    gate.await(5, TimeUnit.SECONDS);
                    out.write(DATA, 100_000, DATA.length - 100_000);
                } else {
                    out.write(DATA, from, DATA.length - from);
                }
            } catch (Exception ignored) {
            }
            ex.close();
        });
        server.createContext("/missing", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // the browser of this test leaves (its route handlers with it)
        if (BrowserJobsTest.ctl != null) BrowserJobsTest.ctl.pause().stop().destroy();
        BrowserJobsTest.ctl = null;
        gate.countDown();
        server.stop(0);
    }

    /** As on a device, the public folders (Download) are inside the shared storage that FileProvider serves. */
    static void publicFoldersInStorage() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The list of a browser list page, laid out. */
    static RecyclerView rows(View root) {
        idle();
        RecyclerView list = root.findViewById(R.id.page_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    static View row(View root, int i) {
        return rows(root).findViewHolderForAdapterPosition(i).itemView;
    }

    static String rowTitle(View root, int i) {
        return ((TextView) row(root, i).findViewById(R.id.row_title)).getText().toString();
    }

    static View page(Activity a) {
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_builder_positive).performClick();
        idle();
    }

    static void newFolder(Activity bm, String name) {
        page(bm).findViewById(R.id.page_action2).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_folder_name)).setText(name);
        confirm();
    }

    static int historyMark(String url) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("web_view_lib.db");
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("SELECT mark FROM user_history WHERE url=?", new String[]{url})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @Test
    public void bookmarkCurrentPageListFolderMoveSearchAndBack() throws Exception {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/page.html");
        pageLoaded("My page");
        waitFor(() -> !BookmarkDatabase.getInstance().getHistory(5).isEmpty());
        b.findViewById(R.id.bookmark_add_menu).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("My page");
        confirm();
        assertEquals(b.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, historyMark(base + "/page.html"));
        b.findViewById(R.id.bookmark_menu).performClick();
        Activity bm = started(b, BookmarkActivity.class);
        assertEquals("My page", rowTitle(page(bm), 0));
        newFolder(bm, "Work");
        assertEquals(2, rows(page(bm)).getAdapter().getItemCount());
        assertEquals("Work", rowTitle(page(bm), 0));
        // move the bookmark into Work
        row(page(bm), 1).performLongClick();
        page(bm).findViewById(R.id.page_bottom_1).performClick();
        idle();
        View tree = ((AppCompatActivity) bm).getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment").getView();
        row(tree, 1).performClick();
        idle();
        assertEquals(1, rows(page(bm)).getAdapter().getItemCount());
        // open Work: the bookmark is there; search, selection, then back closes them in turn
        row(page(bm), 0).performClick();
        assertEquals("My page", rowTitle(page(bm), 0));
        row(page(bm), 0).performLongClick();
        bm.onBackPressed();
        assertEquals(View.GONE, page(bm).findViewById(R.id.page_bottom).getVisibility());
        page(bm).findViewById(R.id.page_action1).performClick();
        ((EditText) page(bm).findViewById(R.id.page_input)).setText("nothing like it");
        assertEquals(0, rows(page(bm)).getAdapter().getItemCount());
        ((EditText) page(bm).findViewById(R.id.page_input)).setText("my PAGE");
        assertEquals(1, rows(page(bm)).getAdapter().getItemCount());
        bm.onBackPressed();
        assertEquals(View.GONE, page(bm).findViewById(R.id.page_input).getVisibility());
        assertEquals("My page", rowTitle(page(bm), 0));
        bm.onBackPressed();
        assertEquals("Work", rowTitle(page(bm), 0));
        assertFalse(bm.isFinishing());
        bm.onBackPressed();
        assertTrue(bm.isFinishing());
        // a bookmark opens in the browser
        bm = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        row(page(bm), 0).performClick();
        row(page(bm), 0).performClick();
        assertEquals(base + "/page.html", shadowOf(tab()).getLastLoadedUrl());
        assertTrue(bm.isFinishing());
    }

    @Test
    public void folderNamesUniqueLevelsEditRenameAndDelete() {
        Host.prepare();
        Activity bm = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        newFolder(bm, "A");
        newFolder(bm, "A");
        assertEquals(bm.getString(R.string.file_same_name_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(page(bm)).getAdapter().getItemCount());
        BookmarkItem a = BookmarkDatabase.getInstance().getChildren(-1).get(0);
        assertEquals(0, a.getLevel());
        row(page(bm), 0).performClick();
        newFolder(bm, "A");
        newFolder(bm, "B");
        List<BookmarkItem> inA = BookmarkDatabase.getInstance().getChildren(a.getId());
        assertEquals(2, inA.size());
        assertEquals(1, inA.get(1).getLevel());
        assertEquals(a.getId(), inA.get(1).getParentId());
        // rename B: not to a sibling's name
        row(page(bm), 1).findViewById(R.id.row_action).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_folder_name)).setText("A");
        confirm();
        assertEquals(bm.getString(R.string.file_same_name_exist), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edit_folder_name)).setText("C");
        d.findViewById(R.id.dialog_builder_positive).performClick();
        idle();
        assertEquals("C", BookmarkDatabase.getInstance().getChildren(a.getId()).get(1).getTitle());
        // edit a bookmark
        BookmarkItem mark = new BookmarkItem();
        mark.setTitle("Old");
        mark.setUrl("http://localhost/x");
        mark.setParentId(a.getId());
        BookmarkDatabase.getInstance().insert(mark);
        ((bookmark.FolderStack) ((AppCompatActivity) bm).getSupportFragmentManager().findFragmentByTag("BookmarkStyleAFragment")).refresh();
        row(page(bm), 2).findViewById(R.id.row_action).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("New");
        confirm();
        assertEquals("New", rowTitle(page(bm), 2));
        // delete A from the root: its contents go with it
        bm.onBackPressed();
        row(page(bm), 0).performLongClick();
        page(bm).findViewById(R.id.page_bottom_2).performClick();
        confirm();
        assertEquals(0, rows(page(bm)).getAdapter().getItemCount());
        assertTrue(BookmarkDatabase.getInstance().getChildren(a.getId()).isEmpty());
    }

    @Test
    public void historyNewestFirstOpensAndClears() throws Exception {
        WebBrowserActivity b = openBrowser();
        b.loadUrl(base + "/one.html");
        pageLoaded("One");
        waitFor(() -> BookmarkDatabase.getInstance().getHistory(5).size() == 1);
        Thread.sleep(5);
        b.loadUrl(base + "/two.html");
        pageLoaded("Two");
        waitFor(() -> BookmarkDatabase.getInstance().getHistory(5).size() == 2);
        b.findViewById(R.id.main_title_url).performClick();
        Activity search = started(b, SearchActivity.class);
        assertEquals(base + "/two.html", ((TextView) row(page(search), 0).findViewById(R.id.row_subtitle)).getText().toString());
        assertEquals(base + "/one.html", ((TextView) row(page(search), 1).findViewById(R.id.row_subtitle)).getText().toString());
        row(page(search), 1).performClick();
        idle();
        assertEquals(base + "/one.html", shadowOf(tab()).getLastLoadedUrl());
        assertTrue(search.isFinishing());
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        page(search).findViewById(R.id.page_action2).performClick();
        assertEquals(0, rows(page(search)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page(search).findViewById(R.id.page_empty).getVisibility());
        assertTrue(BookmarkDatabase.getInstance().getHistory(5).isEmpty());
    }

    @Test
    public void linkDownloadIsListedOpenedRenamedAndDeleted() throws Exception {
        WebBrowserActivity b = openBrowser();
        publicFoldersInStorage();
        b.loadUrl(base + "/page.html");
        shadowOf(tab()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/files/report.pdf"));
        shadowOf(tab()).getOnLongClickListener().onLongClick(tab());
        BrowserJobsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 5, 5);
        waitFor(() -> DownloadManager.getInstance().getTasks().size() == 1 && DownloadManager.getInstance().getTasks().get(0).state == 5);
        File file = new File(downloads(), "report.pdf");
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        b.findViewById(R.id.navigation_download).performClick();
        Activity list = started(b, DownloadActivity.class);
        assertEquals("report.pdf", rowTitle(page(list), 0));
        row(page(list), 0).findViewById(R.id.row_action).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        while (open != null && !Intent.ACTION_VIEW.equals(open.getAction())) open = shadowOf(list).getNextStartedActivity();
        assertTrue(open.getData().toString().endsWith("report.pdf"));
        // rename keeps the extension
        row(page(list), 0).performLongClick();
        page(list).findViewById(R.id.page_action1).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("annual");
        confirm();
        assertTrue(new File(downloads(), "annual.pdf").exists() && !file.exists());
        assertEquals("annual", rowTitle(page(list), 0).replace(".pdf", ""));
        // select all, delete
        row(page(list), 0).performLongClick();
        page(list).findViewById(R.id.page_bottom_1).performClick();
        page(list).findViewById(R.id.page_bottom_2).performClick();
        idle();
        assertEquals(0, rows(page(list)).getAdapter().getItemCount());
        assertFalse(new File(downloads(), "annual.pdf").exists());
    }

    @Test
    public void renamingADownloadWithALongNameShowsItCutTo80Characters() throws Exception {
        Host.prepare();
        publicFoldersInStorage();
        String name = "a".repeat(90);
        DownloadManager.getInstance().startDownload(base + "/files/long.pdf", name + ".pdf", null);
        waitFor(() -> DownloadManager.getInstance().getTasks().size() == 1 && DownloadManager.getInstance().getTasks().get(0).state == 5);
        Activity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        row(page(list), 0).performLongClick();
        page(list).findViewById(R.id.page_action1).performClick();
        // the field's length filter keeps 80 characters, all of them selected for typing over
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.input);
        assertEquals(name.substring(0, 80), input.getText().toString());
        assertEquals(80, input.getSelectionEnd() - input.getSelectionStart());
        confirm();
        assertTrue(new File(downloads(), name.substring(0, 80) + ".pdf").exists());
    }

    @Test
    public void sniffedImagesSelectedAllAreDownloaded() throws Exception {
        Host.prepare();
        ArrayList<DownloadFile> files = new ArrayList<>(Arrays.asList(
                new DownloadFile(base + "/files/a.png", "a.png", "image/png"), new DownloadFile(base + "/files/b.png", "b.png", "image/png")));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectDownloadActivity.class).putParcelableArrayListExtra("key_download_image_list", files);
        Activity select = Robolectric.buildActivity(SelectDownloadActivity.class, i).setup().get();
        select.findViewById(R.id.select_all).performClick();
        select.findViewById(R.id.download).performClick();
        assertTrue(select.isFinishing());
        waitFor(() -> DownloadManager.getInstance().getTasks().size() == 2 && DownloadManager.getInstance().getTasks().stream().allMatch(t -> t.state == 5));
        assertEquals(DATA.length, new File(downloads(), "a.png").length());
        assertEquals(DATA.length, new File(downloads(), "b.png").length());
    }

    @Test
    public void downloadStatesPauseResumeErrorAndUniqueFileNames() throws Exception {
        Host.prepare();
        DownloadManager dm = DownloadManager.getInstance();
        dm.startDownload(base + "/files/slow.bin", "slow.bin", null);
        FileEntry e = dm.getTasks().get(0);
        waitFor(() -> e.state == 2 && e.currentSize >= 100_000);
        assertEquals(DATA.length, e.totalSize);
        dm.pause(e);
        gate.countDown();
        waitFor(() -> e.state == 3);
        assertTrue(new File(e.filePath).length() < DATA.length);
        dm.resume(e);
        waitFor(() -> e.state == 5);
        assertEquals(1f, e.progress, 0f);
        assertArrayEquals(DATA, Files.readAllBytes(new File(e.filePath).toPath()));
        // the same name again gets " (1)"; a missing file ends in the error state
        dm.startDownload(base + "/files/x", "slow.bin", null);
        dm.startDownload(base + "/missing", "", null);
        waitFor(() -> dm.getTasks().stream().noneMatch(t -> t.state == 1 || t.state == 2));
        assertEquals(new File(downloads(), "slow (1).bin").getPath(), dm.getTasks().stream().filter(t -> t.url.endsWith("/x")).findFirst().get().filePath);
        FileEntry failed = dm.getTasks().stream().filter(t -> t.url.endsWith("/missing")).findFirst().get();
        assertEquals("download", failed.fileName);
        assertEquals(4, failed.state);
    }

    static List<String> tileTitles(Activity b) {
        RecyclerView tiles = b.findViewById(R.id.home_page_recycler_view);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 3000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) titles.add(((TextView) tiles.getChildAt(i).findViewById(R.id.home_item_title)).getText().toString());
        return titles;
    }

    @Test
    public void homeTilesReorderEditDeleteAreStoredAndShown() throws Exception {
        WebBrowserActivity b = openBrowser();
        RecyclerView tiles = b.findViewById(R.id.home_page_recycler_view);
        tiles.getChildAt(0).performLongClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.text_2).performClick();
        Intent request = shadowOf(b).peekNextStartedActivityForResult().intent;
        Activity edit = started(b, com.prisario.browser.activity.HomeItemEditActivity.class);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // a drag from the handle moves Google below YouTube
        ((app.browser.ui2.MoveChecker) list.getAdapter()).canMove(0, 1);
        list.getAdapter().notifyItemMoved(0, 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("Tube");
        confirm();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_delete).performClick();
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        List<model.HomeItem> stored = bookmark.BookmarkManager.getInstance().getHomeItems();
        assertEquals(6, stored.size());
        assertEquals(Arrays.asList("Tube", "Google", "Amazon"), Arrays.asList(stored.get(0).getTitle(), stored.get(1).getTitle(), stored.get(2).getTitle()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("browser_home_items", 0).getString("items", "").contains("Tube"));
        shadowOf(b).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> tileTitles(b).contains("Tube"));
        List<String> shown = tileTitles(b);
        assertTrue(shown.toString(), shown.contains("Tube") && !shown.contains("Facebook") && !shown.contains("YouTube"));
    }


    static RecyclerView offlineRows(Activity o) {
        idle();
        RecyclerView list = o.findViewById(R.id.offline_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void savedOfflinePagesAreListedOpenedRenamedAndDeleted() throws Exception {
        WebBrowserActivity b = openBrowser();
        for (String page : new String[]{"/a.html", "/b.html"}) {
            b.loadUrl(base + page);
            pageLoaded(page);
            b.findViewById(R.id.navigation_menu).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.save_offline_page).performClick();
        }
        b.findViewById(R.id.navigation_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_page).performClick();
        Activity o = started(b, com.prisario.browser.activity.OfflineWebActivity.class);
        assertEquals(2, offlineRows(o).getAdapter().getItemCount());
        // the row menu's "open in new tab"
        int tabs = com.android.webviewlib.BrowserController.getInstance().getTabCount();
        offlineRows(o).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_menu_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_0).performClick();
        idle();
        assertEquals(tabs + 1, com.android.webviewlib.BrowserController.getInstance().getTabCount());
        assertFalse(tab().isSecretTab());
        assertTrue(shadowOf(tab()).getLastLoadedUrl().startsWith("file:") && shadowOf(tab()).getLastLoadedUrl().endsWith(".mht"));
        // rename one: the extension stays
        o = Robolectric.buildActivity(com.prisario.browser.activity.OfflineWebActivity.class).setup().get();
        offlineRows(o).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        o.findViewById(R.id.rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("kept");
        confirm();
        File dir = t2.OfflinePageSaver.getInstance().getOfflineDir();
        assertTrue(new File(dir, "kept.mht").exists());
        // delete it
        Activity shown = o;
        waitFor(() -> offlineRows(shown).getAdapter().getItemCount() == 2);
        RecyclerView rows = offlineRows(o);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("kept.mht".equals(((TextView) row.findViewById(R.id.item_name)).getText().toString())) row.performLongClick();
        }
        o.findViewById(R.id.delete).performClick();
        confirm();
        assertFalse(new File(dir, "kept.mht").exists());
        assertEquals(1, offlineRows(o).getAdapter().getItemCount());
        // a tap opens the page in this tab
        offlineRows(o).getChildAt(0).performClick();
        idle();
        assertTrue(shadowOf(tab()).getLastLoadedUrl().endsWith(".mht"));
    }

}
