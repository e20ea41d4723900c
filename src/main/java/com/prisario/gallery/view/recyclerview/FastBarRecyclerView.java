/*
 * Draws a fast-scroll thumb, one jump button and a section bubble over a vertical RecyclerView,
 * and lets the user drag the thumb or tap the button. Each onScrolled callback recomputes the
 * thumb position from the scroll offset and range. It also refreshes the section text from the
 * first visible item and feeds scheduleIdle, which raises iconAlpha to 255 after a burst of
 * scrolls and later posts fadeOutRunnable to animate it back to 0. dispatchDraw paints everything
 * after the children, and onLayout places the buttons. The touch overrides hit-test against
 * barBounds and the button rectangles from the last draw and layout. Presses are ignored while
 * iconAlpha is 0, so the faded bar is inert.
 */
package com.prisario.gallery.view.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import section.SectionTextProvider;

import res.DrawableLoader;

import app.ids.AdFormat;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import ids.StyleableIds;

import app.gallery.action.AppSettings;

import util.DensityUtils;
import util.LayoutUtils;

public class FastBarRecyclerView extends RecyclerView {
    /**
     * Thumb top relative to its track, in pixels, before any top padding is added; 0 means the
     * list is at its start, and the thumb is drawn only when this is above 0.
     */
    private float thumbOffset = 0.0F;

