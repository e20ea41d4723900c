/*
 * Gives the last row of a GridLayoutManager grid a fixed bottom gap, and reports that gap as extra
 * height with no top offset. The gap is computed once in the constructor and reused on every
 * offset query.
 */
package com.prisario.gallery.view.recyclerview.fastscroll.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppContextHolder;
import util.DensityUtils;

public class AlbumBottomItemDecoration extends BaseSingleItemDecoration {

    /**
     * Pixel gap under the last row, also returned by getSpecialHeight.
     */
    private final int bottomSpace;

    public AlbumBottomItemDecoration() {
        this.bottomSpace = DensityUtils.dp2px(AppContextHolder.getInstance().getApplication(), 16.0f);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Compares span group indices, not positions, so every item in the last row gets the
            // gap; with 3 spans and one span per item, 8 items put positions 6 and 7 in group 2.
            if (spanSizeLookup.getSpanGroupIndex(recyclerView.getChildAdapterPosition(view), gridLayoutManager.getSpanCount()) == spanSizeLookup.getSpanGroupIndex(recyclerView.getAdapter().getItemCount() - 1, gridLayoutManager.getSpanCount())) {
                rect.bottom = bottomSpace;
            }
        }
    }

    @Override
    public int getSpecialHeight() {
        return bottomSpace;
    }

    @Override
    public int getSpecialTop() {
        return 0;
    }
}
