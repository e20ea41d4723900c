/*
 * Declares a single no-argument onClick callback for reacting to a click.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

public interface OnToppingClickListener {
	void onClick();
}
