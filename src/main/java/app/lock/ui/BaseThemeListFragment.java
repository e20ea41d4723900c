/*
 * Holds the shared behaviour for theme grids whose subclasses supply only getThemes: it builds a
 * RecyclerView with a ThemeListAdapter, tracks the adapter's selection to show a delete button and
 * update the host activity's toolbar, and reloads or marks the list stale on wallpaper events.
 * onActionClick enters selection, and a second action or the operate button opens a delete
 * confirmation that runs as a background task. Events that only set needsRefresh take effect in
 * onResume, while added, updated and removed events reload the list at once.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.CustomThemesActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.activity.WallpaperDownloadActivity;

import java.util.List;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import app.lock.ui2.ThemeListAdapter;
import app.model.BaseResourceEntity;
import app.util.DeviceTypeHelper;
import app.util.LockDialogs;

import app.event.ThemeDataChangedEvent;
import app.event.WallpaperAddedEvent;
import app.event.WallpaperChangedEvent;
import app.event.WallpaperRemovedEvent;
import app.event.WallpaperUpdatedEvent;

import app.listener.SelectionCallback;
import app.task.DeleteThemesTask;
import task.TaskExecutor;
import app.base.BaseFragment;
import app.view.SpaceItemDecoration;

import util.DensityUtils;
import util.ListUtils;

public abstract class BaseThemeListFragment extends BaseFragment
        implements View.OnClickListener {

    protected ThemeListAdapter adapter;
    protected RecyclerView recyclerView;

    protected TextView operateButton;
    protected View emptyView;
    /**
     * Set by events whose effects are deferred; onResume consumes it once and clears it.
     */
    protected boolean needsRefresh = false;

    /**
     * Adapter callbacks: a selection change updates the toolbar and button, and an edit-mode
     * change goes through onThemeChanged, which also refreshes the host.
     */
    private final SelectionCallback selectionListener = new SelectionCallback() {
        @Override
        public void onSelectionChanged(boolean selected) {
            notifyHostActivity(selected);
            updateOperateButton();
        }

        @Override
        public void onEditModeChanged(boolean selected) {
            onThemeChanged(selected);
        }
    };

    public boolean isSettingMode() {
        // True only inside ThemeSettingActivity when it allows custom skins; every other host
        // gives false, which leaves setHeaderHidden(false).
        if (activity instanceof ThemeSettingActivity) {
            return ((ThemeSettingActivity) activity).canUseCustomSkin();
        }
        return false;
    }

    public boolean canSelect() {
        // The default false also turns off the adapter header through hasHeaderEnabled; a subclass
        // can override it to enable the header.
        return false;
    }

    public abstract List<BaseResourceEntity> getThemes();

    public void refreshAdapter() {
        // Only rebinds the current items; it does not call getThemes, so new data needs
        // setItemsAndNotify instead.
        adapter.notifyDataSetChanged();
    }

    public void onThemeChanged(boolean selected) {
        refreshHostActivity();
        notifyHostActivity(selected);
        updateOperateButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The recycler is set up first because the empty view check below reads the adapter's item
        // count.
        setupRecycler(view);
        operateButton = view.findViewById(R.id.operate);
        operateButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_layout);
        refreshHostActivity();
        updateEmptyView();
    }

    private void setupRecycler(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Spacing is 8dp when the device type is 0 and 4dp otherwise, matching the 2 versus 3
        // columns of getSpanCount.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, DeviceTypeHelper.getDeviceType() != 0 ? 4 : 8)));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, getSpanCount()));
        adapter = new ThemeListAdapter(activity, 2, 1) {
            @Override
            public boolean hasHeaderEnabled() {
                return canSelect();
            }
        };
        // Select mode, header and items are set before the selection listener is attached, so any
        // callback these calls raise has no listener yet.
        adapter.setSelectMode(isEditable());
        adapter.setHeaderHidden(isSettingMode());
        recyclerView.setAdapter(adapter);
        adapter.setItems(getThemes());
        adapter.setSelectionListener(selectionListener);
    }

    public int getSpanCount() {
        return DeviceTypeHelper.getDeviceType() != 0 ? 3 : 2;
    }

    public void refreshHostActivity() {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).updateToolbarState();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).updateToolbarState();
        } else if (activity instanceof WallpaperDownloadActivity) {
            ((WallpaperDownloadActivity) activity).updateToolbarState();
        }
    }

    protected void updateEmptyView() {
        // Follows the adapter's count, so it is correct only after items were set or reloaded.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getThemeCount() {
        return adapter.getItemCount();
    }

    private void deleteSelected() {
        DialogBuilder.DialogParams params = LockDialogs.newActivityDialogBuilder(this.activity);
        params.title = getString(R.string.delete);
        params.message = getString(R.string.al_confirm_delete);
        params.negativeText = getString(R.string.cancel);
        params.positiveText = getString(R.string.confirm);
        // The confirmed delete only runs DeleteThemesTask on TaskExecutor with the adapter's
        // selected items; this class rebuilds the list only when a WallpaperRemovedEvent arrives.
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonBaseDialog.dismissAll();
                TaskExecutor.getInstance().execute(new DeleteThemesTask(adapter.getSelectedItems()));
            }
        };
        DialogBuilder.show(this.activity, params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Outside selection the button is hidden, but this check still keeps a click from opening
        // the dialog.
        if (id == R.id.operate && adapter.isSelectionActive()) {
            deleteSelected();
        }
    }

    public void notifyHostActivity(boolean selected) {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).updateToolbarState();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).updateToolbarState();
        } else if (activity instanceof WallpaperDownloadActivity) {
            ((WallpaperDownloadActivity) activity).updateToolbarState();
        }
    }

    public void updateOperateButton() {
        // Example: selection active with no items chosen shows the button disabled; one chosen
        // item enables it; leaving selection hides and disables it.
        if (adapter.isSelectionActive()) {
            operateButton.setVisibility(View.VISIBLE);
            operateButton.setEnabled(ListUtils.size(adapter.getSelectedItems()) > 0);
        } else {
            operateButton.setVisibility(View.GONE);
            operateButton.setEnabled(false);
        }
    }

    public void onEvent(WallpaperChangedEvent event) {
        // Only marks the list stale; onResume rebinds it later.
        needsRefresh = true;
    }

    public void onEvent(WallpaperAddedEvent event) {
        // Reloads through getThemes at once and also sets the flag, so onResume refreshes the host
        // toolbar again.
        needsRefresh = true;
        adapter.setItemsAndNotify(getThemes(), false);
        updateEmptyView();
    }

    public void onEvent(WallpaperRemovedEvent event) {
        // Reloads, ends selection mode and refreshes the host; the flag is left unchanged.
        adapter.setItemsAndNotify(getThemes(), false);
        adapter.setSelectionActive(false);
        refreshHostActivity();
        updateEmptyView();
    }

    public void onEvent(ThemeDataChangedEvent event) {
        needsRefresh = true;
    }

    public void onEvent(WallpaperUpdatedEvent event) {
        needsRefresh = true;
        adapter.setItemsAndNotify(getThemes(), false);
        updateEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one resume handles any number of pending
        // events.
        if (needsRefresh) {
            needsRefresh = false;
            refreshAdapter();
            refreshHostActivity();
            updateEmptyView();
        }
    }

    @Override
    public boolean isSelectMode() {
        return adapter.isSelectionActive();
    }

    @Override
    public boolean isAllSelected() {
        return adapter.isAllSelected();
    }

    @Override
    public boolean handleBack() {
        // Returns true to tell the caller the back press was used to leave selection; adapter is
        // null before initView.
        if (adapter != null && adapter.isSelectionActive()) {
            adapter.setSelectionActive(false);
            return true;
        }
        return false;
    }

    @Override
    public void onActionClick(String action) {
        if (adapter != null) {
            // The same action toggles: the first call enters selection, the next call opens the
            // delete dialog.
            if (adapter.isSelectionActive()) {
                deleteSelected();
            } else {
                adapter.setSelectionActive(true);
            }
        }
    }

    @Override
    public void toggleSelectAll() {
        boolean allSelected;
        // Clears when everything is selected and otherwise selects all, then passes the new state
        // to the host and the button.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
            allSelected = false;
        } else {
            adapter.selectAll();
            allSelected = true;
        }
        notifyHostActivity(allSelected);
        updateOperateButton();
    }
}
