/*
 * Shows a grid of album groups and lets the user select, delete or open them. The activity is
 * itself the Runnable handed to TaskExecutor: run reads the groups from BucketConstants off the
 * main thread and posts them to showGroups and updateGroups on the UI thread. DataChangeEvent and
 * DataUpdateEvent trigger the same reload. The adapter's GroupSelection reports back through
 * onModeChanged and onCountChanged, which swap the title bar and keep the counter and menu button
 * in step. Menu picks from either popup are handled in onItemClick.
 */
package com.prisario.gallery.activity;

import adapter.GroupAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AppSettings;
import app.gallery.action.ClickGuard;
import app.gallery.action.ImageActions;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.AlbumMenuPopup;
import app.menu.MenuItem2;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import store.BucketConstants;

import gallery.data.ActivityUtils;
import gallery.data.GroupSelection;

import event.DataChangeEvent;
import event.DataUpdateEvent;

import task.TaskExecutor;

import util.AppContextHolder;
import util.DensityUtils;
import util.ScreenUtil;
import util.ToastUtils;

import decoration.GridItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import launcher.Launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressAlbumActivity extends BasePreviewActivity implements MenuPopup.ItemClickListener, View.OnClickListener, Runnable, GroupSelection.GroupSelectionListener {
    private ViewFlipper viewFlipper;
    private ImageView backImage;
    private TextView titleText;
    private TextView countText;
    private ImageView addButton;
    private ImageView selectButton;
    private ColorImageView selectAllView;
    private ImageView menuButton;
    private GalleryRecyclerView recyclerView;
    private GroupAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private View emptyView;

    /**
     * Columns per row: 3 for a large screen in landscape, 2 for other landscape screens, 2 for a
     * large screen in portrait, 1 otherwise; read once when the layout manager is built.
     */
    private int getSpanCount() {
        return ScreenUtil.isLandscape(this) ? (ScreenUtil.isLargeScreen(this) ? 3 : 2) : (ScreenUtil.isLargeScreen(this) ? 2 : 1);
    }

    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    /**
     * Passed as the after-callback of a delete so the selection is dropped once removal reports
     * back; the same adapter call also leaves selection mode on back press.
     */
    private void clearSelection() {
        adapter.clearSelected();
    }

    /**
     * Private; other screens go through openActivity, which wraps this in
     * ActivityUtils.runOnActivity.
     */
    private static void launch(BaseActivity activity) {
        AndroidUtil.start(activity, AddressAlbumActivity.class);
    }

    /**
     * Bridges the raw List captured in run to the typed updateGroups, which is an unchecked
     * conversion.
     */
    private void showGroups(List groups) {
        updateGroups(groups);
    }

    /**
     * Must run on the UI thread because it touches views; the groups arrive here only through the
     * runOnUiThread post in run.
     */
    private void updateGroups(List<GroupEntity> groups) {
        adapter.setGroups(groups);
        // The empty view is set after the adapter has the new data, so it reflects the current
        // list.
        recyclerView.setEmptyView(emptyView);
        // titleText holds the subtitle view, so the group count goes under the title.
        titleText.setText(getString(StringIds.countFormat, groups.size()));
        AutoRefreshLayout refresh = this.refreshLayout;
        // Ends the refresh indicator so that a pull-to-refresh or event-driven reload does not
        // leave it spinning.
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        viewFlipper = findViewById(ResourceIds.titleFlipper);
        backImage = findViewById(ResourceIds.back);
        TextView titleView = findViewById(ResourceIds.title);
        titleView.setText(getString(StringIds.titleRes));
        titleText = findViewById(ResourceIds.subtitle);
        addButton = findViewById(ResourceIds.more);
        selectButton = findViewById(ResourceIds.select);
        selectAllView = findViewById(ResourceIds.selectAll);
        selectAllView.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        countText = findViewById(ResourceIds.selectCount);
        // Hides the selectOperate action; in this screen the selection bar offers only delete,
        // select-all and the more menu.
        findViewById(ResourceIds.selectOperate).setVisibility(View.GONE);
        findViewById(ResourceIds.selectDelete).setOnClickListener(this);
        menuButton = findViewById(ResourceIds.selectMore);
        refreshLayout = findViewById(ResourceIds.refreshLayout);
        recyclerView = findViewById(ResourceIds.recyclerView);
        // Links the refresh layout to the list's scrolling before the list is configured.
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(false);
        // 2dp of padding around the list, plus a 4-unit GridItemDecoration between cells.
        int padding = DensityUtils.dpToPx(this, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new GridItemDecoration(4));
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        emptyView = findViewById(ResourceIds.emptyView);
        // A click on the empty view is bound to a group entity with id 6 and this screen's title.
        ClickGuard.bindEmptyView(emptyView, new GroupEntity(6, getString(StringIds.titleRes)));
        adapter = new GroupAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Routes selection changes to onCountChanged and onModeChanged in this activity.
        adapter.getSelection().setListener(this);

        // The first load starts only after the adapter exists, because the posted showGroups calls
        // into it.
        TaskExecutor.getInstance().execute(this);
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.layoutAddressAlbum;
    }

    public static void openActivity(BaseActivity activity) {
        ActivityUtils.runOnActivity(activity, () -> AddressAlbumActivity.launch(activity));
    }

    @Override
    public void onCountChanged(int count) {
        countText.setText(getString(StringIds.selectedCountFormat, count));
        // The select-all control is checked only when every group is selected, for example 3 of 3,
        // and unchecked at 2 of 3.
        selectAllView.setSelected(count == adapter.getGroupCount());
        // The only dialog item, details, opens a single group (the first selected), so at 2 or
        // more selected groups the menu button is dimmed to 0.3 and disabled; at 0 or 1 it stays
        // active.
        if (count > 1) {
            menuButton.setAlpha(0.3f);
            menuButton.setEnabled(false);
        } else {
            menuButton.setAlpha(1f);
            menuButton.setEnabled(true);
        }
    }

    @Override
    public void onModeChanged(boolean enabled) {
        // Entering or leaving selection mode resets the counter to 0, unchecks select-all and
        // re-enables the menu button, whatever the previous count was.
        refreshLayout.setSelectModel(enabled);
        if (enabled) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        countText.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllView.setSelected(false);
        menuButton.setAlpha(1f);
        menuButton.setEnabled(true);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and goes no further.
        if (adapter.getSelection().isSelectMode()) {
            adapter.clearSelected();
            return;
        }
        // When this is the last open activity, the app's own launch intent is started before
        // finishing; any exception from that is printed and the screen still ends.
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        MenuPopup popup;
        // Only the more button and the selectMore button reach popup.show at the end; every other
        // branch returns first.
        if (id == ResourceIds.more) {
            popup = new SourceMenuPopup(this, this);
        } else if (id == ResourceIds.select) {
            toggleSelectMode();
            return;
        } else if (id == ResourceIds.back) {
            onBackPressed();
            return;
        } else if (id == ResourceIds.selectAll) {
            adapter.selectAll(!view.isSelected());
            return;
        } else if (id == ResourceIds.selectDelete) {
            List list = adapter.getSelection().getSelected();
            if (!list.isEmpty()) {
                // Both the selected groups and their images, looked up through BucketConstants,
                // are passed on; the selection is cleared after removal.
                confirmDeleteGroups(list, BucketConstants.getInstance().getImagesOf(list), this::clearSelection);
            } else {
                ToastUtils.show(this, StringIds.noSelectionToast);
            }
            return;
        } else if (id != ResourceIds.selectMore) {
            return;
        } else {
            // The more menu is not shown with an empty selection.
            if (adapter.getSelection().getSelected().isEmpty()) {
                ToastUtils.show(this, StringIds.noSelectionToast);
                return;
            }
            popup = new AlbumMenuPopup(this, this);
        }
        popup.show(view);
    }

    /**
     * Any data change reloads the groups through the same Runnable.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        TaskExecutor.getInstance().execute(this);
    }

    @Subscribe
    public void onDataChange(DataUpdateEvent event) {
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public List<MenuItem2> getOptionItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.ofIcon(StringIds.selectLabel));
        menuItems.add(MenuItem2.ofIcon(StringIds.previewLabel));
        menuItems.add(MenuItem2.ofIcon(StringIds.launchLabel));
        return menuItems;
    }

    @Override
    public void onItemClick(MenuItem2 menuItem, View anchorView) {
        // Enters selection mode only when there are groups; with none, control falls through to
        // the "no items" toast at the end.
        if (menuItem.getTitleRes() == StringIds.selectLabel) {
            if (!adapter.getGroups().isEmpty()) {
                adapter.enterSelectMode();
                return;
            }
        } else if (menuItem.getTitleRes() == StringIds.previewLabel) {
            // Preview shows every image in one group, reversed first when AppSettings.reverseList
            // is set; an empty result falls through to the same toast.
            List<ImageEntity> all = BucketConstants.getInstance().getAllImages();
            if (all.size() != 0) {
                if (AppSettings.reverseList) {
                    Collections.reverse(all);
                }
                showPreviewInGroup(all, null);
                return;
            }
        } else if (menuItem.getTitleRes() == StringIds.launchLabel) {
            Launcher.launch(this);
            return;
        } else if (menuItem.getTitleRes() == StringIds.detailLabel) {
            // Opens the first selected group; the menu button is only enabled with at most one
            // group selected.
            DetailAlbumActivity.openDetail(this, (GroupEntity) adapter.getSelection().getSelected().get(0), false);
            return;
        } else {
            return;
        }
        ToastUtils.show(this, StringIds.noItemsToast);
    }

    @Override
    public List<MenuItem2> getDialogItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofIcon(StringIds.detailLabel));
        return items;
    }

    /**
     * Runs on the executor's thread; the group list is captured once and handed to the UI thread.
     */
    @Override
    public void run() {
        final List groups = BucketConstants.getInstance().getGroups();
        runOnUiThread(() -> showGroups(groups));
    }

    /**
     * The select button toggles selection mode, entering it or leaving it by clearing the
     * selection.
     */
    private void toggleSelectMode() {
        if (adapter.getSelection().isSelectMode()) {
            adapter.clearSelected();
        } else {
            adapter.enterSelectMode();
        }
    }

    /** Moves the images of the chosen place albums to the trash, then runs after. */
    private void confirmDeleteGroups(List<GroupEntity> groups, List<ImageEntity> images, Runnable after) {
        // The success flag is ignored, so after runs whenever removeImages invokes the callback.
        ImageActions.removeImages(this, images, success -> after.run());
    }
}
