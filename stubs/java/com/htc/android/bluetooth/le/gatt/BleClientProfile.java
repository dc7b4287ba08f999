// Stand-in for the HTC BLE SDK's client profile: connects devices with android.bluetooth's connectGatt,
// discovers their services and hands GATT results to the BleClientService they belong to.
package com.htc.android.bluetooth.le.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public abstract class BleClientProfile {
	private final Context context;
	private final ArrayList<BleClientService> services = new ArrayList<BleClientService>();
	private final HashMap<BluetoothDevice, BluetoothGatt> gatts = new HashMap<BluetoothDevice, BluetoothGatt>();

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED)
				g.discoverServices();
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
				onDeviceDisconnected(g.getDevice());
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS)
				onDeviceConnected(g.getDevice());
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			BleClientService s = owner(c);
			if (s == null)
				return;
			s.onReadCharacteristicComplete(status, g.getDevice(), wrap(c));
			if (status == BluetoothGatt.GATT_SUCCESS)
				s.onReadCharacteristicComplete(g.getDevice(), wrap(c));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			BleClientService s = owner(c);
			if (s != null)
				s.onWriteCharacteristicComplete(status, g.getDevice(), wrap(c));
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			BleClientService s = owner(c);
			if (s != null)
				s.onCharacteristicChanged(g.getDevice(), wrap(c));
		}
	};

	public BleClientProfile(Context context, BleGattID profileId) {
		this.context = context.getApplicationContext();
	}

	public void init(ArrayList<BleClientService> required, ArrayList<BleClientService> optional) {
		add(required);
		add(optional);
		onInitialized(true);
	}

	private void add(ArrayList<BleClientService> list) {
		if (list != null)
			for (BleClientService s : list) {
				s.profile = this;
				services.add(s);
			}
	}

	public void registerProfile() {
		onProfileRegistered();
	}

	public void deregisterProfile() {
		onProfileDeregistered();
	}

	public void connect(BluetoothDevice device) {
		open(device, false);
	}

	public void connectBackground(BluetoothDevice device) {
		open(device, true);
	}

	public void cancelBackgroundConnection(BluetoothDevice device) {
		BluetoothGatt g = gatts.remove(device);
		if (g != null)
			g.close();
	}

	public void disconnect(BluetoothDevice device) {
		BluetoothGatt g = gatts.get(device);
		if (g != null)
			g.disconnect();
	}

	public void refresh(BluetoothDevice device) {
		for (BleClientService s : services)
			s.onRefreshComplete(device);
		onRefreshed(device);
	}

	public void finish() {
		for (BluetoothGatt g : gatts.values())
			g.close();
		gatts.clear();
	}

	public void onDeviceConnected(BluetoothDevice device) {
	}

	public void onDeviceDisconnected(BluetoothDevice device) {
	}

	public void onInitialized(boolean success) {
	}

	public void onProfileRegistered() {
	}

	public void onProfileDeregistered() {
	}

	public void onRefreshed(BluetoothDevice device) {
	}

	private void open(BluetoothDevice device, boolean background) {
		BluetoothGatt g = device.connectGatt(context, background, callback);
		BluetoothGatt old = g == null ? null : gatts.put(device, g);
		if (old != null)
			old.close();
	}

	BluetoothGatt gatt(BluetoothDevice device) {
		return device == null ? null : gatts.get(device);
	}

	BluetoothGattCharacteristic find(BluetoothDevice device, UUID service, UUID characteristic) {
		BluetoothGatt g = gatt(device);
		BluetoothGattService s = g == null ? null : g.getService(service);
		return s == null ? null : s.getCharacteristic(characteristic);
	}

	private BleClientService owner(BluetoothGattCharacteristic c) {
		for (BleClientService s : services)
			if (c.getService() != null && s.serviceId.getUuid().equals(c.getService().getUuid()))
				return s;
		return null;
	}

	static BleCharacteristic wrap(BluetoothGattCharacteristic c) {
		BleCharacteristic b = new BleCharacteristic(new BleGattID(c.getUuid()));
		b.setValue(c.getValue());
		return b;
	}
}
