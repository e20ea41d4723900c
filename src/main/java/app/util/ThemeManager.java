package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.AppContextHolder;
import app.event.ThemeRefreshEvent;
import app.model.BaseResourceEntity;
import app.model.ImageSettings;
import app.model.ResourceEntity;
import app.resource.ResourceConfigUpdater;
import database.AppDatabase;

/**
 * Store of the custom themes made from the user's pictures. A custom theme named "Custom<millis>"
 * has one folder per style under THEME_DIR (THEME_DIR/number/<name>/, THEME_DIR/pattern/<name>/)
 * holding the rendered wallpaper.png, the untouched wallpaperOriginal.png and the key images of
 * the bundled default theme of that style. The lists are rebuilt from those folders.
 */
public class ThemeManager {
    public static final String THEME_DIR = ResourceConfigUpdater.resourceDir;
    private static final String NAME_PREFIX = "Custom";
    private static final String DEFAULT_KEYS = "0001";
    private static volatile ThemeManager instance;

    private final List<BaseResourceEntity> numberItems = new CopyOnWriteArrayList<>();
    private final List<BaseResourceEntity> patternItems = new CopyOnWriteArrayList<>();

    private ThemeManager() {
        update();
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public List<BaseResourceEntity> getNumberItems() {
        return numberItems;
    }

    public List<BaseResourceEntity> getPatternItems() {
        return patternItems;
    }

    /**
     * One entry per custom theme (its number-style entity).
     */
    public List<BaseResourceEntity> getCustomThemes() {
        return numberItems;
    }

    /**
     * The pattern-style entities of the same themes.
     */
    public List<BaseResourceEntity> getThemeEntries() {
        return patternItems;
    }

    /**
     * Rescans THEME_DIR for custom theme folders.
     */
    public void update() {
        numberItems.clear();
        numberItems.addAll(scan("number"));
        patternItems.clear();
        patternItems.addAll(scan("pattern"));
    }

    private List<BaseResourceEntity> scan(String style) {
        List<BaseResourceEntity> list = new ArrayList<>();
        File[] dirs = new File(THEME_DIR + style).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && dir.getName().startsWith(NAME_PREFIX) && new File(dir, "wallpaper.png").exists()) {
                    list.add(createEntity(dir.getName(), style));
                }
            }
        }
        return list;
    }

    private static BaseResourceEntity createEntity(String name, String style) {
        ResourceEntity entity = new ResourceEntity();
        entity.setName(name);
        entity.setStyle(style);
        entity.setType("custom");
        entity.setWallpaperFormat("png");
        // The signature changes whenever the wallpaper is rewritten, so cached thumbnails refresh.
        entity.setWallpaperSignature(name + new File(THEME_DIR + style + "/" + name + "/wallpaper.png").lastModified());
        return entity;
    }

    /**
     * Creates a new custom theme in every given style from the picked picture (kept as the
     * original) and the rendered wallpaper at wallpaperPath, stores the effect settings and makes
     * it the current theme.
     */
    public void applyCustomTheme(Uri uri, String wallpaperPath, ImageSettings settings, String... styles) {
        String name = NAME_PREFIX + System.currentTimeMillis();
        Context context = AppContextHolder.getInstance().getContext();
        try {
            for (String style : styles) {
                String dir = THEME_DIR + style + "/" + name + "/";
                copyAssetKeys(context.getAssets(), style, dir);
                try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                    copy(input, new File(dir + "wallpaperOriginal.png"));
                }
                try (InputStream input = new FileInputStream(wallpaperPath)) {
                    copy(input, new File(dir + "wallpaper.png"));
                }
                saveSettings(settings, dir);
            }
        } catch (Exception e) {
            // A theme that could not be written completely is removed again.
            for (String style : styles) {
                deleteDir(new File(THEME_DIR + style + "/" + name));
            }
            return;
        }
        applyAndNotify(name);
    }

    /**
     * Replaces the rendered wallpaper of an existing custom theme and stores the new settings.
     */
    public void updateCustomTheme(String name, String wallpaperPath, ImageSettings settings, String... styles) {
        try {
            for (String style : styles) {
                String dir = THEME_DIR + style + "/" + name + "/";
                if (!new File(dir).isDirectory()) {
                    continue;
                }
                try (InputStream input = new FileInputStream(wallpaperPath)) {
                    copy(input, new File(dir + "wallpaper.png"));
                }
                saveSettings(settings, dir);
            }
        } catch (IOException e) {
            return;
        }
        applyAndNotify(name);
    }

    /**
     * Deletes the folders of the given entities and reloads the lists.
     */
    public void deleteThemes(List<BaseResourceEntity> themes) {
        for (BaseResourceEntity theme : themes) {
            deleteDir(new File(THEME_DIR + theme.getStyle() + "/" + theme.getName()));
        }
        update();
        EventBus.getDefault().post(new ThemeRefreshEvent());
    }

    private void applyAndNotify(String name) {
        update();
        LockConfig.setCurrentSourceName(name);
        LockConfig.setSecondarySourceName(name);
        EventBus.getDefault().post(new ThemeRefreshEvent());
    }

    /**
     * The settings are keyed by the original picture's path, which the editor reads them back by.
     */
    private static void saveSettings(ImageSettings settings, String dir) {
        ImageSettings copy = new ImageSettings();
        AppLockUtils.copyAppInfo(copy, settings);
        copy.setPath(dir + "wallpaperOriginal.png");
        AppDatabase.getInstance().saveImageSettings(copy);
    }

    /**
     * Copies the key images (everything except the wallpaper) of the bundled default theme.
     */
    private static void copyAssetKeys(AssetManager assets, String style, String dir) throws IOException {
        String folder = "resource/" + style + "/" + DEFAULT_KEYS;
        String[] files = assets.list(folder);
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (!file.startsWith("wallpaper")) {
                try (InputStream input = assets.open(folder + "/" + file)) {
                    copy(input, new File(dir + file));
                }
            }
        }
    }

    private static void copy(InputStream input, File target) throws IOException {
        if (input == null) {
            throw new IOException("no input for " + target);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
