/*
 * Base for one cloud call. A subclass names the model and command and adds its parameters, then
 * request() builds the GET URL and queues it on the Volley queue it was given. Parameters gather
 * in a StringBuilder in call order and are read only when request() runs, so every addParams must
 * come before it.
 */
package com.cyrevo.sdk.net.base;

import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyrevo.sdk.data.NetRequestListener;

/**
 * One call to the scale's cloud service: GET server + model + "?command=" + command + "&key=value"...
 * (values URL-encoded). The server is read from the system property dorvedex.scale.server. The
 * body of a 2xx reply goes to onNetSuccess; an HTTP error to onError(status, message), no reply to
 * onError(-1, message); both on the main thread.
 */
public abstract class BaseNetRequestWrapper {
	private final RequestQueue queue;
	private final NetRequestListener listener;
	private final StringBuilder params = new StringBuilder();

	protected BaseNetRequestWrapper(RequestQueue queue, NetRequestListener listener) {
		this.queue = queue;
		this.listener = listener;
	}

	protected void addParams(String key, String value) {
		// Only the value is encoded and the key goes in as given, so (user, "a b") appends
		// "&user=a%20b".
		params.append('&').append(key).append('=').append(Uri.encode(value));
	}

	protected abstract String getModel();

	protected abstract String getCommand();

	public void request() {
		String server = System.getProperty("dorvedex.scale.server", "http://sdk.vendor.example/");
		// A StringRequest built without a method argument sends a GET. Each call of request()
		// queues a new request carrying the same accumulated parameters.
		queue.add(new StringRequest(server + getModel() + "?command=" + getCommand() + params, new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				listener.onNetSuccess(body);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
			}
		}));
	}
}
