/*
 * Runs the login screen, with an account and password form on one tab and QQ and Sina Weibo
 * sign-in buttons on the other. Every path ends by starting a background thread, LoginThread or
 * ThirdLoginThread, that posts a message to the inherited handler. handleMessage then reads that
 * thread's response and either saves the returned uuid and opens Main, or shows the server's error
 * text. QQ and Weibo first get a token and a user profile through their SDKs, then pass an id, a
 * nickname and an avatar to thirdLogin. Each thread field also acts as a guard: a new request
 * starts only when there is no thread or its status is END, which handleMessage sets once a result
 * or a network error arrives.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvedex.R;
import com.dorvedex.api.response.LoginResponse;
import com.dorvedex.api.response.SinaUserInfoResponse;
import com.dorvedex.api.response.ThirdLoginResponse;
import com.dorvedex.log.Log;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.LoginThread;
import com.dorvedex.thread.ThirdLoginThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.PushUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.weibo.net.AsyncWeiboRunner;
import com.dorvedex.weibo.net.RequestListener;
import com.dorvedex.weibo.tencen.OAuthV2WebViewActivity;
import com.dorvedex.weibo.tencen.sdk.proxy.QQWeiboProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also serves as the OnGestureListener for its own GestureDetector, so a rightward fling closes
 * the screen.
 */
@SuppressLint("NewApi")
public class LoginDorvedex extends ActivityBase implements android.view.GestureDetector.OnGestureListener
{

	private static final String TAG = "LoginDorvedex";

	private LinearLayout mid;

	private TextView mid_tab_left;

	private TextView mid_tab_right;

	private RelativeLayout mid_tab_left_detail;

	private LinearLayout mid_tab_right_detail;

	private EditText account;

	private EditText password;

	private PopupWindow popupWindow;

	private View popupWindowView;

	private Button login_send;

	private TextView re_password;

	private ImageView btnsina;

	private ImageView btnqq;

	private String accountStr;

	private String passwordStr;

	private TitleBarNew tibloginubunta;

	/**
	 * Current password-login request; doLogin reuses this field to refuse a second request until
	 * this one reaches END.
	 */
	private LoginThread loginThread;

	/**
	 * Current third-party login request, guarded the same way by thirdLogin.
	 */
	private ThirdLoginThread thirdLoginThread;

	/**
	 * Request code for OAuthV2WebViewActivity; onActivityResult acts only on results that carry
	 * this value.
	 */
	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;

	private Dialog dialog;

	private Tencent mTencent;

	/**
	 * Receives every touch from onTouchEvent and reports detected gestures back to this class's
	 * listener methods.
	 */
	private GestureDetector detector;

	/**
	 * 用于获取微博sdk授权
	 */
	private WeiboAuth mWeiboAuth;

	/**
	 * 微博授权 Token
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * 微博用户基本信息接口
	 */
	private String OAUTH2_GET_USER_URL = "https://api.weibo.com/2/users/show.json";

