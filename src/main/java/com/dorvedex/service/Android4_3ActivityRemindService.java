/*
 * Bound service that finds the saved band with a Bluetooth LE scan, connects to it over GATT, and
 * reads or writes its activity-remind characteristic. A client binds, gets the instance through
 * LocalBinder and calls initialize. That loads the saved address, gets the adapter and starts a
 * scan with a timeout. A scan result whose address matches cancels the timeout, stops the scan and
 * connects. Once services are discovered, the characteristic is read automatically.
 * writeActivityRemind needs that live connection, because it looks the service up on
 * mBluetoothGatt. The scan flag, the gatt and the timeout runnable are shared fields that onUnbind
 * tears down.
 */
package com.dorvedex.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dorvedex.pedometer.PackageData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.utils.AccessTokenKeeper;

/**
 * 4.3 设置久坐提醒
 */
@SuppressLint("NewApi")
@TargetApi(18)
public class Android4_3ActivityRemindService extends Service{
	
	/**
	 * Every result is reported by broadcast on "com.dorvedex.action.action_activity_remind", with an
	 * "operate_type" extra of "disconnect", "write" or "read".
	 */
	private static final String TAG = Android4_3ActivityRemindService.class.getSimpleName();
	
	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothGatt mBluetoothGatt = null;
	
	/**
	 * Guards startScan, so a second call while scanning neither starts another scan nor posts a
	 * second timeout; stopScan clears it.
	 */
	private boolean scaning = false;
	/**
	 * After this delay the timeout runnable stops the scan and broadcasts "disconnect" to the
	 * client.
	 */
	private static final int SEARCH_TIME_OUT = 60 * 1000;//蓝牙扫描的超时时间
	/**
	 * Trimmed address loaded by initialize; a device connects only when its address equals this
	 * string exactly.
	 */
	private String  beforeBluetoothAddress;
	
	//定时关闭蓝牙搜索的线程
	@SuppressLint("HandlerLeak")
	private Handler timeOutHandler;//扫描设备超时线程
	private Runnable timeOutRunnable;//扫描设备超时线程
	
	private final IBinder myBinder = new LocalBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	
	public class LocalBinder extends Binder {
		public Android4_3ActivityRemindService getService() {
			return Android4_3ActivityRemindService.this;
		}
	}
	
