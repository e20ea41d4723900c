package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.widget.Toast;

import com.prisario.gallery.entity.ImageEntity;

import java.io.FileInputStream;
import java.io.InputStream;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Sets an image as the home screen, lock screen or both wallpapers (no screen of its own); the
 * file is read off the main thread and a toast tells the result.
 */
public final class SetWallpaperActivity {

    private SetWallpaperActivity() {
    }

    public static void openHome(Activity activity, ImageEntity image) {
        apply(activity, image, WallpaperManager.FLAG_SYSTEM);
    }

    public static void openLock(Activity activity, ImageEntity image) {
        apply(activity, image, WallpaperManager.FLAG_LOCK);
    }

    public static void openBoth(Activity activity, ImageEntity image) {
        apply(activity, image, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
    }

    private static void apply(Activity activity, ImageEntity image, int which) {
        final WallpaperManager manager = WallpaperManager.getInstance(activity.getApplicationContext());
        new Thread(() -> {
            boolean done;
            try (InputStream in = new FileInputStream(image.getPath())) {
                manager.setStream(in, null, true, which);
                done = true;
            } catch (Exception e) {
                done = false;
            }
            final int message = done ? R.string.d_wallpaper_set : R.string.d_wallpaper_failed;
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
