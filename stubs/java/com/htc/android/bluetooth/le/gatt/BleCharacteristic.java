// Stand-in for the HTC BLE SDK's characteristic: an id and a value; the service finds the device's
// android.bluetooth characteristic by that id when it reads or writes.
package com.htc.android.bluetooth.le.gatt;

public class BleCharacteristic {
	private final BleGattID id;
	private byte[] value;

	public BleCharacteristic(BleGattID id) {
		this.id = id;
	}

	public BleGattID getID() {
		return id;
	}

	// writes always wait for the device's answer
	public void setWriteType(int writeType) {
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
}
