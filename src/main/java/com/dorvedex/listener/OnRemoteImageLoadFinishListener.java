/*
 * Callback pair reporting either a loaded bitmap or a failed load.
 */
package com.dorvedex.listener;

import android.graphics.Bitmap;

public interface OnRemoteImageLoadFinishListener {
	void onRemoteImageLoadFinish(Bitmap bitmap);
	void onRemoteImageLoadFailure();
}
