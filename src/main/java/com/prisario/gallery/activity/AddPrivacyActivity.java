/*
 * Lets the user pick photos to add to a private album, either from a flat photo grid or from an
 * album list, and hands the picked set to base-class save or export methods. One ImageSelection is
 * shared by the photo grid adapter and the opened-album adapter, so a pick made in either tab
 * shows in both, and each count change drives the title, the select-all icon and the done button.
 * Opening an album calls setGroupAndLoad, which loads that album's photos on a worker thread and
 * swaps the album tab's adapter, layout manager and decorations; back swaps them back. EventBus
 * events refresh the data, finish the screen or re-check the lock.
 */
package com.prisario.gallery.activity;

import a7.AlbumAdapter;
import a7.ImageGridAdapter;
import a7.TabPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import gallery.data.ImageSelection;
import gallery.data.MediaLoader;

import store.BucketConstants;

import event.CancelLockEvent;
import event.ListChangedEvent;
import event.LockPrivateEvent;

import theme.ColorTheme;
import theme.ThemeManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.AppSettings;
import app.gallery.action.AccountManager;

import task.TaskExecutor;

import util.DensityUtils;
import util.ToastUtils;

import p8.GroupHeaderDecoration;
import decoration.GridItemDecoration;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;

/**
 * Implements Runnable so the activity itself can run as a background task: run() queries
 * BucketConstants and posts a LoadResult to the UI thread.
 */
