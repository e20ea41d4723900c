package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.HomePageAdapter;
import bookmark.BookmarkManager;
import model.HomeItem;
import task.TaskRunner;

/**
 * Drag to reorder the site tiles (view type 3) of the home page. The new order is stored when the
 * drag ends.
 */
public class HomeItemTouchCallback extends ItemTouchHelper.Callback {
    private final HomePageAdapter adapter;
    private boolean moved;

    public HomeItemTouchCallback(HomePageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() != 3) {
            return 0;
        }
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != 3) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        Collections.swap(adapter.getItems(), from, to);
        adapter.notifyItemMoved(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (!moved) {
            return;
        }
        moved = false;
        final List<HomeItem> items = new ArrayList<>();
        for (HomeItem item : adapter.getItems()) {
            if (item.getType() != 1000) {
                item.setIndex(items.size());
                items.add(item);
            }
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                BookmarkManager.getInstance().updateHomeItems(items);
            }
        });
    }
}
