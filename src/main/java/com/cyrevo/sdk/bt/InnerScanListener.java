/*
 * Implemented by BluetoothManagerService, which acts only on scanStart and scanFinished and moves
 * both onto its main-thread Handler.
 */
package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothDevice;

/**
 * What the scanners report while a scan runs.
 */
public interface InnerScanListener {
	void scanStart();

	/** Every device seen, whether the filter takes it or not. */
	void scanDevice(BluetoothDevice device);

	/** The end of the scan, with the device the filter took, or null. */
	void scanFinished(BluetoothDevice device);
}
