/*
 * Hosts the video album screen and delegates the list to a GroupRenameBase presenter: a
 * GroupedAlbumLoader or a PlainAlbumLoader, chosen by AccountManager's grouped-album flag. The
 * presenter is attached into presenterContainer, supplies the four menu item lists, and receives
 * back presses and the menu clicks this class does not handle. Changing the grouping detaches the
 * old presenter before attaching a new one, and onDestroy detaches the last one. Back presses go
 * first to the preview layout, then to the presenter, and only then close the activity.
 */
package com.prisario.gallery.activity;

import app.gallery.group.GroupRenameBase;
import album.GroupedAlbumLoader;
import album.PlainAlbumLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import util.AppContextHolder;

import app.util.PackageVariant;

import app.dialog.BooleanOptionDialog;
import app.dialog.BooleanOptionDialogVariant;
import app.dialog.NumberPickDarkDialog;
import app.dialog.NumberPickDialog;

import bus.EventHub;
import event.RefreshEvent;

import gallery.data.ActivityUtils;

import java.util.List;

import launcher.ExternalLauncher;

import app.menu.MenuItem2;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;

import ui.base.BaseBottomDialog;

import app.gallery.action.AccountManager;
import app.gallery.action.ImageActions;

public class VideoAlbumActivity extends BasePreviewActivity implements View.OnClickListener, MenuPopup.ItemClickListener {

    /**
     * Null until initViews runs; setTitleCount ignores calls made before then.
     */
    private TextView titleText;
    private ViewGroup presenterContainer;
    private GroupRenameBase presenter;
    private ViewGroup contentContainer;
    private ViewFlipper viewFlipper;

    /**
     * The start is wrapped in ActivityUtils.runOnActivity rather than made directly.
     */
    public static void launchWithAd(BaseActivity activity) {
        ActivityUtils.runOnActivity(activity, () -> launchActivity(activity));
    }

    private static void launchActivity(BaseActivity activity) {
        AndroidUtil.start(activity, VideoAlbumActivity.class);
    }

    public void setTitleCount(int count) {
        if (titleText != null) {
            titleText.setText(getString(StringIds.countFormat, count));
        }
    }

    /**
     * Needs a presenter. Each time it is shown, the container's children are replaced with the
     * presenter's current content view and flipper child 1 is shown; false shows child 0.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            View contentView = presenter.getContentView();
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * true builds a GroupedAlbumLoader and false a PlainAlbumLoader. The old presenter is detached
     * first so that only one stays attached to the container.
     */
    public void switchPresenter(boolean grouped) {
        if (presenter != null) {
            presenter.detach();
        }
        presenter = grouped ? new GroupedAlbumLoader(this) : new PlainAlbumLoader(this);
        presenter.attachTo(presenterContainer);
    }

    /**
     * All four menu lists are null until a presenter exists.
     */
    @Override
    public List<MenuItem2> getOptionItems() {
        return presenter == null ? null : presenter.getImageGroupsByDate();
    }

    @Override
    public List<MenuItem2> getExtraItems() {
        return presenter == null ? null : presenter.getImageGroupsByTime();
    }

    @Override
    public List<MenuItem2> getBottomOptionItems() {
        return presenter == null ? null : presenter.getImageGroupsByPlace();
    }

