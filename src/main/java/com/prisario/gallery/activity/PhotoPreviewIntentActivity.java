/*
 * Shows an image opened from the intent's data URI in a swipeable pager. initViews binds the bars
 * and buttons, then loadFromIntent hands run() to TaskExecutor. run() resolves the URI through
 * MediaQuery, builds either the entry's whole bucket or a single path-only entry, sets
 * currentIndex, and posts the list to setupPager with runOnUiThread. Swipes, button clicks and
 * menu picks all act on currentEntity(), which re-reads the pager position. DataChangeEvent posts
 * come in through the event bus and either rebind the pages or shrink the list.
 */
package com.prisario.gallery.activity;

import adapter.GalleryPagerAdapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.gallery.action.ClickGuard;
import app.gallery.action.DateFormatter;
import app.gallery.action.ImageActions;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import gallery.data.ActivityUtils;
import data.MediaQuery;

import event.DataChangeEvent;

import app.ids.ColorIds;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;

import java.util.ArrayList;
import java.util.List;

import app.menu.MenuItem2;
import app.menu.MenuItemFactory;
import app.menu.MenuPopup;
import app.menu.SortMenuPopup;
import app.menu.SourceMenuPopup;

import store.BucketConstants;

import task.TaskExecutor;

import theme.StatusBarUtils;

import util.FileUtils;
import util.OrientationHelper;
import util.StatusBarHelper;
import util.ToastUtils;

