package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import config.ConfigManager;

/** Vault page jobs: new folder, rename, trash from the page, the page's menu; hide before the vault is set up. */
@RunWith(RobolectricTestRunner.class)
public class VaultPageJobsTest {

    static Context start(String account) {
        Context context = Host.prepare();
        MediaHost.install();
        app.gallery.action.AccountManager.getInstance().setAccountName(account);
        return context;
    }

    /** A page tap as a user makes it: a second after the previous one (ClickGuard). */
    static void tap(View view) {
        ReflectionHelpers.setStaticField(app.gallery.action.ClickGuard.class, "lastClickTime", 0L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        VaultJobsTest.idle();
    }

    /** Types text into the latest (text input) dialog and confirms it. */
    private static void enter(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText(text);
        dialog.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        VaultJobsTest.idle();
    }

    /** The vault page with one private album "Trip" of two items, shown. */
    private static RecyclerView tripPage(Activity vault) {
        RecyclerView albums = vault.findViewById(R.id.recyclerview);
        MediaHost.await(() -> albums.getAdapter().getItemCount() == 1);
        VaultJobsTest.clickItem(albums, -1);
        return albums;
    }

    private static String albumName(RecyclerView albums) {
        VaultJobsTest.clickItem(albums, -1);
        return ((TextView) albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.d_name)).getText().toString();
    }

