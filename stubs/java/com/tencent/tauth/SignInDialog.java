// Stand-in for the sign-in page of the QQ and Weibo SDKs: a plain dialog asking for an account name,
// and the id and token a service gives that name.
package com.tencent.tauth;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

public class SignInDialog {
	// seconds a token lasts (90 days)
	public static final String EXPIRES_IN = "7776000";

	public interface Listener {
		void onSignedIn(String name);

		void onCancel();
	}

	public static void show(Context context, String title, final Listener listener) {
		final EditText name = new EditText(context);
		name.setSingleLine(true);
		new AlertDialog.Builder(context).setTitle(title).setView(name)
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					String s = name.getText().toString().trim();
					if (s.length() == 0)
						listener.onCancel();
					else
						listener.onSignedIn(s);
				})
				.setNegativeButton(android.R.string.cancel, (d, w) -> listener.onCancel())
				.setOnCancelListener(d -> listener.onCancel()).show();
	}

	// an account's id: the name's UTF-8 bytes in hex, so a user-info answer can read the name back
	public static String idOf(String name) {
		StringBuilder b = new StringBuilder();
		for (byte c : name.getBytes(StandardCharsets.UTF_8))
			b.append(String.format("%02x", c));
		return b.toString();
	}

	public static String nameOf(String id) {
		byte[] b = new byte[id.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
		return new String(b, StandardCharsets.UTF_8);
	}

	// when a token given now for expiresIn seconds runs out (ms); 0 when unreadable
	public static long expiresAt(String expiresIn) {
		try {
			return System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
