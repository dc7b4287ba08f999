// Stand-in for the HTC BLE SDK's client service: one GATT service of the devices its BleClientProfile
// connects, read and written through android.bluetooth; results come back to the callbacks below.
package com.htc.android.bluetooth.le.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public abstract class BleClientService {
	private static final UUID CLIENT_CONFIG = new BleGattID(0x2902).getUuid();

	final BleGattID serviceId;
	BleClientProfile profile;

	public BleClientService(BleGattID serviceId) {
		this.serviceId = serviceId;
	}

	// the device's characteristic in this service, or null
	private BluetoothGattCharacteristic find(BluetoothDevice device, BleGattID id) {
		return profile == null ? null : profile.find(device, serviceId.getUuid(), id.getUuid());
	}

	public BleCharacteristic getCharacteristic(BluetoothDevice device, BleGattID id) {
		BluetoothGattCharacteristic c = find(device, id);
		return c == null ? null : BleClientProfile.wrap(c);
	}

	// 0 when the request was sent
	public int readCharacteristic(BluetoothDevice device, BleCharacteristic characteristic) {
		BluetoothGattCharacteristic c = find(device, characteristic.getID());
		return c != null && profile.gatt(device).readCharacteristic(c) ? 0 : 1;
	}

	public int writeCharacteristic(BluetoothDevice device, int instance, BleCharacteristic characteristic) {
		BluetoothGattCharacteristic c = find(device, characteristic.getID());
		return c != null && c.setValue(characteristic.getValue()) && profile.gatt(device).writeCharacteristic(c) ? 0 : 1;
	}

	public int registerForNotification(BluetoothDevice device, int instance, BleGattID id) {
		return notification(device, id, true);
	}

	public int unregisterNotification(BluetoothDevice device, int instance, BleGattID id) {
		return notification(device, id, false);
	}

	private int notification(BluetoothDevice device, BleGattID id, boolean enable) {
		BluetoothGattCharacteristic c = find(device, id);
		if (c == null || !profile.gatt(device).setCharacteristicNotification(c, enable))
			return 1;
		BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
		if (d != null && d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE))
			profile.gatt(device).writeDescriptor(d);
		return 0;
	}

	public void onCharacteristicChanged(BluetoothDevice device, BleCharacteristic characteristic) {
	}

	public void onReadCharacteristicComplete(BluetoothDevice device, BleCharacteristic characteristic) {
	}

	public void onReadCharacteristicComplete(int status, BluetoothDevice device, BleCharacteristic characteristic) {
	}

	public void onRefreshComplete(BluetoothDevice device) {
	}

	public void onSetCharacteristicAuthRequirement(BluetoothDevice device, BleCharacteristic characteristic, int requirement) {
	}

	public void onWriteCharacteristicComplete(int status, BluetoothDevice device, BleCharacteristic characteristic) {
	}
}
