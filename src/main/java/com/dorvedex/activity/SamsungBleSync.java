/*
 * Runs one Bluetooth LE session with a pedometer through the Samsung GATT SDK: it obtains the GATT
 * proxy, scans and connects, then steps the device through a chain of reads and writes and
 * finishes the activity. Each GATT callback either posts a Message to the inherited handler (scan
 * results, connection changes, the pair-code dialog) or calls checkAction, which runs the next
 * device step on the UI thread. The next step depends on what the previous read or write returned.
 * A device already bound in AccessTokenKeeper is found and connected automatically; otherwise the
 * user picks one from the scanned list and types the pair code shown on it. The usual chain is:
 * read the clock, correct it if it is more than two minutes off, read the battery, run the action
 * passed in the Intent, read the barometer, enable temperature notification, and finish once a
 * temperature is stored.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.dorvedex.R;
import com.dorvedex.DorvedexApplication;
import com.dorvedex.adapter.BluetoothDeviceListAdapter2;
import com.dorvedex.api.response.SubmitSyncDataResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.BarometerModel;
import com.dorvedex.model_date.SyncDataList;
import com.dorvedex.model_date.SyncDataModel;
import com.dorvedex.pedometer.ParseData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.pedometer.samsung.Samsung;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SubmitSyncDataThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.WaveView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SamsungBleSync extends ActivityBase implements WaveView.TouchListener{
	private static final String TAG = SamsungBleSync.class.getSimpleName();
	
	private TextView txtpower,txtprogress,txtsearch;
	private LinearLayout lilsyncing;
	private RelativeLayout relsync;
	private TextView txtsyncing;
	private WaveView mwaveview;
	private ImageView txtback;
	
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Caps the span used to estimate sync progress at 604,800,000 ms; divided by five minutes this
	 * allows at most 2016 expected records.
	 */
	private static final long MAX_TIME = 7L * 24L * 60L * 60L * 1000L;// 求同步数据的最大时间差为7天
	/**
	 * Two minutes, 120,000 ms; a device clock off by more than this in either direction is
	 * rewritten through ACTION_TIME_SET.
	 */
	private static final long MAX_TIME_ERROR = 2*60*1000L;//优伴时间与当前时间最大差值
	
	/**
	 * Message codes handled by handleMessage. They differ from 10041 and -10001, the
	 * SubmitSyncDataThread result codes, so both kinds can share the one handler.
	 */
	private static final int SCAN_RESULT = 65521;
	private static final int CONNECTION_STATE_CHANGE = 65522;
	private static final int BEFORE_NO_CONNECTED_SHOW_DIGLOG = 65523;
	/**
	 * Compared with broadcastTime when a listed device is tapped. After 15 s without a fresh scan
	 * result the user is asked to wake the device, but the connect attempt still goes ahead.
	 */
	private static final int BROADCAST_TIME_OUT = 15000;//距上次扫描到优伴超过该时间则提示用户
	/**
	 * Only the automatic scan for a bound device arms this 60 s timeout; manual scans started by
	 * TouchDown do not.
	 */
	private static final int SEARCH_TIME_OUT = 60000;//搜索优伴最长时间
	private SubmitSyncDataThread syncDataThread;
	private SubmitSyncDataResponse syncDataResponse;
	
	private BluetoothDeviceListAdapter2 bluetoothDeviceListAdapter;

	private Handler timeOutHandler = new Handler();
	private Runnable timeOutRunnable = null;
	
	private EditText edtpaircode;
	
	/**
	 * Countdown used by delayedClose; it is decremented and never reset, so the countdown runs
	 * once per activity.
	 */
	private int secondCount = 5;
	/**
	 * Replaced by the Intent's "conf" array when the action is ACTION_ALARM_SET, and passed
	 * unchanged to Samsung.setAlarmClock.
	 */
	private int[] alarmConf = new int[7];
	private int alarmHour = 0, alarmMinute = 0;
	/**
	 * Action run after the battery level is read; it comes from the Intent's "action" extra and
	 * defaults to 1 when the extra is absent.
	 */
	private int pedoMeterAction = 1;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; connect, disconnect, the
	 * scan methods and isBLEDevice check it for null before use.
	 */
	public BluetoothGatt mBluetoothGatt = null;// 蓝牙连接对象

	private Dialog dialog = null;
	/**
	 * Set true when the bound device connects or a pair code is accepted; while it is false,
	 * tapping txtpower opens the purchase page.
	 */
	private boolean isConnection = false;
	/**
	 * True once the session is talking to a trusted device, meaning the stored address was found
	 * or the pair code matched. It decides whether service discovery leads to reading the clock or
	 * to showing a pair code, and it stops further scan results from being listed.
	 */
	private boolean isBeforeConnection = false;
	private String readPairCode = "";
	/**
	 * Updated on every connection-state message, so after a disconnect it still holds the last
	 * device; onClick and most checkAction calls use it.
	 */
	private BluetoothDevice connectedDevice = null;
	/**
	 * Device clock string read from TIME_SETTINGS. The first measurement record is compared with
	 * it to estimate progress, which works because the chain reads the clock before ACTION_SYNC.
	 */
	private String pedoMeterTime = null;

	/**
	 * Records read in this session and any records cached from earlier sessions merge here before
	 * being serialized as one JSON array.
	 */
	private List<SyncDataModel> dataList = new ArrayList<SyncDataModel>();
	private String dataListJson = "";
	private boolean isReadData = false;// 是否正在读数据

	private boolean isReadPedometerId = false;// 是否是读优伴ID
	private boolean isBinging = false;// 正在绑定优伴
	/**
	 * Holds the device address when the pair code matches in read-ID mode. checkAction's
	 * ACTION_READ_PEDOMETER_ID step broadcasts it, or reports failure while it is null or empty.
	 */
	private String tempBluetoothAddress = null;
	/**
	 * Guards startScan and stopScan so the GATT scan is started or stopped only once per
	 * transition.
	 */
	private boolean scaning = false;

	/**
	 * Trimmed bound address from AccessTokenKeeper. When it is non-empty and the ID is not being
	 * read, scanning runs automatically and only this address is connected.
	 */
	private String beforeConnectionAddress = "";
	/**
	 * Set before a deliberate disconnect so the resulting disconnect message does not finish the
	 * activity; that message resets it to false.
	 */
	private boolean isUserCancel = false;

	/**
	 * Time of the last listed scan result; it is also reset after a rejected or cancelled pair
	 * code.
	 */
	private long broadcastTime = 0;

	/**
	 * Percentage added for each received record, fixed when the first record arrives.
	 */
	private double eProgress = 0;
	private double thisProgress = 0;
	/**
	 * True until the first measurement record has set eProgress.
	 */
	private boolean isReadOneData = true;

	/**
	 * Set when a scan result is listed; TouchUp reads it to choose the search hint.
	 */
	private boolean isSearch_ok = false;

	/**
	 * Battery percent from the first byte of the power characteristic. It is shown on screen,
	 * triggers a warning below 20, and is sent with the sync submission.
	 */
	private int pedoMeterPower = 0;
	/**
	 * Reacts to messages posted by the GATT callbacks and by SubmitSyncDataThread, and returns
	 * false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case BEFORE_NO_CONNECTED_SHOW_DIGLOG:
			showDialog();
			break;
		case SCAN_RESULT: {// 扫描优伴

			// The device comes from the Bundle filled in onScanResult.
			BluetoothDevice device = msg.getData().getParcelable(
					BluetoothDevice.EXTRA_DEVICE);

			// Once a trusted connection is under way, further scan results are ignored.
			if (!isBeforeConnection) {
				// Auto-sync mode: only the stored address matters, and results from any other
				// device are dropped by the break below.
				if (beforeConnectionAddress != null
						&& !"".equals(beforeConnectionAddress)
						&& !isReadPedometerId) {
					// On a match the search timeout is removed first, so it cannot finish the
					// activity after the connection starts.
					if (beforeConnectionAddress.equals(device.getAddress())) {
						
						if(timeOutHandler!=null&&timeOutRunnable!=null){
							Log.v(TAG, "remove timeOutRunnable Callbacks");
							timeOutHandler.removeCallbacks(timeOutRunnable);
						}
						stopScan();
						// Set before connecting so the coming connection message and
						// onServicesDiscovered take the trusted path straight to reading the
						// clock.
						isBeforeConnection = true;
						if (device != null) {
							connect(device, false);// 开始连接优伴	
						}
					}
					break;
				}
				// Manual or read-ID mode: each result becomes a tappable row, and the click
				// listener looks the device up in the adapter's deviceList by the row view's id.
				isSearch_ok = true;
				broadcastTime = System.currentTimeMillis();
				bluetoothDeviceListAdapter.addData(device, new View.OnClickListener() {

					@Override
					public void onClick(View v) {//搜索到的优伴进行同步
						SamsungBleSync.super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
						BluetoothDevice device = bluetoothDeviceListAdapter
								.deviceList.get(v.getId());
						if (device != null) {
							connect(device, false);// 开始连接优伴
						}
						if ((System.currentTimeMillis() - broadcastTime) >= BROADCAST_TIME_OUT) {
							Toast.makeText(getApplicationContext(),
									"请确认优伴在有效范围内并试试按一下优伴上的操作按钮",
									Toast.LENGTH_LONG).show();
						}
					}
				});				
				// Left false so a device picked from the list goes through the pair-code dialog
				// after its services are discovered.
				isBeforeConnection = false;
			}
			break;
		}
		case CONNECTION_STATE_CHANGE: {// 改变连接状态
			Bundle b = msg.getData();
			BluetoothDevice device = b
					.getParcelable(BluetoothDevice.EXTRA_DEVICE);

			int state = b.getInt("connectionState");
			connectedDevice = device;

			// Only the trusted path marks the UI connected here; a listed device is marked
			// connected later, when its pair code matches.
			if (isBeforeConnection) {
				if (state == BluetoothProfile.STATE_CONNECTED
						&& mBluetoothGatt != null) {
					isConnection = true;
					connectedChangeUI();
				} else if (state == BluetoothProfile.STATE_DISCONNECTED
						&& mBluetoothGatt != null) {
					isConnection = false;
				}
			}
			
			// Service discovery is requested on every connection, and onServicesDiscovered
			// continues the chain.
			if (state == BluetoothProfile.STATE_CONNECTED
					&& mBluetoothGatt != null) {
				mBluetoothGatt.discoverServices(device);// 发现优伴提供的服务
			} else if (state == BluetoothProfile.STATE_DISCONNECTED
					&& mBluetoothGatt != null) {
				if (dialog != null)
					dialog.dismiss();
				// A disconnect the user did not ask for ends the activity. If it happened
				// mid-read, syncData(true) first caches the records read so far for the next
				// session.
				if (!isUserCancel) {

					if (isReadData) {
						syncData(true);
						isReadData = false;
						txtback.setVisibility(View.VISIBLE);
					}
					Toast.makeText(getApplicationContext(), "优伴断开连接",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					isUserCancel = false;
				}
			}
			break;
		}
		// Result of SubmitSyncDataThread, posted with the code passed in initSubmitSyncDataThread.
		case 10041:
			if (pDialog != null)
				pDialog.dismiss();
			syncDataResponse = (SubmitSyncDataResponse) syncDataThread
					.getResponse();
			// Only this success branch clears the cache here; on failure the records stay in
			// AccessTokenKeeper and syncData merges them into the next session. Both branches
			// continue with the barometer read.
			if (syncDataResponse.isSuccess()) {
				AccessTokenKeeper.clearSyncData(getApplicationContext());
				Log.v(TAG, "同步了"+dataList.size()+"条数据");				
				Toast.makeText(getApplicationContext(), "数据同步完成", 1).show();
				Tools.sendBroadcast(getApplicationContext(),
						"com.dorvedex.action.refresh_data");
				checkAction(PedoMeterConstants.ACTION_BAROMETER,
						mBluetoothGatt, connectedDevice);
			} else {
				Toast.makeText(getApplicationContext(), syncDataResponse.text,
						1).show();
				txtprogress.setText("0%");
				checkAction(PedoMeterConstants.ACTION_BAROMETER,
						mBluetoothGatt, connectedDevice);
			}
			// Marking the thread ended lets initSubmitSyncDataThread start a new one later.
			syncDataThread.setYunThreadStatusEnd();

			break;
		// Network failure is handled like a failed submit: the cache is kept and the chain
		// continues with the barometer read.
		case -10001:
			if (pDialog != null)
				pDialog.dismiss();
			Toast.makeText(getApplicationContext(), "网络连接失败,请检查网络后刷新",
					Toast.LENGTH_LONG).show();
			if (syncDataThread != null) {
				syncDataThread.setYunThreadStatusEnd();
			}
			checkAction(PedoMeterConstants.ACTION_BAROMETER,
					mBluetoothGatt, connectedDevice);
			break;
		}
		return false;
	}

	@Override
	public void initPageSetting() {
		// Keeps the screen on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Hides the search view, shows the syncing panel unless binding, and disables the wave view so
	 * touching it cannot start a new scan.
	 */
	private void connectedChangeUI() {
		bluetoothDeviceListAdapter.removeSearchView();
		if (!isBinging&& lilsyncing.getVisibility() == View.GONE)
			lilsyncing.setVisibility(View.VISIBLE);
		mwaveview.setEnabled(false);
	}

	/**
	 * Reverses connectedChangeUI: hides the syncing panel, re-enables the wave view and resets
	 * txtpower to the purchase prompt.
	 */
	private void disconnectChangeUI() {
		if (lilsyncing.getVisibility() == View.VISIBLE)
			lilsyncing.setVisibility(View.GONE);
		mwaveview.setEnabled(true);
		txtpower.setText("没有优伴，立刻购买");
	}

	/**
	 * Hides the syncing panel through runOnUiThread, which works whichever thread calls it.
	 */
	private void scaningChangeUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (lilsyncing.getVisibility() == View.VISIBLE)
					lilsyncing.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Starts a submission only when no thread exists or the previous one reports END, so a second
	 * call while one is running is dropped. The thread answers through the inherited handler with
	 * code 10041, where the progress dialog shown here is dismissed.
	 */
	private void initSubmitSyncDataThread(String data, String pa, String temp,
			String als, String power) {
		if (syncDataThread == null
				|| syncDataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			syncDataThread = new SubmitSyncDataThread(handler,
					10041, data, pa, temp, als,
					power);
			syncDataThread.start();
			super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
		}
	}

	/**
	 * Handles the pair-code dialog buttons, wired in showDialog, and the title bar, back and power
	 * views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete_sure:
			// An empty entry keeps the dialog open and changes nothing.
			String paircodeText = edtpaircode.getText().toString().trim();
			if ("".equals(paircodeText)) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// readPairCode was parsed from the device's default-name characteristic before the
			// dialog opened; a match makes the device trusted.
			if (readPairCode.equals(paircodeText)) {
				// Read-ID mode keeps the address in memory only. Otherwise the address is stored
				// as the bound device, and the binding broadcast is sent only if storing succeeds.
				if (isReadPedometerId) {
					tempBluetoothAddress = connectedDevice.getAddress();
				} else {
					if (AccessTokenKeeper.putBluetoothAddress(
							getApplicationContext(), connectedDevice.getAddress().trim())) {
						Toast.makeText(getApplicationContext(), "优伴绑定成功",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								"com.dorvedex.action.pedometer_binging_success");
						sendBroadcast(intent);
					}
				}
				// Resumes the normal chain at reading the clock, as a bound device does after
				// service discovery.
				isConnection = true;
				connectedChangeUI();
				checkAction(PedoMeterConstants.ACTION_READ_TIME,
						mBluetoothGatt, connectedDevice);
				isBeforeConnection = true;
			} else {
				// On a mismatch, isUserCancel is set before disconnecting so the disconnect
				// message does not close the screen and the user can pick again.
				Toast.makeText(getApplicationContext(), "验证码不匹配，请重新选择优伴",
						Toast.LENGTH_LONG).show();
				isConnection = false;
				isUserCancel = true;
				disconnect(connectedDevice);
				broadcastTime = System.currentTimeMillis();
			}
			if (dialog != null)
				dialog.dismiss();
			break;
		// Cancel behaves like a mismatch, without the toast.
		case R.id.btn_delete_cancel:
			if (dialog != null)
				dialog.dismiss();
			isConnection = false;
			isUserCancel = true;
			disconnect(connectedDevice);
			broadcastTime = System.currentTimeMillis();
			break;

		// Forgets the bound device and leaves, unless records are being read.
		case R.id.btntitlebarright:// 添加优伴
			if(!isReadData){
				AccessTokenKeeper.clearBluetoothAddress(this);
				finish();
			}			
			break;
		case R.id.txtback:
			if(!isReadData){
				finish();
			}			
			break;
		case R.id.txtpower:// 买优伴
			if (!isConnection) {
				startBuy();
				finish();
			}
			break;
		// The title-bar back action is refused while records are being read, matching
		// onBackPressed.
		case R.id.btntitlebarleft:
			if (isReadData) {
				Toast.makeText(getApplicationContext(), "同步数据中，同步完成自动退出",
						Toast.LENGTH_LONG).show();
				return;
			}
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sync_data2;
	}

	/**
	 * Binds the views, loads the bound address, reads the requested action from the Intent, then
	 * starts Bluetooth setup. GATT work begins only when initBluetoothGatt runs, either here or in
	 * onActivityResult after the user enables Bluetooth.
	 */
	@Override
	protected void initWedgets() {
		relsync=(RelativeLayout) findViewById(R.id.relsync);
		txtsyncing=(TextView) findViewById(R.id.txtsyncing);
		txtpower=(TextView) findViewById(R.id.txtpower);
		txtprogress=(TextView) findViewById(R.id.txtprogress);
		txtsearch=(TextView) findViewById(R.id.txtsearch);
		lilsyncing=(LinearLayout) findViewById(R.id.lilsyncing);
		mwaveview=(WaveView) findViewById(R.id.mwaveview);
		txtback=(ImageView) findViewById(R.id.txtback);
		
		bluetoothDeviceListAdapter = new BluetoothDeviceListAdapter2(this,relsync);
		// Trimmed because handleMessage compares it exactly with device addresses.
		beforeConnectionAddress = AccessTokenKeeper
				.getBluetoothAddress(getApplicationContext()).trim();
		Log.v(TAG, "bluetooth address=" + beforeConnectionAddress);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any other action value, including the default 1, only selects what checkAction runs
			// after the battery read.
			pedoMeterAction = bundle.getInt("action",
					1);
			if (pedoMeterAction == PedoMeterConstants.ACTION_ALARM_SET) {// 同步闹钟
				alarmConf = bundle.getIntArray("conf");
				alarmHour = bundle.getInt("alarmHour", 0);
				alarmMinute = bundle.getInt("alarmMinute", 0);
			} else if (pedoMeterAction == PedoMeterConstants.ACTION_READ_PEDOMETER_ID) {// 读优伴ID
				isReadPedometerId = true;
			} else if (pedoMeterAction == PedoMeterConstants.ACTION_BINGING) {// 绑定优伴
				isBinging = true;
			}
		}
		if (mBtAdapter == null) {// 判断蓝牙是否存在
			Toast.makeText(getApplicationContext(), "蓝牙模块不可用", Toast.LENGTH_LONG)
					.show();
			finish();
		} else {
			if (!mBtAdapter.isEnabled()) {// 判断蓝牙是否打开
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				initBluetoothGatt();
			}
		}
	}

	/**
	 * Merges cached records into dataList and re-caches the whole list. At a normal end of reading
	 * it also submits the list; after a disconnect mid-read it only keeps the list cached. It runs
	 * on the UI thread because it shows toasts and may call checkAction.
	 */
	private void syncData(final boolean isReadingDisconnection) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String beforeData = AccessTokenKeeper
						.getSyncData(getApplicationContext());// 获取上次未同步的数据
				// The cache holds a bare JSON array, so it is wrapped in an object under "data" to
				// parse it with Gson into SyncDataList.
				if (!"".equals(beforeData)) {
					Log.v(TAG, "original beforeData=" + beforeData);
					beforeData = "{\"data\":" + beforeData + "}";
					Log.v(TAG, "update beforeData=" + beforeData);
					Gson gson = new Gson();
					List<SyncDataModel> beforeList = gson.fromJson(beforeData,
							SyncDataList.class).data;
					dataList.addAll(beforeList);// 添加到数据列表中
					// The cache is cleared after merging and rewritten below from the merged list,
					// so the same records are not merged twice next time.
					AccessTokenKeeper.clearSyncData(getApplicationContext());// 清空本地缓存的数据
				}
				Log.v(TAG, "dataList.size=" + dataList.size());
				// After a disconnect mid-read, any record without a time discards the whole list
				// and the cache instead of saving a partial set.
				if (isReadingDisconnection) {
					for (int i = 0; i < dataList.size(); i++) {
						String time = dataList.get(i).time;
						if (time == null || time == "" || "".equals(time)) {

							dataList.clear();
							AccessTokenKeeper
									.clearSyncData(getApplicationContext());
							Toast.makeText(getApplicationContext(),
									"同步过程中断开连接，数据格式出错", Toast.LENGTH_LONG)
									.show();
							break;

						}
					}

				}

				// When records are present, the merged list is cached before submission, so a
				// failed submit leaves them for next time.
				if (dataList.size() > 0) {
					dataListJson = Tools.ObjectsToJson(dataList);// json数据
					Log.v(TAG, "sync data json=" + dataListJson);
					AccessTokenKeeper.putSyncData(getApplicationContext(),
								dataListJson);// 保存同步数据
					if (!isReadingDisconnection) {// 是否在读数据的时候断开连接
						
						int pa = AccessTokenKeeper.getPressure(getApplicationContext());
						float temp = AccessTokenKeeper.getTemperature(getApplicationContext());
						// The cached altitude is divided by 10 before sending; for example, a
						// stored 1234 is sent as 123.4.
						float als = AccessTokenKeeper.getAltitude(getApplicationContext()) / 10f;
						Log.v(TAG, "pa="+pa+",temp="+temp+",als="+als);
						initSubmitSyncDataThread(dataListJson, pa+"",temp+"", als+"", pedoMeterPower+"");
					}
				} else {
					// With no records at a normal end, submission is skipped and the chain
					// continues with the barometer read.
					if (!isReadingDisconnection) {
						Toast.makeText(getApplicationContext(), "没有可同步的数据",
								Toast.LENGTH_LONG).show();
						checkAction(PedoMeterConstants.ACTION_BAROMETER,
								mBluetoothGatt, connectedDevice);	
					}					
				}
			}
		});
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void initListens() {
		// The pair-code dialog buttons are wired separately in showDialog, when the dialog is
		// built.
		mwaveview.setTouchListener(this);
		txtpower.setOnClickListener(this);
		txtback.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Answer to the enable-Bluetooth request from initWedgets: GATT setup continues only if the
	 * user agreed; otherwise the activity ends.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getApplicationContext(), "蓝牙已打开",
						Toast.LENGTH_SHORT).show();
				initBluetoothGatt();
				DorvedexApplication.isInitiativeOpenBT = true;
			} else {
				Toast.makeText(getApplicationContext(), "蓝牙没有打开，同步失败",
						Toast.LENGTH_SHORT).show();
				DorvedexApplication.isInitiativeOpenBT = false;
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * GATT代理连接监听，7为GATT profile
	 */
	@SuppressLint("NewApi")
	private BluetoothProfile.ServiceListener mProfileServiceListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// The proxy is cast to the SDK's BluetoothGatt and the callbacks are registered;
			// onAppRegistered then decides whether to scan automatically.
			if (profile == 7) {
				mBluetoothGatt = (BluetoothGatt) proxy;
				mBluetoothGatt.registerApp(mGattCallbacks);
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == 7) {
				if (mBluetoothGatt != null)
					mBluetoothGatt.unregisterApp();
				mBluetoothGatt = null;
			}
		}
	};

	/**
	 * 连接服务回调
	 */
	private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
		// Auto mode only: with a stored address and the ID not being read, scanning starts with
		// the 60 s timeout and the wave view animates by itself. Otherwise scanning waits for the
		// user to touch the wave view.
		@Override
		public void onAppRegistered(int arg0) {
			Log.v(TAG, "onAppRegistered ,arg0=" + arg0);
			if (beforeConnectionAddress != null
					&& !"".equals(beforeConnectionAddress)&&!isReadPedometerId) {
				
				startScan(true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtsearch.setText("请点亮优伴屏幕，同步即将开始");	
						mwaveview.isPlay=false;
						mwaveview.TouchDown();
						mwaveview.isAutoWave = true;
					}
				});							
			}
		}

		@Override
		public void onScanResult(BluetoothDevice device, int rssi,
				byte[] scanRecord) {// BLE设备扫描结果
			Log.v(TAG, "onScanResult, device=" + device.getName()
					+ ",deviceAddress=" + device.getAddress());
			// Results that are not BLE devices are dropped; the rest reach handleMessage through a
			// Message carrying the device.
			if (isBLEDevice(device)) {
				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(handler, SCAN_RESULT);
				mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
				msg.setData(mBundle);
				msg.sendToTarget();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothDevice device, int status) {// 发现优伴支持的服务
			Log.v(TAG, "onServicesDiscovered");
			// Trusted devices go on to reading the clock; any other device is asked to show a pair
			// code.
			if (isBeforeConnection) {
				checkAction(PedoMeterConstants.ACTION_READ_TIME,
						mBluetoothGatt, device);
			} else {
				checkAction(PedoMeterConstants.ACTION_SHOW_PAIR_CODE,
						mBluetoothGatt, device);
			}
		}

		// Dispatches on the characteristic UUID. Each branch parses the value and picks the next
		// checkAction step, so this method is where the read chain moves forward.
		@Override
		public void onCharacteristicRead(BluetoothGattCharacteristic charac,
				int status) {// 读取的数据
			Log.v(TAG, "onCharacteristicRead");
			UUID charUuid = charac.getUuid();
			if (PedoMeterConstants.PEDOMETER_MEASUREMENT.equals(charUuid)) {// 解析计步数据
				
				SyncDataModel data = ParseData.measurementByte2Data(charac);		
				// An all-zero time marks the end of the stored records: reading stops, and the
				// collected list is merged, cached and submitted.
				if ("0000-00-00 00:00:00".equals(data.time)) {
					isReadData = false;
					syncData(false);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txtback.setVisibility(View.VISIBLE);
						}
					});
					
				} else if ("xxxx-xx-xx xx:xx:xx".equals(data.time)) {									
					// This placeholder time is not stored; the next record is requested straight
					// away.
					checkAction(PedoMeterConstants.ACTION_SYNC,
							mBluetoothGatt, connectedDevice);
				} else {
					dataList.add(data);					
					// Progress is estimated once, from how far the first record lies behind the
					// device clock, assuming one record per five minutes. For example, a first
					// record 10 hours behind gives 36,000,000 / 300,000 = 120 expected records,
					// and each record then adds a step derived from 100 and 120. A first record at
					// or after the device time gives a count of 0 or less, so eProgress stays 0.
					if(isReadOneData){
						long pedoMeterTimeMillisecond = DateUtil.time2Millisecond(pedoMeterTime);// 优伴时间毫秒数
						long oneDataTimeMillisecond = DateUtil.time2Millisecond(dataList.get(0).time);// 收到的第一条数据时间毫秒数
						long dataTimeError = pedoMeterTimeMillisecond-oneDataTimeMillisecond;
						if (dataTimeError > MAX_TIME) {// 优伴时间跟第一条记录时间误差大于7天时,只按七天估算进度
							Log.e(TAG, "优伴当前时间减去第一条数据时间，大于7天");
							dataTimeError=MAX_TIME;
						}
						int dataConut = (int)dataTimeError/(5*60*1000);						
						if(dataConut>0){
							eProgress=MetricsUtil.valueCount(100f, (double)dataConut, "/");
						}					
						
						isReadOneData=false;
						Log.v(TAG, "dataConut="+dataConut);
					}					
												
					thisProgress=MetricsUtil.valueCount(thisProgress, eProgress, "+");
					Log.v(TAG, "thisProgress="+thisProgress+",eProgress="+eProgress+",isReadOneData="+isReadOneData);
					runOnUiThread(new Runnable() {											
						@Override
						public void run() {
							// Values above 99 are shown as 99.0%, so 100% never appears before the
							// end marker; lower values are formatted to one decimal.
							txtprogress.setText(((thisProgress>99)?(Object)Double.valueOf(99.0):String.format("%.1f",thisProgress)) + "%");
						}
					});
					// Each stored record immediately requests the next, so records are read one at
					// a time until the end marker.
					checkAction(PedoMeterConstants.ACTION_SYNC,
							mBluetoothGatt, connectedDevice);
				}
			} else if (PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC
					.equals(charUuid)) {// 读取默认的蓝牙名称
				// Pair-code check: the code parsed here is kept for onClick, and the dialog is
				// opened through the handler.
				readPairCode = ParseData.getPairCode(charac.getValue());
				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(handler,
						BEFORE_NO_CONNECTED_SHOW_DIGLOG);
				mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE,
						connectedDevice);
				msg.setData(mBundle);
				msg.sendToTarget();
			} else if (PedoMeterConstants.TIME_SETTINGS.equals(charUuid)) {// 读取时间
				// 解析出当前时间
				pedoMeterTime = ParseData.timeByte2String(charac.getValue());
				Log.e(TAG, "开始校对时间,优伴时间="+pedoMeterTime+",当前时间="+DateUtil.getNowDate());
				long pedoMeterTimeMillisecond = DateUtil.time2Millisecond(pedoMeterTime);// 优伴时间毫秒数
				long timeError = DateUtil.getNowMillisecond() - pedoMeterTimeMillisecond;// 当前时间毫秒数减去优伴时间毫秒数
				// Both branches end at the battery read, either directly or after the time write
				// succeeds in onCharacteristicWrite.
				if (Math.abs(timeError) > MAX_TIME_ERROR) {// 优伴时间跟当前时间超过2分钟才矫正		
					Log.e(TAG, "优伴时间跟当前时间误差超过2分钟,进行校对");
					checkAction(PedoMeterConstants.ACTION_TIME_SET,
							mBluetoothGatt, connectedDevice);
				} else {
					Log.e(TAG, "优伴时间跟当前时间误差不超过2分钟,不做校对");
					checkAction(PedoMeterConstants.ACTION_READ_POWER,
							mBluetoothGatt, connectedDevice);
				}
			} else if (PedoMeterConstants.ALARM_CLOCK.equals(charUuid)) {
				Log.v(TAG, "onCharacteristicRead = ALARM_CLOCK");
			} else if (PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC
					.equals(charUuid)) {// 读取气压计
				// The temperature notification is enabled only when the barometer value is stored;
				// otherwise no further step is started.
				BarometerModel barometer = ParseData.barometerByte2Data(charac);
				if (AccessTokenKeeper.putBarometer(getApplicationContext(),
						barometer)) {
					Log.v(TAG, "pressure=" + barometer.pressure + ",altitude="
							+ barometer.altitude);
					// 开启温度通知
					checkAction(PedoMeterConstants.ACTION_TEMPERATURE,
							mBluetoothGatt, connectedDevice);
				}
			} else if (PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC
					.equals(charUuid)){//优伴电量
				// The first value byte is read as a Java byte and shown as a percentage.
				pedoMeterPower = charac.getValue()[0];
				Log.v(TAG, "pedoMeterPower="+pedoMeterPower);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtpower.setText("优伴电量:"+pedoMeterPower+"%");
						if(pedoMeterPower<20){
							Toast.makeText(getApplicationContext(), "优伴电量小于20%，请及时充电", Toast.LENGTH_LONG).show();
						}
					}
				});				
				// Runs the action requested by the Intent; with ACTION_SYNC this starts reading
				// records.
				checkAction(pedoMeterAction,
						mBluetoothGatt, connectedDevice);
			}
		}

		// Status 0 counts as success. Only writes to the pair, alarm and time characteristics lead
		// to a next step, and a failed pair or time write starts none.
		@Override
		public void onCharacteristicWrite(BluetoothGattCharacteristic arg0,
				int arg1) {
			boolean status = (arg1 == 0 ? true : false);
			UUID charUuid = arg0.getUuid();
			Log.v(TAG, "onCharacteristicWrite,UUID=" + charUuid.toString()
					+ ",status=" + status);
			if (PedoMeterConstants.PAIR_SETTINGS.equals(charUuid)) {// 发送配对码
				if (status) {// 写入成功
					checkAction(PedoMeterConstants.ACTION_READ_PAIR_CODE,
							mBluetoothGatt, connectedDevice);
				}
			} else if (PedoMeterConstants.ALARM_CLOCK.equals(charUuid)) {// 闹钟同步操作												
				// A successful alarm write continues to the barometer read; a failed one closes
				// the screen.
				if (status) {						
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtprogress.setText("80%");
							Toast.makeText(getApplicationContext(), "闹钟同步成功", 1).show();
							Intent intent = new Intent("com.dorvedex.action.alarm_clock_sync_success");
							sendBroadcast(intent);
						}
					});					
					checkAction(PedoMeterConstants.ACTION_BAROMETER, mBluetoothGatt,
							connectedDevice);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtprogress.setText("0%");
							Toast.makeText(getApplicationContext(), "闹钟同步失败", 1).show();
							finish();
						}
					});					
				}
			} else if (PedoMeterConstants.TIME_SETTINGS.equals(charUuid)) {// 时间设置成功								
				if (status)
					checkAction(PedoMeterConstants.ACTION_READ_POWER,
							mBluetoothGatt, connectedDevice);
			}
		}

		// Forwards newState and the device to handleMessage as CONNECTION_STATE_CHANGE.
		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status,
				int newState) {// 连接状态改变
			Log.v(TAG, "onConnectionStateChange");
			Bundle mBundle = new Bundle();
			Message msg = Message.obtain(handler, CONNECTION_STATE_CHANGE);
			mBundle.putInt("connectionState", newState);
			mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
			msg.setData(mBundle);
			msg.sendToTarget();
		}

		// A temperature notification ends the session: once the value is stored, a success
		// broadcast is sent and the activity finishes.
		@Override
		public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
			Log.v(TAG, "onCharacteristicChanged");
			if (PedoMeterConstants.PEDOMETER_TEMPERATURE_CHARACTERISTIC
					.equals(characteristic.getUuid())) {// 环境温度改变
				float thermometer = ParseData.thermometerByte2Data(characteristic.getValue());
				if(AccessTokenKeeper.putTemperature(getApplicationContext(), thermometer)){
					Intent intent = new Intent(
							"com.dorvedex.action.read_barometer_sync_success");			
					sendBroadcast(intent);
					Log.v(TAG, "thermometer=" + thermometer);
					finish();
				}				
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGattDescriptor arg0, int arg1) {
			Log.v(TAG, "onDescriptorRead");
		}
	};

	/**
	 * 蓝牙广播接收
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Logs the three Bluetooth actions it is registered for, without acting on them.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 蓝牙扫描完毕
				Log.v(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED ");
			}
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {// 蓝牙状态改变
				Log.v(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED ");
			}
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {// 搜索到蓝牙设备
				Log.v(TAG, "BluetoothDevice.ACTION_FOUND ");
			}
		}
	};

	/**
	 * Both connect and disconnect do nothing until the GATT proxy is available.
	 */
	private void connect(BluetoothDevice device, boolean autoconnect) {
		Log.v(TAG, "connect");
		if (mBluetoothGatt != null) {
			mBluetoothGatt.connect(device, autoconnect);
		}
	}

	private void disconnect(BluetoothDevice device) {
		Log.v(TAG, "disconnect");
		if (mBluetoothGatt != null) {
			mBluetoothGatt.cancelConnection(device);
		}
	}

	/**
	 * 开始扫描
	 * 
	 * @param isAutoSync是否是自动同步，如果是优伴连接，如果优伴没有搜索到则退出当前界面
	 */
	private void startScan(boolean isAutoSync) {
		// Ignored while a scan is running or before the proxy exists, so a second timeout cannot
		// be armed. The auto-sync timeout stops the scan and finishes the activity unless
		// handleMessage removes it first.
		if (mBluetoothGatt != null && !scaning) {
			Log.v(TAG, "startScan");
			if (isAutoSync){
				Log.v(TAG, "postDelayed timeOutRunnable");
				timeOutHandler.postDelayed(
						timeOutRunnable = new Runnable() {
							@Override
							public void run() {
								stopScan();
								Toast.makeText(getApplicationContext(),
										"没找到你的优伴哟，试试按一下优伴上的操作按钮",
										Toast.LENGTH_LONG)
										.show();
								finish();
							}
						}, SEARCH_TIME_OUT);
			}
			mBluetoothGatt.startScan();
			scaning = true;
		}
	}
	
	/**
	 * Clears scaning only when it actually stops a scan, matching the guard in startScan.
	 */
	private void stopScan() {
		if (mBluetoothGatt != null && scaning) {
			Log.v(TAG, "stopScan");
			mBluetoothGatt.stopScan();
			scaning = false;
		}
	}

	@SuppressWarnings("unused")
	private void removeBond(BluetoothDevice device) {
		Log.v(TAG, "removeBond");
		if (mBluetoothGatt != null) {
			mBluetoothGatt.removeBond(device);
		}
	}

	/**
	 * Treats every device as non-BLE while the proxy is missing.
	 */
	private boolean isBLEDevice(BluetoothDevice device) {
		return mBluetoothGatt == null ? false : mBluetoothGatt
				.isBLEDevice(device);
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		// Tears down in order: wave view, progress dialog, pending search timeout, scan, and
		// finally the GATT proxy.
		super.onDestroy();
		
		mwaveview.TouchReset();
		mwaveview.onDestroy();
		if(pDialog!=null&&pDialog.isShowing()){
			pDialog.dismiss();
		}				
		if(timeOutHandler!=null&&timeOutRunnable!=null){
			Log.v(TAG, "remove timeOutRunnable Callbacks");
			timeOutHandler.removeCallbacks(timeOutRunnable);
		}
		stopScan();
		if (mBtAdapter != null && mBluetoothGatt != null) {
			BluetoothGattAdapter.closeProfileProxy(7,
					mBluetoothGatt);
		}
	}



	/**
	 * 注册广播
	 */
	private void register() {
		// Registers mReceiver for discovery-finished, device-found and adapter-state broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 输入Code的Dialog
	 */
	private void showDialog() {
		// The dialog is built once and reused, with its input cleared each time. It is not
		// cancelable, so the user has to press one of its buttons.
		if(pDialog!=null)pDialog.dismiss();
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_input_pair_code);
			Button btn_delete_cancel = (Button) dialog
					.findViewById(R.id.btn_delete_cancel);
			Button btn_delete_sure = (Button) dialog
					.findViewById(R.id.btn_delete_sure);
			edtpaircode = (EditText) dialog
					.findViewById(R.id.edtpaircode);
			btn_delete_sure.setOnClickListener(this);
			btn_delete_cancel.setOnClickListener(this);
		}
		edtpaircode.setText("");
		dialog.show();
	}

	/**
	 * 初始化蓝牙GATT
	 */
	private void initBluetoothGatt() {
		// Requests the GATT proxy only while none is held; the listener stores it asynchronously
		// in onServiceConnected.
		if (mBluetoothGatt == null)
			BluetoothGattAdapter.getProfileProxy(this, mProfileServiceListener,
					7);
	}

	/**
	 * Applies the same two-minute clock check as the TIME_SETTINGS read, but only when records
	 * have been collected, and it does not move on to the battery read when the clock is close.
	 */
	private void proofreadTime() {
		if (dataList.size() > 0) {

			Log.e(TAG, "开始校对时间,优伴时间="+pedoMeterTime+",当前时间="+DateUtil.getNowDate());
			long pedoMeterTimeMillisecond = DateUtil.time2Millisecond(pedoMeterTime);// 优伴时间毫秒数
			long timeError = DateUtil.getNowMillisecond()
					- pedoMeterTimeMillisecond;// 当前时间毫秒数减去优伴时间毫秒数
			if (Math.abs(timeError) > MAX_TIME_ERROR) {// 优伴时间跟当前时间超过2分钟才矫正								
				checkAction(PedoMeterConstants.ACTION_TIME_SET,
						mBluetoothGatt, connectedDevice);
			} else {
				Log.e(TAG, "优伴时间跟当前时间误差不超过2分钟,不做校对");
			}
		}
	}

	/**
	 * Runs one device step on the UI thread, so callbacks on other threads can call it. The
	 * parameter shadows the field of the same name, so the proxy and device captured at call time
	 * are used. Steps that read or write continue in the GATT callbacks, while
	 * ACTION_READ_PEDOMETER_ID ends the activity directly.
	 */
	private void checkAction(final int action, BluetoothGatt mBluetoothGatt,
			BluetoothDevice device) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (action) {
				case PedoMeterConstants.ACTION_READ_TIME://读时间
					Samsung.readTime(SamsungBleSync.this, mBluetoothGatt, device);
					break;
				case PedoMeterConstants.ACTION_READ_PAIR_CODE://检查连接设备是否是当前设备
					Samsung.readDefaultBLEDeviceName(SamsungBleSync.this,
							mBluetoothGatt, device);
					break;
				case PedoMeterConstants.ACTION_READ_PEDOMETER_ID://读优伴id
					if (!"".equals(tempBluetoothAddress)
							&& tempBluetoothAddress != null) {
						txtprogress.setText("80%");
						Toast.makeText(getApplicationContext(), "读取优伴ID成功!", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								"com.dorvedex.action.read_pedometer_id_sync_success");
						intent.putExtra("bluetoothID", tempBluetoothAddress);
						sendBroadcast(intent);
					} else {
						txtprogress.setText("0%");
						Toast.makeText(getApplicationContext(), "读取优伴ID失败",
								Toast.LENGTH_LONG).show();
					}
					finish();
					break;
				case PedoMeterConstants.ACTION_SYNC://读优数据
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// isReadData set here blocks both back actions until the end marker or a
					// disconnect clears it.
					isReadData=true;
					Samsung.readMeasurement(SamsungBleSync.this, mBluetoothGatt, device);
					txtback.setVisibility(View.GONE);
					txtsearch.setText("");
					break;
				case PedoMeterConstants.ACTION_TIME_SET://设置时间
					Samsung.setNowTime(SamsungBleSync.this, mBluetoothGatt, device);
					break;
				case PedoMeterConstants.ACTION_TEMPERATURE://设置温度通知
					Samsung.setTemperatureNotification(SamsungBleSync.this,
							mBluetoothGatt, device, true);
					break;
				case PedoMeterConstants.ACTION_BAROMETER://读气压值
					Samsung.readBarometer(SamsungBleSync.this, mBluetoothGatt,
							device);
					break;
				case PedoMeterConstants.ACTION_SHOW_PAIR_CODE://显示配对码
					// The pair-code and alarm steps run 700 ms later, and the binding step 100 ms
					// later, through a new Handler on the UI thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Samsung.showPairCode(SamsungBleSync.this, mBluetoothGatt, device);
						}
					}, 700);
					break;
				case PedoMeterConstants.ACTION_ALARM_SET:// 同步闹钟						
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Samsung.setAlarmClock(SamsungBleSync.this,
									mBluetoothGatt, device, alarmConf,
									alarmHour, alarmMinute);
						}
					}, 700);
					break;
				// Binding skips the sync: after the battery read it shows 80% and goes straight to
				// the barometer read.
				case PedoMeterConstants.ACTION_BINGING://绑定优伴后读气压值
					txtprogress.setText("80%");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Samsung.readBarometer(SamsungBleSync.this, mBluetoothGatt,
									device);
						}
					}, 100);								
					break;
				case PedoMeterConstants.ACTION_READ_POWER://读电量
					Samsung.readPower(SamsungBleSync.this, mBluetoothGatt,
							device);
					break;
				}
			}
		});
	}

	/**
	 * Counts down from secondCount once per second, showing 5, 4, 3, 2, 1 with the failure text,
	 * and finishes at 0, about five seconds after the first run.
	 */
	private void delayedClose() {
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (secondCount == 0)
					finish();
				else {
					txtsyncing.setText("同步失败 " + secondCount);
					secondCount--;
					h.postDelayed(this, 1000);
				}
			}
		}, 0);
	}

	/**
	 * Back is blocked only while isReadData is true.
	 */
	@Override
	public void onBackPressed() {
		if (isReadData) {
			Toast.makeText(getApplicationContext(), "同步数据中，同步完成自动退出",
					Toast.LENGTH_LONG).show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A manual search starts only when there is no bound device or the ID is being read; this scan
	 * has no timeout and runs until TouchUp.
	 */
	@Override
	public void TouchDown() {
		if (beforeConnectionAddress == null
				|| "".equals(beforeConnectionAddress)||isReadPedometerId) {
			bluetoothDeviceListAdapter.removeSearchView();		
			startScan(false);
			scaningChangeUI();	
			txtsearch.setText("正在努力搜索你的优伴…");
			isSearch_ok=false;
		}
	}
	@Override
	public void TouchMove() {
		
	}
	/**
	 * Stops the manual scan and picks the hint from isSearch_ok, which any listed result sets
	 * during the touch.
	 */
	@Override
	public void TouchUp() {
		if (beforeConnectionAddress == null
				|| "".equals(beforeConnectionAddress)||isReadPedometerId) {
			stopScan();	
			if(isSearch_ok){
				txtsearch.setText("选择优伴，进行绑定");
			}else{
				txtsearch.setText("没找到优伴，点亮优伴屏幕，再来一次");
			}
		}		
	}

	/**
	 * Opens the purchase address from resources with an ACTION_VIEW intent; the caller then
	 * finishes this activity.
	 */
	private void startBuy() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(getResources().getString(
				R.string.buyUrl));
		intent.setData(content_url);
		startActivity(intent);
	}

}