    @Override
    public List<MenuItem2> getDialogItems() {
        return presenter == null ? null : presenter.getImageGroupsByType();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * For request codes 6 and 8 with RESULT_OK the presenter's back handling runs; its return
     * value is ignored here.
     */
    @Override
    protected void onActivityResult(int i, int resultCode, Intent intent) {
        super.onActivityResult(i, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && (i == 6 || i == 8) && presenter != null) {
            presenter.onBackPressed();
        }
    }

    /**
     * When this is the only activity left (count of 1 or less), the app's launch intent is started
     * before finishing, so closing it opens the app again; if that start fails, the stack trace is
     * printed and the close goes on.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        } else if (presenter != null && presenter.onBackPressed()) {
            return;
        }
        if (AppContextHolder.getInstance().getActivityCount() <= 1) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    /**
     * Clicks on other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.back) {
            onBackPressed();
            return;
        } else if (viewId == ResourceIds.menu) {
            new SourceMenuPopup(this, this).show(view);
            return;
        } else if (viewId == ResourceIds.toolbarAction) {
            onToolbarAction();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    /**
     * A RefreshEvent is posted on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventHub.getInstance().post(RefreshEvent.create());
    }

    /**
     * Both dialogs are chosen by package variant: 0 or 1 gets the standard dialog, 2 the variant
     * or dark one, and any other value shows nothing. The folder-type toggle saves the flag and
     * rebuilds the presenter. hiddenOption is ignored, and items this method does not handle go to
     * the presenter.
     */
    @Override
    public void onItemClick(MenuItem2 item, View view) {
        if (item.getTitleRes() == StringIds.folderType) {
            int packageVariant = PackageVariant.getPackageVariant(this);
            BaseBottomDialog dialog = null;
            if (packageVariant != 0 && packageVariant != 1) {
                if (packageVariant == 2) {
                    dialog = new BooleanOptionDialogVariant(this, 2, new BooleanOptionDialog.BooleanOptionListener() {
                        @Override
                        public boolean isEnabled() {
                            return AccountManager.getInstance().isGroupedAlbum();
                        }

                        @Override
                        public void setEnabled(boolean isChecked) {
                            AccountManager.getInstance().setGroupedAlbum(isChecked);
                            switchPresenter(isChecked);
                        }
                    });
                }
            } else {
                dialog = new BooleanOptionDialog(this, 2, new BooleanOptionDialog.BooleanOptionListener() {
                    @Override
                    public boolean isEnabled() {
                        return AccountManager.getInstance().isGroupedAlbum();
                    }

                    @Override
                    public void setEnabled(boolean isChecked) {
                        AccountManager.getInstance().setGroupedAlbum(isChecked);
                        switchPresenter(isChecked);
                    }
                });
            }
            if (dialog != null) {
                dialog.show();
            }
        } else {
            if (item.getTitleRes() == StringIds.hiddenOption) {
                return;
            }
            if (item.getTitleRes() == StringIds.columns) {
                // Passes 1 unless the presenter is a PlainAlbumLoader; a null presenter also gives
                // 1.
                int grouped = !(presenter instanceof PlainAlbumLoader) ? 1 : 0;
                int packageVariant = PackageVariant.getPackageVariant(this);
                BaseBottomDialog dialog = null;
                if (packageVariant != 0 && packageVariant != 1) {
                    if (packageVariant == 2) {
                        dialog = new NumberPickDarkDialog(this, grouped);
                    }
                } else {
                    dialog = new NumberPickDialog(this, grouped);
                }
                if (dialog != null) {
                    dialog.show();
                }
            } else if (item.getTitleRes() == StringIds.slideshow) {
                ImageActions.openSlideshowMaker(this);
            } else if (item.getTitleRes() == StringIds.settings) {
                ExternalLauncher.open(this);
            } else if (presenter != null) {
                presenter.onItemClick(item, view);
            }
        }
    }

    /**
     * switchPresenter runs last, because the presenter is attached into presenterContainer, which
     * must already be found.
     */
    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        viewFlipper = (ViewFlipper) findViewById(ResourceIds.viewFlipper);
        ((ImageView) findViewById(ResourceIds.back)).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.albumTitle)).setText(StringIds.videoAlbum);
        titleText = (TextView) findViewById(ResourceIds.albumCount);
        ((ImageView) findViewById(ResourceIds.menu)).setOnClickListener(this);
        ((ImageView) findViewById(ResourceIds.toolbarAction)).setOnClickListener(this);
        contentContainer = (ViewGroup) viewFlipper.findViewById(ResourceIds.contentContainer);
        presenterContainer = (ViewGroup) findViewById(ResourceIds.presenterContainer);
        switchPresenter(AccountManager.getInstance().isGroupedAlbum());
    }

    /**
     * Stores the presenter's scroll result in the inherited mode field; with no presenter, mode
     * keeps its value.
     */
    @Override
    public void onEntityChanged(ImageEntity item) {
        if (presenter != null) {
            this.mode = presenter.scrollToImage(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.activityVideoAlbum;
    }

    /** The toolbar button opens the slideshow maker. */
    private void onToolbarAction() {
        ImageActions.openSlideshowMaker(this);
    }
}
