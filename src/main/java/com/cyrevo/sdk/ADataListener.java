/*
 * Lets a listener override only the IDataListener callbacks it needs; every default body here
 * ignores the reading it is given.
 */
package com.cyrevo.sdk;

/**
 * IDataListener with empty bodies, for listeners that want only some of the readings.
 */
public abstract class ADataListener implements IDataListener {
	@Override
	public void onNotificationWeight(int status, float kg) {
	}

	@Override
	public void onNotificationBodyInfo(BodyInfo bodyInfo) {
	}

	@Override
	public void onReadHardwareID(String id) {
	}

	@Override
	public void onReadHardwareSoftVar(String version) {
	}
}
