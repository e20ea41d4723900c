/*
 * Previews a list handed over through DataCache, either as a plain preview or with an
 * ImageSelection for picking entries. The two static start methods store the list and the selector
 * under fixed keys and pass the start entry as a parcelable extra. initViews binds the views, then
 * loadData reads the cache back, positions the pager and picks the bar layout. In selection mode
 * the top bar and select icon stay shown and the menu is hidden; in plain mode the menu offers
 * restore and delete for the current entry.
 */
package com.prisario.gallery.activity;

import adapter.GalleryPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.gallery.action.ClickGuard;
import app.gallery.action.DataCache;
import app.gallery.action.DateFormatter;
import app.gallery.action.ImageActions;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import gallery.data.ImageSelection;

import event.DataChangeEvent;

import app.ids.ColorIds;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;

import java.util.ArrayList;
import java.util.List;

import app.menu.MenuItem2;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;

import theme.StatusBarUtils;

import util.FileUtils;
import util.OrientationHelper;
import util.StatusBarHelper;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity
        implements MenuPopup.ItemClickListener {
    /**
     * Not final, because loadData replaces it with the cached list.
     */
    private ArrayList<ImageEntity> images = new ArrayList<>();
    private ViewPager2 viewPager;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * Stays 0 unless loadData sets it. It becomes -1 when the start entry is not found in the
     * list, and then updateInfo does nothing until a page is selected.
     */
    private int currentIndex;
    /**
     * Null in plain preview mode; most of the bar and click logic branches on it.
     */
    private ImageSelection pictureSelector;
    /**
     * contentBar is the layout's top bar, and selectBar is its side bar.
     */
    private ViewGroup contentBar;
    private ViewGroup selectBar;
    private TextView nameText;
    private TextView timeText;
    private TextView infoText;
    private ImageView selectIcon;

    private void updateInfo() {
        if (images.size() == 0 || currentIndex <= -1) return;
        ImageEntity entity = currentEntity();
        nameText.setText(FileUtils.getFileName(entity.getPath()));
        if (entity.getDate() != 0) {
            timeText.setText(DateFormatter.format(entity.getDate()));
        } else {
            timeText.setText("");
        }
        if (!TextUtils.isEmpty(entity.getDescription())) {
            infoText.setText(entity.getDescription());
        } else {
            infoText.setText("");
        }
        // The select icon mirrors the selector's state only in selection mode.
        if (pictureSelector != null) {
            selectIcon.setSelected(pictureSelector.isSelected(entity));
        }
    }

    private void updateNameVisibility() {
        nameText.setVisibility(AccountManager.getInstance().isNameShown() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only in plain preview mode: hides the top bar and shows the side bar, with the system UI
     * hidden. showSelectMode does the reverse.
     */
    private void updateBarState() {
        if (pictureSelector == null) {
            contentBar.setVisibility(View.GONE);
            selectBar.setVisibility(View.VISIBLE);
            hideSystemUi();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        // Ends the activity when nothing is cached under the key.
        images = (ArrayList<ImageEntity>) DataCache.get("preview_data", false);
        if (images == null) {
            AndroidUtil.end(this);
            return;
        }
        pictureSelector = (ImageSelection) DataCache.get("picture_selector", false);
        ImageEntity position = getIntent().getParcelableExtra("preview_position");
        // With previewFromEnd and no start entry, the last page opens; for example, 10 images open
        // on page 9. With a start entry, indexOf finds its page, so ImageEntity equality decides
        // the match.
        if (AppSettings.previewFromEnd && position == null) {
            currentIndex = images.size() - 1;
        } else if (position != null) {
            currentIndex = images.indexOf(position);
        }

        pagerAdapter = new GalleryPagerAdapter(this, images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateInfo();
            }
        });

        if (pictureSelector != null) {
            contentBar.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.menu).setVisibility(View.GONE);
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            // Plain preview starts with the top bar shown and the side bar hidden.
            showSelectMode();
        }

        updateInfo();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Stores a copy of items and clears any earlier selector, so a previous selection does not
     * carry into this preview. startIndex must be a valid index into items, because the start
     * entry is read from it.
     */
    public static void startPreview(
            BaseGalleryActivity activity, List<ImageEntity> items, int startIndex) {
        Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
        DataCache.put("preview_data", new ArrayList<>(items));
        DataCache.put("picture_selector", null);
        intent.putExtra("preview_position", items.get(startIndex));
        activity.startActivity(intent);
    }

    /**
     * Stores items and the selector as passed, without copying. startIndex must be valid for
     * items.
     */
    public static void startPreviewWithSelector(
            Context context,
            List<ImageEntity> items,
            ImageSelection pictureSelector,
            int startIndex) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        DataCache.put("preview_data", items);
        DataCache.put("picture_selector", pictureSelector);
        intent.putExtra("preview_position", items.get(startIndex));
        context.startActivity(intent);
    }

    /**
     * Uses the pager position when the pager exists and the position is not negative, and 0
     * otherwise. A position past the end falls back to the first entry.
     */
    private ImageEntity currentEntity() {
        int selected = 0;
        if (viewPager != null && viewPager.getCurrentItem() >= 0) {
            selected = viewPager.getCurrentItem();
        }

        if (selected < images.size()) {
            return images.get(selected);
        }
        return images.get(0);
    }

    private void showSelectMode() {
        if (pictureSelector == null) {
            contentBar.setVisibility(View.VISIBLE);
            selectBar.setVisibility(View.GONE);
            showSystemUi();
        }
    }

    /**
     * A shown top bar is hidden only while the window has focus, and a hidden one is shown again.
     * In selection mode neither helper changes anything.
     */
    public void showPreviewMode() {
        if (contentBar.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                updateBarState();
            }
        } else {
            showSelectMode();
        }
    }

    @Override
    public List<MenuItem2> getOptionItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.ofIcon(StringIds.restore));
        list.add(MenuItem2.ofIcon(StringIds.delete));
        return list;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions during touch dispatch are swallowed, and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Removes at the pager's current item, not at currentIndex, and then steps currentIndex back
     * by one, not below zero.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent refresh) {
        if (refresh.type == 8 || refresh.type == 10) {
            images.remove(viewPager.getCurrentItem());
            currentIndex = Math.max(currentIndex - 1, 0);
            if (images.isEmpty()) {
                AndroidUtil.end(this);
                return;
            }
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    public void onStartClick(View view) {
        if (ClickGuard.isFastClick()) return;
        if (view.getId() == ResourceIds.back) {
            this.onBackPressed();
        } else if (view.getId() == ResourceIds.menu) {
            // The menu opens only in plain preview mode, and only while the top bar is shown.
            if (pictureSelector == null && contentBar.getVisibility() == View.VISIBLE)
                new SourceMenuPopup(this, this).show(view);
        } else if (view.getId() == ResourceIds.selectButton) {
            // The selector is updated only in selection mode, set to the opposite of the icon's
            // current state. The icon itself toggles in both modes.
            if (pictureSelector != null)
                pictureSelector.setItemSelectedFully(currentEntity(), !selectIcon.isSelected());
            selectIcon.setSelected(!selectIcon.isSelected());
        }
    }

    @Override
    public void onItemClick(MenuItem2 item, View anchor) {
        // Both actions work on a one-element list holding the current entry.
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(currentEntity());
        if (item.getTitleRes() == StringIds.restore) {
            ImageActions.showStorageDialog(this, list, null);
        } else if (item.getTitleRes() == StringIds.delete) {
            ImageActions.showActionSheet(this, list, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.activityPhotoPreview;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The bottom and secondary bars are hidden for good here. Views are bound before loadData,
        // which uses them.
        OrientationHelper.apply(this);
        StatusBarHelper.setLightStatusBar(this, false);
        StatusBarUtils.setTransparent(this, true);
        setNavigationBarStyle(getResources().getColor(ColorIds.navigationBar), false);
        viewPager = findViewById(ResourceIds.viewPager);
        contentBar = findViewById(ResourceIds.topBar);
        findViewById(ResourceIds.bottomBar).setVisibility(View.GONE);
        findViewById(ResourceIds.secondaryBar).setVisibility(View.GONE);
        selectBar = findViewById(ResourceIds.sideBar);
        selectIcon = findViewById(ResourceIds.selectButton);
        selectIcon.setOnClickListener(this::onStartClick);
        nameText = findViewById(ResourceIds.nameText);
        timeText = findViewById(ResourceIds.timeText);
        if (AccountManager.getInstance().isTimeShown()) timeText.setVisibility(View.VISIBLE);
        infoText = findViewById(ResourceIds.infoText);
        if (AccountManager.getInstance().isInfoShown()) infoText.setVisibility(View.VISIBLE);
        updateNameVisibility();
        findViewById(ResourceIds.back).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.menu).setOnClickListener(this::onStartClick);
        loadData();
    }
}
