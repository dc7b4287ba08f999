/*
 * doPost encodes the parameters as a form body, sends it with fixed-length streaming and returns
 * the whole reply decoded as UTF-8. appendField does the encoding for both the caller's fields and
 * the uuid. The connection is always disconnected in finally. Field order follows the map's
 * iteration order.
 */
package com.dorvedex.api;

import android.text.TextUtils;

import com.dorvedex.res.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Form POST over HttpURLConnection. The uuid the app holds (Resource.uuid) goes with every request,
 * as header UUID-TOKEN and, when not empty, as form field uuid; fields with a null value are left out.
 */
public class HttpUtil {

	private static final String CHARSET = "UTF-8";

	public static String doPost(String url, Map<String, String> params, int connectTimeout,
			int readTimeout, boolean gzip) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A null value drops the field rather than sending an empty one.
			if (e.getValue() != null) {
				appendField(form, e.getKey(), e.getValue());
			}
		}
		String uuid = Resource.uuid;
		if (!TextUtils.isEmpty(uuid)) {
			// The uuid is added after the caller's fields, so a params key named uuid ends up sent
			// twice.
			appendField(form, "uuid", uuid);
		}
		byte[] body = form.toString().getBytes(CHARSET);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
			// The header is always sent, and is empty when there is no uuid.
			conn.setRequestProperty("UUID-TOKEN", uuid == null ? "" : uuid);
			if (gzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			// The body length is known beforehand, so it is streamed with that Content-Length
			// instead of being buffered.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// For error statuses HttpURLConnection throws an IOException here, so non-success
			// replies reach the caller as that exception.
			InputStream in = conn.getInputStream();
			// The reply is unzipped whenever the server reports gzip, whether or not gzip was
			// asked for.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream rsp = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				rsp.write(buf, 0, n);
			}
			in.close();
			return rsp.toString(CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	private static void appendField(StringBuilder form, String key, String value) throws IOException {
		if (form.length() > 0) {
			form.append('&');
		}
		// URLEncoder turns spaces into + and & into %26: (name, "a b") then (x, "&") gives
		// name=a+b&x=%26.
		form.append(URLEncoder.encode(key, CHARSET)).append('=').append(URLEncoder.encode(value, CHARSET));
	}
}
