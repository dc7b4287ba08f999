/*
 * Callbacks for one request's outcome; they are called on the request's background thread, so view
 * updates must be posted to the main thread.
 */
package com.dorvedex.weibo.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Answer of an AsyncWeiboRunner request, delivered on the request's own thread.
 */
public interface RequestListener {

	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
