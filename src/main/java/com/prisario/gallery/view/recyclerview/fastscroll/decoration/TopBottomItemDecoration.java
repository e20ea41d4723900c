/*
 * Puts a top gap above the first grid row and a bottom gap under the last grid row. It reports
 * their sum as extra height and the top gap as its top offset. The no-argument constructor uses
 * one DensityUtils.dp2px result for 64.0f for both gaps.
 */
package com.prisario.gallery.view.recyclerview.fastscroll.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppContextHolder;
import util.DensityUtils;

public class TopBottomItemDecoration extends BaseSingleItemDecoration {

    private final int topSpace;
    private final int bottomSpace;

    public TopBottomItemDecoration() {
        this.topSpace = DensityUtils.dp2px(AppContextHolder.getInstance().getApplication(), 64.0f);
        this.bottomSpace = topSpace;
    }

    public TopBottomItemDecoration(int topSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Rows are compared by span group index, so all items in a row get the same offsets
            // and the row height stays even.
            int group = spanSizeLookup.getSpanGroupIndex(recyclerView.getChildAdapterPosition(view), gridLayoutManager.getSpanCount());
            int firstGroup = spanSizeLookup.getSpanGroupIndex(0, gridLayoutManager.getSpanCount());
            int lastGroup = spanSizeLookup.getSpanGroupIndex(recyclerView.getAdapter().getItemCount() - 1, gridLayoutManager.getSpanCount());

            // The two checks are independent, so a grid that fits in one row gets both gaps; with
            // 3 spans, one span per item and 2 items, the first and last groups are both 0.
            if (group == firstGroup) {
                rect.top = topSpace;
            }
            if (group == lastGroup) {
                rect.bottom = bottomSpace;
            }
        }
    }

    @Override
    public int getSpecialHeight() {
        return topSpace + bottomSpace;
    }

    @Override
    public int getSpecialTop() {
        return topSpace;
    }

}
