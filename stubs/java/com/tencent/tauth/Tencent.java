// Stand-in for the QQ open SDK's entry point: signs in through SignInDialog and answers the user-info
// request from the signed-in account; nothing goes over the network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

public class Tencent {
	private String token, openId;
	private long expiresAt;

	/**
	 * The app id and context go unused here; the SDK binds the instance to that app id.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setAccessToken(String token, String expiresIn) {
		this.token = token;
		expiresAt = SignInDialog.expiresAt(expiresIn);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId) && System.currentTimeMillis() < expiresAt;
	}

	public void logout(Context context) {
		token = openId = null;
		expiresAt = 0;
	}

	/**
	 * The scope goes unused here; the SDK asks the user to grant those permissions.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		SignInDialog.show(activity, "QQ登录", new SignInDialog.Listener() {
			@Override
			public void onSignedIn(String name) {
				listener.onComplete(new JSONObject(Map.of("openid", SignInDialog.idOf(name),
						"access_token", SignInDialog.idOf("qq:" + name), "expires_in", SignInDialog.EXPIRES_IN)));
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}

	// only user/get_simple_userinfo is served: the nickname is the signed-in name, with no picture
	public void requestAsync(String graphPath, Bundle params, String method, final IRequestListener listener, final Object state) {
		Handler main = new Handler(Looper.getMainLooper());
		try {
			if (!"user/get_simple_userinfo".equals(graphPath) || !isSessionValid())
				throw new IllegalStateException("cannot serve " + graphPath);
			final JSONObject user = new JSONObject(Map.of("ret", 0, "nickname", SignInDialog.nameOf(openId), "figureurl_qq_2", ""));
			main.post(() -> listener.onComplete(user, state));
		} catch (RuntimeException e) {
			main.post(() -> listener.onUnknowException(e, state));
		}
	}
}
