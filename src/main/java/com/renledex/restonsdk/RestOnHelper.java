/*
 * Drives a Bluetooth LE sleep monitor and a backend account service from one process-wide helper:
 * it scans for devices, connects over GATT, exchanges framed request and response packets, and
 * bridges results to HTTP calls. Outgoing packets are split into 20-byte characteristic writes by
 * sendPacket. Incoming notifications are reassembled in onCharacteristicChanged; notice packets
 * are handled at once, and every other packet goes into one shared receive queue. Each request
 * method sends a packet while holding this object's monitor, then polls that queue until a reply
 * with the same sequence number arrives or a poll times out. Public operations run on new threads
 * and report through ResultCallback, RealtimeDataCallback or UpgradeCallback, so callbacks arrive
 * on worker threads.
 */
package com.renledex.restonsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renledex.restonsdk.DataPacket.BasePacket;
import com.renledex.restonsdk.DataPacket.HistoryQuery;
import com.renledex.restonsdk.DataPacket.HistorySummary;
import com.renledex.restonsdk.DataPacket.MsgAckReport;
import com.renledex.restonsdk.DataPacket.MsgDeviceVersionResponse;
import com.renledex.restonsdk.DataPacket.MsgGetSamplingResponse;
import com.renledex.restonsdk.DataPacket.MsgHistoryDownRequest;
import com.renledex.restonsdk.DataPacket.MsgHistoryDownResponse;
import com.renledex.restonsdk.DataPacket.MsgHistoryQueryResponse;
import com.renledex.restonsdk.DataPacket.MsgLoginResponse;
import com.renledex.restonsdk.DataPacket.MsgNoticeReport;
import com.renledex.restonsdk.DataPacket.MsgNoticeReport.NoticeItem;
import com.renledex.restonsdk.DataPacket.MsgRealUpReport;
import com.renledex.restonsdk.DataPacket.MsgResultCodeResponse;
import com.renledex.restonsdk.DataPacket.MsgUpdateUpRequest;
import com.renledex.restonsdk.DataPacket.MsgUpdateUpResponse;
import com.renledex.restonsdk.DataPacket.PacketBody;
import com.renledex.restonsdk.DataPacket.PacketHead;
import com.renledex.restonsdk.DataPacket.StructureDesc;
import com.renledex.restonsdk.DataPacket.StructureDesc.FieldDesc;
import com.renledex.restonsdk.DataPacket.UpdateDetail;
import com.renledex.restonsdk.DataPacket.UpdateSummary;
import com.renledex.restonsdk.DataPacket.Version;
import com.renledex.restonsdk.domain.BleDevice;
import com.renledex.restonsdk.domain.HistoryData;
import com.renledex.restonsdk.domain.RealTimeValues;
import com.renledex.restonsdk.domain.SleepResult;
import com.renledex.restonsdk.domain.VersionInfo;
import com.renledex.restonsdk.exception.NoSDcardException;
import com.renledex.restonsdk.exception.SDcardFreeSpaceNotEnoughException;
import com.garsatix.helper.SleepHelper;
import com.garsatix.helper.SleepHelper.SleepAnalysis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小翼仪sdk使用帮助类
 *
 */
public class RestOnHelper {

	private static final String TAG = RestOnHelper.class.getSimpleName();

	/** 表示断开连接 */
	public static final int STATE_DISCONNECTED = 0;
	/** 表示正在连接 */
	public static final int STATE_CONNECTING = 1;
	/** 表示已连接 */
	public static final int STATE_CONNECTED = 2;
	/** 表示低电量 */
	public static final int STATE_LOW_POWER = 100;
	/** 操作结果成功 */
	public static final int OK = 16;
	/** 操作结果超时 */
	public static final int RECV_TIMEOUT = 17;
	/** 操作结果失败 */
	public static final int RECV_FAIL = 18;
	/** 升级发送失败 */
	public static final int SEND_FAIL = 32;

	/**
	 * The standard Client Characteristic Configuration descriptor (0x2902); writing it is what
	 * makes the device start pushing notifications.
	 */
	private static final UUID BLE_NOTIFY_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Service and characteristic that carry device-to-phone data; onServicesDiscovered requires
	 * both to be present before the connection is treated as established.
	 */
	private static final UUID BLE_READ_SERVER_UUID = UUID
			.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID BLE_READ_UUID = UUID
			.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

	/**
	 * Service and characteristic that sendPacket writes outgoing chunks to.
	 */
	private static final UUID BLE_WRITE_SERVER_UUID = UUID
			.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
	private static final UUID BLE_WRITE_UUID = UUID
			.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

	/**
	 * Firmware image slice size in bytes per UpdateDetail packet; the last slice carries whatever
	 * is left, for example 452 bytes of a 2500-byte image.
	 */
	private static final int FRAME_SIZE = 1024;
	/**
	 * Lazily created singleton; getInstance keeps the Context from whichever call created it
	 * first.
	 */
	private static RestOnHelper instance;
	/**
	 * Shared mailbox between the GATT callback thread, which offers complete non-notice packets,
	 * and the request threads, which poll it. When it already holds 100 packets, offer drops the
	 * new one silently.
	 */
	private static final BlockingQueue<DataPacket> receivePacketQueue = new LinkedBlockingQueue<>(
			100);
	/**
	 * Holds STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED; most request methods return
	 * early unless it is STATE_CONNECTED. STATE_LOW_POWER is only passed to the listener and never
	 * stored here.
	 */
	private int mConnectionState = STATE_DISCONNECTED;

	private Context mContext;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothAdapter mBluetoothAdapter;
	private BleStateChangedListener bleStateChangedListener;
	private RealtimeDataCallback realtimeDataCallback;
	private String appId;
	private String token;

