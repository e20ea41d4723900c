/*
 * Item decoration whose subclasses also report, through two getters, the space their offsets add.
 */
package com.prisario.gallery.view.recyclerview.fastscroll.decoration;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSingleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 额外占用的总高度
     */
    public abstract int getSpecialHeight();

    /**
     * 顶部额外间距
     */
    public abstract int getSpecialTop();
}
