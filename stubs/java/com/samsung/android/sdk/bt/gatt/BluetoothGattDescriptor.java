// Stand-in for the Samsung BLE SDK's GATT descriptor: wraps an android.bluetooth.BluetoothGattDescriptor.
package com.samsung.android.sdk.bt.gatt;

public class BluetoothGattDescriptor {
	public static final byte[] ENABLE_NOTIFICATION_VALUE = { 1, 0 };
	public static final byte[] DISABLE_NOTIFICATION_VALUE = { 0, 0 };

	final android.bluetooth.BluetoothGatt gatt;
	final android.bluetooth.BluetoothGattDescriptor desc;

	BluetoothGattDescriptor(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor desc) {
		this.gatt = gatt;
		this.desc = desc;
	}

	public boolean setValue(byte[] value) {
		return desc.setValue(value);
	}
}
