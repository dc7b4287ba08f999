/*
 * Callback for a long press on the list item at a given position.
 */
package com.dorvedex.listener;

public interface OnDynamicListItemLongClick {
	boolean onLongClick(int pos);
}
