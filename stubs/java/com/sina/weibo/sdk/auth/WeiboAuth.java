// Stand-in for the Weibo SDK's sign-in: asks for an account name through SignInDialog and answers
// with the uid, access_token and expires_in made from it.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.SignInDialog;

public class WeiboAuth {
	private final Context context;

	/**
	 * The app key, redirect URL and scope go unused here, unlike the SDK, which builds its OAuth
	 * page from them.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
	}

	public void anthorize(final WeiboAuthListener listener) {
		SignInDialog.show(context, "微博登录", new SignInDialog.Listener() {
			@Override
			public void onSignedIn(String name) {
				Bundle b = new Bundle();
				b.putString("uid", SignInDialog.idOf(name));
				b.putString("access_token", SignInDialog.idOf("weibo:" + name));
				b.putString("expires_in", SignInDialog.EXPIRES_IN);
				listener.onComplete(b);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}
}