public class AddPrivacyActivity extends BasePrivacyActivity implements View.OnClickListener,
    ImageSelection.ImageSelectionListener, Runnable {
    /**
     * Read from intent extras in initViews; an empty name switches the title and the done action
     * to plain selection mode.
     */
    private String albumName;
    /**
     * Defaults to -1 when the extra is absent, and launchForAlbum also passes -1; the value 100
     * takes the selectImagesChecked branch in onClick with its flag set to true.
     */
    private int albumId;

    private TextView titleView;
    private ImageView doneButton;
    private ColorImageView selectView;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private GalleryRecyclerView photoRecycler;
    private GalleryRecyclerView groupRecycler;

    private ImageGridAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    /**
     * Second grid adapter, placed on groupRecycler only while an album is open; it shares
     * selectionManager with photoAdapter.
     */
    private ImageGridAdapter imageGroupAdapter;
    private GridLayoutManager photoLayoutManager;
    private GridLayoutManager imageGroupLayoutManager;
    private GridLayoutManager groupGridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ImageSelection selectionManager;
    private GroupEntity group;
    /**
     * True from applyImageGroups until back is pressed on the album tab; it picks the select-all
     * target and decides whether a ListChangedEvent reloads the open album.
     */
    private boolean inGroupMode;
    /**
     * Decorations are kept as fields so the mode switches can remove exactly these instances
     * before adding them again.
     */
    private GroupHeaderDecoration groupDecoration;
    private GridItemDecoration gridSpacingDecoration;
    private GridItemDecoration linearSpacingDecoration;

    @Override
    protected int getLayoutId() {
        return LayoutIds2.activityAddPrivacy;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ((ImageView) findViewById(ResourceIds.back)).setOnClickListener(this);
        selectView = (ColorImageView) findViewById(ResourceIds.selectAll);
        selectView.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectView.setOnClickListener(this);
        doneButton = findViewById(ResourceIds.done);
        doneButton.setOnClickListener(this);
        titleView = findViewById(ResourceIds.title);
        tabStrip = findViewById(ResourceIds.tabStrip);
        ColorTheme colorTheme = ThemeManager.getInstance().getTheme();
        tabStrip.setTabTextColors(colorTheme.getPrimaryColor(), colorTheme.getTextColor());
        tabStrip.setIndicatorColor(colorTheme.getPrimaryColor());
        viewPager = (MyViewPager) findViewById(ResourceIds.viewPager);
        initViews();
    }

    private void initViews() {
        // -1 is returned when the extra is missing.
        albumId = getIntent().getIntExtra("key_album_id", -1);
        albumName = getIntent().getStringExtra("key_album");
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(StringIds.selectedCount, 0));
        } else {
            titleView.setText(getString(StringIds.addToAlbumTitle, albumName));
        }
        photoRecycler = new GalleryRecyclerView(this);
        groupRecycler = new GalleryRecyclerView(this);
        // Page order matters: index 0 is photos and index 1 is albums, and every getCurrentItem()
        // == 1 check below relies on it.
        List<GalleryRecyclerView> list = new ArrayList<>(2);
        list.add(photoRecycler);
        list.add(groupRecycler);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(StringIds.photos));
        titles.add(getString(StringIds.albums));
        viewPager.setAdapter(new TabPagerAdapter(list, titles));
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The listener is registered before selectionManager is created, so the null guard
                // covers a page change before that assignment; otherwise it recomputes the
                // select-all state for the newly shown tab.
                if (AddPrivacyActivity.this.selectionManager == null || AddPrivacyActivity.this.selectionManager.getSelectedItems() == null) {
                    return;
                }
                onCountChanged(selectionManager.getSelectedItems().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectionManager = new ImageSelection();
        selectionManager.setListener(this);
        photoAdapter = new ImageGridAdapter(this, photoRecycler, selectionManager);
        photoLayoutManager = new GridLayoutManager(this, AppSettings.gridColumnCount);
        // group headers span the whole row
        photoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns, a header at position 0 returns 4 and fills the row, while each
                // photo returns 1.
                return photoAdapter.isHeader(position) ? photoLayoutManager.getSpanCount() : 1;
            }
        });
        photoRecycler.setLayoutManager(photoLayoutManager);
        photoRecycler.setAdapter(photoAdapter);
        photoRecycler.addItemDecoration(new GroupHeaderDecoration(this, photoAdapter));
        photoRecycler.addItemDecoration(new GridItemDecoration(2));

        albumAdapter = new AlbumAdapter(this, AppSettings.albumMode);
        // Album tab uses 3 columns in grid mode, or the linear manager when AccountManager reports
        // list mode.
        groupGridLayoutManager = new GridLayoutManager(this, 3);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRecycler.setLayoutManager(AccountManager.getInstance().isListMode() ? linearLayoutManager : groupGridLayoutManager);
        groupRecycler.setAdapter(albumAdapter);
        groupRecycler.setFastScrollEnabled(false);

        imageGroupAdapter = new ImageGridAdapter(this, groupRecycler, selectionManager);
        groupDecoration = new GroupHeaderDecoration(this, imageGroupAdapter);
        gridSpacingDecoration = new GridItemDecoration(2);
        linearSpacingDecoration = new GridItemDecoration(DensityUtils.dp2px(this, 8));
        // The album list starts with the 8dp spacing; applyImageGroups replaces it with the header
        // and 2px decorations.
        groupRecycler.addItemDecoration(linearSpacingDecoration);
        imageGroupLayoutManager = new GridLayoutManager(this, AppSettings.gridColumnCount);
        // Only takes effect once applyImageGroups installs imageGroupLayoutManager on
        // groupRecycler.
        imageGroupLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return imageGroupAdapter.isHeader(position) ? imageGroupLayoutManager.getSpanCount() : 1;
            }
        });
        // Fills both tabs from MediaLoader at startup; inGroupMode is still false, so no group
        // reload is queued. The load refreshes them through ListChangedEvent.
        MediaLoader.getInstance().loadData();
        // Called directly so both tabs are filled at once from whatever MediaLoader already holds.
        onEvent(new ListChangedEvent());
    }

    private void finishAfterSave() {
        // Finishes 100 ms later through the done button's handler rather than at once.
        doneButton.postDelayed(this::finish, 100);
    }

    private void finishAfterLock() {
        doneButton.postDelayed(this::finish, 100);
    }

    private void showGroupList() {
        // With reverseSort and 50 items this scrolls to position 49; otherwise it scrolls to the
        // top.
        groupRecycler.scrollToPosition(AppSettings.reverseSort ? imageGroupAdapter.getItemCount() - 1 : 0);
        groupRecycler.setVisibility(View.VISIBLE);
    }

    private void scrollPhotoList() {
        photoRecycler.scrollToPosition(AppSettings.reverseSort ? photoAdapter.getItemCount() - 1 : 0);
    }

    private void showPhotoList() {
        photoRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread, posted by run().
     */
    private void onDataLoaded(LoadResult result) {
        applyLoadedData(result);
    }

    private void applyImageGroups(List<ImageGroupEntity> groupEntities) {
        // The recycler is hidden while its adapter and layout are swapped, and is shown again by
        // the posted showGroupList.
        inGroupMode = true;
        groupRecycler.setVisibility(View.GONE);
        imageGroupAdapter.setData(groupEntities);
        // All three decorations are removed before two are added back, so repeated calls never
        // stack duplicates.
        groupRecycler.removeItemDecoration(linearSpacingDecoration);
        groupRecycler.removeItemDecoration(groupDecoration);
        groupRecycler.removeItemDecoration(gridSpacingDecoration);
        groupRecycler.addItemDecoration(groupDecoration);
        groupRecycler.addItemDecoration(gridSpacingDecoration);
        groupRecycler.setFastScrollEnabled(true);
        groupRecycler.setLayoutManager(imageGroupLayoutManager);
        groupRecycler.setAdapter(imageGroupAdapter);
        // Posted so the scroll and reveal happen after the new adapter has been attached.
        groupRecycler.post(this::showGroupList);
        // Refreshes the title and select-all state against the opened album's images.
        if (selectionManager != null) {
            onCountChanged(selectionManager.getSelectedItems().size());
        }
    }

    public static void launchForAlbum(BaseActivity from, String album) {
        AddPrivacyActivity.launch(from, -1, album);
    }

    public static void launch(BaseActivity from, int id, String album) {
        // When this returns true nothing is launched.
        if (BaseGalleryActivity.requestStoragePermissions(from))
            return;
        Intent intent = new Intent(from, AddPrivacyActivity.class);
        intent.putExtra("key_album_id", id);
        intent.putExtra("key_album", album);
        from.startActivity(intent);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Any CancelLockEvent closes this screen.
        finish();
    }


    private void setSelectedState(boolean isSelected) {
        selectView.setSelected(isSelected);
    }

    @Override
    public void onSelectionUpdated() {
        // Both adapters redraw their check marks because they share one selection.
        photoAdapter.notifySelectionChanged();
        imageGroupAdapter.notifySelectionChanged();
    }

    @Override
    public void onCountChanged(int count) {
        // Sets the title and button visibility from count, then sets the select-all icon only if
        // every image on the visible list is selected. The count comparison is a quick bound
        // before containsAllItems; for an album of 5 images with 3 selected, 3 >= 5 fails and the
        // icon is cleared.
        boolean isSelected = false;
        if (count == 0) {
            if (TextUtils.isEmpty(albumName)) {
                titleView.setText(getString(StringIds.selectedCount, count));
            } else {
                titleView.setText(getString(StringIds.addToAlbumTitle, albumName));
            }
            selectView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(StringIds.selectedCount, count));
            selectView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        }
        if (inGroupMode && viewPager.getCurrentItem() == 1) { // 图片组
            isSelected = count >= imageGroupAdapter.getImageCount() && selectionManager.containsAllItems(imageGroupAdapter.getImages());
        } else if (viewPager.getCurrentItem() == 1) { // 相册
            // The album adapter's image list may be null, which leaves the icon unselected.
            isSelected = albumAdapter.getImages() != null && count >= albumAdapter.getImages().size() && selectionManager.containsAllItems(albumAdapter.getImages());
        } else {
            isSelected = count >= photoAdapter.getImageCount() && selectionManager.containsAllItems(photoAdapter.getImages());
        }
        setSelectedState(isSelected);
        photoAdapter.notifySelectionChanged();
        imageGroupAdapter.notifySelectionChanged();
    }

    public void setGroupAndLoad(GroupEntity groupEntity) {
        // Stored for loadDataTask, which reads group on the worker thread.
        group = groupEntity;
        TaskExecutor.getInstance().execute(loadDataTask);
    }

    private final Runnable loadDataTask = new Runnable() {
        private void apply(List<ImageGroupEntity> groups) {
            applyImageGroups(groups);
        }

        @Override
        public void run() {
            // Runs on TaskExecutor, off the main thread; the result is applied back on the UI
            // thread.
            List<ImageGroupEntity> groups = MediaLoader.getInstance().getGroupPhotos(group);
            runOnUiThread(() -> apply(groups));
        }
    };

    @Override
    public void onModeChanged(boolean isGrid) {
        // Resets the title and select-all icon; the selection itself is left unchanged.
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(StringIds.selectedCount, 0));
        } else {
            titleView.setText(getString(StringIds.addToAlbumTitle, albumName));
        }
        selectView.setSelected(false);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Carries the two query results from run() to the UI thread.
     */
    static class LoadResult {
        List<ImageGroupEntity> images;
        List<GroupEntity> groups;
    }

    private void applyLoadedData(LoadResult result) {
        photoAdapter.setData(result.images);
        albumAdapter.setGroups(result.groups);
        // Both are posted so they run after the new data has been handed to the adapter.
        photoRecycler.post(this::scrollPhotoList);
        photoRecycler.post(this::showPhotoList);
    }

    @Override
    public void run() {
        LoadResult result = new LoadResult();
        // The first argument is passed as 0 and both queries use the current albumMode.
        result.images = BucketConstants.getInstance().queryImageGroups(0, AppSettings.albumMode);
        result.groups = BucketConstants.getInstance().queryGroups(AppSettings.albumMode);
        runOnUiThread(() -> onDataLoaded(result));
    }

    @Override
    public void onBackPressed() {
        // An open preview gets the first chance to consume back.
        if (previewLayout != null) {
            if (previewLayout.handleBack()) {
                return;
            }
        }
        // leave the opened album and return to the album list
        if (inGroupMode && viewPager.getCurrentItem() == 1) {
            // Reverses applyImageGroups: album-list decoration, no fast scroll, and a layout
            // manager chosen by list mode again.
            inGroupMode = false;
            groupRecycler.removeItemDecoration(groupDecoration);
            groupRecycler.removeItemDecoration(gridSpacingDecoration);
            groupRecycler.removeItemDecoration(linearSpacingDecoration);
            groupRecycler.addItemDecoration(linearSpacingDecoration);
            groupRecycler.setFastScrollEnabled(false);
            groupRecycler.setLayoutManager(AccountManager.getInstance().isListMode() ? linearLayoutManager : groupGridLayoutManager);
            groupRecycler.setAdapter(albumAdapter);
            if (selectionManager != null && selectionManager.getSelectedItems() != null) {
                onCountChanged(selectionManager.getSelectedItems().size());
            }
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onEvent(ListChangedEvent event) {
        // Both tabs reload from MediaLoader's cached lists; the open album is reloaded in the
        // background only while inGroupMode holds.
        photoAdapter.setData(MediaLoader.getInstance().getPhotoGroups());
        albumAdapter.setGroups(MediaLoader.getInstance().getAlbums());
        if (inGroupMode)
            TaskExecutor.getInstance().execute(loadDataTask);
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // The lock check itself lives in the base class.
        checkPrivacyLock();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.back) {
            onBackPressed();
        } else if (id == ResourceIds.selectAll) {
            if (inGroupMode && viewPager.getCurrentItem() == 1) { // 图片组
                // Toggle on the open album: if all its images are selected they are deselected,
                // otherwise all are selected.
                selectionManager.setItemsSelected(imageGroupAdapter.getImages(), !selectionManager.containsAllItems(imageGroupAdapter.getImages()));
                imageGroupAdapter.notifySelectionChanged();
            } else {
                // On the album tab outside an album, a full match clears the whole selection, not
                // only the album's images.
                if (viewPager.getCurrentItem() == 1 && selectionManager.containsAllItems(albumAdapter.getImages())) {
                    selectionManager.clearSelected();
                } else {
                    if (viewPager.getCurrentItem() == 1 && !selectionManager.containsAllItems(albumAdapter.getImages())) {
                        selectionManager.setItemsSelected(albumAdapter.getImages(), true);
                    } else {
                        // Photos tab: the same toggle over every loaded photo.
                        if (selectionManager.containsAllItems(photoAdapter.getImages())) {
                            selectionManager.clearSelected();
                        } else {
                            selectionManager.setItemsSelected(photoAdapter.getImages(), true);
                        }
                    }
                }
                photoAdapter.notifySelectionChanged();
            }
        } else if (id == ResourceIds.done) {
            // An empty selection only shows a toast and does nothing else.
            if (selectionManager.getSelectedItems().isEmpty()) {
                ToastUtils.showToast(this, getString(StringIds.selectNothing));
                return;
            }
            // No album name, or albumId 100, goes through selectImagesChecked with a flag true
            // only for 100; a named album goes through exportWithName, and each path finishes
            // after 100 ms.
            if (TextUtils.isEmpty(albumName) || albumId == 100) {
                selectImagesChecked(selectionManager.getSelectedItems(), albumId == 100, this::finishAfterSave);
            } else {
                exportWithName(albumName, selectionManager.getSelectedItems(), true, this::finishAfterLock);
            }
        }
    }
}
