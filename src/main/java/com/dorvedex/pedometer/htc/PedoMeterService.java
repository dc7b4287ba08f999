/*
 * Forwards each library callback for the pedometer GATT service as a broadcast. Every broadcast
 * carries serviceType 1 and the device, and most also carry the characteristic's raw value bytes
 * and its UUID as a string. The action names are the same ones ThermometerService uses, so a
 * receiver tells the sources apart by serviceType and then by uuid. Status codes go under arg0 and
 * the auth requirement under arg2. The only state is the context used to send.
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

public class PedoMeterService extends BleClientService {
	private static final String TAG = PedoMeterService.class.getSimpleName();
	/**
	 * Set once in the constructor and used only to send broadcasts.
	 */
	private Context context = null;

	public PedoMeterService(Context context) {
		super(new BleGattID(PedoMeterConstants.PEDOMETER_SERVICE));
		this.context = context;
	}

	@Override
	public void onCharacteristicChanged(BluetoothDevice device,
			BleCharacteristic characteristic) {
		Log.v(TAG, "PedoMeterService_onCharacteristicChanged");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_characteristic_changed");
		// Type 1 marks this service; ThermometerService uses 5 on the same actions.
		intent.putExtra("serviceType",
				1);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		// One action serves every characteristic of the service, so the uuid string is what
		// separates a step count from any other notifying value.
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		context.sendBroadcast(intent);
	}

	@Override
	public void onReadCharacteristicComplete(BluetoothDevice device,
			BleCharacteristic characteristic) {
		// This two-argument overload has no status and uses its own action name, separate from the
		// three-argument one below.
		Log.v(TAG, "PedoMeterService_onReadCharacteristicComplete_param_2");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_read_characteristic_complete_param_2");
		intent.putExtra("serviceType",
				1);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		context.sendBroadcast(intent);
	}

	@Override
	public void onReadCharacteristicComplete(int status, BluetoothDevice device,
			BleCharacteristic characteristic) {
		Log.v(TAG, "PedoMeterService_onReadCharacteristicComplete_param_3");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_read_characteristic_complete_param_3");
		intent.putExtra("serviceType",
				1);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		// The status goes under arg0, the same key the write-complete broadcast uses.
		intent.putExtra("arg0", status);
		context.sendBroadcast(intent);
	}

	@Override
	public void onRefreshComplete(BluetoothDevice device) {
		Log.v(TAG, "PedoMeterService_onRefreshComplete");
		// Carries no values or uuid, only the device and the service type.
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_refresh_complete");
		intent.putExtra("serviceType",
				1);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		context.sendBroadcast(intent);
	}

	@Override
	public void onSetCharacteristicAuthRequirement(BluetoothDevice device,
			BleCharacteristic characteristic, int requirement) {
		Log.v(TAG, "PedoMeterService_onSetCharacteristicAuthRequirement");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_set_characteristic_auth_requirement");
		intent.putExtra("serviceType",
				1);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		// The requirement goes under arg2, not arg0.
		intent.putExtra("arg2", requirement);
		context.sendBroadcast(intent);
	}

	@Override
	public void onWriteCharacteristicComplete(int status, BluetoothDevice device,
			BleCharacteristic characteristic) {
		Log.v(TAG, "PedoMeterService_onWriteCharacteristicComplete");
		Intent intent = new Intent(
				"com.dorvedex.action.htc_ble_write_characteristic_complete");
		intent.putExtra("serviceType",
				1);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		// The values are whatever the characteristic holds when this callback runs, together with
		// the status under arg0.
		intent.putExtra("values", characteristic.getValue());
		intent.putExtra("uuid", characteristic.getID().getUuid().toString());
		intent.putExtra("arg0", status);
		context.sendBroadcast(intent);
	}

}
