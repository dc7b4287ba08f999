/*
 * Startup screen. It requests a launch advert, records screen size, start time and the stored uuid
 * in Resource, and then routes onward from handleMessage. Without intent extras the advert view
 * stays for 3 s before message 1 arrives; with extras message 1 is sent at once. Message 1 opens
 * the guide on first run, and otherwise attaches a listener to an animation whose end opens the
 * main screen when a uuid is stored, or the login/register screen when none is. The network
 * threads report back with 10001 (login), 10030 (user info), 10064 (advert) or -10001 (connection
 * failure).
 */
package com.dorvedex.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.LaunchadvertResponse;
import com.dorvedex.api.response.LoginResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.LaunchadvertModel;
import com.dorvedex.remoteImage.RemoteImageViewNew;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.LaunchadvertThread;
import com.dorvedex.thread.LoginThread;
import com.dorvedex.thread.UserInfoThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.weibo.tencen.sdk.proxy.QQWeiboProxy;

import java.text.SimpleDateFormat;

public class Welcome extends ActivityBase {
	/**
	 * Holds the running instance; it is assigned in initListens.
	 */
	public static Welcome welcome;
	private static String TAG = "weclome";

	private LoginThread loginThread; // 登录
	private UserInfoThread userInfoThread;
	private LaunchadvertThread launchadvertThread;
	private LaunchadvertResponse launchadvertResponse;

	private View view = null;
	private RelativeLayout adslayout;
	private RemoteImageViewNew adsicon;
	private Button login, register;