	/**
	 * Default scan length in milliseconds (12 s) used by the one-argument scanBleDevice.
	 */
	private static final int SCAN_PERIOD = 12000;
	/**
	 * Guards against starting a second LE scan while one is running; stopScan clears it.
	 */
	private boolean mScanning;
	/**
	 * Created on the thread that builds the singleton, so stopScanTask runs on that thread's
	 * Looper.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Posted by scanBleDevice so that the scan ends on its own after the chosen period; stopScan
	 * removes it when the scan is stopped early.
	 */
	private final Runnable stopScanTask = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};
	private BleScanListener bleScanListener;

	// Device scan callback.
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		// Reads 12 bytes of the advertisement starting at offset 11 as text and turns them into a
		// device id. For example, text "z1abcdefghij" becomes "Z1-abcdefghij": the first two
		// characters are upper-cased and a dash is inserted.
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Shorter advertisement records cannot hold bytes 11 to 22, so they are ignored.
			if (scanRecord.length >= 23) {
				byte[] scans = new byte[12];
				for (int i = 11; i < 23; i++) {
					scans[i - 11] = scanRecord[i];
				}
				String recordText = new String(scans);
				String deviceId = recordText.substring(0, 2).toUpperCase()
						+ "-" + recordText.substring(2);
				// Only ids with the "Z1-" prefix reach the listener, and only while a listener is
				// set.
				if (deviceId.startsWith("Z1-") && bleScanListener != null) {
					BleDevice bleDevice = new BleDevice();
					bleDevice.name = device.getName();
					bleDevice.deviceId = deviceId;
					bleDevice.address = device.getAddress();
					bleScanListener.onBleScan(bleDevice);
				}
			}
		}
	};

	/**
	 * Bridges GATT events into connection state and packet reassembly; all of these methods run on
	 * the Bluetooth binder thread, not on the caller's thread.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// A link-level connect is not reported yet; the state only becomes STATE_CONNECTED
			// after the required services are found in onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mBluetoothGatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// BluetoothProfile.STATE_DISCONNECTED is 0, the same value as STATE_DISCONNECTED,
				// so storing newState directly keeps the public state constants consistent.
				mConnectionState = newState;
				if (bleStateChangedListener != null) {
					bleStateChangedListener.onStateChanged(mConnectionState);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Caches the write and read characteristics that sendPacket and the notification path
			// depend on; if either service or characteristic is missing, the state stays at
			// STATE_CONNECTING.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BluetoothGattService _wService = gatt
						.getService(BLE_WRITE_SERVER_UUID);
				BluetoothGattService _rService = gatt
						.getService(BLE_READ_SERVER_UUID);
				if (_wService != null && _rService != null) {
					gcWrite = _wService.getCharacteristic(BLE_WRITE_UUID);
					gcRead = _rService.getCharacteristic(BLE_READ_UUID);
					if (gcWrite != null && gcRead != null) {
						int charaRxProp = gcRead.getProperties();

						// A notification registration left over from an earlier discovery is
						// switched off before the read characteristic is read again.
						if ((charaRxProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							if (gcNotify != null) {
								setCharacteristicNotification(gcNotify, false);
								gcNotify = null;
							}
							gatt.readCharacteristic(gcRead);
						}
						// Subscribing here is what makes onCharacteristicChanged receive device
						// data; gcNotify remembers the subscribed characteristic so the next
						// discovery can undo it.
						if ((charaRxProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							gcNotify = gcRead;
							setCharacteristicNotification(gcRead, true);
						}
						// Set only after both characteristics exist, so request methods that check
						// STATE_CONNECTED can rely on gcWrite being non-null.
						mConnectionState = STATE_CONNECTED;
						if (bleStateChangedListener != null) {
							bleStateChangedListener
									.onStateChanged(mConnectionState);
						}
					}
				}
			}
		}

		// The value produced by the readCharacteristic call in onServicesDiscovered is not used;
		// device data is taken only from notifications.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		// Reassembles packets that span several notifications using msgIndx, msgBuffer and packet,
		// which persist between calls. msgIndx 0 means it is searching for a header; any other
		// value is the number of packet bytes already stored.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			if (BLE_READ_UUID.equals(characteristic.getUuid())) {
				byte[] data = characteristic.getValue();
				int len = data == null ? 0 : data.length;
				if (len > 0) {
					int idx = 0;
					// Feeds bytes one at a time through the header matcher. When a header is
					// found, idx points just after the byte that completed it, and the rest of
					// this notification becomes packet body.
					if (msgIndx == 0) {
						packet = new DataPacket();
						for (int i = 0; i < len; i++) {
							byte ch = data[i];
							if (tryMatchHead(headQueue, headBuf, ch,
									packet.head)) {
								// head.length is the size of the whole packet including the 8
								// header bytes, because the header is copied to the front of this
								// buffer below.
								msgBuffer = ByteBuffer
										.allocate(packet.head.length)
										.order(ByteOrder.BIG_ENDIAN);
								// 8 header bytes count as already stored, so body bytes start at
								// offset 8.
								msgIndx = 8;
								idx = i + 1;
								break;
							}
						}
						// A notification without a complete header is discarded entirely, but the
						// sliding header window keeps its bytes for matching in the next call.
						if (msgIndx == 0) {
							return;
						}
					}

					// The copy also repeats when a header ended on the last byte of a notification
					// and the next call arrives with msgIndx still at 8; headBuf is unchanged, so
					// the result is the same.
					if (msgIndx == 8) {
						System.arraycopy(headBuf, 0, msgBuffer.array(), 0,
								headBuf.length);
					}

					// Copies until either the notification or the packet runs out. Example:
					// head.length 30, header completed at byte 7 of a 20-byte notification: bytes
					// 8 to 19 fill offsets 8 to 19, then 10 bytes of the next notification fill
					// offsets 20 to 29. Bytes beyond the end of the packet are not scanned for a
					// new header.
					int i = msgIndx;
					while (idx < len && i < msgBuffer.limit()) {
						msgBuffer.array()[i++] = data[idx++];
						msgIndx++;
					}

					// The packet is only dispatched when both the checksum test and the parse
					// succeed; in either case msgIndx returns to 0 so the next notification starts
					// a new header search.
					if (msgIndx == msgBuffer.limit()) {
						msgBuffer.position(0);
						boolean check = DataPacket.check(msgBuffer);
						boolean parse = packet.parse(msgBuffer);
						if (check && parse) {
							// 通知包直接处理，其余放入接收队列
							if (packet.head.type == 1) {
								// Device status reports with item type 1 are turned into a
								// STATE_LOW_POWER listener event; other item types are ignored.
								if (packet.msg.type == 5) {
									DataPacket.MsgDeviceStatusReport report = (DataPacket.MsgDeviceStatusReport) packet.msg.content;
									for (DataPacket.DeviceStatus.DeviceStatusItem item : report.status.items) {
										switch (item.type) {
										case 1:
											if (bleStateChangedListener != null) {
												bleStateChangedListener
														.onStateChanged(STATE_LOW_POWER);
											}
											break;
										}
									}
								} else if (packet.msg.type == 7) {
									// Realtime reports bypass the queue and go straight to
									// realtimeDataCallback on this thread.
									processRealtimeData(packet);
								}
							} else {
								// All replies and acknowledgements, including ones nobody waits
								// for, land here; request loops discard replies that do not match
								// their own sequence number.
								receivePacketQueue.offer(packet);
							}
						}
						msgIndx = 0;
					}
				}
			}
		}
	};

	// 头部字段的缓存
	private byte[] headBuf = new byte[8];
	/**
	 * Sliding window of recent bytes used by tryMatchHead to find a packet header anywhere in the
	 * notification stream.
	 */
	private Queue headQueue = new Queue(9);

	/**
	 * Reassembly progress shared across notifications; it is reset to 0 after each complete
	 * packet.
	 */
	private int msgIndx = 0;
	private ByteBuffer msgBuffer;
	private DataPacket packet;

	/**
	 * Set in onServicesDiscovered; sendPacket skips the writes while gcWrite or mBluetoothGatt is
	 * null.
	 */
	private BluetoothGattCharacteristic gcWrite;
	private BluetoothGattCharacteristic gcRead;
	private BluetoothGattCharacteristic gcNotify;

	/**
	 * Receives STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECTED and STATE_LOW_POWER, on
	 * whichever thread raised the change.
	 */
	public interface BleStateChangedListener {
		void onStateChanged(int state);
	}

	/**
	 * onBleScan may fire several times for the same device during one scan; onBleScanFinish fires
	 * whenever stopScan runs, including when no scan was active.
	 */
	public interface BleScanListener {
		void onBleScan(BleDevice bleDevice);

		void onBleScanFinish();
	}

	/**
	 * 程序运行过程中的结果回调函数
	 */
	public static interface ResultCallback {
		/**
		 * Operation codes passed as opCode. Login delivers an Integer of -1, 0 or 1; device status
		 * delivers -1, 0 or 1; history queries deliver an ArrayList or null; version queries
		 * deliver a String or null; the others deliver a Boolean.
		 */
		int M_LOGIN = 0;
		int M_LOGOUT = 1;
		int M_BIND_DEVICE = 2;
		int M_UNBIND_DEVICE = 3;
		int M_UPLOAD_DATA = 4;
		/** result boolean */
		int M_GET_NEW_VERSION = 5;
		/** result String version */
		int M_GET_DEVICE_VERSION = 6;
		/** result int status 1采集 0停止采集 */
		int M_QUERY_DEVICE_STATUS = 7;
		/** result boolean */
		int M_START_COLLECT = 8;
		/** result boolean */
		int M_STOP_COLLECT = 9;
		int M_STOP_REALTIME_DATA = 11;
		/** result ArrayList of HistoryData */
		int M_QUERY_HISTORY = 12;
		int M_QUERY_HISTORY_SUMMARY = 13;
		int M_DOWN_HISTORY_DETAIL = 14;
		int M_CLOSE_LOWPOWER_WARN = 15;

		/**
		 * @param opCode
		 *            操作代码
		 * @param result
		 *            操作结果
		 */
		void onResult(int opCode, Object result);
	}

	public static interface RealtimeDataCallback {
		void onRealtimeData(RealTimeValues values);
	}

	/**
	 * Percentages are computed from downloaded bytes and from sent firmware slices; onFail carries
	 * the exception or a message describing which stage failed.
	 */
	public static interface UpgradeCallback {
		void onDownload(int percent);

		void onUpgrade(int percent);

		void onFail(Exception e);
	}

	/**
	 * Throws if the system returns no BluetoothManager; the adapter itself may be null on devices
	 * without Bluetooth, which the public methods check before use.
	 */
	private RestOnHelper(Context context) {
		mContext = context;
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	/**
	 * Zero-length array used only as a monitor for the singleton creation.
	 */
	private static final byte[] mLock = new byte[0];

	/**
	 * Double-checked creation under mLock; a Context passed to later calls is ignored.
	 */
	public static RestOnHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new RestOnHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 登录前必须调用
	 * 
	 * @param token
	 *            从后台获取的token
	 * @param appId
	 *            后台注册分配
	 */
	public void setAppSecret(String token, String appId) {
		// Both values are sent with every backend request (login, bind, unbind, upload), so they
		// must be set before any of those calls.
		if (TextUtils.isEmpty(token)) {
			throw new IllegalArgumentException("token can't be empty.");
		}
		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("appId can't be empty.");
		}
		this.token = token;
		this.appId = appId;
	}

	/** 是否支持低功耗蓝牙(BLE) */
	public boolean isSupportBle() {
		return mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/** 蓝牙是否打开 */
	public boolean isBluetoothOpen() {
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	/** 打开蓝牙，仅做建议，可不采纳 */
	public void openBluetooth() {
		// Asks the adapter to turn on; the call returns before Bluetooth is actually on, so
		// isBluetoothOpen may still report false right afterwards.
		if (!isBluetoothOpen() && mBluetoothAdapter != null) {
			mBluetoothAdapter.enable();
		}
	}

	/**
	 * 扫描小翼仪
	 * 
	 * @param bleScanListener
	 */
	public void scanBleDevice(BleScanListener bleScanListener) {
		scanBleDevice(SCAN_PERIOD, bleScanListener);
	}

	/**
	 * 扫描小翼仪
	 * 
	 * @param scanPeriod
	 *            扫描时长(毫秒)
	 * @param bleScanListener
	 */
	public void scanBleDevice(int scanPeriod, BleScanListener bleScanListener) {
		// The listener is replaced even when a scan is already running or Bluetooth is off, in
		// which case no new scan starts.
		this.bleScanListener = bleScanListener;
		if (!mScanning && isBluetoothOpen()) {
			mScanning = true;
			// Schedules the automatic stop before starting the scan, so the scan always has a
			// deadline.
			mHandler.postDelayed(stopScanTask, scanPeriod);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	/**
	 * Reports onBleScanFinish even when no scan was running, so calling it twice produces two
	 * finish events.
	 */
	public void stopScan() {
		if (mScanning) {
			mHandler.removeCallbacks(stopScanTask);
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		if (bleScanListener != null) {
			bleScanListener.onBleScanFinish();
		}
	}

	/**
	 * 连接设备
	 * 
	 * @param address
	 *            设备蓝牙地址（通过{@link #scanBleDevice(BleScanListener)}获取）
	 */
	public void connectDevice(String address,
			BleStateChangedListener bleStateChangedListener) {
		// The listener is stored before the early returns, so it stays registered even when the
		// address is null or the adapter is missing.
		this.bleStateChangedListener = bleStateChangedListener;
		if (address == null || mBluetoothAdapter == null) {
			return;
		}
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			return;
		}
		mConnectionState = STATE_CONNECTING;
		if (bleStateChangedListener != null) {
			bleStateChangedListener.onStateChanged(mConnectionState);
		}
		// autoConnect is true, so the system keeps trying to reach the device; the state moves to
		// STATE_CONNECTED only through the callback chain that starts in onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(mContext, true, mGattCallback);
	}

	/** 关闭连接 */
	public void disconnect() {
		// Sets the state directly without notifying the listener, and clears mBluetoothGatt, so
		// request methods stop at their connection check afterwards.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		LogUtil.showMsg(TAG + " disconnect--------------");
		mBluetoothGatt.close();
		mBluetoothGatt.disconnect();
		mBluetoothGatt = null;
		mConnectionState = STATE_DISCONNECTED;
	}

	public void setBleStateChangedListener(
			BleStateChangedListener bleStateChangedListener) {
		this.bleStateChangedListener = bleStateChangedListener;
	}

	/**
	 * 获取当前蓝牙连接状态<br>
	 * <p>
	 * STATE_DISCONNECTED 0(未连接)，<br>
	 * STATE_CONNECTING 1(正在连接)，<br>
	 * STATE_CONNECTED 2(以连接)
	 * </p>
	 */
	public int getBleState() {
		// STATE_LOW_POWER never appears here because it is only forwarded to the listener.
		return mConnectionState;
	}

	/**
	 * sdk中的登录.<br>
	 * 
	 * @param deviceId
	 *            设备id 从扫描出的蓝牙设备中获取,格式示为:XXXX-****;e.g."Z1-****"
	 * @param uid
	 *            以后台返回的为准
	 * @param account
	 *            账号
	 * @param callback
	 *            登录后的回调 告知示成功还是失败
	 */
	public void login(final String deviceId, final int uid,
			final String account, final ResultCallback callback) {
		// Argument errors are thrown on the calling thread; everything after them runs on a new
		// thread.
		if (TextUtils.isEmpty(deviceId)) {
			throw new IllegalArgumentException("deviceId can't be empty.");
		}
		if (uid == 0) {
			throw new IllegalArgumentException("Invalid uid " + uid + ".");
		}
		if (TextUtils.isEmpty(account)) {
			throw new IllegalArgumentException("account can't be empty.");
		}
		new Thread() {
			@Override
			public void run() {
				// Result codes: 1 logged in on the device, 0 server accepted but device not
				// connected or device refused or timed out, -1 server rejected or an exception
				// occurred. 100 stays only when the packet could never be sent, and in that case
				// no callback is made.
				int loginRes = -1;
				try {
					// 100 表示未得到结果，不回调
					loginRes = 100;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("token", token);
					params.put("uid", String.valueOf(uid));
					params.put("appId", appId);
					params.put("account", account);
					String result = HttpUtil.sendPost(
							Constants.URL_CHECK_TOKEN,
							params);
					LogUtil.showMsg(TAG + " check token res:" + result);
					if (TextUtils.isEmpty(result)) {
						loginRes = -1;
					} else {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.optInt("status");
						// A status of 0 in the server's JSON means the token check passed; a
						// missing status field also reads as 0 through optInt.
						if (status == 0) {
							// Reports 0 when the device link is not up, so the caller can tell a
							// server pass from a full device login.
							if (mConnectionState != STATE_CONNECTED) {
								loginRes = 0;
							} else {
								// Current Unix time in seconds, truncated to int, stamped on the
								// request.
								int sampleTime = (int) (System.currentTimeMillis() / 1000l);
								// Describes one field of type 2 and size 4 that carries the uid;
								// the switch fills logindata in the same order as desc.descs.
								StructureDesc desc = new StructureDesc(
										new StructureDesc.FieldDesc[] { new FieldDesc(
												(byte) 2, (byte) 4) });
								Object[] logindata = new Object[desc.descs.length];
								for (int i = 0; i < logindata.length; i++) {
									switch (desc.descs[i].type) {
									case 2:
										logindata[i] = uid;
										break;
									}
								}
								BasePacket content = new DataPacket.MsgLoginRequest(
										deviceId.getBytes(), sampleTime, desc,
										logindata);
								// Holding the helper's monitor keeps other request threads from
								// sending or draining the shared queue during this exchange.
								synchronized (RestOnHelper.this) {
									DataPacket pack = buildDataPacket((byte) 2,
											(byte) 0, content);
									// Sends the same packet, with the same sequence number, up to
									// 6 times; it stops early only when login succeeds, so a
									// refusal is retried as well.
									for (int i = 0; i < 6; i++) {
										boolean res = sendPacket(pack);
										LogUtil.showMsg(TAG + " login senpack res:"
												+ res);
										if (res) {
											// receiving
											while (true) {
												DataPacket packLogin = null;
												try {
													// Each 500 ms poll without a packet ends this
													// attempt with result 0; packets of other types or
													// sequences are consumed and dropped.
													packLogin = receivePacketQueue.poll(
															500, TimeUnit.MILLISECONDS);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												if (packLogin == null) {
													loginRes = 0;
													LogUtil.showMsg(TAG
															+ " login receive pack null");
													break;
												} else {
													if (packLogin.msg.type == 0
															&& packLogin.msg.senquence == pack.msg.senquence) {
														MsgLoginResponse msgLoginRes = (MsgLoginResponse) packLogin.msg.content;
														if (msgLoginRes != null
																&& msgLoginRes.retCode == 0) {
															loginRes = 1;
															// On success the uid is kept in Constants and the
															// device id is saved for later history summaries and
															// uploads.
															Constants.userId = uid;
															SharedPreferences pref = mContext
																	.getSharedPreferences(
																			SHARE_PREFS_SDK_CONFIG_NAME,
																			Context.MODE_PRIVATE);
															pref.edit()
																	.putString(
																			SHARE_PREFS_SDK_DEVICE_ID,
																			deviceId)
																	.commit();
															LogUtil.showMsg(TAG
																	+ " login ok ");
															// Starts the version query on another thread, which
															// must wait for this thread to release the monitor
															// before it can send.
															getDeviceVersion(null);
														} else {
															LogUtil.showMsg(TAG
																	+ " login fail ");
															loginRes = 0;
														}
														break;
													}
												}
											}
											if (loginRes == 1)
												break;
										}
									}
								}
							}
						} else {
							loginRes = -1;
						}
					}
				} catch (Exception e) {
					loginRes = -1;
				}

				// Reached on every path except the unsent case; the callback runs on this worker
				// thread.
				if (callback != null && loginRes != 100) {
					callback.onResult(ResultCallback.M_LOGIN, loginRes);
				}
			}
		}.start();
	}

	/**
	 * sdk中的登出.
	 * 
	 * @param callback
	 *            登出后的回调 示成功还是失败
	 */
	public void logout(final ResultCallback callback) {
		// When not connected, the callback runs synchronously on the caller's thread.
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_LOGOUT, false);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				boolean logoutRes = false;
				int sampleTime = (int) (System.currentTimeMillis() / 1000l);
				BasePacket content = new DataPacket.MsgLogoutRequest(
						sampleTime);
				synchronized (RestOnHelper.this) {
					DataPacket pack = buildDataPacket((byte) 2, (byte) 1, content);
					boolean res = sendPacket(pack);
					// receiving
					if (res) {
						while (true) {
							DataPacket packLogin = null;
							try {
								packLogin = receivePacketQueue.poll(500,
										TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (packLogin == null) {
								break;
							} else {
								// The logout reply is matched on message type 1 and the request's
								// sequence, and its body is read through the login response type.
								if (packLogin.msg.type == 1
										&& packLogin.msg.senquence == pack.msg.senquence) {
									MsgLoginResponse msgLoginRes = (MsgLoginResponse) packLogin.msg.content;
									if (msgLoginRes != null
											&& msgLoginRes.retCode == 0) {
										logoutRes = true;
									}
									break;
								}
							}
						}
					}
				}
				if (callback != null) {
					callback.onResult(ResultCallback.M_LOGOUT, logoutRes);
				}
			}
		}.start();
	}

	/**
	 * Each packet gets a new message sequence, used to match replies, and a new packet sequence,
	 * used to match acknowledgements of notice packets; fill builds the wire buffer that
	 * sendPacket writes.
	 */
	private DataPacket buildDataPacket(byte packetType, byte msgType,
			BasePacket content) {
		short senquence = DataPacket.getSenquence();
		byte packSenquence = DataPacket.getPackSenquence();
		DataPacket pack = new DataPacket();
		pack.msg = new PacketBody(msgType, senquence, content);
		pack.fill(packetType, packSenquence);
		return pack;
	}

	/** 获取设备的采集状态 */
	public void getDeviceStatus(final int timeout, final ResultCallback callback) {
		// Result is 1 when the device reports status 0x01, 0 for any other status on a successful
		// reply, and -1 for not connected, timeout or a non-zero retCode.
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_QUERY_DEVICE_STATUS, -1);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				int deviceStatus = -1;
				BasePacket content = new BasePacket();
				synchronized (RestOnHelper.this) {
					DataPacket pack = buildDataPacket((byte) 2, (byte) 26, content);
					boolean res = sendPacket(pack);
					if (res) {
						while (true) {
							DataPacket packGet = null;
							try {
								packGet = receivePacketQueue.poll(timeout,
										TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
							}
							if (packGet == null) {
								break;
							}
							if (packGet.msg.type == 26
									&& packGet.msg.senquence == pack.msg.senquence) {
								MsgGetSamplingResponse msgGetRes = (MsgGetSamplingResponse) packGet.msg.content;
								if (msgGetRes != null && msgGetRes.retCode == 0) {
									if (msgGetRes.status == 0x01) {
										deviceStatus = 1;
									} else {
										deviceStatus = 0;
									}
								}
								break;
							}
						}
					}
				}
				if (callback != null) {
					callback.onResult(ResultCallback.M_QUERY_DEVICE_STATUS,
							deviceStatus);
				}
			}
		}.start();
	}

	/**
	 * Shared by startCollect and stopCollect; a declared synchronized method, so it uses the same
	 * monitor as the synchronized blocks elsewhere. True only when a matching reply with retCode 0
	 * arrives before a poll times out.
	 */
	private synchronized boolean setDeviceStatus(byte status, int timeout) {
		if (mConnectionState != STATE_CONNECTED) {
			return false;
		}
		int sampleTime = (int) (System.currentTimeMillis() / 1000l);
		BasePacket content = new DataPacket.MsgSetSamplingRequest(
				sampleTime, status);
		DataPacket pack = buildDataPacket((byte) 2, (byte) 25, content);
		boolean res = sendPacket(pack);
		if (res) {
			// receiving
			while (true) {
				DataPacket packResp = null;
				try {
					packResp = receivePacketQueue.poll(timeout,
							TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				if (packResp == null) {
					break;
				} else {
					if (packResp.msg.type == 25
							&& packResp.msg.senquence == pack.msg.senquence) {
						MsgResultCodeResponse msgResp = (MsgResultCodeResponse) packResp.msg.content;
						if (msgResp != null && msgResp.retCode == 0) {
							return true;
						}
						break;
					}
				}
			}
		}
		return false;
	}

	/** 开始采集 */
	public void startCollect(final ResultCallback callback) {
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_START_COLLECT, false);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// 1 asks the device to start sampling; each poll waits up to 500 ms.
				boolean res = setDeviceStatus((byte) 1, 500);
				if (callback != null) {
					callback.onResult(ResultCallback.M_START_COLLECT, res);
				}
			}
		}.start();
	}

	/**
	 * <p>
	 * 停止采集，成功后上传历史数据.
	 * 
	 * @param callback
	 * @see ResultCallback#M_STOP_COLLECT
	 */
	public void stopCollect(final ResultCallback callback) {
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_STOP_COLLECT, false);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// The callback fires before the upload begins, so the caller learns the stop
				// result without waiting for the network transfer.
				boolean res = setDeviceStatus((byte) 0, 500);
				if (callback != null) {
					callback.onResult(ResultCallback.M_STOP_COLLECT, res);
				}
				// 采集结束，准备上传数据
				if (res) {
					SharedPreferences pref = mContext.getSharedPreferences(
							SHARE_PREFS_SDK_CONFIG_NAME, Context.MODE_PRIVATE);
					// These values are written by BindDeviceTask after a successful bind; without
					// a bind, uid reads 0 and the upload is skipped.
					int newUid = pref.getInt("uid", 0);
					String newAccount = pref.getString("account", null);
					String newNickname = pref.getString("nickname", null);
					LogUtil.showMsg(TAG + " stop collect uid:"
							+ newUid + " account:" + newAccount
							+ " nickname:" + newNickname);
					if (newUid > 0)
						uploadHistoryData(newUid, newAccount, newNickname);
				}
			}
		}.start();
	}

	/** 查看小翼仪监测到的实时数据 */
	public void startSeeRealtimeData(RealtimeDataCallback callback) {
		// The callback is stored even when not connected; the device is only told to start
		// streaming if the link is up. Any acknowledgement is waited for but not reported.
		realtimeDataCallback = callback;
		if (mConnectionState == STATE_CONNECTED) {
			new Thread() {
				@Override
				public void run() {
					NoticeItem item = new NoticeItem((byte) 0);
					BasePacket content = new MsgNoticeReport(item);
					synchronized (RestOnHelper.this) {
						DataPacket pack = buildDataPacket((byte) 1, (byte) 6,
								content);
						boolean res = sendPacket(pack);
						if (res) {
							DataPacket ackPack;
							while (true) {
								ackPack = null;
								try {
									ackPack = receivePacketQueue.poll(500,
											TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {
								}
								if (ackPack == null) {
									break;
								} else {
									// Notice packets are acknowledged at the packet level, so the
									// match uses head.type 0 and head.senquence rather than the
									// message sequence.
									if (ackPack.head.type == 0
											&& ackPack.head.senquence == pack.head.senquence) {
										break;
									}
								}
							}
						}
					}
				}
			}.start();
		}
	}

	/** 停止监测实时数据 */
	public void stopSeeRealtimeData(final ResultCallback callback) {
		// Leaves realtimeDataCallback set, so realtime packets that still arrive are delivered to
		// it.
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_STOP_REALTIME_DATA, false);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				boolean res = false;
				NoticeItem item = new NoticeItem((byte) 1);
				BasePacket content = new MsgNoticeReport(item);
				synchronized (RestOnHelper.this) {
					DataPacket pack = buildDataPacket((byte) 1, (byte) 6, content);
					if (sendPacket(pack)) {
						DataPacket ackPack;
						while (true) {
							ackPack = null;
							try {
								ackPack = receivePacketQueue.poll(1000,
										TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
							}
							if (ackPack == null) {
								res = false;
								break;
							} else {
								if (ackPack.head.type == 0
										&& ackPack.head.senquence == pack.head.senquence) {
									MsgAckReport ack = (MsgAckReport) ackPack.msg.content;
									if (ack != null && ack.rAck == 0) {
										res = true;
									}
									break;
								}
							}
						}
					}
				}
				if (callback != null) {
					callback.onResult(ResultCallback.M_STOP_REALTIME_DATA, res);
				}
			}
		}.start();
	}

	/**
	 * Returns null when not connected or when every attempt failed, and an empty array when the
	 * device answered with no summaries. Up to 3 sends of the same packet, each waiting 2.5 s per
	 * poll.
	 */
	private synchronized HistorySummary[] queryHistorySummary(int startTime,
			int endTime) {
		HistorySummary[] res = null;
		if (mConnectionState != STATE_CONNECTED) {
			return res;
		}
		HistoryQuery query = new HistoryQuery(startTime, endTime);
		BasePacket content = new DataPacket.MsgHistoryQueryRequest((byte) 0,
				query);
		DataPacket pack = buildDataPacket((byte) 2, (byte) 9, content);
		for (int i = 0; i < 3; i++) {
			// A failed send skips the wait loop and leaves res unchanged, moving on to the next
			// attempt.
			boolean waitRes = !sendPacket(pack);
			while (!waitRes) {
				try {
					DataPacket packSummary = receivePacketQueue.poll(2500,
							TimeUnit.MILLISECONDS);
					// A poll timeout ends this attempt with null, so the outer loop retries.
					if (packSummary == null) {
						waitRes = true;
						res = null;
						continue;
					}
					if (packSummary.msg.type == 9
							&& packSummary.msg.senquence == pack.msg.senquence) {
						MsgHistoryQueryResponse msgHistoryQueryRes = (MsgHistoryQueryResponse) packSummary.msg.content;
						res = (HistorySummary[]) msgHistoryQueryRes.responseMsg;
						// A null summary list is turned into an empty array so the outer loop
						// treats it as a real answer and stops retrying.
						if (res == null) {
							res = new HistorySummary[0];
							waitRes = true;
							continue;
						}
						waitRes = true;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					res = null;
				}
			}
			if (res == null) {
				continue;
			}
			break;
		}
		return res;
	}

	/**
	 * Downloads count records in chunks of up to 100 and spreads each record's fields into four
	 * parallel arrays indexed by record position. Example: count 250 requests offsets 0, 100 and
	 * 200; if the third chunk returns 50 records, downCount reaches 250 and the loop ends. If a
	 * chunk fails 5 times, the arrays are returned with the remaining slots left at zero.
	 */
	private HistoryData.Detail queryHistoryDetail(int startTime, int count) {
		byte[] breats = new byte[count];
		short[] heats = new short[count];
		byte[] status = new byte[count];
		byte[] statusValue = new byte[count];
		MsgHistoryDownResponse detail = null;
		int downCount = 0;
		while (true) {
			boolean res = false;
			// Each chunk gets up to 5 attempts; getHistoryData already waits 2.5 s per poll.
			for (int j = 0; j < 5; j++) {
				detail = getHistoryData(startTime, downCount, 100, 2500);
				if (detail != null) {
					res = true;
					break;
				}
			}
			if (!res) {
				detail = null;
				break;
			}
			int[][] values = detail.values;
			// Field order comes from the response's own description, so type 0 to 3 maps to breath
			// rate, heart rate, status and status value regardless of column position; each value
			// is masked to its low byte.
			for (int i = 0; i < detail.count; i++) {
				int[] vs = values[i];
				for (int j = 0; j < vs.length; j++) {
					switch (detail.desc.descs[j].type) {
					case 0:
						breats[i + downCount] = (byte) (vs[j] & 0xFF);
						break;
					case 1:
						heats[i + downCount] = (short) (vs[j] & 0xFF);
						break;
					case 2:
						status[i + downCount] = (byte) (vs[j] & 0xFF);
						break;
					case 3:
						statusValue[i + downCount] = (byte) (vs[j] & 0xFF);
						break;
					}
				}
			}
			// The 50 ms pause between chunk requests only happens when more records remain.
			downCount += detail.count;
			if (downCount >= count)
				break;
			SystemClock.sleep(50);
		}
		HistoryData.Detail d = new HistoryData.Detail();
		d.breathRate = breats;
		d.heartRate = heats;
		d.status = status;
		d.statusValue = statusValue;
		return d;
	}

	/**
	 * 查询历史记录
	 * 
	 * @param startTime
	 *            开始秒数(本地)
	 * @param endTime
	 *            结束秒数(本地)
	 */
	public void queryHistoryData(final int startTime, final int endTime,
			final ResultCallback callback) {
		// The callback receives null when not connected or when the summary query failed, and a
		// list, possibly empty, otherwise.
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_QUERY_HISTORY, null);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				ArrayList<HistoryData> list = null;
				HistorySummary[] historySummary = queryHistorySummary(startTime,
						endTime);
				// -1 marks a failed summary query so it can be told apart from a successful query
				// that returned no records.
				int historySummaryLen = historySummary == null ? -1
						: historySummary.length;
				LogUtil.showMsg(TAG + " queryHistory summ size:"
						+ historySummaryLen);
				if (historySummaryLen >= 0) {
					list = new ArrayList<HistoryData>(historySummaryLen);
					SleepHelper help = new SleepHelper();
					SharedPreferences pref = mContext.getSharedPreferences(
							SHARE_PREFS_SDK_CONFIG_NAME, Context.MODE_PRIVATE);
					String deviceId = pref.getString(SHARE_PREFS_SDK_DEVICE_ID,
							"");
					for (int i = 0; i < historySummaryLen; i++) {
						try {
							HistoryData item = new HistoryData();
							HistoryData.Summary summary = new HistoryData.Summary();
							summary.deviceId = deviceId;
							summary.startTime = historySummary[i].startTime;
							// Offset in whole hours, later multiplied by 3600 to pass seconds to
							// the analysis.
							summary.timezone = getTimeZone();
							summary.recordCount = historySummary[i].recordCount;
							summary.timeStep = historySummary[i].timeStep;
							summary.stopMode = historySummary[i].stopMode;
							item.setSummary(summary);

							HistoryData.Detail detail = queryHistoryDetail(
									summary.startTime, summary.recordCount);
							item.setDetail(detail);

							// The analysis takes heart rates as bytes, so the short values,
							// already held in 0 to 255, are narrowed back.
							byte[] ht = new byte[detail.heartRate.length];
							for (int j = 0; j < ht.length; j++) {
								ht[j] = (byte) (detail.heartRate[j] & 0xFF);
							}
							// When analysis returns null the item is still added, just without an
							// analysis.
							SleepAnalysis sa = help.SleepAnaly(
									summary.startTime, summary.timezone * 60
											* 60, 1, 60, detail.breathRate, ht,
									detail.status, detail.statusValue);
							if (sa != null) {
								HistoryData.SleepAnalysis analysis = new HistoryData.SleepAnalysis();
								analysis.startTime = summary.startTime;
								analysis.score = sa.QualityScale;
								analysis.maxBreathRate = sa.MdBreathRateMax;
								analysis.minBreathRate = sa.MdBreathRateMin;
								analysis.maxHeartRate = sa.MdHeartRateMax;
								analysis.minHeartRate = sa.MdHeartRateMin;
								analysis.avgBreathRate = sa.MdAverBreathRate;
								analysis.avgHeartRate = sa.MdAverHeartRate;
								analysis.breathRateLowDuration = sa.MdBreathRateLowAllTime;
								analysis.breathRateHighDuration = sa.MdBreathRateHigthAllTime;
								analysis.heartRateLowDuration = sa.MdHeartRateLowAllTime;
								analysis.heartRateHighDuration = sa.MdHeartRateHigthAllTime;
								analysis.apneaCount = sa.MdBreathStopCnt;
								analysis.apneaDuration = sa.MdBreathStopAllTime;
								analysis.heartbeatPauseCount = sa.MdHeartStopCnt;
								analysis.heartbeatPauseDuration = sa.MdHeartStopAllTime;
								analysis.leaveBedCount = sa.MdLeaveBedCnt;
								analysis.leaveBedDuration = sa.MdLeaveBedAllTime;
								analysis.bodyMoveCount = sa.MdBodyMoveCnt;
								analysis.turnOverCount = sa.MdTurnOverCnt;
								analysis.awakeCount = sa.MdWakeAllTimes;
								analysis.sleepAllTime = sa.mdSleepAllTime;
								analysis.bfAsleepDuration = sa.MdFallasleepTime;
								analysis.deepSleepDuration = sa.MdDeepAllTime;
								analysis.midSleepDuration = sa.MdRemAllTime;
								analysis.lightSleepDuration = sa.MdLightAllTime;
								analysis.awakeDuration = sa.MdWakeAllTime;
								analysis.bfGetupAwakeDuration = sa.MdWakeUpTime;
								analysis.deepSleepPer = sa.MdDeepSleepPerc;
								analysis.midSleepPer = sa.MdRemSleepPerc;
								analysis.lightSleepPer = sa.MdLightSleepPerc;
								analysis.awakeSleepPer = sa.MdWakeSleepPerc;
								item.setAnalysis(analysis);
							}
							list.add(item);
						} catch (IOException e) {
							// An IOException stops the loop; items already added are still
							// delivered.
							e.printStackTrace();
							break;
						}
					}
				}
				if (callback != null) {
					callback.onResult(ResultCallback.M_QUERY_HISTORY, list);
				}
			}
		}.start();
	}

	/**
	 * Fetches one chunk of history records. Returns null when not connected, when the send fails,
	 * or when a poll sees nothing within timeout ms; unrelated packets in the queue are consumed
	 * on the way.
	 */
	private synchronized MsgHistoryDownResponse getHistoryData(int startTime,
			int offset, int count, int timeout) {
		if (mConnectionState != STATE_CONNECTED) {
			return null;
		}
		// Requests four one-byte fields, types 0 to 3, which queryHistoryDetail maps into its
		// arrays.
		StructureDesc desc = new StructureDesc(new FieldDesc[] {
				new FieldDesc((byte) 0, (byte) 1),
				new FieldDesc((byte) 1, (byte) 1),
				new FieldDesc((byte) 2, (byte) 1),
				new FieldDesc((byte) 3, (byte) 1) });
		MsgHistoryDownResponse res = null;
		BasePacket content = new MsgHistoryDownRequest(startTime, offset,
				(short) (count & 0xFFFF), desc);
		DataPacket pack = buildDataPacket((byte) 2, (byte) 11, content);
		boolean ok = sendPacket(pack);
		if (ok) {
			while (true) {
				DataPacket packData = null;
				try {
					packData = receivePacketQueue.poll(timeout,
							TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (packData == null) {
					break;
				}
				// Only the reply whose message sequence matches this request is accepted; older
				// replies from earlier timed-out attempts are dropped here.
				if (packData.msg.type == 11) {
					if (packData.msg.senquence == pack.msg.senquence) {
						res = (MsgHistoryDownResponse) packData.msg.content;
						break;
					}
				}
			}
		}
		return res;
	}

	/**
	 * 获取设备的软件程序版本，通过回调返回版本字符串
	 */
	public void getDeviceVersion(final ResultCallback callback) {
		// Reports exactly once on every path: a "major.minor" string on success, or null for not
		// connected, send failure, timeout or non-zero retCode.
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_GET_DEVICE_VERSION, null);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				BasePacket content = new BasePacket();
				synchronized (RestOnHelper.this) {
					DataPacket pack = buildDataPacket((byte) 2, (byte) 20, content);
					boolean res = sendPacket(pack);
					if (res) {
						while (true) {
							DataPacket packData = null;
							try {
								packData = receivePacketQueue.poll(2000,
										TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// A 2 s poll with no packet ends the wait and returns right away with
							// null.
							if (packData == null) {
								if (callback != null) {
									callback.onResult(
											ResultCallback.M_GET_DEVICE_VERSION,
											null);
								}
								return;
							}
							if (packData.msg.type == 20
									&& packData.msg.senquence == pack.msg.senquence) {
								MsgDeviceVersionResponse msgVerRes = (MsgDeviceVersionResponse) packData.msg.content;
								String version = null;
								if (msgVerRes != null && msgVerRes.retCode == 0) {
									// Both parts are read as unsigned bytes, so major 2 and minor
									// 7 give "2.7", and a minor byte of 0xC8 gives 200 rather than
									// a negative number. The string is also kept in
									// Constants.deviceVer.
									int major = msgVerRes.SWVersion.major & 0xFF;
									int minor = msgVerRes.SWVersion.minor & 0xFF;
									version = String.valueOf(major) + "." + minor;
									Constants.deviceVer = version;
								}
								if (callback != null) {
									callback.onResult(
											ResultCallback.M_GET_DEVICE_VERSION,
											version);
								}
								LogUtil.showMsg(TAG
										+ " getDevVer version:" + version);
								return;
							}
						}
					}
				}
				if (callback != null) {
					callback.onResult(ResultCallback.M_GET_DEVICE_VERSION, null);
				}
			}
		}.start();
	}

	/** 绑定设备 */
	public void bindDevice(String deviceId, int uid, String account,
			String nickname, final ResultCallback resultCallback) {
		// Checks the same arguments as login; nickname may be empty or null and is sent as is.
		if (TextUtils.isEmpty(deviceId)) {
			throw new IllegalArgumentException("deviceId can't be empty.");
		}
		if (uid == 0) {
			throw new IllegalArgumentException("Invalid uid " + uid + ".");
		}
		if (TextUtils.isEmpty(account)) {
			throw new IllegalArgumentException("account can't be empty.");
		}

		BindDeviceTask task = new BindDeviceTask(BindDeviceTask.ACTION_BIND,
				deviceId, uid, account, nickname, resultCallback);
		task.start();
	}

	/** 解绑设备 */
	public void unbindDevice(String deviceId, int uid, String account,
			String nickname, final ResultCallback resultCallback) {
		// A successful unbind clears every stored SDK preference, not only the binding.
		if (TextUtils.isEmpty(deviceId)) {
			throw new IllegalArgumentException("deviceId can't be empty.");
		}
		if (uid == 0) {
			throw new IllegalArgumentException("Invalid uid " + uid + ".");
		}
		if (TextUtils.isEmpty(account)) {
			throw new IllegalArgumentException("account can't be empty.");
		}

		BindDeviceTask task = new BindDeviceTask(
				BindDeviceTask.ACTION_UNBIND, deviceId, uid, account, nickname,
				resultCallback);
		task.start();
	}

	/**
	 * Preference file and keys shared by login, binding, history query and upload; the file also
	 * stores uid, account, nickname and the next upload start time.
	 */
	private static final String SHARE_PREFS_SDK_DEVICE_ID = "deviceId";
	private static final String SHARE_PREFS_SDK_CONFIG_NAME = "restonSdkConfig";

	/** 检查是否有新版本 */
	public void getNewVersion(VersionInfo versionInfo,
			ResultCallback callback) {
		// Fills the caller's VersionInfo in place from the server reply; the Boolean result tells
		// whether it was filled.
		CheckUpdateTask task = new CheckUpdateTask(versionInfo,
				callback);
		task.start();
	}

	/**
	 * Runs bind or unbind against the backend on its own thread and saves or clears local
	 * preferences to match; reports false on a non-zero status, an empty reply or an I/O or JSON
	 * error.
	 */
	private final class BindDeviceTask extends Thread {
		static final byte ACTION_BIND = 0;
		static final byte ACTION_UNBIND = 1;
		private byte actionType;
		private String deviceId;
		private String account;
		private String nickname;
		private int uid;
		private ResultCallback resultCallback;

		BindDeviceTask(byte actionType, String deviceId, int uid,
				String account, String nickname,
				ResultCallback resultCallback) {
			this.actionType = actionType;
			this.deviceId = deviceId;
			this.uid = uid;
			this.account = account;
			this.nickname = nickname;
			this.resultCallback = resultCallback;
		}

		@Override
		public void run() {
			boolean res = false;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("uid", String.valueOf(uid));
			params.put("appId", appId);
			params.put("nickname", nickname);
			params.put("account", account);
			params.put("deviceId", deviceId);
			String result = null;
			try {
				if (actionType == ACTION_BIND) {
					result = HttpUtil.sendPost(
							Constants.URL_BIND_DEVICE,
							params);
				} else if (actionType == ACTION_UNBIND) {
					result = HttpUtil.sendPost(
							Constants.URL_UNBIND_DEVICE,
							params);
				}
				LogUtil.showMsg(TAG + " binddevice actionType:" + actionType
						+ " res:" + result);
				if (!TextUtils.isEmpty(result)) {
					JSONObject json = new JSONObject(result);
					int status = json.optInt("status");
					if (status == 0) {
						SharedPreferences pref = mContext.getSharedPreferences(
								SHARE_PREFS_SDK_CONFIG_NAME, Context.MODE_PRIVATE);
						// The stored uid, account and nickname are what stopCollect reads before
						// uploading history.
						if (actionType == ACTION_BIND) {
							pref.edit().putInt("uid", uid).commit();
							pref.edit().putString("account", account).commit();
							pref.edit().putString("nickname", nickname).commit();
						} else if (actionType == ACTION_UNBIND) {
							// Clearing also removes the saved device id and the upload start time,
							// so the next upload after a new bind queries from time 0.
							pref.edit().clear().commit();
						}
						res = true;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultCallback != null) {
				if (actionType == ACTION_BIND) {
					resultCallback.onResult(ResultCallback.M_BIND_DEVICE, res);
				} else if (actionType == ACTION_UNBIND) {
					resultCallback
							.onResult(ResultCallback.M_UNBIND_DEVICE, res);
				}
			}
		}
	}

	/**
	 * Asks the update service for the latest device firmware and copies its CRCs, version,
	 * download link and description into versionInfo.
	 */
	private final class CheckUpdateTask extends Thread {
		private VersionInfo versionInfo;
		private ResultCallback callback;

		CheckUpdateTask(VersionInfo versionInfo,
				ResultCallback callback) {
			this.versionInfo = versionInfo;
			this.callback = callback;
		}

		@Override
		public void run() {
			boolean res = false;
			HashMap<String, String> params = new HashMap<String, String>();
			// Fixed query parameters sent with every update check.
			params.put("lang", "zh");
			params.put("platform", "1");
			params.put("appVer", "54");
			params.put("status", "3");
			try {
				String result = HttpUtil.sendPost(
						Constants.URL_CHECK_UPDATE,
						params);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonVer = new JSONObject(result);
					int status = jsonVer.optInt("status");
					if (status == 0) {
						// Fields absent from the reply keep optLong, optDouble and optString
						// defaults (0, NaN and "") instead of failing.
						JSONObject json = jsonVer.optJSONObject("data")
								.optJSONObject("restonVersion");
						if (json != null) {
							versionInfo.crcBin = json.optLong("crcBin");
							versionInfo.crcDes = json.optLong("crcDes");
							versionInfo.newVerCode = (float) json
									.optDouble("devVer");
							versionInfo.fileUrl = json.optString("url");
							versionInfo.updateInfo = json.optString("descr");
							res = true;
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (callback != null) {
				callback.onResult(ResultCallback.M_GET_NEW_VERSION, res);
			}
		}
	}

	/**
	 * Downloads the firmware image to external storage, then streams it to the device as one
	 * summary packet followed by 1024-byte slices, reporting progress in two phases. Every
	 * failure, including the free-space check, is delivered through onFail on this thread.
	 */
	private final class UpgradeTask extends Thread {
		private VersionInfo versionInfo;
		private UpgradeCallback callback;

		UpgradeTask(VersionInfo versionInfo, UpgradeCallback callback) {
			this.versionInfo = versionInfo;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				if (callback != null) {
					callback.onDownload(0);
				}
				HttpURLConnection conn = HttpUtil
						.getConnection(versionInfo.fileUrl);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				// Only a 200 response starts the download; any other code ends the task after
				// onDownload(0) with no further callback.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					int fileSize = conn.getContentLength();
					LogUtil.showMsg(TAG
							+ " download file size:" + fileSize);
					// Compares free space with the content length reported by the server before
					// any bytes are written.
					if (ExternalStorageUtil.getSDCardFreeSize() > fileSize) {
						File dir = new File(Environment
								.getExternalStorageDirectory() + "/reston/");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						File file = new File(dir, "tmp.dat");
						if (file.exists()) {
							file.delete();
						}
						FileOutputStream fos = new FileOutputStream(file);
						int len = -1;
						int total = 0;
						byte[] buffer = new byte[1024 * 500];
						// Progress is bytes written over the reported length; for example 250000
						// of 1000000 bytes gives 25.
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							total += len;
							if (callback != null) {
								float percent = ((float) total) / fileSize;
								callback.onDownload((int) (percent * 100));
							}
						}
						fos.flush();
						fos.close();
						is.close();
						LogUtil.showMsg(TAG
								+ " write file total:" + total);
						// A short download, fewer bytes than the reported length, is reported as
						// "Download file error." and nothing is sent to the device.
						if (total >= fileSize) {
							// The float version is split on the dot, so 2.7 becomes "2.7", major 2
							// and minor 7; a value whose string form does not have exactly two
							// parts fails the upgrade.
							String[] devVerAry = String
									.valueOf(versionInfo.newVerCode).trim()
									.split("\\.");
							if (devVerAry == null || devVerAry.length != 2) {
								if (callback != null) {
									callback.onFail(new Exception(
											"VersionInfo.newVerCode is not correct."));
								}
								return;
							}

							int major = Integer.valueOf(devVerAry[0]);
							int minor = Integer.valueOf(devVerAry[1]);
							// The CRCs are narrowed to 32-bit ints, and the summary carries the
							// file size so the device knows how many bytes follow.
							UpdateSummary update = new UpdateSummary(
									new Version((byte) 0x5A, (byte) 0x31),
									new Version((byte) (major & 0xFF),
											(byte) (minor & 0xFF)), fileSize,
									(int) (versionInfo.crcDes & 0xFFFFFFFF),
									(int) (versionInfo.crcBin & 0xFFFFFFFF));

							// start to upgrade
							int timeout = 1 * 1000;
							if (callback != null) {
								callback.onUpgrade(0);
							}
							boolean upgradeFail = true;
							// The summary gets 4 attempts with 1 s per poll; if all fail, no
							// slices are sent and onFail is called.
							if (sendUpdateSummary(update, timeout, 4)) {
								upgradeFail = false;

								int idx = 0;
								int totalUp = (int) file.length();
								int remain = totalUp;
								LogUtil.showMsg(TAG
										+ " sendUpdateSummary length:"
										+ totalUp);
								InputStream in = new FileInputStream(file);
								// Sends slices in order, using idx as the byte offset. Example: a
								// 2500-byte file goes out as 1024, 1024 and 452 bytes at offsets
								// 0, 1024 and 2048, with progress 40, 81 and 100.
								while (remain > 0) {
									int l = remain > FRAME_SIZE ? FRAME_SIZE
											: remain;
									byte[] buff = new byte[l];
									in.read(buff);
									UpdateDetail detail = new UpdateDetail(
											idx, (short) (buff.length & 0xFFFF),
											buff);
									// The final slice gets a 6 s wait instead of 3 s.
									timeout = remain > FRAME_SIZE ? 3 * 1000
											: 6 * 1000;
									boolean ok = sendUpdateDetail(detail,
											timeout, 5);
									if (!ok) {
										upgradeFail = true;
										break;
									}
									idx += buff.length;
									remain -= buff.length;
									if (callback != null) {
										int percent = (int) (((float) (totalUp - remain)) / totalUp * 100);
										callback.onUpgrade(percent);
									}
								}
								in.close();
								// Bytes left after the loop mean a slice failed after 5 attempts,
								// which marks the upgrade as failed.
								if (remain > 0) {
									upgradeFail = true;
								}
								LogUtil.showMsg(TAG
										+ " sendUpdateDetail remain:"
										+ remain);
							}
							if (upgradeFail && callback != null) {
								callback.onFail(new Exception("Write data fail."));
							}
						} else {
							if (callback != null) {
								callback.onFail(new Exception(
										"Download file error."));
							}
						}
					} else {
						throw new SDcardFreeSpaceNotEnoughException(
								"SDcard free space not enough.");
					}
				}
			} catch (Exception e) {
				// Exceptions from anywhere in the task, including
				// SDcardFreeSpaceNotEnoughException and JSON parsing of the version, go to onFail
				// instead of escaping the thread.
				if (callback != null) {
					callback.onFail(e);
				}
			}
		}
	}

	/**
	 * Retry wrappers: each tries up to tryCount times and succeeds only on OK. Any other code,
	 * whether timeout, send failure or not connected, just uses up an attempt.
	 */
	private boolean sendUpdateSummary(UpdateSummary update, int timeout,
			int tryCount) {
		for (int i = 0; i < tryCount; i++) {
			int res = sendUpdateSummary(update, timeout);
			if (res == OK) {
				return true;
			}
		}
		return false;
	}

	private boolean sendUpdateDetail(UpdateDetail detail, int timeout,
			int tryCount) {
		for (int i = 0; i < tryCount; i++) {
			int res = sendUpdateDetail(detail, timeout);
			if (res == OK) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns OK when a matching reply reports count 1, RECV_TIMEOUT when a poll times out,
	 * RECV_FAIL when not connected, and SEND_FAIL otherwise.
	 */
	private synchronized int sendUpdateSummary(UpdateSummary update,
			int timeout) {
		int code = SEND_FAIL;
		if (mConnectionState != STATE_CONNECTED) {
			return RECV_FAIL;
		}

		BasePacket content = new MsgUpdateUpRequest((byte) 0, update);
		DataPacket pack = buildDataPacket((byte) 2, (byte) 21, content);
		boolean res = sendPacket(pack);
		if (res) {
			// receiving
			while (true) {
				DataPacket packResponse = null;
				try {
					packResponse = receivePacketQueue.poll(timeout,
							TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (packResponse == null) {
					code = RECV_TIMEOUT;
					break;
				} else {
					if (packResponse.msg.type == 21
							&& packResponse.msg.senquence == pack.msg.senquence) {
						MsgUpdateUpResponse msg = (MsgUpdateUpResponse) packResponse.msg.content;
						// The summary is acknowledged only by a count of exactly 1, while a slice
						// is accepted with any count above 0.
						code = msg.count == 1 ? OK : SEND_FAIL;
						break;
					}
				}
			}
		}
		return code;
	}

	/**
	 * Same exchange as sendUpdateSummary but for one slice; when not connected it returns
	 * SEND_FAIL rather than RECV_FAIL.
	 */
	private synchronized int sendUpdateDetail(UpdateDetail detail,
			int timeout) {
		int code = SEND_FAIL;
		if (mConnectionState != STATE_CONNECTED) {
			return code;
		}

		BasePacket content = new MsgUpdateUpRequest((byte) 1, detail);
		DataPacket pack = buildDataPacket((byte) 2, (byte) 21, content);
		boolean res = sendPacket(pack);
		if (res) {
			// receiving
			while (true) {
				DataPacket packResponse = null;
				try {
					packResponse = receivePacketQueue.poll(timeout,
							TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (packResponse == null) {
					code = RECV_TIMEOUT;
					break;
				} else {
					if (packResponse.msg.type == 21
							&& packResponse.msg.senquence == pack.msg.senquence) {
						MsgUpdateUpResponse msg = (MsgUpdateUpResponse) packResponse.msg.content;
						code = msg.count > 0 ? OK : SEND_FAIL;
						break;
					}
				}
			}
		}
		return code;
	}

	/**
	 * Returns false only when the packet or its buffer is null; otherwise it writes the buffer and
	 * returns true. A 10 ms pause follows each write so successive chunks are queued one after
	 * another.
	 */
	private synchronized boolean sendPacket(DataPacket pack) {
		if (pack == null || pack.buffer == null)
			return false;

		byte[] buf = pack.buffer.array();
		int totalLength = pack.buffer.limit();
		int offset = 0;
		int remaining = totalLength - offset;
		int count;
		// 按每次最多20字节分段写入
		do {
			// Example: a 45-byte packet is written as 20, 20 and 5 bytes; a zero-length buffer
			// still runs the loop once with an empty write.
			count = remaining < 20 ? remaining : 20;
			if (mBluetoothGatt != null && gcWrite != null) {
				byte[] send_buf = new byte[count];
				System.arraycopy(buf, offset, send_buf, 0, count);
				gcWrite.setValue(send_buf);
				mBluetoothGatt.writeCharacteristic(gcWrite);
				SystemClock.sleep(10);
			}
			offset += count;
			remaining -= count;
		} while (remaining > 0);
		return true;
	}

	/**
	 * Each row of the report becomes one RealTimeValues delivered to realtimeDataCallback; fields
	 * are decoded by their type in the report's own description, so column order does not matter
	 * except as noted for the leave time.
	 */
	private void processRealtimeData(DataPacket pack) {
		DataPacket.BasePacket content = pack.msg.content;
		MsgRealUpReport realValue = (MsgRealUpReport) content;
		for (int[] vs : realValue.values) {
			RealTimeValues values = new RealTimeValues();
			for (int i = 0; i < vs.length; i++) {
				switch (realValue.desc.descs[i].type) {
				case 0:
					values.mBreathRate = (char) (vs[i] & 0xFF);
					break;
				case 1:
					values.mHeartBeatRate = (char) (vs[i] & 0xFF);
					break;
				case 2:
					byte status = (byte) (vs[i] & 0xFF);
					// Codes 0 and 1 set status; codes 2 to 6 each raise one event flag instead,
					// leaving status at its default. Unknown codes change nothing.
					switch (status) {
					case 0:
						values.status = 0;
						break;
					case 1:
						values.status = 1;
						break;
					case 2:
						values.mBreathStop = 1;
						break;
					case 3:
						values.mHeartStop = 1;
						break;
					case 4:
						values.mBodyMove = 1;
						break;
					case 5:
						values.mLeave = 1;
						break;
					case 6:
						values.mTurnOver = 1;
						break;
					}
					break;
				case 3:
					// The leave time is kept only if a status field earlier in the same row
					// already set mLeave, so the status column must come before this one.
					if (values.mLeave == 1) {
						values.mLeaveTime = vs[i];
					}
					break;
				}
			}
			if (realtimeDataCallback != null)
				realtimeDataCallback.onRealtimeData(values);
		}
	}

	/**
	 * Raw offset in whole hours with daylight saving ignored; integer division truncates, so UTC+8
	 * gives 8 and UTC+5:30 gives 5.
	 */
	public static int getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getRawOffset() / 1000 / 60 / 60;
	}

	/**
	 * Uploads every history summary recorded since the last successful upload, each with its
	 * detail records and sleep analysis, as one JSON array. The "startTime" preference moves
	 * forward only when the server answers with status 0, so a failed upload is retried from the
	 * same point next time.
	 */
	private synchronized void uploadHistoryData(int newUid, String account,
			String nickname) {
		SharedPreferences pref = mContext.getSharedPreferences(
				SHARE_PREFS_SDK_CONFIG_NAME, Context.MODE_PRIVATE);
		String deviceId = pref.getString(SHARE_PREFS_SDK_DEVICE_ID, "");
		// The saved value is the previous upload's end time; adding 1 avoids sending the same
		// second twice. For example, a saved 1000 queries from 1001 up to now, while 0 means no
		// earlier upload and the query starts from 0.
		int startTime = pref.getInt("startTime", 0);
		if (startTime != 0) {
			startTime++;
		}
		int endTime = (int) (System.currentTimeMillis() / 1000l);
		HistorySummary[] historySummary = queryHistorySummary(startTime,
				endTime);
		int historySummaryLen = historySummary == null ? 0
				: historySummary.length;
		LogUtil.showMsg(TAG + " historySummary len:"
				+ historySummaryLen);
		if (historySummaryLen > 0) {
			try {
				SleepHelper help = new SleepHelper();
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("[");
				// Walks the summaries from last to first, so the JSON array lists them in reverse
				// of the device's order.
				for (int i = historySummaryLen - 1; i >= 0; i--) {
					HistoryData.Summary summary = new HistoryData.Summary();
					summary.deviceId = deviceId;
					summary.startTime = historySummary[i].startTime;
					summary.timezone = getTimeZone();
					summary.recordCount = historySummary[i].recordCount;
					summary.timeStep = historySummary[i].timeStep;
					summary.stopMode = historySummary[i].stopMode;
					int major = 2;
					int minor = 7;
					// The analysis version sent with each summary is fixed at 2.7.
					summary.arithmeticVer = Float.valueOf(String
							.valueOf(major) + "." + String.valueOf(minor));

					SleepResult result = new SleepResult();
					HistoryData.Detail detail = queryHistoryDetail(
							historySummary[i].startTime,
							historySummary[i].recordCount);
					LogUtil.showMsg(TAG + " upload summ time:"
							+ (summary.timeStep * summary.recordCount)
							+ " detail:" + (detail == null));
					// Summaries with no records skip analysis; their entry still carries the
					// summary, an empty detail and a default SleepResult.
					if (historySummary[i].recordCount > 0) {
						byte[] ht = new byte[detail.heartRate.length];
						for (int j = 0; j < ht.length; j++) {
							ht[j] = (byte) (detail.heartRate[j] & 0xFF);
						}
						SleepAnalysis sleepAnalysis = help.SleepAnaly(
								summary.startTime, summary.timezone * 60 * 60, 1,
								summary.timeStep, detail.breathRate, ht,
								detail.status, detail.statusValue);
						if (null != sleepAnalysis) {
							result.apneaCount = sleepAnalysis.MdBreathStopCnt;
							result.apneaDuration = sleepAnalysis.MdBreathStopAllTime;
							result.asleepTime = sleepAnalysis.MdFallasleepTime;
							result.avgBreathRate = sleepAnalysis.MdAverBreathRate;
							result.avgHeartRate = sleepAnalysis.MdAverHeartRate;
							result.bodyMoveCount = sleepAnalysis.MdBodyMoveCnt;
							result.bradycardiaDuration = sleepAnalysis.MdHeartRateLowAllTime;
							result.bradypneaDuration = sleepAnalysis.MdBreathRateLowAllTime;
							result.deepSleepDuration = sleepAnalysis.MdDeepAllTime;
							result.duration = sleepAnalysis.mdSleepAllTime;
							result.heartbeatPauseCount = sleepAnalysis.MdHeartStopCnt;
							result.heartbeatPauseDuration = sleepAnalysis.MdHeartStopAllTime;
							result.lightSleepDuration = sleepAnalysis.MdLightAllTime;
							result.maxBreathRate = sleepAnalysis.MdBreathRateMax;
							result.maxHeartRate = sleepAnalysis.MdHeartRateMax;
							result.memberId = newUid;
							result.minBreathRate = sleepAnalysis.MdBreathRateMin;
							result.minHeartRate = sleepAnalysis.MdHeartRateMin;
							result.outOfBedCount = sleepAnalysis.MdLeaveBedCnt;
							result.outOfBedDuration = sleepAnalysis.MdLeaveBedAllTime;
							result.remSleepDuration = sleepAnalysis.MdRemAllTime;
							result.scale = sleepAnalysis.QualityScale;
							result.sleepStateStr = Arrays
									.toString(sleepAnalysis.SleepStages);
							result.startTime = summary.startTime;
							result.tachycardiaDuration = sleepAnalysis.MdHeartRateHigthAllTime;
							result.tachypneaDuration = sleepAnalysis.MdBreathRateHigthAllTime;
							result.turningOverCount = sleepAnalysis.MdTurnOverCnt;
							result.wake = sleepAnalysis.MdWakeAllTime;
							result.wakeTimes = sleepAnalysis.MdWakeAllTimes;
							result.mdDeepSleepPerc = sleepAnalysis.MdDeepSleepPerc;
							result.mdRemSleepPerc = sleepAnalysis.MdRemSleepPerc;
							result.mdLightSleepPerc = sleepAnalysis.MdLightSleepPerc;
							result.mdWakeSleepPerc = sleepAnalysis.MdWakeSleepPerc;
							result.mdWakeUpTime = sleepAnalysis.MdWakeUpTime;
						}
					}

					// Builds {"summary":...,"detail":...,"analysis":...} by hand; a comma follows
					// every entry except the one for index 0, which is appended last.
					strBuilder.append("{");
					strBuilder.append("\"summary\":").append(
							summary.getJson());
					strBuilder.append(",");
					strBuilder.append("\"detail\":").append(
							detail.getJson());
					strBuilder.append(",");
					strBuilder.append("\"analysis\":").append(
							result.getJson());
					strBuilder.append("}");
					if (i > 0) {
						strBuilder.append(",");
					}
				}
				strBuilder.append("]");
				String json = strBuilder.toString();

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("uid", String.valueOf(newUid));
				params.put("appId", appId);
				params.put("nickname", nickname);
				params.put("account", account);
				params.put("historyList", json);
				String result = HttpUtil.sendPost(
						Constants.URL_UPLOAD_DATA,
						params);
				LogUtil.showMsg(TAG + " upload history data res:"
						+ result);
				if (!TextUtils.isEmpty(result)) {
					JSONObject rs = new JSONObject(result);
					int status = rs.optInt("status");
					if (status == 0) {
						// The end time saved here becomes the start of the next upload window.
						pref.edit().putInt("startTime", endTime).commit();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 小翼仪发生低电量警报时调用此方法关闭报警
	 */
	public void closeLowPowerWarn(final ResultCallback callback) {
		// Sends a notice packet (item 16 with value 1) and reports true only when a matching
		// acknowledgement with rAck 0 arrives within 1 s.
		if (mConnectionState != STATE_CONNECTED) {
			if (callback != null) {
				callback.onResult(ResultCallback.M_CLOSE_LOWPOWER_WARN, false);
			}
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				boolean res = false;
				// Uses the two-argument NoticeItem constructor, unlike the realtime start and stop
				// notices.
				NoticeItem item = new NoticeItem((byte) 16, (byte) 1);
				BasePacket content = new MsgNoticeReport(item);
				synchronized (RestOnHelper.this) {
					DataPacket pack = buildDataPacket((byte) 1, (byte) 6, content);
					if (sendPacket(pack)) {
						DataPacket ackPack = null;
						while (true) {
							ackPack = null;
							try {
								ackPack = receivePacketQueue.poll(1000,
										TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
							}
							if (ackPack == null) {
								res = false;
								break;
							} else {
								if (ackPack.head.type == 0
										&& ackPack.head.senquence == pack.head.senquence) {
									MsgAckReport ack = (MsgAckReport) ackPack.msg.content;
									if (ack != null && ack.rAck == 0) {
										res = true;
									}
									break;
								}
							}
						}
					}
				}
				if (callback != null) {
					callback.onResult(ResultCallback.M_CLOSE_LOWPOWER_WARN, res);
				}
			}
		}.start();
	}

	/**
	 * Enables local delivery for the characteristic and then writes the client configuration
	 * descriptor, which the device needs before it sends notifications. Does nothing without an
	 * adapter or an open GATT.
	 */
	private void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(BLE_NOTIFY_UUID);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	/**
	 * Slides a window over incoming bytes; when the window is full and its bytes 0, 1 and 4 hold
	 * the expected values, the first size()-1 bytes are copied into headBuf and parsed. On success
	 * the window is emptied and true is returned, so reassembly can begin.
	 */
	private boolean tryMatchHead(Queue queue, byte[] headBuf, byte ch,
			PacketHead head) {
		queue.write(ch);
		if (queue.full()) {
			// Checking these fixed positions first avoids parsing every window.
			if (queue.get(0) == 18
					&& queue.get(1) == -17
					&& queue.get(4) == 0) {
				for (int i = 0; i < queue.size() - 1; i++) {
					headBuf[i] = queue.get(i);
				}
				if (head.parse(headBuf)) {
					queue.clear();
					return true;
				}
				// After a failed parse two bytes are dropped instead of one, shifting the window
				// past the false start.
				queue.read();
				queue.read();
				return false;
			}
			queue.read();
		}
		return false;
	}

	/**
	 * 准备升级监测版本
	 * 
	 * @param versionInfo
	 * @param callback
	 */
	public void upgradeFirmware(VersionInfo versionInfo,
			UpgradeCallback callback) throws NoSDcardException,
			SDcardFreeSpaceNotEnoughException {
		// Only a null VersionInfo and missing external storage are reported as exceptions here;
		// everything else, including low free space, arrives later through onFail.
		if (versionInfo == null) {
			throw new IllegalArgumentException(
					"VersionInfo can't be null.");
		}
		// Checked here because UpgradeTask stores the downloaded image under external storage
		// before sending it.
		if (!ExternalStorageUtil.isSDCardExists()) {
			throw new NoSDcardException("SDcard not exists.");
		}

		UpgradeTask task = new UpgradeTask(versionInfo, callback);
		task.start();
	}
}
