/*
 * Owns at most one BluetoothConnector at a time and routes every scanner and connector event
 * through one main-looper Handler, so state changes and listener calls never race. Scanner
 * callbacks become SCAN_START and SCAN_END messages, and the connector posts CONNECTED,
 * CONNECT_FAILED, DISCONNECTED and FRAME to the same Handler. handleMessage updates the connector
 * and CmdQueue before it calls the listeners. A scale found on SCAN_END is connected at once.
 * Commands pass through send into CmdQueue, and their replies come back as frames that onFrame
 * decodes by command byte.
 */
package com.cyrevo.sdk;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.cyrevo.sdk.bt.BluetoothAdapterGetter;
import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.bt.IDeviceFilter;
import com.cyrevo.sdk.bt.InnerScanListener;
import com.cyrevo.sdk.bt.scan.BluetoothScanService;
import com.cyrevo.sdk.cmd.ACmd;
import com.cyrevo.sdk.cmd.BodyInfoProcess;
import com.cyrevo.sdk.cmd.Cmd21_01;

import java.nio.charset.StandardCharsets;

/**
 * The bound service behind BluetoothSDK: scans for the scale, connects to it (BLE or SPP), queues
 * the commands and turns the scale's frames into readings. Every event reaches the listeners on
 * the main thread. Commands throw BTNotReadyException while no scale is connected, and return
 * true once queued.
 */
public class BluetoothManagerService extends Service implements IDeviceFilter, InnerScanListener, Handler.Callback {
	/**
	 * The service's own message codes share the Handler's what values with BluetoothConnector's
	 * codes 1 to 4, so they must stay distinct from them.
	 */
	private static final int SCAN_START = 11, SCAN_END = 12, CONNECTING = 13;

	private final IBinder binder = new LocalBinder();
	/**
	 * Bound to the main looper, so handleMessage runs on the main thread whichever thread posted.
	 * Every listener call and every change to connector and measureWanted happens there.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private BTStatusListener statusListener;
	private IDataListener dataListener;
	/**
	 * Set from connectBT until CONNECT_FAILED or DISCONNECTED reaches handleMessage. While it is
	 * set, connectBT refuses, even if the link has already dropped.
	 */
	private BluetoothConnector connector;
	/** The user data went out; the first stable weight asks for the measurement. */
	private boolean measureWanted;

	public class LocalBinder extends Binder {
		public BluetoothManagerService getService() {
			return BluetoothManagerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this service with the shared scanner as both its device filter and its scan
		// listener, so scan results come back through scanStart and scanFinished.
		BluetoothScanService.getInstance().init(this, 0, this, this);
	}

	/**
	 * Replaces both listeners. Events that arrive while statusListener is null still update the
	 * link state in handleMessage, but they reach no listener.
	 */
	public void init(BTStatusListener statusListener, IDataListener dataListener) {
		this.statusListener = statusListener;
		this.dataListener = dataListener;
	}

	/**
	 * After this, handleMessage stops at the listener check. Frames go unprocessed, and so does
	 * the measurement request a stable weight would trigger.
	 */
	public void removeListeners() {
		statusListener = null;
		dataListener = null;
	}

	public void startScan() {
		BluetoothScanService.getInstance().startScan();
	}

	public void stopScan() {
		BluetoothScanService.getInstance().stopScan();
	}

	public boolean isConnected() {
		return connector != null && connector.isConnected();
	}

	/** Starts connecting to the device at address; false while another link is open. */
	public boolean connectBT(String name, String address) {
		if (connector != null) {
			return false;
		}
		stopScan();
		// CONNECTING is queued before the connector exists, so onConnectStart and onConnecting
		// always reach the listener ahead of that connector's CONNECTED or CONNECT_FAILED.
		handler.sendEmptyMessage(CONNECTING);
		connector = new BluetoothConnector(handler);
		// The device is looked up by address alone, and connect picks BLE or SPP from its type.
		connector.connect(this, BluetoothAdapterGetter.getAdapter(this).getRemoteDevice(address));
		return true;
	}

	public void disconnectBT() {
		// Only asks the link to end. connector stays set until the terminal message is handled, so
		// connectBT returns false until then.
		if (connector != null) {
			connector.disconnect();
		}
	}

	public boolean readHardwareID() throws BTNotReadyException {
		// Each command returns as soon as it is queued. The reply arrives later through onFrame
		// and the data listener, not as a return value.
		return send(BodyInfoProcess.cmd("Cmd22_01:读取硬件ID", BodyInfoProcess.CMD_HARDWARE_ID, 1));
	}

	public boolean setHardwareID(String id) throws BTNotReadyException {
		// The ID goes out as US-ASCII after the sub-command, so the frame is 5 plus the ID's byte
		// count long. With frames capped at 20 bytes, that leaves 15 characters.
		return send(BodyInfoProcess.cmd("Cmd22_02:设置硬件ID", BodyInfoProcess.CMD_HARDWARE_ID, 2, id.getBytes(StandardCharsets.US_ASCII)));
	}

	public boolean resetHardWareId() throws BTNotReadyException {
		return send(BodyInfoProcess.cmd("Cmd22_03:重置硬件ID", BodyInfoProcess.CMD_HARDWARE_ID, 3));
	}

	public boolean readHardwareSoftVar() throws BTNotReadyException {
		return send(BodyInfoProcess.cmd("Cmd23_01:读取软件版本", BodyInfoProcess.CMD_SOFT_VAR, 1));
	}

