package decoration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decoration that adds a one-off gap (e.g. a header space) which the fast scroller must count
 * once instead of per item.
 */
public abstract class SpecialItemDecoration extends RecyclerView.ItemDecoration {

    /** Height of the one-off gap. */
    public abstract int getSpecialHeight();

    /** Gap above the first item. */
    public abstract int getSpecialTop();
}
