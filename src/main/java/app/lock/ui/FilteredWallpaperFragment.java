/*
 * Builds a wallpaper list from pattern items and wallpaper items, each included according to its
 * LockConfig mode, and drops entries named 0001 or 0002. Other fragments reuse this list through
 * the static method.
 */
package app.lock.ui;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import app.event.ThemeDataChangedEvent;
import app.event.WallpaperAddedEvent;
import app.event.WallpaperChangedEvent;
import app.event.WallpaperRemovedEvent;
import app.event.WallpaperUpdatedEvent;
import app.model.BaseResourceEntity;
import app.resource.WallpaperRepository;
import app.util.LockConfig;

/**
 * 排除0001, 0002
 */
public class FilteredWallpaperFragment extends BaseThemeListFragment {


    /**
     * Both modes may be on at once, which gives pattern items followed by wallpaper items, each in
     * repository order. Example: names 0001, 0003 and 0002 leave just 0003. Names are compared
     * exactly, so an entry with a null name passes the filter.
     */
    public static List<BaseResourceEntity> loadFilteredWallpapers(boolean defaultMainWallpaper) {
        List<BaseResourceEntity> list = new ArrayList<>();
        if (LockConfig.isDefaultMode()) {
            List<BaseResourceEntity> themes = WallpaperRepository.getInstance().getPatternItems();
            for (BaseResourceEntity theme : themes) {
                if (!"0001".equals(theme.getName())) {
                    if (!"0002".equals(theme.getName())) {
                        list.add(theme);
                    }
                }
            }
        }
        if (LockConfig.isSecondaryMode()) {
            List<BaseResourceEntity> themes = WallpaperRepository.getInstance().getWallpaperItems();
            for (BaseResourceEntity theme : themes) {
                if (!"0001".equals(theme.getName())) {
                    if (!"0002".equals(theme.getName())) {
                        list.add(theme);
                    }
                }
            }
        }
        return list;
    }

    @Subscribe
    @Override
    public void onEvent(WallpaperChangedEvent event) {
        super.onEvent(event);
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

    /**
     * Passes the fragment's setting-mode flag to loadFilteredWallpapers.
     */
    @Override
    public List<BaseResourceEntity> getThemes() {
        return loadFilteredWallpapers(isSettingMode());
    }
}
