/*
 * Adds a bottom gap under only the final adapter item when a GridLayoutManager is used, and
 * reports that gap as extra height with no top offset.
 */
package com.prisario.gallery.view.recyclerview.fastscroll.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppContextHolder;

import app.ids.DrawableIds;

public class BottomItemDecoration extends BaseSingleItemDecoration {

    private final int bottomSpace;

    public BottomItemDecoration() {
        // The default gap is the dimension resource times 1.5, truncated by the int cast.
        this.bottomSpace = (int) (AppContextHolder.getInstance().getApplication().getResources().getDimension(DrawableIds.floating_background) * 1.5);
    }

    public BottomItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Matches the single last position rather than its row, so other items in the last grid
        // row keep a zero bottom; the null adapter check runs before getItemCount.
        if (layoutManager instanceof GridLayoutManager && recyclerView.getAdapter() != null && recyclerView.getChildAdapterPosition(view) == recyclerView.getAdapter().getItemCount() - 1) {
            rect.bottom = bottomSpace;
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
