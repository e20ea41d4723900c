/*
 * Draws a rounded-rectangle bubble that shows a section name, either beside a fast-scroll thumb or
 * centred in the view, and fades it in and out. The owner passes the name to setSectionName,
 * passes the thumb's top to updateToastBounds, and calls draw each frame. draw paints nothing
 * until bounds have been computed while the bubble is visible. animateVisibility runs an
 * ObjectAnimator on the "alpha" property, which reaches setAlpha by reflection. Each alpha step
 * scales both paints and invalidates the bubble's rectangle. Text size must be set before
 * setSectionName, because the name's measured bounds are cached there.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.ids.DrawableIds;

import util.DensityUtils;
import util.LayoutUtils;

public class FastScrollToast {

	private final Paint mTextPaint;
	private final Paint mBackgroundPaint;
	private final Path mBackgroundPath = new Path();
	private final RectF mBackgroundRect = new RectF();
	/**
	 * Eight values, an x and a y radius for each of the four corners, as Path.addRoundRect
	 * expects; every one is 10dp.
	 */
	private final float[] mCornerRadius;
	/**
	 * Full ARGB colour; its alpha channel is kept so draw can multiply it by the fade alpha
	 * instead of overwriting it.
	 */
	private int mBackgroundColor = 0xFFFFFFFF;
	private final Rect mBgBounds = new Rect();
	private final Rect mTextBounds = new Rect();
	private int mPaddingHorizontal;
	private int mPaddingVertical;
	private @FastScroller.ToastPosition int mPosition;
	private float mAlpha = 1;
	/**
	 * Target state of the last animateVisibility call, as distinct from mAlpha, which holds the
	 * in-flight animated value.
	 */
	private boolean mVisible;
	private String mSectionName;
	private ObjectAnimator mAlphaAnimator;
	private final FastScrollRecyclerView mRecyclerView;

	FastScrollToast(Context context, FastScrollRecyclerView recyclerView) {
		this.mRecyclerView = recyclerView;
		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setAlpha(0);
		setTextSize(context.getResources().getDimension(DrawableIds.toastTextSize));
		float radius = DensityUtils.dpToPx(context, 10);
		mCornerRadius = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
	}

	public void animateVisibility(boolean visible) {
		if (mVisible != visible) {
			mVisible = visible;
			if (mAlphaAnimator != null) {
				mAlphaAnimator.cancel();
			}

			// With a single value, the animator starts from the current getAlpha result, so
			// reversing mid-fade continues from where the cancelled animator stopped; a fade-in
			// takes 200ms and a fade-out 150ms.
			mAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", visible ? 1 : 0);
			mAlphaAnimator.setDuration(visible ? 200 : 150);
			mAlphaAnimator.start();
		}
	}

	public void draw(Canvas c) {
		// Unpositioned bounds are empty, so this also skips a bubble whose bounds were
		// never computed while visible.
		if (!isVisible() || mBgBounds.isEmpty()) {
			return;
		}
		// The bubble is built at the origin and the canvas is shifted to its corner, so the path
		// and text use local coordinates; restoreToCount undoes the shift for later drawing.
		int cc = c.save();
		c.translate(mBgBounds.left, mBgBounds.top);
		{
			// Draw the bubble
			mBackgroundRect.set(mBgBounds);
			mBackgroundRect.offsetTo(0, 0);
			mBackgroundPath.reset();
			mBackgroundPath.addRoundRect(mBackgroundRect, mCornerRadius, Path.Direction.CW);

			// Baseline chosen to centre the text vertically: a 40px bubble with 20px-high text
			// puts the baseline at 30px.
			float textY = (mBgBounds.height() + mTextBounds.height()) / 2.0f;
			// Scales the colour's own alpha by the fade: a background alpha of 204 at mAlpha 0.5
			// draws at 102.
			mBackgroundPaint.setAlpha((int) (mAlpha * Color.alpha(mBackgroundColor)));
			mTextPaint.setAlpha((int) (mAlpha * 255));

			// Draw the background and text
			c.drawPath(mBackgroundPath, mBackgroundPaint);
			c.drawText(mSectionName, mBgBounds.width() / 2.0f, textY, mTextPaint);
		}
		c.restoreToCount(cc);
	}

	@Keep
	public float getAlpha() {
		return mAlpha;
	}

	@FastScroller.ToastPosition
	public int getToastPosition() {
		return mPosition;
	}

	/**
	 * A fully faded or nameless bubble counts as hidden; updateToastBounds and draw both depend on
	 * this.
	 */
	public boolean isVisible() {
		return mAlpha > 0 && !TextUtils.isEmpty(mSectionName);
	}

	@Keep
	public void setAlpha(float alpha) {
		mAlpha = alpha;
		// Invalidates the bubble's area from the bounds computed by the last updateToastBounds,
		// not the whole view.
		mRecyclerView.invalidate(mBgBounds);
	}

	public void setBgColor(int bgColor) {
		mBackgroundColor = bgColor;
		mBackgroundPaint.setColor(bgColor);
	}

	public void setPaddingHorizontal(int padding) {
		mPaddingHorizontal = padding;
	}

	public void setPaddingVertical(int padding) {
		mPaddingVertical = padding;
	}

	public void setSectionName(String sectionName) {
		// sectionName must be non-null, since equals is called on it; an unchanged name skips
		// re-measuring.
		if (!sectionName.equals(mSectionName)) {
			mSectionName = sectionName;
			mTextPaint.getTextBounds(sectionName, 0, sectionName.length(), mTextBounds);
			// Width is replaced with the advance from measureText, so the padding wraps the full
			// advance rather than the tighter ink bounds; the height still comes from
			// getTextBounds.
			mTextBounds.right = (int) (mTextBounds.left + mTextPaint.measureText(sectionName));
		}
	}

	public void setTextColor(int textColor) {
		mTextPaint.setColor(textColor);
	}

	public void setTextSize(float textSize) {
		mTextPaint.setTextSize(textSize);
	}

	public void setToastPosition(@FastScroller.ToastPosition int position) {
		mPosition = position;
	}

	public void setTypeface(Typeface typeface) {
		mTextPaint.setTypeface(typeface);
	}

	/**
	 * Called from FastScroller.setThumbPosition to update toast bounds
	 * @param scrollBarY the top of the scrollbar thumb
	 */
	public void updateToastBounds(int scrollBarY) {
		if (isVisible()) {
			// Bubble size is the text size plus padding on both sides; for example, 60px text with
			// 12px horizontal padding gives w = 84.
			int h = mTextBounds.height() + mPaddingVertical * 2;
			int w = mTextBounds.width() + mPaddingHorizontal * 2;
			if (mPosition == FastScroller.ToastPosition.CENTER) {
				// CENTER places the bubble in the middle of the whole view and ignores scrollBarY.
				mBgBounds.left = (mRecyclerView.getWidth() - w) / 2;
				mBgBounds.right = mBgBounds.left + w;
				mBgBounds.top = (mRecyclerView.getHeight() - h) / 2;
			} else {
				// Adjacent placement leaves a gap of 1.5 scrollbar widths from the scrollbar edge;
				// in LTR, with width 1080 and a 40px scrollbar, right = 1020 and left = 936 for w
				// = 84.
				if (LayoutUtils.isRtl(mRecyclerView)) {
					mBgBounds.left = (int) (mRecyclerView.getScrollBarWidth() * 1.5f);
					mBgBounds.right = mBgBounds.left + w;
				} else {
					mBgBounds.right = (int) (mRecyclerView.getWidth() - mRecyclerView.getScrollBarWidth() * 1.5f);
					mBgBounds.left = mBgBounds.right - w;
				}
				// Centres the bubble vertically on the thumb: a 48px thumb at y 200 with h 28 puts
				// the top at 210.
				mBgBounds.top = scrollBarY + (mRecyclerView.getScrollBarThumbHeight() - h) / 2;
			}
			mBgBounds.bottom = mBgBounds.top + h;
		} else {
			// Empty bounds make draw return early until bounds are computed again while the bubble
			// is visible.
			mBgBounds.setEmpty();
		}

	}
}
