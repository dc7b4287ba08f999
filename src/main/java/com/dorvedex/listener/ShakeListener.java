/*
 * Registers itself for accelerometer readings at the normal rate and sums the absolute change on
 * each axis against the previous reading. Every reading whose change passes SHAKE_THRESHOLD calls
 * the listener, so one long shake can call it many times.
 */
package com.dorvedex.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer between start() and stop() and calls onShake for every reading that
 * differs from the one before by more than a shake's worth.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Summed change on the three axes, in m/s², between two readings (about 0.2 s apart). */
	private static final float SHAKE_THRESHOLD = 15;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * The previous reading. These start at zero, so the first reading is compared against zeros.
	 */
	private float lastX, lastY, lastZ;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stop() {
		// Unregisters this listener from every sensor it was registered for.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// From (0, 0, 9.8) to (12, -5, 9.8) the change is 12 + 5 + 0 = 17, which is a shake. From
		// (0, 0, 9.8) to (8, 3, 12) it is 13.2, which is not.
		float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
		lastX = x;
		lastY = y;
		lastZ = z;
		if (change > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
