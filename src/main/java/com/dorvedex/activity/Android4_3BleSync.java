/*
 * Runs one Bluetooth LE session with a pedometer: it scans for a device, connects through the
 * bound Android4_3Service and runs a step-by-step exchange of characteristic reads and writes.
 * Depending on the action in the launching intent, it syncs data, sets an alarm, reads the device
 * address or binds a new device. The service reports each GATT event back as a broadcast.
 * mReceiver reacts to each one by choosing the next request through checkAction, so the flow is a
 * chain of callbacks rather than sequential code. Flags such as isBeforeConnection, isReadData and
 * isUserCancel carry state between these callbacks and the UI clicks. Collected records are saved
 * through AccessTokenKeeper before being uploaded by SubmitSyncDataThread, whose result comes back
 * through handleMessage.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import com.dorvedex.pedometer.android4_3.Android4_3Service;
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
import java.util.Map;

/**
 * Activity that drives the pairing and sync flow. It also listens to the WaveView press gestures,
 * which start and stop a manual scan when no device is bound yet or when the device address is
 * being read.
 */
@SuppressLint("NewApi")
@TargetApi(18)
public class Android4_3BleSync extends ActivityBase implements WaveView.TouchListener {
	
	/**倒计时秒数，为0时关闭页面*/
	private int secondCount = 5;
	/**
	 * Timer that ends the activity if an automatic scan for the stored address finds nothing
	 * within SCAN_TIME_OUT. The runnable is kept so that a successful find or onDestroy can cancel
	 * it.
	 */
	private Handler scanTimeOutHandler = new Handler();
    private Runnable scanTimeOutRunnable = null;
    private static final int SCAN_TIME_OUT = 60 * 1000;
    private static final String TAG = Android4_3BleSync.class.getSimpleName();
    
    /**
     * Alarm settings filled from the launch extras only for ACTION_ALARM_SET. They are written to
     * the device when the sequence reaches that action.
     */
    private int[] alarmConf = new int[7];
    private int alarmHour = 0;
    private int alarmMinute = 0;
    
	/**
	 * Action requested by the caller through the "action" extra. It is run after the battery level
	 * has been read, so every mode first passes the time check and the power read.
	 */
	private int pedoMeterAction = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	
	/**
	 * 604800000 ms is seven days. It caps the time span used to estimate how many records a sync
	 * will return.
	 */
	private static final long MAX_TIME = 604800000L;
	/**
	 * 120000 ms is two minutes. If the device clock differs from the phone clock by more than
	 * this, the device time is rewritten.
	 */
	private static final long MAX_TIME_ERROR = 120000L;
	private Dialog dialog = null;
	private boolean isConnection = false;
	/**
	 * True when this session connects to an address stored earlier. In that case pairing-code
	 * entry is skipped after the hardware version is read, and the code goes straight to reading
	 * the device time.
	 */
	private boolean isBeforeConnection = false;
	/**
	 * Pairing code read from the device. The user's entry in the dialog is compared against it.
	 */
	private String readPairCode = "";
	private String channel;
	private EditText edtpaircode;
	private BluetoothDevice connectedDevice = null;;
	  
	/**
	 * Device clock as read from TIME_SETTINGS. It is used both for the clock-drift check and as
	 * the end point of the progress estimate.
	 */
	private String pedoMeterTime = null;
	/**
	 * Measurement records collected during this session. syncData may also add records that were
	 * saved earlier and never uploaded.
	 */
	private List<SyncDataModel> dataList = new ArrayList<SyncDataModel>();
	/**
	 * Daily step maps collected from PEDOMETER_EVERYDAY_STEPS reads. They are uploaded together
	 * with dataList.
	 */
	private List<Map<String, String>> stepsList = new ArrayList<Map<String, String>>();
	private String dataListJson = "";
	/**
	 * True while records are being read. It blocks the back and close controls, and it decides
	 * whether a disconnect should save the partial data.
	 */
	private boolean isReadData = false;
	private WaveView mwaveview;
	
	/**
	 * Guards startScan and stopScan so the LE scan is started or stopped only once per state
	 * change.
	 */
	private boolean scaning = false;
	private boolean isReadPedometerId = false;
	private boolean isBinging = false;
	/**
	 * Address of the connected device after the pairing code matches in ACTION_READ_PEDOMETER_ID
	 * mode. It is broadcast to the caller instead of being stored.
	 */
	private String tempBluetoothAddress = null;
	/**
	 * Address stored by an earlier binding, loaded in initWedgets. When it is empty, scanning
	 * lists every device found so the user can pick one.
	 */
	private String beforeConnectionAddress = "";
	
	private BluetoothDeviceListAdapter2 bluetoothDeviceListAdapter;
	private RelativeLayout relsync;
	/**
	 * Set when this activity itself asks for a disconnect. The next disconnect event then only
	 * clears this flag, instead of reporting a lost connection and closing.
	 */
	private boolean isUserCancel = false;
	/**
	 * Time a device was last reported by the scan. If the user taps a list entry 15 s or more
	 * after that, a hint to wake the device is shown.
	 */
	private long broadcastTime = 0;
	private static final int BROADCAST_TIME_OUT = 15000;
	private TextView txtprogress;
	/**
	 * Progress added per record, set once from the estimated record count.
	 */
	private double eProgress = 0;
	/**
	 * Running progress percentage. It is shown capped at 99 until the upload succeeds and sets it
	 * to 100%.
	 */
	private double thisProgress = 0;
	/**
	 * True until the first record arrives. The first record's time is the start of the span used
	 * to estimate the total.
	 */
	private boolean isReadOneData = true;
	
