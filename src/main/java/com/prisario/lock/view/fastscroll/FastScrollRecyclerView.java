/*
 * RecyclerView that draws a fast-scroll thumb through FastScroller and converts between the scroll
 * position and the thumb position. When the adapter implements ItemHeightGetter, pixel offsets are
 * summed exactly from per-view-type heights and cached in positionOffsets and itemHeights. Every
 * adapter change, a new adapter or a configuration change clears those caches. Other adapters are
 * estimated as rows of one uniform height taken from an attached child. draw() moves the thumb and
 * then paints the scroller, while touch handling routes presses to the thumb or the topping area.
 */
package com.prisario.lock.view.fastscroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SectionNameGetter;

import app.gallery.action.AppSettings;

import com.prisario.gallery.view.recyclerview.fastscroll.decoration.BaseSingleItemDecoration;

import res.Styleable;

import util.LayoutUtils;

public class FastScrollRecyclerView extends RecyclerView {
    private final FastScroller fastScroller;
    private final FastScrollDataObserver dataObserver;
    /**
     * Maps an adapter position to the pixel distance from the content top to that position's row;
     * it is filled lazily by calculateScrollDistanceToPosition.
     */
    private final SparseIntArray positionOffsets;
    /**
     * Maps a view type to its height including decorations; each type is measured once until the
     * caches are cleared.
     */
    private final SparseIntArray itemHeights;
    private boolean fastScrollEnabled;
    private int fastScrollPaddingTop;
    private int fastScrollPaddingBottom;
    private boolean autoReverse;
    /**
     * Set when a down event lands in the topping area; onTouchEvent then swallows every event
     * until up or cancel.
     */
    private boolean draggingThumb = false;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FastScrollRecyclerView, defStyle, 0);
        try {
            // Attributes are read by index, defaulting to enabled, auto reverse on and zero
            // padding.
            fastScrollEnabled = a.getBoolean(5, true);
            autoReverse = a.getBoolean(2, true);
            fastScrollPaddingTop = a.getInt(4, 0);
            fastScrollPaddingBottom = a.getInt(3, 0);
        } finally {
            a.recycle();
        }
        // The scroller must exist before setAutoReverse, which forwards to it.
        fastScroller = new FastScroller(context, this, attrs);
        setAutoReverse(autoReverse);
        dataObserver = new FastScrollDataObserver();
        positionOffsets = new SparseIntArray();
        itemHeights = new SparseIntArray();

        // 隐藏原滚动条
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Returns the cached height when it is positive. When no holder is bound, which happens for
     * positions that are off screen, it asks the adapter. Otherwise it measures the view plus its
     * top and bottom decorations, minus the special single-decoration height when the decorations
     * exceed it. For example, 8+8 decoration, special 10 and a 100px view give 106.
     */
    private int getCachedItemHeight(ItemHeightGetter itemHeightGetter, RecyclerView.ViewHolder viewHolder,
                                    int viewType) {
        int i = itemHeights.get(viewType);
        // SparseIntArray.get returns 0 for a missing key, so 0 means not cached.
        if (i > 0)
            return i;
        if (viewHolder == null) {
            i = itemHeightGetter.getItemHeight(this, viewType);
            itemHeights.put(viewType, i);
        } else {
            int top = 0;
            if (getLayoutManager() != null) {
                top = getLayoutManager().getTopDecorationHeight(viewHolder.itemView);
                top += getLayoutManager().getBottomDecorationHeight(viewHolder.itemView);
            }
            int special = getSpecialSingleDecorationHeight();
            // The special height is removed only when the decoration is larger, keeping the value
            // non-negative; getAvailableScrollHeight adds the special height back once.
            if (top > special) {
                top = top - special;
            }
            i = top + viewHolder.itemView.getHeight();
            // A view that has not been laid out yet may report 0, so the adapter's height is used
            // instead.
            if (i <= 0) {
                i = itemHeightGetter.getItemHeight(this, viewType);
            }
            itemHeights.put(viewType, i);
        }
        return i;
    }

    private int calculateAdapterHeight() {
        return calculateScrollDistanceToPosition(getAdapter().getItemCount());
    }

    /**
     * Walks from 0 up to position and records each prefix distance, so a call with the item count
     * fills the offsets for every position. Throws if the adapter does not supply heights.
     */
    private int calculateScrollDistanceToPosition(int position) {
        if (!(getAdapter() instanceof ItemHeightGetter)) {
            throw new IllegalStateException(
                    "calculateScrollDistanceToPosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }

        // indexOfKey is used because 0 is a real offset for position 0.
        if (positionOffsets.indexOfKey(position) >= 0)
            return positionOffsets.get(position);

        ItemHeightGetter adapter = (ItemHeightGetter) getAdapter();
        int distance = 0, itemHeight = 0;

        int spanSize = 1;
        GridLayoutManager layoutManager = null;
        if (getLayoutManager() instanceof GridLayoutManager) {
            layoutManager = (GridLayoutManager) getLayoutManager();
            spanSize = layoutManager.getSpanCount();
        }

        int nowSize = 0;// 当前行打了几个item

        for (int i = 0; i < position; i++) {
            // The offset is recorded before item i's height is added, so every item in a grid row
            // gets the row's top.
            positionOffsets.put(i, distance);
            int viewType = getAdapter().getItemViewType(i);

            if (layoutManager != null) {
                //当前位置占了几块
                int currentItemSize = layoutManager.getSpanSizeLookup().getSpanSize(i);
                // The last item has no next item to test, so its height goes into itemHeight and
                // is added below to close the final row; for earlier grid items itemHeight stays 0
                // and only completed rows add height. With 3 spans and sizes 2,2, the first row
                // closes after item 0 because 2+2 > 3.
                if (i != getAdapter().getItemCount() - 1) {
                    int nextItemSize = layoutManager.getSpanSizeLookup().getSpanSize(i + 1);
                    nowSize += currentItemSize;

                    // 当前行已排满，累加行高并换行
                    if (nowSize == spanSize || nextItemSize + nowSize > spanSize) {
                        distance += getCachedItemHeight(adapter, findViewHolderForAdapterPosition(i), viewType);
                        nowSize = 0;
                    }
                } else {
                    itemHeight = getCachedItemHeight(adapter, findViewHolderForAdapterPosition(i), viewType);
                }
            } else {
                itemHeight = getCachedItemHeight(adapter, findViewHolderForAdapterPosition(i), viewType);
            }
            distance += itemHeight;
        }
        // For position equal to the item count this is the full content height.
        positionOffsets.put(position, distance);
        return distance;
    }

    /**
     * Maps a touch fraction to an adapter position. With heights available, offset = total height
     * times fraction, and the item whose range holds it is returned; for example, 1000px in total
     * with 0.35 gives 350, which is item 3 for 100px rows. Otherwise it scales the item count, or
     * returns the fraction itself when there is no adapter.
     */
    private float findItemPosition(float touchFraction) {
        if (getAdapter() instanceof ItemHeightGetter) {
            ItemHeightGetter adapter = (ItemHeightGetter) getAdapter();
            int offset = (int) (calculateAdapterHeight() * touchFraction);

            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int top = calculateScrollDistanceToPosition(i);

                // 这里计算的时候，可能item还没有在屏幕上显示，所以需要根据高度估算
                int bottom = top + getCachedItemHeight(adapter, findViewHolderForAdapterPosition(i),
                        getAdapter().getItemViewType(i));
                // The last item includes its bottom edge, so fraction 1.0, whose offset equals the
                // total height, still matches it.
                if (i == getAdapter().getItemCount() - 1) {
                    if (offset >= top && offset <= bottom)
                        return i;
                } else {
                    if (offset >= top && offset < bottom)
                        return i;
                }
            }
            return touchFraction * getAdapter().getItemCount();
        } else {
            if (getAdapter() == null)
                return touchFraction;
            return getAdapter().getItemCount() * touchFraction;
        }
    }

    /**
     * Same range search as findItemPosition but on a raw pixel offset; returns 0 when no item
     * contains the offset.
     */
    private int findMeasureAdapterFirstVisiblePosition(int offset) {
        if (!(getAdapter() instanceof ItemHeightGetter)) {
            throw new IllegalStateException(
                    "findMeasureAdapterFirstVisiblePosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }
        ItemHeightGetter adapter = (ItemHeightGetter) getAdapter();
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            int top = calculateScrollDistanceToPosition(i);

            // 这里计算的时候，可能item还没有在屏幕上显示，所以需要根据高度估算
            int bottom = top + getCachedItemHeight(adapter, findViewHolderForAdapterPosition(i),
                    getAdapter().getItemViewType(i));
            if (i == getAdapter().getItemCount() - 1) {
                if (offset >= top && offset <= bottom)
                    return i;
            } else {
                if (offset >= top && offset < bottom)
                    return i;
            }
        }
        return 0;
    }

    /**
     * Offsets are built from heights, so both caches are dropped together.
     */
    private void invalidateAllScrollOffsets() {
        positionOffsets.clear();
        itemHeights.clear();
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        // The scroller is drawn while scrolling, while dragging or while its alpha is above zero;
        // the thumb position is recomputed first so it matches the current scroll.
        if (fastScrollEnabled && (getScrollState() != RecyclerView.SCROLL_STATE_IDLE || fastScroller.isDragging() || fastScroller.getAlpha() > 0)) {
            updateThumbPosition();
            fastScroller.draw(c);
        }
    }

    protected int getAvailableScrollBarHeight() {
        // Travel range for the thumb's top: the view height minus both paddings, both fast-scroll
        // paddings and the thumb height.
        return getHeight() - getPaddingTop() - getPaddingBottom() - fastScrollPaddingTop - fastScrollPaddingBottom - fastScroller.getThumbHeight();
    }

    protected int getAvailableScrollHeight(int contentSize) {
        int visibleSize = getHeight();
        // Distance the content can scroll; for example, 2000px of content, no padding and an 800px
        // view give 1200. Zero or less means the content fits.
        return contentSize + getPaddingTop() + getPaddingBottom() - visibleSize + getSpecialSingleDecorationHeight();
    }

    public int getFastScrollBarBottom() {
        return getHeight() - getPaddingBottom() - fastScrollPaddingBottom;
    }

    public int getFastScrollBarTop() {
        return getPaddingTop() + fastScrollPaddingTop;
    }

    public int getScrollBarThumbHeight() {
        return fastScroller.getThumbHeight();
    }

    public int getScrollBarWidth() {
        return fastScroller.getScrollBarWidth();
    }

    /**
     * Sums getSpecialHeight() over every BaseSingleItemDecoration attached, or returns 0 when none is
     * attached.
     */
    protected int getSpecialSingleDecorationHeight() {
        int specialHeight = 0;
        int itemDecorationCount = getItemDecorationCount();
        for (int i = 0; i < itemDecorationCount; i++) {
            ItemDecoration itemDecoration = getItemDecorationAt(i);
            if (itemDecoration instanceof BaseSingleItemDecoration) {
                specialHeight += ((BaseSingleItemDecoration) itemDecoration).getSpecialHeight();
            }
        }
        return specialHeight;
    }

    /**
     * Same summation as the method above but of getSpecialTop(); updateThumbPosition adds it once
     * the first visible row is past position 0.
     */
    protected int getSpecialSingleDecorationTop() {
        int specialTop = 0;
        int itemDecorationCount = getItemDecorationCount();
        for (int i = 0; i < itemDecorationCount; i++) {
            ItemDecoration itemDecoration = getItemDecorationAt(i);
            if (itemDecoration instanceof BaseSingleItemDecoration) {
                specialTop += ((BaseSingleItemDecoration) itemDecoration).getSpecialTop();
            }
        }
        return specialTop;
    }

    protected boolean isLayoutManagerReversed() {
        // GridLayoutManager extends LinearLayoutManager, so grids report their reversal here too;
        // other managers count as not reversed.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).getReverseLayout();
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Item heights can change with the configuration, so the cached offsets no longer hold.
        invalidateAllScrollOffsets();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press in the topping area jumps to the last item when autoReverse and
            // AppSettings.listReversed are both set, otherwise to position 0, and claims the
            // gesture.
            if (fastScroller.isInToppingArea((int) ev.getX(), (int) ev.getY())) {
                draggingThumb = true;
                scrollToPosition(autoReverse && AppSettings.listReversed ? getAdapter().getItemCount() - 1 : 0);
                return true;
            }
            // A press near the thumb is forwarded so the scroller can start a drag; interception
            // is still left to super.
            if (fastScroller.isNearThumb((int) ev.getX(), (int) ev.getY()))
                fastScroller.handleTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up and cancel are forwarded only during a drag, so the scroller can end it.
            if (fastScroller.isDragging())
                fastScroller.handleTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The scroller is given the measured size after every layout.
        fastScroller.onViewLayout(getMeasuredWidth(), getMeasuredHeight());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (draggingThumb) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                draggingThumb = false;
            }
            return true;
        } else {
            if (fastScroller.isDragging()) {
                fastScroller.handleTouchEvent(ev);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Stops any fling, converts the fraction to a first-visible position plus a pixel offset, and
     * scrolls there. It returns the section name for the touched position, or "" when the adapter
     * is empty or cannot name sections.
     */
    public String scrollToPositionAtProgress(float touchFraction) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0)
            return "";
        stopScroll();

        int itemPos;
        int offsetPx;
        float posAndOff = 0;
        if (getAdapter() instanceof ItemHeightGetter) {
            posAndOff = findItemPosition(touchFraction);
            // The fraction is applied to the scrollable distance, so 1.0 brings the content's end
            // to the bottom; for example, 1200 times 0.5 gives 600, and an item whose top is 550
            // gets offset -50.
            int contentOffsetPx = (int) (getAvailableScrollHeight(calculateAdapterHeight()) * touchFraction);
            itemPos = findMeasureAdapterFirstVisiblePosition(contentOffsetPx);
            offsetPx = calculateScrollDistanceToPosition(itemPos) - contentOffsetPx;
        } else {
            // Every row is estimated as the first attached child's height plus its decorations.
            View firstVisibleView = getChildAt(0);
            int itemSizePxAndBounds = 0;
            if (null != getLayoutManager()) {
                itemSizePxAndBounds = getLayoutManager().getTopDecorationHeight(firstVisibleView)
                        + getLayoutManager().getBottomDecorationHeight(firstVisibleView);
            }
            int itemSizePx = firstVisibleView.getHeight() + itemSizePxAndBounds;
            int itemCount = getAdapter().getItemCount();
            int spanCount = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                spanCount = gridLayoutManager.getSpanCount();
                // Grids count rows, not items; for example, 10 items in 3 spans give 4 rows.
                itemCount = (int) Math.ceil((double) (itemCount) / spanCount);
            }

            posAndOff = findItemPosition(touchFraction);
            // For example, 100px rows, 3 spans and an offset of 450 give row 4, first item 12 and
            // an offset of -50.
            int contentItemOffsetPx = (int) (getAvailableScrollHeight(itemSizePx * itemCount) * touchFraction);
            // 计算首个可见item的位置
            itemPos = spanCount * contentItemOffsetPx / itemSizePx;
            // 行偏移
            offsetPx = -(contentItemOffsetPx % itemSizePx);
        }

        // 刷新
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        // Grids also take this path, and the negative offset moves the target's top above the view
        // top.
        if (null != linearLayoutManager) {
            linearLayoutManager.scrollToPositionWithOffset(itemPos, offsetPx);
        }

        if (!(getAdapter() instanceof SectionNameGetter)) {
            return "";
        }
        // At fraction 1.0 the last position is forced, because the fallback can yield the item
        // count itself, which is out of range; other values are truncated.
        int key = (int) (touchFraction == 1.0f ? getAdapter().getItemCount() - 1 : posAndOff);
        String text = ((SectionNameGetter) getAdapter()).getSectionName(key);
        return text;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves to the new adapter so only its changes clear the caches, and the
        // caches are cleared before super swaps the adapter.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        invalidateAllScrollOffsets();
        super.setAdapter(adapter);
    }

    public void setAutoHideDelay(int delay) {
        fastScroller.setAutoHideDelay(delay);
    }

    public void setAutoHideEnabled(boolean enabled) {
        fastScroller.setAutoHideEnabled(enabled);
    }

    public void setAutoReverse(boolean reverse) {
        autoReverse = reverse;
        fastScroller.setAutoReverse(autoReverse);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }

    public void setFastScrollPaddingBottom(int fastScrollPaddingBottom) {
        this.fastScrollPaddingBottom = fastScrollPaddingBottom;
        // The same bottom padding is also applied to the topping area.
        fastScroller.setToppingBottomPadding(fastScrollPaddingBottom);
    }

    public void setFastScrollPaddingTop(int paddingTop) {
        // Takes effect on the next thumb computation.
        fastScrollPaddingTop = paddingTop;
    }

    public void setFastToppingDrawable(Drawable drawable) {
        fastScroller.setToppingDrawable(drawable);
    }

    public void setFastToppingEnable(boolean accept) {
        fastScroller.setToppingEnabled(accept);
    }

    public void setFastToppingSize(int toppingSize) {
        fastScroller.setToppingSize(toppingSize);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) {
            // Horizontal linear layouts switch fast scroll off; a later vertical manager does not
            // switch it back on.
            if (((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                setFastScrollEnabled(false);
            }
        }
        super.setLayoutManager(layout);
    }

    public void setThumbPressListener(ThumbPressListener thumbPressListener) {
        fastScroller.setThumbPressListener(thumbPressListener);
    }

    public void setToastBgColor(@ColorInt int bgColor) {
        fastScroller.setToastBgColor(bgColor);
    }

    public void setToastPosition(int position) {
        fastScroller.setToastPosition(position);
    }

    public void setToastTextColor(@ColorInt int textColor) {
        fastScroller.setToastTextColor(textColor);
    }

    public void setToastTextSize(float textSize) {
        fastScroller.setToastTextSize(textSize);
    }

    public void setToastTypeface(@Nullable Typeface textTypeface) {
        fastScroller.setToastTypeface(textTypeface);
    }

    public void setToppingBottomPadding(int paddingBottom) {
        fastScroller.setToppingBottomPadding(paddingBottom);
    }

    public void setToppingClickListener(ToppingClickListener clickListener) {
    }

    /**
     * Converts the scrolled pixels into a thumb position, scaled by the ratio of the thumb's
     * travel to the scrollable distance.
     */
    protected void updateThumbPosition() {
        View firstVisibleView = getChildAt(0);
        if (getAdapter() == null || getLayoutManager() == null || firstVisibleView == null)
            return;

        int decoratedTop = getLayoutManager().getDecoratedTop(firstVisibleView);
        int posPx = getChildAdapterPosition(firstVisibleView);
        long scrollHeight;
        int scrolledPx;

        if (getAdapter() instanceof ItemHeightGetter) {
            scrollHeight = getAvailableScrollHeight(calculateAdapterHeight());
            // The decorated top is negative once the first row is partly scrolled off; for
            // example, offset 500, decorated top -30 and no padding give 530.
            scrolledPx = calculateScrollDistanceToPosition(posPx) - decoratedTop + getPaddingTop();
        } else {
            // The middle child's height is used as the uniform row height.
            View centerItem = getChildAt(getChildCount() / 2);
            int topDecorationHeight = getLayoutManager().getTopDecorationHeight(centerItem);
            int bottomDecorationHeight = getLayoutManager().getBottomDecorationHeight(centerItem);
            int itemHeightAndBounds = centerItem.getHeight() + topDecorationHeight + bottomDecorationHeight;

            int itemCount = getAdapter().getItemCount();
            if (getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                // posPx becomes a row index for grids.
                posPx /= spanCount;
                itemCount = (int) Math.ceil((double) (itemCount) / spanCount);
            }
            scrollHeight = getAvailableScrollHeight(itemCount * itemHeightAndBounds);
            int offsetPx = getPaddingTop() + (itemHeightAndBounds * posPx - decoratedTop);

            // 当前第一个item不是第一个item时，加上特殊装饰的顶部高度
            scrolledPx = posPx > 0 ? getSpecialSingleDecorationTop() + offsetPx : offsetPx;
        }

        // 需要滚动的高度小于0，表示不需要滚动
        if (scrollHeight <= 0) {
            // When the content fits, the thumb is hidden and parked at -1.
            fastScroller.setAlpha(0);
            fastScroller.setThumbPosition(-1, -1);
            return;
        }

        int sbHeight = getAvailableScrollBarHeight();
        // Multiplying in long avoids overflow; for example, 600 scrolled, a 500px track and 1200
        // scrollable give 250 plus both top paddings.
        long pos = (long) scrolledPx * sbHeight / scrollHeight + fastScrollPaddingTop + getPaddingTop();
        // Clamped between 0 and the end of the track.
        int ty = (int) Math.max(0L, Math.min(sbHeight + fastScrollPaddingTop + getPaddingTop(), pos));

        int tx = 0;
        // The thumb sits at the right edge for left-to-right layouts and at x=0 for right-to-left.
        if (!LayoutUtils.isRtl(this))
            tx = getWidth() - fastScroller.getScrollBarWidth();

        fastScroller.setThumbPosition(tx, ty);
    }

    /**
     * Every kind of adapter change clears both caches, so offsets and heights are rebuilt on next
     * use.
     */
    private class FastScrollDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            invalidateAllScrollOffsets();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            invalidateAllScrollOffsets();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            invalidateAllScrollOffsets();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            invalidateAllScrollOffsets();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            invalidateAllScrollOffsets();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            invalidateAllScrollOffsets();
        }
    }
}
