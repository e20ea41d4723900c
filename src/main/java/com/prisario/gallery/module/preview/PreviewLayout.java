/*
 * A full-screen media preview overlay that an activity fills with a list of entries and shows
 * through one of three public entry points: inside a group, with a selection set, or as a
 * single-mode slideshow. Each entry point runs setupData, which wires the views once, then builds
 * the pager and shows the overlay. Page changes, button taps and menu picks read the current entry
 * from the pager and hand the work to the action, menu and activity helpers. The overlay registers
 * with EventBus while visible and edits its own list when data-change events arrive. An idle timer
 * starts a slideshow that hides the bars, and hidePreview undoes the window and theme changes.
 */
package com.prisario.gallery.module.preview;

import android.view.WindowManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import theme.ThemeManager;

import adapter.GalleryPagerAdapter;

import app.dialog.TextInputDialog;

import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.dragview.SlideUpLayout;

import gallery.data.ImageSelection;

import event.CancelLockEvent;
import event.DataChangeEvent;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import event.DataRefreshEvent;
import event.EditDataInSyncEvent;
import event.EditInsertEvent;
import org.greenrobot.eventbus.EventBus;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;

import app.menu.MenuItem2;
import app.menu.MenuItemSource;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;
import app.menu.SortMenuPopup;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.AppSettings;
import app.gallery.action.ClickGuard;
import app.gallery.action.DateFormatter;
import app.gallery.action.ImageActions;
import helper.MediaUtils;
import app.gallery.action.MenuBuilder;
import helper.PreferenceHelper;

import util.FileUtils;
import util.KeyboardUtils;
import util.StatusBarHelper;
import util.ToastUtils;

import download.SubtitleDownloadEvent;

import config.ConfigManager;

import slide.SlideController;

import stats.ClickStats;

import app.theme.ThemeColors;

import app.player.PlayerController;
import theme.StatusBarUtils;

import app.permission.PermissionRequester;

import subtitle.VideoSubtitleChangeEvent;

import app.ids.ColorIds;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;

import org.greenrobot.eventbus.Subscribe;

import store.BucketConstants;

