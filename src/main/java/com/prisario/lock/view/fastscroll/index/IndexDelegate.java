/*
 * Base for the parts the bar can draw: keeps the owning bar and an optional selection listener
 * typed by what a selection reports, with drawing and touch left abstract and attach and scroll
 * hooks as no-ops.
 */
package com.prisario.lock.view.fastscroll.index;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class IndexDelegate<E> {
    protected final RecyclerIndexBar bar;
    protected RecyclerIndexBar.SelectionListener<E> listener;

    protected IndexDelegate(RecyclerIndexBar bar) {
        this.bar = bar;
    }

    public void setListener(RecyclerIndexBar.SelectionListener<E> listener) {
        this.listener = listener;
    }

    public void setAttached(boolean attached) {
    }

    public void computeScroll() {
    }

    public abstract void draw(Canvas canvas);

    public abstract boolean onTouch(MotionEvent event);
}
