package com.prisario.lock.activity;

import android.net.Uri;

import app.lock.ui.CustomThemeFragment;
import applocker.password.safe.fingerprint.locker.R;

/**
 * The custom themes alone: create one from a picture, edit or delete them.
 */
public class CustomThemesActivity extends ThemeSettingActivity {

    @Override
    protected void createPages() {
        addPage(new CustomThemeFragment(), getString(R.string.b_theme_tab_custom));
    }

    @Override
    protected int getTitleRes() {
        return R.string.b_theme_tab_custom;
    }

    public void openCreateTheme() {
        refreshSkinList();
    }

    public void onEntryClick() {
        openCreateTheme();
    }

    public void openThemeEditor(String name) {
        openWallpaperEditByPath(name);
    }

    public void onImagePicked(Uri uri) {
        openWallpaperEdit(uri);
    }
}
