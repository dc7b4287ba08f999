// Stand-in for the HTC BLE SDK's GATT id: a UUID, or a 16-bit id on the Bluetooth base UUID.
package com.htc.android.bluetooth.le.gatt;

import java.util.UUID;

public class BleGattID {
	private final UUID uuid;

	public BleGattID(UUID uuid) {
		this.uuid = uuid;
	}

	public BleGattID(int uuid16) {
		this(UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", uuid16 & 0xffff)));
	}

	public UUID getUuid() {
		return uuid;
	}
}
