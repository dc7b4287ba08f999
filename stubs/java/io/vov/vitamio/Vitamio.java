// Stand-in for Vitamio's decoder set-up: android.media plays the streams, so there is nothing to unpack.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean initialize(Context context) {
		return true;
	}

	public static boolean initialize(Context context, int rawId) {
		return true;
	}
}
