/*
 * Callback receiving the new vertical scroll offset.
 */
package com.dorvedex.listener;

public interface ScrollListener {
	public void ScrollChanged(int scrollY);
}
