package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;

@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, then the vault button: the started VaultActivity, built. */
    static Activity openVault() {
        Context context = Host.prepare();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(com.prisario.lock.activity.MainActivity.class, launch).setup().get();
        idle();
        home.findViewById(R.id.vault_layout).performClick();
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.prisario.lock.activity.VaultActivity.class.getName(), next.getComponent().getClassName());
        Activity vault = Robolectric.buildActivity(com.prisario.lock.activity.VaultActivity.class, next).setup().get();
        idle();
        return vault;
    }

    static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        if (position >= 0) list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Hides files through the vault store (as the hide job does) into album; returns the hidden items. */
    static java.util.List<com.prisario.gallery.entity.ImageEntity> hidden(Context context, String album, String... relative) throws Exception {
        java.util.List<com.prisario.gallery.entity.ImageEntity> list = new java.util.ArrayList<>();
        for (String r : relative) {
            com.prisario.gallery.entity.ImageEntity image = new com.prisario.gallery.entity.ImageEntity();
            image.setPath(MediaHost.addMedia(context, r, r.endsWith(".mp4") ? 3 : 1, 1700000000000L));
            image.setMediaType(r.endsWith(".mp4") ? 3 : 1);
            list.add(image);
        }
        assertTrue(config.ConfigManager.getInstance().hideImages(list, album));
        return list;
    }

    @Test
    public void vaultPageListsPrivateAlbumsAndOpensTrash() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        hidden(context, "Trip", "DCIM/Camera/g.jpg", "DCIM/Camera/h.jpg");
        Activity vault = openVault();
        androidx.recyclerview.widget.RecyclerView albums = vault.findViewById(R.id.recyclerview);
        MediaHost.await(() -> albums.getAdapter().getItemCount() == 1);
        clickItem(albums, -1);
        View item = albums.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Trip", ((TextView) item.findViewById(R.id.d_name)).getText().toString());
        assertEquals("2", ((TextView) item.findViewById(R.id.d_count)).getText().toString());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.uninstall_describe_layout).getVisibility());
        // No recovery e-mail yet: the tip asks for one.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.set_security_tip_layout).getVisibility());
        vault.findViewById(R.id.trash).performClick();
        assertEquals(com.prisario.gallery.activity.TrashActivityEx.class.getName(),
                shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the vault's only album, selects its count items (under one day's header) and taps Unhide. */
    static void unhideAll(int count) {
        Activity vault = openVault();
        androidx.recyclerview.widget.RecyclerView albums = vault.findViewById(R.id.recyclerview);
        MediaHost.await(() -> albums.getAdapter().getItemCount() == 1);
        clickItem(albums, 0);
        Intent next = shadowOf(vault).getNextStartedActivity();
        Activity album = Robolectric.buildActivity(com.prisario.gallery.activity.AlbumPrivacyActivity.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.recyclerView);
        MediaHost.await(() -> grid.getAdapter().getItemCount() == count + 1);
        clickItem(grid, -1);
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        for (int i = 2; i <= count; i++) grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
        assertEquals(count + " selected", ((TextView) album.findViewById(R.id.select_select_count)).getText().toString());
        assertEquals(View.VISIBLE, album.findViewById(R.id.selection_actions).getVisibility());
        album.findViewById(R.id.alums_copy_to).performClick();
    }

    @Test
    public void albumUnhidePutsTheFileBack() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        app.gallery.action.AccountManager.getInstance().setAccountName("me@example.com");
        String original = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/c.jpg").getPath();
        hidden(context, "Trip", "DCIM/Camera/c.jpg");
        unhideAll(1);
        // Back at its path, out of the vault store, and into the media store (the app asks the scanner for it).
        MediaHost.await(() -> new java.io.File(original).exists() && config.ConfigManager.getInstance().getAllImages(true).isEmpty()
                && org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(original));
    }

    @Test
    public void trashListsTrashedItemsWithKeepDays() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        app.gallery.action.AccountManager.getInstance().setAccountName("me@example.com");
        java.util.List<com.prisario.gallery.entity.ImageEntity> items = hidden(context, "", "DCIM/Camera/d.jpg", "DCIM/Camera/e.jpg");
        config.ConfigManager.getInstance().setPrivate(items, true);
        Activity vault = openVault();
        vault.findViewById(R.id.trash).performClick();
        Intent next = shadowOf(vault).getNextStartedActivity();
        Activity trash = Robolectric.buildActivity(com.prisario.gallery.activity.TrashActivityEx.class, next).setup().get();
        idle();
        androidx.recyclerview.widget.RecyclerView list = trash.findViewById(R.id.recyclerView);
        MediaHost.await(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Items are kept for 30 days", ((TextView) trash.findViewById(R.id.displayMode)).getText().toString());
    }

    /** Two photos shared from another app are hidden, recorded at their vault files, and unhide puts them back. */
    @Test
    public void shareToHideThenUnhide() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        app.gallery.action.AccountManager.getInstance().setAccountName("me@example.com");
        String one = MediaHost.addMedia(context, "Download/f.jpg", 1, 1700000000000L);
        String two = MediaHost.addMedia(context, "Download/g.jpg", 1, 1700000000000L);
        android.content.ClipData clip = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(new java.io.File(one)));
        clip.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(new java.io.File(two))));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg");
        send.setClipData(clip);
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(com.prisario.lock.activity.MediaReceiverActivity.class, send).setup();
        MediaHost.await(() -> config.ConfigManager.getInstance().getAllImages(true).size() == 2);
        assertEquals(0, MediaHost.count(context, one) + MediaHost.count(context, two));
        for (com.prisario.gallery.entity.ImageEntity image : config.ConfigManager.getInstance().getAllImages(true)) {
            assertTrue(image.getPath(), new java.io.File(image.getPath()).exists());
            assertTrue(image.getOriginalPath().equals(one) || image.getOriginalPath().equals(two));
        }
        unhideAll(2);
        MediaHost.await(() -> new java.io.File(one).exists() && new java.io.File(two).exists()
                && config.ConfigManager.getInstance().getAllImages(false).isEmpty());
    }

    @Test
    public void hideMovesPickedFilesIntoTheVault() throws Exception {
        Context context = Host.prepare();
        MediaHost.install();
        String photo = MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        String video = MediaHost.addMedia(context, "DCIM/Camera/b.mp4", 3, 1600000000000L);
        app.gallery.action.AccountManager.getInstance().setAccountName("me@example.com");
        Activity vault = openVault();
        vault.findViewById(R.id.import_privacy_button).performClick();
        idle();
        Intent next = shadowOf(vault).getNextStartedActivity();
        assertEquals(com.prisario.gallery.activity.AddPrivacyActivity.class.getName(), next.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(com.prisario.gallery.activity.AddPrivacyActivity.class, next).setup().get();
        androidx.viewpager.widget.ViewPager pager = add.findViewById(R.id.viewPager);
        androidx.recyclerview.widget.RecyclerView photos = (androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0);
        MediaHost.await(() -> photos.getAdapter().getItemCount() == 4);
        clickItem(photos, 1);
        clickItem(photos, 3);
        assertEquals("2 selected", ((TextView) add.findViewById(R.id.title)).getText().toString());
        add.findViewById(R.id.done).performClick();
        MediaHost.await(() -> MediaHost.count(context, photo) + MediaHost.count(context, video) == 0
                && config.ConfigManager.getInstance().getAllImages(true).size() == 2);
        java.util.List<com.prisario.gallery.entity.ImageEntity> hidden = config.ConfigManager.getInstance().getAllImages(true);
        assertEquals(2, hidden.size());
        for (com.prisario.gallery.entity.ImageEntity image : hidden) {
            assertTrue(image.getPath(), new java.io.File(image.getPath()).exists());
            assertTrue(image.getPath().startsWith(helper.MediaUtils.getPrimaryHiddenDir(context)));
            assertTrue(image.getOriginalPath().equals(photo) || image.getOriginalPath().equals(video));
        }
        assertEquals(0, MediaHost.count(context, photo) + MediaHost.count(context, video));
        MediaHost.await(() -> vault.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
    }
}
