/*
 * Callback receiving a finished bitmap together with an integer alignment value.
 */
package com.dorvedex.listener;

import android.graphics.Bitmap;

public interface OnSplitFinishListener {
	void onSplitFinish(Bitmap bitmap, int align);
}