	/** Sends who is weighed (sex 0 man, 1 woman); the measurement follows once the weight is stable. */
	public boolean weighVisitor(int height, int age, int sex) throws BTNotReadyException {
		// Each value is cast to one byte, so it arrives unchanged only within 0..255; height 175
		// goes out as 0xAF. measureWanted is set only when the send queued, and a throw leaves it
		// as it was.
		measureWanted = send(BodyInfoProcess.cmd("Cmd20_01:用户资料", BodyInfoProcess.CMD_USER, 1, (byte) sex, (byte) age, (byte) height));
		return measureWanted;
	}

	public boolean weightVisitorMan(int height, int age) throws BTNotReadyException {
		return weighVisitor(height, age, 0);
	}

	public boolean weightVisitorWoman(int height, int age) throws BTNotReadyException {
		return weighVisitor(height, age, 1);
	}

	/**
	 * isConnected turns true only after the connector's ready step, so a queued command has a
	 * writable link at that moment. The method never returns false: the not-ready case throws
	 * instead.
	 */
	private boolean send(ACmd cmd) throws BTNotReadyException {
		if (!isConnected()) {
			throw new BTNotReadyException();
		}
		CmdQueue.getInstance().addCmd(cmd);
		return true;
	}

	@Override
	public boolean filter(BluetoothDevice device) {
		// Rejects devices that advertise no name. Any name that starts with the prefix is taken.
		return device.getName() != null && device.getName().startsWith(BodyInfoProcess.DEVICE_NAME_PREFIX);
	}

	@Override
	public void scanStart() {
		handler.sendEmptyMessage(SCAN_START);
	}

	@Override
	public void scanDevice(BluetoothDevice device) {
	}

	@Override
	public void scanFinished(BluetoothDevice device) {
		// device is null when nothing matched, which handleMessage turns into onScanEnd(false).
		handler.obtainMessage(SCAN_END, device).sendToTarget();
	}

	/** All events pass here, on the main thread: the link's state first, then the listeners. */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == BluetoothConnector.CONNECTED) {
			// From now on CmdQueue can write queued commands through this connector.
			CmdQueue.getInstance().setConnector(connector);
		} else if (msg.what == BluetoothConnector.CONNECT_FAILED || msg.what == BluetoothConnector.DISCONNECTED) {
			connector = null;
			measureWanted = false;
			CmdQueue.getInstance().resetState();
		}
		if (statusListener == null) {
			return true;
		}
		switch (msg.what) {
		case SCAN_START:
			statusListener.onScanStart();
			break;
		case SCAN_END:
			BluetoothDevice device = (BluetoothDevice) msg.obj;
			statusListener.onScanEnd(device != null);
			if (device != null) {
				// A found scale is connected at once. If a connector already exists, connectBT
				// returns false and does nothing.
				connectBT(device.getName(), device.getAddress());
			}
			break;
		case CONNECTING:
			statusListener.onConnectStart();
			statusListener.onConnecting();
			break;
		case BluetoothConnector.CONNECTED:
			// obj is the device the connector passed in its ready step.
			device = (BluetoothDevice) msg.obj;
			statusListener.onConnectSuccess(device.getName(), device.getAddress());
			statusListener.onReadWriteStatus(true, true);
			break;
		case BluetoothConnector.CONNECT_FAILED:
			statusListener.onConnectFailed();
			break;
		case BluetoothConnector.DISCONNECTED:
			statusListener.onDisconnected();
			break;
		case BluetoothConnector.FRAME:
			onFrame((byte[]) msg.obj);
			break;
		}
		return true;
	}

	/**
	 * Dispatches on the command byte at index 3. Every frame that gets here is at least
	 * HEADER_LENGTH bytes long, because the connector cuts frames by their length byte and drops
	 * shorter ones.
	 */
	private void onFrame(byte[] frame) {
		switch (frame[3]) {
		case BodyInfoProcess.CMD_WEIGHT:
			// Only the first stable weight after weighVisitor asks for the measurement. The flag
			// is cleared here, so later stable readings do not queue Cmd21_01 again.
			if (frame[4] == 1 && measureWanted) {
				measureWanted = false;
				CmdQueue.getInstance().addCmd(new Cmd21_01());
			}
			dataListener.onNotificationWeight(frame[4], BodyInfoProcess.getWeight(frame));
			break;
		case Cmd21_01.CMD_ID:
			// A fresh Cmd21_01 serves only as the decoder for this reply frame.
			dataListener.onNotificationBodyInfo(new Cmd21_01().s2a(frame, new BodyInfo()));
			break;
		case BodyInfoProcess.CMD_HARDWARE_ID:
			if (frame[4] == 1) {
				// The ID is everything after the five header bytes, so a frame of length 13 yields
				// 8 characters. Replies with any other sub-command are ignored.
				int at = BodyInfoProcess.HEADER_LENGTH;
				dataListener.onReadHardwareID(new String(frame, at, frame.length - at, StandardCharsets.US_ASCII));
			}
			break;
		case BodyInfoProcess.CMD_SOFT_VAR:
			// Major and minor are joined with a dot, so bytes 1 and 2 give "1.2".
			dataListener.onReadHardwareSoftVar(frame[5] + "." + frame[6]);
			break;
		}
	}
}