	/**
	 * Posts message 1, the step that leaves the splash. initListens schedules it 3000 ms after the
	 * advert appears.
	 */
	Runnable adsRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			toNextActivity(LoginDorvedex.class);
			break;

		}
	}

	@Override
	protected int getLayoutId() {
		// The content view is inflated and set by hand in initListens.
		return 0;
	}

	@Override
	protected void initWedgets() {
		initLaunchadvert();// 广告View
	}

	@Override
	protected void initListens() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Resource.screenWidth = dm.widthPixels;
		Resource.screenHeight = dm.heightPixels;

		welcome = this;
		Resource.currentTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
				.format(System.currentTimeMillis());

		view = View.inflate(this, R.layout.welcome, null);
		adslayout = (RelativeLayout) view.findViewById(R.id.adslayout);
		adsicon = (RemoteImageViewNew) view.findViewById(R.id.adsicon);

		Bundle bundle = getIntent().getExtras();
		Message message = new Message();
		if (bundle == null) {
			message.what = 0;
			handler.sendMessage(message);
			handler.postDelayed(adsRunnable, 3000);
		} else {
			message.what = 1;
			handler.sendMessage(message);
		}
		setContentView(view);

		Resource.uuid = AccessTokenKeeper.getUuidKey(this);
	}

	@Override
	public boolean handleMessage(Message mes) {
		switch (mes.what) {
		// A successful login stores the returned uuid both in Resource and through
		// AccessTokenKeeper before opening the login/register screen.
		case 10001:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			LoginResponse response = (LoginResponse) loginThread.getResponse();
			if (response.isSuccess()) {
				Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
				Resource.uuid = response.data.uuid;
				AccessTokenKeeper.putUuidKey(this, Resource.uuid);
				toNextActivity(LoginRegisterActivity.class);
				finish();
			} else {
				Toast.makeText(this, response.text, Toast.LENGTH_LONG).show();
			}
			loginThread.setYunThreadStatusEnd();
			break;
		// Marks END on whichever of the user info and advert threads exists, so that each can be
		// started again.
		case -10001:
			Log.d(TAG, "netError");
			if (userInfoThread != null) {
				userInfoThread.setYunThreadStatusEnd();
			}
			if (launchadvertThread != null) {
				launchadvertThread.setYunThreadStatusEnd();
			}
			break;
		case 10030:
			Log.d(TAG, "handleMessage  userInfoResponse ");
			Resource.userInfoResponse = (UserInfoResponse) userInfoThread
					.getResponse();
			if (Resource.userInfoResponse.isSuccess()) {
				AccessTokenKeeper.putUserInfoKey(this, Resource.userInfoResponse);
			} else {
				Toast.makeText(this, Resource.userInfoResponse.text,
						Toast.LENGTH_LONG).show();
			}
			userInfoThread.setYunThreadStatusEnd();
			break;
		case 10064:
			Log.d(TAG, "handleMessage   Launchadvert");
			launchadvertResponse = (LaunchadvertResponse) launchadvertThread
					.getResponse();
			// The advert is set only while the current time is before expireTime. The image URL is
			// chosen by display density: 0.75 uses SD, 1 uses HD, 3 uses FD, and any other
			// density, such as 1.5 or 2, uses BD.
			if (launchadvertResponse.isSuccess()) {
				if (launchadvertResponse.data != null) {
					float scale = Welcome.this.getResources()
							.getDisplayMetrics().density;
					LaunchadvertModel adsicondata = launchadvertResponse.data;
					String sysdate = DateUtil.getNowDate();
					if (DateUtil.isTimebeforeNew(sysdate,
							adsicondata.expireTime)) {
						if (scale == 0.75) {
							adsicon.setImageUrl(adsicondata.androidSDUrl);
						} else if (scale == 1) {
							adsicon.setImageUrl(adsicondata.androidHDUrl);
						} else if (scale == 3) {
							adsicon.setImageUrl(adsicondata.androidFDUrl);
						} else {
							adsicon.setImageUrl(adsicondata.androidBDUrl);
						}
					}
				}
			}
			launchadvertThread.setYunThreadStatusEnd();
			break;
		case 1:
			// On first run this opens the guide and returns true without finishing this screen.
			if (AccessTokenKeeper.getFirst(this)) {
				toNextActivity(GuideActivity.class);
				return true;
			}
			adslayout.setVisibility(View.GONE);
			// Alpha stays at 1.0 throughout, so nothing changes visibly. The animation serves only
			// to trigger the start and end callbacks below.
			AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
			// 给View添加一个动画效果
			view.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					// Loads the cached user info when a uuid is present.
					if (!Resource.uuid.equals("")) {
						Resource.userInfoResponse = AccessTokenKeeper
								.getUserInfoKey(Welcome.this);

					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					String token = AccessTokenKeeper.getToken(Welcome.this);
					QQWeiboProxy weiboProxy = QQWeiboProxy.getInstance();
					AccessTokenKeeper.readAccessToken(Welcome.this);
					// A stored uuid counts as logged in. The saved token, openID and openKey are
					// handed to the Weibo proxy before the main screen opens.
					if (Resource.uuid != null && !Resource.uuid.equals("")) {
						final String openID = AccessTokenKeeper
								.getOpenID(Welcome.this);
						String openKey = AccessTokenKeeper
								.getOpenKey(Welcome.this);
						weiboProxy.setAccesToakenString(token);
						weiboProxy.setOpenid(openID);
						weiboProxy.setOpenKey(openKey);
						isShowCreateAnim = false;
						toNextActivity(IndexNewSlideActivity.class);
						finish();
					} else {
						isShowCreateAnim = false;
						toNextActivity(LoginRegisterActivity.class);
						finish();
					}
				}

			}

			);
			break;
		}
		return false;
	}

	/**
	 * 用户登录
	 */
	private void doLogin(String mac, String loginname, String pwd, String uuid) {
		// Starts only when no login thread exists or the previous one has reached END; otherwise
		// the call does nothing.
		if (loginThread == null
				|| loginThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			loginThread = new LoginThread(handler, 10001, mac,
					loginname, pwd, uuid);
			loginThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);

		}
	}

	private void initLaunchadvert() {
		// Uses the same one-at-a-time guard as doLogin. The result arrives as message 10064.
		if (launchadvertThread == null
				|| launchadvertThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			launchadvertThread = new LaunchadvertThread(handler,
					10064);
			launchadvertThread.start();
		}
	}

	private void userInfo() {
		if (userInfoThread == null
				|| userInfoThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			userInfoThread = new UserInfoThread(handler, 10030);
			userInfoThread.start();
		}
	}

}