	@Override
	public boolean handleMessage(Message msg)
	{
		// The codes match those given to the threads: 10001 for LoginThread, 10015 for
		// ThirdLoginThread, and -10001 for a network failure from either one.
		switch (msg.what)
		{
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null)
			{
				pDialog.dismiss();
			}
			Toast.makeText(LoginDorvedex.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			// The message does not say which thread failed, so both are marked END, which lets the
			// user retry either kind of login at once.
			if (loginThread != null)
			{
				loginThread.setYunThreadStatusEnd();
			}
			if (thirdLoginThread != null)
			{
				thirdLoginThread.setYunThreadStatusEnd();
			}
			break;
		case 10001:

			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			// Only doLogin creates a thread with code 10001, so the response here is a
			// LoginResponse.
			LoginResponse loginResponse = (LoginResponse) loginThread.getResponse();
			if (loginResponse.isSuccess())
			{
				// On success the uuid is kept in Resource and persisted through AccessTokenKeeper,
				// and finishing removes the login screen from the back stack.
				Resource.uuid = loginResponse.data.uuid;
				AccessTokenKeeper.putUuidKey(this, Resource.uuid);
				toNextActivity(Main.class);
				finish();

			}
			else
			{
				Toast.makeText(this, loginResponse.text, Toast.LENGTH_LONG).show();
			}
			if (pDialog != null)
			{
				pDialog.dismiss();
			}

			// Marking the thread END lets doLogin start another attempt, including after a
			// rejected password.
			loginThread.setYunThreadStatusEnd();
			break;
		case 10015:

			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			// Same flow as the password result, for the response from the thread that thirdLogin
			// starts.
			ThirdLoginResponse thirdLoginResponse = (ThirdLoginResponse) thirdLoginThread.getResponse();
			if (thirdLoginResponse.isSuccess())
			{
				Resource.uuid = thirdLoginResponse.data.uuid;
				AccessTokenKeeper.putUuidKey(this, Resource.uuid);
				toNextActivity(Main.class);
				finish();

			}
			else
			{
				Toast.makeText(this, thirdLoginResponse.text, Toast.LENGTH_LONG).show();
			}
			if (pDialog != null)
			{
				pDialog.dismiss();
			}

			thirdLoginThread.setYunThreadStatusEnd();
			if (pDialog != null)
			{
				pDialog.dismiss();
			}
			break;

		default:
			break;
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.btn_delete_cancel:
			dialog.cancel();
			break;
		case R.id.btn_delete_sure:
			// Confirming the exit dialog kills the whole app process instead of only finishing
			// this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			break;
		case R.id.mid_tab_left:
			// The tabs swap both the shared background and the visible panel: left shows the
			// account form and right shows the QQ and Weibo buttons, and only one detail panel is
			// visible at a time.
			mid.setBackground(getResources().getDrawable(R.drawable.register_bg));
			Tools.hideSoft(this);
			mid_tab_right_detail.setVisibility(View.GONE);
			mid_tab_left_detail.setVisibility(View.VISIBLE);
			break;
		case R.id.mid_tab_right:
			mid.setBackground(getResources().getDrawable(R.drawable.third_party_bg));
			mid_tab_left_detail.setVisibility(View.GONE);
			mid_tab_right_detail.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_qq:
			goTencentActivity();
			break;
		case R.id.btn_sina:
			// Cookies of every WebView are cleared before Weibo authorization, so the
			// authorization page does not start from an earlier web session.
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
					"email,direct_messages_read,direct_messages_write,"
							+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
							+ "follow_app_official_microblog," + "invitation_write");
			// The result arrives in AuthListener, which leads to fetchTokenAsync and then to
			// thirdLogin.
			mWeiboAuth.anthorize(new AuthListener());
			break;
		case R.id.re_password:
			// A new popup is built on every click from the popup_delete layout, with its two
			// buttons relabeled as the email and wristband reset choices; all three buttons route
			// back into this onClick.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.popup_delete, null);
			popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);

			Button photo_local = (Button) popupWindowView.findViewById(R.id.photo_local);
			photo_local.setText("邮箱重置密码");
			photo_local.setOnClickListener(this);

			Button photo_camera = (Button) popupWindowView.findViewById(R.id.photo_camera);
			photo_camera.setOnClickListener(this);
			photo_camera.setText("手环重置密码");

			Button cancel_delete = (Button) popupWindowView.findViewById(R.id.cancel_delete);
			cancel_delete.setOnClickListener(this);

