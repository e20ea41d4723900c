/*
 * A linear layout manager that, before each measure pass, pads the attached RecyclerView at both
 * ends of the axis named by its orientation field and turns off clip-to-padding, so items can
 * scroll through the padded area. The view reference comes from onAttachedToWindow.
 */
package com.prisario.gallery.view.recyclerview.layoutmanager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtil;

public class TranslateLayoutManager extends LinearLayoutManager {
    protected TranslateLayoutManager() {
        super(null);
    }

    private int orientation;
    private int padding;
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = recyclerView;
        if (!ScreenUtil.isSupported(recyclerView.getContext())) {
            return;
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Padding is set before super.onMeasure so that measurement sees it; before attachment the
        // reference is null and only the default measure runs.
        if (recyclerView != null) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(padding, 0, padding, 0);
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(0, padding, 0, padding);
            }
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

}
