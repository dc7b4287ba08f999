/*
 * Implemented by callers of DataSdk, one per request.
 */
package com.cyrevo.sdk.data;

/**
 * The answer to one cloud request, on the main thread: the raw body, or an HTTP status (-1 when
 * no reply came) with a message.
 */
public interface NetRequestListener {
	void onNetSuccess(String body);

	void onError(int code, String msg);
}
