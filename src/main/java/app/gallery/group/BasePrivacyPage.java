/*
 * Runs the vault's privacy page. It inflates a selection title bar and one of three page layouts,
 * and sends their clicks and menu items to dialogs, activities and storage actions. Subclasses
 * supply the selection state, the image lists, data loading and the slideshow through the abstract
 * methods. The two selection listeners keep the selected count, the select-all check, the bottom
 * bar and the rename button in step with that state. A background scan finds hidden files that
 * ConfigManager does not already list and shows a retrieve tip for them; the retrieve button
 * imports those files and then reloads the page.
 */
package app.gallery.group;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import applocker.password.safe.fingerprint.locker.R;

import app.dialog.BooleanOptionDialog;
import app.dialog.BooleanOptionDialogVariant;
import app.dialog.ImageSortDialog;
import app.dialog.ImageSortDialogVariant;
import app.dialog.InfoDialog;
import app.dialog.NumberPickDarkDialog;
import app.dialog.NumberPickDialog;
import app.dialog.ProgressDialog;
import app.dialog.SortOptionsDialog;
import app.dialog.TextInputDialog;
import app.dialog.ThemedInfoDialog;
import app.dialog.ThemedSortOptionsDialog;
import ui.base.BaseBottomDialog;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.prisario.lock.activity.VaultActivity;
import com.lb.library.AndroidUtil;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.gallery.action.ClickGuard;
import app.gallery.action.ImageActions;

import gallery.data.FolderNames;
import gallery.data.GroupSelection;
import gallery.data.ImageSelection;

import app.menu.AlbumMenuPopup;
import app.menu.MenuItem2;
import app.menu.MenuPopup;

import app.util.PackageVariant;
import app.util.StyleConfig;

import app.ads.OnViewSizeChangeListener;

import media.AdManager;

import org.greenrobot.eventbus.EventBus;
import event.PrivacyChangeEvent;
import event.PrivacyDataEvent;

import config.ConfigManager;

import drarevia.DrareViaScanner;

import task.TaskExecutor;

import util.DensityUtils;
import util.ListUtils;
import util.ToastUtils;

import decoration.GridItemDecoration;
import decoration.ItemSpacingDecoration;

import launch.PrivacyLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor runs initViews before initData, so every view field is set when initData runs.
 * initData runs inside this constructor, before any subclass field initializers, so a subclass's
 * initData cannot rely on its own initialized fields.
 */
public abstract class BasePrivacyPage extends GroupRenameBase {
    protected View pageView;
    protected View floatButtonLayout;
    protected View setSecurityTipLayout;
    protected View addPrivacyView;
    protected View bottomLine;
    protected View bottomOperationLayout;
    protected View renameView;
    protected View bottomMarginLayout;
    protected View bannerContainer;
    protected View emptyView;
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout slidingSelectLayout;
    protected GalleryRecyclerView recyclerView;
    protected GridLayoutManager gridLayoutManager;
    protected ItemSpacingDecoration itemSpacing;
    /**
     * images is the list used for the slideshow menu item and passed to ShareActivity.
     * retrieveImages is created lazily by setRetrieveImages and holds the scanned files that the
     * retrieve button imports.
     */
    protected List<ImageEntity> images, retrieveImages;
    private TextView selectCountView;
    private ColorImageView selectAllView;
    protected View retrieveTipLayout;
    /**
     * Set by loadImages to true when the scan leaves files still to import, which makes
     * reloadImages skip further scans. It is set back to false only in onLoadFinished, after an
     * import.
     */
    private boolean loading2;
    /**
     * These sheets are not assigned in this class; detach dismisses whichever of them is non-null.
     */
    protected MenuPopup primarySheet;
    protected MenuPopup secondarySheet;

    public BasePrivacyPage(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        initData();
    }

    /** The page itself is what attachTo adds to the container. */
    @Override
    public View getRootView() {
        return pageView;
    }

