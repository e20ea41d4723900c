/*
 * Shows a list of theme entries, with an optional header row (view type 1000) before the item rows
 * (view type 2000). Item layouts depend on StyleConfig.getStyle() and on layoutStyle. Selection
 * works only after setSelectMode(true). Item holders report picks through the shared
 * itemSelectListener, and the first pick turns on selectionActive, which hides the header, rebinds
 * the list and calls onEditModeChanged. In this class hasHeaderEnabled returns false, so no header
 * row is ever produced and adapter positions equal data positions.
 */
package app.lock.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import java.util.ArrayList;
import java.util.List;

import app.lock.ui3.ThemeEntryHolder;
import app.lock.ui3.ThemeStyleHolder;
import app.model.BaseResourceEntity;
import app.util.StyleConfig;

import app.listener.ItemSelectListener;
import app.listener.SelectionCallback;

import util.ListUtils;

//UI danh sách theme
public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AppCompatActivity activity;
    private final int spanCount;
    private final int layoutStyle;
    private final List<BaseResourceEntity> items = new ArrayList<>();

    /**
     * Copies the entries into the adapter's own list; a null or empty input leaves the list empty.
     */
    public void setItemsAndNotify(List<BaseResourceEntity > itemsList, boolean notify) {
        items.clear();
        if (ListUtils.size(itemsList)>0) items.addAll(itemsList);
        if (notify) notifyDataSetChanged();
    }

    private final List<BaseResourceEntity> selectedItems = new ArrayList<>();
    /**
     * One listener instance is shared by every item holder, so all of them read and write the same
     * selectedItems.
     */
    private final ItemSelectListener itemSelectListener = new ItemSelectListener() {
        @Override
        public boolean isSelected(BaseResourceEntity item) {
            return selectedItems.contains(item);
        }

        @Override
        public void onDeselected(BaseResourceEntity item) {
            if (selectMode) {
                if (isSelected(item)) selectedItems.remove(item);
                // The callback receives whether every item is still selected after the removal.
                if (selectionListener != null) selectionListener.onSelectionChanged(isAllSelected());
            }
        }

        @Override
        public void onSelected(BaseResourceEntity item) {
            if (selectMode) {
                // A repeated pick is ignored, so duplicates never enter selectedItems.
                if (isSelected(item)) return;
                selectedItems.add(item);
                // The first pick in select mode switches to active selection, which rebinds every
                // row.
                if (!selectionActive) setSelectionActive(true);
                if (selectionListener != null) selectionListener.onSelectionChanged(isAllSelected());
            }
        }

        public boolean isAllSelected() {
            // Compares counts only; 3 items with 3 selected gives true, and so does an empty list
            // with no selection.
            return ListUtils.size(items) == ListUtils.size(selectedItems);
        }
    };
    private boolean selectionActive;
    private boolean selectMode;
//Xử lý sự hiển thị header
    private boolean headerHidden = false;
    private SelectionCallback selectionListener;

    public ThemeListAdapter(AppCompatActivity activity, int spanCount, int style) {
        this.activity = activity;
        this.spanCount = spanCount;
        this.layoutStyle = style;
    }

    public void setSelectionListener(SelectionCallback selectionCallback) {
        selectionListener = selectionCallback;
    }

    @Override
    public int getItemCount() {
        if (hasHeader()) return ListUtils.size(items) + 1;
        return ListUtils.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) return 1000;
        return 2000;
    }

    public boolean hasHeader() {
        // A header needs to be enabled, selection must be inactive, and it must not be hidden.
        return hasHeaderEnabled() && !isSelectionActive() && !headerHidden;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no data; item holders get the entry at the shifted data index.
        if (holder instanceof ThemeStyleHolder)
            ((ThemeStyleHolder) holder).bind(items.get(toDataPosition(position)), selectionActive);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_custom_themes_add, parent, false);
            return new ThemeEntryHolder(activity, view);
        }
        //Xác định view
        int layoutId;
        // A nonzero StyleConfig style picks the plain layouts and zero picks the "_as" ones, while
        // layoutStyle 0 means horizontal; style 0 with layoutStyle 1 gives
        // item_theme_info_vertical_as.
        layoutId = StyleConfig.getStyle() != 0 ? layoutStyle == 0 ? R.layout.item_theme_info_horizontal : R.layout.item_theme_info_vertical :
                layoutStyle == 0 ? R.layout.item_theme_info_horizontal_as : R.layout.item_theme_info_vertical_as;
        View itemView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        ThemeStyleHolder itemHolder = new ThemeStyleHolder(activity, itemView, spanCount);
        itemHolder.setSelectionListener(itemSelectListener);
        itemHolder.setExternal(headerHidden);
        return itemHolder;
    }

    public boolean hasHeaderEnabled() {
        return false;
    }

    /**
     * Selects everything and refreshes the view, but does not call the selection callback.
     */
    public void selectAll() {
        if (selectMode) {
            selectedItems.clear();
            selectedItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        if (selectMode) {
            selectedItems.clear();
            notifyDataSetChanged();
        }
    }

    public int toDataPosition(int originalPosition) {
        // With a header present, adapter position 3 maps to data index 2.
        return hasHeader() ? originalPosition - 1 : originalPosition;
    }

    public List<BaseResourceEntity> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }

    public void setSelectionActive(boolean selectionActive) {
        // Ignored outside select mode; turning selection off also empties selectedItems before the
        // callback runs.
        if (selectMode) {
            this.selectionActive = selectionActive;
            if (!this.selectionActive) selectedItems.clear();
            if (selectionListener != null) selectionListener.onEditModeChanged(this.selectionActive);
            notifyDataSetChanged();
        }
    }

    public void setSelectMode(boolean selectMode) {
        // Does not clear the selection, change selectionActive or refresh the view.
        this.selectMode = selectMode;
    }

    public boolean isAllSelected() {
        return ListUtils.size(items) == ListUtils.size(selectedItems);
    }

    public void setHeaderHidden(boolean headerHidden) {
        // Does not refresh the view, and setExternal reaches only holders created after this call.
        this.headerHidden = headerHidden;
    }

    public void setItems(List<BaseResourceEntity> items) {
        setItemsAndNotify(items, true);
    }
}
