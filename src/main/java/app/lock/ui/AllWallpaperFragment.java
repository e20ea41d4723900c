/*
 * Supplies the list for the all-wallpapers tab. It chooses between repository pattern and
 * wallpaper items or number items, based on the style setting, the setting-mode flag and the
 * LockConfig modes.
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
import app.util.StyleConfig;

public class AllWallpaperFragment extends BaseThemeListFragment {

    /**
     * With the remote source, pattern items come first when default mode is on, and wallpaper
     * items are appended only in secondary mode. Otherwise only number items are returned.
     * Example: remote source, default mode on and secondary mode off yields only the pattern
     * items.
     */
    public static List<BaseResourceEntity> loadLocalAndRemote(boolean settingMode) {
        List<BaseResourceEntity> list = new ArrayList<>();
        if (useRemoteSource(settingMode)) {
            if (LockConfig.isDefaultMode()) {
                list.addAll(WallpaperRepository.getInstance().getPatternItems());
            }
            if (!LockConfig.isSecondaryMode()) {
                return list;
            }
            list.addAll(WallpaperRepository.getInstance().getWallpaperItems());
        } else {
            list.addAll(WallpaperRepository.getInstance().getNumberItems());
        }
        return list;
    }

    /**
     * Style 0 always uses the full source; otherwise the flag decides.
     */
    public static boolean useRemoteSource(boolean forMainWallpaper) {
        // Example: style 3 with a false flag returns false, so loadLocalAndRemote falls back to
        // number items.
        int defaultLiveWallpaper = StyleConfig.getStyle();
        if (defaultLiveWallpaper == 0) {
            return true;
        }
        if (forMainWallpaper) {
            return true;
        } else {
            return false;
        }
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
     * Passes the fragment's setting-mode flag as the forMainWallpaper argument.
     */
    @Override
    public List<BaseResourceEntity> getThemes() {
        return loadLocalAndRemote(isSettingMode());
    }
}
