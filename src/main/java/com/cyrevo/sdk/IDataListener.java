/*
 * Receivers of decoded scale data. BluetoothManagerService.onFrame picks the callback by the
 * frame's command byte.
 */
package com.cyrevo.sdk;

/**
 * What the scale sends, as BluetoothManagerService reports it, always on the main thread.
 */
public interface IDataListener {
	/** status 0 while the weight settles, 1 once it is stable. */
	void onNotificationWeight(int status, float kg);

	void onNotificationBodyInfo(BodyInfo bodyInfo);

	void onReadHardwareID(String id);

	void onReadHardwareSoftVar(String version);
}
