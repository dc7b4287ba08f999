/*
 * Static show method taking a context and a message string.
 */
package com.dorvedex.log;

import android.content.Context;

public final class Toast {

	public static void show(Context context, String msg) {
	}
	

}
