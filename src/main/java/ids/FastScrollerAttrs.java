package ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Attributes of the fast scroller of FastScrollRecyclerView (values/d_attrs.xml).
 */
public final class FastScrollerAttrs {
    public static final int[] ATTRS = R.styleable.FastScroller;
    public static final int AUTO_HIDE_ENABLED = R.styleable.FastScroller_fsAutoHideEnabled;
    public static final int AUTO_HIDE_DELAY = R.styleable.FastScroller_fsAutoHideDelay;
    public static final int TOAST_BG_COLOR = R.styleable.FastScroller_fsToastBgColor;
    public static final int TOAST_TEXT_COLOR = R.styleable.FastScroller_fsToastTextColor;
    public static final int TOAST_TEXT_SIZE = R.styleable.FastScroller_fsToastTextSize;
    public static final int TOAST_PADDING_HORIZONTAL = R.styleable.FastScroller_fsToastPaddingHorizontal;
    public static final int TOAST_PADDING_VERTICAL = R.styleable.FastScroller_fsToastPaddingVertical;
    public static final int TOAST_POSITION = R.styleable.FastScroller_fsToastPosition;
    public static final int TOPPING_DRAWABLE = R.styleable.FastScroller_fsToppingDrawable;
    public static final int TOPPING_SIZE = R.styleable.FastScroller_fsToppingSize;
    public static final int TOPPING_BOTTOM_PADDING = R.styleable.FastScroller_fsToppingBottomPadding;
    public static final int TOPPING_ENABLE = R.styleable.FastScroller_fsToppingEnable;

    private FastScrollerAttrs() {
    }
}
