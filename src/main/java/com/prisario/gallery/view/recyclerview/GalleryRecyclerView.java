/*
 * Keeps a separate empty view and this list mutually exclusive in visibility. Whenever the adapter
 * is set, the empty view is set, or the adapter reports a change, insertion or removal,
 * updateEmptyState runs. It shows the empty view and hides the list when the item count is zero,
 * and the reverse otherwise.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.fastscroll.FastScrollRecyclerView;

public class GalleryRecyclerView extends FastScrollRecyclerView {
    private View emptyView;
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        @Override 
        public void onChanged() {
            updateEmptyState();
        }

        @Override 
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override 
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GalleryRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private void updateEmptyState() {
        // Nothing toggles until both an empty view and an adapter exist.
        if (this.emptyView == null || getAdapter() == null) {
            return;
        }
        boolean isEmpty = getAdapter().getItemCount() == 0;
        // Exactly one of the two views is shown.
        this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override 
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Moving the observer from the old adapter to the new one keeps changes in a replaced
        // adapter from toggling visibility.
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterObserver);
        }
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
