/*
 * Reads the display height in pixels from the context's resources on every getHeight call, keeping
 * only the context.
 */
package com.dorvedex.view.wheel;

import android.content.Context;

/**
 * The screen size in px; the pickers size their wheel text from it.
 */
public class ScreenInfo {

	private final Context context;

	public ScreenInfo(Context context) {
		this.context = context;
	}

	public int getHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
