package com.prisario.deepcleanmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;

import com.prisario.deepcleanmodel.activity.ActivitySelmeVio;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.AnimationSizeView;
import com.prisario.lock.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.clean.AppSizeComparator;
import app.clean.EmptyGroupFilter;
import app.helper.ProManager;
import util.AppContextHolder;
import util.FileUtils;

/** Issue 13: the cleaner, opened from the home screen's clean button. */
@RunWith(RobolectricTestRunner.class)
public class CleanJobsTest {
    private Context context;
    private File cacheBig, cacheSmall, log, apk;

    @Before
    public void setUp() throws Exception {
        context = Host.prepare();
        // one Application per test, as one process per device run
        Field application = AppContextHolder.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(AppContextHolder.getInstance(), null);
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        ProManager.getInstance().setHintDisabled(false);
        // all-files access granted, as the clean button asks first
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Only the test's files in the scanned folders (the app's start may leave cache files). */
    private void writeFixture() throws IOException {
        for (File dir : new File[]{context.getCacheDir(), context.getCodeCacheDir(), context.getExternalCacheDir()}) {
            FileUtils.delete(dir);
        }
        cacheBig = write(new File(context.getCacheDir(), "img/a.bin"), 3000);
        cacheSmall = write(new File(context.getCacheDir(), "b.bin"), 1000);
        log = write(new File(context.getFilesDir(), "run.log"), 500);
        apk = write(new File(context.getFilesDir(), "old.apk"), 2000);
        write(new File(context.getFilesDir(), "keep.txt"), 700);
    }

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(done.getAsBoolean());
    }

    /** Home, then the clean button; waits for the scan. */
    private ActivitySelmeVio openCleaner() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        writeFixture();
        home.findViewById(R.id.clean_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(home).getNextStartedActivity();
            assertNotNull("clean screen not started", started);
        } while (!ActivitySelmeVio.class.getName().equals(started.getComponent().getClassName()));
        ActivitySelmeVio cleaner = Robolectric.buildActivity(ActivitySelmeVio.class, started).setup().get();
        waitFor(() -> list(cleaner).getAdapter().getItemCount() > 0 && sizeView(cleaner).getSize() > 0);
        return cleaner;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.clean_list);
    }

    private static AnimationSizeView sizeView(Activity a) {
        return a.findViewById(R.id.clean_size);
    }

    private static View row(Activity a, int position) throws InterruptedException {
        waitFor(() -> list(a).findViewHolderForAdapterPosition(position) != null);
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.clean_row_title)).getText().toString();
    }

    private String cleanText(long bytes) {
        return context.getString(R.string.clean_button, Formatter.formatFileSize(context, bytes));
    }

    @Test
    public void scanGroupsJunkLargestFirstAndShowsTotal() throws Exception {
        ActivitySelmeVio cleaner = openCleaner();
        assertEquals(3, list(cleaner).getAdapter().getItemCount());
        assertEquals("Cache files", title(row(cleaner, 0)));
        assertEquals("Installer packages", title(row(cleaner, 1)));
        assertEquals("Temporary and log files", title(row(cleaner, 2)));
        assertEquals(6500, sizeView(cleaner).getSize());
        assertEquals(cleanText(6500), ((TextView) cleaner.findViewById(R.id.clean_button)).getText().toString());
    }

    @Test
    public void selectingAndExpandingUpdateTheSelectedSize() throws Exception {
        ActivitySelmeVio cleaner = openCleaner();
        TextView button = cleaner.findViewById(R.id.clean_button);
        row(cleaner, 1).findViewById(R.id.clean_row_check).performClick();
        assertEquals(cleanText(4500), button.getText().toString());
        row(cleaner, 0).performClick();
        waitFor(() -> list(cleaner).getAdapter().getItemCount() == 5);
        assertEquals("a.bin", title(row(cleaner, 1)));
        assertEquals("b.bin", title(row(cleaner, 2)));
        row(cleaner, 2).findViewById(R.id.clean_row_check).performClick();
        assertEquals(cleanText(3500), button.getText().toString());
        // a partly selected group: the first tap selects all of it, the next none
        row(cleaner, 0).findViewById(R.id.clean_row_check).performClick();
        assertEquals(cleanText(4500), button.getText().toString());
        row(cleaner, 0).findViewById(R.id.clean_row_check).performClick();
        assertEquals(cleanText(500), button.getText().toString());
    }

    @Test
    public void cleaningDeletesTheSelectedFilesAndShowsTheResult() throws Exception {
        ProManager.getInstance().setHintDisabled(true);
        ActivitySelmeVio cleaner = openCleaner();
        row(cleaner, 2).findViewById(R.id.clean_row_check).performClick();
        cleaner.findViewById(R.id.clean_button).performClick();
        waitFor(() -> sizeView(cleaner).getSize() == 500);
        assertFalse(cacheBig.exists() || cacheSmall.exists() || apk.exists());
        assertTrue(log.exists() && new File(context.getFilesDir(), "keep.txt").exists());
        assertEquals(context.getString(R.string.t4_clean_result, Formatter.formatFileSize(context, 6000)), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(cleaner).getAdapter().getItemCount());
    }

    @Test
    public void itemDialogsAndExitDialogDoWhatTheirButtonsSay() throws Exception {
        ActivitySelmeVio cleaner = openCleaner();
        row(cleaner, 1).findViewById(R.id.clean_row_check).performClick();
        row(cleaner, 1).performClick();
        waitFor(() -> list(cleaner).getAdapter().getItemCount() == 4);
        // the file's info dialog: OK selects the file
        row(cleaner, 2).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(apk.getPath(), ((TextView) info.findViewById(R.id.filePath)).getText().toString());
        info.findViewById(R.id.dialog_builder_positive).performClick();
        assertFalse(info.isShowing());
        assertEquals(cleanText(6500), ((TextView) cleaner.findViewById(R.id.clean_button)).getText().toString());
        // the size dialog from a long press
        row(cleaner, 2).performLongClick();
        Dialog size = ShadowDialog.getLatestDialog();
        assertTrue(size.isShowing() && size != info);
        size.findViewById(R.id.dialog_builder_positive).performClick();
        assertFalse(size.isShowing());
        // the hint after a clean: ticked "don't show again" is kept
        cleaner.findViewById(R.id.clean_button).performClick();
        waitFor(() -> sizeView(cleaner).getSize() == 0);
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.selectBox).performClick();
        hint.findViewById(R.id.dialog_builder_positive).performClick();
        assertTrue(ProManager.getInstance().isHintDisabled());
        // exit: back asks while junk is listed; Exit closes the screen
        ActivitySelmeVio again = openCleaner();
        again.onBackPressed();
        assertFalse(again.isFinishing());
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.dialog_builder_positive).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void groupRulesSelectStatesAndSizes() {
        AppInfoGroup group = new AppInfoGroup();
        AppInfo small = item(10, true);
        AppInfo big = item(30, true);
        group.addItem(small);
        group.addItem(big);
        assertEquals(1, group.getSelectState());
        small.setSelected(false);
        group.updateSelectState();
        assertEquals(2, group.getSelectState());
        assertEquals(Arrays.asList(big), group.getVisibleItems());
        group.setSelected(false);
        assertEquals(0, group.getSelectState());
        assertFalse(big.isAllSelected());
        AppInfo[] sorted = {small, big, item(20, false)};
        Arrays.sort(sorted, new AppSizeComparator());
        assertEquals(30, sorted[0].getSize());
        assertEquals(10, sorted[2].getSize());
        EmptyGroupFilter empty = new EmptyGroupFilter();
        assertTrue(empty.filter(new AppInfoGroup()));
        AppInfoGroup zero = new AppInfoGroup();
        zero.addItem(item(0, true));
        assertTrue(empty.filter(zero));
        group.setSize(40);
        assertFalse(empty.filter(group));
    }

    private static AppInfo item(long size, boolean selected) {
        AppInfo info = new AppInfo();
        info.setSize(size);
        info.setSelected(selected);
        return info;
    }
}
