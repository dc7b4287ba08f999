/*
 * Serves as the app's home screen: it shows the user's profile, calorie figure, weather and reward
 * count, and routes taps to the feature screens. Each network request runs on its own worker
 * thread, built with this activity's handler and a numeric message code. handleMessage dispatches
 * on that code, reads the thread's response, and updates the shared static Resource fields and the
 * values persisted through AccessTokenKeeper. It then marks the thread ended so its starter method
 * can launch a new one. The update check may show a dialog, download an APK on a background
 * thread, verify its signature and hand it to the system installer.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.dorvedex.R;
import com.dorvedex.DorvedexApplication;
import com.dorvedex.api.response.BindDeviceResponse;
import com.dorvedex.api.response.HomeResponse;
import com.dorvedex.api.response.NewMessageCountResponse;
import com.dorvedex.api.response.SetResponse;
import com.dorvedex.api.response.UpDataResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.api.response.WeatherResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.NewMessageCountModel;
import com.dorvedex.model_date.WeatherModel;
import com.dorvedex.model_date.YdqRewardModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.BindThread;
import com.dorvedex.thread.HomeThread;
import com.dorvedex.thread.NewMessageCountThread;
import com.dorvedex.thread.SetThread;
import com.dorvedex.thread.UpDataThread;
import com.dorvedex.thread.UserInfoThread;
import com.dorvedex.thread.WeatherThread;
import com.dorvedex.thread.YdqRewardThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.PushUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.Progress;
import com.dorvedex.view.ProgressBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Worker results, background download progress and failures all come back through handleMessage,
 * which runs on the main thread because the handler is created in onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class IndexNewSlideMain extends ActivityBase {
	private CircleImageView user_icon;
	private ImageView main_fm, main_weight, main_sport, main_sleep,
			main_bind, main_news, main_diet, main_dynamic, main_setting,
			main_listicon,main_ydq;
	private UserInfoThread userInfoThread;
	private HomeThread homeThread;
	private Dialog dialog;
	private TextView user_name, age, height, weight;
	private ImageView main_health_assistant;
	/**
	 * Time of the previous click in milliseconds; onClick compares it with the current time to
	 * drop rapid repeat taps.
	 */
	private long lastTime=0;
	private ProgressBarView main_health_prog;
	private TextView main_health_index, consume,pmvalue,main_bind_lable;
	private ImageView dorvedex_imageview,cityIcon;
	private TextView city;
	private TextView bind_dorvedex;
	private RemoteImageView weathericon;
	private TextView current_temprature,reward;
	private BindThread bindThread;
	private UpDataThread upDataThread;
	private SetThread setThread;
	/**
	 * Shared by every worker thread and by the download thread; each one posts its result here
	 * under its own message code.
	 */
	protected Handler handler;
	private static final String TAG = "Main";
	/**
	 * File name appended to the directory chosen by getAPKFilePath, both when saving the download
	 * and when handing it to the installer.
	 */
	public static final String apkFileName = "dorvedex.apk";
	/**
	 * Obtained lazily on the first onResume and reused on later resumes.
	 */
	private NotificationManager nm = null;
	private YdqRewardThread ydqRewardThread;
	boolean isOut = false;

	public IndexNewSlideMain(Context content) {

	}

	/**
	 * Neither constructor does any setup; the view and thread state is all created in onCreate.
	 */
	public IndexNewSlideMain() {

	}

	private NewMessageCountThread mNewMessageCountThread;
	private WeatherThread weatherThread;
	private NewMessageCountResponse mNewMessageCountResponse;
	private LinearLayout main_buy_dorvedex,hava_dorvedex;
	private WeatherResponse weatherResponse;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters here: the handler must exist before any thread starts, setContentView
		// must run before initView looks up views, and initListener needs the views that initView
		// found.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.onError(this);
		// The activity itself is the handler's callback, so every message sent to this handler
		// arrives in handleMessage.
		handler = new Handler(this);
		// A missing or empty in-memory uuid is restored from persisted storage before any request
		// runs.
		if (Resource.uuid == null || Resource.uuid.equals("")) {
			Resource.uuid = AccessTokenKeeper.getUuidKey(this);
		}
		// Welcome keeps a static reference to itself; finishing it here removes the splash screen
		// once the home screen is up.
		if (Welcome.welcome != null) {
			Welcome.welcome.finish();
		}
		setContentView(R.layout.bacelet_info_main);
		initView();
		bindData();
		initListener();
		register();
		initBaiduPush();
		initUserData();
	}

	/**
	 * These ActivityBase hooks return 0 or do nothing, because this activity loads its layout and
	 * views in onCreate instead.
	 */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initWedgets() {

	}

	@Override
	protected void initListens() {

	}
	/**
	 * Weather is requested on every resume, but its guard skips the request while one is still
	 * running. The full reload runs only when isBack is set, that is on first launch and after the
	 * back button sent the app home.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initWeatherThread();
		if(isBack){
			isBack=false;
			loadData();
		}
		if (nm == null) {
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Cancels the notification whose id is the app_name string resource, so returning to this
		// screen clears it.
		nm.cancel(R.string.app_name);
	}
	
	@Override
	protected void onDestroy() {
		Log.v("fiay", "destory Main start");
		super.onDestroy();
		// Pairs with register() in onCreate, so the receiver lives exactly as long as the
		// activity.
		unRegister();
		Log.v("fiay", "destory Main end");
	}
	
	/**
	 * Logs whether push is enabled, then starts the push service with the API key that PushUtil
	 * reads under the name push_api_key.
	 */
	private void initBaiduPush(){
		Log.v(TAG, "isPushEnabled="+String.valueOf(PushManager.isPushEnabled(this)));
		
		PushManager.startWork(this, 0,
        		PushUtil.getMetaData(getApplicationContext(),"push_api_key")); 
		
	}
	
	/**
	 * Single-flight guard: a new thread starts only when none exists or the last one reports END,
	 * so repeated triggers while a request is in flight are ignored. The reply arrives as message
	 * 10030.
	 */
	private void userInfo() {

		if (userInfoThread == null
				|| userInfoThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			userInfoThread = new UserInfoThread(handler, 10030);
			userInfoThread.start();
		}
	}

	private void initView() {
		user_name = (TextView) findViewById(R.id.user_name);
		age = (TextView) findViewById(R.id.age);
		height = (TextView) findViewById(R.id.userheight);
		weight = (TextView) findViewById(R.id.userweight);
		user_icon = (CircleImageView) findViewById(R.id.user_icon);
		main_sport = (ImageView) findViewById(R.id.main_sport);
		main_diet = (ImageView) findViewById(R.id.main_diet);
		main_sleep = (ImageView) findViewById(R.id.main_sleep);
		main_bind = (ImageView) findViewById(R.id.main_bind);
		main_dynamic = (ImageView) findViewById(R.id.main_dynamic);
		main_weight = (ImageView) findViewById(R.id.main_weight);
		main_news = (ImageView) findViewById(R.id.main_news);
		main_fm = (ImageView) findViewById(R.id.main_fm);
		main_listicon = (ImageView) findViewById(R.id.main_listicon);
		weathericon = (RemoteImageView) findViewById(R.id.weathericon);
		cityIcon=(ImageView)findViewById(R.id.city_icon);
		city = (TextView) findViewById(R.id.city);
		pmvalue = (TextView) findViewById(R.id.pmvalue);
		current_temprature= (TextView) findViewById(R.id.current_temprature);
		consume=(TextView) findViewById(R.id.consume);
		main_ydq=(ImageView) findViewById(R.id.main_ydq);
		reward=(TextView) findViewById(R.id.reward);
		main_health_assistant = (ImageView) findViewById(R.id.main_health_assistant);
		main_bind_lable=(TextView) findViewById(R.id.main_bind_lable);
		main_health_index = (TextView) findViewById(R.id.main_health_index);
		addDorvedexInfo();
	};

	/**
	 * Refreshes the calorie text only once user info is loaded; the response argument itself is
	 * not read.
	 */
	private void initValidata(HomeResponse response) {
		
		if (Resource.userInfoResponse != null) {
			healthIndex();
		}
		
		

	}

	/**
	 * Appends the kilocalorie unit to the home response's activity figure; with no home response
	 * the text is left unchanged.
	 */
	private void healthIndex() {
		
		if(Resource.homeResponse!=null){
			consume.setText(Resource.homeResponse.data.getActivityBorn()+"大卡");
		}
	}
	
	

	private void bindData() {
	}

	/**
	 * The activity is the listener for every tile, so all routing happens in onClick by view id.
	 */
	private void initListener() {
		user_icon.setOnClickListener(this);
		main_sport.setOnClickListener(this);
		main_diet.setOnClickListener(this);
		main_sleep.setOnClickListener(this);
		main_bind.setOnClickListener(this);
		main_dynamic.setOnClickListener(this);
		main_weight.setOnClickListener(this);
		main_news.setOnClickListener(this);
		main_fm.setOnClickListener(this);
		main_listicon.setOnClickListener(this);
		main_ydq.setOnClickListener(this);
		main_health_assistant.setOnClickListener(this);
		main_health_index.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// lastTime is updated on both branches, so a dropped tap also restarts the interval that
		// Tools.coolButton checks. Only when coolButton returns true is the tap dispatched.
		long currenttime=System.currentTimeMillis();
		if(!Tools.coolButton(currenttime, lastTime)){
			lastTime=currenttime;
		}else{
			lastTime=currenttime;
		switch (v.getId()) {
		// A user with an avatar goes to MyDynamic. A user without one, or with no user info loaded
		// yet, goes to PersonalInfomation.
		case R.id.user_icon:
			if (Resource.userInfoResponse != null) {
				if (Resource.userInfoResponse.data.userExt.avatar != null) {
					Intent mydynamic = new Intent(IndexNewSlideMain.this,
							MyDynamic.class);
					startActivity(mydynamic);
				} else {
					Intent perinfo = new Intent(IndexNewSlideMain.this,
							PersonalInfomation.class);
					startActivity(perinfo);
				}
			} else {
				Intent perinfo = new Intent(IndexNewSlideMain.this,
						PersonalInfomation.class);
				startActivity(perinfo);
			}
			break;
		case R.id.main_health_index:
			startActivity(new Intent(IndexNewSlideMain.this, TodayHealth.class));
			break;
		case R.id.main_sport:
			// 健康数据
			Intent healthdata = new Intent(IndexNewSlideMain.this,
					BraceletActivity.class);
			startActivity(healthdata);
			break;
		case R.id.main_weight:
			// 体脂秤

			Intent weightscale = new Intent(IndexNewSlideMain.this,WeightScaleActivity.class);
			startActivity(weightscale);

			break;
		case R.id.main_sleep:
			// 睡眠带
			int sdkVersion = 0;
			// SDK is a string; if it fails to parse, sdkVersion stays 0 and the toast path is
			// taken. For example, "17" shows the toast, while "19" opens SleepBeltActivity. API
			// level 18 is Android 4.3.
			try {
				sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			} catch (Exception e) {
			}

			if (sdkVersion < 18) {
				Toast.makeText(IndexNewSlideMain.this,
						"此功能在系统版本为4.3（含）以上才能使用", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent sleepbelt = new Intent(IndexNewSlideMain.this,
						SleepBeltActivity.class);
				startActivity(sleepbelt);
			}

			break;
		case R.id.main_diet:// 膳食记录
			Intent diet = new Intent(IndexNewSlideMain.this,TodayDietNew.class);
			startActivity(diet);
			break;
		case R.id.main_ydq://一点圈
			Intent aboutme = new Intent(IndexNewSlideMain.this,YdqActivity.class);
			startActivity(aboutme);
			break;
		case R.id.main_news:
			Intent baceletinfo_main_news = new Intent(IndexNewSlideMain.this,
					MessageList.class);
			startActivity(baceletinfo_main_news);
			break;
		case R.id.main_dynamic:
			Intent bacelet_main_dynamic = new Intent(IndexNewSlideMain.this,
					FriendAllDynamic.class);
			startActivity(bacelet_main_dynamic);
			break;
		case R.id.main_bind:
			//购买环
			startBuy();
			break;
		case R.id.main_health_assistant:
			Intent health_assistant = new Intent(IndexNewSlideMain.this,HealthAssistant.class);
			startActivity(health_assistant);
			break;
		default:
			break;
		}
		}
	}

	/**
	 * Back does not finish this activity. It sends the user to the launcher and sets isBack, so
	 * the next onResume reloads all data. It also turns Bluetooth off if the app was the one that
	 * turned it on.
	 */
	@Override
	public void onBackPressed() {
		isBack=true;
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(i);
		closeBT();
	}

	/**
	 * 初始化数据
	 */
	private void initUserData()  {

		// The default male icon is set first, so it stays if anything below fails. An exception
		// anywhere in the body, such as a missing nested field, is caught and logged, and the
		// remaining steps are skipped.
		try {
			user_icon.setImageResource(R.drawable.man_icon);

			if (Resource.userInfoResponse != null
					&& Resource.userInfoResponse.data != null) {

				// Sex 2 selects the female icon; 1 and any other value select the male icon. A
				// non-null avatar then replaces either icon with the remote image.
				if (Resource.userInfoResponse.data.userExt.sex == 1) {
					user_icon.setImageResource(R.drawable.man_icon);
				} else if (Resource.userInfoResponse.data.userExt.sex == 2) {
					user_icon.setImageResource(R.drawable.women_icon);
				} else {
					user_icon.setImageResource(R.drawable.man_icon);
				}
				if (Resource.userInfoResponse.data.userExt.avatar != null) {
					user_icon.setImageUrl(Resource.userInfoResponse.baseUrl
							+ Resource.userInfoResponse.data.userExt.avatar);
				}

				user_name.setText("" + Resource.userInfoResponse.data.nickName);

				age.setText(DateUtil
						.getAgeByBirthday(Resource.userInfoResponse.data.userExt.birthday)
						+ "岁");
				// Height and weight are truncated, not rounded, by the int cast: 172.6 shows as
				// "172cm".
				height.setText((int) Resource.userInfoResponse.data.userExt.height
						+ "cm");
				weight.setText((int) Resource.userInfoResponse.data.userExt.weight
						+ "KG");
				// Only data that is already in memory is written back to storage; the cache branch
				// below only displays.
				AccessTokenKeeper.putAccount(IndexNewSlideMain.this,
						Resource.userInfoResponse.data.userName);
				// An empty deviceId means no device is bound, and in that case the stored
				// Bluetooth address is left as it was.
				if (!Resource.userInfoResponse.data.userExt.deviceId.equals("")) {

					AccessTokenKeeper
							.putBluetoothAddress(IndexNewSlideMain.this,
									Resource.userInfoResponse.data.userExt.deviceId);
				}

			} else {

				// With no usable in-memory data, the cached copy becomes the global user info, so
				// later handlers see it too.
				Resource.userInfoResponse = AccessTokenKeeper
						.getUserInfoKey(this);
				if (Resource.userInfoResponse != null) {
				
					if (Resource.userInfoResponse.data.userExt.avatar != null) {
						user_icon
								.setImageUrl(Resource.userInfoResponse.baseUrl
										+ Resource.userInfoResponse.data.userExt.avatar);
					}

					user_name
							.setText("" + Resource.userInfoResponse.data.nickName);

					age.setText(DateUtil
							.getAgeByBirthday(Resource.userInfoResponse.data.userExt.birthday)
							+ "岁");
					height.setText((int) Resource.userInfoResponse.data.userExt.height
							+ "cm");
					weight.setText((int) Resource.userInfoResponse.data.userExt.weight
							+ "KG");

				
				}
			}
			
			// When the cached JSON is non-empty, it replaces any in-memory home response. The
			// 10031 handler saves the new body before calling this method, so the two stay in
			// step.
			String homekey = AccessTokenKeeper.getHomeKey(IndexNewSlideMain.this);
			if (homekey != null && !homekey.equals("")) {
				Gson gs = new Gson();
				Resource.homeResponse = gs.fromJson(
						homekey, HomeResponse.class);
			}
			
			if(Resource.homeResponse!=null){
				initValidata(Resource.homeResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void addDorvedexInfo() {
		
	}

	/**
	 * Same single-flight guard as userInfo; the reply arrives as message 10050.
	 */
	private void bind(String BLEDeviceID, String HWVersion, String channel) {

		if (bindThread == null
				|| bindThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			bindThread = new BindThread(handler,
					10050, BLEDeviceID, HWVersion, channel);
			bindThread.start();
		}
	}

	/**
	 * Same single-flight guard; the reply arrives as message 10016, whose handler copies the
	 * stored Bluetooth address into the user info.
	 */
	private void set(String type,
			String nick, // 昵称
			String sex, // 1：男；2：女
			String hg, // 身高
			String wg, // 体重
			String btday, // 生日
			String spFlag,
			String stFlag,
			String dtFlag,
			String mdFlag,
			String sleep,
			String steps,
			String image,
			String stepLeng,
			String beginSleep, String endSleep, String BLEDeviceID,// 蓝牙地址
			String userOldPwd, // 用户原密码
			String userPwd, // 用户新密码
			String email// 用户邮箱
	) {
		if (setThread == null
				|| setThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			setThread = new SetThread(handler, 10016, type, nick, sex,
					hg, wg, btday, spFlag, stFlag, dtFlag, mdFlag, sleep, steps,
					image, stepLeng, beginSleep, endSleep, BLEDeviceID,
					userOldPwd, userPwd, email);
			setThread.start();
		}
	}

	/**
	 * Starts the user-info, update-check, home and message-count requests. Each has its own guard,
	 * so a call made while requests are running only starts the ones that have finished. The home
	 * request is for today's date in yyyy-MM-dd form.
	 */
	private void loadData() {
		userInfo();
		update();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		getHome(date);
		initNewMessageCountThread();
	}

	/**
	 * Sends the type and version together with the phone's device id; the reply arrives as message
	 * 10024.
	 */
	private void updata(String type, String version) {
		if (upDataThread == null
				|| upDataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {

			upDataThread = new UpDataThread(handler, 10024, type,
					version,
					PushUtil.getPhoneDeviceId(getApplicationContext()));

			upDataThread.start();
		}
	}

	private void getHome(String date) {

		if (homeThread == null
				|| homeThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			homeThread = new HomeThread(handler, 10031, date);
			homeThread.start();
		}

	}

	/**
	 * The version sent is the locally installed one, so the server can decide whether to offer an
	 * upgrade.
	 */
	private void update() {
		String version = Tools.getLocalVersion(this);
		updata("2", version);
	}

	/*
	 * 注册广播
	 */
	private void register() {
		// Five app-internal actions; onReceive maps each one to a refresh or a bind step.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorvedex.action.refresh_data");
		intentFilter.addAction("com.dorvedex.action.userinfo_refresh");
		intentFilter.addAction("com.dorvedex.action.read_barometer_sync_success");
		intentFilter.addAction("com.dorvedex.action.pedometer_binging_success");
		intentFilter.addAction("com.dorvedex.action.cancel_bind_success");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 反注册广播
	 */
	private void unRegister() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped and any failure is only logged.
		try {
			// 卸载接收广播
			Log.v("fiay", "unRegister start");
			unregisterReceiver(receiver);
			Log.v("fiay", "unRegister end");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("fiay", "unRegister exception" + e.getLocalizedMessage());
		}
		Log.d("--unRegister--", "unRegister");
	}

	/**
	 * 收到广播作刷新
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorvedex.action.refresh_data".equals(action)) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String date = sDateFormat.format(new Date());
				getHome(date);
			} else if ("com.dorvedex.action.userinfo_refresh".equals(action)) {
				userInfo();
			} else if ("com.dorvedex.action.read_barometer_sync_success"
					.equals(action)) {
				addDorvedexInfo();
			} else if ("com.dorvedex.action.pedometer_binging_success".equals(action)) {
				// The device address and pedometer version come from persisted storage, and the
				// channel comes from the broadcast's extra. A successful reply later copies that
				// address into the user info.
				bind(AccessTokenKeeper
						.getBluetoothAddress(IndexNewSlideMain.this),
						AccessTokenKeeper
								.getPedometerVersion(IndexNewSlideMain.this),
						intent.getStringExtra("channel"));
			} else if ("com.dorvedex.action.cancel_bind_success".equals(action)) {

				// Unbinding clears the stored alarms before the device panel is refreshed.
				AccessTokenKeeper.clearAlarm(IndexNewSlideMain.this);
				addDorvedexInfo();
			}
		}

	};

	/**
	 * 关闭手动开启的蓝牙
	 */
	private void closeBT() {
		// The adapter is disabled only when the application flag records that the app enabled it,
		// and the flag is cleared only when disabling actually happens. If the adapter is already
		// off, the flag stays set.
		if (DorvedexApplication.isInitiativeOpenBT) {
			BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter != null && mBtAdapter.isEnabled()) {
				mBtAdapter.disable();
				DorvedexApplication.isInitiativeOpenBT = false;
			}
		}
	}

	/**
	 * Codes for download failure and download completion. As hex values 0x1001 and 0x1002 they do
	 * not clash with the worker-thread codes.
	 */
	private final int UAPDATAFAILL = 0x1001;
	private final int DOWNING = 0x1002;
	/**
	 * Starts true so the first onResume loads data; onBackPressed sets it again.
	 */
	private boolean isBack=true;
	/**
	 * Set once the user taps either update button. Later 10024 replies then only end the thread,
	 * so the dialog is not shown a second time.
	 */
	private boolean isUpdate=false;;
	
	
	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {

		// Always returns false after dispatch. Every worker branch ends with
		// setYunThreadStatusEnd, which is what lets its starter method run again.
		switch (msg.what) {
		// Network failure: after the toast, only the update, home, user-info and set threads are
		// marked ended. The bind, message-count, weather and reward threads keep their current
		// status.
		case -10001:
			Toast.makeText(IndexNewSlideMain.this, "网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG).show();
			if (upDataThread != null) {
				upDataThread.setYunThreadStatusEnd();
			}
			if (homeThread != null) {
				homeThread.setYunThreadStatusEnd();
			}
			if (userInfoThread != null) {
				userInfoThread.setYunThreadStatusEnd();
			}
			if (setThread != null) {
				setThread.setYunThreadStatusEnd();
			}

			break;
		case 10030:
			Log.d(TAG, "handleMessage  userInfoResponse ");
			UserInfoResponse userInfoResponse = (UserInfoResponse) userInfoThread
					.getResponse();
			// On success the response becomes global state, is persisted and is re-rendered, and
			// then the reward count is fetched. On failure the server's text is shown as a toast.
			if (userInfoResponse.isSuccess()) {
				Resource.userInfoResponse = userInfoResponse;
				this.healthIndex();
				AccessTokenKeeper.putUserInfoKey(IndexNewSlideMain.this,
						userInfoResponse);
				initUserData();
				this.healthIndex();
				addDorvedexInfo();
				getYDQReward();
			} else {
				Toast.makeText(IndexNewSlideMain.this,
						userInfoResponse.text, Toast.LENGTH_LONG).show();
			}

			userInfoThread.setYunThreadStatusEnd();

			break;
		case 10050:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			BindDeviceResponse bindResponse = (BindDeviceResponse) bindThread
					.getResponse();

			if (bindResponse.isSuccess()) {	
				Resource.userInfoResponse.data.userExt.deviceId = AccessTokenKeeper
						.getBluetoothAddress(IndexNewSlideMain.this);	
				AccessTokenKeeper.putUserInfoKey(IndexNewSlideMain.this,
						Resource.userInfoResponse);
			}

			bindThread.setYunThreadStatusEnd();

			break;

		case 10031:
			HomeResponse homeResponse = (HomeResponse) homeThread
					.getResponse();
			if (homeResponse.isSuccess()) {		
				// The raw body string is stored so initUserData can rebuild the home response from
				// cache after a restart.
				AccessTokenKeeper.putHomeKey(IndexNewSlideMain.this,
						homeResponse.body);
				Resource.homeResponse = homeResponse;
		
				initUserData();
			}
			homeThread.setYunThreadStatusEnd();

			break;
		case 10016:

			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			SetResponse setResponse = (SetResponse) setThread.getResponse();

			if (setResponse.isSuccess()) {
				Resource.userInfoResponse.data.userExt.deviceId = AccessTokenKeeper
						.getBluetoothAddress(IndexNewSlideMain.this);
				
				AccessTokenKeeper.putUserInfoKey(IndexNewSlideMain.this,
						Resource.userInfoResponse);
			}

			setThread.setYunThreadStatusEnd();

			break;
		case 10024:
			if(isUpdate){
				upDataThread.setYunThreadStatusEnd();
				break;
			}
			UpDataResponse response = (UpDataResponse) upDataThread.getResponse();
			// State 0 means no update, and nothing is shown. Any other state opens a
			// non-cancelable dialog. State 2 also hides the left-hand button area, so the user
			// must update or exit.
			if (response.isSuccess()) {
				Resource.SMS = response.data.sms;
				// state 非0时提示升级，2为强制升级
				if (response.data.state != 0) {
					AlertDialog.Builder build = new AlertDialog.Builder(IndexNewSlideMain.this);
					dialog = build.create();
					dialog.show();
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_exit);
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText(response.data.content);
					final Button btn_delete_cancel = (Button) dialog
							.findViewById(R.id.btn_delete_cancel);
					final Button btn_delete_sure = (Button) dialog
							.findViewById(R.id.btn_delete_sure);
					final LinearLayout linearlayout = (LinearLayout) dialog.findViewById(R.id.progress_linearlayout);
					LinearLayout left_linearlayout = (LinearLayout) dialog.findViewById(R.id.left_linearlayout);
					pb_rate_down = (com.dorvedex.view.Progress) dialog.findViewById(R.id.pb_rate_down);
					if (response.data.state == 2) {
						left_linearlayout.setVisibility(View.GONE);
					}
					// The download runs on a new thread because network I/O is not allowed on the
					// main thread. Failure dismisses the dialog and posts UAPDATAFAILL. Both
					// buttons are disabled so a second download cannot start.
					btn_delete_sure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 确定
							isUpdate=true;
							linearlayout.setVisibility(View.VISIBLE);
							pb_rate_down.setMax(100);
							pb_rate_down.setProgress(0);
							new Thread(new Runnable() {
								public void run() {
									try {
										// 下载APK
										downloadUpdateFile(response.data.address,
												getAPKFilePath());
									} catch (Exception ex) {
										dialog.dismiss();
										handler.sendEmptyMessage(UAPDATAFAILL);
										ex.printStackTrace();
									}
								}
							}).start();
							btn_delete_sure.setClickable(false);
							btn_delete_cancel.setClickable(false);
						}
					});

					// Declining a state-2 update kills the process; for any other state it just
					// closes the dialog.
					btn_delete_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 取消
							isUpdate=true;
							if (response.data.state == 2) {
								dialog.dismiss();
								android.os.Process.killProcess(android.os.Process.myPid());
								 // 退出程序 
			                       System.exit(0); 
							} else {
								dialog.dismiss();
							}
						}
					});

				}
			}
			upDataThread.setYunThreadStatusEnd();
			break;
		case UAPDATAFAILL:
			Toast.makeText(IndexNewSlideMain.this,"软件下载失败！", Toast.LENGTH_LONG).show();
			break;

		case DOWNING:

			Intent intent = new Intent("android.intent.action.VIEW");

			String filePath = getAPKFilePath();
			intent.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");

			startActivity(intent);

			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());

			break;
		case 10048:
			mNewMessageCountResponse = (NewMessageCountResponse) mNewMessageCountThread.getResponse();
			if(mNewMessageCountResponse.isSuccess()){
				NewMessageCountModel newMessageCountModel =mNewMessageCountResponse.data;
			}
			mNewMessageCountThread.setYunThreadStatusEnd();
			break;	
		
		// A missing icon URL shows a transparent background instead of the remote image; the city,
		// PM2.5 and temperature come from the same model.
		case 10049:
			weatherResponse = (WeatherResponse) weatherThread.getResponse();
			if(weatherResponse.isSuccess()){
				WeatherModel weatherModel = weatherResponse.data;
				if(weatherModel!=null){
					if(weatherModel.iconUrl!=null){
						weathericon.setImageUrl(weatherModel.iconUrl);
					}
					else{
						weathericon.setBackground(getResources().getDrawable(R.drawable.transparent_background));
					}
					cityIcon.setVisibility(View.VISIBLE);
					city.setText(weatherModel.currentCity);
					pmvalue.setText("PM2.5  "+weatherModel.pm25);
					current_temprature.setText(weatherModel.temperature);
				}
			}
			weatherThread.setYunThreadStatusEnd();
			break;

		case 10063:
			// Code 0 shows the reward value, and any other code shows 0. A null model leaves the
			// text unchanged.
			YdqRewardModel rewardModel = (YdqRewardModel) ydqRewardThread.getObject();
			if (rewardModel != null) {
				int reslut =rewardModel.getCode();
				if (reslut ==0) {
					reward.setText(rewardModel.getReward() + "");
				}else {
					reward.setText(0 + "");
				}
			}
			ydqRewardThread.setYunThreadStatusEnd();
			break;
		}
		return false;

	}

	@SuppressLint("NewApi")
	public String getAPKFilePath() {
		String filepath = null;
		File sdPath = Environment.getExternalStorageDirectory();
		// The APK goes to the external storage root when it is writable, otherwise to the app's
		// external cache dir, giving "<dir>/dorvedex.apk". The installer step reads the same path
		// back from this method.
		if (sdPath.canWrite()) {
			filepath = sdPath.getPath();
		} else {
			filepath = getApplicationContext().getExternalCacheDir().getPath();
		}
		Log.i(TAG, "getAPKFilePath,filepath=" + filepath);

		return filepath + "/" + apkFileName;
	}

	/**
	 * Streams the response body to the file in 1 KB chunks, reporting progress whenever the
	 * whole-number percentage has risen by at least down_step. After that it closes the streams,
	 * checks the signature, and posts DOWNING and returns the byte count. Any exception propagates
	 * to the caller's catch.
	 */
	public long downloadUpdateFile(String down_url, String file)
			throws Exception {
		int down_step = 1;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 上次通知的进度
		int progress = 0;
		Log.i("UpdateAPP", "down_url=" + down_url);
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(5 * 1000);// 设置超时间为5秒
		httpURLConnection.setReadTimeout(5 * 1000);// 设置超时间为5秒

		totalSize = httpURLConnection.getContentLength();
		// Only a 404 is treated as failure here; other status codes go on to read the body.
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		InputStream is = httpURLConnection.getInputStream();
		// Append is false, so any earlier download at this path is overwritten.
		OutputStream os = new FileOutputStream(file, false);

		int readsize = 0;
		byte[] buffer = new byte[1024];

		Log.i("UpdateAPP", "downloadUpdateFile,totalSize=" + totalSize);

		while ((readsize = is.read(buffer)) != -1) {
			os.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小
			// Example with totalSize 2,000,000: after one 1024-byte read the percentage is
			// 102400/2000000 = 0, and 0 − 1 ≥ 0 is false. After 20 reads, 2048000/2000000 = 1, and
			// 1 − 1 ≥ 0 is true, so updateCount becomes 1.
			if ((downloadCount * 100 / totalSize) - down_step >= updateCount) {
				updateCount = downloadCount * 100 / totalSize;
				progress = (int) downloadCount * 100 / totalSize;
				Log.i("UpdateAPP", "downloadUpdateFile,progress=" + progress);
				// 给Handler发送消息,更新文件下载进度
				handler.obtainMessage(2, progress, 0).sendToTarget();
				// Each progress step pauses for 50 ms, so a full 0–100 run adds at least about 5
				// seconds.
				setDownProgress(progress);
				try {
					Thread.currentThread();
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		is.close();
		os.close();
		// The file is installed only if it is a package with the same name and signing
		// certificates as this app. On a mismatch it is deleted, and the exception makes the
		// caller post UAPDATAFAILL.
		if (!hasSameSignatureAsApp(file)) {
			new File(file).delete();
			throw new Exception("fail!");
		}
		handler.obtainMessage(DOWNING).sendToTarget();
		return downloadCount;
	}

	/**
	 * Returns false for an unreadable archive, one with no signatures, or one with a different
	 * package name. Otherwise it compares the signature arrays with Arrays.equals, which checks
	 * both order and content. Any exception also yields false.
	 */
	private boolean hasSameSignatureAsApp(String file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
    /**
     * Assigned when the update dialog is built; setDownProgress writes to it.
     */
    private Progress pb_rate_down; 
	public void setDownProgress(int progress) {
	 pb_rate_down.setProgress(progress);
		Log.i("Main", "downloadUpdateFile,progress=" + progress);
	}
	
	
	/**
	 * Same single-flight guard; the reply arrives as message 10048.
	 */
	private void initNewMessageCountThread(){
		if(mNewMessageCountThread==null||mNewMessageCountThread.getDorvedexThreadStatus()==DorvedexThreadStatus.END){
			mNewMessageCountThread = new NewMessageCountThread(handler, 10048);
			mNewMessageCountThread.start();
		}
	}
	/**
	 * Same guard; the reply arrives as message 10049 and fills the weather views.
	 */
	private void initWeatherThread(){
		if(weatherThread==null||weatherThread.getDorvedexThreadStatus()==DorvedexThreadStatus.END){
			weatherThread = new WeatherThread(handler, 10049);
			weatherThread.start();
		}
	}
	
	private void startBuy() { 
		Intent intent = new Intent(); 
		intent.setAction("android.intent.action.VIEW"); 
		// The target address comes from the buyUrl string resource, so it can change without
		// touching code.
		Uri content_url = Uri.parse(getResources().getString(R.string.buyUrl)); 
		intent.setData(content_url); 
		startActivity(intent); 
		} 
	
	/**
	 * Started after each successful user-info reply; the result arrives as message 10063 and is
	 * read with getObject rather than getResponse.
	 */
	private void getYDQReward() {
		if (ydqRewardThread == null || ydqRewardThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			ydqRewardThread = new YdqRewardThread(handler, 10063);
			ydqRewardThread.start();
		}
	}
}
