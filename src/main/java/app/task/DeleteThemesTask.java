package app.task;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.event.WallpaperRemovedEvent;
import app.model.BaseResourceEntity;
import app.model.OriginalResourceEntity;

/**
 * Deletes the downloaded files of the given themes (a theme's folder, or a wallpaper's single
 * file), then posts WallpaperRemovedEvent on the main thread. Bundled and custom themes are
 * skipped.
 */
public class DeleteThemesTask implements Runnable {
    private final List<BaseResourceEntity> themes;

    public DeleteThemesTask(List<BaseResourceEntity> themes) {
        // Copied, because the caller's selection list is cleared while this runs.
        this.themes = new ArrayList<>(themes);
    }

    @Override
    public void run() {
        for (BaseResourceEntity theme : themes) {
            if (theme.isAssetType() || theme.isCustomType()) {
                continue;
            }
            File wallpaper = new File(theme.getWallpaperUrl(true));
            if (theme instanceof OriginalResourceEntity) {
                wallpaper.delete();
            } else {
                delete(wallpaper.getParentFile());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new WallpaperRemovedEvent());
            }
        });
    }

    private static void delete(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
