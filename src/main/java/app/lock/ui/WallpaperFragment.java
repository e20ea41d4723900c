/*
 * A wallpaper screen with two lists. One is the inherited theme list of locally available
 * wallpapers; the other is a six-column grid of built-in thumbnails backed by
 * BackgroundPickerDialog.BackgroundAdapter. Tapping a thumbnail opens a style preview, in the
 * external or the in-app preview activity depending on setting mode. The toolbar hides while the
 * theme adapter is in selection mode, and remove events refresh both lists.
 */
package app.lock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.lock.activity.StylePreviewActivity;
import com.prisario.lock.activity.StylePreviewActivityExternal;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import app.dialog2.BackgroundPickerDialog;
import app.event.ResourceChangedEvent;
import app.event.ThemeDataChangedEvent;
import app.event.WallpaperAddedEvent;
import app.event.WallpaperChangedEvent;
import app.event.WallpaperRemovedEvent;
import app.event.WallpaperUpdatedEvent;
import app.model.BaseResourceEntity;
import app.model.KeyEntry;
import app.model.ResourceEntity;
import app.resource.ImageHelper;
import app.listener.ThemeEditCallback;
import app.util.WallpaperHelper;
import app.wallpaper.WallpaperRepository;

public class WallpaperFragment extends BaseThemeListFragment {
    /**
     * The app bar whose first child is the toolbar row that setToolbarVisible shows or hides.
     */
    private AppBarLayout appBarLayout;
    /**
     * The adapter for the thumbnail grid; it is created in initView and refreshed together with
     * the base adapter.
     */
    private BackgroundPickerDialog.BackgroundAdapter adapter2;

