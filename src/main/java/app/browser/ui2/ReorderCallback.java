package app.browser.ui2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * ItemTouchHelper callback that provides drag-to-reorder and optional swipe
 * support for RecyclerView items.
 */
public class ReorderCallback extends ItemTouchHelper.Callback {
    private boolean longPressDragEnabled = true;
    private boolean swipeEnabled;

    /**
     * Creates a ReorderCallback with the specified host and swipe capability.
     *
     * @param host          the reorder host
     * @param swipeEnabled  whether swiping is enabled
     */
    public ReorderCallback(ReorderHost host, boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Sets whether long-press drag is enabled for this callback.
     *
     * @param longPressDragEnabled true to enable long-press drag
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Returns the movement flags for drag and swipe operations.
     *
     * @param recyclerView the RecyclerView
     * @param viewHolder   the ViewHolder being processed
     * @return movement flags based on layout manager and swipe enabled state
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions for lists are UP (1) | DOWN (2) = 3. Grid layouts add LEFT (4) and RIGHT
        // (8), giving 15, so items can also move sideways between columns.
        int dragFlags = 3;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof StaggeredGridLayoutManager)) {
            dragFlags = 15;
        }

        int swipeFlags;
        if (swipeEnabled) {
            // Swiping is allowed only toward LEFT (4). A value of 0 turns swiping off in
            // makeMovementFlags.
            swipeFlags = 4;
        } else {
            swipeFlags = 0;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * Returns whether the dragged ViewHolder may be moved to the target's position.
     *
     * @param recyclerView the RecyclerView
     * @param viewHolder   the ViewHolder being dragged
     * @param target       the target ViewHolder
     * @return true if the move is allowed
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // An item may only be dropped onto an item of the same view type, so items of different
        // kinds never trade places.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // An adapter that implements MoveChecker gets the final say, using adapter positions. Any
        // other adapter accepts every same-type move.
        if (recyclerView.getAdapter() instanceof MoveChecker) {
            return ((MoveChecker) recyclerView.getAdapter()).canMove(viewHolder.getAdapterPosition(),
                    target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // This runs after super and only sends the move notification. No adapter data is changed
        // here.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Host of a reorder callback.
     */
    public interface ReorderHost {
    }
}
