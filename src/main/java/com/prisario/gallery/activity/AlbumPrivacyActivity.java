/*
 * Shows the contents of one private album and routes the toolbar, selection bar and popup menu
 * actions to a controller. The album is a parceled group passed under the "group_entity" extra,
 * and the controller renders it either as an image grid or as a date-grouped view. The controller
 * type comes from the account's stored view mode, and the controller is rebuilt, with the old one
 * detached first, whenever that mode changes. EventBus subscriptions reload or rebuild the
 * controller when data, sort order or view options change, and close the page on cancel-lock or
 * data-refresh events. Selection callbacks from the controller update the count label, select-all
 * state and bottom bars, and finished copy, move and restore actions call back into the controller
 * to refresh.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.dialog.BooleanOptionDialog;
import app.dialog.BooleanOptionDialogVariant;
import app.dialog.ImageSortDialog;
import app.dialog.ImageSortDialogVariant;
import app.dialog.NumberPickDarkDialog;
import app.dialog.NumberPickDialog;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.gallery.action.ImageActions;
import app.gallery.action.MenuBuilder;
import app.gallery.group.PrivacyDateView;
import app.gallery.group.PrivacyGroupBase;
import app.gallery.group.PrivacyImageView;
import app.ids.LayoutIds2;
import app.ids.StringIds;
import app.res.ViewIds;
import app.menu.AlbumMenuPopup;
import app.menu.MenuItem2;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;
import app.util.PackageVariant;
import ui.base.BaseBottomDialog;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.AndroidUtil;

import gallery.data.ActivityUtils;
import gallery.data.FolderNames;

import event.CancelLockEvent;
import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.DateViewChangeEvent;
import org.greenrobot.eventbus.EventBus;
import event.GroupDataChangeEvent;
import event.LockPrivateEvent;
import event.OptionEvent;
import event.PrivacyChangeEvent;
import event.PrivacyDataEvent;
import event.SortChangedEvent;

import config.ConfigManager;

import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.ads.OnViewSizeChangeListener;

import org.greenrobot.eventbus.Subscribe;

import security.SecurityHelper;

public class AlbumPrivacyActivity extends BasePreviewActivity
        implements View.OnClickListener, MenuPopup.ItemClickListener {
    /**
     * Album being shown, read from the launching intent in initViews and passed to each
     * controller, to the add screens and to the sort dialogs.
     */
    private GroupEntity groupEntity;
    private TextView titleView;
    private ViewFlipper viewFlipper;
    protected ViewGroup contentContainer;
    /**
     * Current content renderer. rebuildController replaces it, so other code should fetch it from
     * this field each time rather than keep an earlier instance.
     */
    private PrivacyGroupBase albumController;
    private ColorImageView selectAllView;
    private TextView selectedCountView;
    private View bottomBarView;
    private View selectionBarView;
    private View shareButton;
    /**
     * Placeholder shown under the banner until the banner reports a nonzero height.
     */
    protected View adContainerView;

    /**
     * Window visibility is reported as the gesture-navigation flag, which is false for every
     * package variant other than 0 and 1.
     */
    @Override
    public boolean isWindowVisible() {
        return isGestureNavigation();
    }

    @Override
    protected void initViews(View rootView, Bundle bundle) {
        super.initViews(rootView, bundle);
        // Must be read before rebuildController below, because each controller is built with this
        // group and the title uses its bucket name.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        viewFlipper = findViewById(ViewIds.view_flipper);
        findViewById(ViewIds.select_back).setOnClickListener(this);
        // This local view shows the album name. The titleView field is bound to the count label on
        // the next line and is filled by setTitleCount.
        TextView titleView = findViewById(ViewIds.select_title);
        titleView.setText(groupEntity.getBucketName());
        this.titleView = findViewById(ViewIds.select_count);
        findViewById(ViewIds.select_menu).setOnClickListener(this);
        findViewById(ViewIds.select_camera).setOnClickListener(this);
        findViewById(ViewIds.select_add).setOnClickListener(this);
        findViewById(ViewIds.select_cancel).setOnClickListener(this);
        this.selectAllView = findViewById(ViewIds.select_all);
        selectAllView.setOnClickListener(this);
        selectAllView.setBackgroundView(findViewById(ViewIds.select_all_bg));
        selectedCountView = findViewById(ViewIds.select_select_count);
        findViewById(ViewIds.select_menu_1).setOnClickListener(this);
        // Delete is hidden and the remove-from-trash button is shown in its place. In onClick,
        // that button and copy-to both restore the originals of the listed images.
        View deleteView = findViewById(ViewIds.select_delete);
        deleteView.setVisibility(View.GONE);
        View removeView = findViewById(ViewIds.remove_from_trash);
        removeView.setVisibility(View.VISIBLE);
        removeView.setOnClickListener(this);
        findViewById(ViewIds.more_menu).setOnClickListener(this);
        contentContainer = findViewById(ViewIds.content_container);
        // Needs contentContainer, assigned just above, because the new controller attaches itself
        // into it.
        rebuildController();
        bottomBarView = findViewById(ViewIds.bottom_bar);
        selectionBarView = findViewById(ViewIds.selection_actions);
        findViewById(ViewIds.alums_copy_to).setOnClickListener(this);
        findViewById(ViewIds.delete).setOnClickListener(this);
        findViewById(ViewIds.move_to_privacy_alums).setOnClickListener(this);
        findViewById(ViewIds.share_text).setOnClickListener(this);
        // The shareButton field holds the detail_info button. Its click runs openEditor, and
        // updateSelectionCount sets whether it is enabled.
        shareButton = findViewById(ViewIds.detail_info);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        adContainerView = rootView.findViewById(ViewIds.ads_container_2);
        adContainerView.setVisibility(View.VISIBLE);
        BannerAdsContainer bannerAdsContainer = rootView.findViewById(ViewIds.ads_container);
        // The banner container may be missing from the layout, so the size listener is attached
        // only when it is found.
        if (bannerAdsContainer != null) {
            bannerAdsContainer.setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int width, int height) {
                    // Hide the placeholder once the banner has a height
                    if (height > 0) {
                        adContainerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.album_select_layout;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    /**
     * Shows the given count with the titleCount string. Before initViews binds the label, this
     * does nothing.
     */
    public void setTitleCount(int count) {
        if (titleView != null) {
            titleView.setText(getString(StringIds.titleCount, count));
        }
    }

    /**
     * The old controller is detached first so that two controllers never share the container.
     * VIEW_IMAGE yields the image grid, and any other stored mode yields the date view.
     */
    public void rebuildController() {
        if (albumController != null) {
            albumController.detach();
        }
        albumController =
                AccountManager.getInstance().getViewMode() == AppSettings.VIEW_IMAGE
                        ? new PrivacyImageView(this, groupEntity)
                        : new PrivacyDateView(this, groupEntity);
        albumController.attachTo(contentContainer);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 6 and 8 with RESULT_OK make the controller refresh through onRenamed. All
        // other results are left to the base class.
        if ((requestCode == 6 || requestCode == 8) && resultCode == RESULT_OK) {
            albumController.onRenamed();
        }
    }

    @Subscribe
    public void onAlbumChange(PrivacyChangeEvent event) {
        albumController.startLoad();
    }

    @Override
    public void onBackPressed() {
        // The preview layer gets the back press first. If it does not consume it, select mode is
        // ended through onRenamed, and outside select mode the activity is ended.
        if (previewLayout == null || !previewLayout.handleBack()) {
            if (albumController.getSelectionManager().isSelectMode()) {
                albumController.onRenamed();
            } else {
                AndroidUtil.end(this);
            }
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View view) {
        MenuPopup popupMenu;
        int viewId = view.getId();
        if (viewId == ViewIds.select_back) {
            AndroidUtil.end(this);
        } else if (viewId == ViewIds.select_menu) {
            // When the storage permission check returns true, the click stops here and no source
            // popup is shown.
            if (requestStoragePermissions(this)) {
                return;
            }
            popupMenu = new SourceMenuPopup(this, this);
            popupMenu.show(view);
        } else if (viewId == ViewIds.select_camera) {
            requestCameraPermission();
        } else if (viewId == ViewIds.select_add) {
            addImages();
        } else if (viewId == ViewIds.select_cancel) {
            onBackPressed();
        } else if (viewId == ViewIds.select_all) {
            // Toggles from the button's current selected state, which updateSelectionCount and
            // resetSelectionState keep in step with the selection.
            albumController.setSelectModel(!view.isSelected());
        } else if (viewId == ViewIds.select_menu_1 || viewId == ViewIds.delete) {
            // Acts on getAllImages. An empty list shows the no-item toast instead of the options
            // dialog, and success refreshes the controller through refreshAfterCopy.
            List<ImageEntity> galleryEntities = albumController.getAllImages();
            if (galleryEntities.isEmpty()) {
                ToastUtils.show(this, StringIds.noItemSelected);
            } else {
                ImageActions.showOptionsDialog(
                        this, galleryEntities, this::refreshAfterCopy);
            }
        } else if (viewId == ViewIds.remove_from_trash || viewId == ViewIds.alums_copy_to) {
            // Copies the list, so the restore works on a snapshot that is unaffected by later
            // changes to the controller's own list.
            List<ImageEntity> selectedImages = new ArrayList<>(albumController.getAllImages());
            if (selectedImages.isEmpty()) {
                ToastUtils.show(this, StringIds.noItemSelected);
            } else {
                ImageActions.restoreOriginals(
                        this, selectedImages, this::refreshAfterMove);
            }
        } else if (viewId == ViewIds.more_menu) {
            // The album popup opens only when getAllImages has at least one item.
            if (albumController.getAllImages().isEmpty()) {
                ToastUtils.show(this, StringIds.noItemSelected);
            } else {
                popupMenu = new AlbumMenuPopup(this, this);
                popupMenu.show(view);
            }
        } else if (viewId == ViewIds.move_to_privacy_alums) {
            moveToPrivacyAlbum();
        } else if (viewId == ViewIds.share_text) {
            shareSelected();
        } else if (viewId == ViewIds.detail_info) {
            openEditor();
        }
    }

    /**
     * Any option change ends select mode. The null check covers an event arriving before the
     * controller exists.
     */
    @Subscribe
    public void onColumnsChange(OptionEvent event) {
        if (albumController != null) {
            albumController.exitSelectMode();
        }
    }

    /**
     * Data changes, group changes, date-view changes, sort changes and privacy changes all reload
     * the current controller in place instead of rebuilding it.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        albumController.startLoad();
    }

    @Subscribe
    public void onDataChange(GroupDataChangeEvent event) {
        albumController.startLoad();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        albumController.startLoad();
    }

    @Override
    protected void onDestroy() {
        // Detaches the controller from the container before the base class tears the activity
        // down.
        if (albumController != null) {
            albumController.detach();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(DataRefreshEvent event) {
        finish();
    }

    /**
     * Keeps the grid positioned on the image currently shown in the preview, and stores the
     * controller's return value in the inherited mode field.
     */
    @Override
    public void onEntityChanged(ImageEntity image) {
        if (albumController != null) {
            mode = albumController.scrollToImage(image);
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        checkPrivacyLock();
    }

    @Subscribe
    public void onPrivacySortChange(SortChangedEvent event) {
        albumController.startLoad();
    }

    /**
     * Posted by the view-mode dialog after the stored mode changes. The controller is recreated
     * for the new mode, because a reload alone keeps the old renderer type.
     */
    @Subscribe
    public void onPrivacyViewAsChange(PrivacyDataEvent event) {
        rebuildController();
    }

    /**
     * Applies the given visibility to the content and the preview title. The bottom and selection
     * bars follow it only while the flipper shows child index 1.
     */
    @Override
    public void setSystemUiState(int i) {
        if (contentView != null) {
            contentView.setVisibility(i);
        }
        if (previewLayout != null) {
            previewLayout.findViewById(ViewIds.title_view).setVisibility(i);
        }
        if (viewFlipper.getDisplayedChild() == 1) {
            bottomBarView.setVisibility(i);
            selectionBarView.setVisibility(i);
        }
    }

    /**
     * Shows child 1 for the date view and child 0 otherwise. Every switch resets the selection UI,
     * so no stale count or visible bar carries over.
     */
    public void switchViewMode(boolean isDateView) {
        viewFlipper.setDisplayedChild(isDateView ? 1 : 0);
        resetSelectionState();
    }

    @Override
    public void onItemClick(MenuItem2 item, View view) {
        // MenuBuilder gets the first chance at the item. Only items it does not handle fall
        // through to the title-resource checks below, and anything still unmatched goes to
        // handleMenuItem.
        if (!MenuBuilder.handleItemClick(this, item, view)) {
            if (item.getTitleRes() == StringIds.addImages) {
                addImages();
            } else if (item.getTitleRes() == StringIds.selectMode) {
                if (albumController.getSelectedImages().isEmpty()) {
                    ToastUtils.show(this, StringIds.noSelection);
                } else {
                    albumController.refreshSelection();
                }
            } else {
                BaseBottomDialog stringClassDialog;
                if (item.getTitleRes() == StringIds.viewModeOption) {
                    // The dialog class depends on the package variant: 0 and 1 use the standard
                    // dialog, 2 uses the variant, and any other value returns without showing
                    // anything. The sort and column dialogs below follow the same rule.
                    switch (PackageVariant.getPackageVariant(this)) {
                        case 0:
                        case 1:
                            stringClassDialog = new BooleanOptionDialog(this, 1, new BooleanOptionDialog.BooleanOptionListener() {
                                @Override
                                public boolean isEnabled() {
                                    return AccountManager.getInstance().getViewMode() == AppSettings.VIEW_DATE;
                                }

                                @Override
                                public void setEnabled(boolean enabled) {
                                    // Writes and posts only when the stored mode actually differs.
                                    // Turning the option on while already in date view therefore
                                    // posts nothing, and each post reaches onPrivacyViewAsChange,
                                    // which rebuilds the controller.
                                    if (enabled && AccountManager.getInstance().getViewMode() != AppSettings.VIEW_DATE) {
                                        AccountManager.getInstance().setViewMode(AppSettings.VIEW_DATE);
                                        EventBus.getDefault().post(new PrivacyDataEvent());
                                    }
                                    if (!enabled && AccountManager.getInstance().getViewMode() != AppSettings.VIEW_IMAGE) {
                                        AccountManager.getInstance().setViewMode(AppSettings.VIEW_IMAGE);
                                        EventBus.getDefault().post(new PrivacyDataEvent());
                                    }
                                }
                            });
                            break;
                        case 2:
                            stringClassDialog = new BooleanOptionDialogVariant(this, 1, new BooleanOptionDialog.BooleanOptionListener() {
                                @Override
                                public boolean isEnabled() {
                                    return AccountManager.getInstance().getViewMode() == AppSettings.VIEW_DATE;
                                }

                                @Override
                                public void setEnabled(boolean enabled) {
                                    if (enabled && AccountManager.getInstance().getViewMode() != AppSettings.VIEW_DATE) {
                                        AccountManager.getInstance().setViewMode(AppSettings.VIEW_DATE);
                                        EventBus.getDefault().post(new PrivacyDataEvent());
                                    }
                                    if (!enabled && AccountManager.getInstance().getViewMode() != AppSettings.VIEW_IMAGE) {
                                        AccountManager.getInstance().setViewMode(AppSettings.VIEW_IMAGE);
                                        EventBus.getDefault().post(new PrivacyDataEvent());
                                    }
                                }
                            });
                            break;
                        default:
                            return;
                    }
                    stringClassDialog.show();
                } else if (item.getTitleRes() == StringIds.sortItem) {
                    boolean allImagesOnly = !(albumController instanceof PrivacyDateView);
                    switch (PackageVariant.getPackageVariant(this)) {
                        case 0:
                        case 1:
                            stringClassDialog = new ImageSortDialog(this, groupEntity, 1);
                            break;
                        case 2:
                            stringClassDialog = new ImageSortDialogVariant(this, groupEntity, 1);
                            break;
                        default:
                            return;
                    }
                    stringClassDialog.show();
                } else if (item.getTitleRes() == StringIds.columnCount) {
                    switch (PackageVariant.getPackageVariant(this)) {
                        case 0:
                        case 1:
                            stringClassDialog = new NumberPickDialog(this, 1);
                            break;
                        case 2:
                            stringClassDialog = new NumberPickDarkDialog(this, 1);
                            break;
                        default:
                            return;
                    }
                    stringClassDialog.show();
                } else if (item.getTitleRes() == StringIds.viewItem) {
                    // Opens the preview over the selected images, or shows the no-selection toast
                    // when nothing is selected.
                    if (albumController.getSelectedImages().isEmpty()) {
                        ToastUtils.show(this, StringIds.noSelection);
                    } else {
                        showPreviewInGroup(albumController.getSelectedImages(), null);
                    }
                } else if (item.getTitleRes() == StringIds.removeFromPrivacy) {
                    // Restores the selected images out of the private album, and
                    // refreshAfterDelete reloads the controller only when the restore reports
                    // success.
                    List<ImageEntity> selectedImages = albumController.getSelectedImages();
                    if (selectedImages.isEmpty()) {
                        ToastUtils.show(this, StringIds.noItemSelected);
                    } else {
                        ImageActions.restoreOriginals(
                                this, selectedImages, this::refreshAfterDelete);
                    }
                } else if (item.getTitleRes() == StringIds.securitySettings) {
                    AndroidUtil.start(this, SecuritySettingActivity.class);
                } else if (item.getTitleRes() == StringIds.privacySecurity) {
                    SecurityHelper.show(this);
                } else {
                    handleMenuItem(item);
                }
            }
        }
    }

    /**
     * Popup options are supplied entirely by MenuBuilder into a fresh list.
     */
    @Override
    public List<MenuItem2> getOptionItems() {
        List<MenuItem2> items = new ArrayList<>();
        MenuBuilder.addOptionItems(this, items);
        return items;
    }

    @Override
    public List<MenuItem2> getDialogItems() {
        List<ImageEntity> groupEntities = albumController.getAllImages();
        List<MenuItem2> items = new ArrayList<>();
        MenuBuilder.addDialogItems(items);
        // The edit item is added only when getAllImages holds exactly one image and
        // FolderNames.isFolderEmpty returns false for that list.
        if (groupEntities.size() == 1) {
            if (!FolderNames.isFolderEmpty(groupEntities)) {
                items.add(MenuItem2.ofIcon(StringIds.editItem));
            }
        }
        return items;
    }

    /**
     * This callback and the two below it refresh the controller only on success, so a failed
     * action leaves the current view and selection as they were.
     */
    private void refreshAfterCopy(boolean success) {
        if (success) {
            albumController.onRenamed();
        }
    }

    private void refreshAfterDelete(boolean success) {
        if (success) {
            albumController.onRenamed();
        }
    }

    private void refreshAfterMove(boolean success) {
        if (success) {
            albumController.onRenamed();
        }
    }

    @Override
    public boolean isGestureNavigation() {
        // Only package variants 0 and 1 can report gesture navigation, and for them the shared
        // enabled flag decides.
        int packageVariant = PackageVariant.getPackageVariant(this);
        if (packageVariant != 0 && packageVariant != 1) {
            return false;
        }
        return PackageVariant.getEnabled();
    }

    /**
     * Private launcher. Callers go through start, which runs the storage permission check first.
     */
    private static void startSelf(BaseActivity baseActivity, GroupEntity groupEntity) {
        Intent intent = new Intent(baseActivity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", groupEntity);
        baseActivity.startActivity(intent);
    }

    private void addImages() {
        // When only the all-images group is in use, the plain add screen opens directly. Otherwise
        // the group-selecting add screen opens, or a no-selection toast is shown when
        // ConfigManager returns no groups.
        if (BaseGalleryActivity.isAllImagesGroupOnly()) {
            AddPrivacyActivity.launch(
                    this, groupEntity.getId(), groupEntity.getBucketName());
            return;
        }
        if (ConfigManager.getInstance().getGroups(true).size() == 0) {
            ToastUtils.show(this, StringIds.noSelection);
        } else {
            AddSelectPrivacyActivity.launch(
                    this, groupEntity.getId(), groupEntity.getBucketName());
        }
    }

    private void moveToPrivacyAlbum() {
        MoveToPrivacyAlbumActivity.start(this, albumController.getAllImages());
    }

    /**
     * Handles the items that neither MenuBuilder nor onItemClick matched. Titles outside these
     * four are ignored.
     */
    private void handleMenuItem(MenuItem2 item) {
        if (item.getTitleRes() == StringIds.removeItem) {
            List<ImageEntity> selectedImages = albumController.getAllImages();
            // Everything below runs only when the restore returns true. The toast uses the plural
            // string when more than one image was restored, so 3 images give removedMultiple
            // formatted with 3. The controller then refreshes, and the posted PrivacyChangeEvent
            // also reaches onAlbumChange here.
            if (ConfigManager.getInstance()
                    .restoreImages(selectedImages, "")) {
                ToastUtils.showText(
                        this,
                        getString(
                                selectedImages.size() > 1
                                        ? StringIds.removedMultiple
                                        : StringIds.removedSingle,
                                selectedImages.size()));
                albumController.onRenamed();
                EventBus.getDefault().post(new PrivacyChangeEvent());
            }
        } else if (item.getTitleRes() == StringIds.moveItem) {
            moveToPrivacyAlbum();
        } else if (item.getTitleRes() == StringIds.shareItem) {
            shareSelected();
        } else if (item.getTitleRes() == StringIds.editItem) {
            openEditor();
        }
    }

    /**
     * Puts the selection UI into its empty state: a count of 0, select-all cleared and both bars
     * hidden.
     */
    private void resetSelectionState() {
        selectedCountView.setText(getString(StringIds.selectedCount, 0));
        selectAllView.setSelected(false);
        bottomBarView.setVisibility(View.GONE);
        selectionBarView.setVisibility(View.GONE);
    }

    /**
     * Called with the current selection count. Select-all shows as checked when the count equals
     * the size of getSelectedImages, and both bars are visible for any nonzero count.
     */
    public void updateSelectionCount(int count) {
        selectedCountView.setText(getString(StringIds.selectedCount, count));
        selectAllView.setSelected(count == albumController.getSelectedImages().size());
        bottomBarView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        selectionBarView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // The detail button is enabled only for a count of exactly 1 with isFolderEmpty false, and
        // it is drawn at half alpha whenever it is disabled.
        shareButton.setEnabled(count == 1 && !FolderNames.isFolderEmpty(albumController.getAllImages()));
        shareButton.setAlpha(shareButton.isEnabled() ? 1f : 0.5f);
    }

    /**
     * Public entry point. It stops when the storage permission check returns true, and otherwise
     * launches through ActivityUtils.runOnActivity.
     */
    public static void start(BaseActivity baseActivity, GroupEntity groupEntity) {
        if (BaseGalleryActivity.requestStoragePermissions(baseActivity)) {
            return;
        }
        ActivityUtils.runOnActivity(baseActivity, () -> startSelf(baseActivity, groupEntity));
    }

    private void openEditor() {
        // Uses element 0 of getAllImages, so that list must not be empty when this runs.
        ImageActions.setAsWallpaper(this, albumController.getAllImages().get(0));
    }

    private void shareSelected() {
        // Hands the selected images and the selection manager itself to the share screen.
        ShareActivity.start(
                this,
                albumController.getSelectedImages(),
                albumController.getSelectionManager());
    }
}
