// Stand-in for the HTC BLE SDK's adapter helper: the device type as android.bluetooth reports it.
package com.htc.android.bluetooth.le.gatt;

import android.bluetooth.BluetoothDevice;

public class BleAdapter {

	public static int getDeviceType(BluetoothDevice device) {
		return device.getType();
	}
}
