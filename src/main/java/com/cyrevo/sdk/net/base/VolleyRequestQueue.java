/*
 * Holds one static RequestQueue. init must run before getRequestQueue, which returns null until
 * then. init keeps only the application context, so no activity is held by the queue.
 */
package com.cyrevo.sdk.net.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue the SDK's cloud requests go through; the application makes it at start.
 */
public class VolleyRequestQueue {
	private static RequestQueue requestQueue;

	public static void init(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