    /** The titles of the popup menu the last tap opened. */
    private static List<String> menuTitles(RecyclerView menu) {
        VaultJobsTest.clickItem(menu, -1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.menuItemTitle)).getText().toString());
        }
        return titles;
    }

    private static RecyclerView latestMenu() {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.menuRecyclerView);
    }

    @Test
    public void newFolderAsksANameAndTheAlbumAppears() throws Exception {
        Context context = start("me@example.com");
        String photo = MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        Activity vault = VaultJobsTest.openVault();
        vault.findViewById(R.id.new_privacy_folder_top).performClick();
        VaultJobsTest.idle();
        enter("Beach");
        Intent next = shadowOf(vault).getNextStartedActivity();
        assertEquals("Beach", next.getStringExtra("key_album"));
        Activity add = Robolectric.buildActivity(com.prisario.gallery.activity.AddPrivacyActivity.class, next).setup().get();
        RecyclerView photos = (RecyclerView) ((androidx.viewpager.widget.ViewPager) add.findViewById(R.id.viewPager)).getChildAt(0);
        MediaHost.await(() -> photos.getAdapter().getItemCount() == 2);
        VaultJobsTest.clickItem(photos, 1);
        add.findViewById(R.id.done).performClick();
        RecyclerView albums = vault.findViewById(R.id.recyclerview);
        MediaHost.await(() -> albums.getAdapter().getItemCount() == 1);
        assertEquals("Beach", albumName(albums));
        assertEquals("Beach", ConfigManager.getInstance().getAllImages(true).get(0).getPrivateAlbum());
        assertFalse(new File(photo).exists());
    }

    @Test
    public void renameAnAlbum() throws Exception {
        Context context = start("me@example.com");
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/g.jpg", "DCIM/Camera/h.jpg");
        Activity vault = VaultJobsTest.openVault();
        RecyclerView albums = tripPage(vault);
        albums.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        VaultJobsTest.idle();
        tap(vault.findViewById(R.id.bottom_rename));
        enter("Holiday");
        MediaHost.await(() -> "Holiday".equals(ConfigManager.getInstance().getAllImages(true).get(0).getPrivateAlbum()));
        for (ImageEntity image : ConfigManager.getInstance().getAllImages(true)) {
            assertEquals("Holiday", image.getPrivateAlbum());
        }
        MediaHost.await(() -> "Holiday".equals(albumName(albums)));
    }

    /** A new name typed with stray spaces is stored trimmed */
    @Test
    public void renameAnAlbumStoresTheTrimmedName() throws Exception {
        Context context = start("me@example.com");
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/g.jpg");
        Activity vault = VaultJobsTest.openVault();
        RecyclerView albums = tripPage(vault);
        albums.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        VaultJobsTest.idle();
        tap(vault.findViewById(R.id.bottom_rename));
        enter("  Holiday ");
        MediaHost.await(() -> !"Trip".equals(ConfigManager.getInstance().getAllImages(true).get(0).getPrivateAlbum()));
        assertEquals("Holiday", ConfigManager.getInstance().getAllImages(true).get(0).getPrivateAlbum());
    }

    @Test
    public void trashFromThePage() throws Exception {
        Context context = start("me@example.com");
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/g.jpg", "DCIM/Camera/h.jpg");
        // With too little free space (Robolectric's StatFs reports none) items are deleted for good instead.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 256000, 256000, 256000);
        Activity vault = VaultJobsTest.openVault();
        RecyclerView albums = tripPage(vault);
        albums.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        VaultJobsTest.idle();
        tap(vault.findViewById(R.id.select_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_bottom_button_confirm).performClick();
        MediaHost.await(() -> ConfigManager.getInstance().getAllImages(true).isEmpty());
        assertEquals(2, ConfigManager.getInstance().getTrashImages().size());
        // The emptied album stays on the page with no items.
        MediaHost.await(() -> { VaultJobsTest.clickItem(albums, -1);
            return "0".equals(((TextView) albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.d_count)).getText().toString()); });
    }

    @Test
    public void thePageMenus() throws Exception {
        Context context = start("me@example.com");
        VaultJobsTest.hidden(context, "Trip", "DCIM/Camera/g.jpg");
        Activity vault = VaultJobsTest.openVault();
        RecyclerView albums = tripPage(vault);
        assertEquals(View.GONE, vault.findViewById(R.id.set_security_tip_layout).getVisibility());
        tap(vault.findViewById(R.id.image_main_iv_function_pup));
        RecyclerView menu = latestMenu();
        assertEquals(java.util.Arrays.asList("Select", "Sort folders by", "Uninstall protection"), menuTitles(menu));
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(com.prisario.lock.activity.UninstallProtectionActivity.class.getName(),
                shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        tap(vault.findViewById(R.id.image_main_iv_function_pup));
        latestMenu().findViewHolderForAdapterPosition(0).itemView.performClick();
        VaultJobsTest.idle();
        // Select: select mode with nothing selected; the selection bar's menu offers the album actions.
        assertEquals("0 selected", ((TextView) vault.findViewById(R.id.select_count)).getText().toString());
        VaultJobsTest.clickItem(albums, 0);
        tap(vault.findViewById(R.id.select_menu));
        assertEquals(java.util.Arrays.asList("Rename", "Move to", "Share"), menuTitles(latestMenu()));
    }

    @Test
    public void hideBeforeTheVaultIsSetUpWaitsForTheSetup() throws Exception {
        Context context = start(null);
        String photo = MediaHost.addMedia(context, "DCIM/Camera/a.jpg", 1, 1700000000000L);
        Activity vault = VaultJobsTest.openVault();
        tap(vault.findViewById(R.id.import_privacy_button));
        Activity add = Robolectric.buildActivity(com.prisario.gallery.activity.AddPrivacyActivity.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        RecyclerView photos = (RecyclerView) ((androidx.viewpager.widget.ViewPager) add.findViewById(R.id.viewPager)).getChildAt(0);
        MediaHost.await(() -> photos.getAdapter().getItemCount() == 2);
        VaultJobsTest.clickItem(photos, 1);
        add.findViewById(R.id.done).performClick();
        VaultJobsTest.idle();
        // Nothing moves yet: the vault setup (recovery e-mail) asks first.
        assertTrue(new File(photo).exists());
        assertTrue(ConfigManager.getInstance().getAllImages(true).isEmpty());
        enter("me@example.com");
        assertEquals("me@example.com", app.gallery.action.AccountManager.getInstance().getAccountName());
        MediaHost.await(() -> ConfigManager.getInstance().getAllImages(true).size() == 1 && !new File(photo).exists()
                && MediaHost.count(context, photo) == 0);
        assertEquals(0, MediaHost.count(context, photo));
    }
}
