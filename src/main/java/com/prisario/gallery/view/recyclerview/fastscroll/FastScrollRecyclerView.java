/*
 * Adds a fast-scroll thumb to a RecyclerView. The thumb is drawn by a FastScroller, dragging it
 * maps a 0..1 fraction to a scroll position, and a "topping" tap jumps to one end of the list.
 * Content height is worked out in one of two ways. Adapters that implement ItemHeightGetter get
 * exact per-position offsets, cached in mScrollOffsets, built from per-view-type heights cached in
 * mViewTypeHeight. Other adapters are estimated as row count times the height of one on-screen
 * child. Both caches are cleared whenever the adapter reports a change, the adapter is replaced,
 * or the configuration changes. On each frame, draw calls updateThumbPosition and then
 * FastScroller.draw. onInterceptTouchEvent routes down events near the topping point or thumb, and
 * onTouchEvent consumes the rest of the gesture.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.AppSettings;
import ids.FastScrollStyleable;
import com.prisario.gallery.view.recyclerview.fastscroll.decoration.BaseSingleItemDecoration;

import util.ViewUtil;

import section.SectionTextProvider;

public class FastScrollRecyclerView extends RecyclerView {

    /**
     * Created in the constructor with this view as its host. Every thumb, toast and topping setter
     * here forwards to it, and drawing and touch handling go through it too.
     */
    private final FastScroller mScrollbar;
    /**
     * Registered on whichever adapter is current in setAdapter, and clears both height caches on
     * any data change.
     */
    private final ScrollOffsetInvalidator mScrollOffsetInvalidator;
    // Map of the vertical position of the first visible view for a particular adapter
    // position
    private final SparseIntArray mScrollOffsets;
    /**
     * Height per view type, decorations included, filled lazily by getViewTypeHeight. A missing
     * key reads as 0, which that method treats as not yet measured.
     */
    private final SparseIntArray mViewTypeHeight;
    /**
     * Read with getInt rather than as a dimension, so these are raw values; together with
     * mFastScrollPaddingBottom they shorten the thumb track.
     */
    private int mFastScrollPaddingTop;
    private int mFastScrollPaddingBottom;
    /**
     * Set when a down lands on the topping point; while set, onTouchEvent swallows the gesture
     * until up or cancel.
     */
    private boolean isToppingPress = false;
    private OnToppingClickListener mToppingClickListener;
    private boolean mFastScrollEnabled;
    /**
     * Combined with AppSettings.reverseOrder, this makes a topping tap jump to the last position
     * instead of the first.
     */
    private boolean isAutoReverse;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Defaults when an attribute is absent: fast scroll enabled, auto reverse on, both
        // paddings 0.
        TypedArray ta =
                context.obtainStyledAttributes(attrs, FastScrollStyleable.FastScrollRecyclerView,
                        defStyle, 0);
        try {
            mFastScrollEnabled = ta.getBoolean(FastScrollStyleable.fastScrollEnabled, true);
            isAutoReverse = ta.getBoolean(FastScrollStyleable.autoReverse, true);
            mFastScrollPaddingTop = ta.getInt(FastScrollStyleable.fastScrollPaddingTop, 0);
            mFastScrollPaddingBottom = ta.getInt(FastScrollStyleable.fastScrollPaddingBottom, 0);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading an attribute
            // throws.
            ta.recycle();
        }

        // The scroller must exist before setAutoReverse on the next line, because that call
        // forwards to it.
        mScrollbar = new FastScroller(context, this, attrs);
        setAutoReverse(isAutoReverse);
        mScrollOffsetInvalidator = new ScrollOffsetInvalidator();
        mScrollOffsets = new SparseIntArray();
        mViewTypeHeight = new SparseIntArray();
        // Turns off the platform scrollbar so only the fast-scroll thumb is shown.
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Total content height is the distance to position itemCount, i.e. the sum of all rows. It
     * needs an ItemHeightGetter adapter, because the callee throws otherwise.
     */
    private int calculateAdapterHeight() {
        return calculateScrollDistanceToPosition(getAdapter().getItemCount());
    }

    /**
     * Helper method for {@link #updateThumbPosition()} (since it also calculates the value).
     * Returns the pixel distance required to have the view before {@param pos} be the first
     * visible item.
     */
    private int calculateScrollDistanceToPosition(int pos) {
        // A cache hit returns at once. Each miss fills entries 0..pos, so later calls for any
        // smaller position are hits.
        if ((getAdapter() instanceof ItemHeightGetter)) {
            // Return the offset from the cache if it has already been computed
            if (mScrollOffsets.indexOfKey(pos) >= 0) {
                return mScrollOffsets.get(pos);
            }
        } else {
            throw new IllegalStateException("calculateScrollDistanceToPosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }

        // Outside a GridLayoutManager every item counts as a full row (spanCount 1).
        GridLayoutManager gridLayoutManager = null;
        int spanCount = 1;
        if (getLayoutManager() instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) getLayoutManager();
            spanCount = gridLayoutManager.getSpanCount();
        }
        int currentSpanSize = 0;

        // Otherwise calculate the size of each view up until {@param pos}
        int offset = 0;
        int itemHeight = 0;
        // On a miss the walk restarts at position 0 and rewrites earlier entries, so the cost
        // grows with pos.
        for (int i = 0; i < pos; i++) {
            // Stored before item i's height is added, so entry i is the height of everything above
            // item i.
            mScrollOffsets.put(i, offset);

            int viewType = getAdapter().getItemViewType(i);
            // now differentiates on the basis of grid layout or not
            if (gridLayoutManager != null) {
                // The last item always adds one row height, whether or not its row is full, so the
                // total includes a partly filled final row.
                final int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(i);
                //grid layout

                /*
                 * when it is last element, all of its size will increase the
                 * offset
                 */
                if (i == getAdapter().getItemCount() - 1) {
                    //take only view height of grid column
                    itemHeight = getViewTypeHeight((ItemHeightGetter) getAdapter(), findViewHolderForAdapterPosition(i), viewType);
                } else {
                    /*
                     * for others, add one row to the offset once the current
                     * row is full or the next item does not fit into it
                     */
                    final int nextSpanSize =
                            gridLayoutManager.getSpanSizeLookup().getSpanSize(i + 1);
                    currentSpanSize += spanSize;

                    // A row closes when it is exactly full or the next item would overflow it.
                    // Example with spanCount 3 and span 1 everywhere: i=0 gives cur 1, i=1 gives
                    // cur 2 (2+1 is not more than 3), and i=2 gives cur 3, which adds the row
                    // height and resets. With spans 2 then 2, the check 2+2>3 closes the row after
                    // the first item.
                    if (currentSpanSize == spanCount || nextSpanSize + currentSpanSize > spanCount) {
                        currentSpanSize = 0;
                        //take only view height of grid column
                        itemHeight = getViewTypeHeight((ItemHeightGetter) getAdapter(), findViewHolderForAdapterPosition(i), viewType);
                    } else {
                        // Items that do not close a row add nothing, so every item in a row shares
                        // the row's top offset.
                        itemHeight = 0;
                    }
                }
            } else {
                //standard layout
                itemHeight = getViewTypeHeight((ItemHeightGetter) getAdapter(), findViewHolderForAdapterPosition(i), viewType);
            }

            offset += itemHeight;
        }

        // pos itself is cached too, which for pos == itemCount is the total content height.
        mScrollOffsets.put(pos, offset);

        return offset;
    }

    /**
     * Helper method for {@link #scrollToPositionAtProgress(float)} (since it also calculates
     * the value). Returns the actual position within the adapter corresponding
     * to the 0..1 progress value.
     */
    private float findItemPosition(float position) {
        // Scales the full content height by the fraction, then walks the items to find the one
        // whose [start, start+height) holds that pixel. The last item's range is inclusive, so
        // fraction 1.0 can land on it. In a grid the first item of the matching row is returned.
        if ((getAdapter() instanceof ItemHeightGetter)) {
            ItemHeightGetter adapter = (ItemHeightGetter) getAdapter();

            int offset = (int) (calculateAdapterHeight() * position);
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int pos = calculateScrollDistanceToPosition(i);
                int height = getViewTypeHeight(adapter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));

                if (i == getAdapter().getItemCount() - 1) {
                    if (offset >= pos && offset <= (pos + height)) {
                        return i;
                    }
                } else {
                    if (offset >= pos && offset < (pos + height)) {
                        return i;
                    }
                }
            }
            // No item matched, so the result falls back to a proportional position, e.g. 0.5 of 50
            // items gives 25.0.
            return position * getAdapter().getItemCount();
        } else {
            // The result is used only to pick the section-text index in
            // scrollToPositionAtProgress, so a fractional position is fine here.
            return getAdapter() == null ? position : getAdapter().getItemCount() * position;
        }
    }

    /**
     * Same containment search as findItemPosition but against a raw pixel offset. It returns 0
     * when nothing matches, for example an offset beyond the total height.
     */
    private int findMeasureAdapterFirstVisiblePosition(int offset) {
        if ((getAdapter() instanceof ItemHeightGetter)) {
            ItemHeightGetter adapter = (ItemHeightGetter) getAdapter();

            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int pos = calculateScrollDistanceToPosition(i);
                int height = getViewTypeHeight(adapter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));

                if (i == getAdapter().getItemCount() - 1) {
                    if (offset >= pos && offset <= (pos + height)) {
                        return i;
                    }
                } else {
                    if (offset >= pos && offset < (pos + height)) {
                        return i;
                    }
                }
            }
            return 0;
        } else {
            throw new IllegalStateException("findMeasureAdapterFirstVisiblePosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }
    }

    private int getViewTypeHeight(ItemHeightGetter adapter, ViewHolder holder, int viewType) {
        //check map
        int height = mViewTypeHeight.get(viewType);
        // Only positive values count as cached, so a stored 0 or negative height is measured again
        // on every call.
        if (height > 0) {
            return height;
        }

        /*
         * Hope call this method only creating new viewtype view. Otherwise,
         * because some layout has multiple viewType that has same layout style.
         * it cannot catch viewHeight correctly.
         */
        if (holder == null) {
            //no holder, use adapter method
            height = adapter.getItemHeight(this, viewType);
            // No holder is on screen for this position, so the adapter's declared height for the
            // type is cached instead.
            mViewTypeHeight.put(viewType, height);
        } else {
            // A cached height comes from the first holder measured and stays until
            // invalidateAllScrollOffsets, even if later views of the same type differ.
            int decorationHeight = 0;
            if (getLayoutManager() != null) {
                decorationHeight = getLayoutManager().getTopDecorationHeight(holder.itemView)
                        + getLayoutManager().getBottomDecorationHeight(holder.itemView);
            }
            int singleDecorationHeight = getSpecialSingleDecorationHeight();
            // The summed special height of BaseSingleItemDecoration instances is removed only when
            // the measured decorations exceed it. Example: top 10 + bottom 10 = 20 with special 12
            // gives 8; with special 30 it stays 20.
            if (decorationHeight > singleDecorationHeight) {
                decorationHeight = decorationHeight - singleDecorationHeight;
            }
            //get height from measured view
            height = holder.itemView.getHeight() + decorationHeight;

            //illegal height, use adapter method
            if (height <= 0) {
                // A view not yet laid out reports height 0, so the adapter's value is used.
                height = adapter.getItemHeight(this, viewType);
            }
            mViewTypeHeight.put(viewType, height);
        }
        return height;
    }

    /**
     * Both caches must go together, since position offsets are built from view-type heights. The
     * next lookup re-walks from position 0.
     */
    private void invalidateAllScrollOffsets() {
        mScrollOffsets.clear();
        mViewTypeHeight.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Draw the scrollbar
        if (mFastScrollEnabled && (getScrollState() != SCROLL_STATE_IDLE || mScrollbar.isDragging() || mScrollbar.getAlpha() > 0)) {
            updateThumbPosition();
            mScrollbar.draw(canvas);
        }
    }

    /**
     * Returns the available scroll height:
     * AvailableScrollHeight = Total height of the all items - last page height
     * </p>
     * delete last page height, because it is not able to scroll to position that
     * includes last item as first view.
     *
     * @param offset is a adapter's full height
     */
    protected int getAvailableScrollHeight(int offset) {
        // Example: zero padding, content 3000, view height 1000 and no special decoration gives
        // 2000. This is 0 or less when the content fits, and updateThumbPosition then hides the
        // thumb.
        int visibleHeight = getHeight();
        return getPaddingTop() + offset + getPaddingBottom() - visibleHeight + getSpecialSingleDecorationHeight();
    }

    protected int getAvailableScrollBarHeight() {
        // Distance the thumb's top can travel. Example: height 1000, no view padding, fast-scroll
        // paddings 20 and 20, thumb 100 gives 860.
        int availableScrollBarHeight = getHeight() - getPaddingTop() - getPaddingBottom() - mFastScrollPaddingTop - mFastScrollPaddingBottom - mScrollbar.getThumbHeight();
        return availableScrollBarHeight;
    }

    /**
     * Maps the touch (from 0..1) to the adapter position that should be visible.
     */
    public String scrollToPositionAtProgress(float touchFraction) {
        // With no adapter or no items nothing scrolls and no section text is returned.
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return "";
        }

        // Stopping an ongoing fling first keeps it from overriding the jump.
        stopScroll();
        // Computed from the full content height, not the available scroll height, and used only
        // for the section text below.
        float itemPos = findItemPosition(touchFraction);
        if (getAdapter() instanceof ItemHeightGetter) {
            int availableHeight = getAvailableScrollHeight(calculateAdapterHeight());
            // Example: items 100px each, available 2000, fraction 0.265 gives offset 530, pos 5,
            // childPos 500. The shift is 500 - 530 = -30, so item 5 starts 30px above the top.
            int offset = (int) (availableHeight * touchFraction);
            int pos = findMeasureAdapterFirstVisiblePosition(offset);
            int childPos = calculateScrollDistanceToPosition(pos);
            offset = childPos - offset;

            // Expects a LinearLayoutManager or a subclass such as GridLayoutManager; another
            // layout manager type fails this cast.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPositionWithOffset(pos, offset);
            }
        } else {
            int availableScrollHeight;
            // Assumes every row has the height of the first on-screen child plus its decorations,
            // so a child must be laid out.
            View child = getChildAt(0);
            int itemHeight;

            int decorationHeight = 0;
            if (getLayoutManager() != null) {
                decorationHeight = getLayoutManager().getTopDecorationHeight(child) + getLayoutManager().getBottomDecorationHeight(child);
            }
            itemHeight = child.getHeight() + decorationHeight;
            int itemCount = getAdapter().getItemCount();
            int spanCount = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager())
                        .getSpanCount();
                // Grid rows are counted by rounding up, e.g. 10 items with span 3 give 4 rows.
                itemCount = (int) Math.ceil(itemCount
                        / (double) spanCount);
            }
            availableScrollHeight = getAvailableScrollHeight(itemCount
                    * itemHeight);
            int offsetY = (int) (availableScrollHeight * touchFraction);
            // Multiplies by span before dividing. Example: itemHeight 200, span 3, offsetY 450
            // gives pos 1350/200 = 6 and offset -(450 % 200) = -50.
            int pos = spanCount * offsetY / itemHeight;
            int offset = -(offsetY % itemHeight);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPositionWithOffset(pos, offset);
            }
        }
        if (getAdapter() instanceof SectionTextProvider) {
            // A fraction of exactly 1.0 forces the last item; otherwise the computed position is
            // truncated, e.g. 25.7 becomes 25.
            int index = (int) (touchFraction == 1.0 ? getAdapter().getItemCount() - 1 : itemPos);
            return ((SectionTextProvider) getAdapter()).getSectionText(index);
        }
        return "";
    }

    /**
     * This and getFastScrollBarTop bound the thumb track in view coordinates, inside both the view
     * padding and the fast-scroll padding.
     */
    public int getFastScrollBarBottom() {
        return getHeight() - getPaddingBottom() - mFastScrollPaddingBottom;
    }

    public int getFastScrollBarTop() {
        return getPaddingTop() + mFastScrollPaddingTop;
    }

    public int getScrollBarThumbHeight() {
        return mScrollbar.getThumbHeight();
    }

    public int getScrollBarWidth() {
        return mScrollbar.getThumbWidth();
    }

    /**
     * Sums getSpecialHeight over every BaseSingleItemDecoration attached, giving 0 when there are
     * none. It walks the decorations on each call.
     */
    protected int getSpecialSingleDecorationHeight() {
        int height = 0;
        int count = getItemDecorationCount();
        for (int index = 0; index < count; index++) {
            ItemDecoration itemDecoration = getItemDecorationAt(index);
            if (itemDecoration instanceof BaseSingleItemDecoration) {
                height += ((BaseSingleItemDecoration) itemDecoration).getSpecialHeight();
            }
        }
        return height;
    }

    /**
     * Same summation using getSpecialTop; updateThumbPosition adds it only past the first row in
     * the estimated path.
     */
    protected int getSpecialSingleDecorationTop() {
        int top = 0;
        int count = getItemDecorationCount();
        for (int index = 0; index < count; index++) {
            ItemDecoration itemDecoration = getItemDecorationAt(index);
            if (itemDecoration instanceof BaseSingleItemDecoration) {
                top += ((BaseSingleItemDecoration) itemDecoration).getSpecialTop();
            }
        }
        return top;
    }

    /**
     * Returns whether this {@link RecyclerView.LayoutManager} will layout from bottom to top.
     *
     * @return true if the layout will be inverted.
     */
    protected boolean isLayoutManagerReversed() {
        // Only LinearLayoutManager and its subclasses can report reversal; any other manager
        // yields false.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).getReverseLayout();
        }
        return false;
    }

    public boolean isThumbPress() {
        if (null != mScrollbar) {
            return mScrollbar.isDragging();
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can alter item sizes and spans, so all cached heights are
        // dropped.
        invalidateAllScrollOffsets();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down near the topping point jumps and returns true. The rest of the gesture then
        // reaches onTouchEvent, where isToppingPress swallows it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // get fast topping progress or not
            if (mScrollbar.isNearToppingPoint((int) ev.getX(), (int) ev.getY())) {
                isToppingPress = true;
                // Jumps to the last position when both auto reverse and the global reverse order
                // are on, otherwise to position 0.
                scrollToPosition(isAutoReverse && AppSettings.reverseOrder ?
                        getAdapter().getItemCount() - 1 : 0);
                if (null != mToppingClickListener) {
                    mToppingClickListener.onClick();
                }
                return true;
            } else if (mScrollbar.isNearThumbPoint((int) ev.getX(), (int) ev.getY())) {
                // Check if we should let the FastScroller handle this event
                mScrollbar.handleTouchEvent(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up or cancel is forwarded while dragging so the scroller can end its drag state.
            if (mScrollbar.isDragging()) {
                mScrollbar.handleTouchEvent(ev);
            }
        }
        // After a down near the thumb, the result still comes from RecyclerView; later events are
        // captured by onTouchEvent once isDragging is true.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Gives the scroller the measured size each layout so it can place its track and topping
        // area.
        mScrollbar.onLayout(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event of a topping gesture is consumed; the flag clears on up or cancel.
        if (isToppingPress) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                isToppingPress = false;
            }
            return true;
        }
        // While dragging, events go only to the scroller, so the list does not also scroll by
        // touch.
        if (mScrollbar.isDragging()) {
            mScrollbar.handleTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void resetThumbBar() {
        // Alpha 0 stops draw from painting the thumb until scrolling or dragging resumes.
        mScrollbar.setAlpha(0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the observer from the old adapter to the new one, so only the current adapter's
        // changes clear the caches.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mScrollOffsetInvalidator);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mScrollOffsetInvalidator);
        }
        // Cleared before super.setAdapter because the cached offsets and heights belong to the old
        // adapter's positions.
        invalidateAllScrollOffsets();
        super.setAdapter(adapter);
    }

    public void setAutoHideDelay(int autoHideDelay) {
        mScrollbar.setAutoHideDelay(autoHideDelay);
    }

    public void setAutoHideEnabled(boolean autoHideEnabled) {
        mScrollbar.setAutoHideEnabled(autoHideEnabled);
    }

    /**
     * Kept here for topping taps and also forwarded so the scroller matches.
     */
    public void setAutoReverse(boolean autoReverse) {
        isAutoReverse = autoReverse;
        mScrollbar.setFastToppingAutoReverse(autoReverse);
    }

    /**
     * Only draw reads this flag.
     */
    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        mFastScrollEnabled = fastScrollEnabled;
    }

    /**
     * The bottom padding is also passed to the scroller as the topping padding; the top padding
     * setter does not forward anything.
     */
    public void setFastScrollPaddingBottom(int fastScrollPaddingBottom) {
        mFastScrollPaddingBottom = fastScrollPaddingBottom;
        mScrollbar.setToppingBottomPadding(fastScrollPaddingBottom);
    }

    public void setFastScrollPaddingTop(int fastScrollPaddingTop) {
        this.mFastScrollPaddingTop = fastScrollPaddingTop;
    }

    public void setFastToppingDrawable(Drawable drawable) {
        mScrollbar.setFastToppingDrawable(drawable);
    }

    public void setFastToppingEnable(boolean enable) {
        mScrollbar.setFastToppingEnable(enable);
    }

    public void setFastToppingSize(int size) {
        mScrollbar.setFastToppingSize(size);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) {
            // Horizontal not supported yet
            if (((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                setFastScrollEnabled(false);
            }
        }

        super.setLayoutManager(layout);
    }

    public void setThumbPressListener(OnThumbPressListener listener) {
        mScrollbar.setThumbPressListener(listener);
    }

    public void setToastBgColor(int color) {
        mScrollbar.setToastBgColor(color);
    }

    public void setToastPosition(@FastScroller.ToastPosition int position) {
        mScrollbar.setToastPosition(position);
    }

    public void setToastTextColor(int color) {
        mScrollbar.setToastTextColor(color);
    }

    public void setToastTextSize(float size) {
        mScrollbar.setToastTextSize(size);
    }

    public void setToastTypeface(Typeface typeface) {
        mScrollbar.setToastTypeface(typeface);
    }

    public void setToppingBottomPadding(int bottomPadding) {
        mScrollbar.setToppingBottomPadding(bottomPadding);
    }

    public void setToppingClickListener(OnToppingClickListener toppingClickListener) {
        this.mToppingClickListener = toppingClickListener;
    }

    public void showScrollbar() {
        mScrollbar.show();
    }

    /**
     * Updates the bounds for the scrollbar.
     */
    protected void updateThumbPosition() {
        int itemCount;
        int availableScrollHeight;
        // The first attached child anchors the calculation; without it, an adapter or a layout
        // manager, the thumb is left unchanged.
        View child = this.getChildAt(0);

        int thumbOffset = 0;

        if (getAdapter() == null || getLayoutManager() == null || child == null) {
            return;
        }

        int firstVisiblePosition;
        // The decorated top is 0 or less when the first child is partly scrolled off, so
        // subtracting it adds the hidden part. Example: distance 500, top -30 gives 530.
        int remainingScrollOffset = getLayoutManager().getDecoratedTop(child);

        int firstVisibleChildPos = getChildAdapterPosition(child);

        if (getAdapter() instanceof ItemHeightGetter) {
            firstVisiblePosition = firstVisibleChildPos;
            availableScrollHeight = getAvailableScrollHeight(calculateAdapterHeight());
            thumbOffset = calculateScrollDistanceToPosition(firstVisiblePosition) - remainingScrollOffset;
            thumbOffset += getPaddingTop();
        } else {
            firstVisiblePosition = firstVisibleChildPos;
            itemCount = getAdapter().getItemCount();
            // The middle child's height plus its decorations stands in as the uniform row height.
            View tempChild = getChildAt(getChildCount() / 2);
            int topDecorationHeight = getLayoutManager().getTopDecorationHeight(tempChild);
            int bottomDecorationHeight = getLayoutManager().getBottomDecorationHeight(tempChild);
            int itemHeight = tempChild.getHeight() + topDecorationHeight + bottomDecorationHeight;

            int spanCount = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager())
                        .getSpanCount();
                // Converts the position to a row index, e.g. position 7 with span 3 gives row 2.
                firstVisiblePosition /= spanCount;
                itemCount = (int) Math.ceil(itemCount
                        / (double) spanCount);
            }

            availableScrollHeight = getAvailableScrollHeight(itemCount
                    * itemHeight);
            thumbOffset = firstVisiblePosition * itemHeight
                    - remainingScrollOffset;
            thumbOffset += getPaddingTop();

            // The special decoration top is added only when the first row is no longer at the top.
            if (firstVisiblePosition > 0) {
                thumbOffset += getSpecialSingleDecorationTop();
            }
        }

        // The content fits in the view, so the thumb is hidden and given the position -1, -1.
        if (availableScrollHeight <= 0) {
            mScrollbar.setAlpha(0);
            mScrollbar.setThumbPosition(-1, -1);
            return;
        }

        int availableScrollBarHeight = getAvailableScrollBarHeight();
        // Multiplied as long so the product cannot overflow int. Example: offset 530, track 860,
        // available 2000 gives 227, plus a 20 top padding, which is 247.
        long rawThumbY = ((long) thumbOffset * availableScrollBarHeight / availableScrollHeight)
                + mFastScrollPaddingTop + getPaddingTop();
        // Clamped to the range from 0 to the bottom of the thumb's travel.
        int thumbY = (int) Math.max(0, Math.min(mFastScrollPaddingTop
                                + getPaddingTop() + availableScrollBarHeight,
                rawThumbY));

        // In right-to-left layouts the thumb sits at the left edge
        int thumbX = 0;
        // In left-to-right layouts the thumb's left edge is its width in from the right.
        if (!ViewUtil.isLayoutRtl(this)) {
            thumbX = getWidth() - mScrollbar.getThumbWidth();
        }
        mScrollbar.setThumbPosition(thumbX, thumbY);
    }

    /**
     * Every callback clears both caches; nothing is updated incrementally, so the next height
     * lookup re-walks from position 0.
     */
    private class ScrollOffsetInvalidator extends RecyclerView.AdapterDataObserver {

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
