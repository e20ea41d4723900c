/*
 * Lists only locally available wallpapers: items from the app.wallpaper repository, then items
 * from FilteredWallpaperFragment's list, both filtered by ImageHelper.isLocalResource. Change
 * events set the inherited needsRefresh flag, and a wallpaper change also reloads the adapter
 * immediately.
 */
package app.lock.ui;

import java.util.ArrayList;
import java.util.List;

import applocker.password.safe.fingerprint.locker.R;

import org.greenrobot.eventbus.Subscribe;
import app.event.ResourceChangedEvent;
import app.event.ThemeDataChangedEvent;
import app.event.WallpaperAddedEvent;
import app.event.WallpaperChangedEvent;
import app.event.WallpaperRemovedEvent;
import app.event.WallpaperUpdatedEvent;
import app.model.BaseResourceEntity;
import app.resource.ImageHelper;
import app.wallpaper.WallpaperRepository;

public class WallpaperDownloadAsFragment extends BaseThemeListFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_download_as;
    }

    /**
     * Only marks the list stale; nothing is reloaded here.
     */
    @Subscribe
    public void onEvent(ResourceChangedEvent event) {
        needsRefresh = true;
    }

    /**
     * Reloads the adapter from getThemes immediately instead of delegating to the base handler.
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
     * Repository items come first, then items from the filtered list, each kept in source order
     * and checked with ImageHelper.isLocalResource.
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
        List<BaseResourceEntity> themes = FilteredWallpaperFragment.loadFilteredWallpapers(isSettingMode());
        for (BaseResourceEntity metadata : themes) {
            if (ImageHelper.isLocalResource(metadata)) {
                list.add(metadata);
            }
        }
        return list;
    }
}
