/*
 * Shows the trashed images held by ConfigManager in a grid and lets the user select, restore,
 * delete or share them. Loading goes through run(), which the activity queues on TaskExecutor; it
 * reads the trash list and posts showItems back to the UI thread. initList, both event handlers, a
 * confirmed restore or apply-to-all, and a changed display mode on resume all start a load. The
 * adapter's selection helper calls back onModeChanged and onCountChanged, which keep the toolbar,
 * count text, select-all button, selection bar and bottom panel in step. pendingScroll, set in
 * initViews, makes only the first load scroll to the newest end.
 */
package com.prisario.gallery.activity;

import adapter.TrashAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import util.ToastUtils;

import config.ConfigManager;

import decoration.GridItemDecoration;

import event.DataChangeEvent;
import bus.EventHub;
import event.ImageChangeEvent;

import gallery.data.ImageSelection;

import java.util.ArrayList;
import java.util.List;

import launcher.ExternalLauncher;

import app.menu.MenuItem2;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;

import task.TaskExecutor;

import app.gallery.action.AppSettings;
import app.gallery.action.ClickGuard;
import app.gallery.action.ImageActions;

/**
 * Implementing Runnable lets the activity itself be the load task handed to TaskExecutor.
 */
public class TrashActivity extends BaseGalleryActivity implements MenuPopup.ItemClickListener, View.OnClickListener, Runnable, ImageSelection.ImageSelectionListener {

    /**
     * Display mode in effect at the last load; onResume compares it with AppSettings.displayMode
     * and reloads only when the two differ.
     */
    private int lastDisplayMode;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private TrashAdapter adapter;
    protected View bottomPanel;
    private View selectionBar;
    private ImageView backButton;
    private ImageView menuButton;
    private ColorImageView selectAllButton;
    private TextView selectedCountText;
    private TextView restoreText;
    private TextView deleteText;
    private TextView shareText;
    private SlidingSelectLayout slidingSelectLayout;
    /**
     * True from initViews until the first load has scrolled; while it is true, setItems leaves
     * attaching the empty view to scrollToLatest.
     */
    private boolean pendingScroll;
    private ViewFlipper viewFlipper;
    private TextView displayModeText;