public class PhotoPreviewIntentActivity extends BaseGalleryActivity
        implements MenuPopup.ItemClickListener, Runnable {
    /**
     * Final, and cleared and refilled by setupPager rather than replaced; the adapter is built
     * over this same list object.
     */
    private final ArrayList<ImageEntity> images = new ArrayList<>();
    private ViewPager2 viewPager;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * Position into images. run() sets it before posting the result, setupPager uses it as the
     * start page, and the page callback and currentEntity keep it in step with the pager.
     */
    private int currentIndex = 0;
    private TextView nameText;
    private TextView timeText;
    private TextView infoText;
    private ViewGroup topBar;
    private ViewGroup bottomBar;
    private ViewGroup sideBar;
    /**
     * Kept by loadFromIntent so that run() can query it later.
     */
    private Uri dataUri;

    private void updateInfo() {
        // Nothing to show before loading finishes.
        if (images.size() == 0 || currentIndex <= -1) return;
        ImageEntity entity = currentEntity();
        // Date 0 blanks the time text, and an empty description blanks the info text, so nothing
        // stale from the previous page stays on screen.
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
        // initViews hides the media button; this shows it again only for entries that are neither
        // still images nor GIFs.
        bottomBar.findViewById(ResourceIds.mediaButton).setVisibility((entity.isImage() || entity.isGif()) ? View.GONE : View.VISIBLE);
    }

    private void updateNameVisibility() {
        // Uses INVISIBLE rather than GONE, so the name keeps its space in the bar.
        nameText.setVisibility(AccountManager.getInstance().isNameShown() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The list counts as usable only when its first entry has a non-zero bucket id. Otherwise
     * handleActionClick refuses every action and setupPager hides the menu.
     */
    private boolean hasImages() {
        return images != null && images.size() != 0 && images.get(0).getBucketId() != 0;
    }

    /**
     * Matches by path string, not by object identity. When no entry matches it returns 0, so the
     * pager starts on the first image.
     */
    private int indexOfEntity(ImageEntity target, List<ImageEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(target.getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Without a data URI it shows a failure toast and ends the activity before any load starts.
     */
    private void loadFromIntent() {
        dataUri = getIntent().getData();
        if (dataUri == null) {
            ToastUtils.show(this, StringIds.openFailed);
            AndroidUtil.end(this);
            return;
        }
        TaskExecutor.getInstance().execute(this);
    }

    private void onImagesLoaded(List<ImageEntity> entities) {
        setupPager(entities);
    }

    /**
     * Shared by the target, edit, share and options buttons. Each acts on the current entry only,
     * wrapped in a one-element list for the dialogs that take lists.
     */
    private void handleActionClick(View view) {
        if (!hasImages()) {
            ToastUtils.show(this, StringIds.operationUnavailable);
            return;
        }
        ImageEntity entity = currentEntity();
        if (view.getId() == ResourceIds.targetButton) {
            ArrayList<ImageEntity> singleList = new ArrayList<>();
            singleList.add(entity);
            ImageActions.showTargetDialog(this, singleList);
        } else if (view.getId() == ResourceIds.editButton) {
            ImageActions.editWithPermission(this, entity);
        } else if (view.getId() == ResourceIds.shareButton) {
            ImageActions.shareImage(this, entity);
        } else if (view.getId() == ResourceIds.optionsButton) {
            List<ImageEntity> singleList = new ArrayList<>(1);
            singleList.add(entity);
            ImageActions.showOptionsDialog(this, singleList, null);
        }
    }

    /**
     * The start page is set before the page callback is registered, so the first info update comes
     * from the explicit updateInfo call below rather than from the callback. Each call registers
     * one more callback.
     */
    private void setupPager(List<ImageEntity> entities) {
        images.clear();
        images.addAll(entities);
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
        // With no usable images toggleBars always takes the hiding branch, leaving only the side
        // bar with the system UI hidden.
        toggleBars();
        updateInfo();
        if (!hasImages()) {
            findViewById(ResourceIds.menu).setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the pager position, clamps it into 0 to size-1 and stores the result in
     * currentIndex. For example, a pager item of 7 with 5 images gives index 4. Every action goes
     * through here, so it follows swipes even if the callback has not run.
     */
    private ImageEntity currentEntity() {
        int selected;
        selected = viewPager.getCurrentItem();
        currentIndex = selected;
        if (selected < 0) {
            currentIndex = 0;
        } else if (selected >= images.size()) {
            currentIndex = images.size() - 1;
        }
        if (currentIndex >= 0 && currentIndex < images.size()) {
            return images.get(currentIndex);
        }
        return images.get(0);
    }

    /**
     * Flips the top and bottom bars against the side bar, and hides the system UI whenever the
     * bars are hidden. Public, so it can also be called from outside this class.
     */
    public void toggleBars() {
        if (topBar.getVisibility() == View.VISIBLE || !hasImages()) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            hideSystemUi();
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
            showSystemUi();
        }
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return MenuItemFactory.createItems();
    }

    /**
     * Rotate, wallpaper and shortcut are offered only for still images; open-with and details are
     * offered for every entry.
     */
    @Override
    public List<MenuItem2> getOptionItems() {
        List<MenuItem2> list = new ArrayList<>();
        ImageEntity entity = currentEntity();
        if (entity.isImage()) {
            list.add(MenuItem2.ofCheckedIcon(StringIds.rotate));
            list.add(MenuItem2.ofIcon(StringIds.setWallpaper));
            list.add(MenuItem2.ofIcon(StringIds.createShortcut));
        }
        list.add(MenuItem2.ofIcon(StringIds.openWith));
        list.add(MenuItem2.ofIcon(StringIds.details));
        return list;
    }

    /**
     * Any exception thrown while dispatching a touch is printed, and the event is reported as
     * unhandled so the activity keeps running.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    /**
     * Type 8 drops the entry at currentIndex and steps back one. For example, 5 images at index 2
     * leaves 4 and index 1. From index 1 or 0 the index becomes 0 and the pager is not
     * repositioned. When the list empties, the activity ends.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent refresh) {
        // Type 3 only rebinds the pages; the list itself is left unchanged.
        if (refresh.type == 3) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (refresh.type == 8) {
            images.remove(currentIndex);
            currentIndex = Math.max(currentIndex - 1, 0);
            if (images.size() == 0) {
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

    /**
     * ClickGuard drops rapid repeats. Back and menu are handled here, and every other bound button
     * falls through to handleActionClick.
     */
    public void onStartClick(View view) {
        if (ClickGuard.isFastClick()) return;
        int viewId = view.getId();
        if (viewId == ResourceIds.back) {
            this.onBackPressed();
        } else if (viewId == ResourceIds.menu) {
            // Passes this activity, which implements MenuPopup.ItemClickListener, so the chosen
            // entry arrives in onItemClick.
            new SourceMenuPopup(this, this).show(view);
        } else {
            handleActionClick(view);
        }
    }

    @Override
    public void onItemClick(MenuItem2 item, View anchor) {
        // The rotate entry only opens a second popup. The left, right and 180 entries pass 270, 90
        // and 180 degrees to rotateImage.
        if (item.getTitleRes() == StringIds.rotate) {
            new SortMenuPopup(this, 1, this).show(anchor);
        } else if (item.getTitleRes() == StringIds.rotateLeft) {
            ImageActions.rotateImage(currentEntity(), 270);
        } else if (item.getTitleRes() == StringIds.rotateRight) {
            ImageActions.rotateImage(currentEntity(), 90);
        } else if (item.getTitleRes() == StringIds.rotate180) {
            ImageActions.rotateImage(currentEntity(), 180);
        } else if (item.getTitleRes() == StringIds.setWallpaper) {
            ImageActions.setAsWallpaper(this, currentEntity());
        } else if (item.getTitleRes() == StringIds.createShortcut) {
            ImageActions.createShortcutAsync(this, currentEntity());
        } else if (item.getTitleRes() == StringIds.openWith) {
            ImageActions.viewImage(this, currentEntity());
        } else if (item.getTitleRes() == StringIds.details) {
            DetailPreviewActivity.start(this, currentEntity());
        }
    }

    @Override
    public void run() {
        List<ImageEntity> list = new ArrayList<>();
        ImageEntity entry = MediaQuery.queryImage(this, dataUri);
        if (entry == null) {
            ImageEntity entity = new ImageEntity();
            entity.setPath(dataUri.toString());
            entity.setMediaType(1);
            list.add(entity);
        } else {
            if (BucketConstants.getInstance().findImage(entry.getPath()) == null) {
                BucketConstants.getInstance().saveImage(entry);
            }
            GroupEntity bean = new GroupEntity();
            bean.setBucketId(entry.getBucketId());
            list.addAll(BucketConstants.getInstance().getGroupImages(bean, AppSettings.sortOrder));
            currentIndex = indexOfEntity(entry, list);
        }

        // Views may only be touched on the UI thread, so the list is handed over through
        // runOnUiThread.
        runOnUiThread(() -> onImagesLoaded(list));
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.activityPhotoPreview;
    }

    /**
     * Looks up every view before loadFromIntent, so setupPager and updateInfo find them set. The
     * secondary bar, extra button and media button start hidden, and the time and info texts
     * appear only when AccountManager enables them.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        OrientationHelper.apply(this);
        StatusBarHelper.setLightStatusBar(this, false);
        ActivityUtils.handleIntent(getIntent());
        StatusBarUtils.setTransparent(this, true);
        setNavigationBarStyle(getResources().getColor(ColorIds.navigationBar), false);
        findViewById(ResourceIds.back).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.menu).setOnClickListener(this::onStartClick);
        viewPager = findViewById(ResourceIds.viewPager);
        ((SlideUpLayout) findViewById(ResourceIds.slideUpLayout)).setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onDismiss() {
                PhotoPreviewIntentActivity.this.finish();
            }

            @Override
            public void onOpenDetail() {
                ImageEntity entity = currentEntity();
                // Details open only for entries with a non-empty name.
                if (!TextUtils.isEmpty(entity.getName()))
                    DetailPreviewActivity.start(PhotoPreviewIntentActivity.this, entity);
            }
        });
        topBar = findViewById(ResourceIds.topBar);
        bottomBar = findViewById(ResourceIds.bottomBar);
        findViewById(ResourceIds.secondaryBar).setVisibility(View.GONE);
        nameText = findViewById(ResourceIds.nameText);
        sideBar = findViewById(ResourceIds.sideBar);
        timeText = findViewById(ResourceIds.timeText);
        if (AccountManager.getInstance().isTimeShown())
            timeText.setVisibility(View.VISIBLE);
        infoText = findViewById(ResourceIds.infoText);
        if (AccountManager.getInstance().isInfoShown())
            infoText.setVisibility(View.VISIBLE);
        updateNameVisibility();
        findViewById(ResourceIds.extraButton).setVisibility(View.GONE);
        findViewById(ResourceIds.editButton).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.mediaButton).setVisibility(View.GONE);
        findViewById(ResourceIds.optionsButton).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.targetButton).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.shareButton).setOnClickListener(this::onStartClick);
        loadFromIntent();
    }
}
