/*
 * Returning true marks a device as the scale. BluetoothManagerService accepts names that start
 * with the protocol prefix.
 */
package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothDevice;

/**
 * Tells the scanners which device is the scale.
 */
public interface IDeviceFilter {
	boolean filter(BluetoothDevice device);
}
