package listener;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Clicks, long clicks and touches on the rows (or row views) of a list.
 */
public interface ItemClickListener {

    void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position);

    boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view, int position);

    boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View view, int position, MotionEvent event);
}