    /**
     * Reacts to the image selection: any selection update goes to the subclass's
     * onSelectionFinished, and count changes refresh the title bar. Entering or leaving select
     * mode also updates the refresh layout and the activity, and clears the bar.
     */
    protected ImageSelection.ImageSelectionListener selectionListener = new ImageSelection.ImageSelectionListener() {
        @Override
        public void onSelectionUpdated() {
            onSelectionFinished();
        }

        @Override
        public void onCountChanged(int count) {
            updateSelectionTitle();
        }

        @Override
        public void onModeChanged(boolean selectMode) {
            refreshLayout.setSelectModel(selectMode);
            ((VaultActivity) activity).setSelectMode(selectMode);
            resetSelectionBar();
            // The tip shows only while the static AppSettings flag is on and the page is not in
            // select mode; closing the tip turns the flag off for the rest of the process.
            setSecurityTipLayout.setVisibility(AppSettings.showSecurityTip && !selectMode ? View.VISIBLE : View.GONE);
            floatButtonLayout.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * The count is selected groups plus selected share items; for example, 2 groups and 3 images
     * selected shows a count of 5. Select-all is checked only when the group count equals
     * getSelectedGroups().size() and getSelectedImages() has as many entries as the share
     * selection. The bottom bar appears only when at least one group is selected and
     * getSelectedItems() is non-empty.
     */
    private void updateSelectionTitle() {
        int selected = ListUtils.size(getSelectionState().getSelected());
        int count = selected + getShareData().getSelectedItems().size();
        selectCountView.setText(activity.getString(R.string.selected_count, count));
        selectAllView.setSelected(selected == getSelectedGroups().size() && getSelectedImages().size() == getShareData().getSelectedItems().size());
        bottomLine.setVisibility(selected > 0 && ListUtils.size(getSelectedItems()) > 0 ? View.VISIBLE : View.GONE);
        bottomOperationLayout.setVisibility(selected > 0 && ListUtils.size(getSelectedItems()) > 0 ? View.VISIBLE : View.GONE);
        // b is true when the only selected group has id 100. Rename is enabled only for exactly
        // one group that is not that group, with no images selected. For example, a single group
        // with id 7 gives full alpha, while two groups give alpha 0.5.
        boolean b = getSelectionState().getSelected().size() == 1 && ((GroupEntity) getSelectionState().getSelected().get(0)).getId() == 100;
        renameView.setEnabled(!(getSelectionState().getSelected().size() > 1 || b || getShareData().getSelectedItems().size() > 0));
        renameView.setAlpha(renameView.isEnabled() ? 1 : 0.5f);
    }

    /**
     * Unlike selectionListener, this listener neither changes the activity's select mode nor
     * resets the selection bar.
     */
    protected GroupSelection.GroupSelectionListener simpleSelectionListener = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onCountChanged(int count) {
            updateSelectionTitle();
        }

        @Override
        public void onModeChanged(boolean selectMode) {
            refreshLayout.setSelectModel(selectMode);
        }
    };

    /**
     * contentView is the selection title bar. In it, share is hidden and unhide is shown, and each
     * active button reports to this object's onClick.
     */
    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
        contentView.findViewById(R.id.select_back).setOnClickListener(this);
        selectAllView = contentView.findViewById(R.id.select_all);
        selectAllView.setBackgroundView(contentView.findViewById(R.id.select_all_bg));
        selectAllView.setOnClickListener(this);
        selectCountView = contentView.findViewById(R.id.select_count);
        contentView.findViewById(R.id.select_delete).setOnClickListener(this);
        contentView.findViewById(R.id.select_share).setVisibility(View.GONE);
        contentView.findViewById(R.id.select_unhide).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.select_unhide).setOnClickListener(this);
        contentView.findViewById(R.id.select_menu).setOnClickListener(this);

