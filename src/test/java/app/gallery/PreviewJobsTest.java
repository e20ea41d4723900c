package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;

/** Issue 10 jobs 1 and 3: the photo preview (overlay and screen) and the album screen's actions. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PreviewJobsTest.WallpaperShadow.class)
public class PreviewJobsTest {

    /**
     * The wallpaper service: Robolectric's own ShadowWallpaperManager names a class that SDK 35
     * lacks (android.app.wallpaper.WallpaperDescription), so WallpaperManager cannot load; this one
     * records what was set.
     */
    @org.robolectric.annotation.Implements(android.app.WallpaperManager.class)
    public static class WallpaperShadow {
        static int which;
        static int bytes;

        @org.robolectric.annotation.Implementation
        protected static android.app.WallpaperManager getInstance(Context context) {
            return org.robolectric.shadow.api.Shadow.newInstanceOf(android.app.WallpaperManager.class);
        }

        @org.robolectric.annotation.Implementation
        protected int setStream(java.io.InputStream in, android.graphics.Rect hint, boolean backup, int which) throws java.io.IOException {
            WallpaperShadow.which = which;
            bytes = in.readAllBytes().length;
            return 1;
        }
    }

    private static Context start() {
        Context context = Host.prepare();
        MediaHost.install();
        // Copies and moves check free space (Robolectric's StatFs reports none).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100 * 256, 100 * 256, 100 * 256);
        return context;
    }

    /** The album "DCIM/Camera" (a.jpg newest, b.jpg) with its preview overlay open on a.jpg. */
    private static AlbumImageActivity previewInAlbum(Context context) throws Exception {
        MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        MediaHost.addMedia(context, "DCIM/Camera/b.jpg", 1, 1600000000000L);
        MediaHost.addMedia(context, "Pictures/p.jpg", 1, 1500000000000L);
        MediaHost.addMedia(context, "Download/d.jpg", 1, 1400000000000L);
        AlbumImageActivity album = GalleryJobsTest.openAlbum(context, "DCIM/Camera");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        MediaHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        VaultJobsTest.clickItem(grid, 0);
        assertEquals(View.VISIBLE, album.previewLayout.getVisibility());
        return album;
    }

    private static String shownName(AlbumImageActivity album) {
        return ((TextView) album.previewLayout.findViewById(R.id.previewName)).getText().toString();
    }

    /** Opens the popup menu with a tap on anchor and taps its item titled title. */
    private static void menu(View anchor, String title) {
        GalleryJobsTest.tap(anchor);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.menuRecyclerView);
        VaultJobsTest.clickItem(list, -1);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            String text = ((TextView) item.findViewById(R.id.menuItemTitle)).getText().toString();
            if (text.equals(title)) {
                GalleryJobsTest.tap(item);
                return;
            }
            seen.append(text).append(';');
        }
        fail(title + " not in " + seen);
    }

    /** Job 1: the overlay pages, rotates, shows details, renames. */
    @Test
    public void previewPagesRotatesShowsDetailsAndRenames() throws Exception {
        Context context = start();
        AlbumImageActivity album = previewInAlbum(context);
        assertEquals("a.jpg", shownName(album));
        ViewPager2 pager = album.previewLayout.findViewById(R.id.previewPager);
        pager.setCurrentItem(1, false);
        MediaHost.await(() -> "b.jpg".equals(shownName(album)));
        String b = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.jpg").getPath();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(b));
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(b);
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_MAKE, "Pixelmaker");
        exif.saveAttributes();

        GalleryJobsTest.tap(album.previewLayout.findViewById(R.id.previewRotate));
        MediaHost.await(() -> store.BucketConstants.getInstance().findImage(b).getOrientation() == 90);

        GalleryJobsTest.tap(album.previewLayout.findViewById(R.id.previewDetail));
        Intent detail = shadowOf(album).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(com.prisario.gallery.activity.DetailPreviewActivity.class, detail).setup().get();
        assertEquals("b.jpg", ((TextView) details.findViewById(R.id.detail_file_name)).getText().toString());
        assertEquals(b, ((TextView) details.findViewById(R.id.file_path)).getText().toString());
        assertEquals(app.gallery.action.DateFormatter.format(1600000000000L, "yyyy-MM-dd HH:mm"),
                ((TextView) details.findViewById(R.id.detail_take_time)).getText().toString());
        assertEquals("8 B", ((TextView) details.findViewById(R.id.detail_size)).getText().toString());
        // A quarter turn swapped the sides.
        assertEquals(context.getString(R.string.imageResolution, "0.3", 480, 640),
                ((TextView) details.findViewById(R.id.detail_resolution)).getText().toString());
        assertEquals("Pixelmaker", ((TextView) details.findViewById(R.id.detail_make)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.detail_model_label).getVisibility());

        menu(album.previewLayout.findViewById(R.id.previewMore), context.getString(R.string.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("c");
        dialog.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        MediaHost.await(() -> "c.jpg".equals(shownName(album)));
        assertTrue(new File(new File(b).getParent(), "c.jpg").exists());
        assertFalse(new File(b).exists());
    }

    /** Job 1: the overlay's menu and buttons: set as wallpaper, open with, copy, move, slideshow, delete. */
    @Test
    public void previewMenuWallpaperOpenWithCopyMoveSlideshowDelete() throws Exception {
        Context context = start();
        AlbumImageActivity album = previewInAlbum(context);
        View more = album.previewLayout.findViewById(R.id.previewMore);
        String a = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath();

        menu(more, context.getString(R.string.setAs));
        TextView home = ShadowDialog.getLatestDialog().findViewById(R.id.optionThree);
        assertEquals(context.getString(R.string.t10c_wallpaper_home), home.getText().toString());
        GalleryJobsTest.tap(home);
        MediaHost.await(() -> context.getString(R.string.d_wallpaper_set).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.app.WallpaperManager.FLAG_SYSTEM, WallpaperShadow.which);
        assertEquals(8, WallpaperShadow.bytes);

        menu(more, context.getString(R.string.openWith));
        Intent chooser = shadowOf(album).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());

        menu(more, context.getString(R.string.copyToAlbum));
        chooseAlbum("Pictures");
        File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/a.jpg");
        MediaHost.await(() -> copy.exists());
        assertTrue(new File(a).exists());
        assertEquals(2, album.previewLayout.getImageList().size());

        GalleryJobsTest.tap(album.previewLayout.findViewById(R.id.previewMove));
        chooseAlbum("Download");
        MediaHost.await(() -> album.previewLayout.getImageList().size() == 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/a.jpg").exists());
        assertEquals("b.jpg", shownName(album));

        menu(more, context.getString(R.string.slideshow));
        assertEquals(View.GONE, album.previewLayout.findViewById(R.id.previewTopBar).getVisibility());
        assertTrue(album.previewLayout.handleBack());
        assertEquals(View.VISIBLE, album.previewLayout.getVisibility());

        GalleryJobsTest.tap(album.previewLayout.findViewById(R.id.previewOptions));
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.imageCountRestrictedSingle, 1), ((TextView) delete.findViewById(R.id.dialogMessage)).getText().toString());
        GalleryJobsTest.tap(delete.findViewById(R.id.dialog_bottom_button_confirm));
        String b = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.jpg").getPath();
        MediaHost.await(() -> !new File(b).exists() && album.previewLayout.getVisibility() == View.GONE);
    }

    /** Taps the album named name in the album list dialog that move/copy opens. */
    private static void chooseAlbum(String name) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                VaultJobsTest.idle();
                return;
            }
        }
        fail(name + " not offered");
    }

    /** A folder album as the app's album list hands it over (the loaded GroupEntity, as "extra_data" JSON). */
    private static AlbumImageActivity openFolder(Context context, String name) {
        for (com.prisario.gallery.entity.GroupEntity group : store.BucketConstants.getInstance().queryGroups(0)) {
            if (name.equals(group.getBucketName())) {
                Intent intent = new Intent(context, AlbumImageActivity.class)
                        .putExtra("extra_data", new com.google.gson.Gson().toJson(group));
                return Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError(name);
    }

    private static RecyclerView grid(AlbumImageActivity album, int count) {
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        MediaHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        VaultJobsTest.clickItem(grid, -1);
        return grid;
    }

    /** Long-presses the grid item at position (select mode with that item selected). */
    private static void select(RecyclerView grid, int position) {
        VaultJobsTest.clickItem(grid, -1);
        grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        VaultJobsTest.idle();
    }

    /** Job 3: select in an album, then its menus: favourite, details, copy, move, trash, preview, rename the album. */
    @Test
    public void albumSelectionActionsAndRename() throws Exception {
        Context context = start();
        String x = MediaHost.addMedia(context, "Pictures/x.jpg", 1, 1700000000000L);
        String y = MediaHost.addMedia(context, "Pictures/y.jpg", 1, 1600000000000L);
        String w = MediaHost.addMedia(context, "Pictures/w.jpg", 1, 1550000000000L);
        MediaHost.addMedia(context, "DCIM/Camera/z.jpg", 1, 1650000000000L);
        AlbumImageActivity album = openFolder(context, "Pictures");
        View more = album.findViewById(R.id.selectMore);

        select(grid(album, 3), 0);
        menu(more, context.getString(R.string.selectAllLabel));
        MediaHost.await(() -> store.BucketConstants.getInstance().findImage(x).isFavorite());

        select(grid(album, 3), 0);
        menu(more, context.getString(R.string.detailLabel));
        Activity details = Robolectric.buildActivity(com.prisario.gallery.activity.DetailActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals("x.jpg", ((TextView) details.findViewById(R.id.detail_file_name)).getText().toString());

        menu(more, context.getString(R.string.copyLabel));
        chooseAlbum("Camera");
        MediaHost.await(() -> new File(new File(x).getParentFile().getParent(), "DCIM/Camera/x.jpg").exists());
        assertTrue(new File(x).exists());
        album.onBackPressed(); // leaves select mode

        select(grid(album, 3), 1);
        menu(more, context.getString(R.string.moveLabel));
        chooseAlbum("Camera");
        RecyclerView grid = grid(album, 2);
        assertFalse(new File(y).exists());

        select(grid, 1);
        menu(more, context.getString(R.string.deleteLabel));
        grid = grid(album, 1);
        assertFalse(new File(w).exists());
        assertEquals(context.getString(R.string.restore_remove_success), ShadowToast.getTextOfLatestToast());

        select(grid, 0);
        menu(album.findViewById(R.id.more), context.getString(R.string.previewLabel));
        assertEquals(View.VISIBLE, album.previewLayout.getVisibility());
        assertEquals(x, album.previewLayout.getImageList().get(0).getPath());
        assertTrue(album.previewLayout.handleBack());

        menu(album.findViewById(R.id.more), context.getString(R.string.renameLabel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("Holiday");
        dialog.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        assertEquals("Holiday", ((TextView) album.findViewById(R.id.title)).getText().toString());
        File renamed = new File(new File(x).getParentFile().getParentFile(), "Holiday/x.jpg");
        MediaHost.await(() -> renamed.exists());
        assertNotNull(store.BucketConstants.getInstance().findImage(renamed.getPath()));
    }

    /** Job 1, the preview screen: pages its list, favourites, renames, moves (the list drops the page), slideshow. */
    @Test
    public void previewScreenPagesFavouritesRenamesMovesAndSlides() throws Exception {
        Context context = start();
        MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        MediaHost.addMedia(context, "DCIM/Camera/b.jpg", 1, 1600000000000L);
        MediaHost.addMedia(context, "Pictures/p.jpg", 1, 1500000000000L);
        com.prisario.gallery.entity.GroupEntity camera = null;
        for (com.prisario.gallery.entity.GroupEntity g : store.BucketConstants.getInstance().queryGroups(0)) {
            if ("Camera".equals(g.getBucketName())) camera = g;
        }
        java.util.List<ImageEntity> images = store.BucketConstants.getInstance().getGroupImages(camera, 0);
        app.gallery.action.DataCache.put("preview_data", new java.util.ArrayList<>(images));
        Intent intent = new Intent(context, com.prisario.gallery.activity.PhotoPreviewActivity.class)
                .putExtra("group_entity", camera).putExtra("preview_position", images.get(1));
        Activity preview = Robolectric.buildActivity(com.prisario.gallery.activity.PhotoPreviewActivity.class, intent).setup().get();
        TextView name = preview.findViewById(R.id.text_name);
        assertEquals("b.jpg", name.getText().toString());
        ViewPager2 pager = preview.findViewById(R.id.view_pager);
        pager.setCurrentItem(0, false);
        MediaHost.await(() -> "a.jpg".equals(name.getText().toString()));

        GalleryJobsTest.tap(preview.findViewById(R.id.action_favorite));
        MediaHost.await(() -> store.BucketConstants.getInstance().findImage(images.get(0).getPath()).isFavorite());

        View options = preview.findViewById(R.id.action_options);
        menu(options, context.getString(R.string.content_rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("n");
        dialog.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        MediaHost.await(() -> new File(new File(images.get(1).getPath()).getParent(), "n.jpg").exists());

        menu(options, context.getString(R.string.move_to_album));
        chooseAlbum("Pictures");
        MediaHost.await(() -> pager.getAdapter().getItemCount() == 1);
        assertEquals("b.jpg", name.getText().toString());

        menu(options, context.getString(R.string.play_slide));
        assertEquals(View.GONE, preview.findViewById(R.id.layout_top).getVisibility());
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
    }

    /** The overlay's list follows the delete / insert / search events (the handlers the first commit left as `throw null`). */
    @Test
    public void previewListFollowsDeleteInsertAndSearchEvents() throws Exception {
        Context context = start();
        AlbumImageActivity album = previewInAlbum(context);
        java.util.List<ImageEntity> list = album.previewLayout.getImageList();
        ImageEntity a = list.get(0), b = list.get(1);
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

        bus.post(new event.DataDeleteEvent(java.util.Collections.singletonList(a.getPath())));
        assertEquals(java.util.Collections.singletonList(b), list);
        assertEquals("b.jpg", shownName(album));

        ImageEntity d = store.BucketConstants.getInstance().findImage(
                new File(Environment.getExternalStorageDirectory(), "Download/d.jpg").getPath());
        bus.post(new event.DataInsertEvent(java.util.Collections.singletonList(d)));
        assertEquals(java.util.Arrays.asList(d, b), list);

        bus.post(new event.SearchInsertEvent(b, null));
        VaultJobsTest.idle();
        assertEquals("b.jpg", shownName(album));
        assertEquals(1, ((ViewPager2) album.previewLayout.findViewById(R.id.previewPager)).getCurrentItem());

        bus.post(new event.DataDeleteEvent(java.util.Arrays.asList(b.getPath(), d.getPath())));
        assertEquals(View.GONE, album.previewLayout.getVisibility());
    }

    /** Rules: an album's own sort (name, ascending) orders its grid; the date view ("Show as list") groups by day, newest day first. */
    @Test
    public void albumSortAndDateGroups() throws Exception {
        Context context = start();
        String c = MediaHost.addMedia(context, "Pictures/c.jpg", 1, 1700000000000L);
        String a = MediaHost.addMedia(context, "Pictures/a.jpg", 1, 1650000000000L);
        String d = MediaHost.addMedia(context, "Pictures/d.jpg", 1, 1600000000000L);
        String b = MediaHost.addMedia(context, "Pictures/b.jpg", 1, 1600000060000L);

        com.prisario.gallery.entity.GroupEntity byName = null;
        for (com.prisario.gallery.entity.GroupEntity g : store.BucketConstants.getInstance().queryGroups(0)) byName = g;
        byName.setImageSortType(3);
        byName.setImageSortDesc(false);
        Intent intent = new Intent(context, AlbumImageActivity.class).putExtra("extra_data", new com.google.gson.Gson().toJson(byName));
        AlbumImageActivity sorted = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        adapter.ImageGridAdapter names = (adapter.ImageGridAdapter) grid(sorted, 4).getAdapter();
        String[] order = {a, b, c, d};
        for (int i = 0; i < order.length; i++) {
            assertEquals(i, names.indexOf(store.BucketConstants.getInstance().findImage(order[i])));
        }

        AlbumImageActivity album = openFolder(context, "Pictures");
        grid(album, 4);
        menu(album.findViewById(R.id.more), context.getString(R.string.booleanOptionLabel));
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.option_true_layout).performClick();
        choice.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        RecyclerView days = album.findViewById(R.id.recyclerView);
        MediaHost.await(() -> days.getAdapter() instanceof adapter.DateGridAdapter && days.getAdapter().getItemCount() == 7);
        adapter.DateGridAdapter rows = (adapter.DateGridAdapter) days.getAdapter();
        assertTrue(rows.isHeader(0) && rows.isHeader(2) && rows.isHeader(4));
        java.text.DateFormat day = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
        assertEquals(day.format(new java.util.Date(1700000000000L)), rows.getHeaderTitle(1));
        assertEquals(day.format(new java.util.Date(1650000000000L)), rows.getHeaderTitle(3));
        assertEquals(day.format(new java.util.Date(1600000000000L)), rows.getHeaderTitle(5));
        assertEquals(5, rows.indexOf(store.BucketConstants.getInstance().findImage(b)));
        assertEquals(6, rows.indexOf(store.BucketConstants.getInstance().findImage(d)));
    }
}
