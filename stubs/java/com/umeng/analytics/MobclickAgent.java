// Stand-in for the Umeng analytics agent: records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}
}
