package com.prisario.browser;

import static com.prisario.browser.BrowserDataJobsTest.newFolder;
import static com.prisario.browser.BrowserDataJobsTest.page;
import static com.prisario.browser.BrowserDataJobsTest.row;
import static com.prisario.browser.BrowserDataJobsTest.rowTitle;
import static com.prisario.browser.BrowserDataJobsTest.waitFor;
import static com.prisario.browser.BrowserJobsTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.activity.HomeItemEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.R;
import bookmark.BookmarkManager;
import download.DownloadManager;
import download.FileEntry;
import executor.ThreadPool;
import model.HomeItem;

/** Issue 12 jobs 1, 3, 4: back order in bookmarks, home tile drag, a running download in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserJobsTest.EngineShadow.class)
public class BrowserDataMoreJobsTest {
    final BrowserDataJobsTest data = new BrowserDataJobsTest();

    @Before
    public void setUp() throws Exception {
        data.startServer();
    }

    @After
    public void tearDown() {
        data.stopServer();
    }

    @Test
    public void backClosesFolderPagesThenSelectionThenSearchThenFolderThenScreen() {
        Activity bm = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        newFolder(bm, "Work");
        BookmarkItem mark = new BookmarkItem();
        mark.setTitle("Doc");
        mark.setUrl("http://localhost/doc");
        mark.setParentId(BookmarkDatabase.getInstance().getChildren(-1).get(0).getId());
        BookmarkDatabase.getInstance().insert(mark);
        row(page(bm), 0).performClick();
        page(bm).findViewById(R.id.page_action1).performClick();
        row(page(bm), 0).performLongClick();
        page(bm).findViewById(R.id.page_bottom_1).performClick();
        idle();
        AppCompatActivity a = (AppCompatActivity) bm;
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment"));
        a.getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment").getView().findViewById(R.id.page_action1).performClick();
        idle();
        bm.onBackPressed();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("BookmarkNewFolderFragment"));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment"));
        bm.onBackPressed();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment"));
        assertEquals(View.VISIBLE, page(bm).findViewById(R.id.page_bottom).getVisibility());
        bm.onBackPressed();
        assertEquals(View.GONE, page(bm).findViewById(R.id.page_bottom).getVisibility());
        assertEquals(View.VISIBLE, page(bm).findViewById(R.id.page_input).getVisibility());
        bm.onBackPressed();
        assertEquals(View.GONE, page(bm).findViewById(R.id.page_input).getVisibility());
        assertEquals("Doc", rowTitle(page(bm), 0));
        bm.onBackPressed();
        assertEquals("Work", rowTitle(page(bm), 0));
        assertFalse(bm.isFinishing());
        bm.onBackPressed();
        assertTrue(bm.isFinishing());
    }

    @Test
    public void movedFolderTakesItsContentsOneLevelDown() {
        Activity bm = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        newFolder(bm, "A");
        row(page(bm), 0).performClick();
        newFolder(bm, "B");
        bm.onBackPressed();
        newFolder(bm, "C");
        BookmarkItem c = BookmarkDatabase.getInstance().getChildren(-1).stream().filter(f -> f.getTitle().equals("C")).findFirst().get();
        row(page(bm), rowTitle(page(bm), 0).equals("A") ? 0 : 1).performLongClick();
        page(bm).findViewById(R.id.page_bottom_1).performClick();
        idle();
        // the tree lists the root and C (not A, which moves)
        View tree = ((AppCompatActivity) bm).getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment").getView();
        assertEquals("C", rowTitle(tree, 1));
        row(tree, 1).performClick();
        idle();
        List<BookmarkItem> inC = BookmarkDatabase.getInstance().getChildren(c.getId());
        assertEquals(1, inC.get(0).getLevel());
        assertEquals(2, BookmarkDatabase.getInstance().getChildren(inC.get(0).getId()).get(0).getLevel());
    }

    static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void homeTileDraggedByItsHandleMovesAndIsStored() throws Exception {
        List<HomeItem> before = BookmarkManager.getInstance().getHomeItems();
        Activity edit = Robolectric.buildActivity(HomeItemEditActivity.class).setup().get();
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == before.size());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View handle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_drag);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(handle, r);
        int rowHeight = list.getChildAt(0).getHeight();
        touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        for (int step = 1; step <= 4; step++) touch(list, MotionEvent.ACTION_MOVE, r.centerX(), r.centerY() + step * rowHeight * 0.4f);
        touch(list, MotionEvent.ACTION_UP, r.centerX(), r.centerY() + rowHeight * 1.6f);
        idle();
        List<HomeItem> stored = BookmarkManager.getInstance().getHomeItems();
        assertEquals(before.get(1).getTitle(), stored.get(0).getTitle());
        assertEquals(before.get(0).getTitle(), stored.get(1).getTitle());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(edit).getResultCode());
    }

    @Test
    public void runningDownloadIsListedAndPausedAndResumedFromItsRow() throws Exception {
        Activity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadManager dm = DownloadManager.getInstance();
        dm.startDownload(data.base + "/files/slow.bin", "slow.bin", null);
        FileEntry e = dm.getTasks().get(0);
        waitFor(() -> e.state == 2 && e.currentSize >= 100_000);
        BrowserJobsTest.idleFor(600);
        TextView action = row(page(list), 0).findViewById(R.id.row_action);
        assertEquals(list.getString(R.string.pause), action.getText().toString());
        action.performClick();
        data.gate.countDown();
        waitFor(() -> e.state == 3);
        BrowserJobsTest.idleFor(600);
        action = row(page(list), 0).findViewById(R.id.row_action);
        assertEquals(list.getString(R.string.resume), action.getText().toString());
        assertTrue(((TextView) row(page(list), 0).findViewById(R.id.row_subtitle)).getText().toString().startsWith(list.getString(R.string.paused)));
        action.performClick();
        waitFor(() -> e.state == 5);
        BrowserJobsTest.idleFor(600);
        assertEquals(list.getString(R.string.open), ((TextView) row(page(list), 0).findViewById(R.id.row_action)).getText().toString());
        assertArrayEquals(BrowserDataJobsTest.DATA, Files.readAllBytes(new File(e.filePath).toPath()));
    }

    @Test
    public void downloadDeletedWhileConnectingLeavesNoFileAndNoNotification() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DownloadManager dm = DownloadManager.getInstance();
        dm.startDownload(data.base + "/files/late.bin", "late.bin", null);
        FileEntry e = dm.getTasks().get(0);
        Activity list = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        row(page(list), 0).performLongClick();
        page(list).findViewById(R.id.page_bottom_2).performClick();
        idle();
        data.gate.countDown();
        waitFor(() -> ((ThreadPoolExecutor) ThreadPool.getExecutor()).getActiveCount() == 0);
        idle();
        assertFalse(new File(e.filePath).exists());
        assertEquals(0, shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
