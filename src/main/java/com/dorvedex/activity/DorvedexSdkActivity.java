/*
 * Runs an authorization page in an embedded WebView and sends its outcome to a fixed activity in
 * the package named by the "packageName" extra. Page script reports through the "authHandler"
 * bridge, which stores tokens and a result code in the fields and then finishes the activity.
 * onDestroy reads those fields, so the bridge and the back button must set them before finishing.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dorvedex.R;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

public class DorvedexSdkActivity extends ActivityBase {
	private static final String TAG = "DorvedexSdkActivity";
	private String oauth_url;
	private TitleBarNew dorvedex_sdk_titlebar;

	private String accessToken = "";
	private String refreshToken = "";
	private int expireIn = 0;
	/**
	 * Stays 400 unless saveAccessToken runs, so closing the page any other way reports failure.
	 */
	private int responseCode = 400; // 授权中的错误
	private String redirect_package_name;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			responseCode = 400; // 授权中的错误
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dorvedex_sdk_layout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initWedgets() {
		Intent intent = getIntent();
		oauth_url = intent.getStringExtra("url");
		redirect_package_name = intent.getStringExtra("packageName");

		WebView mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the inner class as authHandler; only its annotated methods can be
		// called.
		mWebView.addJavascriptInterface(new JavascriptInterface(), "authHandler");
		mWebView.requestFocus();

		// The UUID is joined with "&", so the url extra must already hold a query string, e.g.
		// "...?a=1" becomes "...?a=1&UUID=x".
		if (!TextUtils.isEmpty(Resource.uuid))
			oauth_url += "&UUID=" + Resource.uuid;
		mWebView.loadUrl(oauth_url);

		((WebView) findViewById(R.id.sdk_webView)).addView(mWebView);

		dorvedex_sdk_titlebar = (TitleBarNew) findViewById(R.id.dorvedex_sdk_titlebar);
		dorvedex_sdk_titlebar.setTextToCenterTextView("");
		dorvedex_sdk_titlebar.setVisibilityToRightButton(View.INVISIBLE);
	}

	@Override
	protected void initListens() {
		dorvedex_sdk_titlebar.setClickListenerToLeftButton(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The system names the caller of a screen started for a result; tokens go to no other app.
		if (!redirect_package_name.equals(getCallingPackage())) {
			// The result intent is still sent on a mismatch, but with empty tokens, zero expiry
			// and code 400.
			accessToken = refreshToken = "";
			expireIn = 0;
			responseCode = 400;
		}
		Intent intent = new Intent();
		// The receiving class name is fixed; only its package comes from the caller.
		ComponentName componentName = new ComponentName(redirect_package_name,
				"com.dorvedex.oauth2.OauthDorvedexActivity");
		intent.setComponent(componentName);
		intent.putExtra("accessToken", accessToken);
		intent.putExtra("refreshToken", refreshToken);
		intent.putExtra("expireIn", expireIn);
		intent.putExtra("code", responseCode);
		finish();
		startActivity(intent);
	}

	/*********
	 * 	Web调用
	 */
	class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void saveAccessToken(String accessToken, String refreshToken, int expireIn) {
			DorvedexSdkActivity.this.accessToken = accessToken;
			DorvedexSdkActivity.this.refreshToken = refreshToken;
			DorvedexSdkActivity.this.expireIn = expireIn;
			DorvedexSdkActivity.this.responseCode = 200;
			finish();
		}

		@android.webkit.JavascriptInterface
		public void cancelAuth() {
			DorvedexSdkActivity.this.responseCode = 400;
			finish();
		}
    }
}
