// Stand-in for the Samsung BLE SDK's GATT characteristic: wraps an android.bluetooth.BluetoothGattCharacteristic
// and the connection it came from (null for one built from a bare value).
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

public class BluetoothGattCharacteristic {
	final android.bluetooth.BluetoothGatt gatt;
	final android.bluetooth.BluetoothGattCharacteristic ch;

	public BluetoothGattCharacteristic(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic ch) {
		this.gatt = gatt;
		this.ch = ch;
	}

	public UUID getUuid() {
		return ch.getUuid();
	}

	public byte[] getValue() {
		return ch.getValue();
	}

	public boolean setValue(byte[] value) {
		return ch.setValue(value);
	}

	// formats and offsets as in android (18 = uint16, 20 = uint32)
	public Integer getIntValue(int format, int offset) {
		return ch.getIntValue(format, offset);
	}

	public BluetoothGattDescriptor getDescriptor(UUID uuid) {
		android.bluetooth.BluetoothGattDescriptor d = ch.getDescriptor(uuid);
		return d == null ? null : new BluetoothGattDescriptor(gatt, d);
	}
}
