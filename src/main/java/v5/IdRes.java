package v5;

import applocker.password.safe.fingerprint.locker.R;

/**
 * The AnimationSizeView styleable and its attribute indexes.
 */
public class IdRes {
    public static final int[] AnimationSizeView = R.styleable.AnimationSizeView;
    public static final int spacing = R.styleable.AnimationSizeView_asv_spacing;
    public static final int lineSpacing = R.styleable.AnimationSizeView_asv_lineSpacing;
    public static final int description = R.styleable.AnimationSizeView_asv_description;
    public static final int size = R.styleable.AnimationSizeView_asv_size;
    public static final int stacked = R.styleable.AnimationSizeView_asv_stacked;
    public static final int centered = R.styleable.AnimationSizeView_asv_centered;
    public static final int type = R.styleable.AnimationSizeView_asv_type;
    public static final int valueTextSize = R.styleable.AnimationSizeView_asv_valueTextSize;
    public static final int unitTextSize = R.styleable.AnimationSizeView_asv_unitTextSize;
    public static final int descTextSize = R.styleable.AnimationSizeView_asv_descTextSize;
    public static final int valueColor = R.styleable.AnimationSizeView_asv_valueColor;
    public static final int unitColor = R.styleable.AnimationSizeView_asv_unitColor;
    public static final int descColor = R.styleable.AnimationSizeView_asv_descColor;
}