    /**
     * Applies the column count on every call, but builds and wires the adapter only when none
     * exists, so later calls keep the current adapter and its selection listener; it then queues
     * run() to load the trash.
     */
    private void initList() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppSettings.columnCount));
        if (adapter == null) {
            adapter = new TrashAdapter(this);
            adapter.attach(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionHelper().setListener(this);
        }
        TaskExecutor.getInstance().execute(this);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        restoreText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    /**
     * Storage dialog callback: on confirmation it leaves selection mode, calls run() directly to
     * reload, and posts DataChangeEvent code 0 for other subscribers.
     */
    private void restoreSelected(boolean confirmed) {
        if (confirmed) {
            adapter.exitSelection();
            run();
            EventHub.getInstance().post(DataChangeEvent.create(0));
        }
    }

    /**
     * Action sheet callback: on confirmation it only leaves selection mode; no reload is started
     * here.
     */
    private void deleteSelected(boolean confirmed) {
        if (confirmed) {
            adapter.exitSelection();
        }
    }

    /**
     * Posted to the RecyclerView after the first load so the grid has its items; with newestLast
     * and 20 items it scrolls to position 19, otherwise to 0. The empty view is attached only
     * after this.
     */
    private void scrollToLatest() {
        recyclerView.scrollToPosition(AppSettings.newestLast ? adapter.getItemCount() - 1 : 0);
        pendingScroll = false;
        recyclerView.setEmptyView(emptyView);
    }

    private void refreshIfConfirmed(boolean confirmed) {
        if (confirmed) {
            run();
        }
    }

    /**
     * Hides the menu button and share text for an empty trash, e.g. size 0 gives GONE, and shows
     * them otherwise.
     */
    private void showItems(List<ImageEntity> trashedItems) {
        setItems(trashedItems);
        int visibility = trashedItems.size() == 0 ? View.GONE : View.VISIBLE;
        menuButton.setVisibility(visibility);
        shareText.setVisibility(visibility);
    }

    /**
     * Before the first scroll the empty view is not attached yet, so the first load goes through
     * scrollToLatest instead.
     */
    private void setItems(List<ImageEntity> trashedItems) {
        adapter.setItems(trashedItems);
        if (!pendingScroll) {
            recyclerView.setEmptyView(emptyView);
        } else {
            recyclerView.post(this::scrollToLatest);
        }
    }

    private void setSelectAllChecked(boolean selected) {
        selectAllButton.setSelected(selected);
    }

    /**
     * Clears the count to 0, unchecks select-all and hides both selection panels; it runs on every
     * mode change, entering or leaving.
     */
    private void resetSelectionState() {
        selectedCountText.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllButton.setSelected(false);
        selectionBar.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }

    /**
     * Redraws the grid so the selection marks match the helper's state.
     */
    @Override
    public void onSelectionUpdated() {
        adapter.refresh();
    }

    @Override
    public List<MenuItem2> getOptionItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.ofIcon(StringIds.select));
        menuItems.add(MenuItem2.ofIcon(StringIds.applyToAll));
        menuItems.add(MenuItem2.ofIcon(StringIds.settings));
        return menuItems;
    }

    /**
     * Select-all shows as checked only when every item is selected, e.g. 5 of 5 checks it and 4 of
     * 5 unchecks it. The selection bar and bottom panel are shown only while the count is
     * positive.
     */
    @Override
    public void onCountChanged(int count) {
        selectedCountText.setText(getString(StringIds.selectedCountFormat, count));
        setSelectAllChecked(count == adapter.getItemCount());
        selectionBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        bottomPanel.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onModeChanged(boolean selecting) {
        // The flipper shows child 1 while selecting and child 0 otherwise.
        viewFlipper.setDisplayedChild(selecting ? 1 : 0);
        resetSelectionState();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * The first back press leaves selection mode; the next one closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (adapter.getSelectionHelper().isSelectMode()) {
            adapter.exitSelection();
        } else {
            AndroidUtil.end(this);
        }
    }

    /**
     * Branches that finish their action return at once. Only share, restore and delete fall
     * through to the noItemSelected toast, when their list is empty. Unknown ids return silently.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.menu) {
            new SourceMenuPopup(this, this).show(v);
            return;
        } else if (viewId == ResourceIds.share) {
            // Share takes a copy of the whole trash list and passes no callback, so no reload
            // follows.
            List<ImageEntity> trashedItems = new ArrayList<>(adapter.getItems());
            if (adapter.getItems().size() != 0) {
                ImageActions.showStorageDialog(this, trashedItems, null);
                return;
            }
        } else if (viewId == ResourceIds.back) {
            AndroidUtil.end(this);
            return;
        } else if (viewId == ResourceIds.selectBack) {
            onBackPressed();
            return;
        } else if (viewId == ResourceIds.selectAll) {
            // Toggles the selection from the button's current state: a checked button deselects
            // all, an unchecked one selects all.
            adapter.selectAll(!v.isSelected());
            return;
        } else if (viewId == ResourceIds.restore || viewId == ResourceIds.bottomRestore) {
            // Copies the selection before opening the dialog, so later selection changes do not
            // alter the list the dialog acts on.
            List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionHelper().getSelectedItems());
            if (!selectedItems.isEmpty()) {
                ImageActions.showStorageDialog(this, selectedItems, this::restoreSelected);
                return;
            }
        } else if (viewId == ResourceIds.delete || viewId == ResourceIds.bottomDelete) {
            List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionHelper().getSelectedItems());
            if (!selectedItems.isEmpty()) {
                ImageActions.showActionSheet(this, selectedItems, this::deleteSelected);
                return;
            }
        } else {
            return;
        }
        ToastUtils.show(this, StringIds.noItemSelected);
    }

    /**
     * Both change events queue the same reload.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        TaskExecutor.getInstance().execute(this);
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        TaskExecutor.getInstance().execute(this);
    }

    /**
     * Reloads only once the adapter exists and the display mode has changed since the last load.
     * The mode label is hidden for -1 and shown with the mode value otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && lastDisplayMode != AppSettings.displayMode) {
            lastDisplayMode = AppSettings.displayMode;
            TaskExecutor.getInstance().execute(this);
        }
        displayModeText.setText(getString(StringIds.displayModeFormat, AppSettings.displayMode));
        displayModeText.setVisibility(AppSettings.displayMode == -1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Select and apply-to-all need a non-empty list and show the noItems toast when it is empty;
     * settings opens ExternalLauncher, and unknown items are ignored.
     */
    @Override
    public void onItemClick(MenuItem2 item, View view) {
        if (item.getTitleRes() == StringIds.select) {
            if (adapter.getItems().size() != 0 || adapter.getItems().size() != 0) {
                adapter.startSelection();
                return;
            }
        } else if (item.getTitleRes() == StringIds.applyToAll) {
            // Apply-to-all passes the adapter's list itself, not a copy, and reloads through
            // refreshIfConfirmed once the user confirms.
            List<ImageEntity> selectedItems = adapter.getItems();
            if (selectedItems.size() != 0) {
                ImageActions.showActionSheet(this, selectedItems, this::refreshIfConfirmed);
                return;
            }
        } else if (item.getTitleRes() == StringIds.settings) {
            ExternalLauncher.open(this);
            return;
        } else {
            return;
        }
        ToastUtils.show(this, StringIds.noItems);
    }

    /**
     * The trash read happens on whichever thread runs this; only the list update is posted to the
     * UI thread.
     */
    @Override
    public void run() {
        List<ImageEntity> trashedItems = ConfigManager.getInstance().getTrashImages();
        runOnUiThread(() -> showItems(trashedItems));
    }

    /**
     * pendingScroll is set before initList queues the first load. The RecyclerView starts hidden.
     * bindClickListeners runs last because it uses fields assigned here. The selectBack,
     * bottomRestore and bottomDelete views get their listeners directly, since no field holds
     * them.
     */
    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        pendingScroll = true;
        viewFlipper = (ViewFlipper) findViewById(ResourceIds.viewFlipper);
        backButton = (ImageView) findViewById(ResourceIds.back);
        ((TextView) findViewById(ResourceIds.title)).setText(StringIds.trash);
        menuButton = (ImageView) findViewById(ResourceIds.menu);
        lastDisplayMode = AppSettings.displayMode;
        findViewById(ResourceIds.selectBack).setOnClickListener(this);
        selectAllButton = (ColorImageView) findViewById(ResourceIds.selectAll);
        selectAllButton.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectedCountText = (TextView) findViewById(ResourceIds.selectedCount);
        restoreText = (TextView) findViewById(ResourceIds.restore);
        deleteText = (TextView) findViewById(ResourceIds.delete);
        deleteText.setText(StringIds.deleteLabel);
        shareText = (TextView) findViewById(ResourceIds.share);
        findViewById(ResourceIds.selectMore).setVisibility(View.GONE);
        displayModeText = (TextView) findViewById(ResourceIds.displayMode);
        slidingSelectLayout = (SlidingSelectLayout) findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = (GalleryRecyclerView) findViewById(ResourceIds.recyclerView);
        recyclerView.addItemDecoration(new GridItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(ResourceIds.emptyView);
        ClickGuard.bindEmptyView(emptyView, new GroupEntity(13, getString(StringIds.trash)));
        selectionBar = findViewById(ResourceIds.selectionBar);
        bottomPanel = findViewById(ResourceIds.bottomPanel);
        findViewById(ResourceIds.bottomRestore).setOnClickListener(this);
        findViewById(ResourceIds.bottomDelete).setOnClickListener(this);
        initList();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.activityTrash;
    }
}
