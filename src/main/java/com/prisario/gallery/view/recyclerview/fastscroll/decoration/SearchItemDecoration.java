/*
 * Spaces search results in a grid. Each item gets equal padding on all four sides, picked by its
 * view type, and the final item's bottom is replaced by a larger gap. getSpecialHeight recomputes
 * that same gap from the same resource, so the reported height matches what getItemOffsets
 * applies.
 */
package com.prisario.gallery.view.recyclerview.fastscroll.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppContextHolder;

import app.ids.DrawableIds;

public class SearchItemDecoration extends BaseSingleItemDecoration {

    private final int mImageSpace;
    private final int mAlbumSpace;

    public SearchItemDecoration(int imageSpace, int albumSpace) {
        this.mImageSpace = imageSpace;
        this.mAlbumSpace = albumSpace;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (recyclerView.getAdapter() != null) {
                int position = recyclerView.getChildAdapterPosition(view);
                int itemCount = recyclerView.getAdapter().getItemCount();

                // View types 4 and 6 get mAlbumSpace, and every other type gets mImageSpace; the
                // same value fills all four sides below.
                int space = recyclerView.getAdapter().getItemViewType(position) == 4 || recyclerView.getAdapter().getItemViewType(position) == 6 ? mAlbumSpace : mImageSpace;
                rect.top = space;
                rect.left = space;
                rect.right = space;
                rect.bottom = space;

                // Only the bottom set above is overwritten, so the last item keeps its top and
                // side padding; a 40 px dimension gives a 60 px gap.
                if (position == itemCount - 1) {
                    rect.bottom = (int) (recyclerView.getResources().getDimension(DrawableIds.floating_background) * 1.5);
                }
            }
        }
    }

    @Override
    public int getSpecialHeight() {
        return (int) (AppContextHolder.getInstance().getApplication().getResources().getDimension(DrawableIds.floating_background) * 1.5);
    }

    @Override
    public int getSpecialTop() {
        return 0;
    }

}
