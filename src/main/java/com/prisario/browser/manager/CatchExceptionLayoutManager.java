package com.prisario.browser.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that drops the layout pass instead of crashing when the adapter changed
 * under it (IndexOutOfBoundsException of RecyclerView).
 */
public class CatchExceptionLayoutManager extends GridLayoutManager {

    public CatchExceptionLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