    /**
     * When visible, the first child gets scroll and snap flags, so it scrolls away with the
     * content and snaps fully open or closed. When hidden, the flags are cleared and the child is
     * set to gone.
     */
    private void setToolbarVisible(boolean b) {
        View child = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) child
                .getLayoutParams();
        lp.setScrollFlags(b ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                : 0);
        child.setLayoutParams(lp);
        child.setVisibility(b ? View.VISIBLE : View.GONE);
        // Expands or collapses without animation so a visibility change never leaves the bar half expanded.
        appBarLayout.setExpanded(b, false);
    }

    /**
     * The grid gets the current wallpaper name through getSelectedKey, so it is rebound whenever
     * the base list is refreshed.
     */
    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        adapter2.notifyDataSetChanged();
    }

    /**
     * Example: while adapter.isSelectionActive() returns true, setToolbarVisible(false) hides the
     * toolbar row; ending selection brings the row back expanded.
     */
    @Override
    public void onThemeChanged(boolean editMode) {
        super.onThemeChanged(editMode);
        setToolbarVisible(!adapter.isSelectionActive());
    }


    /**
     * Runs parallel to WALLPAPER_ITEMS: both arrays hold 24 entries, and the thumbnail at index i
     * belongs to the entry at index i. Reordering one array therefore requires reordering the
     * other the same way. The order skips 0009, 0010 and 0023 and places 0017 to 0022 before 0011
     * to 0016.
     */
    public static final int[] WALLPAPER_THUMBS = new int[]{
            R.drawable.wallpaper_thumb_0003, R.drawable.wallpaper_thumb_0004, R.drawable.wallpaper_thumb_0005, R.drawable.wallpaper_thumb_0006, R.drawable.wallpaper_thumb_0007, R.drawable.wallpaper_thumb_0008,
            R.drawable.wallpaper_thumb_0017, R.drawable.wallpaper_thumb_0018, R.drawable.wallpaper_thumb_0019, R.drawable.wallpaper_thumb_0020, R.drawable.wallpaper_thumb_0021, R.drawable.wallpaper_thumb_0022,
            R.drawable.wallpaper_thumb_0011, R.drawable.wallpaper_thumb_0012, R.drawable.wallpaper_thumb_0013, R.drawable.wallpaper_thumb_0014, R.drawable.wallpaper_thumb_0015, R.drawable.wallpaper_thumb_0016, R.drawable.wallpaper_thumb_0024, R.drawable.wallpaper_thumb_0025, R.drawable.wallpaper_thumb_0026,
            R.drawable.wallpaper_thumb_0027,
            R.drawable.wallpaper_thumb_0028, R.drawable.wallpaper_thumb_0029};

    /**
     * Each entry pairs the fixed first value 9999 with the thumbnail number at the same position
     * in WALLPAPER_THUMBS.
     */
    public static final KeyEntry[] WALLPAPER_ITEMS = new KeyEntry[]{new KeyEntry("9999", "0003"), new KeyEntry("9999", "0004"), new KeyEntry("9999", "0005"), new KeyEntry("9999", "0006"),
            new KeyEntry("9999", "0007"), new KeyEntry("9999", "0008"), new KeyEntry("9999", "0017"), new KeyEntry("9999", "0018"), new KeyEntry("9999", "0019"), new KeyEntry("9999", "0020"),
            new KeyEntry("9999", "0021"), new KeyEntry("9999", "0022"), new KeyEntry("9999", "0011"), new KeyEntry("9999", "0012"), new KeyEntry("9999", "0013"), new KeyEntry("9999", "0014"),
            new KeyEntry("9999", "0015"), new KeyEntry("9999", "0016"), new KeyEntry("9999", "0024"), new KeyEntry("9999", "0025"), new KeyEntry("9999", "0026"), new KeyEntry("9999", "0027"),
            new KeyEntry("9999", "0028"), new KeyEntry("9999", "0029")};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_download;
    }

    /**
     * The base initView runs first, and then the grid is set up. With 24 thumbnails in six
     * columns, the grid shows four rows.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initView(view, inflater, savedInstanceState);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        RecyclerView recyclerView2 = view.findViewById(R.id.recycler_view_color);
        recyclerView2.setLayoutManager(new GridLayoutManager(activity, 6));
        adapter2 = new BackgroundPickerDialog.BackgroundAdapter(activity, WALLPAPER_THUMBS, WALLPAPER_ITEMS);
        adapter2.setListener(new ThemeEditCallback() {

            // Supplies the current wallpaper name as the grid's selected key.
            @Override
            public String getSelectedKey() {
                return WallpaperHelper.getCurrentWallpaperName();
            }

            // Every thumbnail opens its preview with the same entity, named 9999, of type assets
            // and style wallpaper; only the KeyEntry tells which thumbnail was picked.
            @Override
            public void onItemSelected(View view, KeyEntry keyEntry) {
                BaseResourceEntity themeItem = new ResourceEntity();
                themeItem.setName("9999");
                themeItem.setType("assets");
                themeItem.setStyle("wallpaper");
                // Setting mode opens StylePreviewActivityExternal, otherwise StylePreviewActivity;
                // both receive the same arguments.
                if (isSettingMode()) {
                    StylePreviewActivityExternal.start(activity, themeItem, keyEntry);
                } else {
                    StylePreviewActivity.start(activity, themeItem, keyEntry);
                }
            }
        });
        recyclerView2.setAdapter(adapter2);
    }

    /**
     * Only marks the list stale; nothing is reloaded here.
     */
    @Subscribe
    public void onEvent(ResourceChangedEvent event) {
        needsRefresh = true;
    }

    /**
     * Reloads the theme list immediately instead of delegating to the base handler; the thumbnail
     * grid is not notified here.
     */
    @Subscribe
    @Override
    public void onEvent(WallpaperChangedEvent event) {
        needsRefresh = true;
        adapter.setItemsAndNotify(getThemes(), false);
    }

    @Subscribe
    @Override
    public void onEvent(WallpaperAddedEvent event) {
        super.onEvent(event);
    }

    @Subscribe
    @Override
    public void onEvent(WallpaperRemovedEvent event) {
        super.onEvent(event);
        // After the base handling, the thumbnail grid is rebound as well.
        adapter2.notifyDataSetChanged();
    }

    @Subscribe
    @Override
    public void onEvent(ThemeDataChangedEvent event) {
        super.onEvent(event);
    }


    @Subscribe
    @Override
    public void onEvent(WallpaperUpdatedEvent event) {
        super.onEvent(event);
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    /**
     * Follows the same scheme as WallpaperDownloadAsFragment, but the second source is
     * AllWallpaperFragment.loadLocalAndRemote. Repository items come first, then entries from that
     * list, each filtered by ImageHelper.isLocalResource.
     */
    @Override
    public List<BaseResourceEntity> getThemes() {
        List<BaseResourceEntity> list = new ArrayList<>();
        List<BaseResourceEntity> wallpapers = WallpaperRepository.getInstance().getItems();
        for (BaseResourceEntity metadata : wallpapers) {
            if (ImageHelper.isLocalResource(metadata)) {
                list.add(metadata);
            }
        }
        List<BaseResourceEntity> themes = AllWallpaperFragment.loadLocalAndRemote(isSettingMode());
        for (BaseResourceEntity metadata : themes) {
            if (ImageHelper.isLocalResource(metadata)) {
                list.add(metadata);
            }
        }
        return list;
    }
}
