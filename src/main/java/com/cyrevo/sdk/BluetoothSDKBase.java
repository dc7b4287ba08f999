package com.cyrevo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Thin wrapper around BluetoothManagerService. Every call returns false or does nothing until the
 * service is bound.
 */
public class BluetoothSDKBase {
	private static final String TAG = "BluetoothSDKBase";

	private Context context;
	private BTStatusListener btStatusListener;
	private IDataListener dataListener;

	// Hold a reference to the BluetoothManagerService once it is bound
	protected BluetoothManagerService bluetoothManagerService;

	public BluetoothSDKBase(Context context, BTStatusListener btStatusListener, IDataListener dataListener) {
		// The application context keeps the binding from holding on to the caller's Activity.
		this.context = context.getApplicationContext();
		this.btStatusListener = btStatusListener;
		this.dataListener = dataListener;
	}
	// Connection to the BluetoothManagerService bound by this API
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "onServiceConnected");
			// Retrieve Service through LocalBinder
			bluetoothManagerService = ((BluetoothManagerService.LocalBinder) service).getService();
			// The listeners given to the constructor reach the service only here, after the binder
			// arrives. Until then they receive nothing.
			bluetoothManagerService.init(btStatusListener, dataListener);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "onServiceDisconnected");
			// Disconnect Bluetooth connections
			bluetoothManagerService.disconnectBT();
			bluetoothManagerService = null;
		}
	};

	/**
	 * This function Binds The Service BluetoothManagerService
	 * 
	 * This is used so that Activities that use the service can get the status
	 * of them Bluetooth Connection
	 * 
	 */
	public boolean bindService() {
		// Attach the Service to This Context
		Intent serviceIntent = new Intent(context, BluetoothManagerService.class);

		// Bind Service with Context
		boolean isBind = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		// True only means the bind request was accepted. The service field stays null until
		// onServiceConnected runs later.
		if (isBind) {
			Log.i(TAG, "Bind Service Success");
		} else {
			Log.i(TAG, "Bind Service Failed");
		}

		return isBind;
	}

	public void unBindService() {
		Log.i(TAG, "UnbindService");

		// Disconnect Bluetooth connections, remove listeners, Unbind the Service
		if (bluetoothManagerService != null) {
			bluetoothManagerService.disconnectBT();
			bluetoothManagerService.removeListeners();
		}

		context.unbindService(serviceConnection);
		// unbindService does not trigger onServiceDisconnected, so the reference is cleared here.
		bluetoothManagerService = null;
	}

	/**
	 * 查看蓝牙是否连接. bluetooth connected
	 * 
	 * @return bluetooth connected
	 */
	public boolean isConnectedBT() {
		// False both when the service is not bound and when it is bound but not connected.
		return bluetoothManagerService != null && bluetoothManagerService.isConnected();
	}

	/**
	 * 连接蓝牙 connect bluetooth
	 * 
	 * @param address
	 *            hardwareId bluetooth mac address
	 */
	public boolean connectBT(String bluetoothName, String address) {
		// 连接Service层，由Service层主动回调
		return bluetoothManagerService != null && bluetoothManagerService.connectBT(bluetoothName, address);
	}

	/**
	 * 断开蓝牙连接. disconnect bluetooth
	 */
	public void disconnectBT() {
		if (bluetoothManagerService != null) {
			bluetoothManagerService.disconnectBT();
		}
	}

	/**
	 * 读取硬件ID. read hardware id
	 * <p>
	 * 成功读取到硬件ID则会自动进行连接，回调 read id and connect successfully , callback.
	 * </p>
	 * 
	 * @return 发送指令成功 is send command successfully
	 */
	public boolean readHardwareID() throws BTNotReadyException {
		// False either means no service is bound or comes from the service itself. The declared
		// exception can only come from the service call.
		return bluetoothManagerService != null && bluetoothManagerService.readHardwareID();
	}

	public boolean setHardwareID(String id) throws BTNotReadyException {
		return bluetoothManagerService != null && bluetoothManagerService.setHardwareID(id);
	}

	public boolean resetHardWareId() throws BTNotReadyException {
		return bluetoothManagerService != null && bluetoothManagerService.resetHardWareId();
	}
	public boolean readHardwareSoftVar() throws BTNotReadyException {
		return bluetoothManagerService != null && bluetoothManagerService.readHardwareSoftVar();
	}
	public boolean weighVisitor(int height, int age, int sex) throws BTNotReadyException {
		return bluetoothManagerService != null && bluetoothManagerService.weighVisitor(height, age, sex);
	}
	public boolean weightVisitorMan(int height, int age) throws BTNotReadyException {
		return bluetoothManagerService != null && bluetoothManagerService.weightVisitorMan(height, age);
	}
	public boolean weightVisitorWoman(int height, int age) throws BTNotReadyException {
		return bluetoothManagerService != null && bluetoothManagerService.weightVisitorWoman(height, age);
	}
}
