/*
 * Shows the user's custom themes from ThemeManager in a three-column grid, with its own adapter
 * and view holders that share the fragment's allThemes and selectedThemes lists. The adapter's
 * selectMode switches taps from opening a theme to toggling it in selectedThemes, and every change
 * to it re-syncs the host toolbar, the bottom buttons and all bound items. Deleting goes through a
 * confirmation dialog to ThemeManager.deleteThemes, and a ThemeRefreshEvent reloads allThemes and
 * leaves select mode. Which control creates a theme depends on the device type and on whether the
 * host is one of the external activities.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.CustomThemesActivity;
import com.prisario.lock.activity.CustomThemesActivityExternal;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.activity.ThemeSettingActivityExternal;

import app.base.BaseFragment;
import util.DensityUtils;
import util.ListUtils;
import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;
import event.RefreshEvent;
import app.event.ThemeDataChangedEvent;
import app.event.ThemeRefreshEvent;
import app.menu.ui.BasicMenuStyle;
import app.model.BaseResourceEntity;
import app.util.DeviceTypeHelper;
import app.util.ImageLoader;
import app.util.LockConfig;
import app.util.LockDialogs;
import app.util.ThemeManager;
import app.util.ViewUtils;
import app.view.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CustomThemeFragment extends BaseFragment
        implements View.OnClickListener {

    private ThemeAdapter adapter;
    private RecyclerView recyclerView;
    private View addView;
    private TextView operateButton;
    private View emptyView;

    /**
     * Backing list for the adapter, read directly by getItemCount and onBindViewHolder;
     * selectedThemes holds the chosen subset and is cleared whenever select mode ends.
     */
    private final List<BaseResourceEntity> allThemes = new ArrayList<>();
    private final List<BaseResourceEntity> selectedThemes = new ArrayList<>();
    private boolean pendingRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_custom;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The list is filled before the adapter is created, since the adapter reads allThemes
        // directly.
        allThemes.clear();
        allThemes.addAll(ThemeManager.getInstance().getCustomThemes());
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 2.0F)));
        adapter = new ThemeAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_layout);
        TextView emptyText = view.findViewById(R.id.empty_text);
        // Device type 2 gets its own empty-state text.
        emptyText.setText(DeviceTypeHelper.getDeviceType() == 2 ? R.string.no_custom_themes_yet : R.string.custom_themes_empty);

        operateButton = view.findViewById(R.id.operate);
        operateButton.setOnClickListener(this);
        addView = view.findViewById(R.id.operate_add);
        ViewUtils.setClickListener(addView, this);

        // These run after the adapter exists because updateButtons and updateOperateButton ask it
        // for select mode.
        refreshHostActivity();
        updateEmptyView();
        updateButtons();
    }

    public void refreshHostActivity() {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).updateToolbarState();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).updateToolbarState();
        }
    }

    public void updateEmptyView() {
        // Uses the list size rather than the adapter count; they match because the adapter's
        // header count is 0.
        emptyView.setVisibility(ListUtils.size(allThemes) == 0 ? View.VISIBLE : View.GONE);
    }

    public void updateOperateButton() {
        // Outside select mode the button stands for creating a theme and stays enabled; inside it
        // needs at least one selected theme, so select mode with none selected disables it.
        operateButton.setEnabled(!adapter.isSelectMode() || ListUtils.size(selectedThemes) > 0);
    }

    public void updateButtons() {
        // Types 0 and 1 use the operate button for both create and delete and always hide addView;
        // type 2 shows addView for create and the operate button only for delete; any other type
        // leaves both views as they are. In types 0, 1 and 2, external hosts get no create
        // control.
        int type = DeviceTypeHelper.getDeviceType();
        if (type == 0 || type == 1) {
            if (adapter.isSelectMode()) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText(R.string.delete);
            } else {
                operateButton.setVisibility(isExternal() ? View.GONE : View.VISIBLE);
                operateButton.setText(R.string.create_custom_themes);
            }
            ViewUtils.setVisibility(addView, View.GONE);
        } else if (type == 2) {
            if (adapter.isSelectMode()) {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText(R.string.delete);
                ViewUtils.setVisibility(addView, View.GONE);
            } else {
                operateButton.setVisibility(View.GONE);
                operateButton.setText(R.string.create_custom_themes);
                ViewUtils.setVisibility(addView, isExternal() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public int getThemeCount() {
        return adapter.getItemCount();
    }

    private void deleteSelected() {
        // With nothing selected no dialog appears; select mode simply ends.
        if (ListUtils.size(selectedThemes) == 0) {
            adapter.setSelectMode(false);
            return;
        }
        DialogBuilder.DialogParams params;
        int type = DeviceTypeHelper.getDeviceType();
        // Types 0 and 1 use the plain dialog; other types get a selected, highlighted menu style.
        if (type == 0 || type == 1) {
            params = LockDialogs.newActivityDialogBuilder(this.activity);
        } else {
            params = LockDialogs.newActivityDialogBuilderWith(this.activity, new BasicMenuStyle(activity).setSelected(true).setHighlighted(true));
        }
        params.title = getString(R.string.delete);
        params.message = getString(R.string.al_confirm_delete);
        params.negativeText = getString(R.string.cancel);
        params.positiveText = getString(R.string.delete);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonBaseDialog.dismissAll();
                // deletes starts as a copy of the selection and then gains every ThemeManager
                // entry whose name equals a selected theme's name; for example, one selected theme
                // with two same-named entries gives three items.
                List<BaseResourceEntity> deletes = new ArrayList<>(selectedThemes);
                for (BaseResourceEntity theme : selectedThemes) {
                    for (BaseResourceEntity data : ThemeManager.getInstance().getThemeEntries()) {
                        if (theme.getName().equals(data.getName())) {
                            deletes.add(data);
                        }
                    }
                }
                // The list and select mode are not changed here; the ThemeRefreshEvent handler
                // resets them.
                ThemeManager.getInstance().deleteThemes(deletes);
            }
        };
        DialogBuilder.show(this.activity, params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In select mode the operate button deletes, otherwise it creates, while operate_add
        // always creates.
        if (id == R.id.operate) {
            if (adapter.isSelectMode()) {
                deleteSelected();
            } else {
                openAddTheme();
            }
        } else if (id == R.id.operate_add) {
            openAddTheme();
        }
    }

    public boolean isExternal() {
        // Used by updateButtons to hide the create controls in these two host types.
        return activity instanceof CustomThemesActivityExternal || activity instanceof ThemeSettingActivityExternal;
    }

    public void openAddTheme() {
        // Only the two known hosts react; any other activity makes this a no-op.
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).openCreateTheme();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).refreshSkinList();
        }
    }

    @Subscribe
    public void onEvent(ThemeRefreshEvent event) {
        // allThemes is reloaded before select mode is turned off, so the rebind in setSelectMode
        // already shows the new list and the cleared selection.
        pendingRefresh = true;
        allThemes.clear();
        allThemes.addAll(ThemeManager.getInstance().getCustomThemes());
        adapter.setSelectMode(false);
        refreshHostActivity();
        updateEmptyView();
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        // Rebinds without reloading allThemes.
        pendingRefresh = false;
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ThemeDataChangedEvent event) {
        // Rebinds all items without reloading allThemes, so bound holders recompute images and the
        // current-theme mark.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isSelectMode() {
        return adapter.isSelectMode();
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isAllSelected() {
        // Compares sizes only: with no themes both are 0, so an empty grid counts as fully
        // selected and toggleSelectAll just clears.
        return ListUtils.size(selectedThemes) == ListUtils.size(allThemes);
    }

    @Override
    public boolean handleBack() {
        if (adapter != null && adapter.isSelectMode()) {
            adapter.setSelectMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onActionClick(String action) {
        if (adapter != null) {
            if (adapter.isSelectMode()) {
                deleteSelected();
            } else {
                adapter.setSelectMode(true);
            }
        }
    }

    @Override
    public void toggleSelectAll() {
        if (isAllSelected()) {
            selectedThemes.clear();
        } else {
            selectedThemes.clear();
            selectedThemes.addAll(allThemes);
        }
        refreshHostToolbar();
        updateOperateButton();
        // The full rebind is needed because each holder reads selectedThemes for its edit mark
        // only when bound.
        adapter.notifyDataSetChanged();
    }

    public void refreshHostToolbar() {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).updateToolbarState();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).updateToolbarState();
        }
    }

    private static final int ITEM_THEME = 2000;
    private static final int ITEM_ADD = 1000;

    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private boolean selectMode;
        private final LayoutInflater inflater;

        public ThemeAdapter() {
            this.inflater = getLayoutInflater();
        }

        private int getHeaderCount() {
            return 0;
        }

        public int getItemCount() {
            // With a header count of 0, positions map one to one onto allThemes.
            return getHeaderCount() + ListUtils.size(allThemes);
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_THEME;
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        // call when edit mode changed
        public void setSelectMode(boolean selectMode) {
            // Leaving select mode clears selectedThemes; entering keeps it, so a theme added just
            // before, as in onLongClick, stays selected. The full rebind makes every holder pick
            // up the new mode.
            this.selectMode = selectMode;
            if (!selectMode) {
                selectedThemes.clear();
            }
            pendingRefresh = true;
            refreshHostActivity();
            refreshHostToolbar();
            updateButtons();
            updateOperateButton();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The add cell is inflated only for ITEM_ADD; every other type gets a theme cell.
            if (viewType == ITEM_ADD) {
                View addView = inflater.inflate(R.layout.item_custom_themes_add, parent, false);
                return new AddViewHolder(addView);
            } else {
                View view = inflater.inflate(R.layout.item_custom_themes, parent, false);
                return new ThemeViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The bounds check skips positions outside allThemes, leaving such a holder as it was.
            if (holder instanceof AddViewHolder) {
                ((AddViewHolder) holder).bind();
            } else if (position >= 0 && position - getHeaderCount() < ListUtils.size(allThemes)) {
                if (holder instanceof ThemeViewHolder) {
                    ((ThemeViewHolder) holder).bind(allThemes.get(position - getHeaderCount()), selectMode);
                }
            }
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Copy of the adapter mode taken at bind time; it stays current because every mode change
         * rebinds all items.
         */
        private boolean selectMode;
        private BaseResourceEntity theme;
        private final AppCompatImageView wallpaperView;
        private final AppCompatImageView selectedView;
        private final AppCompatImageView editView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            wallpaperView = itemView.findViewById(R.id.custom_themes_wallpaper);
            wallpaperView.setOnClickListener(this);
            wallpaperView.setOnLongClickListener(this);
            selectedView = itemView.findViewById(R.id.custom_themes_selected);
            editView = itemView.findViewById(R.id.custom_themes_edit_selected);
        }

        public void bind(BaseResourceEntity theme, boolean selectMode) {
            this.theme = theme;
            this.selectMode = selectMode;
            // The wallpaper signature is passed to ImageLoader when present, otherwise the theme
            // name.
            String signature = TextUtils.isEmpty(theme.getWallpaperSignature()) ? theme.getName() : theme.getWallpaperSignature();
            ImageLoader.loadImageWithPlaceholder(activity, theme.getWallpaperUrl(true), wallpaperView, true, signature);

            // The current-theme mark and the edit mark are exclusive: edit shows only in select
            // mode, current only outside it.
            updateSelectedState();

            editView.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
            updateEditState();
        }

        // Compares the theme name with the source name stored for the current lock mode
        public boolean isCurrentTheme() {
            // A null theme or empty name is never current; lock modes other than 1000, 2000 and
            // 3000 also give false.
            if (theme == null || TextUtils.isEmpty(theme.getName())) {
                return false;
            }
            switch (LockConfig.getLockMode()) {
                case 1000:
                    return theme.getName().equals(LockConfig.getCurrentSourceName());
                case 2000:
                    return theme.getName().equals(LockConfig.getSecondarySourceName());
                case 3000:
                    return theme.getName().equals(LockConfig.getCurrentSourceName());
                default:
                    return false;
            }
        }

        public void updateEditState() {
            // The edit mark's checked state reflects membership in the shared selection.
            editView.setSelected(selectedThemes.contains(theme));
        }

        public void updateSelectedState() {
            selectedView.setVisibility(!selectMode && isCurrentTheme() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // In select mode a tap toggles the theme in selectedThemes and refreshes only this
            // holder's mark plus the toolbar and button; outside it the tap opens the theme by
            // name.
            if (selectMode) {
                if (selectedThemes.contains(theme)) {
                    selectedThemes.remove(theme);
                } else {
                    selectedThemes.add(theme);
                }
                updateEditState();
                refreshHostToolbar();
                updateOperateButton();
            } else {
                openTheme(theme.getName());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Outside select mode a long press selects this theme and then enters select mode,
            // which keeps it selected and rebinds all items.
            if (selectMode) {
                if (selectedThemes.contains(theme)) {
                    selectedThemes.remove(theme);
                } else {
                    selectedThemes.add(theme);
                }
                updateEditState();
                refreshHostToolbar();
                updateOperateButton();
            } else {
                selectedThemes.add(theme);
                adapter.setSelectMode(true);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    protected void openTheme(String dir) {
        // The theme name is passed as the directory to the host's editor; other hosts ignore it.
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).openThemeEditor(dir);
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).openWallpaperEditByPath(dir);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddViewHolder(View itemView) {
            super(itemView);
            // The whole add cell is clickable and leads to the same create flow as the buttons.
            itemView.setOnClickListener(this);
        }

        public void bind() {}

        @Override
        public void onClick(View v) {
            openAddTheme();
        }
    }
}
