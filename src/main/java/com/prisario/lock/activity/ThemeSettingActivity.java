package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.lock.ui.AllThemesFragment;
import app.lock.ui.AmbilightThemesFragment;
import app.lock.ui.AnimalThemesFragment;
import app.lock.ui.CustomThemeFragment;
import app.lock.ui.EmojiFragment;
import app.lock.ui.NoneFragment;
import app.lock.ui.SceneFragment;
import app.lock.ui.SpaceFragment;
import app.lock.ui.WallpaperFragment;
import app.util.ImagePickerHelper;
import app.wallpaper.WallpaperCategories;
import applocker.password.safe.fingerprint.locker.R;

/**
 * Theme store: one tab per theme page (wallpapers, all themes, each category, custom themes).
 * The toolbar offers edit/delete and select-all for the page in front, and the image picker feeds
 * the custom theme editor.
 */
public class ThemeSettingActivity extends BaseLockActivity implements View.OnClickListener {
    protected final List<BaseFragment> pages = new ArrayList<>();
    protected final List<String> titles = new ArrayList<>();
    private ViewPager viewPager;
    private TextView selectAllView;
    private TextView actionView;
    private ImagePickerHelper imagePicker;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThemeSettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_setting;
    }

    /**
     * Fills pages and titles; subclasses host other pages.
     */
    protected void createPages() {
        addPage(new WallpaperFragment(), getString(R.string.b_theme_tab_wallpaper));
        addPage(new AllThemesFragment(), getString(R.string.b_theme_tab_all));
        for (String category : WallpaperCategories.getInstance().getCategories()) {
            BaseFragment page = createCategoryPage(category);
            if (page != null) {
                addPage(page, getString(WallpaperCategories.getInstance().getCategoryName(category)));
            }
        }
        addPage(new CustomThemeFragment(), getString(R.string.b_theme_tab_custom));
    }

    private static BaseFragment createCategoryPage(String category) {
        switch (category) {
            case "None":
                return new NoneFragment();
            case "Scene":
                return new SceneFragment();
            case "Ambilight":
                return new AmbilightThemesFragment();
            case "Animal":
                return new AnimalThemesFragment();
            case "Emoji":
                return new EmojiFragment();
            case "Space":
                return new SpaceFragment();
            default:
                return null;
        }
    }

    protected void addPage(BaseFragment page, String title) {
        // After a recreate the fragment manager has restored the page under the pager's tag; the
        // pager shows that one, so it is the page kept here.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.theme_pager + ":" + pages.size());
        pages.add(restored instanceof BaseFragment ? (BaseFragment) restored : page);
        titles.add(title);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        imagePicker = new ImagePickerHelper(this);
        Toolbar toolbar = findViewById(R.id.theme_toolbar);
        toolbar.setTitle(getTitleRes());
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        selectAllView = findViewById(R.id.theme_select_all);
        selectAllView.setOnClickListener(this);
        actionView = findViewById(R.id.theme_action);
        actionView.setOnClickListener(this);

        createPages();
        viewPager = findViewById(R.id.theme_pager);
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateToolbarState();
            }
        });
        TabLayout tabLayout = findViewById(R.id.theme_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // A single page needs no tab strip.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        updateToolbarState();
    }

    protected int getTitleRes() {
        return R.string.b_theme_title;
    }

    public BaseFragment getCurrentPage() {
        if (viewPager == null || pages.isEmpty()) {
            return null;
        }
        return pages.get(viewPager.getCurrentItem());
    }

    /**
     * True in the external variant opened from the lock screen; the pages then list the themes of
     * the current lock mode and open the external editors.
     */
    public boolean canUseCustomSkin() {
        return false;
    }

    /**
     * Shows "Edit" / "Delete" for editable pages that hold themes, and "Select all" / "Deselect
     * all" while the page is in select mode.
     */
    public void updateToolbarState() {
        if (actionView == null) {
            return;
        }
        BaseFragment page = getCurrentPage();
        // A restored page is added before its views exist; it updates the toolbar once loaded.
        if (page == null || page.getView() == null) {
            actionView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            return;
        }
        boolean selectMode = page.isSelectMode();
        actionView.setVisibility(page.isEditable() && (selectMode || page.getThemeCount() > 0) ? View.VISIBLE : View.GONE);
        actionView.setText(selectMode ? R.string.delete : R.string.b_edit);
        selectAllView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        selectAllView.setText(page.isAllSelected() ? R.string.b_deselect_all : R.string.b_select_all);
    }

    /**
     * Entry tile / create button: pick a picture to build a custom theme from.
     */
    public void refreshSkinList() {
        imagePicker.requestPickImage();
    }

    public void openWallpaperEdit(Uri uri) {
        if (canUseCustomSkin()) {
            CustomWallpaperEditActivityExternal.startWithUri(this, uri);
        } else {
            CustomWallpaperEditActivity.startWithUri(this, uri);
        }
    }

    public void openWallpaperEditByPath(String name) {
        if (canUseCustomSkin()) {
            CustomWallpaperEditActivityExternal.startWithModifyName(this, name);
        } else {
            CustomWallpaperEditActivity.startWithModifyName(this, name);
        }
    }

    @Override
    public void onClick(View v) {
        BaseFragment page = getCurrentPage();
        if (page == null) {
            return;
        }
        if (v.getId() == R.id.theme_select_all) {
            page.toggleSelectAll();
        } else if (v.getId() == R.id.theme_action) {
            page.onActionClick(page.isSelectMode() ? "delete" : "edit");
        }
        updateToolbarState();
    }

    @Override
    public void onBackPressed() {
        BaseFragment page = getCurrentPage();
        if (page != null && page.handleBack()) {
            updateToolbarState();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        imagePicker.onPermissionGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 50208) {
            imagePicker.onPermissionDenied(requestCode, perms);
        } else {
            super.onPermissionsDenied(requestCode, perms);
        }
    }

    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
