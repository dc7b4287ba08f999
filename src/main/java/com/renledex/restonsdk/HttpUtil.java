/*
 * Opens HTTP connections to the service and can send them to another host set by a system
 * property. It also posts URL-encoded forms and reads the whole reply as UTF-8 text. sendPost
 * encodes the form first, then gets its connection through getConnection, writes the body, reads
 * the reply and disconnects.
 */
package com.renledex.restonsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP for the SDK's calls to its service: a form POST that returns the response body, and the
 * connection the firmware download reads from.
 */
public class HttpUtil {

	/** The service's address is the setting dorvedex.sleepace.server, read at each call. */
	public static HttpURLConnection getConnection(String url) throws IOException {
		// The default "$0" stands for the whole match, so with the property unset the URL comes
		// back unchanged. Only a URL that begins with that exact http host is rewritten; an https
		// URL never is.
		url = url.replaceFirst("^http://webapi\\.vendor\\.example", System.getProperty("dorvedex.sleepace.server", "$0"));
		return (HttpURLConnection) new URL(url).openConnection();
	}

	/**
	 * Posts params as a UTF-8 form, leaving out null values, and returns the body; an HTTP error
	 * status throws IOException.
	 */
	public static String sendPost(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				// The separator depends on what has already been written, so skipped null values
				// leave no stray "&". For example, {a=1, b=null, c=2} gives a=1&c=2.
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = getConnection(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// On an HTTP error status this call throws, so the body is read only for a successful
			// reply.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs whether the write, the read or the status check threw, so the connection is
			// always released.
			conn.disconnect();
		}
	}
}