	/**
	 * Records whether the manual scan found at least one device. TouchUp uses it to choose its
	 * prompt.
	 */
	private boolean isSearch_ok = false;
	private SubmitSyncDataResponse syncDataResponse;
	private TextView txtpower;
	private TextView txtsearch;
	private TextView txtsyncing;
	private LinearLayout lilsyncing;
	private ImageView txtback;
	
	private int pedoMeterPower = 0;
	
	/************************蓝牙相关**********************************/
	private Android4_3Service mBluetoothLeService;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBtAdapter;
	/*******************************************************************************/
	
	private SubmitSyncDataThread syncDataThread;

	/**
	 * Receives the service binder from bindService in initWedgets. Until onServiceConnected runs,
	 * mBluetoothLeService is null, which is why most calls to it are null-checked.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((Android4_3Service.LocalBinder) service).getService();
            // The activity cannot work without an initialized service, so a failed initialize
            // closes it.
            if (!mBluetoothLeService.initialize()) {
                Log.v(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };
    
	/**
	 * Central state machine. Each broadcast from the service reports one finished GATT operation.
	 * The branch for its characteristic UUID stores the result and starts the next operation,
	 * normally through checkAction.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			int status = 0;
			// Temperature arrives as a notification. It is the last step of the chain, after the
			// barometer read, and the activity closes once the value is saved.
			if ("com.dorvedex.action.android_4_3_ble_characteristic_change".equals(action)) {
				String charUuid = intent.getStringExtra("uuid");
				byte[] data = intent.getByteArrayExtra("values");
				//温度计,算海拔使用
				if(PedoMeterConstants.PEDOMETER_TEMPERATURE_CHARACTERISTIC
						.toString().equals(charUuid)) {
					final float thermometer = ParseData.thermometerByte2Data(data);
	        		if (AccessTokenKeeper.putTemperature(getApplicationContext(), thermometer)) {
	        			Intent intent2 = new Intent("com.dorvedex.action.read_barometer_sync_success");
	        			sendBroadcast(intent2);
		        		 Log.v(TAG, "thermometer=" + thermometer);
		        		 finish();
	        		}
				}
			} else if ("com.dorvedex.action.android_4_3_ble_characteristic_read".equals(action)) {
				String charUuid = intent.getStringExtra("uuid");
				byte[] data = intent.getByteArrayExtra("values");
				
				if (PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW.toString().equals(charUuid)) {
					int steps = intent.getIntExtra("steps", 0);
		        	int distance = intent.getIntExtra("distance", 0);
		        	int measurement = intent.getIntExtra("index", 0);
		        	SyncDataModel data0 = ParseData.measureByte2Object(data, measurement, steps, distance);
		        	// A record with the all-zero time marks the end of the new-format data.
		        	// Instead of uploading right away, daily step notifications are requested
		        	// next, and syncData runs when their last packet arrives.
		        	if ("0000-00-00 00:00:00".equals(data0.time)) {
		        		isReadData = false;
		        		try {
			 				Thread.sleep(30);  
			 			} catch (Exception e) { }
		        		mBluetoothLeService.notifyEverydaySportSteps();
		        		txtback.setVisibility(View.VISIBLE);
		        		if (dataList.size() > 0) {
		        			// Saves the time of the last record as the last sync date, but only if
		        			// at least one record was read.
		        			AccessTokenKeeper.putLastSyncDate(getApplicationContext(), dataList.get(dataList.size() - 1).time);
		        		}
		        	} else {
		        		dataList.add(data0);
		        		// Estimates how many records will arrive: one per five-minute interval
		        		// from the first record's time to the device clock. For example, a
		        		// one-hour span gives 3600000 / 300000 = 12 records, and the seven-day cap
		        		// gives at most 2016. eProgress is then derived from 100 and that count.
		        		if (isReadOneData) {
		        			long pedoTime = DateUtil.time2Millisecond(pedoMeterTime);
		        			long oneDataTime = DateUtil.time2Millisecond(dataList.get(0).time);
		        			long resultTime = pedoTime - oneDataTime;
		        			if (resultTime > MAX_TIME) {
		        				Log.e(TAG, "优伴当前时间减去第一条数据时间，大于7天");
		        				resultTime = MAX_TIME;
		        			}
		        			int dataConut = (int)resultTime / (60 * 5 * 1000);
		        			if (dataConut > 0) {
		        				eProgress = MetricsUtil.valueCount(100.0, dataConut, "/");
		        			}
		        			isReadOneData = false;
		        			Log.v(TAG, "dataConut=" + dataConut);
		        		}
		        		// Adds the per-record share to the running progress. The display stays at
		        		// 99% or below until the upload result sets 100%.
		        		thisProgress = MetricsUtil.valueCount(thisProgress, eProgress, "+");
		        		Log.v(TAG, "thisProgress=" + thisProgress + ",eProgress=" + eProgress + ",isReadOneData=" + isReadOneData);
		        		txtprogress.setText((thisProgress > 99 ? 99.0 : String.format("%.1f", thisProgress)) + "%");
		        	}
				} else if (PedoMeterConstants.PEDOMETER_MEASUREMENT.toString().equals(charUuid)) {
					int steps = intent.getIntExtra("steps", 0);
		        	int distance = intent.getIntExtra("distance", 0);
		        	SyncDataModel data0 = ParseData.measurementByte2Data(data, steps, distance);
		        	
		        	// Same end marker for the old measurement format. Here the collected records
		        	// go straight to syncData for upload.
		        	if ("0000-00-00 00:00:00".equals(data0.time)) {
		        		isReadData = false;
		        		syncData(false);
		        		txtback.setVisibility(View.VISIBLE);
		        	} else if ("xxxx-xx-xx xx:xx:xx".equals(data0.time)) {
		        		checkAction(PedoMeterConstants.ACTION_SYNC);
		        	} else {
		        		// Each stored record triggers the next read through ACTION_SYNC, so
		        		// records are pulled one at a time until the end marker arrives.
		        		dataList.add(data0);
		        		if (isReadOneData) {
		        			long pedoTime = DateUtil.time2Millisecond(pedoMeterTime);
		        			long oneDataTime = DateUtil.time2Millisecond(dataList.get(0).time);
		        			long resultTime = pedoTime - oneDataTime;
		        			if (resultTime > MAX_TIME) {
		        				Log.e(TAG, "优伴当前时间减去第一条数据时间，大于7天");
		        				resultTime = MAX_TIME;
		        			}
		        			int dataConut = (int)resultTime / (60 * 5 * 1000);
		        			if (dataConut > 0) {
		        				eProgress = MetricsUtil.valueCount(100.0, dataConut, "/");
		        			}
		        			isReadOneData = false;
		        			Log.v(TAG, "dataConut=" + dataConut);
		        		}
		        		thisProgress = MetricsUtil.valueCount(thisProgress, eProgress, "+");
		        		Log.v(TAG, "thisProgress=" + thisProgress + ",eProgress=" + eProgress + ",isReadOneData=" + isReadOneData);
		        		txtprogress.setText((thisProgress > 99 ? 99.0 : String.format("%.1f", thisProgress)) + "%");
		        		checkAction(PedoMeterConstants.ACTION_SYNC);
		        	}
				} else if (PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC.toString().equals(charUuid)) {
					// The pairing code shown on the device has been read back. The dialog asks the
					// user to type it, and the channel is read while the dialog is open.
					readPairCode = ParseData.getPairCode(data);
					showDialog();
					checkAction(PedoMeterConstants.ACTION_READ_CHANEL);
				} else if (PedoMeterConstants.TIME_SETTINGS.toString().equals(charUuid)) {
					// Compares the device clock with the phone clock. For example, a device 3
					// minutes slow gives timeError = 180000, which is more than 120000, so the
					// time is set, and the successful write then moves on to reading power. A
					// 1-minute drift skips straight to reading power.
					pedoMeterTime = ParseData.timeByte2String(data);
					Log.e(TAG, "开始校对时间,优伴时间=" + pedoMeterTime + ",当前时间=" + DateUtil.getNowDate());
					long pedoMeterTimeMillisecond = DateUtil.time2Millisecond(pedoMeterTime);
					long currentTimeMillisecond = DateUtil.getNowMillisecond();
					long timeError = currentTimeMillisecond - pedoMeterTimeMillisecond;
					if (Math.abs(timeError) > MAX_TIME_ERROR) {
						Log.e(TAG, "优伴时间跟当前时间误差超过2分钟,进行校对");
						checkAction(PedoMeterConstants.ACTION_TIME_SET);
					} else {
						Log.e(TAG, "优伴时间跟当前时间误差不超过2分钟,不做校对");
						checkAction(PedoMeterConstants.ACTION_READ_POWER);
					}
				} else if (PedoMeterConstants.ALARM_CLOCK.toString().equals(charUuid)) {
					Log.v(TAG, "onCharacteristicRead = ALARM_CLOCK");
				} else if (PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC.toString().equals(charUuid)) {
					int pressure = intent.getIntExtra("pressure", 0);
		        	int altitude = intent.getIntExtra("altitude", 0);
		        	BarometerModel barometer = new BarometerModel();
		        	barometer.pressure = pressure;
		        	barometer.altitude = altitude;
		        	// The barometer values are saved first, and only a successful save moves on to
		        	// the temperature notification.
		        	if (AccessTokenKeeper.putBarometer(getApplicationContext(), barometer)) {
		        		Log.v(TAG, "pressure=" + barometer.pressure + ",altitude=" + barometer.altitude);
		        		checkAction(PedoMeterConstants.ACTION_TEMPERATURE);
		        	}
				} else if (PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC.toString().equals(charUuid)) {
					// The first byte of the payload is the battery percentage. An empty payload
					// keeps the previous value.
					if (data != null && data.length > 0) {
						pedoMeterPower = data[0];
					}
					Log.v(TAG, "pedoMeterPower=" + pedoMeterPower);
					txtpower.setText("优伴电量:" + pedoMeterPower + "%");
					if (pedoMeterPower < 20) {
						Toast.makeText(getApplicationContext(), "优伴电量小于20%，请及时充电", Toast.LENGTH_LONG).show();
					}
					// Battery level is the common last preparation step. From here the flow
					// branches to the action requested by the caller.
					checkAction(pedoMeterAction);
				} else if (PedoMeterConstants.PEDOMETER_HARDWARE_VERSION.toString().equals(charUuid)) {
					// A reconnect to a stored address continues with the time read. A new device
					// must first show its pairing code on its screen.
					if (isBeforeConnection) {
						checkAction(PedoMeterConstants.ACTION_READ_TIME);
					} else {
						checkAction(PedoMeterConstants.ACTION_SHOW_PAIR_CODE);
					}
				} else if (PedoMeterConstants.PEDOMETER_CHANNEL.toString().equals(charUuid)) {
					channel = intent.getStringExtra("channel");
		        	
				} else if (PedoMeterConstants.PEDOMETER_EVERYDAY_STEPS.toString().equals(charUuid)) {
					int steps = intent.getIntExtra("steps", 0);
					// The second byte of each daily-steps packet is a marker. Packets with 0x3A
					// are collected, and a packet with 0xAA is collected and then triggers the
					// upload.
					int values = data[1] & 0xFF;
					Map<String, String> stepsMap = ParseData.parseStepsToObject(data, steps);
					if (values == 0x3A) {
						stepsList.add(stepsMap);
					} else if (values == 0xAA) {
						stepsList.add(stepsMap);
						syncData(false);
					}
				}
			} else if ("com.dorvedex.action.android_4_3_ble_connection_state_change".equals(action)) {
				int newState = intent.getIntExtra("status", 0);
				BluetoothDevice device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// For a reconnect to a stored address there is no pairing dialog, so the syncing
				// UI is shown as soon as the link comes up.
				if (isBeforeConnection && newState == BluetoothProfile.STATE_CONNECTED) {
					connectedChangeUI();
					isConnection = true;
				}
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					connectedDevice = device;
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					if (dialog != null) {
						dialog.dismiss();
					}
					isConnection = false;
					if (!isUserCancel) {
						if (isReadData) {
							syncData(true);
							isReadData = false;
							txtback.setVisibility(View.VISIBLE);
						}
						Toast.makeText(getApplicationContext(), "优伴断开连接", Toast.LENGTH_LONG).show();
						finish();
					} else {
						isUserCancel = false;
					}
				}
			} else if ("com.dorvedex.action.android_4_3_ble_services_discovered".equals(action)) {
				// GATT services are available, so the first request of every session is the
				// hardware-version read.
				status = intent.getIntExtra("status", BluetoothGatt.GATT_FAILURE);
				if (status == BluetoothGatt.GATT_SUCCESS && mBluetoothLeService != null) {
					mBluetoothLeService.readHardwareVersion();
				}
			} else if ("com.dorvedex.action.android_4_3_ble_characteristic_write".equals(action)) {
				status = intent.getIntExtra("status", BluetoothGatt.GATT_FAILURE);
                String uuid = intent.getStringExtra("uuid");
                if (PedoMeterConstants.ALARM_CLOCK.toString().equals(uuid)) {
                	if (status == BluetoothGatt.GATT_SUCCESS) {
						txtprogress.setText("80%");
						Toast.makeText(getApplicationContext(), "闹钟同步成功", Toast.LENGTH_LONG).show();
						Intent intentAlarmClock = new Intent("com.dorvedex.action.alarm_clock_sync_success");
						sendBroadcast(intentAlarmClock);
						checkAction(PedoMeterConstants.ACTION_BAROMETER);
					} else {
						txtprogress.setText("0%");
						Toast.makeText(getApplicationContext(), "闹钟同步失败", Toast.LENGTH_LONG).show();
						finish();
					}
				} else if (PedoMeterConstants.PAIR_SETTINGS.toString().equals(uuid)) {
					if (status == BluetoothGatt.GATT_SUCCESS) {
						checkAction(PedoMeterConstants.ACTION_READ_PAIR_CODE);
					}
					
				} else if (PedoMeterConstants.TIME_SETTINGS.toString().equals(uuid)) {
					if (status == BluetoothGatt.GATT_SUCCESS) {
 						checkAction(PedoMeterConstants.ACTION_READ_POWER);
 					}
				} else if (PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW.toString().equals(uuid)) {
					// A write to the new-format measurement characteristic is followed by a
					// half-second pause, and then the new-format records are read.
					try {   
						Thread.sleep(500);  
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
					mBluetoothLeService.readNewMeasurement();
				}
			}
		}
	};
	
	/**
	 * Scan results are handled on the UI thread because they change the device list and the view
	 * state.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
    new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                                byte[] scanRecord) {
        	Android4_3BleSync.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Log.v(TAG, "onLeScan,device=" + device.getName());
                	if (!isBeforeConnection) {
                    	// With no stored address, or when reading the device address, every device
                    	// found is added to the list. Tapping an entry connects to it, and pairing
                    	// then goes through the code dialog.
                    	if (beforeConnectionAddress == null || "".equals(beforeConnectionAddress) || isReadPedometerId) {
                    		isSearch_ok = true;
    						broadcastTime = System.currentTimeMillis();
    						bluetoothDeviceListAdapter.addData(device, new View.OnClickListener() {
    							@Override
    							public void onClick(View v) {
    								Android4_3BleSync.this.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
    								BluetoothDevice device = bluetoothDeviceListAdapter.deviceList.get(v.getId());
    								mBluetoothLeService.connect(device.getAddress());
    								if (System.currentTimeMillis() - broadcastTime >= BROADCAST_TIME_OUT) {
    									Toast.makeText(getApplicationContext(), "请确认优伴在有效范围内并试试按一下优伴上的操作按钮", Toast.LENGTH_LONG).show();
    								}
    							}
    						});
    						isBeforeConnection = false;
                    		return;
                    	}
                    	// With a stored address, only that device is accepted. Finding it cancels
                    	// the scan timeout, stops the scan and connects directly.
                    	if (beforeConnectionAddress.equals(device.getAddress())) {
                    		if (scanTimeOutHandler != null && scanTimeOutRunnable != null) {
        						Log.v(TAG, "remove scanTimeOutRunnable Callbacks");
        						scanTimeOutHandler.removeCallbacks(scanTimeOutRunnable);
        					}
                    		stopScan();
                    		isBeforeConnection = true;
                    		if (device != null && mBluetoothLeService != null) {
        						mBluetoothLeService.connect(device.getAddress());
        					}
                    	}
                	}
                }
            });
        }
    };

	/**
	 * Receives messages from SubmitSyncDataThread. Message 10041 carries the upload result, and
	 * -10001 reports a network failure.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 10041: if (pDialog != null)
				pDialog.dismiss();
				// On success the saved backlog is cleared, because the server now has it. On
				// failure the JSON saved by syncData stays stored, and the next syncData merges it
				// into that session's upload.
				syncDataResponse = (SubmitSyncDataResponse) syncDataThread.getResponse();
				if (syncDataResponse.isSuccess()) {
					AccessTokenKeeper.clearSyncData(getApplicationContext());
					Log.v(TAG, "同步了" + dataList.size() + "条数据");
					Toast.makeText(getApplicationContext(), "数据同步完成", Toast.LENGTH_LONG).show();
					txtprogress.setText("100%");
					Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.refresh_data");
					finish();
				} else {
					Toast.makeText(getApplicationContext(), syncDataResponse.text, Toast.LENGTH_LONG).show();
					txtprogress.setText("0%");
					finish();
				}
				syncDataThread.setYunThreadStatusEnd();
				break;
			// Network failure keeps the saved data for a later attempt and still continues with
			// the barometer and temperature reads.
			case -10001:if (pDialog != null)
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络连接失败,请检查网络后刷新", Toast.LENGTH_LONG).show();
				if (syncDataThread != null)
					syncDataThread.setYunThreadStatusEnd();
				txtprogress.setText("0%");
				checkAction(PedoMeterConstants.ACTION_BAROMETER);
				break;
		}
		
		// Returning false marks the message as not consumed by this callback.
		return false;
	}
	
	/**
	 * Collects the records to upload. The flag is true when called after an unexpected disconnect:
	 * then the data is only saved, not sent. Any backlog from earlier sessions is merged in and
	 * removed from storage before the whole list is saved again.
	 */
	private void syncData(boolean idDisconnection) {
		String beforeData = AccessTokenKeeper.getSyncData(this);
		
		// The backlog is stored as a bare JSON array, so it is wrapped in a "data" object to parse
		// as SyncDataList.
		if (!"".equals(beforeData)) {
			Log.v(TAG, "original beforeData=" + beforeData);
			beforeData = "{\"data\":" + beforeData + "}";
			Log.v(TAG, "update beforeData=" + beforeData);
			Gson gson = new Gson();
			List<SyncDataModel> beforeList = gson.fromJson(beforeData, SyncDataList.class).data;
			dataList.addAll(beforeList);
			AccessTokenKeeper.clearSyncData(getApplicationContext());
		}
		Log.v(TAG, "dataList.size=" + dataList.size());
		// After a disconnect, one record with a null or empty time discards all collected records
		// and the saved backlog.
		if (idDisconnection) {
			for (int i = 0; i < dataList.size(); i++) {
				String time = dataList.get(i).time;
				if (time == null || time == "" || "".equals(time)) {
					dataList.clear();
					AccessTokenKeeper.clearSyncData(getApplicationContext());
					Toast.makeText(getApplicationContext(), "同步过程中断开连接，数据格式出错", Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
		
		// The list is saved before the upload starts, so a failed upload or a closed activity does
		// not lose it. Pressure, temperature and altitude come from values stored by earlier
		// barometer and temperature reads, and the stored altitude is divided by 10 before
		// sending.
		if (dataList.size() > 0) {
			dataListJson = Tools.ObjectsToJson(dataList);
			String stepsListJson = Tools.ObjectsToJson(stepsList);
			Log.v(TAG, "data json=" + dataListJson);
			Log.v(TAG, "steps json=" + stepsListJson);
			AccessTokenKeeper.putSyncData(getApplicationContext(), dataListJson);
			if (!idDisconnection) {
				int pa = AccessTokenKeeper.getPressure(getApplicationContext()); 
		        float temp = AccessTokenKeeper.getTemperature(getApplicationContext());
		        float als = AccessTokenKeeper.getAltitude(getApplicationContext())/10f;
		        Log.v(TAG, "pa=" + pa + ",temp=" + temp + ",als=" + als);
				initSubmitSyncDataThread(dataListJson, stepsListJson, pa + "", temp + "", als + "", pedoMeterPower + "");
			}
		} else {
			// With nothing to send, finish is called first, but the barometer read is still
			// started in the normal case, so the sensor steps can still complete.
			finish();
			if (!idDisconnection) {
				Toast.makeText(getApplicationContext(), "没有可同步的数据", Toast.LENGTH_LONG).show();
				checkAction(PedoMeterConstants.ACTION_BAROMETER);
			}
		}
		
	}
	
	/**
	 * Handles the pairing dialog buttons and the screen controls. The close controls do nothing
	 * while records are being read.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
        {
		case R.id.btn_delete_sure:
			String paircodeStr = edtpaircode.getText().toString().trim();
    		if ("".equals(paircodeStr)) {
    			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
    			break;
    		}
    		// A matching code either remembers the address for the read-ID mode, or stores it as
    		// the bound device and broadcasts the binding with the channel read earlier. Both
    		// paths then continue with the time read.
    		if (readPairCode.equals(paircodeStr)) {
    			if (isReadPedometerId) {
    				tempBluetoothAddress = connectedDevice.getAddress();
    			} else {
    				Toast.makeText(getApplicationContext(), "优伴绑定成功", Toast.LENGTH_LONG).show();
    				if (AccessTokenKeeper.putBluetoothAddress(getApplicationContext(), connectedDevice.getAddress().trim())) {
						Intent intent = new Intent("com.dorvedex.action.pedometer_binging_success");
						intent.putExtra("channel", channel);
						sendBroadcast(intent);
					}
    			}
    			isConnection = true;
    			connectedChangeUI();
    			checkAction(PedoMeterConstants.ACTION_READ_TIME);
    			isBeforeConnection = true;
    		} else {
    			// A wrong code disconnects with isUserCancel set, so the activity stays open and
    			// the user can pick another device.
    			Toast.makeText(getApplicationContext(), "验证码不匹配，请重新选择优伴", Toast.LENGTH_LONG).show();
    			isConnection = false;
    			isUserCancel = true;
    			mBluetoothLeService.disconnect();
    			broadcastTime = System.currentTimeMillis();
    		}
    		
    		if (dialog != null) {
				dialog.dismiss();
			}
			break;
		// Cancelling the dialog disconnects in the same way as a wrong code, keeping the activity
		// open.
		case R.id.btn_delete_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			isConnection = false;
			isUserCancel = true;
			mBluetoothLeService.disconnect();
			broadcastTime = System.currentTimeMillis();
			break;
		// Unbinds the device by clearing the stored address, unless records are being read.
		case R.id.btntitlebarright:
			if (!isReadData) {
				AccessTokenKeeper.clearBluetoothAddress(this);
				finish();
			}
			break;
		case R.id.txtback:
			if (!isReadData) {
				finish();
			}
			
			break;
		// This text becomes a purchase link after a disconnect. Tapping it when no device is
		// connected opens the purchase URL.
		case R.id.txtpower:
			if (!isConnection) {
				startBuy();
				finish();
			}
			break;
		case R.id.btntitlebarleft:
			if (isReadData) {
				Toast.makeText(getApplicationContext(), "同步数据中，同步完成自动退出", Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
			break;
        }
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sync_data2;
	}
	
	/**
	 * Subscribes to the five broadcast actions sent by the service. The receiver is removed in
	 * onDestroy.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.android_4_3_ble_characteristic_change");
		filter.addAction("com.dorvedex.action.android_4_3_ble_characteristic_read");
		filter.addAction("com.dorvedex.action.android_4_3_ble_connection_state_change");
		filter.addAction("com.dorvedex.action.android_4_3_ble_services_discovered");
		filter.addAction("com.dorvedex.action.android_4_3_ble_characteristic_write");
		registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void initWedgets() {
		relsync = (RelativeLayout) findViewById(R.id.relsync);
		txtsyncing = (TextView) findViewById(R.id.txtsyncing);
		txtpower = (TextView) findViewById(R.id.txtpower);
		txtsearch = (TextView) findViewById(R.id.txtsearch);
		txtprogress = (TextView) findViewById(R.id.txtprogress);
		lilsyncing = (LinearLayout) findViewById(R.id.lilsyncing);
		mwaveview = (WaveView) findViewById(R.id.mwaveview);
		txtback = (ImageView) findViewById(R.id.txtback);
		bluetoothDeviceListAdapter = new BluetoothDeviceListAdapter2(this, relsync);
		// The stored address decides the mode: a non-empty address makes the session sync
		// automatically with that device.
		beforeConnectionAddress = AccessTokenKeeper.getBluetoothAddress(getApplicationContext()).trim();
        Log.v(TAG, "bluetooth address=" + beforeConnectionAddress);
        Intent gattServiceIntent = new Intent(this, Android4_3Service.class);
        // The service is bound before Bluetooth is checked. Calls made before onServiceConnected
        // are skipped by the null checks in checkAction.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        register();
        
		// The extras choose the action run after the power read. Without extras the default action
		// value 1 stays in effect.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			pedoMeterAction = bundle.getInt("action", 1);
			if (pedoMeterAction == PedoMeterConstants.ACTION_ALARM_SET) {
				alarmConf = bundle.getIntArray("conf");
				alarmHour = bundle.getInt("alarmHour", 0);
				alarmMinute = bundle.getInt("alarmMinute", 0);
			} else if(pedoMeterAction == PedoMeterConstants.ACTION_READ_PEDOMETER_ID) {
				isReadPedometerId = true;
			} else if(pedoMeterAction == PedoMeterConstants.ACTION_BINGING) {
				isBinging = true;
			}
		}
		
		
		if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Toast.makeText(getApplicationContext(), "蓝牙管理器不可用", Toast.LENGTH_LONG).show();
                finish();
                return ;
            }
        }

        mBtAdapter = mBluetoothManager.getAdapter();
        if (mBtAdapter == null) {
            Toast.makeText(getApplicationContext(), "蓝牙模块不可用", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else if (!mBtAdapter.isEnabled()) {
        	Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        	startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else if (beforeConnectionAddress != null && !"".equals(beforeConnectionAddress) && !isReadPedometerId) {
        	startScan(true);
        	txtsearch.setText("请点亮优伴屏幕，同步即将开始");
        	mwaveview.isPlay = false;
			mwaveview.TouchDown();
			mwaveview.isAutoWave = true;
        }
	}

	@Override
	protected void initListens() {
		mwaveview.setTouchListener(this);
		txtpower.setOnClickListener(this);
		txtback.setOnClickListener(this);
	}

	@Override
	public void initPageSetting() {
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Repeats the automatic-scan start from initWedgets once the user has switched Bluetooth on. A
	 * refusal closes the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK) {
					DorvedexApplication.isInitiativeOpenBT = true;
					Toast.makeText(this.getApplicationContext(), "蓝牙已打开", Toast.LENGTH_SHORT).show();
					if (beforeConnectionAddress != null && !"".equals(beforeConnectionAddress) && !isReadPedometerId) {
						startScan(true);
						txtsearch.setText("请点亮优伴屏幕，同步即将开始");
						mwaveview.isPlay = false;
						mwaveview.TouchDown();
						mwaveview.isAutoWave = true;
					}
					break;
				}
				else {
					Toast.makeText(this.getApplicationContext(), "蓝牙没有打开，同步失败", Toast.LENGTH_SHORT).show();
					DorvedexApplication.isInitiativeOpenBT = false;
					finish();
				}
			default:
				break;
		}
	}

	/**
	 * Starts an LE scan unless one is already running. Only an automatic sync arms the timeout,
	 * because manual scans end when the user releases the wave view.
	 */
	private void startScan(boolean isAutoSync) {
		if (mBtAdapter != null && !scaning) {
			Log.v(TAG, "startScan");
			if (isAutoSync) {
				Log.v(TAG, "postDelayed scanTimeOutRunnable");
				scanTimeOutHandler.postDelayed(scanTimeOutRunnable = new Runnable() {
		            public void run() {
		            	stopScan();
		            	Toast.makeText(getApplicationContext(), "没找到你的优伴哟，试试按一下优伴上的操作按钮", Toast.LENGTH_LONG).show();
		        		finish();
		            }
		        }, SCAN_TIME_OUT);
			}
			
    		// The scan start is posted to the handler rather than called directly. scaning is set
    		// at once, so a second call before the post runs is still ignored.
    		new Handler().post(new Runnable() {
				@Override
				public void run() {
					mBtAdapter.startLeScan(mLeScanCallback);
				}
			});
    		scaning = true;
        }
	}
	
	/**
	 * Stops the scan only if one was started, so it can be called from several places without
	 * harm.
	 */
	private void stopScan() {
		if (mBtAdapter != null && scaning) {
			Log.v(TAG, "stopScan");
			mBtAdapter.stopLeScan(mLeScanCallback);
    		scaning = false;
		}
	}
	
	/**
	 * Cancels the pending scan timeout so it cannot call finish or show a toast after the activity
	 * is gone. It then stops scanning, unbinds the service and unregisters the receiver registered
	 * in initWedgets.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mwaveview.TouchReset();
		mwaveview.onDestroy();
		if(pDialog != null && pDialog.isShowing()) {  
            pDialog.dismiss(); 
        }
		if (scanTimeOutHandler != null && scanTimeOutRunnable != null) {
			Log.v(TAG, "remove scanTimeOutRunnable Callbacks");
			scanTimeOutHandler.removeCallbacks(scanTimeOutRunnable);
		}
		stopScan();
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
        unregisterReceiver(mReceiver);
	}

	/**
	 * Switches from the device list to the progress view once a device is connected. In binding
	 * mode the syncing panel stays hidden.
	 */
	private void connectedChangeUI() {
		bluetoothDeviceListAdapter.removeSearchView();
		if (!isBinging) {
			if (lilsyncing.getVisibility() == View.GONE) {
				lilsyncing.setVisibility(View.VISIBLE);
			}
		}
		
		mwaveview.setEnabled(false);
	}
	
	/**
	 * Restores the search state: it hides the progress panel, enables the wave view again and
	 * turns the power text into a purchase link.
	 */
	private void disconnectChangeUI() {
		if (lilsyncing.getVisibility() == View.VISIBLE) {
			lilsyncing.setVisibility(View.GONE);
		}
		mwaveview.setEnabled(true);
		txtpower.setText("没有优伴，立刻购买");
	}
	
	private void scaningChangeUI() {
		if (lilsyncing.getVisibility() == View.VISIBLE) {
			lilsyncing.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts an upload only when no earlier thread exists or the earlier one has ended, so
	 * duplicate end markers cannot start two uploads. The result arrives as message 10041.
	 */
	private void initSubmitSyncDataThread(String data, String stepData, String pa, String temp, String als, String power) {
		if (syncDataThread == null || syncDataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
    		syncDataThread = new SubmitSyncDataThread(handler, 10041, data, stepData, pa, temp, als, power);
    		syncDataThread.start();
    		super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
    	}
	}
	
	/**
	 * Creates the pairing dialog once and reuses it, clearing the input each time. The dialog
	 * cannot be cancelled, so it closes only through its buttons or a disconnect.
	 */
	private void showDialog() {
		if(pDialog != null) {  
            pDialog.dismiss(); 
        } 
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_input_pair_code);
			Button btn_delete_cancel =  (Button) dialog.findViewById(R.id.btn_delete_cancel);
			Button btn_delete_sure =  (Button) dialog.findViewById(R.id.btn_delete_sure);
			edtpaircode =  (EditText) dialog.findViewById(R.id.edtpaircode);
			btn_delete_sure.setOnClickListener(this);
			btn_delete_cancel.setOnClickListener(this);
		}
		edtpaircode.setText("");
		dialog.show();
	}
	
	/**
	 * Rewrites the device time if records were read and the clock drift exceeds two minutes.
	 */
	private void proofreadTime() {
		if (dataList.size() > 0) {
			Log.e(TAG, "开始校对时间,优伴时间=" + pedoMeterTime + ",当前时间=" + DateUtil.getNowDate());
			long pedoTime = DateUtil.time2Millisecond(pedoMeterTime);
			long currentTime = DateUtil.getNowMillisecond();
			long resultTime = currentTime - pedoTime;
			if (Math.abs(resultTime) > MAX_TIME_ERROR) {
				checkAction(PedoMeterConstants.ACTION_TIME_SET);
			} else {
				Log.e(TAG, "手环时间跟当前时间误差不超过2分钟,不做校对");
			}
		}
	}
	
	/**
	 * Starts the GATT request for one step of the flow. The 30 ms sleep before each request spaces
	 * them apart on the link.
	 */
	private void checkAction(int action) {
		try {  
			Thread.sleep(30);  
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		switch (action) {
			case PedoMeterConstants.ACTION_SYNC:
				//读取运动数据
				isReadData = true;
				if (mBluetoothLeService != null) {
					mBluetoothLeService.readMeasurement();
				}
 				txtback.setVisibility(View.GONE);
 				txtsearch.setText("");
				break;
			// Alarm, time and pairing-code requests are posted with a 500 or 700 ms delay. The
			// service is checked when the delayed code runs, because it may have been released by
			// then.
			case PedoMeterConstants.ACTION_ALARM_SET:
				//设置闹钟
				new Handler().postDelayed(new Runnable() {
		 			public void run() {
						if (mBluetoothLeService != null) {
		 					mBluetoothLeService.setAlarmClock(alarmConf, alarmHour ,alarmMinute);
						}
					}
		 		}, 500);
				break;
			case PedoMeterConstants.ACTION_TIME_SET:
				//校对时间
				new Handler().postDelayed(new Runnable() {
		 			public void run() {
						if (mBluetoothLeService != null) {
		 					mBluetoothLeService.setNowTime();
						}
					}
		 		}, 500);
				break;
			case PedoMeterConstants.ACTION_SHOW_PAIR_CODE:
				//显示配对码
 				new Handler().postDelayed(new Runnable() {
		 			public void run() {
						if (mBluetoothLeService != null) {
		 					mBluetoothLeService.showPairCode();
						}
					}
		 		}, 700);
 				break;
			case PedoMeterConstants.ACTION_READ_PAIR_CODE:
				//读取配对码
				if (mBluetoothLeService != null) {
					mBluetoothLeService.readDefaultBLEDeviceName();
				}
				break;
			case PedoMeterConstants.ACTION_READ_TIME:
				//读取优伴时间
				if (mBluetoothLeService != null) {
					mBluetoothLeService.readTime();
				}
				break;
			// Reports the remembered address to the caller, or reports failure, and in both cases
			// continues with the barometer read.
			case PedoMeterConstants.ACTION_READ_PEDOMETER_ID:
				//读取手环ID
				if (!"".equals(tempBluetoothAddress) && tempBluetoothAddress != null) {
					txtprogress.setText("80%");
					Toast.makeText(getApplicationContext(), "读取手环ID成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent("com.dorvedex.action.read_pedometer_id_sync_success");
					intent.putExtra("bluetoothID", tempBluetoothAddress);
					sendBroadcast(intent);
				} else {
					txtprogress.setText("0%");
					Toast.makeText(getApplicationContext(), "读取手环ID失败", Toast.LENGTH_LONG).show();
				}
				if (mBluetoothLeService != null) {
					mBluetoothLeService.readBarometer();
				}
				break;
			case PedoMeterConstants.ACTION_BAROMETER:
				//读取气压
				if (mBluetoothLeService != null) {
					mBluetoothLeService.readBarometer();
				}
				break;
			case PedoMeterConstants.ACTION_TEMPERATURE:
				//读取温度
				if (mBluetoothLeService != null) {
					mBluetoothLeService.setTemperatureNotification(true);
				}
				break;
			// Binding mode ends here, at 80% progress, as long as the service is still bound.
			case PedoMeterConstants.ACTION_BINGING:
				//绑定完成
				txtprogress.setText("80%");
				if (mBluetoothLeService != null) {
					finish();
				}
				break;
			case PedoMeterConstants.ACTION_READ_POWER:
				//读取电量
				if (mBluetoothLeService != null) {
					mBluetoothLeService.readPower();
				}
				break;
			case PedoMeterConstants.ACTION_READ_CHANEL:
				//读取频道
				if (mBluetoothLeService != null) {
					mBluetoothLeService.readChannel();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Counts down from secondCount, updating the failure text once per second, and then closes the
	 * activity.
	 */
	private void delayedClose() {
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				if (secondCount == 0) {
					finish();
				} else {
					txtsyncing.setText("优伴手环同步失败  " + secondCount);
					secondCount--;
					h.postDelayed(this, 1000);
				}
			}
		}, 0);
	}
	
	/**
	 * Back is ignored while records are being read, so the transfer is not cut off.
	 */
	@Override
	public void onBackPressed() {
		if (isReadData) {
			Toast.makeText(getApplicationContext(), "同步数据中，同步完成自动退出", Toast.LENGTH_LONG).show();
		} else
			super.onBackPressed();
	}

	/**
	 * Pressing the wave view starts a manual scan that lists every device, but only when no
	 * address is stored or when the device address is being read.
	 */
	@Override
	public void TouchDown() {
		if (beforeConnectionAddress == null || "".equals(beforeConnectionAddress) || isReadPedometerId) {
			bluetoothDeviceListAdapter.removeSearchView();
			startScan(false);
	
			scaningChangeUI();
			txtsearch.setText("正在努力搜索你的优伴…");
			
			isSearch_ok = false;
		}
	}

	@Override
	public void TouchMove() {
		
	}

	/**
	 * Releasing the wave view ends the manual scan, and the prompt depends on whether any device
	 * was found.
	 */
	@Override
	public void TouchUp() {
		if (beforeConnectionAddress == null || "".equals(beforeConnectionAddress) || isReadPedometerId) {
			stopScan();
			if (isSearch_ok) {
				txtsearch.setText("选择优伴，进行绑定");
			} else {
				txtsearch.setText("没找到优伴，点亮优伴屏幕，再来一次");
			}
		}
	}
	
	/**
	 * Opens the purchase URL from resources in whatever app handles the VIEW action.
	 */
	private void startBuy() {
		Intent intent = new Intent();        
    	intent.setAction("android.intent.action.VIEW");    
    	Uri content_url = Uri.parse(getResources().getString(R.string.buyUrl));   
    	intent.setData(content_url);  
    	startActivity(intent);
	}
	  
}