			// The popup is shown at the bottom of the window that holds the given view.
			popupWindow.showAtLocation(photo_local, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.login_send:
			Tools.hideSoft(this);
			accountStr = account.getText().toString();
			passwordStr = password.getText().toString();
			// The account is checked before the password, so when both are invalid only the
			// account error is shown.
			if (Tools.userNameLeg(accountStr))
			{
				if (Tools.userPasswordLeg(passwordStr))
				{
					isShowCreateAnim = false;
					// A password login sends no BLE device id.
					doLogin(null, accountStr, passwordStr);
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.password_err), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.account_err), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.photo_local:
			// Both reset options open ResetPassword and differ only by operType: 1 for email, 2
			// for the wristband. The wristband path also clears the stored Bluetooth address
			// first.
			Intent reset_mailbox = new Intent(this, ResetPassword.class);
			reset_mailbox.putExtra("operType", 1);
			startActivity(reset_mailbox);
			popupWindow.dismiss();
			break;
		case R.id.photo_camera:
			AccessTokenKeeper.clearBluetoothAddress(this);
			Intent rest_wrist = new Intent(this, ResetPassword.class);
			rest_wrist.putExtra("operType", 2);
			startActivity(rest_wrist);
			popupWindow.dismiss();
			break;
		case R.id.cancel_delete:
			popupWindow.dismiss();
			break;
		case R.id.btntitlebarleftlayout:
			finish();

			break;

		}

	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.login_dorvedex;
	}

	@Override
	protected void initWedgets()
	{
		mid = (LinearLayout) findViewById(R.id.mid);
		mid_tab_left = (TextView) findViewById(R.id.mid_tab_left);
		mid_tab_right = (TextView) findViewById(R.id.mid_tab_right);
		mid_tab_left_detail = (RelativeLayout) findViewById(R.id.mid_tab_left_detail);
		mid_tab_right_detail = (LinearLayout) findViewById(R.id.mid_tab_right_detail);
		// The screen starts on the account tab; the third-party panel appears only after the right
		// tab is tapped.
		mid_tab_left_detail.setVisibility(View.VISIBLE);
		mid_tab_right_detail.setVisibility(View.GONE);

		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		login_send = (Button) findViewById(R.id.login_send);
		re_password = (TextView) findViewById(R.id.re_password);
		re_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnsina = (ImageView) findViewById(R.id.btn_sina);
		btnqq = (ImageView) findViewById(R.id.btn_qq);
		tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibloginubunta.setVisibilityToLeftButton(View.VISIBLE);
		tibloginubunta.setVisibilityToCenterTextView(View.INVISIBLE);
		tibloginubunta.setVisibilityToRightButton(View.INVISIBLE);
		// Prefills the field with the account that AccessTokenKeeper has stored.
		account.setText(AccessTokenKeeper.getAccount(this));

		// The activity itself is the listener, so onDown and onFling below receive the detected
		// gestures.
		detector = new GestureDetector(this);
	}

	private void goTencentActivity()
	{
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginDorvedex.this);

		String token = AccessTokenKeeper.getToken(this);
		String openid = AccessTokenKeeper.getOpenID(this);
		String expires_in = AccessTokenKeeper.getExpires(this);
		Log.v("expires_in", "expires_in=" + expires_in);
		Log.v("openid", "openid=" + openid);
		// A stored token is restored only when it is non-empty, and it is applied together with
		// the stored expiry and openid.
		if (token != null && !token.equals(""))
		{
			mTencent.setAccessToken(token, expires_in);
			mTencent.setOpenId(openid);
		}
		onTencentLogin();
	}

	/**
	 * 登录QQ
	 */
	private void onTencentLogin()
	{
		Log.d("mTencent.isSessionValid()", "" + mTencent.isSessionValid());
		// A valid restored session is logged out first, so the user normally goes through the SDK
		// login again; the else branch runs only if the session still counts as valid after
		// logout.
		if (mTencent.isSessionValid())
		{
			mTencent.logout(this);
		}
		if (!mTencent.isSessionValid())
		{
			// BaseUiListener stores the new token and openid before it calls doComplete, so
			// updateUserInfo runs with the session already set.
			IUiListener listener = new BaseUiListener()
			{
				@Override
				protected void doComplete(JSONObject values)
				{
					updateUserInfo();
				}
			};
			// "all" is the permission scope requested from the QQ login.
			mTencent.login(this, "all", listener);
		}
		else
		{
			updateUserInfo();
		}
	}

	/**
	 * 获取腾讯用户信息
	 */
	private void updateUserInfo()
	{

		// Without a valid session no profile request is made and a failure toast is shown.
		if (mTencent != null && mTencent.isSessionValid())
		{

			IRequestListener requestListener = new IRequestListener()
			{
				@Override
				public void onIOException(final IOException e, final Object state)
				{
				}

				@Override
				public void onMalformedURLException(final MalformedURLException e, final Object state)
				{
				}

				@Override
				public void onJSONException(final JSONException e, final Object state)
				{
				}

				@Override
				public void onConnectTimeoutException(final ConnectTimeoutException e, final Object state)
				{
				}

				@Override
				public void onSocketTimeoutException(final SocketTimeoutException e, final Object state)
				{
				}

				@Override
				public void onUnknowException(final Exception e, final Object state)
				{
				}

				@Override
				public void onHttpStatusException(HttpStatusException e, Object state)
				{
				}

				@Override
				public void onNetworkUnavailableException(NetworkUnavailableException e, Object state)
				{
				}

				@Override
				public void onComplete(JSONObject response, Object state)
				{
					// A response without a nickname starts no login.
					if (response.has("nickname"))
					{
						try
						{
							Log.d("-response--", response.getString("figureurl_qq_2"));
							String nickname = response.getString("nickname");
							String avatar = response.getString("figureurl_qq_2");

							// The key sent to the server is the openid saved by BaseUiListener,
							// not a field of this response; isBinding true makes thirdLogin show
							// the progress dialog.
							thirdLogin("qq", AccessTokenKeeper.getOpenID(LoginDorvedex.this), nickname, avatar,
									"1", true);
						}
						catch (JSONException e)
						{
							e.printStackTrace();

						}
					}
				}
			};
			// The request is asynchronous, and its results come back through requestListener.
			mTencent.requestAsync("user/get_simple_userinfo", null, "GET", requestListener, null);

		}
		else
		{
			Toast.makeText(LoginDorvedex.this, "QQ登录失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 停止推送服务
	 */
	private void stopPush()
	{
		boolean hasBind = PushManager.isPushEnabled(this);
		Log.v("Login", "isPushEnabled=" + hasBind);
		if (hasBind)
		{
			PushManager.stopWork(getApplicationContext());
		}
	}

	@Override
	protected void initListens()
	{
		login_send.setOnClickListener(this);
		re_password.setOnClickListener(this);
		btnsina.setOnClickListener(this);
		btnqq.setOnClickListener(this);
		tibloginubunta.setClickListenerToRightButton(LoginDorvedex.this);
		tibloginubunta.setClickListenerToLeftButton(LoginDorvedex.this);
		mid_tab_left.setOnClickListener(this);
		mid_tab_right.setOnClickListener(this);
	}

	/**
	 * The device id of the phone comes from PushUtil. Clicks made while a request is running are
	 * ignored, not queued, and the progress dialog appears only when a thread was actually
	 * started.
	 */
	private void doLogin(String BLEDeviceID, String userName, String userPwd)
	{
		if (loginThread == null || loginThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END)
		{
			loginThread = new LoginThread(handler, 10001, BLEDeviceID, userName, userPwd,
					PushUtil.getPhoneDeviceId(getApplicationContext()));
			loginThread.start();
			super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
		}
	}

	/**
	 * 启动QQ微博授权Activity
	 */
	public void goAuthoActivity()
	{
		// The result is delivered to onActivityResult with REQUEST_AUTH_ACTIVITY_CODE.
		Intent intent = new Intent();
		intent.setClass(this, OAuthV2WebViewActivity.class); // 设置Intent对象要调用的Activity
		this.startActivityForResult(intent, REQUEST_AUTH_ACTIVITY_CODE);
	}

	/**
	 * Base listener for the QQ SDK login; a subclass overrides doComplete to act after the token
	 * has been stored.
	 */
	private class BaseUiListener implements IUiListener
	{
		@Override
		public void onComplete(JSONObject response)
		{
			try
			{
				// If any of the three keys is missing, the exception skips storing all of them,
				// but doComplete still runs afterwards.
				String expires_in = response.getString("expires_in");
				String token = response.getString("access_token");
				String openid = response.getString("openid");
				Log.v("expires_in", "expires_in=" + expires_in);
				Log.v("openid", "openid=" + openid);

				AccessTokenKeeper.putExpires(LoginDorvedex.this, expires_in);
				AccessTokenKeeper.putOpenID(LoginDorvedex.this, openid);
				AccessTokenKeeper.putToken(LoginDorvedex.this, token);

				mTencent.setAccessToken(token, expires_in);
				mTencent.setOpenId(openid);

			}
			catch (JSONException e)
			{
			}
			doComplete(response);
		}

		protected void doComplete(JSONObject values)
		{
		}

		@Override
		public void onError(UiError e)
		{
			Toast.makeText(LoginDorvedex.this, "QQ登录失败！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(LoginDorvedex.this, "QQ登录取消！", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results from the OAuthV2WebViewActivity request are handled, and any other request
		// code is ignored.
		switch (requestCode)
		{
		case REQUEST_AUTH_ACTIVITY_CODE:
			onResultForAuthActivity(resultCode, data);
			break;
		}
	}

	/**
	 * The parameter named requestCode receives the result code from onActivityResult, and only
	 * RESULT_OK goes on.
	 */
	private void onResultForAuthActivity(int requestCode, Intent data)
	{
		switch (requestCode)
		{
		case RESULT_OK:
			// Progress is shown here on the UI thread, which is why thirdLogin is later called
			// with isBinding false.
			super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
			// The profile fetch and the start of the login both run off the UI thread.
			Thread thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String[] userInfo = getUser_2();
					// The avatar is the head value with "/120" appended, so a head of H becomes
					// H/120.
					thirdLogin("qq", userInfo[0], userInfo[1], userInfo[2] + "/120", "1", false);

				}
			});
			thread.start();

			break;
		}
	}

	/**
	 * 获取腾讯微博用户信息
	 */
	private String[] getUser_2()
	{
		// Entries stay null when the response has no data object or parsing fails; callers receive
		// the array either way.
		String[] userInfo = new String[3];
		QQWeiboProxy mQqWeiboProxy = QQWeiboProxy.getInstance();
		String jString = mQqWeiboProxy.getUserInfo();
		Log.d("--jString---", jString);
		try
		{
			// 将字符串转为json节点
			JSONTokener jsonParser = new JSONTokener(jString);
			// 此时还未读取任何json文本，直接读取就是一个JsonObject对象
			// 如果这个json文本是一个数组，即使这个数组只有一个元素，用(JSONObject)强制转换也会失败

			JSONObject obj = (JSONObject) jsonParser.nextValue();
			// Passes when data is present and not JSON null; a missing key throws from get and
			// ends in the catch.
			if (obj.get("data") != JSONObject.NULL || !obj.isNull("data"))
			{
				JSONObject person = obj.getJSONObject("data");
				userInfo[0] = person.getString("name");
				userInfo[1] = person.getString("nick");
				userInfo[2] = person.getString("head");
				Log.d("--head---", person.getString("head"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 第三方用户登陆
	 */
	private void thirdLogin(String type, String key, String nick, String avatar, String action, boolean isBinding)
	{
		// Same single-request guard as doLogin. Every caller here passes action "1", and the four
		// trailing fields are sent empty; isBinding only decides whether this method shows the
		// progress dialog.
		if (thirdLoginThread == null || thirdLoginThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END)
		{
			thirdLoginThread = new ThirdLoginThread(handler, 10015, type, key, nick, avatar, action,
					"", "", "", "");
			thirdLoginThread.start();
			if (isBinding)
			{
				super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch that reaches the activity closes the reset popup before the gesture detector
		// sees the event.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes the reset popup if it is showing; only a second Back finishes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			else
			{
				finish();
			}

		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true from onDown makes GestureDetector keep tracking the gesture, which
		// onFling depends on.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{

		// The deltas are start minus end, so a rightward swipe gives a negative xx.
		float xx = e1.getX() - e2.getX();
		float yy = e1.getY() - e2.getY();

		Log.v("onFling--------------", "xx=" + xx + "               yy=" + yy);
		// Movement of 5 pixels or less on both axes is not treated as a fling.
		if (Math.abs(xx) > 5 || Math.abs(yy) > 5)
		{
			Log.v("onFling2--------------", "xx=" + xx + "               yy=" + yy);

			// 水平滑动：向右滑动时关闭页面
			if (Math.abs(xx) > Math.abs(yy)) {
				if (xx >= 0) {
					return true;
				} else {
					finish();
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 微博认证授权回调类。
	 */
	class AuthListener implements WeiboAuthListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid token shows a failure toast and stops; a valid one is saved and used to
			// fetch the Weibo profile, whose callback starts thirdLogin.
			if (mAccessToken.isSessionValid())
			{
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
				fetchTokenAsync(mAccessToken);
				Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(getApplicationContext(), "认证取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(getApplicationContext(), "认证失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 异步获取微博用户信息，并以此进行第三方登录。
	 * 
	 * @param mAccessToken
	 *            微博授权 Token
	 */
	public void fetchTokenAsync(Oauth2AccessToken mAccessToken)
	{
		// Query for the users/show endpoint: the app key as source, plus the token and uid from
		// the authorization; screen_name is sent empty.
		WeiboParameters requestParams = new WeiboParameters();
		requestParams.add("source", "YOUR_WEIBO_APP_KEY");
		requestParams.add("access_token", mAccessToken.getToken());
		requestParams.add("uid", mAccessToken.getUid());
		requestParams.add("screen_name", "");
		AsyncWeiboRunner.request(OAUTH2_GET_USER_URL, requestParams, "GET", new RequestListener()
		{

			@Override
			public void onComplete(String response)
			{
				LogUtil.d(TAG, "response=" + response);

				Gson mGson = new Gson();
				// The raw JSON is mapped onto SinaUserInfoResponse, and its id, screen_name and
				// avatar_hd become the key, nickname and avatar for thirdLogin. No progress dialog
				// is shown on this path.
				SinaUserInfoResponse sinauserInfoResponse = mGson.fromJson(response, SinaUserInfoResponse.class);

				thirdLogin("sina", sinauserInfoResponse.id, sinauserInfoResponse.screen_name,
						sinauserInfoResponse.avatar_hd, "1", false);

			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS)
			{
				// Binary responses and failures are only logged, and no login starts.
				LogUtil.d(TAG, "ByteArrayOutputStream:qq ");

			}

			@Override
			public void onIOException(IOException e)
			{
				LogUtil.d(TAG, "IOException: qq");

			}

			@Override
			public void onError(WeiboException e)
			{
				LogUtil.d(TAG, "WeiboException:qq ");

			}
		});
	}

}
