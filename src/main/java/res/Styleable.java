package res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Attribute arrays read by hand-written views.
 */
public final class Styleable {
    /**
     * Indices: 2 auto reverse, 3 padding bottom, 4 padding top, 5 fast scroll enabled.
     */
    public static final int[] FastScrollRecyclerView = R.styleable.LockFastScrollRecyclerView;

    private Styleable() {
    }
}
