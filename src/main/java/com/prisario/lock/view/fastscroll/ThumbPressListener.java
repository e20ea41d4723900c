package com.prisario.lock.view.fastscroll;

/**
 * Told when the fast-scroll thumb is pressed (true) and released (false).
 */
public interface ThumbPressListener {
    void onPressed(boolean pressed);
}
