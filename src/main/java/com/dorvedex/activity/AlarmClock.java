/*
 * Lets the user view, add, edit and delete the alarms stored on a paired Bluetooth device.
 * syncAlarmClock checks that a device address is saved and gets a Bluetooth adapter suited to the
 * platform level. It asks for Bluetooth to be enabled if needed, then calls bindSyncService, which
 * binds one of two sync services; the matching ServiceConnection hands hour, min and weekIndex to
 * that service. Results come back as broadcasts to receiver: alarm bytes are parsed into
 * clockList, and drawClockLayout splits them into used alarms shown in the swipe list and free
 * slot indexes consumed by the add button. Edits and deletes go to whichever service reference is
 * non-null.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.ClockAdapter;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.AlarmClockModel;
import com.dorvedex.pedometer.ParseData;
import com.dorvedex.service.Android4_3AlarmClockSyncService;
import com.dorvedex.service.SamsungAlarmClockSyncService;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.swipelist.widget.SwipeListView;
import com.dorvedex.thread.ClockThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能闹钟
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AlarmClock extends ActivityBase{
	
	private static final String TAG = AlarmClock.class.getSimpleName();
	//是否由本页面主动打开了蓝牙，退出时据此关闭蓝牙
	private boolean isInitiativeOpenBT = false; 
	private TitleBarNew tilteBar;
	private LinearLayout alarm_add;
	private ImageView linked_img;
	private TextView linked_text;
	private final static int REQUEST_ENABLE_BT = 2;
	//蓝牙适配器
	private BluetoothAdapter mBtAdapter;
	//Android4.3及以上手机的蓝牙管理器
    private BluetoothManager mBluetoothManager;
	
	/**
	 * Passed to the sync service on connect and saved on sync success; nothing in this class
	 * changes them from the defaults 8, 0 and seven zeros.
	 */
	private int hour = 8;
	private int min = 0;
	private int[] weekIndex = new int[7];
	//最多只能添加6个闹钟,以下为记录没用过的闹钟Index
	private List<Integer> noUsedIndex = new ArrayList<Integer>();
	//表示所有闹钟
	private List<AlarmClockModel> clockList = new ArrayList<AlarmClockModel>();
	//闹钟列表，支持侧滑删除
	private SwipeListView mListView;
	private LinearLayout link_layout;
	//表示打开过的闹钟
	List<AlarmClockModel> usedClockList = new ArrayList<AlarmClockModel>();
	
	/**
	 * At most one of these two is expected to be non-null; the receiver, deleteAlarmClock and
	 * refresh pick samsungSyncService when set and otherwise use android4_3SyncService.
	 */
	private Android4_3AlarmClockSyncService android4_3SyncService = null;
	private SamsungAlarmClockSyncService samsungSyncService = null;
	/**
	 * Set right after bindService is called and cleared in unBindSyncService; while it is true,
	 * syncAlarmClock only shows a "syncing" toast instead of binding again.
	 */
	private boolean isSyncing = false;
	
	/**
	 * Read in initWedgets; when the string contains "2.3", alarms are parsed with
	 * parseAlarmDataToObject, slot 0 is skipped, and the add limit message says 6 instead of 1.
	 */
	private String HWVersion;
	
	/**广播接收器**/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.dorvedex.action.alarm_clock_sync_success".equals(action)) {//闹钟同步成功
				
				//保存当前设置的闹钟参数
				AccessTokenKeeper.putAlarmHour(context, hour);
				AccessTokenKeeper.putAlarmMin(context, min);
				
				// Joins the seven day flags with "|"; with the default all-zero array this stores
				// "0|0|0|0|0|0|0".
				String week = weekIndex[0] + "|" + weekIndex[1] + "|" + weekIndex[2] + "|" + 
				weekIndex[3] + "|" + weekIndex[4] + "|" + weekIndex[5] + "|" + weekIndex[6];
				AccessTokenKeeper.putAlarmWeek(context, week);
				
			} else if ("com.dorvedex.action.service_alarm_clock_sync_state".equals(action)) {
				// A missing extra defaults to 2, so it is handled like the failure case and the
				// service is unbound.
				int state = intent.getIntExtra("alarm_clock_state", 2);
				switch (state) {
				case 2:
					Toast.makeText(getApplicationContext(), "闹钟同步失败", Toast.LENGTH_LONG).show();
					unBindSyncService();
					break;
				case 1:
					// Status byte: index 2 when more than three bytes arrive, else index 0; e.g. a
					// five-byte array uses values[2], a two-byte array uses values[0]. Null values
					// leave 0, which shows the delete-success toast.
					int result = 0;
					byte[] values = intent.getByteArrayExtra("values");
					if(values != null && values.length > 3){
						result = values[2];
					} else if(values != null) {
						result = values[0];
					}
					if(result == 0){
						Toast.makeText(getApplicationContext(), "删除闹钟成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "设置闹钟成功", Toast.LENGTH_LONG).show();
					}
					//设置成功之后刷新闹钟列表
					refresh();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "优伴断开连接，闹钟同步失败", Toast.LENGTH_LONG).show();
					unBindSyncService();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "没找到你的优伴哟，试试按一下优伴上的操作按钮", Toast.LENGTH_LONG).show();
					unBindSyncService();
					break;
				}				
			} else if ("com.dorvedex.action.alarm_clock_data_read".equals(action)) {//读取到闹钟数据
				byte[] values = intent.getByteArrayExtra("values");
				try {
					// The device version decides the byte layout parsed into clockList; any parse
					// exception lands in the outer catch and shows the read-failure toast without
					// redrawing.
					if(HWVersion != null && HWVersion.indexOf("2.3") > -1){
						clockList = ParseData.parseAlarmDataToObject(values);
					} else {
						clockList = ParseData.parseAlarmToObject(values);
					}
					
					//从获取到的数据包选出没用的闹钟的Index，即没有被打开的闹钟
					drawClockLayout();
					try {
						// Started only after the list has been redrawn; it is given this
						// activity's handler and the code 10051.
						ClockThread clockThread = new ClockThread(AlarmClock.this.handler, 10051);
						clockThread.start();
					}catch(Exception e) {
						e.printStackTrace();	
					} 
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "闹钟读取失败", Toast.LENGTH_LONG).show();
				}
				
			} else if ("com.dorvedex.action.action_alarm_clock_on_save".equals(action)) {//保存闹钟
				AlarmClockModel clock = (AlarmClockModel) intent.getSerializableExtra("clock");
				
				// Sends an alarm saved on the add/edit screen to whichever sync service is bound.
				if (samsungSyncService != null) samsungSyncService.setAlarmClock(clock); else android4_3SyncService.setAlarmClock(clock);
			}
		}
	};
	
	//Code to manage Service lifecycle.
	private final ServiceConnection android4_3AlarmClockService = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.v(TAG, "android4_3AlarmClockService_onServiceConnected");
			android4_3SyncService = ((Android4_3AlarmClockSyncService.LocalBinder) service).getService();
			// The service receives the current weekIndex, hour and min here; if initialization
			// fails, the progress dialog opened by bindSyncService is closed, but isSyncing stays
			// set.
			if (!android4_3SyncService.initialize(weekIndex,hour,min)) {
				Toast.makeText(getApplicationContext(), "同步优伴闹钟初始化失败", Toast.LENGTH_SHORT).show();
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.v(TAG, "android4_3AlarmClockService_onServiceDisconnected");
			// Clearing the reference makes unBindSyncService skip unbindService for this
			// connection.
			android4_3SyncService = null;
		}
	};
	
	//Code to manage Service lifecycle.
	private final ServiceConnection samsungAlarmClockService = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.v(TAG, "samsungAlarmClockService_onServiceConnected");
			samsungSyncService = ((SamsungAlarmClockSyncService.LocalBinder) service).getService();
			// Same as the 4.3 connection but for the Samsung service; its failure path also only
			// dismisses the dialog.
			if (!samsungSyncService.initialize(weekIndex,hour,min)) {
				Toast.makeText(getApplicationContext(), "同步优伴闹钟初始化失败", Toast.LENGTH_SHORT).show();
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.v(TAG, "samsungAlarmClockService_onServiceDisconnected");
			samsungSyncService = null;
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.alarm_clock;
	}

	@Override
	protected void initWedgets() {
		//标题栏
		tilteBar = (TitleBarNew)findViewById(R.id.clock_title);
		tilteBar.setTextToCenterTextView(R.string.intelligent_clock);
		tilteBar.setVisibilityToRightButtonTxt(View.GONE);
		
		alarm_add = (LinearLayout)findViewById(R.id.alarm_add);
		
		linked_img = (ImageView)findViewById(R.id.linked_img);
		
		linked_text = (TextView)findViewById(R.id.linked_text);
		
		link_layout = (LinearLayout)this.findViewById(R.id.link_layout);
		
		//注册广播
		register();
		
		// Registration happens before syncing so broadcasts sent once a service is bound are
		// caught. Broadcasts and service callbacks run on the main thread after this method
		// returns, so HWVersion is already set when alarm data is parsed.
		setIsLinkedLayout("unlinked");
		syncAlarmClock();
		
		HWVersion = AccessTokenKeeper.getPedometerVersion(getApplicationContext());
	}

	@Override
	protected void initListens() {
		alarm_add.setOnClickListener(this);
		tilteBar.setClickListenerToLeftButton(this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link_layout:
			
			syncAlarmClock();
			
			break;
		case R.id.alarm_add:		
			
			// mBtAdapter stays null until syncAlarmClock finds an adapter, so this also covers
			// unsupported phones.
			if(mBtAdapter == null){
				Toast.makeText(getApplicationContext(), "请先连接手环", Toast.LENGTH_LONG).show();
			} else if(noUsedIndex.size()>0){
				// Hands out the first free slot and removes it at once, so repeated taps give out
				// distinct slots until drawClockLayout rebuilds the list from device data.
				Intent intn = new Intent(AlarmClock.this, AddAlarmClock.class);
				intn.putExtra("newOrEdit", "new");
				int[] is = new int[]{1,1,1,1,1,1,0,0};
				intn.putExtra("weekday", is);
				intn.putExtra("index", noUsedIndex.get(0));
				noUsedIndex.remove(0);
				startActivity(intn);
				
			} else {
				if(HWVersion != null && HWVersion.indexOf("2.3") > -1){
					Toast.makeText(getApplicationContext(), "最多可添加6个闹钟", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "最多可添加1个闹钟，请升级硬件", Toast.LENGTH_LONG).show();
				}
			}
			
			break;
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		}
	}
	
	/**
	 * index is a position in the swipe list, which matches usedClockList order; the model's own
	 * slot index is what the edit screen receives.
	 */
	public void editAlarmClock(int index){
		Intent intent = new Intent(AlarmClock.this,AddAlarmClock.class);
		AlarmClockModel model = usedClockList.get(index);
		intent.putExtra("index", model.getIndex());
		intent.putExtra("hour", model.getHour());
		intent.putExtra("min", model.getMin());
		intent.putExtra("weekday", model.getWeekDay());
		intent.putExtra("smart", model.getIsSmart());
		intent.putExtra("newOrEdit", "edit");
		startActivity(intent);
	}
	
	/**
	 * Clears every weekday flag and the smart flag, then writes the alarm back through the bound
	 * service. The service's state broadcast then reports the result through the status byte.
	 */
	public void deleteAlarmClock(int index){
		AlarmClockModel clock = usedClockList.get(index);
		int[] weekIndex = clock.getWeekDay();
		for(int i = 0 ; i < weekIndex.length ; i++){
			weekIndex[i] = 0;
		}
		clock.setIsSmart(0);
		clock.setWeekDay(weekIndex);
		
		if (samsungSyncService != null) samsungSyncService.setAlarmClock(clock); else android4_3SyncService.setAlarmClock(clock);
	}
	
	/**
	 * Asks the bound service to read the alarms again; the list is redrawn when the data arrives
	 * through the data-read action.
	 */
	public void refresh(){
		//重新读取闹钟数据
		if (samsungSyncService != null) samsungSyncService.readPedometerAlarmData(); else android4_3SyncService.readPedometerAlarmData();
	}
	
	/**
	 * 设置连接状态
	 */
	public void setIsLinkedLayout(String state){
		// Only the unlinked state, which is also the fallback for any unknown string, makes
		// link_layout clickable, so a tap retries syncAlarmClock. The add button is shown only
		// when linked.
		if("linked".equals(state)){
			//已经连接
			linked_img.setBackgroundResource(R.drawable.alarm_link);
			linked_text.setText(R.string.alarm_linked);
			link_layout.setOnClickListener(null);
			alarm_add.setVisibility(LinearLayout.VISIBLE);
		} else if("linking".equals(state)){
			//连接中
			linked_img.setBackgroundResource(R.drawable.alarm_clock_linking);
			linked_text.setText(R.string.alarm_linking);
			link_layout.setOnClickListener(null);
			alarm_add.setVisibility(LinearLayout.GONE);
		} else {
			//未连接
			linked_img.setBackgroundResource(R.drawable.alarm_unlinked);
			linked_text.setText(R.string.alarm_unlinked);
			link_layout.setOnClickListener(AlarmClock.this);			
			alarm_add.setVisibility(LinearLayout.GONE);
		}
	}
	
	/**注册广播**/
	private void register() {
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("com.dorvedex.action.alarm_clock_sync_success");
		filter.addAction("com.dorvedex.action.service_alarm_clock_sync_state");
		filter.addAction("com.dorvedex.action.alarm_clock_data_read");
		filter.addAction("com.dorvedex.action.action_alarm_clock_on_save");
	
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Rebuilds noUsedIndex and usedClockList from clockList. Example with HWVersion containing
	 * "2.3" and seven entries where slots 1 and 3 are used: the loop starts at 1, noUsedIndex
	 * becomes [2, 4, 5, 6] and usedClockList holds slots 1 and 3 in that order.
	 */
	public void drawClockLayout(){	
		//根据已经"回来"的闹钟数据，画出已使用的闹钟布局和可供添加的闹钟数量
		
		noUsedIndex.clear();
		usedClockList.clear();
		//新版硬件跳过第一个闹钟
		int index = 0;
		
		if(HWVersion != null && HWVersion.indexOf("2.3") > -1){
			index = 1;
		}
		
		for(int i = index ; i < clockList.size() ; i++){
			int isUsed = clockList.get(i).getIsUsed();
			if(isUsed == 0){
				//没有使用的闹钟
				noUsedIndex.add(i);
				
			} else {
				//已经使用的闹钟
				usedClockList.add(clockList.get(i));
			}
		}
		//显示已使用的闹钟列表
		if(usedClockList != null && usedClockList.size()>0){
			
			mListView = (SwipeListView) findViewById(R.id.listview);

			// A new adapter is built on each redraw; its delete and item-click callbacks pass list
			// positions that index into usedClockList.
			final ClockAdapter mAdapter = new ClockAdapter(getApplicationContext(), usedClockList,mListView.getRightViewWidth());
			mAdapter.setOnRightItemClickListener(new ClockAdapter.onRightItemClickListener() {

				@Override
				public void onRightItemClick(View v, int position) {
					deleteAlarmClock(position);
				}
			});
			mListView.setAdapter(mAdapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//编辑闹钟
					editAlarmClock(position);
				} 
			});
		} else if(mListView != null){
			// With no used alarms, the old rows are cleared; mListView is null if a list was never
			// drawn.
			mListView.setAdapter(null);
		}
		if(pDialog!=null){
			pDialog.dismiss();
		}
		// Reaching here means data was read, so the dialog is closed and the add button becomes
		// visible.
		setIsLinkedLayout("linked");
	}
	
	//解绑广播
	private void unRegister(){
		unregisterReceiver(receiver);	
		Log.d("--unRegister--","unRegister");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegister();
		// Bluetooth is turned off only when this screen asked the user to turn it on.
		unBindSyncService();
		if(isInitiativeOpenBT && mBtAdapter != null) mBtAdapter.disable();
	}
	
	//同步优伴的闹钟数据，优伴未绑定不同步
	private void syncAlarmClock() {
		if(!isSyncing){
			
			// A saved address that is empty after trimming means no device is paired, so the
			// screen closes.
			String beforeConnectionAddress = AccessTokenKeeper
					.getBluetoothAddress(getApplicationContext()).trim();
					//未绑定优伴
			if("".equals(beforeConnectionAddress) || beforeConnectionAddress == null){
				Toast.makeText(getApplicationContext(), "优伴没有绑定，请先绑定优伴", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			/*************判断系统版本来初始化蓝牙********************/
			String manufacturer = Build.MANUFACTURER;
			
			// API 18 and above get the adapter through BluetoothManager; Samsung phones on API 17
			// use the default adapter; all others leave mBtAdapter null and get the unsupported
			// toast.
			if (Tools.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				//4.3及以上
				if (mBluetoothManager == null) {
			        mBluetoothManager = (BluetoothManager)this.getSystemService(BLUETOOTH_SERVICE);
			        if (mBluetoothManager == null) {
			            Toast.makeText(getApplicationContext(), "蓝牙管理器不可用", Toast.LENGTH_LONG).show();;
			            return;
			        }
			    }
			    mBtAdapter = mBluetoothManager.getAdapter();
			    if (mBtAdapter == null) {
			        Toast.makeText(getApplicationContext(), "蓝牙模块不可用", Toast.LENGTH_LONG).show();;
			        return;
			    }
			    
			}else if("samsung".equals(manufacturer) && (Tools.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				//三星4.2.2
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			/*************判断系统版本来初始化蓝牙********************/
			
			if(mBtAdapter == null){
				Toast.makeText(getApplicationContext(), "暂不支持此类手机", Toast.LENGTH_LONG).show();
				return;
			}
			
			if(mBtAdapter.isEnabled()==false){
				//蓝牙未打开，请求打开蓝牙
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Binding is deferred to onActivityResult when Bluetooth is off.
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}else{
				bindSyncService();
			}

		}else{
			Toast.makeText(getApplicationContext(), "正在同步中...", Toast.LENGTH_LONG).show();
		}
	}
	
	private void bindSyncService() {
		// Shows the progress dialog and the linking state before binding; drawClockLayout or a
		// failure path closes them later.
		super.showProgress(R.string.alarm_clock_dialog_message, R.string.alarm_clock_dialog_message, false);
		setIsLinkedLayout("linking");
		Log.v(TAG, "bindSyncService");
		String manufacturer = Build.MANUFACTURER;
		
		/*************继续根据系统版本初始化蓝牙服务********************/
		if (Tools.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			//4.3及以上
			Intent gattServiceIntent = new Intent(this,Android4_3AlarmClockSyncService.class);	
			bindService(gattServiceIntent, android4_3AlarmClockService, BIND_AUTO_CREATE);	
			isSyncing = true;
		} else if("samsung".equals(manufacturer) && (Tools.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1)){
			//三星4.2.2
			Intent gattServiceIntent = new Intent(this,SamsungAlarmClockSyncService.class);
			bindService(gattServiceIntent, samsungAlarmClockService, BIND_AUTO_CREATE);	
			isSyncing = true;
		} else {
			Toast.makeText(getApplicationContext(), "暂不支持此类手机", Toast.LENGTH_LONG).show();
			if (pDialog != null) {
				pDialog.dismiss();
			}
		}
		/*************继续根据系统版本初始化蓝牙服务********************/
		
		
	}
	
	private void unBindSyncService() {
		// The UI is always reset to unlinked, even when nothing is bound.
		if (pDialog != null) {
			pDialog.dismiss();
		}
		if(mListView != null){
			mListView.setAdapter(null);
		}
		
		setIsLinkedLayout("unlinked");
		
		if(isSyncing){
			
			Log.v(TAG, "unBindSyncService");
			
			/*************继续根据系统版本释放蓝牙服务********************/
			String manufacturer = Build.MANUFACTURER;

			if (Tools.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// unbindService is called only once the connection callback has stored a service
				// reference; isSyncing is cleared either way so a new sync can start.
				if(android4_3SyncService != null) unbindService(android4_3AlarmClockService);
				isSyncing = false;
			}else if("samsung".equals(manufacturer) && (Tools.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1)){
				if(samsungSyncService != null) unbindService(samsungAlarmClockService);
				isSyncing = false;
			}
			/*************继续根据系统版本释放蓝牙服务********************/
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// On success, bindSyncService is started and the flag is set so onDestroy turns
			// Bluetooth back off.
			if(resultCode == Activity.RESULT_OK){
				
				Toast.makeText(getApplicationContext(), "蓝牙已打开", Toast.LENGTH_SHORT).show();
				//绑定服务
				bindSyncService();
				isInitiativeOpenBT = true;
			}else{
				
				Toast.makeText(getApplicationContext(), "蓝牙没有打开，读取闹钟失败", Toast.LENGTH_SHORT).show();
				isInitiativeOpenBT = false;
			}
			break;
		}
	}

}
