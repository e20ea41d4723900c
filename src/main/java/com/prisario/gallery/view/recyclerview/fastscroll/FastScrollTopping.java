/*
 * Draws an icon centred horizontally near the bottom of the scrollbar area, optionally turned 180
 * degrees. The owner sets the size and padding and calls updateToppingBounds on layout to place
 * the icon, then calls draw each frame. The same rectangle serves as the hit area through
 * getToppingBound.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.gallery.action.AppSettings;

import app.ids.AdFormat;
import app.ids.DrawableIds;

import androidx.appcompat.content.res.AppCompatResources;

import util.DensityUtils;

public class FastScrollTopping {
	private final Rect mToppingRect;
	private Drawable mToppingDrawable;
	private int mToppingIconSize;
	private final int mDefaultPadding;
	private boolean enable;
	private boolean isToppingAutoReverse;
	private int mToppingBottomPadding;

	public FastScrollTopping(Context context) {
		mToppingDrawable = AppCompatResources.getDrawable(context, AdFormat.toppingIcon).mutate();
		mToppingRect = new Rect();
		mDefaultPadding = DensityUtils.dpToPx(context, 8);
		mToppingBottomPadding = (int) context.getResources().getDimension(DrawableIds.toppingBottomPadding);
	}

	public void draw(Canvas c) {
		if (!enable) {
			return;
		}

		int cc = c.save();
		float rotation = 0f;
		// Rotation needs both this instance's flag and the global AppSettings switch; it turns the
		// icon in place about the rect centre, and restoreToCount keeps the rotation from
		// affecting later drawing.
		if (isToppingAutoReverse && AppSettings.autoReverseTopping) {
			rotation = 180f;
			c.rotate(rotation, mToppingRect.centerX(), mToppingRect.centerY());
		}
		mToppingDrawable.draw(c);
		c.restoreToCount(cc);
	}

	public Rect getToppingBound() {
		return mToppingRect;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setAlpha(int alpha) {
		mToppingDrawable.setAlpha(alpha);
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setToppingAutoReverse(boolean isToppingAutoReverse) {
		this.isToppingAutoReverse = isToppingAutoReverse;
	}

	public void setToppingBottomPadding(int padding) {
		mToppingBottomPadding = padding;
	}

	public void setToppingDrawable(Drawable toppingDrawable) {
		// A null drawable leaves the current one in place; a new drawable gets its bounds only at
		// the next updateToppingBounds call.
		if (null != toppingDrawable) {
			mToppingDrawable = toppingDrawable;
		}
	}

	public void setToppingIconSize(int toppingIconSize) {
		this.mToppingIconSize = toppingIconSize;
	}

	public void updateToppingBounds(int mSbWidth, int mSbHeight) {
		// Example: a 100px-wide area with a 42px icon gives left 29 and right 71; the bottom sits
		// the default 8dp padding plus mToppingBottomPadding above the area's bottom edge.
		int left = (mSbWidth - mToppingIconSize) / 2;
		int right = (mSbWidth + mToppingIconSize) / 2;
		mToppingRect.set(left, mSbHeight - mToppingIconSize - mDefaultPadding - mToppingBottomPadding, right, mSbHeight - mDefaultPadding - mToppingBottomPadding);
		mToppingDrawable.setBounds(mToppingRect);
	}
}
