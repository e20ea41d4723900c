/*
 * Offsets the leading edge of a list. In a grid, every item in the first row gets a top gap; in a
 * linear list, only position 0 gets a side gap. Both getters return only the top value, so the
 * side gap is not counted as extra height.
 */
package com.prisario.gallery.view.recyclerview.fastscroll.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.LayoutUtils;

public class FirstItemDecoration extends BaseSingleItemDecoration {

    private final int left;
    private final int top;

    public FirstItemDecoration(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; in the other
        // order the grid branch could never run.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            if (spanSizeLookup.getSpanGroupIndex(recyclerView.getChildAdapterPosition(view), gridLayoutManager.getSpanCount()) == spanSizeLookup.getSpanGroupIndex(0, gridLayoutManager.getSpanCount())) {
                rect.top = top;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            if (recyclerView.getChildAdapterPosition(view) == 0) {
                // When LayoutUtils.isRtl reports true, the gap goes on the right edge instead of
                // the left.
                if (LayoutUtils.isRtl(recyclerView)) {
                    rect.right = left;
                } else {
                    rect.left = left;
                }
            }
        }
    }

    @Override
    public int getSpecialHeight() {
        return top;
    }

    @Override
    public int getSpecialTop() {
        return top;
    }

}
