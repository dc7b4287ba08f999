/*
 * Returns the device's Bluetooth adapter, through BluetoothManager on API 18 and later and through
 * the static default adapter on older releases; the caller receives null when the device has no
 * Bluetooth.
 */
package com.cyrevo.sdk.bt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BluetoothAdapterGetter {
	/**
	 * 获取蓝牙适配器
	 * 
	 * @return 蓝牙适配器
	 */
	@SuppressLint("NewApi")
	public static BluetoothAdapter getAdapter(Context context) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			return bluetoothManager.getAdapter();
		}
		else {
			return BluetoothAdapter.getDefaultAdapter();
		}
	}
}
