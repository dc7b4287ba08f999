// Stand-in for the Baidu push client: keeps whether push is on, its api key and tags in the
// preferences file "pushservice"; nothing is sent.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

public class PushManager {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
	}

	/**
	 * Ignores loginType and only stores the key, while Baidu's client starts the push binding
	 * here.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		prefs(context).edit().putBoolean("enabled", true).putString("api_key", apiKey).apply();
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("enabled", false).apply();
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}

	public static void setTags(Context context, List<String> tags) {
		prefs(context).edit().putString("tags", TextUtils.join(",", tags)).apply();
	}
}
