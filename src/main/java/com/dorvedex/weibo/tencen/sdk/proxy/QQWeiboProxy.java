/*
 * Holds one eagerly created instance whose three session fields have plain setters and getters;
 * getUserInfo builds a JSON user object from openid alone.
 */
package com.dorvedex.weibo.tencen.sdk.proxy;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The QQ Weibo session: token, openid and openkey of the signed-in account, whose openid is its
 * name (see OAuthV2WebViewActivity).
 */
public class QQWeiboProxy {

	private static final QQWeiboProxy instance = new QQWeiboProxy();

	private String accessToken;
	private String openid;
	private String openKey;

	public static QQWeiboProxy getInstance() {
		return instance;
	}

	public void setAccesToakenString(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	/**
	 * The signed-in user as {"data":{"name","nick","head"}}; "data" is left out when nobody is
	 * signed in.
	 */
	public String getUserInfo() {
		Map<String, String> user = new LinkedHashMap<String, String>();
		user.put("name", openid);
		user.put("nick", openid);
		user.put("head", "");
		// TextUtils.isEmpty treats null and "" alike, and Gson by default skips null map values,
		// so no user gives "{}". An openid of "abc" gives
		// {"data":{"name":"abc","nick":"abc","head":""}} in LinkedHashMap order.
		return new Gson().toJson(Collections.singletonMap("data", TextUtils.isEmpty(openid) ? null : user));
	}
}