public class PreviewLayout extends FrameLayout
        implements View.OnClickListener, MenuPopup.ItemClickListener {
    /**
     * Main-thread handler that only queues hideRunnable for the idle timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The overlay's own copy of the shown entries. It is filled in setupData and edited in place
     * by the event handlers, and the pager adapter is built over this same list.
     */
    private final ArrayList<ImageEntity> imageList = new ArrayList<>();
    private GalleryPagerAdapter adapter;
    private BaseActivity activity;
    private ViewPager2 viewPager;
    private ViewGroup topBar, bottomBar;
    private TextView nameText, dateText, addressText, timeText, detailText;
    private ImageView favoriteButton;
    private View lockedHint, moreView, selectView;
    private ImageSelection selector;
    private ColorImageView selectButton;
    private GroupEntity group;
    /**
     * Mirrors the pager page. getCurrentEntity and onPageSelected rewrite it, and the insert
     * handlers shift it before moving the pager.
     */
    private int position;
    /**
     * Set from the first entry of the list in setupPager. Decides restore versus delete, the
     * detail screen to open, and whether lock events close the overlay.
     */
    private boolean inPrivacy;
    private boolean singleMode;
    private SlideController slideController;
    /**
     * Milliseconds read from the system screen-off setting by keepScreenOn. It caps the auto-hide
     * delay, and stays at this initial value until that setting has been read.
     */
    private int screenOffTimeout = 15;
    /**
     * Becomes true once the idle timer has fired, a slideshow jump has happened or a slideshow has
     * been paused. Only showPreview clears it, so the timer cannot start a second slideshow until
     * the overlay is shown again.
     */
    private boolean autoHidden;
    private boolean autoPlayVideo;
    /**
     * Last left system inset applied to the top bar. Kept so the padding is only reset when that
     * inset changes.
     */
    private int systemLeftInset = 0;
    /**
     * Most recently opened popup, kept so hidePreview can dismiss it.
     */
    private MenuPopup popupMenu;
    /**
     * Kept so a repeated setupPager can unregister the old callback before adding a new one.
     */
    private ViewPager2.OnPageChangeCallback pageCallback;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts a slideshow instead of only hiding the bars, and only once, and never while a
            // slideshow is already playing.
            if (!autoHidden && (slideController == null || !slideController.isPlaying())) {
                startSlideshow();
                autoHidden = true;
            }
        }
    };

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Activities using gesture navigation get a separate layout. Any other context, including
        // a non-BaseActivity one, gets the standard layout.
        if (context instanceof BaseActivity && ((BaseActivity) context).isGestureNavigation()) {
            inflate(getContext(), LayoutIds2.layoutPreviewGesture, this);
        } else {
            inflate(getContext(), LayoutIds2.layoutPreview, this);
        }
        StatusBarHelper.applyStatusBarPadding(findViewById(ResourceIds.statusBarSpace));
    }

    /**
     * Tells the activity which entry is now shown and redraws the info texts for the current page.
     */
    private void refreshEntity(ImageEntity entity) {
        activity.onEntityChanged(entity);
        updateInfo();
    }

    private WindowInsets applyWindowInsets(View v, WindowInsets insets) {
        // Runs on every insets dispatch, but pads only when the left inset differs from the last
        // one. For example, rotating so a 96px cutout moves to the left side pads the top bar by
        // 96 on the left and by the current right inset on the right.
        if (topBar != null && insets.getSystemWindowInsetLeft() != systemLeftInset) {
            systemLeftInset = insets.getSystemWindowInsetLeft();
            topBar.setPadding(systemLeftInset, 0, insets.getSystemWindowInsetRight(), 0);
        }
        return insets;
    }

    /**
     * Private entries open the privacy album mover. Others open the album mover with false, where
     * the copy-to-album menu item passes true instead.
     */
    private void moveToAlbum() {
        ImageEntity entity = getCurrentEntity();
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(entity);
        if (entity.isPrivate()) {
            MoveToPrivacyAlbumActivity.start(this.activity, list);
        } else {
            MoveToAlbumActivity.start(this.activity, list, false);
        }
    }

    /**
     * Reads the page from the pager and clamps it into the list range, storing it back into
     * position. For example, with 3 entries and a pager reporting 5, position becomes 2. An empty
     * list yields a new blank entity instead of failing.
     */
    private ImageEntity getCurrentEntity() {
        if (imageList == null || imageList.isEmpty()) return new ImageEntity();
        position = viewPager.getCurrentItem();
        if (position < 0) {
            position = 0;
        } else if (position >= imageList.size()) {
            position = imageList.size() - 1;
        }
        return imageList.get(position);
    }

    /**
     * Uses the stored position rather than the pager. It does nothing when auto-play is off or in
     * single mode. It launches the player only for a non-image entry, only when no slideshow is
     * playing, and only when the player's mode is not 2. Any failure, such as a stale index, is
     * caught and printed.
     */
    private void playCurrentVideo() {
        if (!autoPlayVideo || singleMode) return;

        try {
            ImageEntity entity = imageList.get(position);
            if ((slideController == null || !slideController.isPlaying())
                    && !entity.isImage()
                    && PlayerController.getInstance().getPlayState().getMode() != 2) {
                PlayerController.getInstance().setPlayList(adapter.getDataList(), entity, 0);
                VideoPlayActivity.start(this.activity, true);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void showRenameDialog() {
        ImageEntity entity = getCurrentEntity();
        TextInputDialog inputDialog =
                new TextInputDialog(
                        this.activity,
                        new TextInputDialog.InputCallback() {

                            // Receives the rename result flag but redraws the info either way.
                            private void refresh(boolean changed) {
                                updateInfo();
                            }

                            @Override
                            public void onInputReady(EditText text) {
                                // Pre-fills the field with the current file name and picks the
                                // hint by media kind.
                                text.setText(FileUtils.getFileName(entity.getPath()));
                                text.setHint(
                                        entity.isImage()
                                                ? StringIds.imageNameHint
                                                : StringIds.videoNameHint);
                            }

                            @Override
                            public void onSubmit(Dialog dialog, String input) {
                                String trim = input.trim();
                                // Blank or whitespace-only input shows a toast and leaves the
                                // dialog open.
                                if (TextUtils.isEmpty(trim)) {
                                    ToastUtils.show(
                                            activity,
                                            activity.getString(
                                                    StringIds.nameEmpty));
                                    return;
                                }
                                // The dialog closes only when renameImage reports success, so the
                                // user can correct the name after a failure.
                                if (ImageActions.renameImage(
                                        activity,
                                        entity,
                                        trim,
                                        this::refresh)) {
                                    dialog.dismiss();
                                }
                            }
                        });
        // A failing show is caught and printed, so a closing activity does not crash.
        try {
            inputDialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void keepScreenOn() {
        // Applies only in single mode or when auto-hide is on, the two cases where the idle timer
        // or slideshow runs. It also captures the system screen-off timeout that scheduleAutoHide
        // uses as its cap, and a missing setting keeps the previous value.
        if (singleMode || PreferenceHelper.getInstance().isAutoHideBars()) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                this.screenOffTimeout =
                        Settings.System.getInt(
                                this.activity.getContentResolver(),
                                "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void setupData(BaseActivity activity, List<ImageEntity> list, int position,
                           ImageSelection selector, GroupEntity group, boolean single) {
        // All fields are assigned before initViews and setupPager because both read activity,
        // selector and the list. setupPager must run before showPreview so the adapter exists when
        // events start arriving.
        this.activity = activity;
        imageList.clear();
        imageList.addAll(list);
        this.position = position;
        this.selector = selector;
        this.group = group;
        singleMode = single;
        initViews();
        setupPager();
        showPreview();

        // Single mode starts the slideshow at once. showPreview also skips the idle timer in this
        // mode.
        if (singleMode) startSlideshow();
        this.setOnApplyWindowInsetsListener(this::applyWindowInsets);
    }

    private void showBars() {
        // In selection mode the bottom bar stays GONE, so only the top bar and system UI come
        // back.
        if (selector == null) {
            bottomBar.setVisibility(VISIBLE);
        }
        topBar.setVisibility(VISIBLE);
        this.activity.showSystemUi();
    }

    /**
     * Creates the controller on first use. It hands the controller the whole list and the clamped
     * current entry, hides both bars, and cancels any pending idle timer so it cannot start the
     * slideshow a second time.
     */
    private void startSlideshow() {
        initSlideController();
        this.activity.hideSystemUi();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideController.setData(imageList, getCurrentEntity());
        slideController.start();
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Restarts the idle countdown. It does nothing when the overlay is hidden, when a selector is
     * active, or when the auto-hide preference is off.
     */
    private void scheduleAutoHide() {
        if (getVisibility() != VISIBLE
                || selector != null
                || !PreferenceHelper.getInstance().isAutoHideBars()) {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        // The delay is the smaller of the auto-hide seconds in milliseconds and the screen-off
        // timeout. With 5 seconds and a 30000 ms timeout the delay is 5000. With 60 seconds and a
        // 15000 ms timeout it is 15000.
        long delay =
                AppSettings.autoHideSeconds * 1000 > screenOffTimeout
                        ? screenOffTimeout
                        : AppSettings.autoHideSeconds * 1000L;
        handler.postDelayed(hideRunnable, delay);
    }

    private void updateInfo() {
        // Nothing to show on an empty list, and getCurrentEntity would return a blank entity.
        if (imageList.size() == 0) {
            return;
        }
        ImageEntity entity = getCurrentEntity();
        nameText.setText(FileUtils.getFileName(entity.getPath()));

        // A zero date clears all three date texts instead of formatting the zero value.
        if (entity.getDateTaken() != 0) {
            dateText.setText(DateFormatter.formatDate(entity.getDateTaken()));
            timeText.setText(DateFormatter.formatDate(entity.getDateTaken()));
            detailText.setText(DateFormatter.formatDateTime(entity.getDateTaken()));
        } else {
            dateText.setText("");
            timeText.setText("");
            detailText.setText("");
        }
        // The literal unknow_address is treated like a missing address.
        if (entity.getAddress() != null && !entity.getAddress().equals("unknow_address")) {
            addressText.setText(entity.getAddress());
        } else {
            addressText.setText("");
        }
        // The selected state is the inverse of the favorite flag, and the favorite click handler
        // sets the button the same way.
        favoriteButton.setSelected(!entity.isFavorite());
        if (selector == null) {
            // lockedHint is the rotate button, shown only for non-GIF images and only outside
            // selection mode.
            lockedHint.setVisibility(entity.isImage() && !MediaUtils.isGif(entity) ? VISIBLE
                    : GONE);
        }
        if (selector != null) {
            boolean selected = selector.isSelected(entity);
            selectButton.setSelected(selected);
        }

        // Crop shows only for entries that are neither images nor private. Shortcut shows only for
        // non-private images, and edit only for non-GIF images.
        bottomBar.findViewById(ResourceIds.previewCrop).setVisibility(entity.isImage() || entity.isPrivate() ? GONE
                : VISIBLE);
        bottomBar.findViewById(ResourceIds.previewShortcut).setVisibility(entity.isImage() && !entity.isPrivate() ? VISIBLE
                : GONE);
        bottomBar.findViewById(ResourceIds.previewEdit).setVisibility(entity.isImage() && !MediaUtils.isGif(entity) ? VISIBLE
                : GONE);
        // This check runs last, so it overrides the edit visibility chosen just above.
        if (BaseGalleryActivity.isAllImagesGroupOnly()) {
            bottomBar.findViewById(ResourceIds.previewEdit).setVisibility(GONE);
            bottomBar.findViewById(ResourceIds.previewMove).setVisibility(VISIBLE);
        }
    }

    private void updateTitleVisibility() {
        nameText.setVisibility(PreferenceHelper.getInstance().isShowFileName() ? VISIBLE : GONE);
    }

    private void hideBars() {
        if (selector == null) {
            // The bottom bar becomes INVISIBLE rather than GONE, so the layout keeps its space,
            // while the top bar is removed.
            bottomBar.setVisibility(INVISIBLE);
        }
        topBar.setVisibility(GONE);
        this.activity.hideSystemUi();
    }

    private void setupPager() {
        // An empty list closes the overlay right away, and no adapter is built.
        if (imageList == null || imageList.isEmpty()) {
            hidePreview();
            return;
        }
        autoPlayVideo = PreferenceHelper.getInstance().isAutoPlayVideo();
        keepScreenOn();
        adapter = new GalleryPagerAdapter(activity, imageList);
        this.viewPager.setAdapter(adapter);
        // The start page is set before the callback is registered, so updateInfo and
        // playCurrentVideo are called directly at the end of this method for that first page.
        this.viewPager.setCurrentItem(this.position, false);
        // Removes the callback from an earlier show, so page changes are not handled twice.
        if (pageCallback != null) {
            this.viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
        pageCallback =
                new ViewPager2.OnPageChangeCallback() {
                    private void updateAdapterPage(int position) {
                        adapter.resetPage(position);
                    }

                    @Override
                    public void onPageSelected(final int position) {
                        // The old page is read before position is overwritten, and its reset is
                        // posted so it runs after the page switch.
                        final int lastPosition = PreviewLayout.this.position;
                        viewPager.post(() -> updateAdapterPage(lastPosition));
                        PreviewLayout.this.position = position;
                        activity.onEntityChanged(imageList.get(position));
                        updateInfo();
                        playCurrentVideo();
                    }
                };
        this.viewPager.registerOnPageChangeCallback(pageCallback);
        // The first entry decides privacy mode for the whole list, swapping delete for restore and
        // hiding the favorite button.
        if (imageList.size() > 0) {
            ImageEntity mediaEntity = imageList.get(0);
            if (mediaEntity.isPrivate()) {
                findViewById(ResourceIds.previewDelete).setVisibility(GONE);
                findViewById(ResourceIds.previewRestore).setVisibility(VISIBLE);

                favoriteButton.setVisibility(GONE);
                inPrivacy = true;
            } else {
                findViewById(ResourceIds.previewDelete).setVisibility(VISIBLE);
                findViewById(ResourceIds.previewRestore).setVisibility(GONE);

                favoriteButton.setVisibility(VISIBLE);
                inPrivacy = false;
            }
        }
        // Selection mode shows only the top bar with the select toggle and keeps the system UI
        // visible. Auto-play is skipped in this mode.
        if (selector != null) {
            topBar.setVisibility(VISIBLE);
            bottomBar.setVisibility(GONE);
            favoriteButton.setVisibility(GONE);
            lockedHint.setVisibility(GONE);
            moreView.setVisibility(GONE);
            selectView.setVisibility(GONE);
            selectButton.setVisibility(VISIBLE);

            activity.showSystemUi();
        } else {
            topBar.setVisibility(VISIBLE);
            moreView.setVisibility(VISIBLE);
            selectView.setVisibility(GONE);
            selectButton.setVisibility(GONE);

            showBars();
            playCurrentVideo();
        }
        updateInfo();
    }

    private void initSlideController() {
        // Built once per show, because hidePreview drops the controller.
        if (slideController != null) return;
        SlideTouchLayout slideTouchLayout = findViewById(ResourceIds.previewSlideTouch);
        // A stop gesture on the touch layout pauses the slideshow. The controller's callback moves
        // the pager to the entry it reaches.
        slideTouchLayout.setOnStopSlideListener(this::pauseSlideshow);
        slideController = new SlideController(this.activity, slideTouchLayout, entity -> jumpToEntity(entity));
    }

    private void initViews() {
        // View lookup and listeners are wired only on the first setup. The preference-driven
        // visibilities below are reapplied on every show.
        if (this.viewPager == null) {
            this.viewPager = this.findViewById(ResourceIds.previewPager);

            SlideUpLayout slideUpLayout = this.findViewById(ResourceIds.previewSlideUp);
            slideUpLayout.setSlideUpListener(
                    new SlideUpLayout.SlideUpListener() {
                        @Override
                        public void onDismiss() {
                            hidePreview();
                        }

                        @Override
                        public void onOpenDetail() {
                            if (inPrivacy) {
                                DetailPrivacyActivity.start(activity,
                                        getCurrentEntity());
                            } else {
                                DetailPreviewActivity.start(activity,
                                        getCurrentEntity());
                            }
                        }
                    });
            slideUpLayout.attachViews(this.findViewById(ResourceIds.previewBackground),
                    this.viewPager);

            this.topBar = findViewById(ResourceIds.previewTopBar);
            this.bottomBar = findViewById(ResourceIds.previewBottomBar);
            slideUpLayout.addLinkedView(this.topBar);
            slideUpLayout.addLinkedView(this.bottomBar);

            this.selectButton = findViewById(ResourceIds.previewSelect);
            this.selectButton.setOnClickListener(this);
            this.selectButton.setBackgroundView(findViewById(ResourceIds.previewSelectBackground));

            this.nameText = findViewById(ResourceIds.previewName);
            this.timeText = findViewById(ResourceIds.previewTime);
            this.detailText = findViewById(ResourceIds.previewTimeDetail);
            this.dateText = findViewById(ResourceIds.previewDate);
            this.addressText = findViewById(ResourceIds.previewAddress);

            findViewById(ResourceIds.previewBack).setOnClickListener(this);
            this.favoriteButton = findViewById(ResourceIds.previewFavorite);
            this.favoriteButton.setOnClickListener(this);
            this.lockedHint = findViewById(ResourceIds.previewRotate);
            this.lockedHint.setOnClickListener(this);
            this.moreView = findViewById(ResourceIds.previewDetail);
            this.moreView.setOnClickListener(this);
            // The previewMore view is stored as selectView and previewDetail as moreView. The
            // onClick branches match on the ids, not on these field names.
            this.selectView = findViewById(ResourceIds.previewMore);
            this.selectView.setOnClickListener(this);

            findViewById(ResourceIds.previewDelete).setOnClickListener(this);
            findViewById(ResourceIds.previewRestore).setOnClickListener(this);
            findViewById(ResourceIds.previewCrop).setOnClickListener(this);
            findViewById(ResourceIds.previewEdit).setOnClickListener(this);
            findViewById(ResourceIds.previewOptions).setOnClickListener(this);
            findViewById(ResourceIds.previewShortcut).setOnClickListener(this);
            findViewById(ResourceIds.previewShare).setOnClickListener(this);
            findViewById(ResourceIds.previewMove).setOnClickListener(this);
            findViewById(ResourceIds.previewMenu).setOnClickListener(this);
        }
        updateTitleVisibility();
        dateText.setVisibility(PreferenceHelper.getInstance().isShowDate() ? VISIBLE : GONE);
        addressText.setVisibility(PreferenceHelper.getInstance().isShowAddress() ? VISIBLE : GONE);
        findViewById(ResourceIds.previewInfo).setVisibility(VISIBLE);
    }

    private void jumpToEntity(ImageEntity entity) {
        // Marks the overlay auto-hidden so the idle timer will not start another slideshow, then
        // moves the pager without animation and shows the bars.
        autoHidden = true;
        position = imageList.indexOf(entity);
        viewPager.setCurrentItem(position, false);
        showBars();
    }

    public void onPermissionResult(int requestCode) {
        // The codes match those passed to PermissionRequester in onClick: 2006 continues a crop
        // and 2007 continues an edit.
        if (requestCode == 2006) {
            ImageActions.cropWithPermission(this.activity,
                    imageList.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            ImageActions.editWithPermission(this.activity,
                    getCurrentEntity());
        }
    }

    /**
     * Returns true when the back press was used. A playing slideshow is paused first, and a second
     * press closes the overlay. When the overlay is already gone, it returns false so the caller
     * handles back.
     */
    public boolean handleBack() {
        if (slideController != null && slideController.isPlaying()) {
            pauseSlideshow();
            return true;
        }
        if (getVisibility() == VISIBLE) {
            hidePreview();
            return true;
        }
        return false;
    }

    public void hidePreview() {
        // The overlay is hidden before the null check, so this works even if setupData never ran.
        setVisibility(GONE);
        if (this.activity == null) {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        // Unregistering when not registered is caught and printed.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        this.activity.showSystemUi();
        this.activity.getWindow().clearFlags(128);
        // Restores the theme's status and navigation bar styles, which showPreview replaced with
        // the preview colors.
        ThemeColors theme = (ThemeColors) ThemeManager.getInstance().getCurrentTheme();
        StatusBarHelper.setLightStatusBar(this.activity, theme.isLightStatusBar());
        StatusBarUtils.setTransparent(this.activity, false);
        this.activity.setNavigationBarStyle(theme.getNavigationBarColor(), theme.isLightNavigationBar());
        // Dropping the controller makes the next startSlideshow build a new one.
        slideController = null;
        this.activity.dismissDialogs();
    }

    protected void showPreview() {
        setVisibility(VISIBLE);
        // Clears autoHidden so the idle timer may start a slideshow again for this show.
        autoHidden = false;
        StatusBarHelper.setLightStatusBar(this.activity, false);
        StatusBarUtils.setTransparent(this.activity, true);
        this.activity.setNavigationBarStyle(this.activity.getResources().getColor(ColorIds.previewNavigationBar),
                false);
        if (!singleMode) scheduleAutoHide();
        // In search, focus is taken from the query field and the keyboard is closed.
        if (this.activity instanceof SearchActivity) {
            requestFocus();
            KeyboardUtils.hideKeyboard(this, this.activity);
        }
        // EventBus throws when the same subscriber registers twice, for example on a repeated
        // show. The catch absorbs that case.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void showInGroup(BaseActivity activity, List<ImageEntity> list, int position, GroupEntity group) {
        setupData(activity, list, position, null, group, false);
    }

    public void showWithSelector(BaseActivity activity, List<ImageEntity> list, int position, ImageSelection selector) {
        setupData(activity, list, position, selector, null, false);
    }

    public void showSingle(BaseActivity activity, List<ImageEntity> list, GroupEntity group) {
        setupData(activity, list, 0, null, group, true);
    }

    /**
     * Requires a slideshow controller. Callers reach this only after initSlideController, through
     * handleBack or the touch layout's stop listener.
     */
    public void pauseSlideshow() {
        this.activity.getWindow().clearFlags(128);
        slideController.stop();
        autoHidden = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the idle countdown. An exception thrown while dispatching is
        // swallowed and reported as not handled.
        scheduleAutoHide();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e1) {
            return false;
        }
    }

    public int getCurrentPosition() {
        return this.position;
    }

    public GroupEntity getGroupEntity() {
        return this.group;
    }

    /**
     * Returns the live list itself, so changes made by the caller affect the pager data.
     */
    public ArrayList<ImageEntity> getImageList() {
        return this.imageList;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Closes the overlay only when it is showing private media.
        if (inPrivacy) hidePreview();
    }

    @Override
    public void onClick(View view) {
        // Taps that come too fast are dropped. An empty list closes the overlay, and a pager index
        // outside the list only shows a toast.
        if (ClickGuard.isFastClick()) return;
        if (imageList.isEmpty()) {
            ToastUtils.showRes(
                    this.activity,
                    StringIds.fileNotFound);
            hidePreview();
            return;
        }
        final int position = viewPager.getCurrentItem();
        if (position >= imageList.size() || position < 0) {
            ToastUtils.showRes(
                    this.activity,
                    StringIds.fileNotFound);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.previewBack) {
            hidePreview();
        } else if (id == ResourceIds.previewFavorite) {
            ClickStats.getInstance().record(view);
            List<ImageEntity> list = new ArrayList<>(1);
            ImageEntity entity = imageList.get(position);
            list.add(entity);
            // The button takes the current favorite flag just before the flip, which is the
            // inverse of the new flag, matching updateInfo.
            favoriteButton.setSelected(entity.isFavorite());
            ImageActions.updateFavoriteAsync(activity, list, !entity.isFavorite());
        } else if (id == ResourceIds.previewRotate) {
            ImageActions.rotateImage(getCurrentEntity(), 90);
        } else if (id == ResourceIds.previewDetail) {
            if (inPrivacy) {
                DetailPrivacyActivity.start(this.activity, getCurrentEntity());
            } else {
                DetailPreviewActivity.start(this.activity, getCurrentEntity());
            }
        } else if (id == ResourceIds.previewMore) {
            // This popup and the drop-down one below open only while the top bar is visible, so a
            // tap on hidden bars does nothing.
            if (topBar.getVisibility() != VISIBLE) {
                return;
            }
            popupMenu = new SourceMenuPopup(this.activity, actionProvider, this);
            popupMenu.show(view);
        } else if (id == ResourceIds.previewDelete) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(imageList.get(position));
            // Deleting the last entry first disables the activity's navigation, then passes the
            // entry to the activity's selection handling.
            if (imageList.size() == 1) {
                this.activity.setNavigationEnabled(false);
            }
            this.activity.selectImages(list);
        } else if (id == ResourceIds.previewRestore) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(imageList.get(position));
            ImageActions.restoreOriginals(this.activity, list, null);
        } else {
            if (id == ResourceIds.previewCrop) {
                // On API 30 and above without all-files access, storage access is requested with
                // code 2006. onPermissionResult then repeats the crop.
                if (Build.VERSION.SDK_INT >= 30
                        && !Environment.isExternalStorageManager()) {
                    PermissionRequester.requestStorage(this.activity, 2006);
                    return;
                } else {
                    ImageActions.cropWithPermission(this.activity, imageList.get(position));
                }
                return;
            }
            if (id == ResourceIds.previewShortcut) {
                ArrayList<ImageEntity> list = new ArrayList<>();
                list.add(imageList.get(viewPager.getCurrentItem()));
                ImageActions.createShortcutAsync(this.activity, list.get(0));
                return;
            }
            if (id == ResourceIds.previewEdit) {
                // Same permission gate as crop, using code 2007 for the edit path.
                if (Build.VERSION.SDK_INT >= 30
                        && !Environment.isExternalStorageManager()) {
                    PermissionRequester.requestStorage(this.activity, 2007);
                    return;
                } else {
                    ImageActions.editWithPermission(this.activity, getCurrentEntity());
                }
            } else if (id == ResourceIds.previewShare) {
                // Share receives the whole list plus the current entry.
                ShareActivity.start(this.activity, imageList, null, getCurrentEntity());
            } else if (id == ResourceIds.previewMove) {
                moveToAlbum();
            } else {
                if (id == ResourceIds.previewMenu) {
                    if (topBar.getVisibility() != VISIBLE) {
                        return;
                    }
                    popupMenu =
                            new SourceMenuPopup(this.activity, actionProvider, this) {
                                @Override
                                protected boolean isDropDown() {
                                    return true;
                                }
                            };
                    popupMenu.show(view);
                    return;
                }
                if (id == ResourceIds.previewOptions) {
                    List<ImageEntity> list = new ArrayList<>(1);
                    list.add(imageList.get(position));
                    ImageActions.showOptionsDialog(this.activity, list, null);
                } else if (id == ResourceIds.previewSelect) {
                    // Flips the button state. It writes to the selector only when one exists, but
                    // updates the button either way.
                    boolean selected = !selectButton.isSelected();
                    if (selector != null) {
                        selector.setItemSelectedFully(getCurrentEntity(), selected);
                    }
                    selectButton.setSelected(selected);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a playing slideshow is told about orientation changes.
        if (slideController != null && slideController.isPlaying()) {
            slideController.onOrientationChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        int eventType = event.type;
        // Type 3 only refreshes the adapter. Types 8, 10, 7 and 6, type 4 with a group, and type 1
        // with group id 2 take the removal path below.
        if (eventType == 3) {
            adapter.notifyDataSetChanged();
        }
        if (eventType == 8
                || eventType == 10
                || eventType == 7
                || eventType == 6
                || (eventType == 4 && group != null)
                || (eventType == 1 && group != null && group.getId() == 2)) {
            // Type 4 keeps the entry when the group id is 2, 6, 3 or 8. For example, type 4 in
            // group 6 only refreshes. Every other matched type removes the pager's current item.
            if (eventType != 4
                    || (group.getId() != 2
                    && group.getId() != 6
                    && group.getId() != 3
                    && group.getId() != 8)) {
                imageList.remove(viewPager.getCurrentItem());
            }
            // Once the list is empty, an ungrouped preview asks listeners to refresh before
            // closing.
            if (imageList.size() == 0) {
                if (group == null)
                    EventBus.getDefault().post(new DataRefreshEvent());
                hidePreview();
                return;
            }
            if (position > 0) viewPager.setCurrentItem(position, false);
            adapter.notifyDataSetChanged();
            updateInfo();
        }
        ImageEntity entity = event.getEntity();
        // Type 5 inserts only in an ungrouped preview. Position is clamped into 0..size, the
        // entity goes in at that index, and position moves one past it. For example, at position 2
        // the new entry takes index 2, the entry that was shown moves to 3, and the pager stays on
        // it.
        if (eventType == 5 && group == null && entity != null) {
            if (position < 0) {
                position = 0;
            }
            if (position > imageList.size()) {
                position = imageList.size();
            }
            imageList.add(position, entity);
            position++;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
        }
    }

    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        // Removes every entry whose path is in the event, as PhotoPreviewActivity does.
        boolean del = imageList.removeIf(entity -> event.getPaths().contains(entity.getPath()));
        // On removal, an empty list closes the overlay. Otherwise the pager is moved back to the
        // stored position when it is above 0, and the info is redrawn.
        if (del) {
            if (imageList.size() == 0) {
                hidePreview();
                return;
            }
            if (position > 0) viewPager.setCurrentItem(position, false);
            adapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        if (group != null) {
            // Inserts the new pictures at the current page, as PhotoPreviewActivity does.
            if (AppSettings.reverseOrder) {
                position = Math.min(position + 1, imageList.size());
            }
            for (ImageEntity image : event.getPics()) {
                imageList.add(position, image);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEditDataInSync(EditDataInSyncEvent event) {
        // Nothing to do here.
    }

    @Subscribe
    public void onEditInsert(EditInsertEvent event) {
        ImageEntity entity = event.getEntity();
        // Group id 7 accepts only camera and screenshot buckets. Other groups need a matching
        // bucket unless their id is 3. An ungrouped preview accepts any entry.
        if (group != null && group.getId() == 7) {
            if (entity.getBucketId() != BucketConstants.CAMERA_ID && entity.getBucketId() != BucketConstants.SCREENSHOT_ID) {
                return;
            }
        } else if (group != null
                && entity.getBucketId() != group.getBucketId()
                && group.getId() != 3) {
            return;
        }
        // A privacy preview ignores non-private edits.
        if (inPrivacy && !entity.isPrivate()) return;
        // Any equal entry is removed and the edited one placed first. This avoids duplicates and
        // jumps to page 0.
        imageList.remove(entity);
        imageList.add(0, entity);
        position = 0;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position, false);
        // The activity is told about the entry after a 500 ms delay, after the pager has moved.
        viewPager.postDelayed(() -> refreshEntity(entity), 500);
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // Asks the activity to check the privacy lock only while private media is on screen.
        if (inPrivacy && getVisibility() == VISIBLE) {
            this.activity.checkPrivacyLock();
        }
    }

    @Subscribe
    public void onPrivacyChange(PrivacyChangeEvent event) {
        // Removes the pager's current item whatever changed. This handler also receives the event
        // posted by the hide menu item below, which takes the hidden entry out of the list.
        if (!imageList.isEmpty()) {
            imageList.remove(viewPager.getCurrentItem());
        }
        if (imageList.size() == 0) {
            hidePreview();
            return;
        }
        if (position > 0) viewPager.setCurrentItem(position, false);
        adapter.notifyDataSetChanged();
        updateInfo();
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        ImageActions.rotateImage(getCurrentEntity(), event.angle);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (imageList != null) {
            // Jumps to the found image, or to the first page when it is not in the list.
            int index = imageList.indexOf(event.getImageEntity());
            position = index != -1 ? index : 0;
            // The adapter is refreshed before the jump so the target page exists.
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
            updateInfo();
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        ImageEntity subtitle = PlayerController.getInstance().getCurrentEntity();
        int index = imageList.indexOf(subtitle);
        // The player's current entry is found by equality, and the path is compared ignoring case
        // before its subtitle is copied into the list entry.
        if (index > -1 && imageList.get(index).getPath().equalsIgnoreCase(subtitle.getPath())) {
            imageList.get(index).setSubtitle(subtitle.getSubtitle());
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        // Same lookup as the download result handler, run when the player's subtitle changes.
        ImageEntity subtitle = PlayerController.getInstance().getCurrentEntity();
        int index = imageList.indexOf(subtitle);
        if (index > -1 && imageList.get(index).getPath().equalsIgnoreCase(subtitle.getPath())) {
            imageList.get(index).setSubtitle(subtitle.getSubtitle());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The idle timer runs only while the window has focus and only outside single mode. Losing
        // focus cancels it.
        if (!singleMode && hasWindowFocus) {
            scheduleAutoHide();
        } else {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onItemClick(MenuItem2 item, View anchor) {
        // Dispatch is by the item's title resource. Left rotation uses 270 degrees, right 90 and
        // half turn 180.
        if (item.getTitleRes() == StringIds.copyToAlbum) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            MoveToAlbumActivity.start(this.activity, list, true);
        } else if (item.getTitleRes() == StringIds.moveToAlbum) {
            moveToAlbum();
        } else if (item.getTitleRes() == StringIds.slideshow) {
            startSlideshow();
        } else if (item.getTitleRes() == StringIds.more) {
            // The more item opens a second popup, which replaces the stored one so hidePreview
            // dismisses it.
            popupMenu = new SortMenuPopup(this.activity, actionProvider, this);
            popupMenu.show(anchor);
        } else if (item.getTitleRes() == StringIds.rotateLeft) {
            ImageActions.rotateImage(getCurrentEntity(), 270);
        } else if (item.getTitleRes() == StringIds.rotateRight) {
            ImageActions.rotateImage(getCurrentEntity(), 90);
        } else if (item.getTitleRes() == StringIds.rotate180) {
            ImageActions.rotateImage(getCurrentEntity(), 180);
        } else if (item.getTitleRes() == StringIds.rename) {
            showRenameDialog();
        } else if (item.getTitleRes() == StringIds.setAs) {
            ImageActions.setAsWallpaper(this.activity, getCurrentEntity());
        } else if (item.getTitleRes() == StringIds.addShortcut) {
            ImageActions.createShortcutAsync(this.activity, getCurrentEntity());
        } else if (item.getTitleRes() == StringIds.openWith) {
            ImageActions.viewImage(this.activity, getCurrentEntity());
        } else if (item.getTitleRes() == StringIds.hide) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            // Hides the current entry with an empty second argument. Only on success does it toast
            // a count of 1 and post PrivacyChangeEvent, which this registered overlay also
            // handles.
            if (ConfigManager.getInstance().hideImages(list, "")) {
                ToastUtils.show(
                        this.activity,
                        this.activity.getString(
                                StringIds.hideCount,
                                1));
                EventBus.getDefault().post(new PrivacyChangeEvent());
            }
        } else if (item.getTitleRes() == StringIds.moveToPrivacy) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.start(this.activity, list);
        } else if (item.getTitleRes() == StringIds.details) {
            if (inPrivacy) {
                DetailPrivacyActivity.start(
                        this.activity,
                        getCurrentEntity());
            } else {
                DetailPreviewActivity.start(
                        this.activity,
                        getCurrentEntity());
            }
        } else if (item.getTitleRes() == StringIds.hideFileName) {
            // Both file-name items save the preference first, then reapply it to the name text.
            PreferenceHelper.getInstance().setShowFileName(false);
            updateTitleVisibility();
        } else if (item.getTitleRes() == StringIds.showFileName) {
            PreferenceHelper.getInstance().setShowFileName(true);
            updateTitleVisibility();
        }
    }

    public void toggleBars() {
        if (topBar.getVisibility() == VISIBLE) {
            // The bars are hidden only while the window has focus. Showing them has no such
            // condition.
            if (hasWindowFocus()) {
                hideBars();
            }
        } else {
            showBars();
        }
    }

    /**
     * Supplies the popups' items. The primary row is always the three rotations, and the secondary
     * items are built for whatever entry is current when the menu asks.
     */
    private final MenuItemSource actionProvider =
            new MenuItemSource() {
                @Override
                public List<MenuItem2> getPrimaryItems() {
                    List<MenuItem2> list = new ArrayList<>();
                    list.add(MenuItem2.ofIcon(StringIds.rotateLeft));
                    list.add(MenuItem2.ofIcon(StringIds.rotateRight));
                    list.add(MenuItem2.ofIcon(StringIds.rotate180));
                    return list;
                }

                @Override
                public List<MenuItem2> getSecondaryItems() {
                    ArrayList<MenuItem2> list = new ArrayList<>();
                    MenuBuilder.addMoreItems(list, getCurrentEntity());
                    return list;
                }
            };
}