	/**
	 * Returns false, after showing a toast, when the manager or adapter is unavailable. Otherwise
	 * it returns startScan's result, which is also false if a scan is already running.
	 */
	public boolean initialize() {
		boolean initResult = true;
		beforeBluetoothAddress = AccessTokenKeeper.getBluetoothAddress(getApplicationContext()).trim();
		Log.v(TAG, "bluetooth address:" + beforeBluetoothAddress);
		// The manager is fetched only once and reused on later initialize calls.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				initResult = false;
				Toast.makeText(getApplicationContext(), "蓝牙管理器不可用", Toast.LENGTH_LONG).show();
			}
		}
		
		if(initResult){
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				initResult = false;
				Toast.makeText(getApplicationContext(), "蓝牙模块不可用", Toast.LENGTH_LONG).show();
			}else{
				initResult = this.startScan();
			}
		}
		return initResult;
	}
	
	/**
	 * The Handler binds to the calling thread's looper, so this must be called from a thread that
	 * has one, normally the main thread.
	 */
	public boolean startScan(){
		boolean flag = false;
		if (mBluetoothAdapter != null && !scaning) {
			Log.v(TAG, "startScan");
			timeOutHandler = new Handler();//超时扫描线程
			timeOutHandler.postDelayed(timeOutRunnable = new Runnable() {
				@Override
				public void run() {
					stopScan();
					Intent intent = new Intent("com.dorvedex.action.action_activity_remind");
					intent.putExtra("operate_type", "disconnect");
					sendBroadcast(intent);
				}
			}, SEARCH_TIME_OUT);
			
			// Set before the scan starts, so a result that arrives at once can still stop the scan
			// through stopScan.
			scaning = true;
			flag = mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
		
		return flag;
	}
	
	/**
	 * Does nothing when no scan is running, so the timeout path and the match path can both call
	 * it.
	 */
	public void stopScan(){
		if (mBluetoothAdapter != null && scaning) {
			Log.v(TAG, "stopScan");
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			scaning = false;
		}
	}
	
	private LeScanCallback mLeScanCallback = new LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanrecord) {
			// Each scan result is handled on a new thread. Only an exact match with the saved
			// address connects, so an empty saved address never connects and the scan keeps
			// running until the timeout.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.v(TAG, "onScan,device="+device.getName());
					if (beforeBluetoothAddress != null
							&& !"".equals(beforeBluetoothAddress)
							&& beforeBluetoothAddress.equals(device.getAddress())) {
						//把timeOutRunnable从消息队列中移除
						if (timeOutHandler != null && timeOutHandler != null) {
							Log.v(TAG, "remove timeOutRunnable");
							timeOutHandler.removeCallbacks(timeOutRunnable);
						}
						stopScan();
						connect(device.getAddress());
					}
				}
			});
			t.start();
		}
	};
	
	/**
	 * Returns true as soon as connectGatt is issued, not when the link is up; connection success
	 * or failure is reported later through mGattCallback.
	 */
	public boolean connect(String address) {
		boolean flag = false;
		if (mBluetoothAdapter != null && address != null) {
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			if (device != null) {
				Log.v(TAG, "connectGatt");
				// autoConnect is false, so this is one direct attempt. Any earlier gatt is closed
				// first, and the outcome arrives in mGattCallback.
				close();
				mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
				flag = true;
			}
		} else {
			Log.v(TAG, "BluetoothAdapter not initialized or unspecified address.");
		}
		return flag;
	}
	
	/**
	 * The value arrives in onCharacteristicRead and is broadcast as "read". Returns false when
	 * there is no gatt, service or characteristic, or when the read could not be started.
	 */
	public boolean readActivityRemind(){
		boolean flag = false;
		if (mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService mHRP = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if (mHRP == null) {
				Log.v(TAG, "找不到蓝牙主服务");
			} else {
				BluetoothGattCharacteristic mHRCPcharac = mHRP.getCharacteristic(PedoMeterConstants.PEDOMETER_ACTIVITY_REMIND);
	    		flag = mHRCPcharac != null && mBluetoothGatt.readCharacteristic(mHRCPcharac);
			}
		}
		return flag;
	}
	
	/**
	 * PackageData packs the four ints into the characteristic value. The write outcome comes back
	 * through onCharacteristicWrite as a "write" broadcast.
	 */
	public boolean writeActivityRemind(int isOn, int startTime, int endTime, int timeInterver){
		boolean flag = false;
		if (mBluetoothGatt == null) {
			Log.v(TAG, "mBluetoothGatt is null");
		} else {
			BluetoothGattService mHRP = mBluetoothGatt.getService(PedoMeterConstants.PEDOMETER_SERVICE);
			if (mHRP == null) {
				Log.v(TAG, "找不到蓝牙主服务");
			} else {
				BluetoothGattCharacteristic mHRCPcharac = mHRP.getCharacteristic(PedoMeterConstants.PEDOMETER_ACTIVITY_REMIND);
				if (mHRCPcharac != null) {
					mHRCPcharac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					mHRCPcharac.setValue(PackageData.getActivityRemindBytes(isOn, startTime, endTime, timeInterver));
					flag = mBluetoothGatt.writeCharacteristic(mHRCPcharac);
				}
			}
		}
		return flag;
	}
	
	/**
	 * Drives the chain connect, discover, read, and turns each result into a broadcast on the
	 * activity-remind action.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		/**
		 * 连接状态改变时回调
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			Log.v(TAG, "onConnectionStateChange");
			try {
				Thread.sleep(30);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Connected starts discovery, whose result comes to onServicesDiscovered; disconnected
			// is broadcast; any other state is ignored.
			if (newState == BluetoothGatt.STATE_CONNECTED) {
				gatt.discoverServices();
			}else if(newState == BluetoothGatt.STATE_DISCONNECTED){
				Intent intent = new Intent("com.dorvedex.action.action_activity_remind");
		        intent.putExtra("operate_type", "disconnect");
		        sendBroadcast(intent);
			}
		}

		/**
		 * 发现新服务时回调
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.v(TAG, "onServicesDiscovered, state=" + status);
			// A failed discovery reads nothing and broadcasts nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				readActivityRemind();
			}
		}

		/**
		 * 写入Characteristic时回调
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.v(TAG, "onCharacteristicWrite");
			Intent intent = new Intent("com.dorvedex.action.action_activity_remind");
			intent.putExtra("operate_type", "write");
			// The result is put under "alarm_clock_state": 1 for success, 2 for any other status.
			if(status == BluetoothGatt.GATT_SUCCESS){
				intent.putExtra("alarm_clock_state", 1);
			}else{
				intent.putExtra("alarm_clock_state", 2);
			}
			sendBroadcast(intent);
		}

		/**
		 * 读取Characteristic时回调
		 */
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.v(TAG, "onCharacteristicRead");
			//广播传递数据
			Intent intent = new Intent("com.dorvedex.action.action_activity_remind");
			intent.putExtra("operate_type", "read");
			// The raw bytes are sent whatever the status, so a failed read still produces a "read"
			// broadcast.
			intent.putExtra("values", characteristic.getValue());
			sendBroadcast(intent);
		}
		
	};
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "onUnbind");
		// The pending timeout is removed first, so it cannot fire a "disconnect" broadcast after
		// the client has gone.
		if (timeOutHandler != null && timeOutRunnable != null) {
			Log.v(TAG, "remove timeOutRunnable Callbacks");
			timeOutHandler.removeCallbacks(timeOutRunnable);
		}
		stopScan();
		this.close();
		return super.onUnbind(intent);
	}
	
	/**
	 * 关闭连接
	 */
	private void close(){
		// Nulling the field makes later read or write calls log and return false until connect
		// runs again.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

}