    /**
     * Both constructors do the same field setup before calling init; init has to come last because
     * it registers scrollListener, which must already be assigned.
     */
    public FastBarRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paddingTopSet = false;
        this.paddingBottomSet = false;
        this.fastScrollVisible = true;
        this.fastToTopVisible = true;
        this.idleCount = 0;
        // Hides the bar unless a thumb drag is in progress, and resets idleCount so the next
        // scroll burst must reach the threshold again; the animator drives iconAlpha from 255 to
        // 0.
        this.fadeOutRunnable = new Runnable() {

            @Override
            public void run() {
                if (!dragging) {
                    idleCount = 0;
                    alphaAnimator.start();
                }
            }
        };
        // Fires 500 ms after the latest scroll that did not show the bar, so a pause longer than
        // that restarts the burst count.
        idleRunnable = () -> resetIdleCount();
        y = 0.0F;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int diffX, int diffY) {
                super.onScrolled(recyclerView, diffX, diffY);
                scrollRange = computeVerticalScrollRange();
                float verticalScrollOffset = computeVerticalScrollOffset();
                int paddingsHeight = 0;
                if (paddingBottomSet) {
                    paddingsHeight = 0 + paddingBottomHeight;
                }
                if (paddingTopSet) {
                    paddingsHeight += paddingTopHeight;
                }
                // The track is the view height minus the thumb and any paddings whose setters have
                // been called.
                thumbOffset = viewHeight - thumbHeight - paddingsHeight;
                // Worked example: viewHeight 1000, thumbHeight 48 and no paddings give a 952 px
                // track; at scroll offset 2000 of a 5000 range the thumb sits at 2000 * 952 /
                // (5000 - 1000) = 476.
                thumbOffset = verticalScrollOffset * thumbOffset / (scrollRange - viewHeight);
                if (sectionAdapter != null) {
                    // The cast throws ClassCastException unless the layout manager is a
                    // LinearLayoutManager or a subclass; the first visible position selects the
                    // bubble text.
                    int sectionIndex = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    sectionText = sectionAdapter.getSectionText(sectionIndex);
                }
                scheduleIdle();
            }
        };
        init(context, attributeSet);
    }

    /**
     * Same setup as the two-argument constructor, with the default style attribute passed on to
     * the superclass.
     */
    public FastBarRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.paddingTopSet = false;
        this.paddingBottomSet = false;
        this.fastScrollVisible = true;
        this.fastToTopVisible = true;
        this.idleCount = 0;
        this.fadeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!dragging) {
                    idleCount = 0;
                    alphaAnimator.start();
                }
            }
        };
        this.idleRunnable = () -> resetIdleCount();
        y = 0.0F;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int diffX, int diffY) {
                super.onScrolled(recyclerView, diffX, diffY);
                scrollRange = computeVerticalScrollRange();
                float verticalScrollOffset = computeVerticalScrollOffset();
                int paddingsHeight = 0;
                if (paddingBottomSet) {
                    paddingsHeight = 0 + paddingBottomHeight;
                }
                if (paddingTopSet) {
                    paddingsHeight += paddingTopHeight;
                }
                thumbOffset = viewHeight - thumbHeight - paddingsHeight;
                thumbOffset = verticalScrollOffset * thumbOffset / (scrollRange - viewHeight);
                if (sectionAdapter != null) {
                    int sectionIndex = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    sectionText = sectionAdapter.getSectionText(sectionIndex);
                }
                scheduleIdle();
            }
        };
        init(context, attributeSet);
    }

    /**
     * Reads sizes, drawables, text colour, fade delay and the alwaysScrollToTop flag from styled
     * attributes, with dp-converted defaults. It then loads default drawables for any that are
     * missing and builds the fade animator and the text paint.
     */
    private void init(Context context, AttributeSet attributeSet) {
        setVerticalScrollBarEnabled(false);
        this.barBounds = new RectF();
        this.textBounds = new Rect();
        this.topButtonBounds = new Rect();
        this.bottomButtonBounds = new Rect();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.FastBarRecyclerView);
        // Read as plain integers, so a value given in XML is used as pixels with no dp conversion,
        // while the defaults are converted from dp (34 by 48 for the thumb, 42 for buttons).
        this.thumbWidth = obtainStyledAttributes.getInteger(StyleableIds.FastBarRecyclerView_thumbWidth, DensityUtils.dp2px(getContext(), 34.0f));
        this.thumbHeight = obtainStyledAttributes.getInteger(StyleableIds.FastBarRecyclerView_thumbHeight, DensityUtils.dp2px(getContext(), 48.0f));
        this.thumbDrawable = obtainStyledAttributes.getDrawable(StyleableIds.FastBarRecyclerView_thumbDrawable);
        this.topButtonDrawable = obtainStyledAttributes.getDrawable(StyleableIds.FastBarRecyclerView_topDrawable);
        this.bottomButtonDrawable = obtainStyledAttributes.getDrawable(StyleableIds.FastBarRecyclerView_bottomDrawable);
        this.bottomButtonDrawable = obtainStyledAttributes.getDrawable(StyleableIds.FastBarRecyclerView_bottomDrawable);
        this.buttonHeight = obtainStyledAttributes.getInt(StyleableIds.FastBarRecyclerView_buttonSize, DensityUtils.dp2px(getContext(), 42.0f));
        // Milliseconds before the bar fades after the last showing scroll or drag; defaults to
        // 1500.
        this.fadeDelay = obtainStyledAttributes.getInteger(StyleableIds.FastBarRecyclerView_hideDelay, 1500);
        float textSize = obtainStyledAttributes.getFloat(StyleableIds.FastBarRecyclerView_textSize, getResources().getDimension(DrawableIds.secondId));
        this.textColor = obtainStyledAttributes.getColor(StyleableIds.FastBarRecyclerView_textColor, getResources().getColor(ColorIds.fastScrollText));
        this.bubbleDrawable = obtainStyledAttributes.getDrawable(StyleableIds.FastBarRecyclerView_bubbleDrawable);
        this.alwaysScrollToTop = obtainStyledAttributes.getBoolean(StyleableIds.FastBarRecyclerView_alwaysScrollToTop, false);
        obtainStyledAttributes.recycle();
        addOnScrollListener(this.scrollListener);
        if (this.thumbDrawable == null) {
            this.thumbDrawable = DrawableLoader.getDrawable(getContext(), AdFormat.fastScrollThumb);
        }
        if (this.topButtonDrawable == null) {
            this.topButtonDrawable = DrawableLoader.getDrawable(getContext(), AdFormat.fastScrollTop);
        }
        if (this.bottomButtonDrawable == null) {
            this.bottomButtonDrawable = DrawableLoader.getDrawable(getContext(), AdFormat.fastScrollBottom);
        }
        Drawable bubbleDrawable = this.bubbleDrawable;
        if (bubbleDrawable == null) {
            this.bubbleDrawable = DrawableLoader.getDrawable(getContext(), AdFormat.fastScrollBubble);
        }
        int[] iArr = new int[2];
        iArr[0] = 255;
        iArr[1] = 0;
        // ObjectAnimator finds setIconAlpha by this property name, so renaming that method breaks
        // the fade; the fade runs linearly from 255 to 0 over 150 ms.
        this.alphaAnimator = ObjectAnimator.ofInt(this, "IconAlpha", iArr);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150L);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // Centre alignment lets drawText take the bubble's centre x directly.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = paint;
        paint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(textSize);
        this.margin = DensityUtils.dp2px(getContext(), 8.0f);
        // The same dimension seeds both paddings, but they only count in layout and thumb math
        // after setPaddingTopHeight or setPaddingBottomHeight sets their flags.
        int dimension = (int) getResources().getDimension(DrawableIds.firstId);
        this.paddingTopHeight=dimension;
        this.paddingBottomHeight=dimension;
    }

    /**
     * Places the bubble left of the thumb. Its right edge is half a thumb width left of barBounds,
     * and its width is the text width plus 12 dp each side. Its height is the text size plus 8 dp
     * above and below, centred on the thumb. Example: barBounds.left 1046, thumbWidth 34, text 100
     * px and 12 dp = 36 px give right 1029 and left 1029 - 100 - 72 = 857.
     */
    private void updateTextBounds() {
        int margin = DensityUtils.dp2px(getContext(), 12.0f);
        int marginBottom = DensityUtils.dp2px(getContext(), 8.0f);
        this.textBounds.left = (int) (this.barBounds.left - ((float) (this.thumbWidth / 2)) - this.textPaint.measureText(this.sectionText) - ((float) (margin * 2)));
        this.textBounds.top = (int) ((this.barBounds.centerY() - (this.textPaint.getTextSize() / 2.0f)) - ((float) marginBottom));
        this.textBounds.right = (int) (this.barBounds.left - ((float) (this.thumbWidth / 2)));
        this.textBounds.bottom = (int) (this.barBounds.centerY() + (this.textPaint.getTextSize() / 2.0f) + ((float) marginBottom));
    }

    /**
     * Paints in the order thumb, then one button, then bubble, so the bubble lands on top.
     */
    private void drawFastScroll(Canvas canvas) {
        if (canvas == null) return;
        if (thumbDrawable == null) return;
        if (!fastScrollVisible) return;
        // The clamp limits thumbTop to height - thumbHeight before the top padding is added, so an
        // overshoot from the scroll mapping does not push the thumb past the bottom edge.
        int thumbTop = (int) this.thumbOffset;
        int height = getHeight();
        int thumbHeight = this.thumbHeight;
        if (thumbTop > height - thumbHeight) {
            thumbTop = getHeight() - this.thumbHeight;
        }
        if (this.paddingTopSet) {
            thumbTop += this.paddingTopHeight;
        }
        // In right-to-left layouts the thumb sits at the left edge, otherwise at the right edge.
        if (LayoutUtils.isRtl(this)) {
            this.thumbDrawable.setBounds(0, thumbTop, this.thumbWidth, thumbTop + this.thumbHeight);
        } else {
            this.thumbDrawable.setBounds((getWidth() - this.thumbWidth), thumbTop, getWidth(), thumbTop + this.thumbHeight);
        }
        // barBounds keeps the thumb rectangle for the press hit-test in onInterceptTouchEvent and
        // for placing the bubble.
        this.barBounds.set(this.thumbDrawable.getBounds());
        // At offset 0, with the list at its start, the thumb is not drawn.
        if (this.thumbOffset > 0.0f) {
            this.thumbDrawable.setAlpha(this.iconAlpha);
            this.thumbDrawable.draw(canvas);
        }
        // The two show checks are exact complements, so only one kind of button is a candidate;
        // the bottom button hides once the thumb reaches the end of its track, and the top button
        // hides while the thumb is at 0.
        if (fastToTopVisible) {
            if (shouldShowBottomButton() && thumbOffset < viewHeight - thumbHeight - paddingsHeight()) {
                bottomButtonDrawable.setBounds(this.bottomButtonBounds);
                bottomButtonDrawable.setAlpha(iconAlpha);
                bottomButtonDrawable.draw(canvas);
            } else if (shouldShowTopButton() && thumbOffset > 0.0f) {
                topButtonDrawable.setBounds(this.topButtonBounds);
                topButtonDrawable.setAlpha(iconAlpha);
                topButtonDrawable.draw(canvas);
            }
        }
        // The bubble appears only during a thumb drag, and only when the adapter supplied
        // non-empty text.
        if (TextUtils.isEmpty(sectionText) || !dragging) {
            return;
        }
        updateTextBounds();
        bubbleDrawable.setBounds(textBounds);
        bubbleDrawable.draw(canvas);
        textPaint.setColor(textColor);
        canvas.drawText(sectionText, textBounds.centerX(), DensityUtils.getTextBaseline(textPaint, textBounds.centerY()), textPaint);
    }

    /**
     * True when bottom is forced, or when the app setting prefers bottom and top is not forced;
     * alwaysScrollToBottom wins over alwaysScrollToTop.
     */
    private boolean shouldShowBottomButton() {
        return this.alwaysScrollToBottom || (AppSettings.scrollToBottomByDefault && !this.alwaysScrollToTop);
    }

    /**
     * The logical negation of shouldShowBottomButton, so exactly one of the two is true for any
     * combination of flags.
     */
    private boolean shouldShowTopButton() {
        return !this.alwaysScrollToBottom && (this.alwaysScrollToTop || !AppSettings.scrollToBottomByDefault);
    }

    @Override 
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the bar overlays the items.
        drawFastScroll(canvas);
    }

    private void resetIdleCount() {
        this.idleCount = 0;
    }

    /**
     * Sum of only the paddings whose setters were called; for example, only the top set to 56
     * gives 56.
     */
    private int paddingsHeight() {
        return (paddingTopSet ? paddingTopHeight : 0) + (paddingBottomSet ? paddingBottomHeight : 0);
    }

    // Shows the bar once several scroll events arrive in quick succession, then hides it after fadeDelay.
    private void scheduleIdle() {
        // Calls made while the count is 0, 1 or 2 only bump it and re-arm the 500 ms reset. So the
        // fourth scroll inside that window shows the bar, provided the view has a height and its
        // content is taller than itself.
        int i = this.idleCount;
        if (i <= 2 || this.viewHeight <= 0 || this.scrollRange <= this.viewHeight) {
            this.idleCount = i + 1;
            removeCallbacks(this.idleRunnable);
            postDelayed(this.idleRunnable, 500L);
            return;
        }
        // Once shown, the idle reset is cancelled and the fade re-armed, so continuous scrolling
        // keeps pushing the fade fadeDelay into the future.
        setIconAlpha(255);
        removeCallbacks(this.idleRunnable);
        removeCallbacks(this.fadeOutRunnable);
        postDelayed(this.fadeOutRunnable, this.fadeDelay);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN; a press on the visible thumb starts a drag and cancels the
        // pending fade.
        if (motionEvent.getAction() == 0) {
            // Remembered so onTouchEvent can turn later moves into deltas.
            this.y = motionEvent.getY();
            if (barBounds.contains(motionEvent.getX(), motionEvent.getY()) && iconAlpha > 0) {
                dragging = true;
                removeCallbacks(fadeOutRunnable);
            }
            // A press on the visible button jumps to the first or last item and is intercepted;
            // the button checked follows the same rule as the one drawn.
            if (!shouldShowBottomButton() && fastScrollVisible && fastToTopVisible && topButtonBounds.contains((int) motionEvent.getX(), (int) motionEvent.getY()) && iconAlpha > 0) {
                scrollToPosition(0);
                return true;
            } else if (shouldShowBottomButton() && fastScrollVisible && fastToTopVisible && bottomButtonBounds.contains((int) motionEvent.getX(), (int) motionEvent.getY()) && iconAlpha > 0) {
                int itemCount = getAdapter().getItemCount();
                scrollToPosition(itemCount - 1);
                return true;
            }
        }
        // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL; the drag ends, and if the bar is fully
        // shown the fade restarts from now.
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            dragging = false;
            if (iconAlpha == 255) {
                removeCallbacks(fadeOutRunnable);
                postDelayed(fadeOutRunnable, this.fadeDelay);
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override 
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both buttons are centred horizontally, from (width - buttonHeight) / 2 to (width +
        // buttonHeight) / 2; for example, width 1080 and buttonHeight 126 give 477 to 603.
        super.onLayout(changed, left, top, right, bottom);
        this.viewHeight = getMeasuredHeight();
        int fastToTopMargin = getMeasuredWidth();
        int fastBarHeight = fastToTopMargin-this.buttonHeight;
        fastBarHeight = fastBarHeight/2;
        int buttonRight = (fastToTopMargin + this.buttonHeight) / 2;
        // The top button, which jumps to the start, sits margin above the bottom edge, raised by
        // the bottom padding when set. The bottom button sits margin below the top edge, lowered
        // by the top padding.
        if (this.paddingBottomSet) {
            this.topButtonBounds.set(fastBarHeight, (this.viewHeight- (this.margin+buttonHeight)) - this.paddingBottomHeight, buttonRight, (this.viewHeight - this.margin) - this.paddingBottomHeight);
        } else {
            this.topButtonBounds.set(fastBarHeight, this.viewHeight - (this.buttonHeight + this.margin), buttonRight, this.viewHeight - this.margin);
        }
        if (this.paddingTopSet) {
            this.bottomButtonBounds.set(fastBarHeight, (this.margin + this.paddingTopHeight), buttonRight, (this.paddingTopHeight + this.buttonHeight) + this.margin);
        } else {
            this.bottomButtonBounds.set(fastBarHeight, this.margin, buttonRight, this.buttonHeight + this.margin);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 2 is ACTION_MOVE. While dragging, the finger delta is scaled from the thumb track
        // to the scrollable range, the inverse of the onScrolled mapping. Example: a 10 px move on
        // a 952 px track with a 4000 px range scrolls (int)(10 / 952 * 4000) = 42 px.
        if (action == 2) {
            float eventY = motionEvent.getY() - this.y;
            this.y = motionEvent.getY();
            if (this.dragging) {
                float f = this.viewHeight;
                this.scrollBy(0, (int) ((eventY / (f - this.thumbHeight - paddingsHeight())) * (this.scrollRange - f)));
            }
            // A drag consumes the event; otherwise the normal list scrolling handles it.
            if (this.dragging || super.onTouchEvent(motionEvent)) {
                return true;
            }
            return false;
        } else if (action != 1 && action != 3) {
            if (this.dragging || super.onTouchEvent(motionEvent)) {
                return true;
            }
            return false;
        }
        // On up or cancel the bubble disappears at the next draw, and the fade is re-armed if the
        // bar is fully shown; since dragging is now false, the result is whatever super returns.
        this.dragging = false;
        invalidate();
        if (iconAlpha == 255) {
            removeCallbacks(fadeOutRunnable);
            postDelayed(fadeOutRunnable, fadeDelay);
        }
        if (dragging || super.onTouchEvent(motionEvent)) {
            return true;
        }
        return false;
    }

    @Override 
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Section names come only from adapters that implement SectionTextProvider.
        if (adapter instanceof SectionTextProvider) {
            this.sectionAdapter = (SectionTextProvider) adapter;
        } else {
            // Clearing the text keeps a label from the previous adapter from being drawn.
            this.sectionAdapter = null;
            this.sectionText = null;
        }
    }

    public void setAlwaysScrollToBottom(boolean alwaysScrollToBottom) {
        this.alwaysScrollToBottom = alwaysScrollToBottom;
    }

    public void setAlwaysScrollToTop(boolean alwaysScrollToTop) {
        this.alwaysScrollToTop = alwaysScrollToTop;
    }

    public void setFastScrollClickListener(FastScrollClickListener fastScrollClickListener) {
    }

    /**
     * Turns off drawing of the thumb, buttons and bubble, and also turns off button presses.
     */
    public void setFastScrollVisibility(boolean fastScrollVisible) {
        this.fastScrollVisible = fastScrollVisible;
    }

    /**
     * Controls only the jump buttons, both their drawing and their presses.
     */
    public void setFastToTopVisibility(boolean fastToTopVisible) {
        this.fastToTopVisible = fastToTopVisible;
    }

    @SuppressLint({"AnimatorKeep"})
    public void setIconAlpha(int i) {
        if (this.iconAlpha != i) {
            this.iconAlpha = i;
            invalidate();
        }
    }

    /**
     * Marks the padding as applied, which shortens the thumb track and shifts the buttons at the
     * next layout.
     */
    public void setPaddingBottomHeight(int i) {
        this.paddingBottomHeight = i;
        this.paddingBottomSet = true;
    }

    public void setPaddingTopHeight(int i) {
        this.paddingTopHeight = i;
        this.paddingTopSet = true;
    }

    /**
     * Requests to stop nested scrolling are ignored while the thumb is being dragged.
     */
    @Override 
    public void stopNestedScroll() {
        if (!this.dragging) {
            super.stopNestedScroll();
        }
    }

    @Override 
    public void stopNestedScroll(int i) {
        if (!this.dragging) {
            super.stopNestedScroll(i);
        }
    }

    private boolean alwaysScrollToTop;
    private Rect bottomButtonBounds;
    private int buttonHeight;
    private RectF barBounds;
    private float scrollRange;
    private boolean alwaysScrollToBottom;
    private boolean paddingTopSet;
    private boolean paddingBottomSet;
    private boolean fastScrollVisible;
    private boolean fastToTopVisible;
    private Paint textPaint;
    private int textColor;
    private Drawable bubbleDrawable;
    private Rect textBounds;
    private int margin;
    private SectionTextProvider sectionAdapter;
    private Rect topButtonBounds;
    private boolean dragging;
    private int thumbHeight;
    private int thumbWidth;
    private Drawable thumbDrawable;
    private Drawable topButtonDrawable;
    private Drawable bottomButtonDrawable;
    private int viewHeight;
    private int fadeDelay;
    private Animator alphaAnimator;
    private int paddingTopHeight;
    private int paddingBottomHeight;
    /**
     * Starts at 0, so the bar stays hidden and ignores presses until scheduleIdle shows it.
     */
    private int iconAlpha;
    /**
     * Number of quick successive scrolls counted toward the showing threshold.
     */
    private int idleCount;
    private final Runnable idleRunnable;
    private final Runnable fadeOutRunnable;
    /**
     * Y of the previous touch event, used for move deltas.
     */
    private float y;
    private String sectionText;
    private final RecyclerView.OnScrollListener scrollListener;

    public interface FastScrollClickListener {

    }
}
