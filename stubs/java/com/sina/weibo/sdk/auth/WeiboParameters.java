// Stand-in for the Weibo SDK's request parameters: an ordered map of names to values.
package com.sina.weibo.sdk.auth;

import java.util.LinkedHashMap;

public class WeiboParameters extends LinkedHashMap<String, String> {

	public void add(String key, String value) {
		put(key, value);
	}
}
