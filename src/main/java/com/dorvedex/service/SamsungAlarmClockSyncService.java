package com.dorvedex.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.dorvedex.log.Log;
import com.dorvedex.model_date.AlarmClockModel;
import com.dorvedex.pedometer.PackageData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.utils.AccessTokenKeeper;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

/**
 * 三星4.2 设置闹钟: the alarm sync of Android4_3AlarmClockSyncService through the Samsung GATT SDK.
 * Finds the bound band (10 s), connects, reads its alarms ("com.dorvedex.action.alarm_clock_data_read")
 * and reports writes and the end on "com.dorvedex.action.service_alarm_clock_sync_state"
 * (alarm_clock_state 1 written, 2 write failed, 3 disconnected, 4 band not found).
 */
public class SamsungAlarmClockSyncService extends Service {

	private static final String TAG = SamsungAlarmClockSyncService.class.getSimpleName();
	private static final int GATT_PROFILE = 7;
	private static final int CLOCK_SEARCH_TIME_OUT = 10 * 1000;

	private final IBinder mBinder = new LocalBinder();
	private final Handler timeOutHandler = new Handler();
	private BluetoothGatt mBluetoothGatt;
	private BluetoothDevice mDevice;
	private String beforeConnectionAddress = "";
	private boolean scaning = false;

	public class LocalBinder extends Binder {
		public SamsungAlarmClockSyncService getService() {
			return SamsungAlarmClockSyncService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "onUnbind");
		timeOutHandler.removeCallbacks(timeOutRunnable);
		stopScan();
		if (mBluetoothGatt != null) {
			if (mDevice != null) {
				mBluetoothGatt.cancelConnection(mDevice);
			}
			BluetoothGattAdapter.closeProfileProxy(GATT_PROFILE, mBluetoothGatt);
		}
		return super.onUnbind(intent);
	}

	/**
	 * Asks for the GATT proxy; the scan for the bound band starts once the app is registered. The
	 * alarm to write comes later through setAlarmClock.
	 */
	public boolean initialize(int[] weekIndex, int hour, int minute) {
		beforeConnectionAddress = AccessTokenKeeper.getBluetoothAddress(getApplicationContext()).trim();
		Log.v(TAG, "bluetooth address=" + beforeConnectionAddress);
		return BluetoothGattAdapter.getProfileProxy(this, mProfileServiceListener, GATT_PROFILE);
	}

	private final BluetoothProfile.ServiceListener mProfileServiceListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			if (profile == GATT_PROFILE) {
				mBluetoothGatt = (BluetoothGatt) proxy;
				mBluetoothGatt.registerApp(mGattCallbacks);
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == GATT_PROFILE) {
				if (mBluetoothGatt != null)
					mBluetoothGatt.unregisterApp();
				mBluetoothGatt = null;
			}
		}
	};

	private final Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			stopScan();
			sendState(4, null);
		}
	};

	private final BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
		@Override
		public void onAppRegistered(int status) {
			Log.v(TAG, "onAppRegistered, status=" + status);
			timeOutHandler.postDelayed(timeOutRunnable, CLOCK_SEARCH_TIME_OUT);
			scaning = true;
			mBluetoothGatt.startScan();
		}

		@Override
		public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (scaning && beforeConnectionAddress.equals(device.getAddress())) {
				timeOutHandler.removeCallbacks(timeOutRunnable);
				stopScan();
				mDevice = device;
				mBluetoothGatt.connect(device, false);
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
			Log.v(TAG, "onConnectionStateChange, newState=" + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mBluetoothGatt.discoverServices(device);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendState(3, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothDevice device, int status) {
			if (status == 0) {
				readPedometerAlarmData();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
			if (PedoMeterConstants.ALARM_CLOCK.equals(characteristic.getUuid())) {
				sendState(status == 0 ? 1 : 2, characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
			Intent intent = new Intent("com.dorvedex.action.alarm_clock_data_read");
			intent.putExtra("values", characteristic.getValue());
			sendBroadcast(intent);
		}
	};

	private void sendState(int state, byte[] values) {
		Intent intent = new Intent("com.dorvedex.action.service_alarm_clock_sync_state");
		intent.putExtra("alarm_clock_state", state);
		intent.putExtra("values", values);
		sendBroadcast(intent);
	}

	private void stopScan() {
		if (mBluetoothGatt != null && scaning) {
			mBluetoothGatt.stopScan();
			scaning = false;
		}
	}

	/** The band's alarm characteristic, or null when not connected or absent. */
	private BluetoothGattCharacteristic alarmCharacteristic() {
		if (mBluetoothGatt == null || mDevice == null) {
			return null;
		}
		BluetoothGattService service = mBluetoothGatt.getService(mDevice, PedoMeterConstants.PEDOMETER_SERVICE);
		return service == null ? null : service.getCharacteristic(PedoMeterConstants.ALARM_CLOCK);
	}

	/**
	 * Writes the alarm; firmware 2.3 takes the smart flag and the alarm index too. False when not
	 * connected; true only means the write was issued.
	 */
	public boolean setAlarmClock(AlarmClockModel model) {
		BluetoothGattCharacteristic characteristic = alarmCharacteristic();
		if (characteristic == null) {
			return false;
		}
		String pedometerVersion = AccessTokenKeeper.getPedometerVersion(getApplicationContext());
		characteristic.setValue(pedometerVersion != null && pedometerVersion.indexOf("2.3") != -1
				? PackageData.getV23AlarmClockBytes(model.getWeekDay(), model.getHour(), model.getMin(),
						model.getIsSmart(), model.getIndex())
				: PackageData.getAlarmClockBytes(model.getWeekDay(), model.getHour(), model.getMin()));
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/** Reads the band's alarms; the data goes out through onCharacteristicRead. */
	public boolean readPedometerAlarmData() {
		BluetoothGattCharacteristic characteristic = alarmCharacteristic();
		return characteristic != null && mBluetoothGatt.readCharacteristic(characteristic);
	}
}
