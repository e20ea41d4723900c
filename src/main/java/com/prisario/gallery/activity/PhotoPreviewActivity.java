/*
 * Shows a swipeable full-screen preview of a media list taken from DataCache under "preview_data",
 * with a top and bottom bar of actions for the current item. bindView finds the views and wires
 * every button to onStartClick, then calls initData, which sets up the pager adapter and picks the
 * start position and mode (slideshow, selection or normal browsing). Two timers share the main
 * thread: one hides the bars 5 seconds after the last touch, and one starts a slideshow after an
 * auto-lock delay. Both are restarted by every touch and cancelled when focus is lost, on destroy,
 * or when a slideshow starts. EventBus handlers change imageList in place, then move the pager,
 * refresh the adapter and redraw the info text, ending the screen once the list is empty.
 */
package com.prisario.gallery.activity;

import adapter.GalleryPagerAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.dialog.TextInputDialog;

import app.gallery.action.AppSettings;
import app.gallery.action.DataCache;
import app.gallery.action.DateFormatter;
import app.gallery.action.ClickGuard;
import helper.MediaUtils;
import app.gallery.action.ImageActions;
import helper.PreferenceHelper;
import helper.OptionMenuHelper;

import applocker.password.safe.fingerprint.locker.R;

import app.menu.MenuItem2;
import app.menu.MenuItemFactory;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;
import app.menu.SortMenuPopup;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import gallery.data.ImageSelection;

import event.DataChangeEvent;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import event.DataRefreshEvent;
import bus.EventHub;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;
import event.CancelLockEvent;

import config.ConfigManager;

import download.SubtitleDownloadEvent;

import slide.SlideController;

import stats.ClickStats;

import app.player.PlayerController;

import app.permission.PermissionRequester;

import subtitle.VideoSubtitleChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import util.FileUtils;
import util.OrientationHelper;
import util.StatusBarHelper;
import util.ToastUtils;

public class PhotoPreviewActivity extends BaseGalleryActivity implements MenuPopup.ItemClickListener {
    /**
     * Taken from DataCache under "picture_selector"; when it is non-null the screen is in
     * selection mode: the bottom bar stays hidden and a select toggle replaces the favorite and
     * options buttons.
     */
    private ImageSelection pictureSelector;
    private boolean updateData;
    private TextView dateText, nameText;
    private SlideController slideController;
    private ViewPager2 viewPager;
    private ViewGroup topBar, bottomBar, showLayout;
    /**
     * Backing list for the pager adapter. Each handler that changes it calls notifyDataSetChanged,
     * and it is replaced by the cached list in initData.
     */
    private ArrayList<ImageEntity> imageList = new ArrayList<>();
    private GalleryPagerAdapter previewAdapter;
    private ImageView favoriteView;
    private ColorImageView selectImage;
    /**
     * Index into imageList of the item on screen. It can be -1 when initData's indexOf finds no
     * match, and currentEntity resyncs it from the pager and clamps it.
     */
    private int currentPosition;
    private GroupEntity groupEntity;

    /**
     * inPrivacy is set when the first item is private, which hides favorite and privacy actions
     * and lets lock events close the screen.
     */
    private boolean inPrivacy, autoPlayVideo, controlsHidden;
    /**
     * Main-looper handler that holds only the auto-lock task, so scheduleAutoLock can cancel the
     * pending run before posting a new one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isSlide;
    /**
     * Hides the bars only if they are still shown, so a late run after the user hid them does
     * nothing.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (topBar.getVisibility() == View.VISIBLE) {
                hideControls();
            }
        }
    };
    /**
     * Capped auto-lock delay, overwritten in keepScreenOn by the system screen-off timeout setting
     * (in milliseconds).
     */
    private int screenOffTimeout = 15;
    /**
     * Fires after the auto-lock delay and starts a slideshow unless controlsHidden is already set;
     * setting the flag afterwards keeps later runs from starting it again.
     */
    private final Runnable autoLockTask = new Runnable() {
        @Override
        public void run() {
            if (!controlsHidden) {
                startSlideShow();
                controlsHidden = true;
            }
        }
    };

