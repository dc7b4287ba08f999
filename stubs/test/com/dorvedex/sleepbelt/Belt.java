package com.dorvedex.sleepbelt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.renledex.restonsdk.CRC;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the sleep belt (a "Z1-" RestOn device), played through Robolectric's Bluetooth
 * shadows: it advertises its id to LE scans, takes a GATT connection with its write service
 * (ffe5/ffe9) and notify service (ffe0/ffe4, CCCD 2902), reads the app's packets in the layout of
 * {@link com.renledex.restonsdk.DataPacket} and answers login, sampling status and start/stop,
 * version, history query and download, and the realtime notices with their ACK; while realtime
 * reports are on it sends one each second with what it senses now. What it senses comes from the
 * run, one row per minute that passes (breath rate, heart rate, status, status value); a collecting
 * session keeps the minutes sensed from its start to its stop as its records.
 */
public class Belt {

	private static final UUID WRITE_SERVICE = uuid("ffe5"), WRITE = uuid("ffe9"), NOTIFY_SERVICE = uuid("ffe0"),
			NOTIFY = uuid("ffe4"), CCCD = uuid("2902");

	public final String id;
	public final BluetoothDevice device;
	/** The minutes the belt has sensed, the last one now: breath, heart, status, status value. */
	private final List<int[]> minutes = new ArrayList<>();
	/** Closed sessions: start (epoch s), record count, index of their first minute. */
	private final List<int[]> sessions = new ArrayList<>();
	private final ExecutorService out = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sleep-belt");
		t.setDaemon(true);
		return t;
	});
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ByteArrayOutputStream in = new ByteArrayOutputStream();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private volatile boolean notifying, realtime;
	private int start = -1;
	private byte packs;
	private short seq;

	/** A belt with id "Z1-" + ten characters, in reach at that address. */
	public Belt(String id, String address) {
		this.id = id;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName("RestOn");
		shadowOf(device).setGattConnectionInterceptor(this::connected);
		main.post(this::tick);
	}

	/** The belt senses these values for the given number of minutes, which then have passed. */
	public synchronized Belt sense(int count, int breath, int heart, int status, int value) {
		for (int i = 0; i < count; i++) {
			minutes.add(new int[] { breath, heart, status, value });
		}
		return this;
	}

	public synchronized boolean collecting() {
		return start >= 0;
	}

	private synchronized int[] minute(int i) {
		return minutes.isEmpty() ? new int[4] : minutes.get(Math.min(i, minutes.size() - 1));
	}

	/** Each second: advertises while not connected, reports the current minute while realtime is on. */
	private void tick() {
		if (gatt == null || shadowOf(gatt).isClosed()) {
			// flags, the notify service, then the id's 12 characters at offsets 11-22
			byte[] record = ByteBuffer.allocate(23).put(new byte[] { 2, 1, 6, 3, 3, (byte) 0xE0, (byte) 0xFF, 15, -1, 0, 0 })
					.put(id.replace("-", "").getBytes()).array();
			for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(
					shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
				c.onLeScan(device, -60, record);
			}
		} else if (realtime) {
			int[] m = minute(Integer.MAX_VALUE);
			ByteBuffer b = ByteBuffer.allocate(64).put(new byte[] { 4, 0, 1, 1, 1, 2, 1, 3, 2 }).putShort((short) 1);
			b.put((byte) m[0]).put((byte) m[1]).put((byte) m[2]).putShort((short) (m[2] == 5 ? m[3] : 0));
			send(1, ++packs, 7, ++seq, b);
		}
		main.postDelayed(this::tick, 1000);
	}

	/** The app connects: the belt offers its services, takes the app's writes and connects. */
	private void connected(BluetoothGatt g) {
		gatt = g;
		app = shadowOf(g).getGattCallback();
		BluetoothGattService w = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		w.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
		BluetoothGattService r = new BluetoothGattService(NOTIFY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		r.addCharacteristic(notify);
		shadowOf(g).addDiscoverableService(w);
		shadowOf(g).addDiscoverableService(r);
		shadowOf(g).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				app.onConnectionStateChange(g, status, state);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				notifying = CCCD.equals(d.getUuid())
						&& Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				written(c.getValue());
				app.onCharacteristicWrite(g, c, status);
			}
		});
		main.post(() -> shadowOf(g).notifyConnection(device.getAddress()));
	}

	/** The app's 20-byte writes, gathered into packets by the head's magic and length. */
	private synchronized void written(byte[] chunk) {
		in.write(chunk, 0, chunk.length);
		byte[] b = in.toByteArray();
		if (b.length >= 8 && (b[0] != 0x12 || b[1] != (byte) 0xEF)) {
			in.reset();
		} else if (b.length >= 8 && b.length >= ByteBuffer.wrap(b).getInt(4)) {
			in.reset();
			if (CRC.CRC8((byte) 0, b, b.length - 1) == b[b.length - 1]) {
				answer(ByteBuffer.wrap(b, 0, b.length - 1));
			}
		}
	}

	private void answer(ByteBuffer p) {
		p.position(2);
		int headType = p.get();
		byte packSeq = p.get();
		p.getInt();
		int type = p.get();
		short msgSeq = p.getShort();
		ByteBuffer b = ByteBuffer.allocate(2048);
		if (headType == 1 && type == 6) { // notice: 0 start, 1 stop realtime reports
			int notice = p.get();
			realtime = notice == 0 || notice != 1 && realtime;
			send(0, packSeq, 6, msgSeq, b.put((byte) 0));
			return;
		}
		switch (type) {
		case 0: // login: the id must be this belt's
			byte[] sn = new byte[p.get()];
			p.get(sn);
			b.put((byte) (id.equals(new String(sn)) ? 0 : 1));
			break;
		case 20: // version 1.8
			b.put(new byte[] { 0, 1, 8 });
			break;
		case 26: // sampling status
			b.put((byte) 0).put((byte) (collecting() ? 1 : 0));
			break;
		case 25: // start (1) or stop (0) sampling; a session ends at the app's time, one record a minute sensed
			int time = p.getInt();
			int status = p.get();
			synchronized (this) {
				if (status == 1 && start < 0) {
					start = minutes.size();
				} else if (status == 0 && start >= 0) {
					sessions.add(new int[] { time - (minutes.size() - start) * 60, minutes.size() - start, start });
					start = -1;
				}
			}
			b.put((byte) 0);
			break;
		case 9: // history sessions overlapping [from, to]
			p.get();
			int from = p.getInt(), to = p.getInt();
			List<int[]> found = new ArrayList<>();
			for (int[] s : sessions) {
				if (s[0] <= to && s[0] + s[1] * 60 >= from) {
					found.add(s);
				}
			}
			b.putShort((short) found.size());
			for (int[] s : found) {
				b.putInt(s[0]).putInt(s[1]).putShort((short) 60).put((byte) 0);
			}
			break;
		case 11: // a page of a session's records, in the fields asked for
			int begin = p.getInt(), offset = p.getInt(), count = p.getShort();
			int fields = p.get();
			int[] size = new int[fields], field = new int[fields];
			b.put((byte) fields);
			for (int i = 0; i < fields; i++) {
				b.put((byte) (field[i] = p.get())).put((byte) (size[i] = p.get()));
			}
			int rows = 0, first = 0;
			for (int[] s : sessions) {
				if (s[0] == begin) {
					rows = Math.max(0, Math.min(count, s[1] - offset));
					first = s[2] + offset;
				}
			}
			b.putShort((short) rows);
			for (int r = 0; r < rows; r++) {
				for (int i = 0; i < fields; i++) {
					for (int k = size[i] - 1; k >= 0; k--) {
						b.put((byte) (minute(first + r)[field[i]] >> 8 * k));
					}
				}
			}
			break;
		default:
			return;
		}
		send(2, packSeq, type, msgSeq, b);
	}

	/**
	 * Sends a packet as notifications of at most 20 bytes, once the app has turned them on: a tenth
	 * of a second later by the run's clock, a page of history two seconds, the time it takes to read.
	 */
	private void send(int headType, byte packSeq, int type, short msgSeq, ByteBuffer content) {
		ByteBuffer p = ByteBuffer.allocate(content.position() + 12);
		p.put((byte) 0x12).put((byte) 0xEF).put((byte) headType).put(packSeq).putInt(p.capacity());
		p.put((byte) type).putShort(msgSeq).put(content.array(), 0, content.position());
		p.put(CRC.CRC8((byte) 0, p.array(), p.capacity() - 1));
		byte[] bytes = p.array();
		main.postDelayed(() -> out.execute(() -> {
			for (int i = 0; i < bytes.length && notifying && !shadowOf(gatt).isClosed(); i += 20) {
				notify.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
				app.onCharacteristicChanged(gatt, notify);
			}
		}), type == 11 ? 2000 : 100);
	}

	private static UUID uuid(String short16) {
		return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
	}
}
