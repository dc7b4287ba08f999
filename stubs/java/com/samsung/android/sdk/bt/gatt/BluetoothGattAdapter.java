// Stand-in for the Samsung BLE SDK's GATT profile proxy: hands out a BluetoothGatt over android.bluetooth.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BluetoothGattAdapter {

	// the proxy arrives on the main looper, as a bound profile service would
	public static boolean getProfileProxy(Context context, final BluetoothProfile.ServiceListener listener, final int profile) {
		final BluetoothGatt gatt = new BluetoothGatt(context);
		return new Handler(Looper.getMainLooper()).post(() -> listener.onServiceConnected(profile, gatt));
	}

	public static void closeProfileProxy(int profile, BluetoothGatt gatt) {
		gatt.close();
	}
}
