/*
 * Swaps the edges of the top-and-bottom decoration. The row holding position 0 gets bottomSpace
 * below it, and the last row gets topSpace above it, which places the gaps at the visual ends when
 * the grid draws position 0 at the bottom. The reported height is still the sum of both gaps, and
 * the reported top is topSpace.
 */
package com.prisario.gallery.view.recyclerview.fastscroll.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppContextHolder;
import util.DensityUtils;

public class TopBottomReverseItemDecoration extends BaseSingleItemDecoration {

    private final int topSpace;
    private final int bottomSpace;

    public TopBottomReverseItemDecoration() {
        this.topSpace = DensityUtils.dp2px(AppContextHolder.getInstance().getApplication(), 64.0f);
        this.bottomSpace = topSpace;
    }

    public TopBottomReverseItemDecoration(int topSpace, int bottomSpace) {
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
            int group = spanSizeLookup.getSpanGroupIndex(recyclerView.getChildAdapterPosition(view), gridLayoutManager.getSpanCount());
            int firstGroup = spanSizeLookup.getSpanGroupIndex(0, gridLayoutManager.getSpanCount());
            // The last group comes from itemCount - 1, so this needs a non-null adapter. Because
            // the checks below are independent, a single-row grid receives both gaps.
            int lastGroup = spanSizeLookup.getSpanGroupIndex(recyclerView.getAdapter().getItemCount() - 1, gridLayoutManager.getSpanCount());

            if (group == firstGroup) {
                rect.bottom = bottomSpace;
            }
            if (group == lastGroup) {
                rect.top = topSpace;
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
