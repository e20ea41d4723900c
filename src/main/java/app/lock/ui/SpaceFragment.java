/*
 * Shows the wallpapers in the Space category. The event handlers only forward to
 * BaseThemeListFragment, so refreshes follow the base class behaviour.
 */
package app.lock.ui;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import app.event.ThemeDataChangedEvent;
import app.event.WallpaperAddedEvent;
import app.event.WallpaperChangedEvent;
import app.event.WallpaperRemovedEvent;
import app.event.WallpaperUpdatedEvent;
import app.model.BaseResourceEntity;
import app.wallpaper.WallpaperCategories;

public class SpaceFragment extends BaseThemeListFragment {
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
     * The category filter is the single name Space, with an empty string as the second argument to
     * getItems.
     */
    @Override
    public List<BaseResourceEntity> getThemes() {
        return WallpaperCategories.getInstance().getItems(new String[]{"Space"}, "");
    }
}
