/*
 * Draws a column of index letters on a rounded background inside the bar, maps touches to letters,
 * reports the touched letter to the listener and shows it in a popup. setBounds and setItems both
 * call updateLayout, which resets the scroll and recomputes the content height and rect. When the
 * letters are taller than the bounds, scrollOffset shifts them: an OverScroller animates it and
 * computeScroll copies its value each frame, while scrollToItem sets it directly. Items whose
 * letter is a single space are never drawn or hit-tested.
 */
package com.prisario.lock.view.fastscroll.index;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import drawable.TintUtils;
import index.IndexItem;
import index.IndexPopup;
import math.NumberUtils;
import common.ColorStates;
import util.DensityUtils;
import util.ShapeUtils;

public class LetterIndex extends IndexDelegate<IndexItem> {
    private final int padding;
    private final int letterSize;
    private final int letterSpacing;
    private final Rect bounds;
    private final Rect contentRect;
    private final Paint paint;
    private final Drawable background;
    private final List<IndexItem> items;
    private final OverScroller scroller;
    private ColorStateList textColors;
    private int contentHeight;
    private float scrollOffset;
    private IndexPopup popup;
    private IndexItem currentItem;
    private boolean touching;
    private int scrollDirection = 0;
    private int maxScroll;
    // Keeps scrolling the letters by one row while the finger stays above or below the bar
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (scrollDirection == 0) {
                return;
            }
            // Dragging below gives direction 1 and a negative distance, so the letters move up by
            // one row; with letterSize 24 and spacing 8 pixels that is -32.
            int distance = -(letterSize + letterSpacing) * scrollDirection;
            int start = (int) scrollOffset;
            int end;
            // If an animation is still running, the next end builds on its target rather than the
            // offset reached so far, so fast ticks lose no distance.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                end = scroller.getFinalY() + distance;
            } else {
                end = (int) (scrollOffset + distance);
            }
            // Lowest allowed offset: with maxScroll 600 and contentHeight 800 the offset stays
            // within -200 to 0; when the letters fit, minScroll is not negative and nothing moves.
            int minScroll = maxScroll - contentHeight;
            if (minScroll < 0) {
                start = NumberUtils.clamp(start, minScroll, 0);
                end = NumberUtils.clamp(end, minScroll, 0);
                // At either end the clamped start and end match, so the task stops reposting
                // itself; otherwise it repeats every 200 ms, matching the animation length.
                if (start != end) {
                    scroller.startScroll(0, start, 0, end - start, 200);
                    bar.invalidate();
                    bar.postDelayed(this, 200);
                }
            }
        }
    };

    public LetterIndex(RecyclerIndexBar indicator) {
        super(indicator);
        Context context = indicator.getContext();
        padding = DensityUtils.dpToPx(context, 6);
        letterSize = DensityUtils.dpToPx(context, 12);
        letterSpacing = DensityUtils.dpToPx(context, 4);

        bounds = new Rect();
        contentRect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(letterSize);
        paint.setTextAlign(Paint.Align.CENTER);

        background = TintUtils.wrap(ShapeUtils.createRoundRectDrawable(400, Color.WHITE));
        items = new ArrayList<>();
        textColors = ColorStateList.valueOf(Color.WHITE);

        scroller = new OverScroller(context);
    }

    /**
     * Cancels any queued tick first, so at most one auto-scroll chain runs, and starts a new one
     * after 150 ms only when the letters overflow the bounds.
     */
    private void setScrollDirection(int dir) {
        bar.removeCallbacks(autoScrollTask);
        scrollDirection = dir;
        if (dir != 0 && contentHeight > bounds.height()) {
            bar.postDelayed(autoScrollTask, 150);
        }
    }

    private void updateLayout() {
        scrollOffset = 0;
        contentRect.setEmpty();
        if (bounds.isEmpty() || items.isEmpty()) {
            return;
        }
        // Only a space item at the head of the list is left out of the count.
        int size = " ".equals(items.get(0).letter) ?
                items.size() - 1 : items.size();
        // Example with letterSize 24, spacing 8 and padding 12: 26 letters give 26*24 + 25*8 + 24
        // = 848. In a 1000-pixel bound this fits, so the rect is inset by 76 at top and bottom.
        contentHeight = letterSize * size + letterSpacing * (size - 1) + padding * 2;
        if (contentHeight > bounds.height()) {
            contentRect.set(bounds);
            maxScroll = contentRect.height() - padding * 2;
        } else {
            contentRect.set(bounds);
            contentRect.inset(0, (bounds.height() - contentHeight) / 2);
            maxScroll = contentRect.height() - padding * 2;
            contentRect.bottom += DensityUtils.dpToPx(bar.getContext(), 1);
        }
    }

    /**
     * Undoes the scroll, then walks rows of letterSize plus spacing from below the top padding,
     * skipping space items. With the rect top at 76, padding 12 and 32-pixel rows, y 100 falls in
     * the first row (88 to 120); with offset -64 it maps to 164, the third row.
     */
    private IndexItem letterAt(float y) {
        y -= scrollOffset;
        float top = contentRect.top + padding;
        int space = letterSize + letterSpacing;
        for (IndexItem type : items) {
            if (" ".equals(type.letter)) {
                continue;
            }
            if (y < top || y > top + space) {
                top += space;
                continue;
            }
            return type;
        }
        return null;
    }

    @Override
    public void computeScroll() {
        // The bar calls this from its own computeScroll; invalidating keeps frames coming until
        // the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            bar.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        background.setBounds(contentRect);
        background.draw(canvas);

        int c = canvas.save();

        canvas.clipRect(contentRect.left, contentRect.top + padding, contentRect.right, contentRect.bottom - padding);

        float y = contentRect.top + padding + (float) letterSize / 2 + scrollOffset;
        float x = contentRect.centerX();
        for (IndexItem type : items) {
            if (" ".equals(type.letter)) {
                continue;
            }
            int[] states;
            if (type.equals(currentItem)) {
                states = ColorStates.STATE_SELECTED;
            } else {
                states = ColorStates.STATE_NORMAL;
            }
            int textColor = textColors.getColorForState(states, Color.WHITE);
            paint.setColor(textColor);
            canvas.drawText(type.letter, x, DensityUtils.getTextBaseline(paint, y), paint);
            y += letterSize + letterSpacing;
        }

        canvas.restoreToCount(c);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Every event cancels the auto-scroll, and a move that is still outside posts it again, so
        // each such move restarts the 150 ms wait.
        setScrollDirection(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float y = event.getY();
                // A down above the top padding or below the rect leaves touching false, and
                // returning false lets the bar treat the gesture as declined.
                touching = y >= contentRect.top + padding && y <= contentRect.bottom;
                if (touching) {
                    IndexItem type = letterAt(y);
                    if (type != null) {
                        currentItem = type;
                        bar.invalidate();
                        if (listener != null) {
                            listener.onItemSelected(type);
                        }
                    }
                    getPopup().setText(type == null ? "" : type.letter);
                    getPopup().show();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                getPopup().hide(1000);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    y = event.getY();
                    if (y > contentRect.bottom) {
                        setScrollDirection(1);
                        break;
                    }
                    if (y < contentRect.top) {
                        setScrollDirection(-1);
                        break;
                    }
                    IndexItem type = letterAt(y);
                    // Skipping a miss and the current letter means the listener runs once per
                    // change of letter, not on every move.
                    if (type == null || " ".equals(type.letter) || type.equals(currentItem)) {
                        return touching;
                    }
                    currentItem = type;
                    bar.invalidate();
                    getPopup().setText(type.letter);
                    if (listener != null) {
                        listener.onItemSelected(type);
                    }
                }
                break;
        }
        return touching;
    }

    @Override
    public void setAttached(boolean attached) {
        super.setAttached(attached);
        if (!attached) {
            getPopup().hide(1000);
        }
    }

    public IndexPopup getPopup() {
        if (popup == null) {
            popup = new IndexPopup();
        }
        if (bar.getContext() instanceof Activity) {
            popup.attach((Activity) bar.getContext(), bar.getParent());
        }
        return popup;
    }

    public void setBounds(int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
        updateLayout();
    }

    public void setStyle(int background, int textActive, int textNormal) {
        TintUtils.setTint(this.background, background);
        textColors = ColorStates.createColorStateList(textActive, textNormal);
    }

    public void setItems(List<IndexItem> data) {
        currentItem = null;
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        updateLayout();
        bar.postInvalidate();
    }

    /**
     * Only when the letters overflow does this move them, by the least amount that brings the
     * item's row between the paddings; a missing item counts as position 0 and a leading space
     * item is left out of the row index.
     */
    public void scrollToItem(IndexItem type) {
        bar.removeCallbacks(autoScrollTask);
        currentItem = type;
        if (type != null && contentHeight > bounds.height()) {
            int position = Math.max(0, items.indexOf(type));
            if (position > 0 && " ".equals(items.get(0).letter)) {
                position--;
            }
            float y = contentRect.top + padding + scrollOffset + position * (letterSpacing + letterSize);
            float top = contentRect.top + padding;
            float bottom = contentRect.bottom - padding - letterSize;
            if (y < top) {
                scrollOffset += top - y;
            } else if (y > bottom) {
                scrollOffset += bottom - y;
            }
        }
        bar.postInvalidate();
    }
}
