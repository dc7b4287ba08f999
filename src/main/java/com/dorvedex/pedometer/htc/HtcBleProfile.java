/*
 * Groups five GATT client services under one profile and turns each stage of the profile's life
 * into a broadcast that carries the device where there is one. The constructor builds the services
 * and hands them to init. Registration waits until onInitialized reports success, and deregister
 * undoes it. On connect the profile subscribes to the measurement characteristic and refreshes; on
 * disconnect it unsubscribes and asks for a background connection. Each read and write method only
 * sends a request and returns its int code at once; the value comes back later through the owning
 * service's callbacks.
 */
package com.dorvedex.pedometer.htc;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.htc.android.bluetooth.le.gatt.BleCharacteristic;
import com.htc.android.bluetooth.le.gatt.BleClientProfile;
import com.htc.android.bluetooth.le.gatt.BleClientService;
import com.htc.android.bluetooth.le.gatt.BleGattID;
import com.dorvedex.log.Log;
import com.dorvedex.pedometer.PackageData;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.utils.DateUtil;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Client profile that groups the pedometer, name, power, temperature and barometer services and
 * turns each library callback into a broadcast. Callers drive the device through the methods below
 * and listen for the "com.dorvedex.action.htc_ble_*" actions.
 */
public class HtcBleProfile extends BleClientProfile {

	/**
	 * Log tag taken from the class name, so it follows a rename.
	 */
	private static final String TAG = HtcBleProfile.class.getSimpleName();
	/**
	 * Each service field is set once in the constructor and is the same instance passed to init,
	 * so reads and writes go through the registered services.
	 */
	private PedoMeterService pedoMeterService = null;
	private BleNameService nameService = null;
	private BlePowerService powerService = null;
	private ThermometerService temperatureService = null;
	private BarometerService barometerService = null;
	/**
	 * Used for every broadcast this profile sends.
	 */
	private Context context = null;

	public HtcBleProfile(Context context) {
		// The profile id is a fresh random UUID, so two profiles built in one process never share
		// an id.
		super(context, new BleGattID(UUID.randomUUID()));
		this.context = context;
		pedoMeterService = new PedoMeterService(context);
		nameService = new BleNameService(context);
		powerService = new BlePowerService(context);
		temperatureService = new ThermometerService(context);
		barometerService = new BarometerService(context);
		// The list holds the five service instances in a fixed order and is handed to init with a
		// null second argument; registration is not done here.
		ArrayList<BleClientService> services = new ArrayList<BleClientService>();
		services.add(pedoMeterService);
		services.add(nameService);
		services.add(powerService);
		services.add(temperatureService);
		services.add(barometerService);
		init(services, null);
	}

	/**
	 * Synchronized so concurrent calls on one profile run one at a time; the matching broadcast is
	 * sent from onProfileDeregistered, not here.
	 */
	public synchronized void deregister() {
		deregisterProfile();
	}

	@Override
	public void onDeviceConnected(BluetoothDevice device) {
		Log.v(TAG, "onDeviceConnected");
		// the steps measurement characteristic
		pedoMeterService.registerForNotification(device, 0x00, new BleGattID(PedoMeterConstants.PEDOMETER_MEASUREMENT));
		// Refresh follows the subscription, and its completion is broadcast from onRefreshed.
		refresh(device);
		Intent deviceConnectedIntent = new Intent(
				"com.dorvedex.action.htc_ble_device_connected");
		deviceConnectedIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		context.sendBroadcast(deviceConnectedIntent);
	}

	@Override
	public void onDeviceDisconnected(BluetoothDevice device) {
		Log.v(TAG, "onDeviceDisconnected");
		// Drops the same measurement subscription that onDeviceConnected set up, using the same
		// 0x00 argument.
		pedoMeterService.unregisterNotification(device, 0x00, new BleGattID(PedoMeterConstants.PEDOMETER_MEASUREMENT));
		Intent deviceDisconnectedIntent = new Intent(
				"com.dorvedex.action.htc_ble_device_disconnected");
		deviceDisconnectedIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		context.sendBroadcast(deviceDisconnectedIntent);
		// The background connect request comes after the disconnect broadcast, so listeners hear
		// of the drop before any new connection starts.
		connectBackground(device);
	}

	@Override
	public void onInitialized(boolean result) {
		Log.v(TAG, "onInitialized");
		// On a false result the profile is not registered and no broadcast goes out, so listeners
		// waiting for the initialized action never hear of the failure.
		if (result) {
			registerProfile();
			Intent initializedIntent = new Intent(
					"com.dorvedex.action.htc_ble_initialized");
			context.sendBroadcast(initializedIntent);
		}
	}

	@Override
	public void onProfileDeregistered() {
		Log.v(TAG, "onProfileDeregistered");
		Intent profileDeregisteredIntent = new Intent(
				"com.dorvedex.action.htc_ble_profile_deregistered");
		context.sendBroadcast(profileDeregisteredIntent);
	}