    /**
     * Refreshes the date and name text, the select and favorite state, and which edit buttons are
     * shown for the current item. Returns early when the list is empty or the position is
     * negative, because currentEntity would not match the screen then.
     */
    private void updateInfoView() {
        // 没有图片或当前下标为负数
        if (imageList.size() == 0 || currentPosition < 0) {
            return;
        }
        ImageEntity entity = currentEntity();
        // 时间
        dateText.setText(entity.getDateTaken() != 0 ? DateFormatter.format(entity.getDateTaken()) : "");
        // 图片名称
        nameText.setText(!TextUtils.isEmpty(entity.getDisplayName()) ? entity.getDisplayName() : "");
        if (pictureSelector != null) {
            selectImage.setSelected(pictureSelector.isSelected(entity));
        }
        // 喜欢状态
        favoriteView.setSelected(!entity.isFavorite());

        // Image edit is only for non-private images, and video cut only for non-private videos.
        // Play is for videos that MediaUtils.canEdit rejects.
        bottomBar.findViewById(R.id.action_edit).setVisibility(!entity.isVideo() && !entity.isPrivate() ? View.VISIBLE : View.GONE);
        bottomBar.findViewById(R.id.action_video_cut).setVisibility(entity.isVideo() && !entity.isPrivate() ? View.VISIBLE : View.GONE);
        bottomBar.findViewById(R.id.action_play_video).setVisibility(entity.isVideo() && !MediaUtils.canEdit(entity) ? View.VISIBLE : View.GONE);
        // For the all-images group, play is always hidden and move-to-album is always shown,
        // overriding the rules above.
        if (isAllImagesGroupOnly()) {
            bottomBar.findViewById(R.id.action_play_video).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.action_move_album).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both bars and the system UI, and shows showLayout in their place.
     */
    private void hideControls() {
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        showLayout.setVisibility(View.VISIBLE);
        hideSystemUi();
    }

    /**
     * Reads the hand-off data, places the pager and chooses the start mode. If the cached list is
     * absent the screen is ended before any view state is touched.
     */
    private void initData() {
        this.imageList = (ArrayList<ImageEntity>) DataCache.get("preview_data", false);
        // 没有预览数据
        if (this.imageList == null) {
            AndroidUtil.end(this);
            return;
        }
        autoPlayVideo = PreferenceHelper.getInstance().isAutoPlayVideo();
        this.pictureSelector = (ImageSelection) DataCache.get("picture_selector", false);
        groupEntity = getIntent().getParcelableExtra("group_entity");
        isSlide = getIntent().getBooleanExtra("is_slide", false);
        updateData = getIntent().getBooleanExtra("updata_data", false);
        // The item to open on. When it is null and the order is not reversed, currentPosition
        // keeps its default 0.
        ImageEntity simpleEntity = getIntent().getParcelableExtra("preview_position");
        // 倒序且未指定图片时，定位到最后一张图片
        if (AppSettings.reverseOrder && simpleEntity == null) {
            currentPosition = imageList.size() - 1;
        } else if (simpleEntity != null) currentPosition = imageList.indexOf(simpleEntity);
        // 保持屏幕常亮
        keepScreenOn();
        // The adapter must be set before setCurrentItem, or the pager has no pages to jump to.
        previewAdapter = new GalleryPagerAdapter(this, this.imageList);
        viewPager.setAdapter(previewAdapter);
        viewPager.setCurrentItem(currentPosition, false);
        // 监听滑动事件
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // Tells the adapter which page was left, so it can deal with that page's view.
            private void notifyPageChanged(int oldPosition) {
                previewAdapter.setCurrentPage(oldPosition);
            }

            @Override
            public void onPageSelected(int position) {
                // The old position is captured before currentPosition is overwritten. The post
                // runs the adapter update after the pager finishes the current page change.
                final int old = currentPosition;
                viewPager.post(() -> notifyPageChanged(old));
                currentPosition = position;
                // 图片信息更新
                updateInfoView();
                // 播放下一个视屏
                autoPlayVideo();
            }
        });
        // 判断为私密空间图片
        if (null != imageList && imageList.size() > 0 && imageList.get(0).isPrivate()) {
            findViewById(R.id.action_privacy_image).setVisibility(View.GONE);
            findViewById(R.id.action_restore_original).setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.GONE);
            inPrivacy = true;
        }
        // Slideshow mode skips the bars entirely. Selection mode shows the bars without
        // auto-playing video. Normal mode shows the bars and may start the first video.
        if (isSlide) {
            startSlideShow();
        } else {
            if (pictureSelector != null) {
                findViewById(R.id.action_options).setVisibility(View.GONE);
                favoriteView.setVisibility(View.GONE);
                selectImage.setVisibility(View.VISIBLE);
                showControls();
                showSystemUi();
            } else {
                showControls();
                autoPlayVideo();
            }
        }
        updateInfoView();
    }

    /**
     * Callback from the slideshow controller: jumps the pager to the given entity without
     * animation and brings the bars back.
     */
    private void showEntity(ImageEntity simpleEntity) {
        currentPosition = imageList.indexOf(simpleEntity);
        viewPager.setCurrentItem(currentPosition, false);
        showControls();
    }

    /**
     * Moves only the current item. Private items go to the privacy album mover, others to the
     * regular album mover.
     */
    private void moveToAlbum() {
        ImageEntity entity = currentEntity();
        List<ImageEntity> entities = new ArrayList<>();
        entities.add(entity);
        if (entity.isPrivate()) {
            MoveToPrivacyAlbumActivity.start(this, entities);
        } else {
            MoveToAlbumActivity.start(this, entities, false);
        }
    }

    /**
     * Returns the item the pager shows and writes that index back to currentPosition. The index is
     * clamped to 0..size-1, so with 5 items a pager index of 7 gives item 4. An empty list gives a
     * new blank ImageEntity.
     */
    private ImageEntity currentEntity() {
        if (imageList == null || imageList.isEmpty()) {
            return new ImageEntity();
        }
        currentPosition = viewPager.getCurrentItem();
        if (currentPosition < 0) {
            currentPosition = 0;
        } else {
            // 如果当前下标大于图片数量，定位在最后一张图片
            if (currentPosition >= imageList.size()) {
                currentPosition = imageList.size() - 1;
            }
        }
        return imageList.get(currentPosition);
    }

    /**
     * Starts in-place playback and opens the video player only when all of these hold: not in
     * slide mode, no slideshow playing, auto-play enabled, the item is not an image, and the
     * player's mode is not 2. Any exception, including one from a -1 position, is caught and
     * printed.
     */
    private void autoPlayVideo() {
        try {
            ImageEntity entity = imageList.get(currentPosition);
            if (!this.isSlide && !slideController.isPlaying() && autoPlayVideo && !entity.isImage() && PlayerController.getInstance().getPlayState().getMode() != 2) {
                PlayerController.getInstance().play(previewAdapter.getCurrentItemView(), entity, 0);
                VideoPlayActivity.start(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rename dialog for the current item, pre-filled with its file name. The entity is captured
     * once, so paging behind the dialog does not change the target.
     */
    private void showRenameDialog() {
        ImageEntity entity = currentEntity();
        TextInputDialog dialog = new TextInputDialog(this, new TextInputDialog.InputCallback() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(FileUtils.getName(entity.getPath()));
                editText.setHint(entity.isVideo() ? R.string.rename_video_tips : R.string.rename_image_tips);
            }

            @Override
            public void onSubmit(Dialog dialog, String result) {
                // A blank or whitespace-only name shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(result.trim())) {
                    ToastUtils.show(PhotoPreviewActivity.this, PhotoPreviewActivity.this.getString(R.string.message_name_empty));
                } else {
                    // The dialog closes only when renameImage returns true. The async callback
                    // then redraws the info text with the new name.
                    if (ImageActions.renameImage(PhotoPreviewActivity.this, entity, result.trim(), isSuc -> onRenamed(isSuc))) {
                        dialog.dismiss();
                    }
                }
            }

            private void onRenamed(boolean isSuc) {
                updateInfoView();
            }
        });
        // show() is wrapped so a failure to show the dialog, for example while the activity is
        // finishing, does not crash the screen.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the screen on only in slide mode or with auto-lock enabled, and then reads the system
     * screen-off timeout used to cap the auto-lock delay. If the setting is missing, the field
     * keeps its default.
     */
    private void keepScreenOn() {
        if (isSlide || PreferenceHelper.getInstance().isAutoLockEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In selection mode the bottom bar stays hidden and only the top bar shows. Each call restarts
     * the 5 second hide timer.
     */
    private void showControls() {
        if (pictureSelector == null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        topBar.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);
        scheduleHideControls();
        showSystemUi();
    }

    /**
     * Removes any pending hide before posting, so repeated touches restart the 5 second countdown
     * instead of stacking runs.
     */
    private void scheduleHideControls() {
        if (topBar != null) {
            topBar.removeCallbacks(hideControlsTask);
            topBar.postDelayed(hideControlsTask, 5000L);
        }
    }

    /**
     * Hands the whole list and the current item to the slideshow and hides all bars. Both timers
     * are cancelled so the bars do not reappear or hide mid-show and auto-lock does not start the
     * show again.
     */
    private void startSlideShow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideController.setData(imageList, currentEntity());
        slideController.start();
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        showLayout.setVisibility(View.GONE);
        topBar.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(autoLockTask);
    }

    /**
     * Runs only outside selection mode with auto-lock enabled. The delay is autoLockSeconds in
     * milliseconds capped at screenOffTimeout: 10 seconds gives 10000, and with a 30000 ms timeout
     * the task runs after 10000 ms.
     */
    private void scheduleAutoLock() {
        if (pictureSelector == null && PreferenceHelper.getInstance().isAutoLockEnabled()) {
            handler.removeCallbacks(autoLockTask);
            long delay = AppSettings.autoLockSeconds * 1000L;
            if (delay > screenOffTimeout) {
                delay = screenOffTimeout;
            }
            handler.postDelayed(autoLockTask, delay);
        }
    }

    /**
     * Single click handler for every bar button, dispatched by view id. Fast repeat clicks are
     * dropped, and an empty list shows a toast and closes the screen.
     */
    public void onStartClick(View view) {
        if (ClickGuard.isFastClick()) return;
        if (imageList.isEmpty()) {
            ToastUtils.show(this, R.string.no_file);
            finish();
            return;
        }
        // A pager index past the list end, possible right after removals, gives a toast instead of
        // acting on a wrong item.
        if (viewPager.getCurrentItem() >= imageList.size()) {
            ToastUtils.show(this, R.string.no_file);
        } else {
            int id = view.getId();
            // 点击返回键
            if (id == R.id.action_back) {
                onBackPressed();
            }
            // 点击喜欢按钮
            else if (id == R.id.action_favorite) {
                ClickStats.getInstance().record(view);
                ImageEntity entity = currentEntity();
                List<ImageEntity> list = new ArrayList<>(1);
                list.add(entity);
                // The button shows the item's current favorite flag, and the async update then
                // stores the opposite flag.
                favoriteView.setSelected(entity.isFavorite());
                ImageActions.updateFavoriteAsync(this, list, !entity.isFavorite());
            }
            // 点击来源按钮
            else if (id == R.id.action_options) {
                new SourceMenuPopup(this, this).show(view);
            }
            // 归档按钮
            else if (id == R.id.action_privacy_image) {
                List<ImageEntity> list = new ArrayList<>(1);
                list.add(currentEntity());
                // When the last remaining item is being hidden, navigation is disabled first,
                // since the list will become empty.
                if (imageList.size() == 1) {
                    setNavigationEnabled(false);
                }
                selectImages(list);
            }
            // 恢复原图
            else if (id == R.id.action_restore_original) {
                List<ImageEntity> entities = new ArrayList<>(1);
                entities.add(currentEntity());
                ImageActions.restoreOriginals(this, entities, null);
            }
            // 图片裁剪
            else if (id == R.id.action_edit) {
                // On API 30 and up, editing needs all-files access. Without it, a permission
                // request with code 2006 is started, and onActivityResult retries the crop.
                if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                    PermissionRequester.request(this, 2006);
                } else {
                    ImageActions.cropWithPermission(this, currentEntity());
                }
            }
            // 视屏裁剪
            else if (id == R.id.action_video_cut) {
                ArrayList<ImageEntity> list = new ArrayList<>();
                list.add(currentEntity());
                ImageActions.startVideoCut(this, list);
            }
            // 视屏播放
            else if (id == R.id.action_play_video) {
                // Same access check as edit, using request code 2007, which onActivityResult maps
                // back to editWithPermission.
                if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                    PermissionRequester.request(this, 2007);
                } else {
                    ImageActions.editWithPermission(this, currentEntity());
                }
            }
            // 点击移动至相册按钮
            else if (id == R.id.action_move_album) {
                moveToAlbum();
            }else if(id == R.id.action_add_alblum){
               new SourceMenuPopup(this, this).show(view);
            }
            // 点击分享按钮
            else if (id == R.id.action_share) {
                ShareActivity.start(this, imageList, null, currentEntity());
            }
            // 点击更多按钮
            else if (id == R.id.action_more) {
                List<ImageEntity> entities = new ArrayList<>(1);
                entities.add(currentEntity());
                ImageActions.showOptionsDialog(this, entities, null);
            }
            // 排除选中
            else if (id == R.id.action_select_image) {
                // Stores the toggled state in the selector, then flips the view to match. Both use
                // the state from before the flip.
                if (pictureSelector != null) {
                    pictureSelector.setItemSelectedFully(currentEntity(), !this.selectImage.isSelected());
                }
                this.selectImage.setSelected(!this.selectImage.isSelected());
            }
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        // Orientation is applied before the base onCreate work runs.
        OrientationHelper.apply(this);
        super.onPreCreate(savedInstanceState);
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return MenuItemFactory.createItems();
    }

    /**
     * Option items are built per call from the current item, so the menu matches the page on
     * screen.
     */
    @Override
    public List<MenuItem2> getOptionItems() {
        List<MenuItem2> items = new ArrayList<>();
        OptionMenuHelper.populateItems(items, currentEntity());
        return items;
    }

    /**
     * Every touch restarts both the hide timer and the auto-lock timer. Exceptions from normal
     * dispatch are swallowed, and false is returned for that event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scheduleHideControls();
        scheduleAutoLock();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Stops the slideshow and releases the keep-screen-on flag. Setting controlsHidden stops the
     * auto-lock task from starting a new show.
     */
    public void stopSlideShow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideController.stop();
        controlsHidden = true;
    }


    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Runs after the permission screens opened by onStartClick: 2006 retries crop for the pager's
     * item, 2007 retries edit for the current item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2006) {
            ImageActions.cropWithPermission(this, imageList.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            ImageActions.editWithPermission(this, currentEntity());
        }
    }

    /**
     * Back first stops a running slideshow, and only leaves the screen when none is playing.
     */
    @Override
    public void onBackPressed() {
        if (slideController != null && slideController.isPlaying()) {
            stopSlideShow();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A lock cancel only closes this screen when it shows privacy-space items.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onCancelLock(CancelLockEvent event) {
        if (inPrivacy) {
            finish();
        }
    }

    /**
     * Forwards orientation changes to the slideshow only while it plays, so it can lay itself out
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (slideController != null && slideController.isPlaying()) {
            slideController.onOrientationChanged();
        }
    }

    /**
     * Reacts to data changes by numeric type. Type 3 only redraws the pages. Some types remove the
     * item on screen, and type 5 inserts the event's entity before it.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        int type = event.type;
        if (type == 3) {
            previewAdapter.notifyDataSetChanged();
        }
        // 当前图片可能已不属于此列表
        if ((type == 8 || type == 10 ||
                type == 7 || type == 6 ||
                type == 4 && groupEntity != null) ||
                ((type == 1) && groupEntity != null && groupEntity.getId() == 2)) {
            // The current item is removed except for type 4 in groups 2, 6, 3 or 8. For example,
            // type 4 in group 5 removes it, while type 4 in group 3 keeps it.
            if (type != 4 || groupEntity.getId() != 2 &&
                    groupEntity.getId() != 6 && groupEntity.getId() != 3 &&
                    groupEntity.getId() != 8) {
                imageList.remove(viewPager.getCurrentItem());
            }
            if (imageList.size() == 0) {
                // With no group, other screens are asked to refresh before this one ends.
                if (groupEntity == null) {
                    EventHub.getDefault().post(new DataRefreshEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            // After a removal, the same index now holds the next item, so the pager is pointed at
            // it again. Index 0 is left to the pager.
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            this.previewAdapter.notifyDataSetChanged();
            updateInfoView();
        }
        ImageEntity image = event.getEntity();
        // Only without a group. The index is clamped to 0..size, and the new entity goes before
        // the shown item. With currentPosition 3, the entity lands at 3, the old item moves to 4,
        // and the pager follows to 4.
        if (type == 5 && groupEntity == null && image != null) {
            if (currentPosition < 0) currentPosition = 0;
            if (currentPosition > imageList.size()) currentPosition = imageList.size();
            imageList.add(currentPosition, image);
            currentPosition++;
            this.previewAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    /**
     * Removes every item whose path is in the event's path set. The ListIterator lets the loop
     * remove items while walking the list.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        ListIterator<ImageEntity> listIterator = imageList.listIterator();
        boolean del = false;
        while (listIterator.hasNext()) {
            ImageEntity entity = listIterator.next();
            if (event.getPaths().contains(entity.getPath())) {
                listIterator.remove();
                del = true;
            }
        }
        // The pager and info text are only touched when something was removed. An emptied list
        // ends the screen.
        if (del) {
            if (imageList.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            this.previewAdapter.notifyDataSetChanged();
            updateInfoView();
        }
    }

    /**
     * Adds newly inserted items only when the caller asked for updates ("updata_data") and the
     * list is not a privacy list.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onDataInsert(DataInsertEvent event) {
        if (updateData && !inPrivacy) {
            // With reversed order, the insert index is one past the current item, capped at size:
            // with 4 items at index 3, it becomes 4. Each picture is added at the same index, so
            // later pictures end up ahead of earlier ones.
            if (AppSettings.reverseOrder) {
                currentPosition = currentPosition + 1 > imageList.size() ? imageList.size() : currentPosition + 1;
                for (ImageEntity image : event.getPics()) {
                    imageList.add(currentPosition, image);
                }
            } else {
                for (ImageEntity image : event.getPics()) {
                    imageList.add(currentPosition, image);
                }
            }
            this.previewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pending timer runs are removed so they cannot touch views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        topBar.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(autoLockTask);
        super.onDestroy();
    }

    /**
     * A privacy lock event asks the base class to recheck the lock, but only for privacy lists.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        if (inPrivacy) {
            checkPrivacyLock();
        }
    }

    /**
     * The item on screen has just been hidden or restored, so it is removed from this list. If
     * none remain, the screen ends.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onPrivacyChange(PrivacyChangeEvent event) {
        if (!imageList.isEmpty()) {
            imageList.remove(viewPager.getCurrentItem());
        }
        if (imageList.size() == 0) {
            AndroidUtil.end(this);
            return;
        }
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition, false);
        }
        previewAdapter.notifyDataSetChanged();
        updateInfoView();
    }

    /**
     * Rotates whatever item is on screen when the event arrives, by the angle it carries.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onRotateImage(RotateImageEvent event) {
        ImageActions.rotateImage(currentEntity(), event.angle);
    }

    /**
     * Jumps to the searched item, or to the first item if it is not in the list. The event's
     * intent replaces this activity's intent.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (imageList != null) {
            int position = imageList.indexOf(event.getImageEntity());
            if (position != -1) {
                currentPosition = position;
            } else {
                currentPosition = 0;
            }
            this.previewAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition, false);
            updateInfoView();
            setIntent(event.getIntent());
        }
    }

    /**
     * Finds and wires all views, then runs initData last, because initData needs the pager, bars
     * and text views to be set.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarHelper.setLightStatusBar(this, false);
        SlideTouchLayout frameLayoutMain = findViewById(R.id.frame_layout_main);
        // The slideshow reports the entity it stops on through showEntity, so the pager lands on
        // it when the show ends.
        slideController = new SlideController(this, frameLayoutMain, entity -> showEntity(entity));
        viewPager = findViewById(R.id.view_pager);
        SlideUpLayout slideUpLayout = findViewById(R.id.drag_view);
        // Swiping the drag view away closes the screen, and swiping up opens the detail screen for
        // the current item, as a privacy or normal detail.
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onOpenDetail() {
                if (inPrivacy) {
                    DetailPrivacyActivity.start(PhotoPreviewActivity.this, currentEntity());
                } else {
                    DetailPreviewActivity.start(PhotoPreviewActivity.this, currentEntity());
                }
            }

        });
        slideUpLayout.attachViews(findViewById(R.id.info_scroll_view), viewPager);
        topBar = findViewById(R.id.layout_top);
        bottomBar = findViewById(R.id.layout_bottom);
        // The center layout and bottom bar move with the drag, while the top bar does not.
        slideUpLayout.addLinkedView(findViewById(R.id.layout_center));
        slideUpLayout.addLinkedView(bottomBar);
        favoriteView = findViewById(R.id.action_favorite);
        showLayout = findViewById(R.id.layout_show);
        selectImage = findViewById(R.id.action_select_image);
        selectImage.setBackgroundView(findViewById(R.id.action_select_bg));
        dateText = findViewById(R.id.text_date);
        // Date and name text are only made visible when enabled in preferences.
        if (PreferenceHelper.getInstance().isShowDate()) {
            dateText.setVisibility(View.VISIBLE);
        }
        nameText = findViewById(R.id.text_name);
        if (PreferenceHelper.getInstance().isShowName()) {
            nameText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.action_back).setOnClickListener(this::onStartClick);
        favoriteView.setOnClickListener(this::onStartClick);
        selectImage.setOnClickListener(this::onStartClick);
        findViewById(R.id.action_options).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_privacy_image).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_restore_original).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_edit).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_play_video).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_more).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_video_cut).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_share).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_move_album).setOnClickListener(this::onStartClick);
        findViewById(R.id.action_add_alblum).setOnClickListener(this::onStartClick);
        initData();

    }

    /**
     * Copies the new subtitle from the playing entity onto the matching list item. The item must
     * be found by equals and also have the same path, ignoring case.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        ImageEntity playEntity = PlayerController.getInstance().getPlayingEntity();
        int index = imageList.indexOf(playEntity);
        if (index > -1 && imageList.get(index).getPath().equalsIgnoreCase(playEntity.getPath())) {
            imageList.get(index).setSubtitle(playEntity.getSubtitle());
        }
    }

    /**
     * Same subtitle copy as above, triggered by a subtitle change instead of a download.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        ImageEntity playEntity = PlayerController.getInstance().getPlayingEntity();
        int index = imageList.indexOf(playEntity);
        if (index > -1 && imageList.get(index).getPath().equalsIgnoreCase(playEntity.getPath())) {
            imageList.get(index).setSubtitle(playEntity.getSubtitle());
        }
    }

    /**
     * Losing focus, for example to a dialog or another screen, cancels both timers. Regaining
     * focus restarts them only when no slideshow is running.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (slideController != null && !slideController.isPlaying()) {
                scheduleAutoLock();
                scheduleHideControls();
            }
        } else {
            if (topBar != null) {
                topBar.removeCallbacks(hideControlsTask);
            }
            handler.removeCallbacks(autoLockTask);
        }
    }

    /**
     * Popup menu handler, dispatched by each item's title resource. Every action uses the item on
     * screen at click time.
     */
    @Override
    public void onItemClick(MenuItem2 item, View anchor) {
        if (item.getTitleRes() == R.string.action_display_previews) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            MoveToAlbumActivity.start(this, list, true);
        } else if (item.getTitleRes() == R.string.move_to_album) {
            moveToAlbum();
        } else if (item.getTitleRes() == R.string.play_slide) {
            startSlideShow();
        } else if (item.getTitleRes() == R.string.action_sort) {
            new SortMenuPopup(this, 1, this).show(anchor);
        } else if (item.getTitleRes() == R.string.action_rotate_left) {
            // Rotation angles: left is 270, right is 90 and upside-down is 180.
            ImageActions.rotateImage(currentEntity(), 270);
        } else if (item.getTitleRes() == R.string.action_rotate_right) {
            ImageActions.rotateImage(currentEntity(), 90);
        } else if (item.getTitleRes() == R.string.action_rotate_top) {
            ImageActions.rotateImage(currentEntity(), 180);
        } else if (item.getTitleRes() == R.string.content_rename) {
            showRenameDialog();
        } else if (item.getTitleRes() == R.string.set_wallpaper) {
            ImageActions.setAsWallpaper(this, currentEntity());
        } else if (item.getTitleRes() == R.string.shortcut) {
            ImageActions.createShortcutAsync(this, currentEntity());
        } else if (item.getTitleRes() == R.string.open_with) {
            ImageActions.viewImage(this, currentEntity());
        } else if (item.getTitleRes() == R.string.action_privacy_image) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            // On success, a PrivacyChangeEvent is posted, which this screen's onPrivacyChange also
            // receives, removing the hidden item from the pager.
            if (ConfigManager.getInstance().hideImages(list, "")) {
                ToastUtils.show(this, getString(R.string.top_selection, +1));
                EventHub.getDefault().post(new PrivacyChangeEvent());
            }
        } else if (item.getTitleRes() == R.string.move_to_privacy_album) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            MoveToPrivacyAlbumActivity.start(this, list);
        } else if (item.getTitleRes() == R.string.action_info) {
            if (inPrivacy) {
                DetailPrivacyActivity.start(this, currentEntity());
            } else {
                DetailPreviewActivity.start(this, currentEntity());
            }
        }
    }
}
