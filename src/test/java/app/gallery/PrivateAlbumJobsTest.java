package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.file.dialog.ActivityScopeAccredit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.gallery.action.ImageActions;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import config.ConfigManager;
import core.EventDispatcher;
import file.operation.FileItem;
import file.operation.OperationRunner;
import file.operation.RenameOperation;
import file.operation.model.OperationSource;
import file.operation.observer.OperationObserver;

/** A private album's jobs: move to another private album, delete to trash, sort, columns; the file-operation runner's rules. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumJobsTest {
    private Activity vault;

    /** The row of a list whose text view textId reads text, laid out. */
    private static View row(RecyclerView list, int textId, String text) {
        VaultJobsTest.clickItem(list, -1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : holder.itemView.findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) return holder.itemView;
        }
        throw new AssertionError("no row " + text);
    }

    /** Home, the vault button, then the private album's row: its screen. */
    private Activity openAlbum(String name) {
        vault = VaultJobsTest.openVault();
        RecyclerView albums = vault.findViewById(R.id.recyclerview);
        MediaHost.await(() -> albums.getAdapter().getItemCount() > 0);
        VaultPageJobsTest.tap(row(albums, R.id.d_name, name));
        Intent next = shadowOf(vault).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumPrivacyActivity.class, next).setup().get();
    }

    private static RecyclerView grid(Activity album, int count) {
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        MediaHost.await(() -> grid.getAdapter().getItemCount() == count);
        VaultJobsTest.clickItem(grid, -1);
        return grid;
    }

    /** The album's menu (its select_menu button), then the item titled title. */
    private static void menu(Activity album, String title) {
        VaultPageJobsTest.tap(album.findViewById(R.id.select_menu));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        row(popup.getContentView().findViewById(R.id.menuRecyclerView), R.id.menuItemTitle, title).performClick();
        VaultJobsTest.idle();
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static ImageEntity at(String path) {
        ImageEntity image = new ImageEntity();
        image.setPath(path);
        return image;
    }

    @Test
    public void moveToAnotherPrivateAlbum() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/g.jpg", "DCIM/Camera/h.jpg");
        VaultJobsTest.hidden(context, "Home", "DCIM/Camera/k.jpg");
        Activity album = openAlbum("Trip");
        RecyclerView grid = grid(album, 3); // date view: one date header, two items
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        VaultJobsTest.idle();
        VaultPageJobsTest.tap(album.findViewById(R.id.move_to_privacy_alums));
        ShadowActivity.IntentForResult next = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(8, next.requestCode);
        Activity move = Robolectric.buildActivity(MoveToPrivacyAlbumActivity.class, next.intent).setup().get();
        RecyclerView groups = move.findViewById(R.id.recyclerView);
        MediaHost.await(() -> groups.getAdapter().getItemCount() == 4); // "create album", Home, Trip, the default vault
        row(groups, R.id.name, "Home").performClick();
        VaultJobsTest.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertTrue(move.isFinishing());
        // The record follows (its file stays where the record points), and both albums count again.
        List<ImageEntity> home = ConfigManager.getInstance().getImagesByBucket("Home");
        assertEquals(2, home.size());
        for (ImageEntity image : home) assertTrue(new File(image.getPath()).exists());
        assertEquals(1, ConfigManager.getInstance().getImagesByBucket("Trip").size());
        grid(album, 2);
        RecyclerView albums = vault.findViewById(R.id.recyclerview);
        MediaHost.await(() -> "2".equals(((TextView) row(albums, R.id.d_name, "Home").findViewById(R.id.d_count)).getText().toString())
                && "1".equals(((TextView) row(albums, R.id.d_name, "Trip").findViewById(R.id.d_count)).getText().toString()));
    }

    /** The menu's Select, then select-all: every item, shown checked; a second tap clears (select mode stays); Unhide takes all. */
    @Test
    public void selectAllSelectsEveryItemAndUnhideTakesThem() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/g.jpg", "DCIM/Camera/h.jpg", "DCIM/Camera/k.jpg");
        Activity album = openAlbum("Trip");
        grid(album, 4);
        menu(album, "Select");
        View all = album.findViewById(R.id.select_all);
        TextView count = album.findViewById(R.id.select_select_count);
        assertEquals("0 selected", count.getText().toString());
        VaultPageJobsTest.tap(all);
        assertEquals("3 selected", count.getText().toString());
        assertTrue(all.isSelected());
        VaultPageJobsTest.tap(all);
        assertEquals("0 selected", count.getText().toString());
        assertFalse(all.isSelected());
        assertEquals(1, ((android.widget.ViewFlipper) album.findViewById(R.id.view_flipper)).getDisplayedChild());
        VaultPageJobsTest.tap(all);
        VaultPageJobsTest.tap(album.findViewById(R.id.alums_copy_to));
        MediaHost.await(() -> ConfigManager.getInstance().getAllImages(true).isEmpty());
    }

    @Test
    public void deleteToTrash() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        // Enough free space for a trash (else the items are deleted for good).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256000, 256000, 256000);
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/g.jpg", "DCIM/Camera/h.jpg");
        Activity album = openAlbum("Trip");
        RecyclerView grid = grid(album, 3);
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        VaultJobsTest.idle();
        VaultPageJobsTest.tap(album.findViewById(R.id.delete));
        latestDialog().findViewById(R.id.dialog_bottom_button_confirm).performClick();
        MediaHost.await(() -> ConfigManager.getInstance().getTrashImages().size() == 1);
        String trashed = ConfigManager.getInstance().getTrashImages().get(0).getPath();
        assertTrue(new File(trashed).exists());
        grid(album, 2);
        // The vault's trash lists it.
        VaultPageJobsTest.tap(vault.findViewById(R.id.trash));
        Activity trash = Robolectric.buildActivity(com.prisario.gallery.activity.TrashActivityEx.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        RecyclerView list = trash.findViewById(R.id.recyclerView);
        MediaHost.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, ((adapter.TrashAdapter) list.getAdapter()).indexOf(at(trashed)));
    }

    @Test
    public void sortOrderIsStoredAndTheGridFollows() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        AccountManager.getInstance().setViewMode(AppSettings.VIEW_IMAGE);
        List<ImageEntity> items = VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg", "DCIM/Camera/a.jpg");
        Activity album = openAlbum("Trip");
        RecyclerView grid = grid(album, 3);
        menu(album, "Sort by");
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.sort_type3_layout).performClick(); // by name (the order stays descending)
        dialog.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        assertEquals(3, AccountManager.getInstance().getImageSortType());
        adapter.ImageGridAdapter shown = (adapter.ImageGridAdapter) grid.getAdapter();
        MediaHost.await(() -> shown.indexOf(items.get(1)) == 0 && shown.indexOf(items.get(0)) == 1 && shown.indexOf(items.get(2)) == 2);
    }

    @Test
    public void columnsAreStoredAndTheGridFollows() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        AccountManager.getInstance().setViewMode(AppSettings.VIEW_IMAGE);
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg");
        Activity album = openAlbum("Trip");
        RecyclerView grid = grid(album, 2);
        menu(album, "Columns");
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.option2).performClick();
        dialog.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        VaultJobsTest.idle();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Stored: a new start of the app reads it back.
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        AppSettings.columnCount = AppSettings.pickVariantOther = 4;
        AccountManager.getInstance();
        assertEquals(2, AppSettings.columnCount);
    }

    /** What a runner told its observer (in order) and its callback (the success count, -1 before). */
    private static final class Told extends OperationRunner.ProgressCallback implements OperationObserver {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        volatile int result = -1;

        @Override
        public void prepare(Context context, FileItem<? extends OperationSource> item) {
            calls.add("prepare " + new File(item.getPath()).getName());
        }

        @Override
        public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
            calls.add("done " + new File(item.getPath()).getName() + " " + success);
        }

        @Override
        public void onBatchResult(List<FileItem<? extends OperationSource>> results, int count) {
            result = count;
        }
    }

    private static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    /** A runner moving each new file DCIM/Run/name to DCIM/Moved/name, telling told. */
    private static OperationRunner renames(Context context, Told told, String... names) throws Exception {
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        for (String name : names) {
            File file = new File(folder("DCIM/Run"), name);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            ImageEntity image = at(file.getPath());
            image.setTargetPath(new File(folder("DCIM/Moved"), name).getPath());
            items.add(new RenameOperation<>(image));
        }
        return new OperationRunner(context, items).setObserver(told).setCallback(told);
    }

    /** The access screen a runner started, answered with the all-files access state set to allowed. */
    private static void answerAccess(Context context, boolean allowed) {
        MediaHost.await(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent ask = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(ActivityScopeAccredit.class.getName(), ask.getComponent().getClassName());
        Activity accredit = Robolectric.buildActivity(ActivityScopeAccredit.class, ask).setup().get();
        Intent settings = shadowOf(accredit).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        allFilesAccess(context, allowed);
        shadowOf(accredit).receiveResult(settings, allowed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    private static void allFilesAccess(Context context, boolean allowed) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                context.getApplicationInfo().uid, context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void runnerRoutes() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        File moved = folder("DCIM/Moved");
        // With all-files access each item is moved directly, the observer told before and after each.
        Told direct = new Told();
        EventDispatcher.getInstance().submit(renames(context, direct, "a.jpg", "b.jpg"));
        MediaHost.await(() -> direct.result == 2);
        assertEquals(Arrays.asList("prepare a.jpg", "done a.jpg true", "prepare b.jpg", "done b.jpg true"), direct.calls);
        assertTrue(new File(moved, "a.jpg").exists() && new File(moved, "b.jpg").exists());

        // Without it (Android 11+), a file the media store does not know is still renamed in place...
        allFilesAccess(context, false);
        Told plain = new Told();
        EventDispatcher.getInstance().submit(renames(context, plain, "c.jpg"));
        MediaHost.await(() -> plain.result == 1);
        assertTrue(new File(moved, "c.jpg").exists());

        // ...but a forced-scoped run (trash, share-to-hide) asks for all-files access first: refused, every
        // item is reported failed and nothing moves; granted, the items go through.
        Told refused = new Told();
        EventDispatcher.getInstance().submit(renames(context, refused, "d.jpg", "e.jpg").setForceScoped(true));
        answerAccess(context, false);
        MediaHost.await(() -> refused.result == 0);
        assertEquals(Arrays.asList("prepare d.jpg", "prepare e.jpg", "done d.jpg false", "done e.jpg false"), refused.calls);
        assertFalse(new File(moved, "d.jpg").exists());
        Told granted = new Told();
        EventDispatcher.getInstance().submit(renames(context, granted, "f.jpg").setForceScoped(true));
        answerAccess(context, true);
        MediaHost.await(() -> granted.result == 1);
        assertTrue(new File(moved, "f.jpg").exists());
    }

    @Test
    public void cancelledRunStopsAndReports() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        Told told = new Told();
        OperationRunner runner = renames(context, told, "a.jpg", "b.jpg", "c.jpg");
        // As the share-to-hide screen does it: its cancel button pauses the run, the warning's confirm cancels.
        runner.pause();
        EventDispatcher.getInstance().submit(runner);
        MediaHost.await(() -> !runner.isFinished() && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("file-operations") && t.getState() == Thread.State.WAITING));
        runner.cancel();
        MediaHost.await(() -> told.result == 0);
        assertEquals(Arrays.asList("prepare a.jpg", "done a.jpg false"), told.calls);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            assertTrue(new File(folder("DCIM/Run"), name).exists());
        }
        assertTrue(runner.isFinished());
    }

    @Test
    public void moveKeepsAFileOfTheSameNameInTheTarget() throws Exception {
        Context context = VaultPageJobsTest.start("me@example.com");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256000, 256000, 256000);
        String photo = MediaHost.addMedia(context, "DCIM/Camera/p.jpg", 1, 1L);
        File there = new File(MediaHost.addMedia(context, "Pictures/Album/p.jpg", 1, 1L));
        Files.write(there.toPath(), new byte[]{9});
        ImageEntity image = at(photo);
        GroupEntity album = new GroupEntity(0, "Album");
        album.setAlbumPath(there.getParent());
        boolean[] result = new boolean[2];
        ImageActions.moveImagesToAlbum(context, Collections.singletonList(image), album, ok -> { result[0] = true; result[1] = ok; });
        MediaHost.await(() -> result[0]);
        assertTrue(result[1]);
        assertEquals(new File(there.getParent(), "p (1).jpg").getPath(), image.getPath());
        assertTrue(new File(image.getPath()).exists());
        assertFalse(new File(photo).exists());
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(there.toPath()));
    }
}
