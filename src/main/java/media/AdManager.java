package media;

import gallery.data.MediaLoader;

/**
 * Reloads the gallery's MediaStore data (MediaLoader) after something changed the media.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Queries the media again; the current lists stay shown until the new ones are ready. */
    public void refresh() {
        MediaLoader.getInstance().loadData();
    }

    /** Drops the current lists and loads everything from scratch. */
    public void reload() {
        MediaLoader.getInstance().clearLists();
        MediaLoader.getInstance().loadData();
    }
}
