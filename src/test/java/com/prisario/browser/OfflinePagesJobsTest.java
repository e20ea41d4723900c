package com.prisario.browser;

import static com.prisario.browser.BrowserJobsTest.idle;
import static com.prisario.browser.BrowserJobsTest.openBrowser;
import static com.prisario.browser.BrowserJobsTest.pageLoaded;
import static com.prisario.browser.BrowserJobsTest.tab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.BrowserController;
import com.prisario.browser.activity.OfflineWebActivity;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser.ui2.Prefs;
import app.webdb.BookmarkDatabase;
import applocker.password.safe.fingerprint.locker.R;
import t2.OfflinePageSaver;

/** Issue 12 job 5: the offline page list's sort, filter, open modes and share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserJobsTest.EngineShadow.class)
public class OfflinePagesJobsTest {
    final BrowserDataJobsTest data = new BrowserDataJobsTest();

    @Before
    public void setUp() throws Exception {
        data.startServer();
        BrowserDataJobsTest.publicFoldersInStorage();
        page("Beta", 10, 1_000_000L);
        page("alpha", 30, 2_000_000L);
        page("Gamma", 20, 3_000_000L);
    }

    @After
    public void tearDown() {
        data.stopServer();
    }

    static File page(String name, int size, long modified) throws Exception {
        File f = new File(OfflinePageSaver.getInstance().getOfflineDir(), name + ".mht");
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(modified);
        return f;
    }

    static Activity offline() {
        return Robolectric.buildActivity(OfflineWebActivity.class).setup().get();
    }

    static List<String> names(Activity o) {
        RecyclerView rows = BrowserDataJobsTest.offlineRows(o);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    static void menu(Activity o, int id) {
        ((Toolbar) o.findViewById(R.id.bm_offline_toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The row's more menu: its item i, checked against the label it shows. */
    static void rowMenu(Activity o, int row, int item, int label) {
        BrowserDataJobsTest.offlineRows(o).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_menu_more).performClick();
        TextView entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(
                new int[]{R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5}[item]);
        assertEquals(o.getString(label), entry.getText().toString());
        entry.performClick();
        idle();
    }

    @Test
    public void sortChoiceIsStoredAndOrdersTheList() {
        Activity o = offline();
        assertEquals(Arrays.asList("Gamma.mht", "alpha.mht", "Beta.mht"), names(o));
        menu(o, R.id.menu_sort_by);
        LinearLayout choices = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(o.getString(R.string.name), ((TextView) choices.getChildAt(0)).getText().toString());
        choices.getChildAt(0).performClick();
        assertEquals("fileName", Prefs.getInstance().getString("prisario_offline_web_sort_by", null));
        assertEquals(Arrays.asList("alpha.mht", "Beta.mht", "Gamma.mht"), names(o));
        // the next visit keeps the stored order
        assertEquals(Arrays.asList("alpha.mht", "Beta.mht", "Gamma.mht"), names(offline()));
    }

    @Test
    public void searchFiltersByNameAndCloseRestoresTheList() {
        Activity o = offline();
        menu(o, R.id.menu_search);
        EditText input = o.findViewById(R.id.find_on_page_input);
        assertEquals(View.VISIBLE, o.findViewById(R.id.find_on_page_input_layout).getVisibility());
        input.setText("AL");
        assertEquals(Arrays.asList("alpha.mht"), names(o));
        input.setText("zzz");
        assertTrue(names(o).isEmpty());
        assertEquals(View.VISIBLE, o.findViewById(R.id.find_empty_view).getVisibility());
        o.findViewById(R.id.find_on_page_close).performClick();
        assertEquals(3, names(o).size());
        assertEquals(View.GONE, o.findViewById(R.id.find_empty_view).getVisibility());
    }

    @Test
    public void tapOpensInThisTabAndSecretTabIsSecret() throws Exception {
        openBrowser();
        int tabs = BrowserController.getInstance().getTabCount();
        Activity o = offline();
        BrowserDataJobsTest.offlineRows(o).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(tabs, BrowserController.getInstance().getTabCount());
        assertTrue(shadowOf(tab()).getLastLoadedUrl().endsWith("/Gamma.mht"));
        o = offline();
        rowMenu(o, 1, 1, R.string.open_in_incognito_tab);
        assertTrue(o.isFinishing());
        assertEquals(tabs + 1, BrowserController.getInstance().getTabCount());
        assertTrue(tab().isSecretTab() && BrowserController.getInstance().isSecretTabMode());
        assertTrue(shadowOf(tab()).getLastLoadedUrl().endsWith("/alpha.mht"));
        // a page read in the secret tab leaves no history
        pageLoaded("alpha");
        Thread.sleep(200);
        assertTrue(BookmarkDatabase.getInstance().getHistory(5).isEmpty());
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        Activity o = offline();
        rowMenu(o, 1, 4, R.string.ac_share);
        Intent send = shadowOf(o).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals("content://" + o.getString(R.string.file_provider_authorities) + "/files/offline/alpha.mht", files.get(0).toString());
    }
}
