/*
 * Lifecycle callbacks posted through the service's Handler in order: scan start and end, then
 * connect start and connecting, then success with read-write status, or failure, or a later
 * disconnect.
 */
package com.cyrevo.sdk;

/**
 * The link's state as BluetoothManagerService reports it, always on the main thread.
 */
public interface BTStatusListener {
	void onScanStart();

	/** isDiscover: a scale was found; the service then connects to it itself. */
	void onScanEnd(boolean isDiscover);

	void onConnectStart();

	void onConnecting();

	void onConnectFailed();

	void onDisconnected();

	/** The link can now carry commands and readings. */
	void onReadWriteStatus(boolean canRead, boolean canWrite);

	void onConnectSuccess(String name, String address);
}
