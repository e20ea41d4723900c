package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview frame that follows vertical drags of its pager: dragged down far enough it reports a
 * dismiss, dragged up far enough it asks for the details. While dragging, the background and the
 * linked views (bars) fade; a touch that starts on a linked view never starts a drag.
 */
public class SlideUpLayout extends FrameLayout {
    private final List<View> linkedViews = new ArrayList<>();
    private final int touchSlop;
    private SlideUpListener listener;
    private View background;
    private View target;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean excluded;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideUpListener(SlideUpListener listener) {
        this.listener = listener;
    }

    /** background fades while target (the pager) follows the finger. */
    public void attachViews(View background, View target) {
        this.background = background;
        this.target = target;
    }

    public void addLinkedView(View view) {
        if (view != null) {
            linkedViews.add(view);
        }
    }

    private boolean isOnLinkedView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : linkedViews) {
            if (view.getVisibility() == VISIBLE && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                excluded = isOnLinkedView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!excluded && target != null && ev.getPointerCount() == 1
                        && Math.abs(dy) > touchSlop && Math.abs(dy) > 2 * Math.abs(ev.getX() - downX)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(dy);
                setFade(1f - Math.min(1f, Math.abs(dy) / Math.max(1, getHeight() / 2f)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                target.setTranslationY(0);
                setFade(1f);
                float threshold = getHeight() / 6f;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    if (dy > threshold) {
                        listener.onDismiss();
                    } else if (dy < -threshold) {
                        listener.onOpenDetail();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setFade(float alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
        for (View view : linkedViews) {
            view.setAlpha(alpha);
        }
    }

    public interface SlideUpListener {
        void onDismiss();

        void onOpenDetail();
    }
}
