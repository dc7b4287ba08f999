/*
 * Holds the title and triangle views of one bar item.
 */
package com.norbezo.tool;

import android.widget.TextView;

public class HorizontalListViewHolder {
	public TextView title;
	public TextView triangle;
}