        // Variants 0 and 2 each have their own layout; any other value gets the grid layout.
        switch (PackageVariant.getPackageVariant(activity)) {
            case 0:
                pageView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item, null);
                break;
            case 2:
                pageView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item_tab, null);
                break;
            default:
                pageView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item_grid, null);
                break;
        }

        retrieveTipLayout = pageView.findViewById(R.id.retrieve_tip_layout);
        pageView.findViewById(R.id.retrieve_button).setOnClickListener(this);

        refreshLayout = pageView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads the page data and also asks AdManager to reload.
        refreshLayout.setOnRefreshListener(new AutoRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startLoad();
                AdManager.getInstance().reload();
            }
        });

        slidingSelectLayout = pageView.findViewById(R.id.sliding_select_layout);
        recyclerView = pageView.findViewById(R.id.recyclerview);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new GridItemDecoration(2));
        recyclerView.setFastToppingEnable(true);
        // The 16 dp gap is converted to pixels for the screen density; for example, it is 32 px at
        // a density of 2.
        itemSpacing = new ItemSpacingDecoration(DensityUtils.dpToPx(activity, 16));
        recyclerView.setVisibility(View.GONE);

        emptyView = pageView.findViewById(R.id.empty_view);
        emptyView.findViewById(R.id.import_privacy_button).setOnClickListener(this);
        ClickGuard.bindEmptyView(emptyView, new GroupEntity(12, activity.getString(R.string.privacy)));

        pageView.findViewById(R.id.close_security_tip).setOnClickListener(this);
        setSecurityTipLayout = pageView.findViewById(R.id.set_security_tip_layout);
        setSecurityTipLayout.setVisibility(AppSettings.showSecurityTip ? View.VISIBLE : View.GONE);
        setSecurityTipLayout.setOnClickListener(this);
        floatButtonLayout = pageView.findViewById(R.id.float_button_layout);
        addPrivacyView = pageView.findViewById(R.id.add_privacy_view);
        addPrivacyView.setOnClickListener(this);
        View privacyFolderView = pageView.findViewById(R.id.new_privacy_folder);
        // Only some layouts contain this button, so it is wired only when the view is found.
        if (null != privacyFolderView) {
            privacyFolderView.setOnClickListener(this);
        }
        bottomLine = pageView.findViewById(R.id.bottom_line);
        bottomOperationLayout = pageView.findViewById(R.id.bottom_operation_layout);
        pageView.findViewById(R.id.bottom_decrypt).setOnClickListener(this);
        pageView.findViewById(R.id.bottom_delete).setOnClickListener(this);
        pageView.findViewById(R.id.bottom_move_to).setOnClickListener(this);
        pageView.findViewById(R.id.bottom_share).setOnClickListener(this);
        renameView = pageView.findViewById(R.id.bottom_rename);
        renameView.setOnClickListener(this);
        renameView.setVisibility(View.VISIBLE);
        bottomMarginLayout = pageView.findViewById(R.id.bottom_operation_margin_layout);
        bottomMarginLayout.setVisibility(View.VISIBLE);
        bannerContainer = pageView.findViewById(R.id.main_adv_banner_layout_container);
        BannerAdsContainer bannerAdsContainer = pageView.findViewById(R.id.main_adv_banner_layout);
        // The banner view may be absent from the chosen layout. Once the banner reports a positive
        // height, the bottom spacer is hidden, and nothing in this class shows it again.
        if (bannerAdsContainer != null) {
            bannerAdsContainer.setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int width, int height) {
                    if (height > 0) {
                        bottomMarginLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread, posted by loadImages, because setRetrieveImages changes view
     * visibility.
     */
    private void applyRetrieveImages(List result) {
        setRetrieveImages(result);
    }

    // Looks for hidden files that are not yet in the vault so they can be offered for retrieval.
    private void loadImages() {
        // The scan runs on the TaskExecutor thread started by reloadImages. An empty scan result
        // leaves loading2 and the tip untouched.
        List result = new DrareViaScanner(activity).scanHiddenFiles();
        if (!result.isEmpty()) {
            // Drops every entry that ConfigManager already lists, using ImageEntity equality. If
            // nothing remains, an empty list is still posted, and that hides the tip.
            result.removeAll(ConfigManager.getInstance().getAllImages(false));
            loading2 = !result.isEmpty();
            activity.runOnUiThread(() -> applyRetrieveImages(result));
        }
    }

    static class ListHolder {
        List<ImageGroupEntity> imageGroups;
        List<ImageEntity> selectedImages;
        List<GroupEntity> groups;
        List<ImageEntity> images;
    }

    /**
     * Reuses one list object and replaces its contents. The tip is visible exactly when the new
     * list is non-empty.
     */
    protected void setRetrieveImages(List<ImageEntity> images) {
        if (retrieveImages == null) {
            retrieveImages = new ArrayList<>();
        }
        retrieveImages.clear();
        retrieveImages.addAll(images);
        retrieveTipLayout.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void reloadImages() {
        // While an earlier scan has left files waiting to be imported, no new scan starts.
        if (loading2) return;
        TaskExecutor.getInstance().execute(() -> loadImages());
    }

    /**
     * The ProgressDialog calls this after importing retrieveImages. It clears the flag so that the
     * next reloadImages can scan again, then reloads the page.
     */
    private void onLoadFinished() {
        loading2 = false;
        startLoad();
    }

    /**
     * Takes the files from ConfigManager by the group's bucket name and opens a text dialog filled
     * with that name. A blank name, or a name already used among getSelectedGroups(), shows a
     * toast and leaves the dialog open. Any exception thrown while getting the files or building
     * the dialog is caught, and no dialog appears.
     */
    public void renameGroup(GroupEntity group) {
        try {
            List files = ConfigManager.getInstance().getImagesByBucket(group.getBucketName());
            new TextInputDialog(activity, 1, new TextInputDialog.InputCallback() {
                @Override
                public void onSubmit(Dialog dialog, String s) {
                    String name = s.trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.show(activity, R.string.new_folder_name);
                    } else if (FolderNames.containsName(name, getSelectedGroups())) {
                        ToastUtils.show(activity, R.string.already_exists);
                    } else {
                        // The dialog closes before the rename. The group name and the change event
                        // are updated only when moveToPrivacy reports success.
                        dialog.dismiss();
                        if (ConfigManager.getInstance().moveToPrivacy(files, name)) {
                            onRenamed();
                            ConfigManager.getInstance().updateGroupName(group, name);
                            EventBus.getDefault().post(new PrivacyChangeEvent());
                        }
                    }
                }

                @Override
                public void onInputReady(EditText editText) {
                    editText.setText(group.getBucketName());
                    editText.setHint(R.string.new_folder_name);
                }
            }).show();
        } catch (Exception e) {
        }
    }

    /**
     * This callback and the two below it refresh the page through onRenamed only when the action
     * reports true.
     */
    private void onDeleteConfirmed(boolean result) {
        if (result) {
            onRenamed();
        }
    }

    private void onMoveConfirmed(boolean result) {
        if (result) {
            onRenamed();
        }
    }

    /**
     * decryptSelected and unhideSelected make the same restoreOriginals call; only the callback
     * they pass differs.
     */
    private void decryptSelected(List result, View view) {
        ImageActions.restoreOriginals(activity, result, confirmed -> onMoveConfirmed(confirmed));
    }

    private void onUnhideConfirmed(boolean result) {
        if (result) {
            onRenamed();
        }
    }

    private void unhideSelected(List result, View view) {
        ImageActions.restoreOriginals(activity, result, confirmed -> onUnhideConfirmed(confirmed));
    }

    private void moveSelectedToAlbum() {
        MoveToPrivacyAlbumActivity.start(activity, getSelectedItems());
    }

    /**
     * Back works with an empty selection. Every other button first needs getSelectedItems() to be
     * non-empty, or it shows a toast and stops.
     */
    private void handleSelectionClick(View view) {
        int id = view.getId();
        if (id == R.id.select_back) {
            activity.onBackPressed();
            return;
        }
        List selectedImages = getSelectedItems();
        if (selectedImages.isEmpty()) {
            ToastUtils.show(activity, R.string.selected_picture);
            return;
        }
        if (id == R.id.select_delete || id == R.id.bottom_delete) {
            ImageActions.showOptionsDialog(activity, selectedImages, confirmed -> onDeleteConfirmed(confirmed));
        } else if (id == R.id.select_unhide || id == R.id.bottom_decrypt) {
            BaseBottomDialog dialog = null;
            // Styles 0 and 1 use InfoDialog, which leads to decryptSelected. Any other style uses
            // ThemedInfoDialog, which leads to unhideSelected.
            switch (StyleConfig.getStyle()) {
                case 0:
                case 1:
                    dialog = new InfoDialog(activity, clicked -> decryptSelected(selectedImages, clicked));
                    break;
                default:
                    dialog = new ThemedInfoDialog(activity, clicked -> unhideSelected(selectedImages, clicked));
                    break;
            }
            dialog.show();
        } else if (id == R.id.select_menu) {
            new AlbumMenuPopup(activity, BasePrivacyPage.this).show(view);
        } else if (id == R.id.bottom_move_to) {
            moveSelectedToAlbum();
        } else if (id == R.id.bottom_share) {
            shareSelected();
        } else if (id == R.id.bottom_rename) {
            // Renames the first selected group; updateSelectionTitle enables this button only when
            // exactly one group is selected.
            renameGroup((GroupEntity) getSelectionState().getSelected().get(0));
        }
    }

    /**
     * Builds a new ImageSelection: it calls retainSelected with the current selection, then
     * setSelectedItems with getAllImages(). ShareActivity receives the page's images list together
     * with that selection.
     */
    private void shareSelected() {
        List<ImageEntity> selectedImages = getSelectedItems();
        ImageSelection imageSelection = new ImageSelection();
        imageSelection.retainSelected(selectedImages);
        imageSelection.setSelectedItems(getAllImages());
        ShareActivity.open(activity, images, imageSelection);
    }

    @Override
    public void onClick(View view) {
        // A fast repeat click is dropped before any button is handled.
        if (ClickGuard.isFastDoubleClick()) return;
        int id = view.getId();
        if (id == R.id.retrieve_button) {
            // Imports the pending scanned files; when the import finishes, onLoadFinished resets
            // the scan flag and reloads the page.
            new ProgressDialog(activity, () -> onLoadFinished()).importImages(retrieveImages);
        } else if (id == R.id.close_security_tip) {
            AppSettings.showSecurityTip = false;
            // Each close adds one to the close count kept by AccountManager.
            int closeTipCount = AccountManager.getInstance().getSecurityTipCloseCount();
            AccountManager.getInstance().setSecurityTipCloseCount(closeTipCount + 1);
            setSecurityTipLayout.setVisibility(View.GONE);
        } else if (id == R.id.set_security_tip_layout) {
            PrivacyLauncher.start(activity);
        } else if (id == R.id.add_privacy_view || id == R.id.import_privacy_button) {
            AddPrivacyActivity.launchForAlbum(activity, "");
        } else if (id == R.id.select_all) {
            // Passes the opposite of the select-all view's current checked state.
            onSelectAllToggled(!view.isSelected());
        } else if (id == R.id.new_privacy_folder) {
            // Returns early, with no dialog, whenever requestStoragePermissions returns true.
            if (BaseGalleryActivity.requestStoragePermissions(activity)) return;
            activity.showPasswordSetupDialog();
        } else {
            handleSelectionClick(view);
        }
    }

    /**
     * Receives true to select everything and false to clear, as decided by onClick.
     */
    protected abstract void onSelectAllToggled(boolean b);

    protected abstract GroupSelection getSelectionState();

    protected abstract ImageSelection getShareData();

    protected abstract List<GroupEntity> getSelectedGroups();

    protected abstract List<ImageEntity> getAllImages();

    protected abstract List<ImageEntity> getSelectedItems();

    protected abstract List<ImageEntity> getSelectedImages();

    /**
     * Called from selectionListener whenever the image selection reports an update.
     */
    protected abstract void onSelectionFinished();

    /**
     * Matches the menu item by its title resource; an item with no match does nothing.
     */
    @Override
    public void onItemClick(MenuItem2 menu, View v) {
        if (menu.getTitleRes() == R.string.new_privacy_folder) {
            activity.showPasswordSetupDialog();
        } else if (menu.getTitleRes() == R.string.select) {
            // The item titled select starts the subclass slideshow, but only if at least one image
            // or group is selected.
            if (getSelectedImages().size() == 0 && getSelectedGroups().size() == 0) {
                ToastUtils.show(activity, R.string.not_play_slide);
            } else {
                playSlideShow();
            }
        } else if (menu.getTitleRes() == R.string.view_as) {
            BaseBottomDialog viewAsDialog = null;
            // Styles 0 and 1 use BooleanOptionDialog, style 2 uses the variant, and any other
            // style returns without showing a dialog.
            switch (StyleConfig.getStyle()) {
                case 0:
                case 1:
                    viewAsDialog = new BooleanOptionDialog(activity, 1, new BooleanOptionDialog.BooleanOptionListener() {
                        @Override
                        public boolean isEnabled() {
                            return AccountManager.getInstance().getViewMode() == AppSettings.alternativeViewMode;
                        }

                        @Override
                        public void setEnabled(boolean on) {
                            // A PrivacyDataEvent is posted only when the stored view mode actually
                            // changes. For example, switching on while the mode is already the
                            // alternative one posts nothing.
                            if (on && AccountManager.getInstance().getViewMode() != AppSettings.alternativeViewMode) {
                                AccountManager.getInstance().setViewMode(AppSettings.alternativeViewMode);
                                EventBus.getDefault().post(new PrivacyDataEvent());
                            }
                            if (!on && AccountManager.getInstance().getViewMode() != AppSettings.defaultViewMode) {
                                AccountManager.getInstance().setViewMode(AppSettings.defaultViewMode);
                                EventBus.getDefault().post(new PrivacyDataEvent());
                            }
                        }
                    });
                    break;
                case 2:
                    viewAsDialog = new BooleanOptionDialogVariant(activity, 1, new BooleanOptionDialog.BooleanOptionListener() {
                        @Override
                        public boolean isEnabled() {
                            return AccountManager.getInstance().getViewMode() == AppSettings.alternativeViewMode;
                        }

                        @Override
                        public void setEnabled(boolean on) {
                            if (on && AccountManager.getInstance().getViewMode() != AppSettings.alternativeViewMode) {
                                AccountManager.getInstance().setViewMode(AppSettings.alternativeViewMode);
                                EventBus.getDefault().post(new PrivacyDataEvent());
                            }
                            if (!on && AccountManager.getInstance().getViewMode() != AppSettings.defaultViewMode) {
                                AccountManager.getInstance().setViewMode(AppSettings.defaultViewMode);
                                EventBus.getDefault().post(new PrivacyDataEvent());
                            }
                        }
                    });
                    break;
                default:
                    return;
            }
            viewAsDialog.show();
        } else if (menu.getTitleRes() == R.string.sort_by) {
            BaseBottomDialog sortDialog = null;
            switch (StyleConfig.getStyle()) {
                case 0:
                case 1:
                    // Passes 0 when this page is an AppPreferences and 1 otherwise.
                    sortDialog = new ImageSortDialog(activity, this instanceof AppPreferences ? 0 : 1);
                    break;
                case 2:
                    sortDialog = new ImageSortDialogVariant(activity, this instanceof AppPreferences ? 0 : 1);
                    break;
                default:
                    return;
            }
            sortDialog.show();
        } else if (menu.getTitleRes() == R.string.folder_sort_by) {
            BaseBottomDialog folderSortDialog = null;
            switch (StyleConfig.getStyle()) {
                case 0:
                case 1:
                    folderSortDialog = new SortOptionsDialog(activity);
                    break;
                case 2:
                    folderSortDialog = new ThemedSortOptionsDialog(activity);
                    break;
                default:
                    return;
            }
            folderSortDialog.show();
        } else if (menu.getTitleRes() == R.string.display_columns) {
            BaseBottomDialog columnDialog = null;
            switch (StyleConfig.getStyle()) {
                case 0:
                case 1:
                    columnDialog = new NumberPickDialog(activity, 1);
                    break;
                case 2:
                    columnDialog = new NumberPickDarkDialog(activity, 1);
                    break;
                default:
                    return;
            }
            columnDialog.show();
        } else if (menu.getTitleRes() == R.string.play_slide_show) {
            // Plays the page's images list directly. A null or empty list gives a toast instead.
            if (images == null || images.size() == 0) {
                ToastUtils.show(activity, R.string.not_play_slide);
            } else {
                ((BasePreviewActivity) activity).showPreviewInGroup(images, null);
            }
        } else if (menu.getTitleRes() == R.string.main_rename) {
            renameGroup((GroupEntity) getSelectionState().getSelected().get(0));
        } else if (menu.getTitleRes() == R.string.move_to_folder) {
            moveSelectedToAlbum();
        } else if (menu.getTitleRes() == R.string.main_share) {
            shareSelected();
        } else if (menu.getTitleRes() == R.string.set_up_photos) {
            List<ImageEntity> allImages = getAllImages();
            // Uses the first entry of getAllImages() as the wallpaper.
            ImageActions.setAsWallpaper(activity, allImages.get(0));
        } else if (menu.getTitleRes() == R.string.security_settings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        }
    }

    /**
     * Resets the count to 0, clears select-all and hides the bottom bar, but leaves the rename
     * button's state as it is.
     */
    protected void resetSelectionBar() {
        selectCountView.setText(activity.getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
        bottomLine.setVisibility(View.GONE);
        bottomOperationLayout.setVisibility(View.GONE);
    }

    /**
     * The banner container is missing from some layouts, in which case the call does nothing.
     */
    public void setBannerVisibility(int visibility) {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(visibility);
        }
    }

    protected abstract void initData();

    protected abstract void playSlideShow();

    /**
     * Runs the superclass detach first, then dismisses any open sheet.
     */
    @Override
    public void detach() {
        super.detach();
        if (primarySheet != null) primarySheet.onDismiss();
        if (secondarySheet != null) secondarySheet.onDismiss();
    }
}
