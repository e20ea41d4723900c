package com.prisario.lock.activity;

import app.lock.ui.WallpaperDownloadAsFragment;
import applocker.password.safe.fingerprint.locker.R;

/**
 * The downloaded wallpapers alone.
 */
public class WallpaperDownloadActivity extends ThemeSettingActivity {

    @Override
    protected void createPages() {
        addPage(new WallpaperDownloadAsFragment(), getString(R.string.b_theme_tab_wallpaper));
    }

    @Override
    protected int getTitleRes() {
        return R.string.b_theme_tab_wallpaper;
    }
}
