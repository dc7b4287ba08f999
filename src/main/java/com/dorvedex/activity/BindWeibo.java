/*
 * Lets the user link or unlink two microblog accounts, labelled sina and qq, and report each new
 * link to the server. A click on either button does one of two things. When the account is bound,
 * it opens a confirm dialog that clears the stored token. Otherwise it starts authorization: the
 * sina path runs the WeiboAuth flow, saves the token and fetches the user's profile
 * asynchronously, while the qq path launches OAuthV2WebViewActivity for a result and reads the
 * user info on a worker thread. Both paths end in thirdBind, whose ThirdBindThread reports back
 * through handleMessage as 10016 or -10001. The bindsina and bindqq flags, first set from stored
 * tokens in initialItems, choose which branch a click takes.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.dorvedex.R;
import com.dorvedex.api.response.SinaUserInfoResponse;
import com.dorvedex.api.response.ThirdBindResponse;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.ThirdBindThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.weibo.net.AsyncWeiboRunner;
import com.dorvedex.weibo.net.RequestListener;
import com.dorvedex.weibo.tencen.OAuthV2WebViewActivity;
import com.dorvedex.weibo.tencen.sdk.proxy.QQWeiboProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BindWeibo extends ActivityBase {
	private static final String TAG = "BindWeibo";
	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;
	/**
	 * Message code that handleMessage treats as "show the progress dialog"; thirdBind posts it
	 * just before starting the bind thread.
	 */
	private final int start = 16711935;

	private Button sina;
	private Button qq;
	private Dialog dialog;
	private TitleBarNew bindubunta;
	/**
	 * Track whether each account is bound; they choose between the unbind dialog and authorization
	 * in onClick and are flipped when a bind or unbind completes.
	 */
	private boolean bindsina, bindqq;
	private String OAUTH2_GET_USER_URL = "https://api.weibo.com/2/users/show.json";

	private Oauth2AccessToken mAccessToken;
	private WeiboAuth mWeiboAuth;

	@Override
	public boolean handleMessage(Message msg) {
		// Both -10001 and 10016 dismiss the progress dialog and mark the bind thread ended, so
		// thirdBind can start another one afterwards.
		switch (msg.what) {
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(BindWeibo.this, "网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG).show();
			// Marking the thread END is what allows the next thirdBind call to create a new
			// thread; without it every later bind request would be dropped.
			thirdBindThread.setYunThreadStatusEnd();
			break;
		// 10016 is the what-code passed to ThirdBindThread in thirdBind, so this case is that
		// thread's completion message.
		case 10016:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			ThirdBindResponse response = (ThirdBindResponse) thirdBindThread
					.getResponse();
			if (response.isSuccess()) {
				Toast.makeText(BindWeibo.this, "成功", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(BindWeibo.this, response.text,
						Toast.LENGTH_LONG).show();
			}
			thirdBindThread.setYunThreadStatusEnd();
			break;
		case start:
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
			break;
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq:
			if (bindqq) {
				// A new Dialog is built on each click and kept in the field so the inner button
				// listeners can dismiss it.
				dialog = new Dialog(BindWeibo.this);
				dialog.show();
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setCancelable(false);// 不可取消
				dialog.setContentView(R.layout.dialog_exit);

				Button btn_delete_cancel = (Button) dialog
						.findViewById(R.id.btn_delete_cancel);
				Button btn_delete_sure = (Button) dialog
						.findViewById(R.id.btn_delete_sure);
				TextView titlename = (TextView) dialog
						.findViewById(R.id.text);
				titlename.setText("确定要解除绑定");

				btn_delete_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unbinding here calls clearAll on the keeper and resets only the qq
						// button image and flag.
						AccessTokenKeeper.clearAll(BindWeibo.this);
						qq.setBackgroundResource(R.drawable.bind_wb);
						bindqq = false;
						dialog.dismiss();
					}
				});
				btn_delete_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				goAuthoActivity();
			}

			break;
		case R.id.sina:
			if (bindsina) {
				dialog = new Dialog(BindWeibo.this);
				dialog.show();
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setCancelable(false);// 不可取消
				dialog.setContentView(R.layout.dialog_exit);

				Button btn_delete_cancel = (Button) dialog
						.findViewById(R.id.btn_delete_cancel);
				Button btn_delete_sure = (Button) dialog
						.findViewById(R.id.btn_delete_sure);
				TextView titlename = (TextView) dialog
						.findViewById(R.id.text);
				titlename.setText(R.string.unbind_mes);

				btn_delete_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AccessTokenKeeper.clear(BindWeibo.this);
						sina.setBackgroundResource(R.drawable.bind_wb);
						bindsina = false;
						dialog.dismiss();
					}
				});
				btn_delete_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {

				// Removing all WebView cookies means the authorization page opens without any
				// earlier login session.
				CookieSyncManager.createInstance(getApplicationContext()); // Instance
																			// CookieSyncManager
																			// first

				CookieManager.getInstance().removeAllCookie();
				mWeiboAuth = new WeiboAuth(BindWeibo.this, "YOUR_WEIBO_APP_KEY",
						"http://www.sample-app.example",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// The result arrives in AuthListener; only a valid token leads on to
				// fetchTokenAsync and the server bind.
				mWeiboAuth.anthorize(new AuthListener());
			}
			break;

		case R.id.btntitlebarleftlayout:
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_bind;
	}

	@Override
	protected void initWedgets() {
		bindubunta = (TitleBarNew) findViewById(R.id.shareubunta);
		bindubunta.setTextToCenterTextView(R.string.bind_weibo);
		bindubunta.setVisibilityToRightButton(View.INVISIBLE);
		qq = (Button) findViewById(R.id.qq);
		sina = (Button) findViewById(R.id.sina);
		// initialItems runs after qq and sina are looked up because it sets their backgrounds.
		initialItems();
	}

	@Override
	protected void initListens() {
		bindubunta.setClickListenerToLeftButton(this);
		sina.setOnClickListener(this);
		qq.setOnClickListener(this);
	}

	/**
	 * Callback for the sina authorization flow: on a valid session it persists the token, switches
	 * the button to its unbind image and chains into fetchTokenAsync.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						mAccessToken);
				sina.setBackgroundResource(R.drawable.unbind_wb);
				bindsina = true;
				// The server bind is not sent here; it happens only after the profile request in
				// fetchTokenAsync returns.
				fetchTokenAsync(mAccessToken);
				Toast.makeText(getApplicationContext(), "授权成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "授权失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "认证取消", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"认证失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sina counts as bound when the stored token's session is valid, qq when getToken returns a
	 * non-empty string; each flag and button image is set to match.
	 */
	private void initialItems() {
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(BindWeibo.this);
		if (!accessToken.isSessionValid()) {
			bindsina = false;
			sina.setBackgroundResource(R.drawable.bind_wb);
		} else {
			bindsina = true;
			sina.setBackgroundResource(R.drawable.unbind_wb);
		}
		if (AccessTokenKeeper.getToken(BindWeibo.this).equals("")) {
			bindqq = false;
			qq.setBackgroundResource(R.drawable.bind_wb);
		} else {
			bindqq = true;
			qq.setBackgroundResource(R.drawable.unbind_wb);
		}
	}

	/**
	 * The result returns through onActivityResult under REQUEST_AUTH_ACTIVITY_CODE.
	 */
	public void goAuthoActivity() {
		Intent intent = new Intent();
		intent.setClass(BindWeibo.this, OAuthV2WebViewActivity.class);
		startActivityForResult(intent, REQUEST_AUTH_ACTIVITY_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the auth request code is handled; other results are ignored.
		switch (requestCode) {
		case REQUEST_AUTH_ACTIVITY_CODE:
			onResultForAuthActivity(resultCode, data);
			break;
		}
	}
	private ThirdBindThread thirdBindThread;

	private void onResultForAuthActivity(int resultCode, Intent data) {
		// Only RESULT_OK marks qq as bound; any other result leaves the state unchanged.
		switch (resultCode) {
		case RESULT_OK:
			qq.setBackgroundResource(R.drawable.unbind_wb);
			bindqq = true;
			// getUser_2 runs on this worker thread rather than the UI thread; thirdBind then
			// reports through the handler, so the dialog work happens on the handler's thread.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					String[] str = getUser_2();
					
					// If the user info had no data or failed to parse, both entries are null and
					// thirdBind is still called with a null key and nick.
					thirdBind("qq", str[0], str[1]);

				}
			});
			thread.start();
			break;
		default:
			break;
		}
	}
	/**
	 * Only one bind runs at a time: a call made while the previous thread's status is not END is
	 * dropped, not queued. The start message is sent before the thread begins, so the handler
	 * receives it ahead of the thread's completion message.
	 */
	private void thirdBind(String type,String key,String nick){
		if (thirdBindThread == null
				|| thirdBindThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {

			thirdBindThread = new ThirdBindThread(handler, 10016,type,key,nick);

			Message msg = new Message();
			msg.what = start;
			handler.sendMessage(msg);
			thirdBindThread.start();
		}
	}
	/**
	 * Parses the proxy's JSON user info and returns {name, nick} taken from its "data" object;
	 * both entries stay null when data is JSON null or parsing throws.
	 */
	private String[] getUser_2() {

		String[] str = new String[2];
		QQWeiboProxy mQqWeiboProxy = QQWeiboProxy.getInstance();
		String jString = mQqWeiboProxy.getUserInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(jString);
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			// A response without a "data" key makes get throw, and the catch turns that into the
			// same all-null result.
			if (obj.get("data") == obj.NULL || obj.isNull("data")) {
				return str;
			}

			JSONObject person = obj.getJSONObject("data");
			str[0] = person.getString("name");
			str[1] = person.getString("nick");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 以access_token为用户凭证, 并结合AsyncWeiboRunner类发起异步请求, 获取当前登录用户的信息,
	 * 然后绑定到新浪账号
	 * 
	 * @param mAccessToken
	 *            access_token信息
	 */
	public void fetchTokenAsync(Oauth2AccessToken mAccessToken) {
		// 构建请求参数列表
		WeiboParameters requestParams = new WeiboParameters();
		// The token and uid identify whose profile the users/show request returns.
		requestParams.add("source", "YOUR_WEIBO_APP_KEY");
		requestParams.add("access_token", mAccessToken.getToken());
		requestParams.add("uid", mAccessToken.getUid());
		requestParams.add("screen_name", "");

		// 异步请求用户信息
		AsyncWeiboRunner.request(OAUTH2_GET_USER_URL, requestParams,
				"GET", new RequestListener() {
					@Override
					public void onComplete(String response) {
						LogUtil.d(TAG, "response=" + response);
						// Gson maps the JSON profile onto SinaUserInfoResponse; its id and
						// screen_name become the key and nick for the sina bind.
						Gson gson = new Gson();
						SinaUserInfoResponse sinauserInfo = gson
								.fromJson(
										response,SinaUserInfoResponse.class);
					thirdBind("sina", sinauserInfo.id,sinauserInfo.screen_name);
			
					}

					// The binary, IO-error and Weibo-error callbacks only log, so in those cases
					// no server bind is sent, while the token and bound state set in AuthListener
					// remain.
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
						LogUtil.d(TAG, "ByteArrayOutputStream:qq ");
					}

					@Override
					public void onIOException(IOException e) {
						LogUtil.d(TAG, "IOException: qq");
					}

					@Override
					public void onError(WeiboException e) {

						LogUtil.d(TAG, "WeiboException:qq ");
					}
				});
	}
}
