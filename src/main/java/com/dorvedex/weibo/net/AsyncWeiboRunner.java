/*
 * request starts a new thread that runs open and routes the outcome to one RequestListener method.
 * open builds the encoded parameter string once and uses it as the query for GET or as the body of
 * a plain POST. For a POST with "pic" it switches to parts to build a multipart body. It then
 * reads the whole response as UTF-8, and the connection is closed in every case.
 */
package com.dorvedex.weibo.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo API request on a thread of its own: GET with the parameters as query, or POST them as a
 * form, multipart when a parameter names a file ("pic", sent as that file's bytes). The answer goes
 * to the listener on that thread: the body, an HTTP error status as WeiboException, or the
 * IOException.
 */
public class AsyncWeiboRunner {

	private static final String BOUNDARY = "dorvedex-weibo-part";

	public static void request(final String url, final WeiboParameters params, final String method,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Only IOException and WeiboException reach the listener. open declares only
				// IOException, so WeiboException is unchecked, and any other unchecked exception
				// ends the thread without a callback.
				try {
					listener.onComplete(open(url, params, method));
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	private static String open(String url, WeiboParameters params, String method) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// URLEncoder with UTF-8 writes spaces as '+', and pairs are joined with '&'; e.g. a=1
			// and b=x y give "a=1&b=x+y".
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		boolean post = "POST".equals(method);
		// Multipart needs both POST and a "pic" key; a GET with "pic" sends the path in its query.
		boolean multipart = post && params.containsKey("pic");
		// The setting dorvedex.weibo.server, when set, takes the place of the URL's scheme and host
		// (unset, "$0" puts the matched part back).
		String target = url.replaceFirst("^\\w+://[^/]+", System.getProperty("dorvedex.weibo.server", "$0"));
		// GET always gets "?" appended, even with no parameters.
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? target : target + "?" + query).openConnection();
		try {
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
						: "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(multipart ? parts(params) : query.toString().getBytes("UTF-8"));
				out.close();
			}
			// Checked before getInputStream, which throws IOException for error statuses, so the
			// status text reaches onError instead.
			if (conn.getResponseCode() >= 400) {
				throw new WeiboException(conn.getResponseCode() + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			// Runs on success and after either exception.
			conn.disconnect();
		}
	}

	/**
	 * The parameters as multipart/form-data; pic names a file, whose bytes go as the part.
	 */
	private static byte[] parts(WeiboParameters params) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			boolean file = e.getKey().equals("pic");
			// Each part has a boundary line and a Content-Disposition with the key; for pic it
			// also carries the file's base name and image/png. Then come a blank line, the value
			// and CRLF.
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
					+ (file ? "; filename=\"" + new File(e.getValue()).getName() + "\"\r\nContent-Type: image/png" : "")
					+ "\r\n\r\n").getBytes("UTF-8"));
			if (file) {
				// The file is read wholly into memory. A missing file throws
				// FileNotFoundException, an IOException, which reaches onIOException.
				InputStream in = new FileInputStream(e.getValue());
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				in.close();
			} else {
				body.write(e.getValue().getBytes("UTF-8"));
			}
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with "--".
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}
}
