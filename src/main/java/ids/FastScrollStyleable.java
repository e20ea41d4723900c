package ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Attributes of FastScrollRecyclerView (values/d_attrs.xml).
 */
public final class FastScrollStyleable {
    public static final int[] FastScrollRecyclerView = R.styleable.FastScrollRecyclerView;
    public static final int fastScrollEnabled = R.styleable.FastScrollRecyclerView_fsEnabled;
    public static final int autoReverse = R.styleable.FastScrollRecyclerView_fsAutoReverse;
    public static final int fastScrollPaddingTop = R.styleable.FastScrollRecyclerView_fsPaddingTop;
    public static final int fastScrollPaddingBottom = R.styleable.FastScrollRecyclerView_fsPaddingBottom;

    private FastScrollStyleable() {
    }
}
