/*
 * Runs the home screen of a fitness app: it shows the user's profile, today's calorie figure, the
 * weather and a reward value, and hosts two fragments in left and right sliding menus. onCreate
 * builds the menus, views and listeners, registers a broadcast receiver, starts push and fills the
 * profile from memory or from stored copies. Each onResume starts background threads for weather,
 * profile, version check, home data and message count. Every thread gets the shared Handler and a
 * message code; handleMessage switches on that code, reads the thread's response, updates the
 * shared Resource fields and stored copies, then marks the thread ended so it can be started
 * again. A version reply may open a dialog that downloads an APK, checks its package name and
 * signatures against the installed app, and launches the installer.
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
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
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
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.res.Resource;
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
 * 主页面
 */
@SuppressLint("SimpleDateFormat")
public class Main extends SlidingFragmentActivity implements View.OnClickListener,
		Handler.Callback {
	private static final String TAG = "Main";
	/**
	 * Joined to the chosen storage directory in getAPKFilePath to form the download target.
	 */
	public static final String apkFileName = "dorvedex.apk";
	/**
	 * Kept in a field so onDestroy can unregister the same instance that register created.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Built in onCreate with this activity as its callback, so every thread reply and download
	 * message is handled in handleMessage.
	 */
	protected Handler handler;
	private TextView user_name;// 用户名
	private TextView age;// 年龄
	private TextView height;// 身高
	private TextView weight;// 体重
	private CircleImageView user_icon;// 用户头像
	private ImageView main_sport;// 运动
	private ImageView main_diet;// 饮食
	private ImageView main_sleep;// 睡眠
	private ImageView main_bind;// 绑定
	private TextView main_bind_lable;// 绑定
	private ImageView main_dynamic;// 动态
	private ImageView main_weight;// 秤
	private ImageView main_news;// 消息
	private ImageView main_setting;// 设置
	private ImageView main_fm;// 音乐
	private TextView main_health;// 健康指数
	private TextView main_health_index;// 数
	private ImageView dorvedex_imageview;
	private ProgressBarView main_health_prog;// 进度条
	private boolean isBack = true;
	private LinearLayout hava_dorvedex;// 是否拥有uBunta
	private LinearLayout main_buy_dorvedex;// 购买ubunta
	private UpDataThread upDataThread;// 版本跟新
	/**
	 * Becomes true once the user presses either update-dialog button; after that, a version reply
	 * only ends its thread and the dialog is not shown again.
	 */
	private boolean isUpdate = false;
	/**
	 * The update dialog; it is also dismissed when the download fails or the downloaded file fails
	 * the signature check.
	 */
	private Dialog dialog;
	/**
	 * Progress view inside the update dialog; setDownProgress moves it while the APK downloads.
	 */
	private Progress pb_rate_down;
	/**
	 * Local message codes: UAPDATAFAILL shows a download-failure toast, and DOWNING means the file
	 * is written and ready for checking and install.
	 */
	private final int UAPDATAFAILL = 0x1001;
	private final int DOWNING = 0x1002;
	/**
	 * Fragments for the right menu (more) and the left menu (radio), created and attached in
	 * initSlidingMenu.
	 */
	private More more;
	private RadioNew radio;
	private ImageView main_listicon;
	/**
	 * Fetched lazily on the first onResume and reused on later resumes.
	 */
	private NotificationManager nm = null;
	private HomeThread homeThread;
	private UserInfoThread userInfoThread;// 信息
	private BindThread bindThread;// 绑定
	private SetThread setThread;
	private NewMessageCountThread mNewMessageCountThread;
	private NewMessageCountResponse mNewMessageCountResponse;
	private WeatherThread weatherThread;
	private WeatherResponse weatherResponse;
	private RemoteImageView weathericon;
	private TextView city;
	private TextView pmvalue;
	private TextView current_temprature;
	private TextView consume;
	private ImageView main_ydq;
	private TextView reward;
	boolean isOut = false;
	private YdqRewardThread ydqRewardThread;
	/**
	 * Time of the previous click; onClick passes it to Tools.coolButton with the current time and
	 * then overwrites it on every click, handled or not.
	 */
	private long lastTime = 0;
	private ImageView main_health_assistant;

	public Main() {
		super();
	}

	/**
	 * The context argument is not stored; this behaves like the no-argument constructor.
	 */
	public Main(Context content) {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The handler must exist before any thread starts, because every thread and download step
		// reports through it.
		handler = new Handler(this);
		// A missing or empty uuid in memory is restored from stored preferences.
		if (Resource.uuid == null || Resource.uuid.equals("")) {
			Resource.uuid = AccessTokenKeeper.getUuidKey(this);
		}
		// Closes the splash activity through its static reference if it is still open.
		if (Welcome.welcome != null) {
			Welcome.welcome.finish();
		}
		// Order matters: initSlidingMenu calls setContentView, which inflates the views that
		// initView looks up, and initListener and initUserData then use those views.
		initSlidingMenu();
		initView();
		bindData();
		initListener();
		register();
		initBaiduPush();
		initUserData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; a thread that is still running is not started twice, because each
		// starter checks its status first.
		initWeatherThread();
		isBack = false;
		loadData();
		if (nm == null) {
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		// Clears any notification posted under the R.string.app_name id.
		nm.cancel(R.string.app_name);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that register added in onCreate.
		unRegister();
	}

	/**
	 * 初始化百度push
	 * */
	private void initBaiduPush() {
		Log.v(TAG, "isPushEnabled="
				+ PushManager.isPushEnabled(this));
		// Starts push work with the API key read from the app metadata entry "push_api_key".
		PushManager.startWork(this, 0,
				PushUtil.getMetaData(getApplicationContext(),
						"push_api_key"));

	}

	/**
	 * 获取用户信息
	 * */
	private void userInfo() {

		// Starts a new profile thread only when none exists or the last one reached END; while one
		// is running, the call is ignored. The reply arrives as code 10030.
		if (userInfoThread == null
				|| userInfoThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			userInfoThread = new UserInfoThread(handler,
					10030);
			userInfoThread.start();
		}
	}

	/**
	 * 初始化侧滑
	 * */
	private void initSlidingMenu() {

		// LEFT_RIGHT enables both a left menu and a secondary right menu, each opened by swiping
		// anywhere on the screen.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);

		setContentView(R.layout.bacelet_info_main);

		setBehindContentView(R.layout.left_content);
		radio = new RadioNew(this, this.mHelper);
		more = new More(this);
		// Left menu holds the RadioNew fragment and the right menu the More fragment; each is
		// attached with its own transaction.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_content_id, radio).commit();

		getSlidingMenu().setSecondaryMenu(R.layout.right_content);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_content_id, more).commit();

	}

	/**
	 * 初始化view
	 * */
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
		city = (TextView) findViewById(R.id.city);
		pmvalue = (TextView) findViewById(R.id.pmvalue);
		current_temprature = (TextView) findViewById(R.id.current_temprature);
		consume = (TextView) findViewById(R.id.consume);
		main_ydq = (ImageView) findViewById(R.id.main_ydq);
		reward = (TextView) findViewById(R.id.reward);
		main_health_assistant = (ImageView) findViewById(R.id.main_health_assistant);
		main_bind_lable = (TextView) findViewById(R.id.main_bind_lable);
		addDorvedexInfo();
		// Sets the bind button label from the stored Bluetooth address before any profile reply
		// arrives.
		bindDorvedex();
	}

	/**
	 * 健康指数验证
	 * */
	private void initValidata(HomeResponse homeKey) {
		// The passed response is not read; the calorie text is refreshed only once a profile is
		// loaded.
		if (Resource.userInfoResponse != null) {
			healthIndex();
		}
	}

	/**
	 * 步数消耗
	 **/
	private void healthIndex() {
		if (Resource.homeResponse != null) {
			// Shows the activity calories followed by "大卡" (kilocalories), for example a value of
			// 320 becomes "320大卡".
			consume.setText(Resource.homeResponse.data.getActivityBorn() + "大卡");
		}
	}

	/**
	 * 绑定数据
	 * */
	private void bindData() {
	}

	/**
	 * 初始化监听
	 * */
	private void initListener() {
		// All twelve clickable views share this activity as their listener, and onClick dispatches
		// them by view id.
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
	}

	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		// The click is acted on only when Tools.coolButton(time, lastTime) returns true; in both
		// branches lastTime becomes this click's time.
		if (!Tools.coolButton(time, lastTime)) {
			lastTime = time;
		} else {
			lastTime = time;
			Intent intent = null;
			switch (v.getId()) {
			case R.id.main_fm:
				// The music button opens the left menu, and the list icon below opens the right
				// menu.
				showMenu();
				break;
			case R.id.user_icon:
				// Opens MyDynamic only when a profile is loaded and has an avatar; otherwise it
				// opens PersonalInfomation.
				if (Resource.userInfoResponse != null) {
					if (Resource.userInfoResponse.data.userExt.avatar != null) {
						intent = new Intent(this, MyDynamic.class);
						startActivity(intent);
					} else {
						intent = new Intent(this, PersonalInfomation.class);
						startActivity(intent);
					}
				} else {
					intent = new Intent(this, PersonalInfomation.class);
					startActivity(intent);
				}

				break;

			case R.id.main_listicon:
				showSecondaryMenu();
				break;
			case R.id.main_weight:
				intent = new Intent(this, WeightScaleActivity.class);
				startActivity(intent);
				break;

			case R.id.main_diet:
				intent = new Intent(this, TodayDietNew.class);
				startActivity(intent);
				break;
			case R.id.main_ydq:
				intent = new Intent(this, YdqActivity.class);
				startActivity(intent);
				break;
			case R.id.main_news:
				intent = new Intent(this, MessageList.class);
				startActivity(intent);
				break;
			case R.id.main_dynamic:
				intent = new Intent(this, FriendAllDynamic.class);
				startActivity(intent);
				break;

			case R.id.main_bind:
				// With a stored Bluetooth address, the pedometer sync broadcast carries action 1;
				// without one it carries action 12. bindDorvedex shows the matching sync or bind
				// label.
				if (!AccessTokenKeeper.getBluetoothAddress(this).equals("")) {
					Intent sync = new Intent("com.dorvedex.action.pedometer_sync");
					sync.putExtra("action", PedoMeterConstants.ACTION_SYNC);
					sendBroadcast(sync);
				} else {
					Intent sync = new Intent("com.dorvedex.action.pedometer_sync");
					sync.putExtra("action", PedoMeterConstants.ACTION_BINGING);
					sendBroadcast(sync);
				}
				break;

			case R.id.main_health_assistant:
				intent = new Intent(this, HealthAssistant.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish this activity: it sends a home-screen intent so the task moves to
		// the background, then may turn Bluetooth off.
		isBack = true;
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(i);
		closeBT();
	}

	private void closeBT() {
		// Turns Bluetooth off only if the app recorded that it switched it on itself; the flag is
		// cleared only when the adapter was on and was disabled here.
		if (DorvedexApplication.isInitiativeOpenBT) {
			BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter != null) {
				if (mBtAdapter.isEnabled()) {
					mBtAdapter.disable();
					DorvedexApplication.isInitiativeOpenBT = false;
				}
			}
		}
	}

	/**
	 * 初始化绑定数据
	 * */
	private void initUserData() {
		// The default male icon is set first, so it stays when no profile is available.
		try {
			user_icon.setImageResource(R.drawable.man_icon);
			if (Resource.userInfoResponse != null
					&& Resource.userInfoResponse.data != null) {// 本地获取数据不为空的情况下
				// Sex 2 selects the women icon; 1 and every other value select the man icon.
				if (Resource.userInfoResponse.data.userExt.sex == 1) {
					user_icon.setImageResource(R.drawable.man_icon);
				} else if (Resource.userInfoResponse.data.userExt.sex == 2) {
					user_icon.setImageResource(R.drawable.women_icon);
				} else {
					user_icon.setImageResource(R.drawable.man_icon);
				}
				// The avatar URL is the response's baseUrl with the avatar path appended.
				if (Resource.userInfoResponse.data.userExt.avatar != null) {
					/* 显示图片 */
					user_icon
							.setImageUrl(Resource.userInfoResponse.baseUrl
									+ Resource.userInfoResponse.data.userExt.avatar);
				}
				user_name.setText(Resource.userInfoResponse.data.nickName + ""); // 昵称
				age.setText(DateUtil
						.getAgeByBirthday(Resource.userInfoResponse.data.userExt.birthday)
						+ "岁");// 年龄
				// The int cast drops any fractional part, so a height of 172.8 shows as "172cm";
				// weight below is handled the same way.
				height.setText((int) Resource.userInfoResponse.data.userExt.height
						+ "cm");
				weight.setText((int) Resource.userInfoResponse.data.userExt.weight
						+ "KG");
				// Only this in-memory branch stores the account name and the device id; the
				// stored-copy branch below only fills the views.
				AccessTokenKeeper.putAccount(Main.this,
						Resource.userInfoResponse.data.userName);
				// A non-empty device id is saved as the Bluetooth address, so bindDorvedex and the
				// bind button then use the sync path.
				if (!Resource.userInfoResponse.data.userExt.deviceId.equals("")) {
					AccessTokenKeeper
							.putBluetoothAddress(
									this,
									Resource.userInfoResponse.data.userExt.deviceId);
				}
			} else {
				// Falls back to the profile saved by putUserInfoKey when nothing is in memory; the
				// sex icon is not applied on this path.
				Resource.userInfoResponse = AccessTokenKeeper
						.getUserInfoKey(this);
				if (Resource.userInfoResponse != null) {
					if (Resource.userInfoResponse.data.userExt.avatar != null) {
						/* 显示图片 */
						user_icon
								.setImageUrl(Resource.userInfoResponse.baseUrl
										+ Resource.userInfoResponse.data.userExt.avatar);
					}
					user_name.setText(Resource.userInfoResponse.data.nickName
							+ ""); // 昵称
					age.setText(DateUtil
							.getAgeByBirthday(Resource.userInfoResponse.data.userExt.birthday)
							+ "岁");// 年龄
					height.setText((int) Resource.userInfoResponse.data.userExt.height
							+ "cm");
					weight.setText((int) Resource.userInfoResponse.data.userExt.weight
							+ "KG");
				}
			}

			// The home data is kept as raw JSON and parsed with Gson into Resource.homeResponse on
			// each call, then the calorie text is refreshed.
			String homekey = AccessTokenKeeper.getHomeKey(this);

			if (homekey != null && homekey != "") {
				Gson gson = new Gson();
				Resource.homeResponse = gson.fromJson(homekey,
						HomeResponse.class);
			}
			if (Resource.homeResponse != null) {
				initValidata(Resource.homeResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addDorvedexInfo() {
	}

	private void bindDorvedex() {
		// Shows "同步" (sync) when a Bluetooth address is stored and "绑定" (bind) when it is empty.
		if (!AccessTokenKeeper.getBluetoothAddress(this).equals("")) {
			main_bind_lable.setText("同步");
		} else {
			main_bind_lable.setText("绑定");
		}
	}

	/**
	 * 绑定
	 **/
	private void bind(String BLEDeviceID, String HWVersion, String channel) {
		// Uploads the binding with device id, hardware version and channel; the reply arrives as
		// code 10050.
		if (bindThread == null
				|| bindThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			bindThread = new BindThread(handler, 10050,
					BLEDeviceID, HWVersion, channel);
			bindThread.start();
		}
	}

	private void set(String type, String nick, String sex, String hg,
			String wg, String btday, String spFlag, String stFlag,
			String dtFlag, String mdFlag, String sleep, String steps,
			String image, String stepLeng, String beginSleep, String endSleep,
			String BLEDeviceID, String userOldPwd, String userPwd, String email) {
		// Sends all given profile and settings fields in one SetThread request; the reply arrives
		// as code 10016.
		if (setThread == null
				|| setThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			setThread = new SetThread(handler, 10016, type,
					nick, sex, hg, wg, btday, spFlag, stFlag, dtFlag, mdFlag,
					sleep, steps, image, stepLeng, beginSleep, endSleep,
					BLEDeviceID, userOldPwd, userPwd, email);
			setThread.start();
		}
	}

	private void loadData() {
		// Requests profile, version check, today's home data (date formatted as yyyy-MM-dd) and
		// the new-message count, each on its own thread.
		userInfo();
		update();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		getHome(date);
		initNewMessageCountThread();
	}

	/**
	 * 版本更新
	 * */
	private void updata(String type, String version) {
		// The reply arrives as code 10024; the request carries the given type and version plus the
		// phone's device id.
		if (upDataThread == null
				|| upDataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			upDataThread = new UpDataThread(handler, 10024,
					type, version, PushUtil.getPhoneDeviceId(getApplicationContext()));
			upDataThread.start();
		}
	}

	/**
	 * 获取首页数据
	 * */
	private void getHome(String date) {
		if (homeThread == null
				|| homeThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			homeThread = new HomeThread(handler, 10031, date);
			homeThread.start();
		}
	}

	/**
	 * 版本更新
	 * */
	private void update() {

		String version = Tools.getLocalVersion(this);
		// Asks the server about the locally installed version with request type "2".
		updata("2", version);

	}

	private void register() {
		// The receiver reacts to five actions: refresh_data reloads today's home data,
		// userinfo_refresh refetches the profile, a binding success uploads the binding and
		// updates the label, and a cancel-bind success clears stored alarms and updates the label.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if ("com.dorvedex.action.refresh_data".equals(action)) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String date = sDateFormat.format(new Date());
					getHome(date);
				} else if ("com.dorvedex.action.userinfo_refresh".equals(action)) {
					userInfo();
				} else if ("com.dorvedex.action.read_barometer_sync_success"
						.equals(action)) {
					addDorvedexInfo();
				} else if ("com.dorvedex.action.pedometer_binging_success"
						.equals(action)) {
					// Uses the stored Bluetooth address and pedometer version together with the
					// "channel" extra carried by the broadcast.
					bind(AccessTokenKeeper.getBluetoothAddress(Main.this),
							AccessTokenKeeper.getPedometerVersion(Main.this),
							intent.getStringExtra("channel"));
					bindDorvedex();
				} else if ("com.dorvedex.action.cancel_bind_success"
						.equals(action)) {
					AccessTokenKeeper.clearAlarm(Main.this);
					addDorvedexInfo();
					bindDorvedex();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.refresh_data");
		filter.addAction("com.dorvedex.action.userinfo_refresh");
		filter.addAction("com.dorvedex.action.read_barometer_sync_success");
		filter.addAction("com.dorvedex.action.cancel_bind_success");
		filter.addAction("com.dorvedex.action.pedometer_binging_success");
		// 注册广播：
		registerReceiver(receiver, filter);
	}

	private void unRegister() {
		unregisterReceiver(receiver);
		Log.d("--unRegister--", "unRegister");
	}

	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		// Every branch falls through to return false.
		switch (msg.what) {
		// 错误
		case -10001:
			Toast.makeText(Main.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
					.show();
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
		// 获取版本信息
		case 10024:
			// Once the user has answered the dialog, later version replies are not shown again.
			if (isUpdate) {
				upDataThread.setYunThreadStatusEnd();
				break;
			}
			final UpDataResponse response = (UpDataResponse) upDataThread
					.getResponse();
			// The sms value is saved for any successful reply; the dialog appears only when state
			// is not 0.
			if (response.isSuccess()) {
				Resource.SMS = response.data.sms;
				if (response.data.state != 0) {
					// 弹出dialog窗体
					AlertDialog.Builder build = new AlertDialog.Builder(this);
					dialog = build.create();
					dialog.show();
					// The dialog cannot be closed with back; only its two buttons dismiss it.
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_exit);
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText(response.data.content);
					final Button btn_delete_cancel = (Button) dialog
							.findViewById(R.id.btn_delete_cancel);
					final Button btn_delete_sure = (Button) dialog
							.findViewById(R.id.btn_delete_sure);
					final LinearLayout linearlayout = (LinearLayout) dialog
							.findViewById(R.id.progress_linearlayout);
					LinearLayout left_linearlayout = (LinearLayout) dialog
							.findViewById(R.id.left_linearlayout);

					pb_rate_down = (Progress) dialog
							.findViewById(R.id.pb_rate_down);
					// State 2 hides the left part of the dialog and makes cancel kill the whole
					// process, so the app cannot continue without updating; any other non-zero
					// state lets cancel just close the dialog.
					if (response.data.state == 2) {
						left_linearlayout.setVisibility(View.GONE);
					}
					btn_delete_sure.setOnClickListener(new View.OnClickListener() {
						// 执行下载操作
						@Override
						public void onClick(View v) {
							isUpdate = true;
							linearlayout.setVisibility(View.VISIBLE);
							pb_rate_down.setMax(100);
							pb_rate_down.setProgress(0);
							// The download runs on a new thread because network I/O is not allowed
							// on the main thread; any exception closes the dialog and posts
							// UAPDATAFAILL.
							new Thread(new Runnable() {
								public void run() {
									try {
										downloadUpdateFile(
												response.data.address,
												getAPKFilePath());
									} catch (Exception e) {
										dialog.dismiss();
										handler.sendEmptyMessage(UAPDATAFAILL);
										e.printStackTrace();
									}
								}
							}).start();
							// Both buttons stop responding once a download starts, so a second
							// download cannot begin from this dialog.
							btn_delete_sure.setClickable(false);
							btn_delete_cancel.setClickable(false);
						}
					});
					btn_delete_cancel
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isUpdate = true;
									if (response.data.state == 2) {
										dialog.dismiss();
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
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
		case 10030:
			Log.d(TAG, "handleMessage  userInfoResponse ");
			UserInfoResponse userInfoResponse = (UserInfoResponse) userInfoThread
					.getResponse();
			// On success the profile is stored in memory and preferences, the right menu and views
			// are refreshed, and the reward request starts; on failure only the server text is
			// shown.
			if (userInfoResponse.isSuccess()) {
				Resource.userInfoResponse = userInfoResponse;
				healthIndex();
				more.init();
				AccessTokenKeeper
						.putUserInfoKey(Main.this, userInfoResponse);
				initUserData();
				healthIndex();
				addDorvedexInfo();
				bindDorvedex();
				getYDQReward();
			} else {
				Toast.makeText(Main.this, userInfoResponse.text,
						Toast.LENGTH_LONG).show();
			}
			userInfoThread.setYunThreadStatusEnd();
			break;
		case 10031:
			final HomeResponse homeResponse = (HomeResponse) homeThread
					.getResponse();
			// Saves the raw body, then initUserData reads it back from storage and parses it into
			// Resource.homeResponse.
			if (homeResponse.isSuccess()) {
				AccessTokenKeeper.putHomeKey(Main.this, homeResponse.body);
				Resource.homeResponse = homeResponse;
				initUserData();
			}
			homeThread.setYunThreadStatusEnd();
			break;
		case UAPDATAFAILL:
			Toast.makeText(Main.this, "软件下载失败！", Toast.LENGTH_LONG).show();
			break;
		case DOWNING:
			String filePath = getAPKFilePath();
			// A file that fails the package and signature check is deleted and reported as a
			// failed download instead of being installed.
			if (!isSignedLikeThisApp(filePath)) {
				if (dialog != null) {
					dialog.dismiss();
				}
				new File(filePath).delete();
				handler.sendEmptyMessage(UAPDATAFAILL);
				break;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			startActivity(intent);

			// 杀死进程
			android.os.Process.killProcess(android.os.Process.myPid());
			break;

		case 10050:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			BindDeviceResponse bindResponse = (BindDeviceResponse) bindThread
					.getResponse();
			// On success the stored Bluetooth address is copied into the profile's deviceId and
			// the profile is saved again.
			if (bindResponse.isSuccess()) {
				Resource.userInfoResponse.data.userExt.deviceId = AccessTokenKeeper
						.getBluetoothAddress(this);
				AccessTokenKeeper.putUserInfoKey(Main.this,
						Resource.userInfoResponse);
			}
			bindThread.setYunThreadStatusEnd();
			break;

		case 10016:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			SetResponse setResponse = (SetResponse) setThread.getResponse();
			// Same as the bind reply: on success the stored Bluetooth address becomes the
			// profile's deviceId and the profile is saved.
			if (setResponse.isSuccess()) {
				Resource.userInfoResponse.data.userExt.deviceId = AccessTokenKeeper
						.getBluetoothAddress(this);
				AccessTokenKeeper.putUserInfoKey(Main.this,
						Resource.userInfoResponse);
			}
			setThread.setYunThreadStatusEnd();
			break;
		case 10048:
			mNewMessageCountResponse = (NewMessageCountResponse) mNewMessageCountThread
					.getResponse();
			if (mNewMessageCountResponse.isSuccess()) {
				NewMessageCountModel mNewMessageCountModel = mNewMessageCountResponse.data;
				if (mNewMessageCountModel != null) {
					// The friends red dot in the right menu is only shown here, never hidden.
					if (mNewMessageCountModel.friends > 0) {
						more.setFriendRedVisibility(View.VISIBLE);
					}
				}
			}
			mNewMessageCountThread.setYunThreadStatusEnd();
			break;
		case 10049:
			weatherResponse = (WeatherResponse) weatherThread.getResponse();
			if (weatherResponse.isSuccess()) {
				WeatherModel weatherModel = weatherResponse.data;
				if (weatherModel != null) {
					// Without an icon URL the icon view gets a transparent background.
					if (weatherModel.iconUrl != null) {
						weathericon.setImageUrl(weatherModel.iconUrl);
					} else {
						weathericon
								.setBackground(getResources().getDrawable(
										R.drawable.transparent_background));
					}
					city.setText(weatherModel.currentCity);
					// The PM2.5 label and value are separated by two spaces, for example a pm25 of
					// 35 shows as "PM2.5  35".
					pmvalue.setText("PM2.5" + "  " + weatherModel.pm25);
					current_temprature.setText(weatherModel.temperature);
				}
			}
			weatherThread.setYunThreadStatusEnd();
			break;
		case 10063:
			YdqRewardModel rewardData = (YdqRewardModel) ydqRewardThread
					.getObject();
			// Code 0 shows the reward number and any other code shows "0"; a null result leaves
			// the text unchanged.
			if (rewardData != null) {
				int code = rewardData.getCode();
				if (code == 0) {
					reward.setText(rewardData.getReward() + "");
				} else {
					reward.setText("0");
				}
			}
			ydqRewardThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}

		return false;
	}

	@SuppressLint("NewApi")
	public String getAPKFilePath() {
		File sdPath = Environment.getExternalStorageDirectory();
		String filepath = null;

		// Saves to the external storage root when it is writable, otherwise to the app's external
		// cache directory. The file name is always dorvedex.apk, so each download overwrites the
		// last.
		if (sdPath.canWrite()) {
			filepath = sdPath.getPath();
		} else {
			filepath = getApplicationContext().getExternalCacheDir().getPath();
		}
		Log.i(TAG, "getAPKFilePath,filepath=" + filepath);

		return filepath + "/" + apkFileName;
	}

	/**
	 * Runs on the download thread started by the update dialog and returns the number of bytes
	 * written.
	 */
	public long downloadUpdateFile(String down_url, String file)
			throws Exception {
		int down_step = 1;// 提示step
		int totalSize;// 文件总大小
		int progress = 0;
		int downloadCount = 0;// 已经下载好的大小

		Log.i("UpdateAPP", "down_url=" + down_url);
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		// Connect and read timeouts are 5000 ms each; only a 404 status is rejected, and other
		// statuses go on to read the stream.
		httpURLConnection.setConnectTimeout(5 * 1000);// 设置超时
		httpURLConnection.setReadTimeout(5 * 1000);
		totalSize = httpURLConnection.getContentLength();
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		InputStream inputStream = httpURLConnection.getInputStream();
		// Opened without append, so an existing file at this path is overwritten.
		OutputStream outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

		byte buffer[] = new byte[1024];
		int readsize = 0;
		Log.i("UpdateAPP", "downloadUpdateFile,totalSize=" + totalSize);

		while ((readsize = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小
			/** 每次增长百分之一 **/
			if ((downloadCount * 100 / totalSize - down_step) >= progress) {
				progress = (downloadCount * 100) / totalSize;
				Log.i("UpdateAPP", "downloadUpdateFile,progress=" + progress);

				// Each report posts message code 2 with the percentage in arg1, moves the bar, and
				// pauses 50 ms.
				Message.obtain(handler, 2,
						progress, 0).sendToTarget();
				// 更新进度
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
		inputStream.close();
		outputStream.close();
		// DOWNING is posted only after both streams are closed, so handleMessage checks a complete
		// file.
		Message.obtain(handler, DOWNING).sendToTarget();
		return downloadCount;
	}

	/**
	 * Returns true only when the archive parses, has this app's package name, and its non-empty
	 * signature array equals the installed app's array element by element; a NameNotFoundException
	 * gives false.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			return archive.signatures != null && installed != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setDownProgress(int progress) {
		// Sets the dialog progress bar to the given whole percentage, from 0 to 100.
		pb_rate_down.setProgress(progress);
		Log.i(TAG, "downloadUpdateFile,progress=" + progress);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With no menu open, key handling is left to the superclass.
		if (!super.getSlidingMenu().isMenuShowing()) {
			return super.onKeyUp(keyCode, event);
		}
		// With a menu open, releasing back steps back in the left fragment's WebView when it has
		// history, and returns false without calling the superclass.
		if (radio != null && keyCode == KeyEvent.KEYCODE_BACK) {
			WebView webView = radio.getWebView();
			if (webView == null) {
				return super.onKeyUp(keyCode, event);
			}
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private void initNewMessageCountThread() {
		// Same single-instance rule as the other starters; the reply arrives as code 10048.
		if (mNewMessageCountThread == null
				|| mNewMessageCountThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			mNewMessageCountThread = new NewMessageCountThread(handler,
					10048);
			mNewMessageCountThread.start();
		}
	}

	private void initWeatherThread() {
		// Started on each resume when no weather thread is running; the reply arrives as code
		// 10049.
		if (weatherThread == null
				|| weatherThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			weatherThread = new WeatherThread(handler,
					10049);
			weatherThread.start();
		}
	}

	private void startBuy() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// Opens the address stored in the buyUrl string resource with a VIEW intent.
		Uri content_url = Uri.parse(getResources().getString(R.string.buyUrl));
		intent.setData(content_url);
		startActivity(intent);
	}

	private void getYDQReward() {
		// Started after each successful profile reply when no reward thread is running; the reply
		// arrives as code 10063.
		if (ydqRewardThread == null
				|| ydqRewardThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			ydqRewardThread = new YdqRewardThread(handler,
					10063);
			ydqRewardThread.start();
		}
	}

}
