package com.prisario.lock.view.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a FastScrollRecyclerView whose items differ in height: the estimated height in
 * pixels of an item of a view type.
 */
public interface ItemHeightGetter {
    int getItemHeight(RecyclerView recyclerView, int viewType);
}
