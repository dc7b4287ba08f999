/*
 * Runs one Bluetooth LE exchange with a pedometer band through HtcBleProfile and shows scan,
 * pairing and progress screens for it. Control runs through broadcasts: profile registration
 * starts discovery, a found or tapped LE device is connected, and the refresh broadcast starts
 * either the pair-code check or a time read. Once the time is read, the action passed in the
 * launching intent decides what follows: reading step records one by one, setting an alarm or
 * reporting the band address. Collected records are merged with any left from a failed earlier
 * upload and sent by SubmitSyncDataThread, whose reply comes back through handleMessage.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.htc.android.bluetooth.le.gatt.BleAdapter;
import com.dorvedex.R;
import com.dorvedex.adapter.BluetoothDeviceListAdapter;
import com.dorvedex.api.response.SubmitSyncDataResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.SyncDataList;
import com.dorvedex.model_date.SyncDataModel;
import com.dorvedex.pedometer.ParseData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.pedometer.htc.HtcBleProfile;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SubmitSyncDataThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class HtcBleSync extends ActivityBase implements AdapterView.OnItemClickListener {

	private static final int REQUEST_ENABLE_BT = 2;

	private static final String TAG = HtcBleSync.class.getSimpleName();

	/**
	 * Largest allowed gap between phone time and band time: 10 * 60 * 1000 = 600,000 ms, used by
	 * proofreadTime.
	 */
	private static final long MAX_TIME_ERROR = 10 * 60 * 1000;

	private TitleBar tibsyncdata;
	private ListView lisdevicelist;
	private ProgressBar prosync;
	private TextView txtsync;
	private TextView txtprogress;
	private LinearLayout lilscanlayout, lilsynclayout;
	private Button btnstop;
	/**
	 * Countdown start for delayedClose; it is decremented once a second and never reset, so the
	 * countdown runs only once per activity.
	 */
	private int secondCount = 5;

	private SubmitSyncDataResponse syncDataResponse;
	private SubmitSyncDataThread syncDataThread;

	/**
	 * Alarm settings are filled only from the launching intent when the action is ACTION_ALARM_SET
	 * and are later passed unchanged to setAlarmClock.
	 */
	private int[] alarmConf = new int[7];
	private int alarmHour = 0;
	private int alarmMinute = 0;
	/**
	 * Action chosen by the launching intent; checkAction runs it after the band time has been read
	 * and after each measurement record arrives.
	 */
	private int pedoMeterAction = 1;

	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothDeviceListAdapter deviceListAdapter = null;
	private Dialog dialog = null;
	private EditText edtpaircode;
	/**
	 * Set when a band is connected and its pair code has matched, or when a band was reconnected
	 * automatically.
	 */
	private boolean isConnection = false;
	/**
	 * True when the connected band was matched by the saved address or has just been paired. It
	 * sends the refresh broadcast to a time read instead of a pair-code read, and lets the
	 * disconnect broadcast reset the screen.
	 */
	private boolean isBeforeConnection = false;
	/**
	 * Pair code read from the band, compared with the trimmed text typed in the dialog.
	 */
	private String readPairCode = "";
	private BluetoothDevice connectedDevice = null;
	private String pedoMeterTime = null;
	private List<SyncDataModel> dataList = new ArrayList<SyncDataModel>();
	private String dataListJson = "";
	/**
	 * True while measurement records are being read. Back, the title buttons and the disconnect
	 * handling all check it, so reading is not abandoned halfway.
	 */
	private boolean isReadData = false;
	private HtcBleProfile mProfile = null;
	/**
	 * In read-ID mode the saved address is ignored during discovery, and a paired address is kept
	 * in tempBluetoothAddress instead of being saved.
	 */
	private boolean isReadPedometerId = false;
	private String tempBluetoothAddress = null;

	@Override
	protected void initWedgets() {
		tibsyncdata = (TitleBar) findViewById(R.id.tibsyncdata);
		tibsyncdata.setTextToCenterTextView("U同步");
		lisdevicelist = (ListView) findViewById(R.id.lisdevicelist);
		prosync = (ProgressBar) findViewById(R.id.prosync);
		txtsync = (TextView) findViewById(R.id.txtsync);
		txtprogress = (TextView) findViewById(R.id.txtprogress);
		lilscanlayout = (LinearLayout) findViewById(R.id.lilscanlayout);
		lilsynclayout = (LinearLayout) findViewById(R.id.lilsynclayout);
		btnstop = (Button) findViewById(R.id.btnstop);
		deviceListAdapter = new BluetoothDeviceListAdapter(HtcBleSync.this,
				new ArrayList<BluetoothDevice>());
		lisdevicelist.setAdapter(deviceListAdapter);
		scanRegister();
		// The intent extras are read after the receiver is registered but before the profile is
		// created, so the action and alarm values are set before any broadcast can use them.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			pedoMeterAction = bundle.getInt("action", 1);
			if (pedoMeterAction == PedoMeterConstants.ACTION_ALARM_SET) {
				alarmConf = bundle.getIntArray("conf");
				alarmHour = bundle.getInt("alarmHour", 0);
				alarmMinute = bundle.getInt("alarmMinute", 0);
			} else if (pedoMeterAction == PedoMeterConstants.ACTION_READ_PEDOMETER_ID) {
				isReadPedometerId = true;
			}
		}
		// Without an adapter the activity closes. If Bluetooth is off, the profile is created only
		// in onActivityResult after the user turns it on.
		if (mBtAdapter == null) {
			Toast.makeText(this, "蓝牙模块不可用!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			if (!mBtAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				mProfile = new HtcBleProfile(HtcBleSync.this);
			}
		}
	}

	@Override
	protected void initListens() {
		tibsyncdata.setClickListenerToLeftButton(this);
		tibsyncdata.setClickListenerToRightButton(this);
		lisdevicelist.setOnItemClickListener(this);
		btnstop.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sync_data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleft:
			// Leaving is ignored while records are being read.
			if (!isReadData) {
				finish();
			}
			break;
		case R.id.btntitlebarright:
			if (!isReadData) {
				// The right title button also forgets the saved band address, so the next
				// discovery lists all LE devices instead of reconnecting.
				AccessTokenKeeper.clearBluetoothAddress(this);
				finish();
			}
			break;
		case R.id.btnstop:
			mBtAdapter.cancelDiscovery();
			lilscanlayout.setVisibility(View.GONE);
			break;
		case R.id.btn_delete_sure:
			// The confirm button of the pair-code dialog. A match either saves the address, or
			// keeps it for read-ID mode, and then starts the time read. A mismatch disconnects the
			// band so the user can pick another device.
			if (readPairCode.equals(edtpaircode.getText().toString().trim())) {
				if (isReadPedometerId) {
					tempBluetoothAddress = connectedDevice.getAddress();
				} else {
					boolean isRegistor = AccessTokenKeeper
							.putBluetoothAddress(getApplicationContext(),
									connectedDevice.getAddress().trim());
					if (isRegistor) {
						Toast.makeText(getApplicationContext(), "手环绑定成功！",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								"com.dorvedex.action.pedometer_binging_success");
						sendBroadcast(intent);
					}
				}
				tibsyncdata.setAllTextToCenterTextView(connectedDevice.getName());
				isConnection = true;
				connectedChangeUI();
				checkAction(PedoMeterConstants.ACTION_READ_TIME, connectedDevice);
				// Set after the match so that a later disconnect broadcast resets the screen to
				// its unconnected state.
				isBeforeConnection = true;
			} else {
				Toast.makeText(this, "配对码不匹配，请重新选择蓝牙设备！", Toast.LENGTH_LONG)
						.show();
				isConnection = false;
				disconnect(connectedDevice);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		// Cancelling the dialog drops the connection without saving anything.
		case R.id.btn_delete_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			isConnection = false;
			disconnect(connectedDevice);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Discovery is stopped before connecting to the tapped device.
		mBtAdapter.cancelDiscovery();
		BluetoothDevice device = (BluetoothDevice) arg0.getItemAtPosition(arg2);
		connect(device);
		lilscanlayout.setVisibility(View.GONE);
	}

	private void scanRegister() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("com.dorvedex.action.htc_ble_profile_registered");
		filter.addAction("com.dorvedex.action.htc_ble_profile_deregistered");
		filter.addAction("com.dorvedex.action.htc_ble_device_connected");
		filter.addAction("com.dorvedex.action.htc_ble_device_disconnected");
		filter.addAction("com.dorvedex.action.htc_ble_refreshed");
		filter.addAction("com.dorvedex.action.htc_ble_initialized");
		filter.addAction("com.dorvedex.action.htc_ble_characteristic_changed");
		filter.addAction("com.dorvedex.action.htc_ble_read_characteristic_complete_param_2");
		filter.addAction("com.dorvedex.action.htc_ble_read_characteristic_complete_param_3");
		filter.addAction("com.dorvedex.action.htc_ble_refresh_complete");
		filter.addAction("com.dorvedex.action.htc_ble_set_characteristic_auth_requirement");
		filter.addAction("com.dorvedex.action.htc_ble_write_characteristic_complete");
		// The receiver stays registered until onDestroy, so every step of the exchange is driven
		// from onReceive.
		registerReceiver(mReceiver, filter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Log.v(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				Log.v(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED");
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.v(TAG, "BluetoothDevice.ACTION_FOUND");
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int deviceType = BleAdapter.getDeviceType(device);
				// Only LE devices are considered. With a saved address, and outside read-ID mode,
				// only the matching device is connected and every other one is ignored, not
				// listed. With no saved address, each LE device is added to the list for the user
				// to choose.
				if (deviceType == BluetoothDevice.DEVICE_TYPE_LE) {
					String beforeConnectionAddress = AccessTokenKeeper
							.getBluetoothAddress(getApplicationContext());
					if (beforeConnectionAddress != null
							&& !"".equals(beforeConnectionAddress)
							&& !isReadPedometerId) {
						if (beforeConnectionAddress
								.equals(device.getAddress())) {
							isBeforeConnection = true;
							connect(device);
							mBtAdapter.cancelDiscovery();
						}
					} else {
						deviceListAdapter.addData(device);
						isBeforeConnection = false;
					}
				}
			} else if ("com.dorvedex.action.htc_ble_profile_registered"
					.equals(action)) {
				Log.v(TAG, "HtcBleActions.ACTION_HTC_BLE_PROFILE_REGISTERED");
				// Discovery starts only after the profile reports it is registered, because
				// connect does nothing while mProfile is null.
				mBtAdapter.startDiscovery();
				scaningChangeUI();
			} else if ("com.dorvedex.action.htc_ble_profile_deregistered"
					.equals(action)) {
				Log.v(TAG, "HtcBleActions.ACTION_HTC_BLE_PROFILE_DEREGISTERED");
			} else if ("com.dorvedex.action.htc_ble_device_connected"
					.equals(action)) {
				Log.v(TAG, "HtcBleActions.ACTION_HTC_BLE_DEVICE_CONNECTED");
			} else if ("com.dorvedex.action.htc_ble_device_disconnected"
					.equals(action)) {
				Log.v(TAG, "HtcBleActions.ACTION_HTC_BLE_DEVICE_DISCONNECTED");
				BluetoothDevice parcelableExtra = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (isBeforeConnection) {
					tibsyncdata.setTextToCenterTextView("U同步");
					isConnection = false;
					disconnectChangeUI();
				}
				// If reading is cut off by a disconnect, the records gathered so far are still
				// uploaded.
				if (isReadData) {
					syncData();
					isReadData = false;
				}
			} else if ("com.dorvedex.action.htc_ble_refreshed".equals(action)) {
				Log.v(TAG, "HtcBleActions.ACTION_HTC_BLE_REFRESHED");
				BluetoothDevice parcelableExtra = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The refreshed device becomes the target of all later checkAction calls. A known
				// band goes straight to reading time, and a new band must first show and confirm
				// its pair code.
				connectedDevice = parcelableExtra;
				if (isBeforeConnection) {
					tibsyncdata.setAllTextToCenterTextView(connectedDevice.getName());
					isConnection = true;
					connectedChangeUI();
					checkAction(PedoMeterConstants.ACTION_READ_TIME, parcelableExtra);
				} else {
					checkAction(PedoMeterConstants.ACTION_READ_PAIR_CODE, parcelableExtra);
				}
			} else if ("com.dorvedex.action.htc_ble_initialized".equals(action)) {
				Log.v(TAG, "HtcBleActions.ACTION_HTC_BLE_INITIALIZED");
			} else if ("com.dorvedex.action.htc_ble_characteristic_changed"
					.equals(action)) {
				Log.v(TAG,
						"HtcBleActions.ACTION_HTC_BLE_CHARACTERISTIC_CHANGED");
			} else if ("com.dorvedex.action.htc_ble_read_characteristic_complete_param_2"
					.equals(action)) {
				Log.v(TAG,
						"HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_2");
				// Service type 1 carries measurement and time readings, and 2 carries the
				// pair-code characteristic. A missing extra defaults to 1.
				int serviceType = intent.getIntExtra("serviceType", 1);
				String uuid = intent.getStringExtra("uuid");
				byte[] values = intent.getByteArrayExtra("values");
				if (uuid != null && !"".equals(uuid)) {
					switch (serviceType) {
					case 1:
						if (PedoMeterConstants.PEDOMETER_MEASUREMENT.toString()
								.equals(uuid)) {
							SyncDataModel data = ParseData
									.measurementByte2Data(values);
							// An all-zero timestamp marks the end of the stored records. Any band
							// clock drift is then corrected and the upload starts.
							if ("0000-00-00 00:00:00".equals(data.time)) {
								isReadData = false;
								proofreadTime();
								syncData();
							} else {
								dataList.add(data);
								try {
									// The receiver thread pauses 30 ms before asking for the next
									// record with the same action.
									Thread.sleep(30);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								checkAction(pedoMeterAction, connectedDevice);
							}
						} else if (PedoMeterConstants.TIME_SETTINGS.toString()
								.equals(uuid)) {
							// The band time is kept for proofreadTime, then the launched action
							// continues, for example the first measurement read when syncing.
							pedoMeterTime = ParseData.timeByte2String(values);
							Log.v(TAG, "pedoMeterTime=" + pedoMeterTime);
							checkAction(pedoMeterAction, connectedDevice);
						}
						break;
					case 2:
						if (PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC
								.toString().equals(uuid)) {
							readPairCode = ParseData.getPairCode(values);
							showDialog();
							checkAction(PedoMeterConstants.ACTION_SHOW_PAIR_CODE, connectedDevice);
						}
						break;
					}
				}
			} else if ("com.dorvedex.action.htc_ble_read_characteristic_complete_param_3"
					.equals(action)) {
				Log.v(TAG,
						"HtcBleActions.ACTION_HTC_BLE_READ_CHARACTERISTIC_COMPLETE_PARAM_3");
			} else if ("com.dorvedex.action.htc_ble_refresh_complete"
					.equals(action)) {
				Log.v(TAG, "HtcBleActions.ACTION_HTC_BLE_REFRESH_COMPLETE");
			} else if ("com.dorvedex.action.htc_ble_set_characteristic_auth_requirement"
					.equals(action)) {
				Log.v(TAG,
						"HtcBleActions.ACTION_HTC_BLE_SET_CHARACTERISTIC_AUTH_REQUIREMENT");
			} else if ("com.dorvedex.action.htc_ble_write_characteristic_complete"
					.equals(action)) {
				Log.v(TAG,
						"HtcBleActions.ACTION_HTC_BLE_WRITE_CHARACTERISTIC_COMPLETE");
				String uuid = intent.getStringExtra("uuid");
				// A missing status defaults to 1, which is reported as failure. Only 0 counts as
				// success. The activity closes either way once the alarm write completes.
				int status = intent.getIntExtra("arg0", 1);
				if (PedoMeterConstants.ALARM_CLOCK.toString().equals(uuid)) {
					if (status == 0) {
						Toast.makeText(getApplicationContext(), "闹钟同步成功!",
								Toast.LENGTH_LONG).show();
						sendBroadcast(new Intent(
								"com.dorvedex.action.alarm_clock_sync_success"));
					} else {
						Toast.makeText(getApplicationContext(), "闹钟同步失败!",
								Toast.LENGTH_LONG).show();
					}
					finish();
				}
			}
		}
	};

	private void syncData() {
		// Records left by an earlier failed upload are stored as JSON. They are wrapped as
		// {"data": ...} so Gson can fill SyncDataList, and then appended after the new records.
		String beforeData = AccessTokenKeeper.getSyncData(getApplicationContext());
		if (!"".equals(beforeData)) {
			Log.v(TAG, "original beforeData=" + beforeData);
			beforeData = "{\"data\":"
					+ beforeData.substring(0, beforeData.length()) + "}";
			Log.v(TAG, "update beforeData=" + beforeData);
			Gson gson = new Gson();
			SyncDataList list = gson.fromJson(beforeData, SyncDataList.class);
			List<SyncDataModel> beforeList = list.data;
			dataList.addAll(beforeList);
		}
		// Pressure, temperature and altitude are sent as strings. Altitude is divided by 10 as a
		// float, so a stored 1234 is sent as "123.4". Power is always "0".
		if (dataList.size() > 0) {
			dataListJson = Tools.ObjectsToJson(dataList);
			Log.v(TAG, "data json=" + dataListJson);
			String pa = AccessTokenKeeper.getPressure(getApplicationContext()) + "";
			String temp = AccessTokenKeeper.getTemperature(getApplicationContext()) + "";
			String als = AccessTokenKeeper.getAltitude(getApplicationContext()) / 10f + "";
			String power = "0";
			initSubmitSyncDataThread(dataListJson, pa, temp, als, power);
			prosync.setProgress(80);
			txtprogress.setText("80%");
		} else {
			prosync.setProgress(80);
			txtprogress.setText("80%");
			Toast.makeText(getApplicationContext(), "没有可同步的数据!",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, "蓝牙已打开!", Toast.LENGTH_SHORT).show();
				// The profile is created here when Bluetooth had to be turned on first, and its
				// registration broadcast then starts discovery.
				mProfile = new HtcBleProfile(HtcBleSync.this);
			} else {
				Toast.makeText(this, "蓝牙没有打开，同步失败!", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}

	private void proofreadTime() {
		// timeError is phone time minus band time. If the band is 15 minutes behind, 900,000 >
		// 600,000, so every record is moved forward 15 minutes and the band clock is set. A band 5
		// minutes behind, or any band that is ahead (negative error), leaves the records
		// unchanged.
		if (dataList.size() > 0) {
			long pedoMeterTimeMillisecond = DateUtil
					.time2Millisecond(pedoMeterTime);
			long timeError = DateUtil.getNowMillisecond()
					- pedoMeterTimeMillisecond;
			if (timeError > MAX_TIME_ERROR) {
				for (int i = 0; i < dataList.size(); i++) {
					SyncDataModel s = dataList.get(i);
					long tempTime = DateUtil.time2Millisecond(s.time);
					s.time = DateUtil.millisecond2Time(tempTime + timeError);
					// Each shifted record is put back at the same index, so the list order and
					// size stay the same.
					dataList.remove(i);
					dataList.add(i, s);
				}
				checkAction(PedoMeterConstants.ACTION_TIME_SET, connectedDevice);
			} else {
				Log.v(TAG, "手环时间跟当前时间误差不超过10分钟");
			}
		}
	}

	/**
	 * Hides the scan area and device list and shows the sync progress area. Each change is made
	 * only if the view is in the other state.
	 */
	private void connectedChangeUI() {
		if (lilscanlayout.getVisibility() == View.VISIBLE) {
			lilscanlayout.setVisibility(View.GONE);
		}
		if (lisdevicelist.getVisibility() == View.VISIBLE) {
			lisdevicelist.setVisibility(View.GONE);
		}
		if (lilsynclayout.getVisibility() == View.GONE) {
			lilsynclayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the sync area is hidden; the device list is not shown again here.
	 */
	private void disconnectChangeUI() {
		if (lilsynclayout.getVisibility() == View.VISIBLE) {
			lilsynclayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the scan area and device list and hides the sync area. Called when discovery starts.
	 */
	private void scaningChangeUI() {
		if (lilscanlayout.getVisibility() == View.GONE) {
			lilscanlayout.setVisibility(View.VISIBLE);
		}
		if (lisdevicelist.getVisibility() == View.GONE) {
			lisdevicelist.setVisibility(View.VISIBLE);
		}
		if (lilsynclayout.getVisibility() == View.VISIBLE) {
			lilsynclayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Connecting and disconnecting do nothing until the profile exists.
	 */
	private void connect(BluetoothDevice device) {
		if (mProfile != null) {
			mProfile.connect(device);
		}
	}

	private void disconnect(BluetoothDevice device) {
		if (mProfile != null) {
			mProfile.disconnect(device);
		}
	}

	/**
	 * Maps an action code to one profile request. ACTION_SYNC sets isReadData before the first
	 * read so that back and disconnect handling treat reading as in progress.
	 */
	private void checkAction(int action, BluetoothDevice device) {
		switch (action) {
		case PedoMeterConstants.ACTION_READ_TIME:
			mProfile.readTime(device);
			break;
		case PedoMeterConstants.ACTION_READ_PAIR_CODE:
			mProfile.readDefaultBLEDeviceName(device);
			break;
		case PedoMeterConstants.ACTION_SHOW_PAIR_CODE:
			mProfile.showPairCode(device);
			break;
		case PedoMeterConstants.ACTION_SYNC:
			isReadData = true;
			mProfile.readMeasurement(device);
			txtprogress.setText("50%");
			prosync.setProgress(50);
			break;
		case PedoMeterConstants.ACTION_TIME_SET:
			mProfile.setNowTime(device);
			break;
		case PedoMeterConstants.ACTION_ALARM_SET:
			mProfile.setAlarmClock(device, alarmConf, alarmHour, alarmMinute);
			txtprogress.setText("50%");
			prosync.setProgress(50);
			break;
		case PedoMeterConstants.ACTION_READ_PEDOMETER_ID:
			// Succeeds only when a paired address was kept by the dialog. Either way the activity
			// closes after broadcasting or reporting.
			if (!"".equals(tempBluetoothAddress) && tempBluetoothAddress != null) {
				Toast.makeText(getApplicationContext(), "读取手环ID成功!",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(
						"com.dorvedex.action.read_pedometer_id_sync_success");
				intent.putExtra("bluetoothID", tempBluetoothAddress);
				sendBroadcast(intent);
			} else {
				Toast.makeText(getApplicationContext(), "读取手环ID失败!",
						Toast.LENGTH_LONG).show();
			}
			finish();
			break;
		}
	}

	private void showDialog() {
		// The dialog is built once and reused. It cannot be cancelled by back or outside touch, so
		// it closes only through its two buttons, both handled in onClick.
		if (dialog == null) {
			dialog = new Dialog(HtcBleSync.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_input_pair_code);
			Button btn_delete_cancel = (Button) dialog
					.findViewById(R.id.btn_delete_cancel);
			Button btn_delete_sure = (Button) dialog
					.findViewById(R.id.btn_delete_sure);
			edtpaircode = (EditText) dialog.findViewById(R.id.edtpaircode);
			btn_delete_sure.setOnClickListener(this);
			btn_delete_cancel.setOnClickListener(this);
		}
		dialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Dismisses the progress dialog, ends the thread and stores the new and earlier records as
		// JSON for the next sync. It then resets progress and starts the closing countdown.
		case -10001:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(HtcBleSync.this,
					"网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
					.show();
			if (syncDataThread != null) {
				syncDataThread.setYunThreadStatusEnd();
			}
			AccessTokenKeeper.putSyncData(getApplicationContext(), dataListJson);
			prosync.setProgress(0);
			txtprogress.setText("0%");
			delayedClose();
			break;
		// Reply code passed to SubmitSyncDataThread in initSubmitSyncDataThread. Success clears
		// the stored records and refreshes listeners. Failure shows the server text and keeps the
		// records for the next try.
		case 10041:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			syncDataResponse = (SubmitSyncDataResponse) syncDataThread
					.getResponse();
			if (syncDataResponse.isSuccess()) {
				AccessTokenKeeper.clearSyncData(getApplicationContext());
				txtsync.setText("优伴手环同步完成");
				Toast.makeText(HtcBleSync.this,
						"同步了" + dataList.size() + "条数据!", Toast.LENGTH_LONG)
						.show();
				txtprogress.setText("100%");
				prosync.setProgress(100);
				Tools.sendBroadcast(getApplicationContext(),
						"com.dorvedex.action.refresh_data");
				finish();
			} else {
				Toast.makeText(HtcBleSync.this, syncDataResponse.text,
						Toast.LENGTH_LONG).show();
				AccessTokenKeeper.putSyncData(getApplicationContext(), dataListJson);
				prosync.setProgress(0);
				txtprogress.setText("0%");
				delayedClose();
			}
			// The thread is marked ended so initSubmitSyncDataThread could start a new one.
			syncDataThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	private void initSubmitSyncDataThread(String data, String pa, String temp,
			String als, String power) {
		// A new upload starts only when none exists or the previous one has ended, so repeated
		// calls while one is running are ignored.
		if (syncDataThread == null
				|| syncDataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			syncDataThread = new SubmitSyncDataThread(handler,
					10041, data, pa,
					temp, als, power);
			syncDataThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	private void delayedClose() {
		final Handler h = new Handler();
		// The first run is immediate. With secondCount at 5, the text shows 5, 4, 3, 2, 1 one
		// second apart, and the sixth run, about 5 seconds in, finishes the activity.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (secondCount == 0) {
					finish();
				} else {
					txtsync.setText("优伴手环同步失败   " + secondCount);
					secondCount--;
					h.postDelayed(this, 1000);
				}
			}
		}, 0);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while records are being read.
		if (!isReadData) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered first so no broadcast reaches the activity during teardown.
		// The background connection to the last device is cancelled before the profile is
		// deregistered and finished.
		unregisterReceiver(mReceiver);
		if (mProfile != null && connectedDevice != null) {
			mProfile.cancelBackgroundConnection(connectedDevice);
		}
		if (mProfile != null) {
			mProfile.deregisterProfile();
			mProfile.finish();
		}
	}

}
