/*
 * Relays the library callbacks for the temperature GATT service as broadcasts tagged with
 * serviceType 5. It uses the same action names and extra keys as PedoMeterService, so receivers
 * that listen for these actions get both services' events and must check serviceType.
 * Value-bearing callbacks add the raw bytes and the characteristic UUID string. Status goes under
 * arg0, the auth requirement under arg2, and refresh completion sends only the device.
 */
package com.dorvedex.pedometer.htc;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.htc.android.bluetooth.le.gatt.BleCharacteristic;
import com.htc.android.bluetooth.le.gatt.BleClientService;
import com.htc.android.bluetooth.le.gatt.BleGattID;
import com.dorvedex.log.Log;
import com.dorvedex.pedometer.PedoMeterConstants;

/**
 * Built once by HtcBleProfile and registered with its other services. HtcBleProfile has no reader
 * for this service, so its values reach receivers only through these callbacks.
 */
public class ThermometerService extends BleClientService {
	private static final String TAG = ThermometerService.class.getSimpleName();
	/**
	 * Only used to send the broadcasts below.
	 */
	private Context context = null;

	public ThermometerService(Context context) {
		super(new BleGattID(PedoMeterConstants.PEDOMETER_TEMPERATURE_SERVICE));
		this.context = context;
	}

	@Override
	public void onCharacteristicChanged(BluetoothDevice device,
			BleCharacteristic characteristic) {
		Log.v(TAG, "TemperatureService_onCharacteristicChanged");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_characteristic_changed");
		// Type 5 is what separates these events from the pedometer service's, which use type 1 on
		// the same action.
		intent.putExtra("serviceType",
				5);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		// The UUID is sent as a string, so receivers compare it with a text form of the
		// characteristic id rather than a UUID object.
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		context.sendBroadcast(intent);
	}

	@Override
	public void onReadCharacteristicComplete(BluetoothDevice device,
			BleCharacteristic characteristic) {
		// The two read-complete overloads broadcast under different action names; only the
		// three-argument one carries a status.
		Log.v(TAG, "TemperatureService_onReadCharacteristicComplete_param_2");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_read_characteristic_complete_param_2");
		intent.putExtra("serviceType",
				5);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		context.sendBroadcast(intent);
	}

	@Override
	public void onReadCharacteristicComplete(int status, BluetoothDevice device,
			BleCharacteristic characteristic) {
		Log.v(TAG, "TemperatureService_onReadCharacteristicComplete_param_3");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_read_characteristic_complete_param_3");
		intent.putExtra("serviceType",
				5);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		// Receivers read the status back from the arg0 key.
		intent.putExtra("arg0", status);
		context.sendBroadcast(intent);
	}

	@Override
	public void onRefreshComplete(BluetoothDevice device) {
		Log.v(TAG, "TemperatureService_onRefreshComplete");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_refresh_complete");
		intent.putExtra("serviceType",
				5);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		context.sendBroadcast(intent);
	}

	@Override
	public void onSetCharacteristicAuthRequirement(BluetoothDevice device,
			BleCharacteristic characteristic, int requirement) {
		Log.v(TAG, "TemperatureService_onSetCharacteristicAuthRequirement");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_set_characteristic_auth_requirement");
		intent.putExtra("serviceType",
				5);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		// The requirement is stored under arg2; no status key is set in this broadcast.
		intent.putExtra("arg2", requirement);
		context.sendBroadcast(intent);
	}

	@Override
	public void onWriteCharacteristicComplete(int status, BluetoothDevice device,
			BleCharacteristic characteristic) {
		Log.v(TAG, "TemperatureService_onWriteCharacteristicComplete");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_write_characteristic_complete");
		intent.putExtra("serviceType",
				5);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		// Same keys as a three-argument read-complete, so a receiver can tell a read from a write
		// only by the action name.
		intent.putExtra("arg0", status);
		context.sendBroadcast(intent);
	}

}
