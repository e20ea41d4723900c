/*
 * Shows only the themes filed under the "Ambilight" category, using the shared grid, selection and
 * refresh logic of BaseThemeListFragment. It re-declares the event handlers so EventBus can find
 * them.
 */
package app.lock.ui;

import java.util.List;

import app.model.BaseResourceEntity;
import app.wallpaper.WallpaperCategories;

import app.event.ThemeDataChangedEvent;
import app.event.WallpaperAddedEvent;
import app.event.WallpaperChangedEvent;
import app.event.WallpaperRemovedEvent;
import app.event.WallpaperUpdatedEvent;

import org.greenrobot.eventbus.Subscribe;

public class AmbilightThemesFragment extends BaseThemeListFragment {

    @Override
    @Subscribe
    public void onEvent(WallpaperChangedEvent event) {
        super.onEvent(event);
    }

    @Override
    @Subscribe
    public void onEvent(WallpaperAddedEvent event) {
        super.onEvent(event);
    }

    @Override
    @Subscribe
    public void onEvent(WallpaperRemovedEvent event) {
        super.onEvent(event);
    }

    @Override
    @Subscribe
    public void onEvent(ThemeDataChangedEvent event) {
        super.onEvent(event);
    }

    @Override
    @Subscribe
    public void onEvent(WallpaperUpdatedEvent event) {
        super.onEvent(event);
    }

    @Override
    public List<BaseResourceEntity> getThemes() {
        // Called again on added, updated and removed events, so each reload re-queries the
        // category.
        return WallpaperCategories.getInstance().getItems(new String[] {"Ambilight"}, "");
    }
}
