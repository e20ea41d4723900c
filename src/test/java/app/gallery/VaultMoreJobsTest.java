package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import config.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class VaultMoreJobsTest {

    private static Context start() {
        Context context = Host.prepare();
        MediaHost.install();
        app.gallery.action.AccountManager.getInstance().setAccountName("me@example.com");
        return context;
    }

    /** Free space on the external storage, in MB (Robolectric's StatFs reports none by default). */
    private static void freeSpace(long mb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (mb * 256), (int) (mb * 256), (int) (mb * 256));
    }

    /** The dialog a tap opened: BaseBottomDialog is an AppCompatDialog, so ShadowDialog sees it. */
    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void confirm(Dialog dialog, String label) {
        TextView ok = dialog.findViewById(R.id.dialog_bottom_button_confirm);
        assertEquals(label, ok.getText().toString());
        ok.performClick();
        VaultJobsTest.idle();
    }

    private static Activity openTrash() {
        Activity vault = VaultJobsTest.openVault();
        vault.findViewById(R.id.trash).performClick();
        Intent next = shadowOf(vault).getNextStartedActivity();
        return Robolectric.buildActivity(com.prisario.gallery.activity.TrashActivityEx.class, next).setup().get();
    }

    private static void selectFirst(Activity trash, RecyclerView list) {
        VaultJobsTest.clickItem(list, -1);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        VaultJobsTest.idle();
        assertEquals(View.VISIBLE, trash.findViewById(R.id.bottomPanel).getVisibility());
    }

    @Test
    public void trashRestoreAndDelete() throws Exception {
        Context context = start();
        freeSpace(500);
        List<ImageEntity> items = VaultJobsTest.hidden(context, "", "DCIM/Camera/r.jpg", "DCIM/Camera/s.jpg");
        ConfigManager.getInstance().setPrivate(items, true);
        Activity trash = openTrash();
        RecyclerView list = trash.findViewById(R.id.recyclerView);
        MediaHost.await(() -> list.getAdapter().getItemCount() == 2);

        // Restore: the item leaves the trash and is back in the vault, file untouched.
        selectFirst(trash, list);
        TextView restore = trash.findViewById(R.id.bottomRestore);
        assertEquals("Restore", restore.getText().toString());
        restore.performClick();
        confirm(latestDialog(), "OK");
        MediaHost.await(() -> ConfigManager.getInstance().getTrashImages().size() == 1 && list.getAdapter().getItemCount() == 1);
        List<ImageEntity> back = ConfigManager.getInstance().getAllImages(true);
        assertEquals(1, back.size());
        assertTrue(new File(back.get(0).getPath()).exists());

        // Delete: file and record gone for good.
        String left = ConfigManager.getInstance().getTrashImages().get(0).getPath();
        selectFirst(trash, list);
        TextView delete = trash.findViewById(R.id.bottomDelete);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        Dialog sure = latestDialog();
        assertTrue(((TextView) sure.findViewById(R.id.dialogMessage)).getText().toString().startsWith("Delete this item?"));
        confirm(sure, "Delete");
        MediaHost.await(() -> !new File(left).exists() && ConfigManager.getInstance().getTrashImages().isEmpty());
        assertEquals(1, ConfigManager.getInstance().getAllImages(false).size());
        MediaHost.await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** The trash preview opened on the first item: after its Restore the name shown is the next file's */
    @Test
    public void trashPreviewShowsTheNextNameAfterRestoringTheFirst() throws Exception {
        Context context = start();
        freeSpace(500);
        ConfigManager.getInstance().setPrivate(VaultJobsTest.hidden(context, "", "DCIM/Camera/r.jpg", "DCIM/Camera/s.jpg"), true);
        Activity trash = openTrash();
        RecyclerView list = trash.findViewById(R.id.recyclerView);
        MediaHost.await(() -> list.getAdapter().getItemCount() == 2);
        VaultJobsTest.clickItem(list, 0);
        Activity preview = Robolectric.buildActivity(com.prisario.gallery.activity.PhotoPreviewTrashActivity.class,
                shadowOf(trash).getNextStartedActivity()).setup().get();
        TextView name = preview.findViewById(R.id.nameText);
        String first = name.getText().toString();
        VaultPageJobsTest.tap(preview.findViewById(R.id.menu));
        RecyclerView menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menuRecyclerView);
        VaultJobsTest.clickItem(menu, -1);
        assertEquals("Restore", ((TextView) menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menuItemTitle)).getText().toString());
        VaultJobsTest.clickItem(menu, 0);
        confirm(latestDialog(), "OK");
        MediaHost.await(() -> ConfigManager.getInstance().getTrashImages().size() == 1);
        String next = new File(ConfigManager.getInstance().getTrashImages().get(0).getPath()).getName();
        assertNotEquals(first, next);
        MediaHost.await(() -> next.equals(name.getText().toString()));
    }

    /** Lock-side singletons keep the first test's Application; start them afresh. */
    private static Context freshLock() throws Exception {
        Context context = start();
        for (Class<?> c : new Class<?>[]{database.AppDatabase.class, app.util.AppLockPreferences.class, app.core.RecordCache.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        return context;
    }

    private static String intruderPhoto(String name) throws Exception {
        File file = new File(app.util.AnonymousPhotoStore.directory, name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[]{9, 8, 7});
        app.model.AnonymousAccessEntity entity = new app.model.AnonymousAccessEntity();
        entity.setImagePath(file.getPath());
        entity.setPackageName("com.example.mail");
        database.AppDatabase.getInstance().insert(entity);
        return file.getPath();
    }

    @Test
    public void intruderPhotosListedPagedSavedDeleted() throws Exception {
        Context context = freshLock();
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        String first = intruderPhoto("IMG_2024-01-01_10-00-00.jpg");
        // A failed unlock's capture, as the camera hands it over: recorded and announced.
        app.util.AnonymousPhotoStore.savePhoto(new byte[]{1, 2, 3}, "com.example.mail");
        MediaHost.await(() -> app.util.AppLockPreferences.getInstance().getAnonymousAccessNewCount() == 1);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        androidx.appcompat.app.AppCompatActivity home = (androidx.appcompat.app.AppCompatActivity)
                Robolectric.buildActivity(com.prisario.lock.activity.MainActivity.class, launch).setup().get();
        MediaHost.await(() -> app.dialog2.AnonymousAccessDialog.findDialog(home) != null);
        androidx.fragment.app.DialogFragment announce = (androidx.fragment.app.DialogFragment) app.dialog2.AnonymousAccessDialog.findDialog(home);
        assertEquals("1", ((TextView) announce.getDialog().findViewById(R.id.count)).getText().toString());
        announce.getDialog().findViewById(R.id.dialog_bottom_button_confirm).performClick();
        VaultJobsTest.idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(com.prisario.lock.activity.AnonymousAccessActivity.class.getName(), next.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(com.prisario.lock.activity.AnonymousAccessActivity.class, next).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        MediaHost.await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(0, app.util.AppLockPreferences.getInstance().getAnonymousAccessNewCount());
        VaultJobsTest.clickItem(grid, 1);
        Intent look = shadowOf(list).getNextStartedActivity();
        assertEquals(com.prisario.lock.activity.ImageLookActivity.class.getName(), look.getComponent().getClassName());

        Activity viewer = Robolectric.buildActivity(com.prisario.lock.activity.ImageLookActivity.class, look).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.recycler_view);
        VaultJobsTest.clickItem(pages, -1);
        assertEquals(2, pages.getAdapter().getItemCount());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AppLocker");
        shadowOf(viewer).clickMenuItem(R.id.download);
        MediaHost.await(() -> saved.list() != null && saved.list().length == 1);

        String shown = app.core.RecordCache.getInstance().getRecord(
                ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition()).getImagePath();
        shadowOf(viewer).clickMenuItem(R.id.delete);
        VaultJobsTest.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        MediaHost.await(() -> !new File(shown).exists() && app.core.RecordCache.getInstance().getRecords().size() == 1
                && database.AppDatabase.getInstance().getRecords().size() == 1);
        assertTrue(new File(first).exists() || !shown.equals(first));
    }

    /** A vault file whose record is gone is found by the retrieve scan and imported; a trashed one is not offered. */
    @Test
    public void retrieveImportsVaultFilesWhoseRecordIsGone() throws Exception {
        Context context = start();
        ImageEntity lost = VaultJobsTest.hidden(context, "", "DCIM/Camera/r.jpg").get(0);
        ConfigManager.getInstance().setPrivate(VaultJobsTest.hidden(context, "", "DCIM/Camera/s.jpg"), true);
        ConfigManager.getInstance().removeByPath(lost.getPath());
        Activity vault = VaultJobsTest.openVault();
        MediaHost.await(() -> vault.findViewById(R.id.retrieve_tip_layout).getVisibility() == View.VISIBLE);
        VaultPageJobsTest.tap(vault.findViewById(R.id.retrieve_button));
        // (Vault files earlier tests left in the shared storage are offered too.)
        List<ImageEntity> hidden = ConfigManager.getInstance().getAllImages(true);
        assertTrue(hidden.contains(lost));
        ImageEntity found = hidden.get(hidden.indexOf(lost));
        assertTrue(found.getOriginalPath(), found.getOriginalPath().matches(".*/Pictures/hide/IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, ConfigManager.getInstance().getTrashImages().size());
    }

    @Test
    public void rulesOfHideRestoreAndTrash() throws Exception {
        Context context = start();
        // Hide paths: named as the retrieve scan reads them, a new name on each call (a batch asks for all first).
        String dir = helper.MediaUtils.getPrimaryHiddenDir(context);
        assertTrue(helper.MediaUtils.getExportPath(context, "/x/v.mp4", 3).matches(dir + "/ijoy_hf_v_mp4_\\d+"));
        assertNotEquals(helper.MediaUtils.getExportPath(context, "/x/p.jpg", 1), helper.MediaUtils.getExportPath(context, "/y/p.jpg", 1));
        // Restore path: the original path, or "name (n).ext" beside it when a new file took the name.
        List<ImageEntity> items = VaultJobsTest.hidden(context, "", "DCIM/Camera/k.jpg");
        String original = items.get(0).getOriginalPath();
        assertEquals(original, helper.MediaUtils.getRestorePath(items.get(0).getPath(), original));
        MediaHost.addMedia(context, "DCIM/Camera/k.jpg", 1, 1L);
        assertEquals(new File(new File(original).getParent(), "k (1).jpg").getPath(),
                helper.MediaUtils.getRestorePath(items.get(0).getPath(), original));

        // Keep-days: written by the trash's setting, read back by a new start; expired items purged.
        app.gallery.action.AccountManager.getInstance().setDisplayMode(7);
        MediaHost.install();
        ConfigManager.getInstance().setPrivate(items, true);
        assertTrue(ConfigManager.getInstance().getExpiredImages().isEmpty());
        assertEquals(7, app.gallery.action.AppSettings.expireDays);
        items.get(0).setRecycleTime(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        ConfigManager.getInstance().update(items.get(0));
        assertEquals(1, ConfigManager.getInstance().getExpiredImages().size());
        Activity trash = openTrash();
        MediaHost.await(() -> ConfigManager.getInstance().getTrashImages().isEmpty() && !new File(items.get(0).getPath()).exists());
        // The keep-days picker opens on the stored value (a custom 7).
        ((com.prisario.gallery.activity.TrashActivityEx) trash).onItemClick(app.menu.MenuItem2.ofIcon(app.ids.StringIds.settings), null);
        VaultJobsTest.idle();
        assertEquals("7", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.timer_custom_input)).getText().toString());

        // Free-space refusal: restoring with too little room opens nothing and says so.
        freeSpace(10);
        List<ImageEntity> more = VaultJobsTest.hidden(context, "", "DCIM/Camera/m.jpg");
        ConfigManager.getInstance().setPrivate(more, true);
        ShadowDialog.reset();
        app.gallery.action.ImageActions.showStorageDialog((com.prisario.gallery.base.BaseActivity) trash, more, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, ConfigManager.getInstance().getTrashImages().size());
    }
}
