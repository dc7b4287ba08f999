/*
 * Runs a single connection attempt and reports it through ready and closed. Both are synchronized,
 * so CONNECTED and the one terminal message cannot interleave across the BLE callback thread and
 * the SPP reader thread. BLE goes connectGatt, discoverServices, then enables notifications on the
 * UART characteristic, and becomes ready on the descriptor write. SPP uses a background thread
 * that connects the socket, calls ready and then loops reading. Both paths pass incoming bytes to
 * received, which reassembles frames. Once closed has run, ended stays true, so a new connection
 * needs a new instance.
 */
package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cyrevo.sdk.cmd.BodyInfoProcess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The link to one scale: GATT for a device that reports itself as BLE only, a classic SPP socket
 * for any other (UUIDs in BodyInfoProcess). Its events reach the given Handler as messages:
 * CONNECTED (obj the device) once it can read and write, CONNECT_FAILED, DISCONNECTED, and FRAME
 * (obj one whole frame, cut from the bytes received by head and length).
 */
public class BluetoothConnector {
	private static final String TAG = "BluetoothConnector";
	/**
	 * The codes posted to the Handler. BluetoothManagerService's own codes must not collide with
	 * these.
	 */
	public static final int CONNECTED = 1, CONNECT_FAILED = 2, DISCONNECTED = 3, FRAME = 4;

	private final Handler handler;
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic uart;
	private BluetoothSocket socket;
	/**
	 * Volatile because the BLE callback or the SPP thread writes it while isConnected reads it on
	 * the main thread.
	 */
	private volatile boolean connected;
	/** CONNECT_FAILED or DISCONNECTED has been sent; the link is done with. */
	private boolean ended;
	/**
	 * Bytes received but not yet part of a whole frame, carried over from one received call to the
	 * next. Each connector uses one path, so only one thread feeds it.
	 */
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public BluetoothConnector(Handler handler) {
		this.handler = handler;
	}

