/*
 * A View that hosts a letter column and a scroll thumb and forwards drawing, touch and scroll
 * animation to whichever is active; the shown code only ever makes the letter column active.
 * Drawing and touch need two flags: allowShown, set by setItems and cleared by reset, and
 * layerVisible, set when setCurrentLetter gets a real letter and cleared by a blank one or by the
 * hide task. That task runs 3 seconds after scrolling, a letter update or the end of a touch.
 */
package com.prisario.lock.view.fastscroll.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import applocker.password.safe.fingerprint.locker.R;

import java.util.List;

import index.IndexItem;
import util.Logger;

public class RecyclerIndexBar extends View {

    private final LetterIndex letterIndex;
    private final ScrollThumb scrollThumb;
    private IndexDelegate<?> activeIndicator;
    private boolean allowShown = true;
    private boolean layerVisible = false;
    private boolean dragging = false;
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending hide.
     */
    private final Runnable hideTask = this::hideLayer;

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        int themeColor = getResources().getColor(R.color.theme_color);

        letterIndex = new LetterIndex(this);
        letterIndex.setStyle(0x1AFFFFFF, Color.WHITE, themeColor);

        scrollThumb = new ScrollThumb(this);
        scrollThumb.setColor(0x1AFFFFFF, 0, themeColor);
        activeIndicator = letterIndex;
    }

    private void hideLayer() {
        setLayerVisible(false);
    }

    /**
     * Re-arms the 3-second hide only while the layer is visible, allowed and not being dragged,
     * replacing any pending one.
     */
    private void scheduleAutoHide() {
        if (layerVisible && allowShown && !dragging) {
            removeCallbacks(hideTask);
            postDelayed(hideTask, 3000);
        }
    }

    private void setAllowShown(boolean b) {
        Logger.debug("SamLeeLog", "mAllowShown = " + allowShown);
        if (allowShown == b) {
            return;
        }
        allowShown = b;
        invalidate();
        scheduleAutoHide();
    }

    private void setLayerVisible(boolean b) {
        if (layerVisible == b) {
            return;
        }
        layerVisible = b;
        invalidate();
        scheduleAutoHide();
    }

    /**
     * Clearing both listeners keeps a touch on a stale list from reporting selections.
     */
    public void reset() {
        setAllowShown(false);
        letterIndex.setListener(null);
        scrollThumb.setListener(null);
    }

    public boolean isAllowShown() {
        return allowShown;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        activeIndicator.computeScroll();
    }

    /**
     * Any non-idle state restarts the 3-second hide, keeping the layer up while the list moves;
     * during a drag on the bar no hide is armed.
     */
    public void handleScrollState(int newState) {
        // 0 is the idle scroll state
        if (!allowShown || dragging || newState == 0) {
            return;
        }
        removeCallbacks(hideTask);
        postDelayed(hideTask,3000);
    }

    /**
     * The layer itself stays as it is; it is shown only once setCurrentLetter receives a letter.
     */
    public void setItems(List<IndexItem> items, RecyclerIndexBar.SelectionListener<IndexItem> listener) {
        letterIndex.setItems(items);
        letterIndex.setListener(listener);
        scrollThumb.setListener(null);
        activeIndicator = letterIndex;
        dragging = false;
        setAllowShown(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        letterIndex.setAttached(true);
        scrollThumb.setAttached(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        letterIndex.setAttached(false);
        scrollThumb.setAttached(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (allowShown && layerVisible) {
            activeIndicator.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height leaves both parts with their previous layout.
        if (w > 0 && h > 0) {
            letterIndex.setBounds(
                getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom()
            );
            scrollThumb.layout(
                getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom()
            );
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while hidden lets the touches reach whatever lies beneath.
        if (!(layerVisible && allowShown)) {
            return false;
        }

        removeCallbacks(hideTask);

        // While the finger is down no hide is pending. It is reposted on up or cancel, or at once
        // if the indicator declines the down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            postDelayed(hideTask, 3000);
        }

        boolean handled = activeIndicator.onTouch(event);
        // After a declined down this view gets no further events of the gesture, so no up would
        // clear dragging or re-arm the hide.
        if (!handled && event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            postDelayed(hideTask, 3000);
        }
        return handled;
    }

    public void setCurrentLetter(IndexItem type) {
        // A missing or blank letter hides the layer and closes the popup at once instead of after
        // a delay.
        if (type == null || " ".equals(type.letter)) {
            setLayerVisible(false);
            letterIndex.getPopup().hide(0);
            return;
        }
        setLayerVisible(true);
        // Brings the letter into view in the column, then restarts the 3-second hide.
        letterIndex.scrollToItem(type);
        removeCallbacks(hideTask);
        postDelayed(hideTask, 3000);
    }

    public void setFastScrollPercent(float scrollPercent) {
        scrollThumb.setFraction(scrollPercent);
    }

    /**
     * The letter column reports IndexItem selections and the thumb reports a Float fraction.
     */
    public interface SelectionListener<E> {
        void onItemSelected(E item);
    }
}
