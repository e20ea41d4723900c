/*
 * Holds the wallpaper category names in a fixed order, chosen once at construction from the remote
 * config and the style setting. It also maps each name to a display string and filters wallpaper
 * items by category.
 */
package app.wallpaper;

import applocker.password.safe.fingerprint.locker.R;

import app.config.RemoteConfig;

import app.model.BaseResourceEntity;

import app.resource.ResourceFilter;

import app.util.StyleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperCategories extends ResourceFilter {
    private final List<String> categories = new ArrayList<>();
    private final Map<String, List<BaseResourceEntity>> categoryItems = new HashMap<>();
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private volatile static WallpaperCategories instance;

    public static WallpaperCategories getInstance() {
        if (null == instance) {
            synchronized (WallpaperCategories.class) {
                if (null == instance) {
                    instance = new WallpaperCategories();
                }
            }
        }
        return instance;
    }

    private WallpaperCategories() {
        // "None" comes first only when the remote flag is on. A StyleConfig.getStyle() of 0 picks
        // the second set of five names; any other value picks the first.
        if (RemoteConfig.getInstance().getConfig().showNoneCategory) {
            categories.add("None");
        }
        if (StyleConfig.getStyle() != 0) {
            categories.add("Scene");
            categories.add("Ambilight");
            categories.add("Animal");
            categories.add("Emoji");
            categories.add("Space");

        } else {
            categories.add("Nature");
            categories.add("Space");
            categories.add("Animal");
            categories.add("Modern");
            categories.add("Dreamland");
        }
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<BaseResourceEntity> getItems(String[] categories, String add) {
        List<BaseResourceEntity> items = WallpaperRepository.getInstance().getItems();
        // A null or empty array returns the repository's own live list unfiltered; otherwise
        // filtering goes through the inherited filterByCategories with the categoryItems map.
        return categories == null || categories.length == 0 ? items : filterByCategories(items, categoryItems, categories, add);
    }

    public int getCategoryName(String name) {
        if ("None".equals(name)) {
            return R.string.news;
        }
        if ("Animal".equals(name)) {
            return R.string.skin_animal;
        }
        if ("Scene".equals(name)) {
            return R.string.skin_scene;
        }
        if ("Ambilight".equals(name)) {
            return R.string.skin_ambilight;
        }
        if ("Emoji".equals(name)) {
            return R.string.skin_emoji;
        }
        if ("Space".equals(name)) {
            return R.string.skin_space;
        }
        if ("Dreamland".equals(name)) {
            return R.string.skin_dreamland;
        }

        if ("Modern".equals(name)) {
            return R.string.skin_modern;
        }
        if ("Nature".equals(name)) {
            return R.string.nature;
        }
        // Unknown names fall back to R.string.news, the same string used for "None".
        return R.string.news;
    }
}