	public void connect(Context context, BluetoothDevice device) {
		this.device = device;
		// Only devices that report DEVICE_TYPE_LE use GATT. Classic, dual-mode and unknown-type
		// devices all go the SPP way.
		if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
			// autoConnect false makes a direct attempt, and its result arrives in gattCallback.
			gatt = device.connectGatt(context, false, gattCallback);
		} else {
			// socket.connect and the read loop both block, so SPP runs on its own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					runSpp();
				}
			}).start();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean write(byte[] data) {
		// gatt is set only on the BLE path, so its presence decides the path. writeCharacteristic
		// reports whether the write was started, not whether it completed.
		if (gatt != null) {
			uart.setValue(data);
			return gatt.writeCharacteristic(uart);
		}
		try {
			socket.getOutputStream().write(data);
			return true;
		} catch (IOException e) {
			// A failed SPP write is logged and returns false, and the link is not ended here.
			Log.i(TAG, "write: " + e);
			return false;
		}
	}

	/** Ends the link; DISCONNECTED (CONNECT_FAILED while connecting) follows, for BLE from its callback. */
	public void disconnect() {
		// BLE ends asynchronously: onConnectionStateChange later closes the gatt and calls closed.
		if (gatt != null) {
			gatt.disconnect();
			return;
		}
		if (socket != null) {
			try {
				// Closing the socket makes a blocked connect or read on the SPP thread fail, so
				// that thread calls disconnect again. The ended guard in closed keeps it from
				// posting a second message.
				socket.close();
			} catch (IOException e) {
				Log.i(TAG, "close: " + e);
			}
		}
		closed();
	}

	private void runSpp() {
		try {
			// The socket is stored before connect, so disconnect can close it and abort a slow
			// connect.
			socket = device.createRfcommSocketToServiceRecord(BodyInfoProcess.SPP_UUID);
			socket.connect();
			InputStream in = socket.getInputStream();
			// Called only after connect succeeded and the stream is open, so CONNECTED means
			// commands can be written.
			ready();
			// Reads up to 64 bytes at a time. Frames may be split across reads or joined in one,
			// and received handles both.
			byte[] buffer = new byte[64];
			for (int n; (n = in.read(buffer)) > 0;) {
				received(buffer, n);
			}
		} catch (IOException e) {
			Log.i(TAG, "spp: " + e);
		}
		// Every way out of this thread ends in disconnect: end of stream, a failed connect or a
		// read error. disconnect posts CONNECT_FAILED if ready never ran, and DISCONNECTED
		// otherwise.
		disconnect();
	}

	/**
	 * A connector that has already ended never reports CONNECTED afterwards, for example when
	 * disconnect was called during a slow SPP connect.
	 */
	private synchronized void ready() {
		if (!ended) {
			connected = true;
			handler.obtainMessage(CONNECTED, device).sendToTarget();
		}
	}

	/**
	 * The message is chosen before connected is cleared: a link that reached ready reports
	 * DISCONNECTED, and any other reports CONNECT_FAILED. ended makes this fire once, however many
	 * paths call it.
	 */
	private synchronized void closed() {
		if (!ended) {
			ended = true;
			handler.obtainMessage(connected ? DISCONNECTED : CONNECT_FAILED).sendToTarget();
			connected = false;
		}
	}

	/** Adds bytes to those kept and hands on each whole frame; bytes before a frame head are dropped. */
	private void received(byte[] data, int count) {
		// Example: pending holds 41 07 05 10 and the next read brings 01 03 E8 41 05. The first
		// seven bytes form a weight frame, posted as FRAME, and 41 05 wait in pending for three
		// more bytes.
		pending.write(data, 0, count);
		byte[] b = pending.toByteArray();
		int i = 0;
		// The head and the length byte are both needed, so a lone trailing byte waits in pending.
		while (b.length - i >= 2) {
			int length = b[i + 1] & 0xFF;
			// A wrong head, or a length shorter than the header, counts as noise. It is skipped
			// one byte at a time until the next HEAD byte.
			if (b[i] != BodyInfoProcess.HEAD || length < BodyInfoProcess.HEADER_LENGTH) {
				i++;
			} else if (b.length - i < length) {
				break;
			} else {
				// Each frame is copied out, so the posted array stays valid after pending is
				// reused.
				handler.obtainMessage(FRAME, Arrays.copyOfRange(b, i, i + length)).sendToTarget();
				i += length;
			}
		}
		// Everything before i has been posted or dropped; the rest is kept for the next call.
		pending.reset();
		pending.write(b, i, b.length - i);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Services are discovered first. CONNECTED waits until the notification descriptor
				// has been written.
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The gatt is released on every disconnect, asked for or not, and closed then
				// reports the end once.
				g.close();
				closed();
			}
		}

		/** Turns on the UART's notifications; the link is ready once that is written. */
		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattService service = g.getService(BodyInfoProcess.BLE_SERVICE);
			// A device without the expected service or characteristic is dropped. Since ready
			// never ran, its disconnect leads to CONNECT_FAILED.
			uart = service == null ? null : service.getCharacteristic(BodyInfoProcess.BLE_UART);
			if (uart == null) {
				g.disconnect();
				return;
			}
			// Notification has to be enabled both locally and in the device's CCCD, or
			// onCharacteristicChanged never fires.
			g.setCharacteristicNotification(uart, true);
			BluetoothGattDescriptor cccd = uart.getDescriptor(BodyInfoProcess.BLE_CCCD);
			cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			g.writeDescriptor(cccd);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			// The CCCD is the only descriptor this connector writes, so completing that write
			// marks the link ready.
			ready();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			// A notification is expected to carry one frame, but it still goes through received,
			// so a split or joined one is reassembled the same way.
			byte[] value = characteristic.getValue();
			received(value, value.length);
		}
	};
}
