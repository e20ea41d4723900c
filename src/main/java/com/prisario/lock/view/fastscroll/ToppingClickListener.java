package com.prisario.lock.view.fastscroll;

/**
 * Click on the back-to-top button of a FastScrollRecyclerView.
 */
public interface ToppingClickListener {
    void onClick();
}
