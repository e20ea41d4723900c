package app.ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Drawable and colour ids for the gallery and dialog styles (the colours are also loaded as drawables).
 */
public final class AdFormat {
    /** Format code of the gift (app wall) ads, handed to the gift manager's load config. */
    public static final int GIFT = 4;
    public static final int closeIcon = R.drawable.close_icon;
    public static final int fastScrollBottom = R.drawable.fast_scroll_bottom;
    public static final int fastScrollBubble = R.drawable.fast_scroll_bubble;
    public static final int fastScrollThumb = R.drawable.fast_scroll_thumb;
    public static final int fastScrollTop = R.drawable.fast_scroll_top;
    public static final int iconSelector = R.drawable.icon_selector;
    public static final int iconSelectorAlt = R.drawable.icon_selector_alt;
    public static final int iconToggle = R.drawable.icon_toggle;
    public static final int iconToggleAlt = R.drawable.icon_toggle_alt;
    public static final int scrollBarIcon = R.drawable.scroll_bar_icon;
    public static final int searchIcon = R.drawable.search_icon;
    public static final int storagePermissionImage = R.drawable.storage_permission_image;
    public static final int toppingIcon = R.drawable.topping_icon;
    public static final int colorTextPrimary = R.color.colorTextPrimary;
    public static final int colorTextSecondary = R.color.colorTextSecondary;
    public static final int colorDivider = R.color.colorDivider;
    public static final int colorAccent = R.color.colorAccent;
}
