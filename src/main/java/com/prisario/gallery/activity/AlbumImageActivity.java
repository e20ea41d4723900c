/*
 * Shows the images of one album, which comes either from the "group_entity" extra or from an
 * external intent parsed by ExternalIntentHelper. The images are shown by one of two previewer
 * views: AlbumDateView while AccountManager reports privacy mode, AlbumImageView otherwise.
 * switchPreviewer swaps between them and attaches the new one to the content container. onPrepare
 * must set currentAlbum and dataType before initViews, which reads both. Selection state flows
 * back through onModeChanged and onCountChanged into the title bar and the allSelected flag. Menu
 * items are built by getOptionItems and getDialogItems. Picks go through onItemClick, and anything
 * it does not handle falls through to handleAction.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.dialog.BooleanOptionDialog;
import app.dialog.BooleanOptionDialogVariant;
import app.dialog.NumberPickDarkDialog;
import app.dialog.NumberPickDialog;
import app.dialog.TextInputDialog;
import app.gallery.action.AppSettings;
import app.gallery.action.ClickGuard;
import app.gallery.action.ImageActions;
import app.gallery.action.UriUtils;
import app.gallery.action.AccountManager;
import app.gallery.group.AlbumDateView;
import app.gallery.group.AlbumImageView;
import app.gallery.group.BaseImageView;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.AlbumMenuPopup;
import app.menu.MenuItem2;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;
import app.util.PackageVariant;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.AndroidUtil;

import gallery.data.ActivityUtils;
import gallery.data.FolderNames;

import event.DataRefreshEvent;

import util.AppContextHolder;
import util.ToastUtils;

import intent.ExternalIntentHelper;

import org.greenrobot.eventbus.Subscribe;

import launcher.Launcher;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageActivity extends BasePreviewActivity implements View.OnClickListener, MenuPopup.ItemClickListener {
    private ViewFlipper viewFlipper;
    private ImageView backImage;
    private TextView titleText;
    private TextView countText;
    private ImageView addButton;
    /**
     * Set in onPrepare and replaced by onNewIntent; drives the title, the previewer and which menu
     * items appear.
     */
    private GroupEntity currentAlbum;
    private ImageView selectButton;
    private ColorImageView selectAllView;
    private ImageView menuButton;
    private TextView selectedText;
    private TextView deleteButton;
    private TextView moveButton;
    private TextView shareButton;
    /**
     * Copied from the selection manager's isAllMarked on each count change; its negation is passed
     * to updateFavoriteAsync, and it picks between the select-all and deselect-all labels.
     */
    private boolean allSelected;

    /**
     * Read from the "data_type" extra, defaulting to AppSettings.defaultDataType, and passed to
     * both previewers and to the add-picture screen.
     */
    private int dataType;
    private BaseImageView imageView;
    private ViewGroup previewContainer;
    /**
     * True while the screen was opened by an external intent; finishUnlessExternal then keeps the
     * activity open.
     */
    private boolean viewIntent;
    /**
     * The last popup shown, kept so that switchPreviewer can dismiss it when the previewer
     * changes.
     */
    private MenuPopup popupMenu;

    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * After-callback for deleting images: leaves selection mode so the view drops the removed
     * items from its selection.
     */
    private void refreshAlbum() {
        imageView.exitSelectMode();
    }

    /**
     * The extra keys here must match those read in onPrepare.
     */
    private static void startAlbum(BaseActivity baseActivity, GroupEntity groupEntity, int type) {
        Intent intent = new Intent(baseActivity, AlbumImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("data_type", type);
        baseActivity.startActivity(intent);
    }

    /**
     * Handles the dialog items that onItemClick does not handle itself; each branch works on the
     * previewer's getAllImages list.
     */
    private void handleAction(MenuItem2 menuItem) {
        List allImages = imageView.getAllImages();
        if (menuItem.getTitleRes() == StringIds.moveLabel) {
            MoveToAlbumActivity.start(this, allImages, false);
        } else if (menuItem.getTitleRes() == StringIds.copyLabel) {
            MoveToAlbumActivity.start(this, allImages, true);
        } else if (menuItem.getTitleRes() == StringIds.deleteLabel) {
            setNavigationEnabled(allImages.size() == imageView.getSelectedImages().size() ? false : true);
            confirmDeleteImages(allImages, this::refreshAlbum);
            return;
        } else {
            boolean selectAll = (menuItem.getTitleRes() == StringIds.deselectAllLabel || menuItem.getTitleRes() == StringIds.selectAllLabel);
            if (selectAll) {
                // Leaves selection mode only when updateFavoriteAsync returns true; otherwise the
                // selection stays.
                if (ImageActions.updateFavoriteAsync(this, allImages, !allSelected)) {
                    imageView.exitSelectMode();
                }
                return;
            }
            if (menuItem.getTitleRes() == StringIds.optionsLabel) {
                ImageActions.showOptionsDialog(this, allImages, this::onMoveResult);
                return;
            } else if (menuItem.getTitleRes() == StringIds.targetLabel) {
                ImageActions.showTargetDialog(this, allImages);
                return;
            } else if (menuItem.getTitleRes() == StringIds.wallpaperLabel) {
                // Only offered when exactly one image that is not a video or GIF is involved, so
                // the first element is that image.
                ImageActions.setAsWallpaper(this, (ImageEntity) allImages.get(0));
                return;
            } else if (menuItem.getTitleRes() == StringIds.detailLabel) {
                DetailActivity.startDetail(this, allImages);
                return;
            }
        }
    }

    /**
     * Uses the default data type; openWithType lets callers pick another.
     */
    public static void open(BaseActivity baseActivity, GroupEntity groupEntity) {
        openWithType(baseActivity, groupEntity, AppSettings.defaultDataType);
    }

    private void onMoveResult(boolean updateOrMove) {
        if (updateOrMove) {
            imageView.exitSelectMode();
        }
    }

    public static void openWithType(BaseActivity baseActivity, GroupEntity groupEntity, int type) {
        ActivityUtils.runOnActivity(baseActivity, () -> AlbumImageActivity.startAlbum(baseActivity, groupEntity, type));
    }

    private void setSelectAllState(boolean selected) {
        selectAllView.setSelected(selected);
    }

    /**
     * Resets the counter to 0 and unchecks select-all; called on every selection-mode change.
     */
    private void resetSelectState() {
        selectedText.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllView.setSelected(false);
    }

    @Override
    protected void initViews(View rootView, Bundle mBundle) {
        super.initViews(rootView, mBundle);

        viewFlipper = findViewById(ResourceIds.titleFlipper);
        backImage = findViewById(ResourceIds.back);
        titleText = findViewById(ResourceIds.title);
        // Requires currentAlbum from onPrepare; a missing extra would fail here.
        titleText.setText(currentAlbum.getBucketName());
        countText = findViewById(ResourceIds.subtitle);
        addButton = findViewById(ResourceIds.more);
        selectButton = findViewById(ResourceIds.select);
        selectAllView = findViewById(ResourceIds.selectAll);
        selectAllView.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectedText = findViewById(ResourceIds.selectCount);
        deleteButton = findViewById(ResourceIds.selectOperate);
        moveButton = findViewById(ResourceIds.selectToggle);
        shareButton = findViewById(ResourceIds.selectShare);
        menuButton = findViewById(ResourceIds.selectMore);
        // For album id 2, the selectOperate button (deleteButton) is hidden and the selectToggle
        // button (moveButton) is shown.
        if (currentAlbum.getId() == 2) {
            deleteButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.VISIBLE);
        }
        bindClickListeners();
        // The container must be found before switchPreviewer, because the new previewer attaches
        // to it.
        previewContainer = findViewById(ResourceIds.contentContainer);
        switchPreviewer(AccountManager.getInstance().isInPrivacy());
    }

    @Override
    public void onEntityChanged(ImageEntity imageEntity) {
        if (imageView != null) {
            // Keeps the previewer's scroll position on the image being shown; the mode field is
            // inherited.
            mode = imageView.scrollToImage(imageEntity);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.layoutAlbumImage;
    }

    public void finishUnlessExternal() {
        if (!viewIntent) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 2 and 3 leave selection mode whatever the result; codes 6, 7 and 8 do so
        // only on RESULT_OK, so code 7 with RESULT_CANCELED keeps the selection.
        if (requestCode == 3 || requestCode == 2 || (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8))) {
            imageView.exitSelectMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in order: first by an open preview layout, then by leaving selection
        // mode, and only then does it close the screen.
        if (previewLayout == null || !previewLayout.handleBack()) {
            if (imageView.getSelectionManager().isSelectMode()) {
                imageView.exitSelectMode();
                return;
            }
            // When this is the last open activity, the app's launch intent is started before
            // finishing; any failure is printed and ignored.
            if (AppContextHolder.getInstance().getActivityCount() <= 1) {
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AndroidUtil.end(this);
        }
    }

    @Override
    protected boolean onPrepare(Bundle bundle) {
        currentAlbum = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        dataType = getIntent().getIntExtra("data_type", AppSettings.defaultDataType);
        // An external intent replaces the album taken from the extra. The three early returns
        // finish the screen and skip super.onPrepare.
        if (ExternalIntentHelper.isExternalIntent(getIntent())) {
            currentAlbum = ExternalIntentHelper.parseGroup(getIntent().getStringExtra("extra_data"));
            // An album with an empty name is rejected with a toast.
            if (TextUtils.isEmpty(currentAlbum.getBucketName())) {
                ToastUtils.show(this, StringIds.invalidAlbumToast);
                finish();
                return true;
            }
            // Album ids 3 and 6 are sent on to their own screens instead of being shown here.
            if (currentAlbum.getId() == 3) {
                VideoAlbumActivity.launchWithAd(this);
                finish();
                return true;
            }
            if (currentAlbum.getId() == 6) {
                AddressAlbumActivity.openActivity(this);
                finish();
                return true;
            }
            // Set only once the parsed album has passed every check above.
            viewIntent = true;
        }
        return super.onPrepare(bundle);
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickGuard reports as too quick are dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        MenuPopup popup;
        // The more button opens SourceMenuPopup, selectMore opens AlbumMenuPopup; every other id
        // returns early, and both popups are kept in popupMenu.
        if (id != ResourceIds.more) {
            if (id == ResourceIds.select) {
                toggleSelectMode();
                return;
            }
            if (id == ResourceIds.back) {
                onBackPressed();
                return;
            }
            if (id == ResourceIds.selectAll) {
                imageView.setSelectModel(!view.isSelected());
                return;
            }
            if (id == ResourceIds.selectToggle) {
                List list = imageView.getAllImages();
                if (list.isEmpty()) {
                    // The empty toast uses the video wording for album id 3 and the image wording
                    // otherwise; the same choice repeats in the branches below.
                    ToastUtils.show(this, currentAlbum.getId() == 3 ? StringIds.emptyVideosToast : StringIds.emptyImagesToast);
                    return;
                } else if (ImageActions.updateFavoriteAsync(this, list, !allSelected)) {
                    imageView.exitSelectMode();
                    return;
                } else {
                    return;
                }
            }
            if (id == ResourceIds.selectOperate) {
                List list = imageView.getAllImages();
                if (list.isEmpty()) {
                    ToastUtils.show(this, currentAlbum.getId() == 3 ? StringIds.emptyVideosToast : StringIds.emptyImagesToast);
                    return;
                }
                ImageActions.showOptionsDialog(this, list, this::onDeleteResult);
                return;
            }
            // 分享
            if (id == ResourceIds.selectShare) {
                if (imageView.getAllImages().isEmpty()) {
                    ToastUtils.show(this, currentAlbum.getId() == 3 ? StringIds.emptyVideosToast : StringIds.emptyImagesToast);
                    return;
                } else {
                    // Shares the selected images and passes the selection manager along.
                    ShareActivity.start(this, imageView.getSelectedImages(), imageView.getSelectionManager());
                    return;
                }
            }
            if (id != ResourceIds.selectMore) {
                return;
            }
            if (imageView.getAllImages().isEmpty()) {
                ToastUtils.show(this, currentAlbum.getId() == 3 ? StringIds.emptyVideosToast : StringIds.emptyImagesToast);
                return;
            }
            popup = new AlbumMenuPopup(this, this);
        } else {
            popup = new SourceMenuPopup(this, this);
        }
        popupMenu = popup;
        popup.show(view);
    }

    private void onDeleteResult(boolean updateOrDelete) {
        if (updateOrDelete) {
            imageView.exitSelectMode();
        }
    }

    @Override
    protected void onDestroy() {
        // The previewer is detached before the base teardown; the null check covers a screen where
        // no previewer was created.
        if (imageView != null) {
            imageView.detach();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(DataRefreshEvent dataRefreshEvent) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Repeats the checks of onPrepare on a reused activity. A valid album is re-titled and
        // gets a fresh previewer. Invalid albums and ids 3 and 6 end in finish. currentAlbum is
        // replaced even in the cases that finish.
        if (ExternalIntentHelper.isExternalIntent(intent)) {
            currentAlbum = ExternalIntentHelper.parseGroup(intent.getStringExtra("extra_data"));
            if (TextUtils.isEmpty(currentAlbum.getBucketName())) {
                ToastUtils.show(this, StringIds.invalidAlbumToast);
            } else if (currentAlbum.getId() == 3) {
                VideoAlbumActivity.launchWithAd(this);
            } else if (currentAlbum.getId() == 6) {
                AddressAlbumActivity.openActivity(this);
            } else {
                titleText.setText(currentAlbum.getBucketName());
                viewIntent = true;
                switchPreviewer(AccountManager.getInstance().isInPrivacy());
                return;
            }
            finish();
            return;
        }
        // A later intent that is not external clears the flag, so finishUnlessExternal will finish
        // again.
        viewIntent = false;
    }

    private void refreshAfterAction() {
        imageView.exitSelectMode();
    }

    @Override
    public List<MenuItem2> getOptionItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        // The add item appears only for a non-fixed group whose path UriUtils.isPathAccessible
        // reports as not accessible.
        if (!FolderNames.isFixedGroup(currentAlbum) && !UriUtils.isPathAccessible(this, currentAlbum.getAlbumPath(), false)) {
            menuItems.add(MenuItem2.ofIcon(StringIds.addLabel));
        }
        menuItems.add(MenuItem2.ofIcon(StringIds.selectLabel));
        menuItems.add(MenuItem2.ofCheckedIcon(StringIds.booleanOptionLabel));
        // The instanceof tests also exclude null, so viewMode appears only with AlbumImageView and
        // dateView only with AlbumDateView, and neither appears before a previewer exists.
        if (imageView != null && imageView instanceof AlbumImageView) {
            menuItems.add(MenuItem2.ofCheckedIcon(StringIds.viewModeLabel));
        }
        menuItems.add(MenuItem2.ofCheckedIcon(StringIds.gridSizeLabel));
        if (imageView != null && imageView instanceof AlbumDateView) {
            menuItems.add(MenuItem2.ofCheckedIcon(StringIds.dateViewLabel));
        }
        if (!FolderNames.isFixedGroup(currentAlbum)) {
            menuItems.add(MenuItem2.ofIcon(StringIds.renameLabel));
        }
        menuItems.add(MenuItem2.ofIcon(StringIds.removeFromAlbumLabel));
        menuItems.add(MenuItem2.ofIcon(StringIds.previewLabel));
        menuItems.add(MenuItem2.ofIcon(StringIds.launchLabel));
        return menuItems;
    }

    @Override
    public void onItemClick(MenuItem2 menuItem, View anchorView) {
        if (menuItem.getTitleRes() == StringIds.addLabel) {
            AddSelectPictureActivity.startSelect(this, currentAlbum, dataType);
        } else if (menuItem.getTitleRes() == StringIds.selectLabel) {
            if (imageView.getSelectedImages().size() != 0) {
                imageView.enterSelectMode();
                return;
            } else {
                ToastUtils.show(this, StringIds.noItemsToast);
                return;
            }
        } else if (menuItem.getTitleRes() == StringIds.booleanOptionLabel) {
            // Package variants 0 and 1 use BooleanOptionDialog, variant 2 uses its variant class,
            // and any other value shows nothing. Turning the option on or off stores the privacy
            // flag and rebuilds the previewer.
            int variant = PackageVariant.getPackageVariant(this);
            if (variant == 0 || variant == 1) {
                new BooleanOptionDialog(this, 0, new BooleanOptionDialog.BooleanOptionListener() {
                    @Override
                    public boolean isEnabled() {
                        return AccountManager.getInstance().isInPrivacy();
                    }

                    @Override
                    public void setEnabled(boolean status) {
                        AccountManager.getInstance().setInPrivacy(status);
                        switchPreviewer(status);
                    }
                }).show();
            } else if (variant == 2) {
                new BooleanOptionDialogVariant(this, 0, new BooleanOptionDialog.BooleanOptionListener() {
                    @Override
                    public boolean isEnabled() {
                        return AccountManager.getInstance().isInPrivacy();
                    }

                    @Override
                    public void setEnabled(boolean status) {
                        AccountManager.getInstance().setInPrivacy(status);
                        switchPreviewer(status);
                    }
                }).show();
            }
            return;
        } else if (menuItem.getTitleRes() == StringIds.viewModeLabel) {
            return;
        } else if (menuItem.getTitleRes() == StringIds.gridSizeLabel) {
            // The grid-size picker follows the same variant split: NumberPickDialog for 0 and 1,
            // NumberPickDarkDialog for 2.
            int variant = PackageVariant.getPackageVariant(this);
            if (variant == 0 || variant == 1) {
                new NumberPickDialog(this, 1).show();
            } else if (variant == 2) {
                new NumberPickDarkDialog(this, 1).show();
            }
            return;
        } else if (menuItem.getTitleRes() == StringIds.dateViewLabel) {
            return;
        } else if (menuItem.getTitleRes() == StringIds.renameLabel) {
            renameAlbum(currentAlbum);
            return;
        } else if (menuItem.getTitleRes() == StringIds.removeFromAlbumLabel) {
            // Removal works on the selected images. Navigation is disabled before it starts, and
            // refreshAfterAction leaves selection mode when the removal calls back.
            List selectedImages = imageView.getSelectedImages();
            if (selectedImages.size() != 0) {
                setNavigationEnabled(false);
                confirmRemoveFromAlbum(currentAlbum.getBucketName(), selectedImages, true, this::refreshAfterAction);
                return;
            }
            ToastUtils.show(this, StringIds.noItemsToast);
            return;
        } else if (menuItem.getTitleRes() == StringIds.previewLabel) {
            if (imageView.getSelectedImages().size() != 0) {
                showPreviewInGroup(imageView.getSelectedImages(), currentAlbum);
                return;
            } else {
                ToastUtils.show(this, StringIds.noItemsToast);
                return;
            }
        } else if (menuItem.getTitleRes() == StringIds.launchLabel) {
            Launcher.launch(this);
            return;
        } else {
            handleAction(menuItem);
        }
    }

    public void onModeChanged(boolean inSelectMode) {
        viewFlipper.setDisplayedChild(inSelectMode ? 1 : 0);
        resetSelectState();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Detaches the old previewer first so that only one is attached. It then builds the new one
     * for the current album and data type, closes any open popup whose items depended on the old
     * view type, and shows the first child of the title flipper.
     */
    public void switchPreviewer(boolean isPrivate) {
        if (imageView != null) {
            imageView.detach();
        }
        if (isPrivate) {
            imageView = new AlbumDateView(this, currentAlbum, dataType);
        } else {
            imageView = new AlbumImageView(this, currentAlbum, dataType);
        }
        imageView.attachTo(previewContainer);
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        if (viewFlipper != null) {
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Does nothing until countText has been bound in initViews.
     */
    public void setCountText(int count) {
        if (countText != null) {
            countText.setText(getString(StringIds.countFormat, count));
        }
    }

    public void onCountChanged(int count) {
        selectedText.setText(getString(StringIds.selectedCountFormat, count));
        setSelectAllState(count == imageView.getSelectedImages().size());
        // Refreshed on every count change, so getDialogItems and the toggle button read the
        // current state.
        allSelected = imageView.getSelectionManager().isAllMarked();
    }

    /**
     * The name is trimmed. An empty name shows a toast and keeps the dialog open. Otherwise
     * renameAlbumAsync runs, the entity and the title change only if it returns true, and the
     * dialog closes either way. A failure to show the dialog is printed and ignored.
     */
    public void renameAlbum(GroupEntity groupEntity) {
        TextInputDialog textInputDialog = new TextInputDialog(this, 1, new TextInputDialog.InputCallback() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(groupEntity.getBucketName());
            }

            @Override
            public void onSubmit(Dialog dialog, String newName) {
                newName = newName.trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(AlbumImageActivity.this, StringIds.renameEmptyToast);
                } else {
                    if (ImageActions.renameAlbumAsync(groupEntity, newName)) {
                        groupEntity.setBucketName(newName);
                        titleText.setText(newName);
                    }
                    dialog.dismiss();
                }
            }

        });
        try {
            textInputDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MenuItem2> getDialogItems() {
        // For one still image in a non-private set, the list is move, copy, delete, the
        // select/options item, target, wallpaper and detail, which makes 7 items.
        List<ImageEntity> all = imageView.getAllImages();

        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofIcon(StringIds.moveLabel));
        items.add(MenuItem2.ofIcon(StringIds.copyLabel));
        items.add(MenuItem2.ofIcon(StringIds.deleteLabel));

        // Album id 2 gets the options item; other albums get select-all or deselect-all depending
        // on allSelected.
        items.add(MenuItem2.ofIcon(currentAlbum.getId() == 2 ? StringIds.optionsLabel : (allSelected ? StringIds.deselectAllLabel : StringIds.selectAllLabel)));

        if (!FolderNames.containsPrivate(all)) {
            items.add(MenuItem2.ofIcon(StringIds.targetLabel));
        }
        if (all.size() == 1 && !FolderNames.isVideoOrGif(all)) {
            items.add(MenuItem2.ofIcon(StringIds.wallpaperLabel));
        }
        items.add(MenuItem2.ofIcon(StringIds.detailLabel));
        return items;
    }


    /**
     * The select button enters selection mode, or leaves it when already active.
     */
    private void toggleSelectMode() {
        if (imageView.getSelectionManager().isSelectMode()) imageView.exitSelectMode(); else imageView.enterSelectMode();
    }

    /** Moves the images to the trash, then runs after. */
    /**
     * "Remove from album": the items leave this album for the vault album of the same name
     * (exportWithName asks for the vault set-up first when needed).
     */
    private void confirmRemoveFromAlbum(String album, List<ImageEntity> images, boolean isPrivate, ActionCallback after) {
        exportWithName(album, images, isPrivate, after);
    }

    /**
     * The removal result is ignored; after runs whenever removeImages invokes its callback.
     */
    private void confirmDeleteImages(List<ImageEntity> images, Runnable after) {
        ImageActions.removeImages(this, images, success -> after.run());
    }
}
