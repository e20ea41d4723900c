package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    /** Job 2: another app's VIEW of a media-store image: its name and date, paging through its folder. */
    @Test
    public void viewIntentShowsThePhotoAndPagesItsFolder() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        MediaHost.addMedia(context, "DCIM/Camera/b.jpg", 1, 1600000000000L);
        MediaHost.addMedia(context, "Download/c.jpg", 1, 1500000000000L);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        assertEquals(com.prisario.gallery.activity.PhotoPreviewIntentActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity preview = Robolectric.buildActivity(com.prisario.gallery.activity.PhotoPreviewIntentActivity.class, view).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = preview.findViewById(R.id.viewPager);
        MediaHost.await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getItemCount());
        TextView name = preview.findViewById(R.id.nameText);
        assertEquals("b.jpg", name.getText().toString());
        assertEquals(app.gallery.action.DateFormatter.format(1600000000000L),
                ((TextView) preview.findViewById(R.id.timeText)).getText().toString());
        pager.setCurrentItem(1 - pager.getCurrentItem(), false);
        MediaHost.await(() -> "a.jpg".equals(name.getText().toString()));
    }

    /** A tap a second after the last one (ClickGuard drops taps closer than its interval; its static time outlives a test's clock). */
    static void tap(android.view.View view) {
        org.robolectric.util.ReflectionHelpers.setStaticField(app.gallery.action.ClickGuard.class, "lastClickTime", 0L);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The album of a folder, as a shortcut opens it (its "extra_data" JSON), with its grid laid out. */
    static com.prisario.gallery.activity.AlbumImageActivity openAlbum(Context context, String folder) {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), folder);
        com.prisario.gallery.entity.GroupEntity group = new com.prisario.gallery.entity.GroupEntity();
        group.setBucketId(dir.getPath().toLowerCase().hashCode());
        group.setBucketName(dir.getName());
        Intent intent = new Intent(context, com.prisario.gallery.activity.AlbumImageActivity.class)
                .putExtra("extra_data", new com.google.gson.Gson().toJson(group));
        return Robolectric.buildActivity(com.prisario.gallery.activity.AlbumImageActivity.class, intent).setup().get();
    }

    /** Job 1: a tap in an album's grid opens the preview overlay; its favourite button stores the mark. */
    @Test
    public void albumPreviewFavouritesThePhoto() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String a = MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        MediaHost.addMedia(context, "DCIM/Camera/b.jpg", 1, 1600000000000L);
        com.prisario.gallery.activity.AlbumImageActivity album = openAlbum(context, "DCIM/Camera");
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.recyclerView);
        MediaHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        VaultJobsTest.clickItem(grid, 0);
        assertEquals(android.view.View.VISIBLE, album.previewLayout.getVisibility());
        assertEquals(a, album.previewLayout.getImageList().get(album.previewLayout.getCurrentPosition()).getPath());
        tap(album.previewLayout.findViewById(R.id.previewFavorite));
        MediaHost.await(() -> store.BucketConstants.getInstance().findImage(a).isFavorite());
        MediaHost.await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.favorite_add_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: select in an album's grid (long press, then select-all), then share: a chooser with the chosen items' URIs. */
    @Test
    public void albumSelectAndShare() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        MediaHost.addMedia(context, "Pictures/x.jpg", 1, 1700000000000L);
        MediaHost.addMedia(context, "Pictures/y.jpg", 1, 1600000000000L);
        MediaHost.addMedia(context, "DCIM/Camera/z.jpg", 1, 1650000000000L);
        com.prisario.gallery.activity.AlbumImageActivity album = openAlbum(context, "Pictures");
        assertEquals("Pictures", ((TextView) album.findViewById(R.id.title)).getText().toString());
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.recyclerView);
        MediaHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        VaultJobsTest.clickItem(grid, -1);
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.selectedCountFormat, 1), ((TextView) album.findViewById(R.id.selectCount)).getText().toString());
        assertFalse(album.findViewById(R.id.selectAll).isSelected());
        tap(album.findViewById(R.id.selectAll)); // select-all: both, checked
        assertEquals(context.getString(R.string.selectedCountFormat, 2), ((TextView) album.findViewById(R.id.selectCount)).getText().toString());
        assertTrue(album.findViewById(R.id.selectAll).isSelected());
        tap(album.findViewById(R.id.selectShare));
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
