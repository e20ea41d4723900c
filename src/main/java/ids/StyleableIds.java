package ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Attributes of FastBarRecyclerView (values/d_attrs.xml).
 */
public final class StyleableIds {
    public static final int[] FastBarRecyclerView = R.styleable.FastBarRecyclerView;
    public static final int FastBarRecyclerView_thumbWidth = R.styleable.FastBarRecyclerView_fbThumbWidth;
    public static final int FastBarRecyclerView_thumbHeight = R.styleable.FastBarRecyclerView_fbThumbHeight;
    public static final int FastBarRecyclerView_thumbDrawable = R.styleable.FastBarRecyclerView_fbThumbDrawable;
    public static final int FastBarRecyclerView_topDrawable = R.styleable.FastBarRecyclerView_fbTopDrawable;
    public static final int FastBarRecyclerView_bottomDrawable = R.styleable.FastBarRecyclerView_fbBottomDrawable;
    public static final int FastBarRecyclerView_buttonSize = R.styleable.FastBarRecyclerView_fbButtonSize;
    public static final int FastBarRecyclerView_hideDelay = R.styleable.FastBarRecyclerView_fbHideDelay;
    public static final int FastBarRecyclerView_textSize = R.styleable.FastBarRecyclerView_fbTextSize;
    public static final int FastBarRecyclerView_textColor = R.styleable.FastBarRecyclerView_fbTextColor;
    public static final int FastBarRecyclerView_bubbleDrawable = R.styleable.FastBarRecyclerView_fbBubbleDrawable;
    public static final int FastBarRecyclerView_alwaysScrollToTop = R.styleable.FastBarRecyclerView_fbAlwaysScrollToTop;

    private StyleableIds() {
    }
}
