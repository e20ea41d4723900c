/*
 * Draws a narrow track along one side of the bar, the left in right-to-left layouts and the right
 * otherwise, with a fixed-height thumb placed on it by a fraction from 0 to 1. setFraction stores
 * the fraction and moves the thumb only once the track has a size, and layout reapplies the stored
 * fraction, so either call order ends with the thumb in place. Dragging the thumb moves it within
 * the track and reports the new fraction to the listener.
 */
package com.prisario.lock.view.fastscroll.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import drawable.TintUtils;
import util.DensityUtils;
import util.LayoutUtils;
import util.ShapeUtils;

public class ScrollThumb extends IndexDelegate<Float> {
    private final Rect trackRect;
    private final Rect thumbRect;
    private final Drawable pressedDrawable;
    private final Drawable normalDrawable;
    private final int thumbWidth;
    private final int thumbHeight;
    private final int trackWidth;
    private float fraction;
    /**
     * Distance from the thumb top to the finger at the down, kept so the thumb doesn't jump to the
     * finger.
     */
    private float dragOffset;
    private boolean dragging;

    public ScrollThumb(RecyclerIndexBar bar) {
        super(bar);
        Context context = bar.getContext();
        trackWidth = DensityUtils.dpToPx(context, 8);
        thumbWidth = trackWidth;
        thumbHeight = DensityUtils.dpToPx(context, 56);

        trackRect = new Rect();
        thumbRect = new Rect();

        normalDrawable = TintUtils.wrap(ShapeUtils.createRoundRectDrawable(thumbWidth, Color.WHITE));
        pressedDrawable = TintUtils.wrap(ShapeUtils.createRoundRectDrawable(thumbWidth, Color.WHITE));
    }

    @Override
    public void draw(Canvas canvas) {
        normalDrawable.setBounds(trackRect);
        normalDrawable.draw(canvas);

        pressedDrawable.setBounds(thumbRect);
        pressedDrawable.draw(canvas);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float y = event.getY();
                // Only a down strictly inside the thumb's vertical span starts a drag; anywhere
                // else the event is declined.
                dragging = y > thumbRect.top && y < thumbRect.bottom;
                if (dragging) {
                    dragOffset = y - thumbRect.top;
                    // Stops ancestors from taking over the gesture while the thumb is dragged.
                    bar.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    bar.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int top = (int) (event.getY() - dragOffset);
                    // The top is clamped between the track top and the track bottom less the thumb
                    // height, keeping the whole thumb on the track.
                    if (top < trackRect.top) {
                        top = trackRect.top;
                    } else if (top > trackRect.bottom - thumbHeight) {
                        top = trackRect.bottom - thumbHeight;
                    }
                    if (thumbRect.top != top) {
                        thumbRect.offsetTo(thumbRect.left, top);
                        bar.postInvalidate();
                        if (listener != null) {
                            // With a 512-pixel track and a 112-pixel thumb the travel is 400, so a
                            // top 200 below the track top reports 0.5.
                            float scrollPercentage = (float) (top - trackRect.top) / (trackRect.height() - thumbHeight);
                            listener.onItemSelected(scrollPercentage);
                        }
                    }
                }
                break;
        }
        return dragging;
    }

    public void layout(int l, int t, int r, int b) {
        if (LayoutUtils.isRtl(bar)) {
            trackRect.set(l, t, l + trackWidth, b);
        } else {
            trackRect.set(r - trackWidth, t, r, b);
        }
        thumbRect.set(0, 0, thumbWidth, thumbHeight);
        // The inverse mapping: fraction 0.25 over a 400-pixel travel puts the top 100 below the
        // track top.
        int top = (int) (trackRect.top + (trackRect.height() - thumbHeight) * fraction);
        thumbRect.offsetTo(trackRect.left + (trackWidth - thumbWidth) / 2, top);
    }

    public void setColor(int trackColor, int thumbColor, int activeThumbColor) {
        TintUtils.setTint(normalDrawable, trackColor);
        // The track is drawn with normalDrawable and the thumb with pressedDrawable, so the thumb
        // takes activeThumbColor.
        TintUtils.setTint(pressedDrawable, activeThumbColor);
    }

    public void setFraction(Float value) {
        fraction = value;
        if (!trackRect.isEmpty()) {
            int top = (int) (trackRect.top + (trackRect.height() - thumbHeight) * fraction);
            if (thumbRect.top != top) {
                thumbRect.offsetTo(thumbRect.left, top);
                bar.postInvalidate();
            }
        }
    }
}
