package com.prisario.gallery.view.recyclerview.fastscroll;

/**
 * Callback for when the fast scroll thumb is pressed or released.
 */
public interface OnThumbPressListener {
	/**
	 * true when a press lands on the thumb, false when that drag ends on up or cancel.
	 */
	void onPressed(boolean start);
}
