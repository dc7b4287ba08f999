/*
 * Opens the sign-in dialog on create and ends the activity through either of its callbacks, so the
 * caller learns the outcome only from the result code. On sign-in it derives the token and openkey
 * from the name and stores all three values both in the in-memory QQWeiboProxy and in
 * AccessTokenKeeper.
 */
package com.dorvedex.weibo.tencen;

import android.app.Activity;
import android.os.Bundle;

import com.dorvedex.R;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.MD5;
import com.dorvedex.weibo.tencen.sdk.proxy.QQWeiboProxy;
import com.tencent.tauth.SignInDialog;

/**
 * QQ Weibo sign-in for binding: the signed-in name is the openid, token and openkey are made from
 * it; they go to QQWeiboProxy and AccessTokenKeeper and the result is RESULT_OK.
 */
public class OAuthV2WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SignInDialog.show(this, getString(R.string.bind_weibo), new SignInDialog.Listener() {
			@Override
			public void onSignedIn(String name) {
				// The fixed prefixes make the two values differ from each other while staying the
				// same for the same name on every sign-in.
				String token = MD5.toMD5("token:" + name);
				String openKey = MD5.toMD5("openkey:" + name);
				QQWeiboProxy proxy = QQWeiboProxy.getInstance();
				proxy.setAccesToakenString(token);
				proxy.setOpenid(name);
				proxy.setOpenKey(openKey);
				AccessTokenKeeper.putToken(OAuthV2WebViewActivity.this, token);
				AccessTokenKeeper.putOpenID(OAuthV2WebViewActivity.this, name);
				AccessTokenKeeper.putOpenKey(OAuthV2WebViewActivity.this, openKey);
				// Set before finish so that the result reaches the calling activity.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onCancel() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
