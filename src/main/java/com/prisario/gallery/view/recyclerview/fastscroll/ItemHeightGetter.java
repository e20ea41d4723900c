package com.prisario.gallery.view.recyclerview.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports item heights by adapter position, in pixels.
 */
public interface ItemHeightGetter {
	/**
	 * @param recyclerView
	 * the RecyclerView from where to get the information
	 * @param position position of the item in the RecyclerView adapter
	 * @return the height in pixels of the item
	 */
	int getItemHeight(RecyclerView recyclerView, int position);
}
