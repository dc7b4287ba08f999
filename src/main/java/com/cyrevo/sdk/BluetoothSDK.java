/*
 * Forwards scan start and stop to the service that BluetoothSDKBase holds once it is bound.
 */
package com.cyrevo.sdk;

import android.content.Context;

/**
 * The scale SDK the screens use: BluetoothSDKBase plus scanning. Scanning does nothing until the
 * service is bound.
 */
public class BluetoothSDK extends BluetoothSDKBase {

	public BluetoothSDK(Context context, BTStatusListener btStatusListener, IDataListener dataListener) {
		super(context, btStatusListener, dataListener);
	}

	/** Looks for a scale; one that is found gets connected by the service. */
	public void startScan() {
		// A call made before binding completes is dropped, not deferred, so the caller has to scan
		// again later.
		if (bluetoothManagerService != null) {
			bluetoothManagerService.startScan();
		}
	}

	public void stopScan() {
		if (bluetoothManagerService != null) {
			bluetoothManagerService.stopScan();
		}
	}
}