	@Override
	public void onProfileRegistered() {
		Log.v(TAG, "onProfileRegistered");
		Intent profileRegisteredIntent = new Intent(
				"com.dorvedex.action.htc_ble_profile_registered");
		context.sendBroadcast(profileRegisteredIntent);
	}

	@Override
	public void onRefreshed(BluetoothDevice device) {
		Log.v(TAG, "onRefreshed");
		Intent refreshIntent = new Intent(
				"com.dorvedex.action.htc_ble_refreshed");
		refreshIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		context.sendBroadcast(refreshIntent);
	}

	/**
	 * Writes the single byte 1 to the pair settings characteristic. It returns the write call's
	 * code, or 1 without touching the device when the pedometer service field is null.
	 */
	public int showPairCode(BluetoothDevice device) {
		Log.v(TAG, "showPairCode");
		int result = 1;
		if (pedoMeterService != null) {
			BleCharacteristic characteristic = pedoMeterService
					.getCharacteristic(device, new BleGattID(
							PedoMeterConstants.PAIR_SETTINGS));
			// When the service has no such characteristic for this device, a bare one carrying
			// only the id is built, so the request is still sent.
			if (characteristic == null) {
				characteristic = new BleCharacteristic(new BleGattID(
						PedoMeterConstants.PAIR_SETTINGS));
			}
			characteristic
					.setWriteType(1);
			byte[] val = { 1 };
			characteristic.setValue(val);
			result = pedoMeterService.writeCharacteristic(device, 0,
					characteristic);
		}
		return result;
	}

	/**
	 * Same write pattern as showPairCode, with the payload packed by PackageData from the six
	 * fields. The return code only says whether the request was issued; completion arrives as a
	 * write-complete broadcast.
	 */
	public int setTime(BluetoothDevice device, int year, int month, int day,
			int hour, int minute, int second) {
		Log.v(TAG, "setTime");
		int result = 1;
		if (pedoMeterService != null) {
			BleCharacteristic characteristic = pedoMeterService
					.getCharacteristic(device, new BleGattID(
							PedoMeterConstants.TIME_SETTINGS));
			if (characteristic == null) {
				characteristic = new BleCharacteristic(new BleGattID(
						PedoMeterConstants.TIME_SETTINGS));
			}
			characteristic
					.setWriteType(1);
			byte[] values = PackageData.getTimeSettingsBytes(year, month, day,
					hour, minute, second);
			characteristic.setValue(values);
			result = pedoMeterService
					.writeCharacteristic(device, 0, characteristic);
		}
		return result;
	}

	public int setNowTime(BluetoothDevice device) {
		// Seconds are always sent as 0, so a call at 14:37:52 sets the device to 14:37:00.
		return setTime(device, DateUtil.getIntYear(), DateUtil.getMonth(),
				DateUtil.getDay(), DateUtil.getHour(), DateUtil.getMinute(), 0);
	}

	/**
	 * Packs the enable flag and the three colour values into one LED control write, using the same
	 * lookup-or-build fallback as the other writers.
	 */
	public int setLED(BluetoothDevice device, int enabled, int red, int green,
			int blue) {
		Log.v(TAG, "setLED");
		int result = 1;
		if (pedoMeterService != null) {
			BleCharacteristic characteristic = pedoMeterService
					.getCharacteristic(device, new BleGattID(
							PedoMeterConstants.LED_CONTROL));
			if (characteristic == null) {
				characteristic = new BleCharacteristic(new BleGattID(
						PedoMeterConstants.LED_CONTROL));
			}
			characteristic
					.setWriteType(1);
			byte[] values = PackageData.getLedSettingsBytes(enabled, red,
					green, blue);
			characteristic.setValue(values);
			result = pedoMeterService
					.writeCharacteristic(device, 0, characteristic);
		}
		return result;
	}

	/**
	 * Sends the user's height, weight, female flag, age and goal as one configuration write.
	 * readConfiguration reads back the same characteristic.
	 */
	public int setConfiguration(BluetoothDevice device, int height, int weight,
			int female, int age, int goal) {
		Log.v(TAG, "setConfiguration");
		int result = 1;
		if (pedoMeterService != null) {
			BleCharacteristic characteristic = pedoMeterService
					.getCharacteristic(device, new BleGattID(
							PedoMeterConstants.PEDOMETER_CONFIGURATION));
			if (characteristic == null) {
				characteristic = new BleCharacteristic(new BleGattID(
						PedoMeterConstants.PEDOMETER_CONFIGURATION));
			}
			characteristic
					.setWriteType(1);
			byte[] pedometerConfigurationBytes = PackageData
					.getPedoMeterConfigurationBytes(height, weight, female, age,
							goal);
			characteristic.setValue(pedometerConfigurationBytes);
			result = pedoMeterService.writeCharacteristic(device, 0,
					characteristic);
		}
		return result;
	}

