package com.prisario.lock.view.fastscroll;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.fastscroll.FastScrollTopping;

/**
 * Thumb, section bubble and back-to-top button of the lock screens' FastScrollRecyclerView. The
 * thumb is dragged to jump through the list and fades out after scrolling stops.
 */
public class FastScroller {
    private static final int TOAST_ADJACENT = 0;

    private final FastScrollRecyclerView recyclerView;
    private final FastScrollTopping topping;
    private final GradientDrawable thumb = new GradientDrawable();
    private final int thumbWidth;
    private final int thumbHeight;
    private final int touchInset;
    private final Rect thumbBounds = new Rect();
    private final Paint toastBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint toastTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF toastBounds = new RectF();
    private final ObjectAnimator hideAnimator;
    private final Runnable hideTask;
    private int thumbX = -1;
    private int thumbY = -1;
    private int alpha;
    private int touchOffset;
    private int autoHideDelay = 1500;
    private boolean autoHideEnabled = true;
    private boolean dragging;
    private int toastPosition = TOAST_ADJACENT;
    private String sectionName = "";
    private ThumbPressListener thumbPressListener;

    public FastScroller(Context context, FastScrollRecyclerView rv, AttributeSet attrs) {
        recyclerView = rv;
        topping = new FastScrollTopping(context);
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = (int) (6 * density);
        thumbHeight = (int) (48 * density);
        touchInset = (int) (-16 * density);
        thumb.setCornerRadius(3 * density);
        thumb.setColor(0x99000000);
        toastBgPaint.setColor(0xCCFFFFFF);
        toastTextPaint.setColor(0xFF000000);
        toastTextPaint.setTextSize(20 * density);
        toastTextPaint.setTextAlign(Paint.Align.CENTER);
        hideAnimator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        hideAnimator.setDuration(200);
        hideTask = () -> {
            if (!dragging && alpha == 255) {
                hideAnimator.start();
            }
        };
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (autoHideEnabled) {
                    postAutoHide();
                }
            }
        });
    }

    public void draw(Canvas canvas) {
        if (thumbX < 0 || thumbY < 0) {
            return;
        }
        thumb.setBounds(thumbX, thumbY, thumbX + thumbWidth, thumbY + thumbHeight);
        thumb.setAlpha(alpha);
        thumb.draw(canvas);
        if (dragging && !TextUtils.isEmpty(sectionName)) {
            float width = Math.max(toastTextPaint.measureText(sectionName), toastTextPaint.getTextSize()) * 2;
            float height = toastTextPaint.getTextSize() * 2;
            float left;
            float top;
            if (toastPosition == TOAST_ADJACENT) {
                left = thumbX - width - thumbWidth * 2;
                top = thumbY + thumbHeight / 2f - height / 2f;
            } else {
                left = (recyclerView.getWidth() - width) / 2f;
                top = (recyclerView.getHeight() - height) / 2f;
            }
            toastBounds.set(left, top, left + width, top + height);
            canvas.drawRoundRect(toastBounds, height / 4, height / 4, toastBgPaint);
            canvas.drawText(sectionName, toastBounds.centerX(),
                    toastBounds.centerY() - (toastTextPaint.descent() + toastTextPaint.ascent()) / 2, toastTextPaint);
        }
        topping.draw(canvas);
    }

    public int getAlpha() {
        return alpha;
    }

    @Keep
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        topping.setAlpha(alpha);
        recyclerView.invalidate();
    }

    public int getScrollBarWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isNearThumb(int x, int y) {
        if (thumbX < 0 || thumbY < 0 || alpha == 0) {
            return false;
        }
        thumbBounds.set(thumbX, thumbY, thumbX + thumbWidth, thumbY + thumbHeight);
        thumbBounds.inset(touchInset, touchInset);
        return thumbBounds.contains(x, y);
    }

    public boolean isInToppingArea(int x, int y) {
        return alpha > 0 && topping.isEnable() && topping.getToppingBound().contains(x, y);
    }

    public void handleTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isNearThumb((int) event.getX(), y)) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    touchOffset = y - thumbY;
                    recyclerView.removeCallbacks(hideTask);
                    if (thumbPressListener != null) {
                        thumbPressListener.onPressed(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int top = recyclerView.getFastScrollBarTop();
                    int height = recyclerView.getFastScrollBarBottom() - thumbHeight - top;
                    float progress = height <= 0 ? 0 : (float) Math.max(0, Math.min(height, y - touchOffset - top)) / height;
                    if (recyclerView.isLayoutManagerReversed()) {
                        progress = 1f - progress;
                    }
                    sectionName = recyclerView.scrollToPositionAtProgress(progress);
                    recyclerView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchOffset = 0;
                if (dragging) {
                    dragging = false;
                    sectionName = "";
                    if (thumbPressListener != null) {
                        thumbPressListener.onPressed(false);
                    }
                    postAutoHide();
                    recyclerView.invalidate();
                }
                break;
        }
    }

    public void onViewLayout(int width, int height) {
        topping.updateToppingBounds(width, height);
    }

    public void setThumbPosition(int x, int y) {
        thumbX = x;
        thumbY = y;
    }

    public void setAutoHideDelay(int delay) {
        autoHideDelay = delay;
        if (autoHideEnabled) {
            postAutoHide();
        }
    }

    public void setAutoHideEnabled(boolean enabled) {
        autoHideEnabled = enabled;
        if (enabled) {
            postAutoHide();
        } else {
            recyclerView.removeCallbacks(hideTask);
        }
    }

    public void setAutoReverse(boolean reverse) {
        topping.setToppingAutoReverse(reverse);
    }

    public void setThumbPressListener(ThumbPressListener listener) {
        thumbPressListener = listener;
    }

    public void setToastBgColor(int color) {
        toastBgPaint.setColor(color);
    }

    /** 0: next to the thumb, 1: centred in the list. */
    public void setToastPosition(int position) {
        toastPosition = position;
    }

    public void setToastTextColor(int color) {
        toastTextPaint.setColor(color);
    }

    public void setToastTextSize(float textSize) {
        toastTextPaint.setTextSize(textSize);
    }

    public void setToastTypeface(Typeface typeface) {
        toastTextPaint.setTypeface(typeface);
    }

    public void setToppingBottomPadding(int padding) {
        topping.setToppingBottomPadding(padding);
    }

    public void setToppingDrawable(Drawable drawable) {
        topping.setToppingDrawable(drawable);
    }

    public void setToppingEnabled(boolean enabled) {
        topping.setEnable(enabled);
    }

    public void setToppingSize(int size) {
        topping.setToppingIconSize(size);
    }

    private void show() {
        hideAnimator.cancel();
        alpha = 255;
        topping.setAlpha(alpha);
        if (autoHideEnabled) {
            postAutoHide();
        }
    }

    private void postAutoHide() {
        recyclerView.removeCallbacks(hideTask);
        recyclerView.postDelayed(hideTask, autoHideDelay);
    }
}
