/*
 * Callback for a tap on a friend entry, passing its position, view and bitmap.
 */
package com.dorvedex.listener;

import android.graphics.Bitmap;
import android.view.View;

public interface OnClickFriendListener {
	void onClick(int pos, View view, Bitmap bitmap);
}
