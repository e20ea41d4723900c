/*
 * Runs a fast-scroll thumb over a RecyclerView, together with a section-name bubble and a topping
 * icon that it owns and draws after the thumb. The constructor reads styled attributes into both
 * helpers and adds a scroll listener. Any non-idle scroll state makes the thumb fully opaque, and
 * each scroll event restarts a delayed fade. handleTouchEvent turns a thumb drag into a progress
 * fraction that the view scrolls to; the view returns a section name for the bubble. mAlpha,
 * shared by the thumb and topping, is animated from 255 to 0 by mAutoHideAnimator through
 * setAlpha, and mIsDragging holds off the fade.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.AdFormat;
import app.ids.DrawableIds;
import ids.FastScrollerAttrs;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import util.DensityUtils;

public class FastScroller {
	private static final int DEFAULT_AUTO_HIDE_DELAY = 1500;
	/**
	 * Bubble placement values: ADJACENT puts it beside the thumb and CENTER in the middle of the
	 * view; the styled default of 0 is ADJACENT.
	 */
	public @interface ToastPosition {
		int ADJACENT = 0;
		int CENTER = 1;
	}

	private final FastScrollRecyclerView mRecyclerView;
	private final FastScrollToast mFastToast;
	private final FastScrollTopping mFastTopping;

	private final int mThumbHeight;
	private final int mThumbWidth;
	// The inset is the buffer around which a point will still register as a click on the scrollbar
	private final int mTouchInset;
	private final Drawable scrollBarIcon;
	private final Rect mTmpRect = new Rect();
	/**
	 * (-1, -1) marks an unset thumb; draw paints nothing until setThumbPosition gives non-negative
	 * coordinates.
	 */
	private final Point mThumbPosition = new Point(-1, -1);

	// The touch slop used to ignore small movements as long as the finger remains down
	private final int mTouchSlop;

	// This is the offset from the top of the scrollbar when the user first starts touching. To prevent
	// jumping, this offset is applied as the user scrolls.
	private int mTouchOffset;
	private int mLastY;
	private int mAlpha;
	// The delay before the scrollbar automatically hides itself
	private int mAutoHideDelay;

	private final Animator mAutoHideAnimator;

	private final Runnable mHideRunnable;
	// Whether to autohide the scrollbar
	private boolean mAutoHideEnabled;
	// Whether thumb is pressed / scrolling
	private boolean mIsDragging;

	// Callbacks
	private OnThumbPressListener mThumbPressListener;

	public FastScroller(Context context, FastScrollRecyclerView rv, AttributeSet attrs) {
		mRecyclerView = rv;
		mFastToast = new FastScrollToast(context, rv);
		mFastTopping = new FastScrollTopping(context);

		// Initialize the thumb and track
		mThumbHeight = DensityUtils.dpToPx(context, 48);
		mThumbWidth = DensityUtils.dpToPx(context, 34);
		// Negative, so Rect.inset grows the hit area by 16dp on each side: a 34x48dp thumb becomes
		// a 66x80dp touch target.
		mTouchInset = DensityUtils.dpToPx(context, -16);
		scrollBarIcon = AppCompatResources.getDrawable(context, AdFormat.scrollBarIcon).mutate();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Read all the styleables
		TypedArray ta = context.obtainStyledAttributes(attrs, FastScrollerAttrs.ATTRS, 0, 0);
		try {
			mAutoHideEnabled = ta.getBoolean(FastScrollerAttrs.AUTO_HIDE_ENABLED, true);
			mAutoHideDelay = ta.getInteger(FastScrollerAttrs.AUTO_HIDE_DELAY, DEFAULT_AUTO_HIDE_DELAY);
			int bgColor = ta.getColor(FastScrollerAttrs.TOAST_BG_COLOR, 0xCCFFFFFF);
			int textColor = ta.getColor(FastScrollerAttrs.TOAST_TEXT_COLOR, 0xFF000000);
			float textSize = ta.getFloat(FastScrollerAttrs.TOAST_TEXT_SIZE, context.getResources().getDimension(DrawableIds.toastTextSize));
			int paddingHorizontal = ta.getDimensionPixelSize(FastScrollerAttrs.TOAST_PADDING_HORIZONTAL, DensityUtils.dpToPx(context, 12));
			int paddingVertical = ta.getDimensionPixelSize(FastScrollerAttrs.TOAST_PADDING_VERTICAL, DensityUtils.dpToPx(context, 4));
			int position = ta.getInteger(FastScrollerAttrs.TOAST_POSITION, 0);
			Drawable mToppingDrawable = ta.getDrawable(FastScrollerAttrs.TOPPING_DRAWABLE);
			int mToppingSize = ta.getInt(FastScrollerAttrs.TOPPING_SIZE, DensityUtils.dpToPx(context, 42));
			int mToppingBottomPadding = ta.getInt(FastScrollerAttrs.TOPPING_BOTTOM_PADDING, 0);
			boolean isToppingEnabled = ta.getBoolean(FastScrollerAttrs.TOPPING_ENABLE, true);

			// Apply the customizations
			setToastBgColor(bgColor);
			setToastTextColor(textColor);
			setToastTextSize(textSize);
			setToastPaddingHorizontal(paddingHorizontal);
			setToastPaddingVertical(paddingVertical);
			setToastPosition(position);
			setFastToppingDrawable(mToppingDrawable);
			setFastToppingSize(mToppingSize);
			setToppingBottomPadding(mToppingBottomPadding);
			setFastToppingEnable(isToppingEnabled);
		} finally {
			ta.recycle();
		}

		// Animates through setAlpha and getAlpha by the name "alpha", which is why setAlpha
		// carries @Keep.
		mAutoHideAnimator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
		mAutoHideAnimator.setInterpolator(new FastOutLinearInInterpolator());
		mAutoHideAnimator.setDuration(200);
		mHideRunnable = () -> {
			// Fades only when the thumb is not being dragged and is fully opaque, so a fade
			// already under way or finished is not restarted.
			if (!mIsDragging && mAlpha == 255) {
				mAutoHideAnimator.start();
			}
		};

		// Setup the scroll listener to handle automatically showing the scrollbar
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (mRecyclerView.isInEditMode()) {
					return;
				}

				// Any dragging or settling state shows the thumb.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					show();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (mRecyclerView.isInEditMode()) {
					return;
				}

				// Each scroll event pushes the hide deadline back, so the thumb fades
				// mAutoHideDelay ms after the last movement.
				if (mAutoHideEnabled) {
					postAutoHideDelayed();
				}

			}
		});
	}

	protected void cancelAutoHide() {
		if (mRecyclerView != null) {
			mRecyclerView.removeCallbacks(mHideRunnable);
		}
	}

	public void draw(Canvas c) {
		int left = mThumbPosition.x;
		int top = mThumbPosition.y;
		if (left < 0 || top < 0) {
			return;
		}

		// The thumb is drawn first, then the bubble and topping, so both are painted above the
		// thumb.
		scrollBarIcon.setBounds(left, top, left + mThumbWidth, top + mThumbHeight);
		scrollBarIcon.draw(c);

		mFastToast.draw(c);
		mFastTopping.draw(c);
	}

	public int getAlpha() {
		return mAlpha;
	}

	public int getThumbHeight() {
		return mThumbHeight;
	}

	public int getThumbWidth() {
		return mThumbWidth;
	}

	public Rect getToppingBound() {
		return mFastTopping.getToppingBound();
	}

	public void handleTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (isNearThumbPoint(x, y)) {
				// Stops ancestor views from intercepting the rest of this gesture once the thumb
				// is grabbed.
				mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
				mIsDragging = true;
				if (mThumbPressListener != null) {
					mThumbPressListener.onPressed(true);
				}
				// Update the touch offset and reset the scroll state
				mTouchOffset = y - mThumbPosition.y;
				mLastY = y;
				mFastToast.animateVisibility(true);
				// Cancelling the pending hide keeps the thumb from fading while it is held.
				cancelAutoHide();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsDragging) {
				// Ignore movements smaller than the touch slop
				if (mLastY != 0 && Math.abs(mLastY - y) < mTouchSlop) {
					return;
				}
				// Recording each accepted y makes the slop check relative to the last applied
				// position, not the press point.
				mLastY = y;
				boolean isRtl = mRecyclerView.isLayoutManagerReversed();
				// Update the scroll position
				int top = mRecyclerView.getFastScrollBarTop();
				// height is the travel range of the thumb's top. Example: a bar from 0 to 1000
				// with a 48px thumb gives 952; a finger at 500 with touch offset 24 maps to 476 /
				// 952 = 0.5, and the result is clamped to 0..1 at the ends.
				int height = mRecyclerView.getFastScrollBarBottom() - mThumbHeight - top;
				float progress = (float) Math.max(0, Math.min(height, y - mTouchOffset - top)) / height;
				// A reversed layout manager maps the top of the bar to the end of the list, so
				// progress is flipped.
				progress = isRtl ? 1f - progress : progress;
				// Update the fastscroller section name at this touch position
				final String sectionName = mRecyclerView.scrollToPositionAtProgress(progress);
				mFastToast.setSectionName(sectionName);
				// sectionName must be non-null; an empty name fades the bubble out while the drag
				// continues.
				mFastToast.animateVisibility(!sectionName.isEmpty());
				mRecyclerView.invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset on every up or cancel, even for a gesture that did not start on the thumb.
			mTouchOffset = 0;
			mLastY = 0;
			if (mIsDragging) {
				mIsDragging = false;
				if (mThumbPressListener != null) {
					mThumbPressListener.onPressed(false);
				}
				mFastToast.animateVisibility(false);
				postAutoHideDelayed();
			}
			break;
		}
	}

	/**
	 * Returns whether we're dragging the scrollbar.
	 */
	public boolean isDragging() {
		return mIsDragging;
	}

	public boolean isNearThumbPoint(int x, int y) {
		// Skipped when the thumb is unset at (-1, -1) or fully faded, so an invisible thumb cannot
		// be grabbed.
		if (!(mThumbPosition.x < 0 && mThumbPosition.y < 0) && mAlpha > 0) {
			mTmpRect.set(mThumbPosition.x, mThumbPosition.y, mThumbPosition.x + mThumbWidth, mThumbPosition.y + mThumbHeight);
			mTmpRect.inset(mTouchInset, mTouchInset);
			return mTmpRect.contains(x, y);
		}
		return false;
	}

	public boolean isNearToppingPoint(int x, int y) {
		// Like the thumb, the topping cannot be hit once the fade reaches 0, or while it is
		// disabled.
		return mAlpha > 0 && mFastTopping.isEnable() && getToppingBound().contains(x, y);
	}

	/**
	 * Called to update the topping bounds.
	 */
	public void onLayout(int mSbWidth, int mSbHeight) {
		mFastTopping.updateToppingBounds(mSbWidth, mSbHeight);
	}

	protected void postAutoHideDelayed() {
		if (mRecyclerView != null) {
			// Removing the callback first keeps a single pending hide; each call restarts the full
			// delay.
			cancelAutoHide();
			mRecyclerView.postDelayed(mHideRunnable, mAutoHideDelay);
		}
	}

	@Keep
	public void setAlpha(int alpha) {
		// Target of the fade animator: the thumb and topping both follow mAlpha, and the whole
		// view is invalidated because both change.
		mAlpha = alpha;
		scrollBarIcon.setAlpha(alpha);
		mFastTopping.setAlpha(alpha);
		mRecyclerView.invalidate();
	}

	public void setAutoHideDelay(int delay) {
		mAutoHideDelay = delay;
		// Restarts the pending countdown with the new delay.
		if (mAutoHideEnabled) {
			postAutoHideDelayed();
		}
	}

	public void setAutoHideEnabled(boolean autoHideEnabled) {
		mAutoHideEnabled = autoHideEnabled;
		if (autoHideEnabled) {
			postAutoHideDelayed();
		} else {
			cancelAutoHide();
		}
	}

	public void setFastToppingAutoReverse(boolean enable) {
		mFastTopping.setToppingAutoReverse(enable);
	}

	public void setFastToppingDrawable(Drawable drawable) {
		mFastTopping.setToppingDrawable(drawable);
	}

	public void setFastToppingEnable(boolean mEnable) {
		mFastTopping.setEnable(mEnable);
	}

	public void setFastToppingSize(int size) {
		mFastTopping.setToppingIconSize(size);
	}

	public void setThumbPosition(int x, int y) {
		// An unchanged position skips recomputing the bubble bounds.
		if (mThumbPosition.x == x && mThumbPosition.y == y) {
			return;
		}

		mThumbPosition.set(x, y);
		// Passing the thumb's top lets an adjacent bubble centre itself on the thumb.
		mFastToast.updateToastBounds(mThumbPosition.y);
	}

	public void setThumbPressListener(OnThumbPressListener thumbPressListener) {
		mThumbPressListener = thumbPressListener;
	}

	public void setToastBgColor(int color) {
		mFastToast.setBgColor(color);
	}

	public void setToastPaddingHorizontal(int padding) {
		mFastToast.setPaddingHorizontal(padding);
	}

	public void setToastPaddingVertical(int padding) {
		mFastToast.setPaddingVertical(padding);
	}

	public void setToastPosition(@ToastPosition int position) {
		mFastToast.setToastPosition(position);
	}

	public void setToastTextColor(int color) {
		mFastToast.setTextColor(color);
	}

	public void setToastTextSize(float textSize) {
		mFastToast.setTextSize(textSize);
	}

	public void setToastTypeface(Typeface typeface) {
		mFastToast.setTypeface(typeface);
	}

	public void setToppingBottomPadding(int padding) {
		mFastTopping.setToppingBottomPadding(padding);
	}

	/**
	 * Called to reset the scrollbar and show the scrollbar.
	 */
	public void show() {
		// Stop any running fade, then reset scrollbar alpha to full opacity.
		mAutoHideAnimator.cancel();
		// Setting mAlpha to 255 is what allows the hide runnable to start the fade later.
		this.mAlpha = 255;

		scrollBarIcon.setAlpha(255);
		mFastTopping.setAlpha(mAlpha);

		if (mAutoHideEnabled) {
			postAutoHideDelayed();
		} else {
			cancelAutoHide();
		}
	}

}
