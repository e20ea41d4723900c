package base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that reports its clicks and long clicks with its adapter position.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public ItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }
}
