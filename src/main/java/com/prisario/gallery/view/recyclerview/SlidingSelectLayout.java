/*
 * Adds drag-to-select over a grid RecyclerView child. A mostly horizontal swipe switches to
 * sliding mode, after which each item under the finger is reported to an OnSlidingCheckListener
 * along with the range covered since the last report. Holding the finger near the top or bottom
 * edge drives an auto-scroll loop that scrolls each animation frame and keeps selecting under the
 * last finger position. Events are intercepted only after a listener is set and
 * setSelectorEnable(true) is called, and ACTION_UP or ACTION_CANCEL ends the slide and the scroll.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlidingSelectLayout extends FrameLayout {
    private float downX;
    private float downY;
    private float edgeSize;
    private float horizontalThreshold;
    private float lastX;
    private float lastY;
    /**
     * Adapter position last reported as selected, or -1 when none; lastSelectedPosition marks
     * where the previous range report ended.
     */
    private int lastPosition;
    private int lastSelectedPosition;
    private OnSlidingCheckListener listener;
    private boolean hasListener;
    private OverScroller scroller;
    private float scrollSpeed;
    private int startPosition;
    private boolean sliding;
    private boolean scrollingUp;
    private boolean scrollingDown;
    private boolean selectorEnabled;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener userScrollListener;
    /**
     * Runs once per animation frame while the scroller is still running; the scroller only acts as
     * an on/off signal, and the step comes from scrollSpeed.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller != null && scroller.computeScrollOffset()) {
                autoScrollBy((int) scrollSpeed);
                ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
            }
        }
    };


    public SlidingSelectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Both thresholds are a fifth of one column's width, based on the screen width; for example,
     * 1080 px and 4 spans give 1080 / 4 = 270 by integer division, then 54 px.
     */
    private void updateThresholds() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager =
                recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Any other layout manager makes the first intercepted event throw.
        if (!(layoutManager instanceof GridLayoutManager)) {
            throw new IllegalStateException("only support GridLayoutManager");
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        float dimension = 0.2f;
        float width = getResources().getDisplayMetrics().widthPixels / spanCount * dimension;
        edgeSize = width;
        horizontalThreshold = width;
    }

    /**
     * Caches the first RecyclerView child once; later calls return at once.
     */
    private void findRecyclerView() {
        if (recyclerView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RecyclerView) {
                recyclerView = (RecyclerView) childAt;
                addScrollListener();
                return;
            }
        }
    }

    private void notifySlidingEnd() {
        if (listener != null) {
            listener.onSlidingEnd();
        }
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(recyclerView, state);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (userScrollListener != null) {
                    userScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    private boolean hasAdapter() {
        return recyclerView != null
                && recyclerView.getAdapter() != null;
    }

    /**
     * Reports only the part since the previous report: from startPosition the first time,
     * afterwards from lastSelectedPosition, up to lastPosition. Example: starting at 5 and moving
     * to 6 then 7 gives ranges (5, 6) then (6, 7).
     */
    private void notifySelectionRange() {
        if (listener == null) {
            return;
        }
        if (startPosition == -1 || lastPosition == -1) {
            return;
        }
        if (lastSelectedPosition == -1) {
            listener.onRangeSelected(startPosition,
                    lastPosition);
        } else {
            listener.onRangeSelected(lastSelectedPosition,
                    lastPosition);
        }
        lastSelectedPosition = lastPosition;
    }

    // Starts auto-scrolling while the finger is near the top or bottom edge.
    private void handleSlide(MotionEvent ev) {
        int height = recyclerView.getHeight();
        float edge = edgeSize;
        // Each zone is twice edgeSize deep, and speed grows with depth into it, divided by 3;
        // edgeSize 54 gives a 108 px top zone, and a finger at y 48 sets scrollSpeed to -(108 -
        // 48) / 3 = -20.
        float top = 2.0f * edge;
        float bottom = (float) height - edge * 2.0f;
        int y = (int) ev.getY();
        if ((float) y < top) {
            lastX = ev.getX();
            lastY = ev.getY();
            scrollSpeed = (-(top - (float) y)) / 3.0f;
            // A scroll already running only picks up the new speed and finger position.
            if (scrollingUp) {
                return;
            }
            scrollingUp = true;
        } else {
            // Outside both zones the loop stops and the finger position is cleared, so auto-scroll
            // no longer selects.
            if (!((float) y > bottom)) {
                scrollingDown = false;
                scrollingUp = false;
                float f = Float.MIN_VALUE;
                lastX = f;
                lastY = f;
                stopAutoScroll();
                return;
            }
            lastX = ev.getX();
            lastY = ev.getY();
            scrollSpeed = ((float) y - bottom) / 3.0f;
            if (scrollingDown) {
                return;
            }
            scrollingDown = true;
        }
        startAutoScroll();
    }

    private void resetSelection() {
        startPosition = -1;
        lastPosition = -1;
        lastSelectedPosition = -1;
        scrollingUp = false;
        scrollingDown = false;
        // Float.MIN_VALUE marks "no finger position"; autoScrollBy skips selection while it is
        // set.
        float f = Float.MIN_VALUE;
        lastX = f;
        lastY = f;
        stopAutoScroll();
    }

    private void resetTouchState() {
        float f = Float.MIN_VALUE;
        lastX = f;
        lastY = f;
        sliding = false;
        scrollingUp = false;
        scrollingDown = false;
    }

    private void startAutoScroll() {
        if (recyclerView == null) {
            return;
        }
        if (scroller == null) {
            scroller = new OverScroller(recyclerView.getContext(), new LinearInterpolator());
        }
        if (scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            OverScroller overScroller = scroller;
            // Started with maximum distance and duration so it never finishes on its own, and only
            // stopAutoScroll ends the loop; a new start is skipped while one is running.
            overScroller.startScroll(0, overScroller.getCurrY(), 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
        }
    }

    private void autoScrollBy(int dy) {
        int step = 24;
        // Each frame moves at most 24 px either way; for example, a speed of -40 scrolls -24.
        int desired = dy > 0 ? Math.min(dy, step) : Math.max(dy, -(step));
        recyclerView.scrollBy(0, desired);
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
            // Re-selects under the last finger position so items scrolled under a still finger get
            // reported.
            selectItemAt(recyclerView, lastX, lastY);
        }
    }

    private void stopAutoScroll() {
        if (scroller != null && !scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            scroller.abortAnimation();
        }
    }

    private void selectItemAt(RecyclerView recyclerView, float x, float y) {
        View childAt = recyclerView.findChildViewUnder(x, y);
        if (childAt == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(childAt);
        // Repeats of the same item and views without an adapter position are ignored.
        if (position == -1 || lastPosition == position) {
            return;
        }
        lastPosition = position;
        if (listener != null) {
            int i = startPosition;
            // On the first step forward from the start item, the start item itself is reported
            // before the new one.
            if (i != -1 && position == i + 1) {
                listener.onItemSelected(i);
            }
            listener.onItemSelected(lastPosition);
        }
        notifySelectionRange();
    }

    private void selectItemAtEvent(RecyclerView recyclerView, MotionEvent ev) {
        selectItemAt(recyclerView, ev.getX(), ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.hasListener) {
            return super.onInterceptTouchEvent(ev);
        }
        findRecyclerView();
        updateThresholds();
        boolean notIntercepted = false;
        boolean intercept = true;
        if (!hasAdapter()) {
            return super.onInterceptTouchEvent(ev);
        }
        View childAt;
        int adapterPosition;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press clears the previous selection and any auto-scroll; the item under the
                // finger becomes startPosition and is announced through onSlidingStart.
                resetSelection();
                childAt = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
                if (childAt != null) {
                    adapterPosition = recyclerView.getChildAdapterPosition(childAt);
                    if (adapterPosition != -1 && startPosition != adapterPosition) {
                        startPosition = adapterPosition;
                        if (listener != null) {
                            listener.onSlidingStart(adapterPosition);
                        }
                    }
                }
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float abs = Math.abs(ev.getX() - downX);
                float abs2 = Math.abs(ev.getY() - downY);
                // A move counts as a slide when vertical drift stays under edgeSize while
                // horizontal travel exceeds horizontalThreshold; sliding then stays true until the
                // gesture ends.
                if (abs2 < edgeSize && abs > horizontalThreshold) {
                    sliding = true;
                    break;
                }
                break;
        }
        // Events are intercepted only while the selector is enabled and a slide was detected.
        if (!this.selectorEnabled || !sliding) {
            intercept = notIntercepted;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While auto-scrolling, selection is left to autoScrollBy, which uses the stored
                // finger position.
                if (!scrollingUp && !scrollingDown) {
                    selectItemAtEvent(recyclerView, ev);
                }

                handleSlide(ev);
                break;
            // Cancel and up both end the slide and stop auto-scroll; up also calls performClick.
            case MotionEvent.ACTION_CANCEL:
                notifySlidingEnd();
                resetTouchState();
                stopAutoScroll();
                return false;
            case MotionEvent.ACTION_UP:
                notifySlidingEnd();
                resetTouchState();
                stopAutoScroll();
                performClick();
                return false;
        }
        // Down and other actions are consumed only once sliding has started.
        return this.sliding;
    }

    @Override 
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnSlidingCheckListener(OnSlidingCheckListener onSlidingCheckListener) {
        // Setting a listener, even null, turns on the interception logic.
        this.hasListener = true;
        this.listener = onSlidingCheckListener;
    }

    public void setSelectorEnable(boolean enable) {
        this.selectorEnabled = enable;
    }


    public interface OnSlidingCheckListener {
        void onItemSelected(int i);

        void onRangeSelected(int i, int i2);

        void onSlidingEnd();

        void onSlidingStart(int i);
    }
}
