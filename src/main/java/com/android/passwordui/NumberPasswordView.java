/*
 * Draws a row of password indicators, one image per expected digit, which a caller fills as digits
 * are entered. setNumberPasswordCount inflates a four- or six-slot layout, collects the indicator
 * images, and reapplies the stored style. setNumberStyle shows or hides the separator lines, and
 * fillIndicators switches each slot between the style's filled and empty drawables. A count has to
 * be set first, because the style methods return early while the length is 0.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import lockstyle.NumberStyle;

import java.util.ArrayList;

public class NumberPasswordView extends LinearLayout {
    private final ArrayList<AppCompatImageView> indicatorViews = new ArrayList<>();
    private NumberStyle numberStyle;
    private int passwordLength = 0;

    public NumberPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the style's line drawable, or hides the line when the style has none.
     */
    private void setIndicatorLine(AppCompatImageView line) {
        if (passwordLength == 0 || numberStyle == null) return;

        Drawable drawable = numberStyle.getIndicatorLine();
        if (drawable != null) {
            line.setVisibility(VISIBLE);
            line.setImageDrawable(drawable);
        } else {
            line.setVisibility(GONE);
        }
    }

    /**
     * Slots with an index below count get the insert drawable and the rest get the empty one; for
     * example, count 2 fills slots 0 and 1. A count at or above the row size fills every slot.
     */
    public void fillIndicators(int count) {
        if (passwordLength == 0 || numberStyle == null) return;

        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setImageDrawable(i <= count - 1 ? numberStyle.getInsertDrawable() : numberStyle.getEmptyDrawable());
        }
    }

    public void resetIndicators() {
        fillIndicators(0);
    }

    public void refreshStyle() {
        setNumberStyle(numberStyle);
    }

    public void setNumberPasswordCount(int count) {
        this.passwordLength = count;
        indicatorViews.clear();
        removeAllViews();
        // Any count other than 4 inflates the six-digit layout, but slots 4 and 5 are collected
        // only when the count is exactly 6.
        View.inflate(getContext(), count == 4 ? LayoutRes.passwordFourDigits : LayoutRes.passwordSixDigits, this);
        indicatorViews.add(findViewById(IdRes.indicator0));
        indicatorViews.add(findViewById(IdRes.indicator1));
        indicatorViews.add(findViewById(IdRes.indicator2));
        indicatorViews.add(findViewById(IdRes.indicator3));
        if (passwordLength == 6) {
            indicatorViews.add(findViewById(IdRes.indicator4));
            indicatorViews.add(findViewById(IdRes.indicator5));
        }
        // Reapplies an earlier style to the new lines; with no style yet, nothing is drawn.
        refreshStyle();
    }

    public void setNumberStyle(NumberStyle style) {
        // When no count has been set, the style is returned on without being stored, so it has to
        // be set again afterwards.
        if (passwordLength == 0) return;

        this.numberStyle = style;
        if (numberStyle == null) return;

        setIndicatorLine(findViewById(IdRes.indicatorLine0));
        setIndicatorLine(findViewById(IdRes.indicatorLine1));
        setIndicatorLine(findViewById(IdRes.indicatorLine2));
        setIndicatorLine(findViewById(IdRes.indicatorLine3));
        if (passwordLength == 6) {
            setIndicatorLine(findViewById(IdRes.indicatorLine4));
            setIndicatorLine(findViewById(IdRes.indicatorLine5));
        }
    }
}
