/*
 * Hosts the sleep belt screen as an activity group that shows either a live-monitor child activity
 * or a report child activity inside a scroll view, chosen by two title tabs. On creation it starts
 * a member-list thread. Its reply arrives in handleMessage under code 10071, which takes the first
 * member, marks the belt bound when a serial is present, and either initialises the shared
 * RestOnHelper with the member's token or fetches a token first. The title's right button opens a
 * popup whose single entry either searches for a device to bind or, when already bound, checks the
 * device status before unbinding. Bind and unbind results arrive in resultCallback, which updates
 * the static member, caches it locally and uploads it; on failure it fetches a new token.
 */
package com.dorvedex.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renledex.restonsdk.RestOnHelper;
import com.renledex.restonsdk.domain.BleDevice;
import com.dorvedex.R;
import com.dorvedex.adapter.PopAdapter;
import com.dorvedex.api.response.MemberListResponse;
import com.dorvedex.api.response.SleepaceTokenResponse;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddScaleMemberThread;
import com.dorvedex.thread.MemberListThread;
import com.dorvedex.thread.SleepaceTokenThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.weibo.sina.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 睡眠带基本信息页面
 * @className SleepBeltActivity
 */
public class SleepBeltActivity extends ActivityGroup implements Handler.Callback,
		View.OnClickListener {
	private static final String TAG = "SleepBeltActivity";

	protected AlertDialog pDialog;
	protected Resources resources;
	protected Handler handler;
	private MemberListThread listThread;
	protected  boolean isShowPauseAnim = true;//是否显示页面退出动画
	protected boolean isShowCreateAnim = true;//是否显示页面进入动画
	private TitleBarNew titleBar;

	private MemberListResponse memberListResponse;
	public static ScaleMemberModel member;

	private AddScaleMemberThread addMemberThread;
	private SleepaceTokenThread tokenThread;
	private SleepaceTokenResponse tokenResponse;

	private View popupWindowView;
	private PopupWindow popupWindow;
	private ListView listView;
	private PopAdapter popAdapter;
	private TextView leftTitleBar;
	private TextView rightTitleBar;
	private View tempView;
	private View scoreView;
	private ScrollView sleepBeltLayoutScroll;
	private boolean isBind = false;
	public static BleDevice selectedBleDevice;

	@Override
	public boolean handleMessage(Message msg) {
		// Each case matches the code its worker thread was created with, and each thread case ends
		// by setting that thread's status to END, so the guards in initWedgets, getSleepaceToken
		// and uploadDataToServer will start a new thread next time.
		switch (msg.what) {
		case 10071:// 获取成员之后
			memberListResponse = (MemberListResponse) listThread.getResponse();
			try {
				if (memberListResponse.isSuccess()) {
					// Only the first member is used; an empty list throws here, and the outer
					// catch turns that into the "连接网络失败" toast.
					member = memberListResponse.data.get(0);
					Log.v(TAG,"获得成员信息成功");
					// The token itself is never logged, only whether it is blank.
					Log.v(TAG,"获得成员sleepaceToken:"+(StringUtils.isBlank(member.getSleepaceToken()) ? "" : "******"));
					Log.v(TAG,"获得成员sleepaceSN:"+member.getSleepaceSN());
					// A blank serial leaves isBind at its initial false; besides this line, only
					// resultCallback changes it.
					if(!StringUtils.isBlank(member.getSleepaceSN())){
						isBind = true;
					}
					try {
						if (!StringUtils.isBlank(member.getSleepaceToken())) {
							initSleepace();
						} else {
							// With no stored token, the fetch reports back under 10074, whose case
							// stores the token on member and then calls initSleepace.
							getSleepaceToken(10074);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 将当前成员数据缓存到本地
					cacheSleepaceData();

				} else {
					Toast.makeText(SleepBeltActivity.this, "网络连接失败，请检查您的网络", 0).show();
				}
			}catch (Exception e) {
				Toast.makeText(SleepBeltActivity.this, "连接网络失败", 0).show();
				e.printStackTrace();
			}
			listThread.setYunThreadStatusEnd();
			break;
			case 10074:// 获取Sleepace token
				tokenResponse = (SleepaceTokenResponse) tokenThread.getResponse();
				if (tokenResponse != null && tokenResponse.isSuccess()) {

					member.setSleepaceToken(tokenResponse.getToken());
					initSleepace();
				}
				tokenThread.setYunThreadStatusEnd();
				break;
			// Cases 10074, 10075 and 10076 do the same work; the codes only record which path
			// asked for the token. A null or failed response keeps the old token and skips
			// initSleepace.
			case 10075://绑定失败后获取Token
				tokenResponse = (SleepaceTokenResponse)tokenThread.getResponse();
				if (tokenResponse != null && tokenResponse.isSuccess()) {
					member.setSleepaceToken(tokenResponse.getToken());//修改token，后再初始化Sleepace
					initSleepace();
				}
				tokenThread.setYunThreadStatusEnd();
				break;
			case 10076://解绑失败后获取Token
				tokenResponse = (SleepaceTokenResponse)tokenThread.getResponse();
				if (tokenResponse != null && tokenResponse.isSuccess()) {
					member.setSleepaceToken(tokenResponse.getToken());//修改token，后再初始化Sleepace
					initSleepace();
				}
				tokenThread.setYunThreadStatusEnd();
				break;
			// The upload response is not read; the case only frees the thread slot.
			case 10066:
				addMemberThread.setYunThreadStatusEnd();
				break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// A subclass returning 0 from getLayoutId skips setContentView, and initWedgets must then
		// still find its views.
		if (getLayoutId()!=0x0) {
			setContentView(getLayoutId());
		}
		// The handler must exist before initWedgets, because initWedgets passes it to the
		// member-list thread.
		handler = new Handler(this);
		initWedgets();
		initListens();
		if (isShowCreateAnim) {
			overridePendingTransition(R.anim.show_left_in,R.anim.show_left_out);
		}
	}

	@Override
	public void onPause() {
		if (isShowPauseAnim) {
			overridePendingTransition(R.anim.close_left_in,
					R.anim.close_left_out);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * 监听点击事件
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarrightlayout://右导航键
			String str[];
			// Only the label follows isBind; the single icon is the same for both states.
			if(isBind){
				str = new String[]{"解绑睡眠带"};
			}else{
				str = new String[]{"绑定睡眠带"};
			}
			int indexIcon[] = {R.drawable.bind_belt};
			popAdapter = new PopAdapter(this, str, indexIcon);
			listView = (ListView)popupWindowView.findViewById(R.id.listview);
		    listView.setAdapter(popAdapter);
			int[] location = new int[2];
	        v.getLocationOnScreen(location);
	        // With WRAP_CONTENT, getHeight reports -2, so a button at screen y 40 that is 100 high
	        // puts the popup at y 142, its bottom edge.
	        popupWindow.showAtLocation(v, 0, location[0], location[1] - popupWindow.getHeight() + v.getHeight());
			break;
		case R.id.btntitlebarleftlayout://左导航键
			this.finish();
			break;
		// Tab switches swap the background and text colours and then replace the scroll view's
		// content with the matching child activity.
		case R.id.weekText://实时
			tempView.setBackgroundResource(R.drawable.week_year_bg);
			leftTitleBar.setTextColor(Color.BLACK);
			rightTitleBar.setTextColor(Color.WHITE);
			loadMonitor();

			break;
		case R.id.monthText://报告
			tempView.setBackgroundResource(R.drawable.year_week_bg);
			rightTitleBar.setTextColor(Color.BLACK);
			leftTitleBar.setTextColor(Color.WHITE);
			loadReport();
			break;
		default:
			break;
		}
	}
	/**
	 *  监听绑定返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 10073 carries a serialized device, while 10080 carries only an id wrapped in a
		// new BleDevice. Other result codes leave selectedBleDevice as it was and start no bind.
		if(resultCode == 10073){
			selectedBleDevice = (BleDevice)data.getSerializableExtra("device");
		}else if(resultCode == 10080){
			selectedBleDevice = new BleDevice();
			selectedBleDevice.deviceId = data.getStringExtra("deviceId");
		}
		
		if(selectedBleDevice != null && (resultCode == 10073 || resultCode == 10080)){
			Log.i(TAG, "选择绑定的睡眠带设备ID:   "+ selectedBleDevice.deviceId);
			// The bind outcome arrives in resultCallback as methodId 2, which reads
			// selectedBleDevice again.
			Resource.restonHelper.bindDevice(selectedBleDevice.deviceId, member.getId(), Resource.userInfoResponse.data.userId, Resource.userInfoResponse.data.nickName, resultCallback);//绑定
		}
	}

	// 获取Layout id
	protected  int getLayoutId(){
		return R.layout.sleep_belt;
	}
	
	/**
	 * 初始化UI组件
	 */
	protected void initWedgets() {
		// The scroll view must be found before loadMonitor runs below, because loadMonitor fills
		// it.
		sleepBeltLayoutScroll = (ScrollView)findViewById(R.id.sleepBeltLayoutScroll);
		titleBar = (TitleBarNew)findViewById(R.id.sleep_belt_title);
		titleBar.setVisibilityToRightButtonImg(View.VISIBLE);
		titleBar.setVisibilityToRightButtonTxt(View.GONE);
		titleBar.setBackgroundToRightButtonImg(R.drawable.title_right_bar_bg_style);
		titleBar.setTopbarTransparent(true);//设置TopBar背景 为透明
		LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tempView = layoutInflater.inflate(R.layout.week_moth_title,null);
		titleBar.addChildViewToCenterLayout(tempView);
		leftTitleBar = (TextView)tempView.findViewById(R.id.weekText);
		rightTitleBar = (TextView)tempView.findViewById(R.id.monthText);
		leftTitleBar.setText("实时");
		rightTitleBar.setText("报告");
		loadMonitor();
		// A new member-list thread starts only when none exists or the last one has ended.
		if(listThread == null || listThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END){
			listThread = new MemberListThread(handler,10071);
			listThread.start();
		}
		// The popup must be built here, because the right-button click reuses popupWindowView and
		// popupWindow.
		createRightMenu();
	}

	/**
	 * 注册监听事件
	 */
	protected void initListens() {
		titleBar.setClickListenerToLeftButton(this);
		titleBar.setClickListenerToRightButton(this);
		leftTitleBar.setOnClickListener(this);
		rightTitleBar.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(Resource.restonHelper != null){
			int status = Resource.restonHelper.getBleState();
			Log.i(TAG, "睡眠带连接状态： "+status);
			// The helper is disconnected only when getBleState reports 2, the same check
			// resultCallback makes after an unbind.
			if(status == 2){
				Resource.restonHelper.disconnect();//断开蓝牙连接
				Log.i(TAG, "手动断开蓝牙连接");
				Log.i(TAG, "睡眠带连接状态： "+Resource.restonHelper.getBleState());
			}
		}
	}
	
	
	/**
	 * 缓存数据
	 */
	public void cacheSleepaceData(){
		// After an unbind the serial is blank, so a blank device id is cached.
		if(member != null){
			AccessTokenKeeper.putSleepaceMemberId(SleepBeltActivity.this, member.getId());
			AccessTokenKeeper.putSleepaceDeviceId(SleepBeltActivity.this, member.getSleepaceSN());
			AccessTokenKeeper.putSleepaceToken(SleepBeltActivity.this, member.getSleepaceToken());
		}
	}
	
	/**
	 * 初始化 Sleepace
	 */
	public void initSleepace(){
		try {
			// The helper is stored in the static Resource.restonHelper, which the device list and
			// resultCallback also use. Until this succeeds, the popup entry only shows the network
			// toast, and any exception here ends in the "not supported" toast.
			Resource.restonHelper = RestOnHelper.getInstance(SleepBeltActivity.this);
			Resource.restonHelper.setAppSecret(member.getSleepaceToken(), Resource.appIdForSleepace);
			if(!Resource.restonHelper.isBluetoothOpen()){
				Resource.restonHelper.openBluetooth();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.toast(SleepBeltActivity.this, "此功能暂不支持该设备", 1);
		}

	}
	
	/**
	 * 获取Sleepace token
	 * @param mark:标记来源
	 */
	public void getSleepaceToken(int mark){
		// While an earlier token thread is still running the request is dropped, mark included, so
		// its reply comes back under the older code.
		if (tokenThread == null || tokenThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			tokenThread = new SleepaceTokenThread(handler, mark, member.getId());
			tokenThread.start();
		}
	}
	
	public void uploadDataToServer(){
		try {
			// The whole member, with its current serial and token, is sent; a request made while
			// an upload is still running is dropped.
			if (addMemberThread == null || addMemberThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
				addMemberThread = new AddScaleMemberThread(handler, 10066, member);
				addMemberThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createRightMenu(){
		popupWindowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_sleep_belt_adpter, null);
		String str[] = {"绑定睡眠带"};
		int indexIcon[] = {R.drawable.bind_belt};
		popAdapter = new PopAdapter(this, str, indexIcon);
		listView = (ListView)popupWindowView.findViewById(R.id.listview);
		listView.setAdapter(popAdapter);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets PopupWindow handle outside touches and dismiss itself.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindowView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
					popupWindow.dismiss();
				}

				// Returning false lets the key event continue after the popup is dismissed.
				return false;
			}
		});
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean isDismss = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					isDismss = true;
				}
				return isDismss;
			}
		});
		listView.setFocusable(true);
		listView.setItemsCanFocus(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				
				switch (postion) {
				case 0:
					// Both the member from the list reply and an initialised helper are required
					// before any device call.
					if(SleepBeltActivity.member != null && Resource.restonHelper != null){
						if(isBind){//已绑定
							// When bound, the status query comes back as methodId 7, which decides
							// whether to unbind.
							Resource.restonHelper.getDeviceStatus(1000, resultCallback);
						}else{
							
							Intent intent = new Intent(SleepBeltActivity.this,SleepBeltSearchActivity.class);
							// Request code 0 is not checked later; onActivityResult goes by the
							// result code alone.
							startActivityForResult(intent, 0);
						}
					}else{
						Tools.toast(SleepBeltActivity.this, "网络连接失败，请检查您的网络", 0);
					}
					break;

				default:
					break;
				}
				popupWindow.dismiss();
			}
		});
	}
	
	private final RestOnHelper.ResultCallback resultCallback = new RestOnHelper.ResultCallback() {
		public void onResult(final int methodId, final Object result) {
			// The result is handled on the UI thread because it changes fields, shows toasts and
			// starts threads that use the UI handler.
			SleepBeltActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (methodId == 2/* bindDevice */) {
						Boolean res = (Boolean) result;
						if (res) {
							Log.v(TAG,"睡眠带绑定成功");
							isBind = true;
							// The serial comes from the device chosen in onActivityResult.
							SleepBeltActivity.member.setSleepaceSN(selectedBleDevice.deviceId);//将数据缓存到本地
							cacheSleepaceData();
							
							uploadDataToServer();//绑定成功后上传数据到服务器
							Tools.toast(SleepBeltActivity.this,"绑定成功", 0);
						} else {
							Log.v(TAG,"睡眠带绑定失败,请重试");
							isBind = false;
							//绑定时,会更换token,重新获取新token
							getSleepaceToken(10075);
						}
					}else if (methodId == 3/* unbindDevice */) {
						Boolean res = (Boolean) result;
						if (res) {
							Log.v(TAG,"睡眠带解绑成功");
							isBind = false;
							SleepBeltActivity.member.setSleepaceSN("");//将数据修改到本地
							cacheSleepaceData();
							
							uploadDataToServer();//解绑成功后上传数据到服务器
							
							if(Resource.restonHelper.getBleState() == 2){//连接状态则断开蓝牙
								Resource.restonHelper.disconnect();//解绑成功后,手动断开蓝牙连接
								Log.i(TAG, "手动断开蓝牙连接");
								Log.i(TAG, "睡眠带连接状态： "+Resource.restonHelper.getBleState());
							}
							
							Tools.toast(SleepBeltActivity.this, "解绑成功", 0);
						} else {
							Log.v(TAG,"睡眠带解绑失败");
							Tools.toast(SleepBeltActivity.this, "解绑失败，请重试", 0);
							//解绑时,会更换token,重新获取新token
							getSleepaceToken(10076);
						}
					}else if(methodId ==  7) /*integer  --- decide whether app can call method of bindDevice/unbindDevice, 1 means forbidden*/{
						Integer res = (Integer)result;
						// Per the inline note, 1 blocks unbinding; any other value goes straight
						// on to unbind, whose result returns as methodId 3.
						if( res == 1){
							Tools.toast(SleepBeltActivity.this, "设备采集中，请勿解绑", 0);
						}else{
							Resource.restonHelper.unbindDevice(SleepBeltActivity.member.getSleepaceSN(), SleepBeltActivity.member.getId(), Resource.userInfoResponse.data.userId, Resource.userInfoResponse.data.nickName, resultCallback);
						}
					}
				}
			});
		}
	};
	
	/**
	 * 加载实时
	 */
	public void loadMonitor(){

		Intent i = new Intent();
		i.setClass(this,SleepBeltMonitorActivity.class);
		// Each tab uses its own id, so LocalActivityManager tracks the monitor and report children
		// separately.
		Window w = getLocalActivityManager().startActivity("SleepBeltMonitor", i);
		scoreView = w.getDecorView();
		// Old content is removed first, because a ScrollView may hold only one direct child.
		sleepBeltLayoutScroll.removeAllViews();
		sleepBeltLayoutScroll.addView(scoreView);
		
	}
	/**
	 * 加载报告
	 */
	public void loadReport(){
		Intent i = new Intent();
		i.setClass(this,SleepBeltReportActivity.class);
		Window w = getLocalActivityManager().startActivity("SleepBeltReport", i);
		scoreView = w.getDecorView();
		sleepBeltLayoutScroll.removeAllViews();
		sleepBeltLayoutScroll.addView(scoreView);
	}
	/**
	 * 连接状态时,更改UI
	 */
	public void changeUIOnConnected(){
		// scoreView is whichever child was loaded last, so link_img must exist in that child's
		// layout.
		ImageView imageView = (ImageView)scoreView.findViewById(R.id.link_img);
		imageView.setImageResource(R.drawable.link_yes);
		
	}
	 
}
