/*
 * A process-wide singleton, created eagerly, with a single device slot. setDevice overwrites the
 * last value, and null clears it.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothDevice;

/**
 * Holds the device that the current scan found to be the scale, or null.
 */
public class BTCanUseDeviceStore {
	private static final BTCanUseDeviceStore instance = new BTCanUseDeviceStore();

	private BluetoothDevice device;

	private BTCanUseDeviceStore() {
	}

	public static BTCanUseDeviceStore getInstance() {
		return instance;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
}
