/*
 * Groups AppInfo entries and is itself an AppInfo, with its own expansion, loading and three-state
 * selection. addItem appends a child and recomputes the group state from how many children report
 * isAllSelected. setSelected pushes selection down to every child. The fields ending in 2 are
 * separate from the parent's similarly named fields, and the overridden isAllSelected reads
 * selectState2.
 */
package com.prisario.deepcleanmodel.model.entity;

import java.util.ArrayList;
import java.util.List;

import util.ListUtils;

public class AppInfoGroup extends AppInfo {
    private List<AppInfo> items;
    private List<AppInfo> visibleItems;
    private boolean expanded2 = true;
    private boolean loading;
    private int selectState2;
    private int selectableCount;

    /**
     * The same cached list is cleared and refilled on each call with the children whose
     * isAllSelected is true. A caller holding the returned list sees it change on the next call.
     */
    public List<AppInfo> getVisibleItems() {
        if (visibleItems == null) {
            visibleItems = new ArrayList<>();
        }
        visibleItems.clear();
        if (this.items != null) {
            for (AppInfo node : this.items) {
                if (node.isAllSelected()) {
                    visibleItems.add(node);
                }
            }
        }
        return visibleItems;
    }

    public int getSelectState() {
        return selectState2;
    }

    public int getSelectableCount() {
        return selectableCount;
    }


    public boolean isLoading() {
        return loading;
    }

    public boolean isExpanded() {
        return expanded2;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setExpanded(boolean expanded) {
        expanded2 = expanded;
    }

    public AppInfoGroup() {
    }

    public void updateSelectState() {
        int selectedItemCount = countSelectedItems();
        // For example, with 3 items: 0 selected gives 0, 3 selected gives 1, and 1 selected gives
        // 2. With no items the count is 0, which gives 0.
        selectState2 = selectedItemCount <= 0 ? 0 : (selectedItemCount == ListUtils.size(items) ? 1 : 2);
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        // The parent comparison checks packageName and path before the group fields are compared.
        if (!super.equals(other)) {
            return false;
        }

        AppInfoGroup group = (AppInfoGroup) other;

        if (isExpanded() != group.isExpanded()) {
            return false;
        }
        if (isLoading() != group.isLoading()) {
            return false;
        }
        if (getSelectState() != group.getSelectState()) {
            return false;
        }
        if (getSelectableCount() != group.getSelectableCount()) {
            return false;
        }
        if (getItems() != null ? !getItems().equals(group.getItems()) : group.getItems() != null) {
            return false;
        }
        // Both calls rebuild their group's cached list before the lists are compared.
        return getVisibleItems() != null ? getVisibleItems().equals(group.getVisibleItems()) : group.getVisibleItems() == null;
    }

    @Override
    public boolean isAllSelected() {
        return selectState2 == 1;
    }


    @Override
    public void setSelected(boolean select) {
        if (items != null) {
            for (AppInfo node : items) {
                node.setSelected(select);
            }
        }
        // The state is set directly rather than through updateSelectState, so selecting an empty
        // group still gives 1.
        selectState2 = (select ? 1 : 0);
    }

    @Override
    public String toString() {
        return "AppInfoGroup{" +
                "items=" + items +
                ", isExpanded=" + expanded2 +
                ", loading=" + loading +
                ", selectState=" + selectState2 +
                "}";
    }

    public void addItem(AppInfo item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        updateSelectState();
    }

    public AppInfo getItem(int index) {
        // items stays null until the first addItem, so calling this before then throws a
        // NullPointerException.
        return items.get(index);
    }

    public int getItemCount() {
        return ListUtils.size(items);
    }

    public List<AppInfo> getItems() {
        return items;
    }

    public int countSelectedItems() {
        int count = 0;
        if (items != null) {
            for (AppInfo node : items) {
                // A nested group counts only when it is fully selected, because its isAllSelected
                // reads selectState2.
                if (node.isAllSelected()) {
                    count++;
                }
            }
        }
        return count;
    }
}
