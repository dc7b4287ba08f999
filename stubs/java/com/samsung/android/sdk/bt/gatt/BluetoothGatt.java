// Stand-in for the Samsung BLE SDK's GATT profile: scans, connects and talks GATT through android.bluetooth,
// one android.bluetooth.BluetoothGatt per device, with its callbacks handed to the app's BluetoothGattCallback.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.IBinder;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BluetoothGatt implements BluetoothProfile {
	private static final BluetoothGattCallback NONE = new BluetoothGattCallback() {
	};

	private final Context context;
	private final HashMap<BluetoothDevice, android.bluetooth.BluetoothGatt> gatts = new HashMap<BluetoothDevice, android.bluetooth.BluetoothGatt>();
	private BluetoothGattCallback cb = NONE;

	private final BluetoothAdapter.LeScanCallback scan = (device, rssi, record) -> cb.onScanResult(device, rssi, record);

	private final android.bluetooth.BluetoothGattCallback forward = new android.bluetooth.BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(android.bluetooth.BluetoothGatt g, int status, int newState) {
			cb.onConnectionStateChange(g.getDevice(), status, newState);
		}

		@Override
		public void onServicesDiscovered(android.bluetooth.BluetoothGatt g, int status) {
			cb.onServicesDiscovered(g.getDevice(), status);
		}

		@Override
		public void onCharacteristicRead(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c, int status) {
			cb.onCharacteristicRead(new BluetoothGattCharacteristic(g, c), status);
		}

		@Override
		public void onCharacteristicWrite(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c, int status) {
			cb.onCharacteristicWrite(new BluetoothGattCharacteristic(g, c), status);
		}

		@Override
		public void onCharacteristicChanged(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c) {
			cb.onCharacteristicChanged(new BluetoothGattCharacteristic(g, c));
		}

		@Override
		public void onDescriptorRead(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattDescriptor d, int status) {
			cb.onDescriptorRead(new BluetoothGattDescriptor(g, d), status);
		}
	};

	BluetoothGatt(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerApp(BluetoothGattCallback callback) {
		cb = callback;
		cb.onAppRegistered(0);
	}

	public void unregisterApp() {
		cb = NONE;
	}

	public boolean startScan() {
		return getAdapter().startLeScan(scan);
	}

	public void stopScan() {
		getAdapter().stopLeScan(scan);
	}

	public boolean isBLEDevice(BluetoothDevice device) {
		return device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC;
	}

	public boolean connect(BluetoothDevice device, boolean autoConnect) {
		android.bluetooth.BluetoothGatt g = device.connectGatt(context, autoConnect, forward);
		android.bluetooth.BluetoothGatt old = g == null ? null : gatts.put(device, g);
		if (old != null)
			old.close();
		return g != null;
	}

	public void cancelConnection(BluetoothDevice device) {
		android.bluetooth.BluetoothGatt g = gatts.remove(device);
		if (g != null) {
			g.disconnect();
			g.close();
		}
	}

	public boolean discoverServices(BluetoothDevice device) {
		android.bluetooth.BluetoothGatt g = gatts.get(device);
		return g != null && g.discoverServices();
	}

	public BluetoothGattService getService(BluetoothDevice device, UUID uuid) {
		android.bluetooth.BluetoothGatt g = device == null ? null : gatts.get(device);
		android.bluetooth.BluetoothGattService s = g == null ? null : g.getService(uuid);
		return s == null ? null : new BluetoothGattService(g, s);
	}

	public boolean readCharacteristic(BluetoothGattCharacteristic c) {
		return c.gatt != null && c.gatt.readCharacteristic(c.ch);
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic c) {
		return c.gatt != null && c.gatt.writeCharacteristic(c.ch);
	}

	public boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
		return c.gatt != null && c.gatt.setCharacteristicNotification(c.ch, enable);
	}

	public boolean writeDescriptor(BluetoothGattDescriptor d) {
		return d.gatt != null && d.gatt.writeDescriptor(d.desc);
	}

	// bonds are not used by the band
	public void removeBond(BluetoothDevice device) {
	}

	// closeProfileProxy: stop scanning and drop every connection
	void close() {
		stopScan();
		for (BluetoothDevice d : gatts.keySet().toArray(new BluetoothDevice[0]))
			cancelConnection(d);
	}

	private BluetoothManager manager() {
		return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
	}

	@Override
	public List<BluetoothDevice> getConnectedDevices() {
		return manager().getConnectedDevices(GATT);
	}

	@Override
	public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
		return manager().getDevicesMatchingConnectionStates(GATT, states);
	}

	@Override
	public int getConnectionState(BluetoothDevice device) {
		return manager().getConnectionState(device, GATT);
	}

	@Override
	public BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public void onServiceConnected(IBinder service) {
	}

	@Override
	public void onServiceDisconnected() {
	}
}
