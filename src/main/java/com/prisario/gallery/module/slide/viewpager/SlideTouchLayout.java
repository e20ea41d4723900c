package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame over the preview pager: while a slideshow runs, the first touch stops it and is consumed.
 */
public class SlideTouchLayout extends FrameLayout {
    private OnStopSlideListener listener;
    private boolean sliding;

    public SlideTouchLayout(Context context) {
        super(context);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStopSlideListener(OnStopSlideListener listener) {
        this.listener = listener;
    }

    public void setSliding(boolean sliding) {
        this.sliding = sliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sliding && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sliding = false;
            if (listener != null) {
                listener.onStopSlide();
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnStopSlideListener {
        void onStopSlide();
    }
}
