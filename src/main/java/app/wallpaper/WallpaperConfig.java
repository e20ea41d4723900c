/*
 * Configures the shared config loader to read wallpaper_config.xml and to create an
 * OriginalResourceEntity for each entry.
 */
package app.wallpaper;

import app.model.BaseResourceEntity;

import app.model.OriginalResourceEntity;

import app.resource.ConfigLoader;

public class WallpaperConfig extends ConfigLoader {
    @Override
    public BaseResourceEntity newItem() {
        return new OriginalResourceEntity();
    }

    @Override
    public String getConfigFileName() {
        return "wallpaper_config.xml";
    }
}