	/**
	 * The weeks array and the time are packed into one alarm write. Only the hour and minute are
	 * sent, with no seconds field.
	 */
	public int setAlarmClock(BluetoothDevice device, int[] weeks, int hour,
			int minute) {
		Log.v(TAG, "setAlarmClock");
		int result = 1;
		if (pedoMeterService != null) {
			BleCharacteristic characteristic = pedoMeterService
					.getCharacteristic(device, new BleGattID(
							PedoMeterConstants.ALARM_CLOCK));
			if (characteristic == null) {
				characteristic = new BleCharacteristic(new BleGattID(
						PedoMeterConstants.ALARM_CLOCK));
			}
			characteristic
					.setWriteType(1);
			byte[] alarmPackageBytes = PackageData.getAlarmClockBytes(weeks,
					hour, minute);
			characteristic.setValue(alarmPackageBytes);
			result = pedoMeterService.writeCharacteristic(device, 0,
					characteristic);
		}
		return result;
	}

	/**
	 * Unlike the pedometer readers, this one goes through the name service. The name is not
	 * returned here; only the request's code is.
	 */
	public int readDefaultBLEDeviceName(BluetoothDevice device) {
		Log.v(TAG, "readDefaultBLEDeviceName");
		int result = 1;
		if (nameService == null) {
			return result;
		}
		BleCharacteristic characteristic = nameService.getCharacteristic(
				device, new BleGattID(
						PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC));
		if (characteristic == null) {
			characteristic = new BleCharacteristic(
					new BleGattID(
							PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC));
		}
		result = nameService.readCharacteristic(device, characteristic);
		return result;
	}

	/**
	 * Reads the same characteristic that setTime writes. The value reaches listeners as a
	 * read-complete broadcast from the pedometer service.
	 */
	public int readTime(BluetoothDevice device) {
		Log.v(TAG, "readTime");
		int result = 1;
		if (pedoMeterService == null)
			return result;
		BleCharacteristic characteristic = pedoMeterService.getCharacteristic(
				device,
				new BleGattID(PedoMeterConstants.TIME_SETTINGS));
		if (characteristic == null) {
			Log.v(TAG,"readTime characteristic is null");
			characteristic = new BleCharacteristic(
					new BleGattID(PedoMeterConstants.TIME_SETTINGS));
		}
		result = pedoMeterService.readCharacteristic(device, characteristic);
		return result;
	}

	public int readMeasurement(BluetoothDevice device) {
		Log.v(TAG, "readMeasurement");
		int result = 1;
		if (pedoMeterService == null)
			return result;
		// This is the same measurement characteristic the connection handler subscribes to. Reading it
		// fetches the current value without waiting for a notification.
		BleCharacteristic characteristic = pedoMeterService.getCharacteristic(
				device,
				new BleGattID(PedoMeterConstants.PEDOMETER_MEASUREMENT));
		if (characteristic == null) {
			// The log text is a fixed marker for this fallback path.
			Log.v(TAG, "f003 characteristic is null");
			characteristic = new BleCharacteristic(
					new BleGattID(PedoMeterConstants.PEDOMETER_MEASUREMENT));
		}
		result = pedoMeterService.readCharacteristic(device, characteristic);
		return result;
	}

	/**
	 * Reads back the characteristic written by setConfiguration.
	 */
	public int readConfiguration(BluetoothDevice device) {
		Log.v(TAG, "readConfiguration");
		int result = 1;
		if (pedoMeterService == null)
			return result;
		BleCharacteristic characteristic = pedoMeterService.getCharacteristic(
				device,
				new BleGattID(PedoMeterConstants.PEDOMETER_CONFIGURATION));
		if (characteristic == null) {
			characteristic = new BleCharacteristic(
					new BleGattID(PedoMeterConstants.PEDOMETER_CONFIGURATION));
		}
		result = pedoMeterService.readCharacteristic(device, characteristic);
		return result;
	}

	/**
	 * Goes through the barometer service, so its read-complete broadcast comes from that service's
	 * callbacks.
	 */
	public int readBarometer(BluetoothDevice device) {
		Log.v(TAG, "readBarometer");
		int result = 1;
		if (barometerService == null)
			return result;
		BleCharacteristic characteristic = barometerService.getCharacteristic(
				device,
				new BleGattID(
						PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC));
		if (characteristic == null) {
			characteristic = new BleCharacteristic(
					new BleGattID(
							PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC));
		}
		result = barometerService.readCharacteristic(device, characteristic);
		return result;
	}
	
	/**
	 * Goes through the power service. As with the other readers, it returns 1 without any request
	 * when the service field is null.
	 */
	public int readPower(BluetoothDevice device) {
		Log.v(TAG, "readPower");
		int result = 1;
		if (powerService == null)
			return result;
		BleCharacteristic characteristic = powerService.getCharacteristic(
				device,
				new BleGattID(
						PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC));
		if (characteristic == null) {
			characteristic = new BleCharacteristic(
					new BleGattID(
							PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC));
		}
		result = powerService.readCharacteristic(device, characteristic);
		return result;
	}

}
