package com.dorvedex.scale;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyrevo.sdk.cmd.BodyInfoProcess;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataInputStream;
import java.io.OutputStream;

/**
 * Stand-in for the body-fat scale, played through Robolectric's Bluetooth shadows: a classic
 * device named "Scale-01" that the phone's discovery reports (ACTION_FOUND while discovering,
 * DISCOVERY_FINISHED when it stops) once someone stands on it, and that speaks the frames of
 * BodyInfoProcess over its RFCOMM socket. To the user data (20/01) it answers with settling
 * weights and then the stable one; to 21/01 with group 1 built from what stands on it and the
 * user data: bmi from weight and height, bmr by Mifflin-St Jeor, visceral fat level bf/2 - 3
 * (at least 1), body age the real age plus (bf - 18 for men, 25 for women) / 2; to 22/01 with
 * its ID, to 23/01 with version 1.0. It keeps the phone's clock (the main looper's).
 */
public class BodyFatScale {

	public static final String NAME = "Scale-01", ADDRESS = "00:11:22:33:44:55", ID = "SC20260001";

	private final Context context;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private float weight, fat, water, muscle, bone;
	/** The measuring of the body after the weight has settled. */
	private static final long ANALYSIS_MS = 2000;
	private BluetoothSocket socket;
	private boolean discovering, linked;
	/** The user data the app sent last: sex (0 man, 1 woman), age, height. */
	public int[] user;

	public BodyFatScale(Context context) {
		this.context = context.getApplicationContext();
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		main.post(this::tick);
	}

	/** Someone stands on the scale: it wakes and can be found. */
	public void stepOn(float weight, float fat, float water, float muscle, float bone) {
		this.weight = weight;
		this.fat = fat;
		this.water = water;
		this.muscle = muscle;
		this.bone = bone;
	}

	/** Every 50 ms of the phone's clock: plays discovery, then answers on the socket. */
	private void tick() {
		if (adapter.isDiscovering() != discovering) {
			discovering = adapter.isDiscovering();
			if (discovering && weight > 0) {
				context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
						.putExtra(BluetoothDevice.EXTRA_NAME, NAME));
			} else if (!discovering) {
				context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			}
		}
		try {
			serve();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		main.postDelayed(this::tick, 50);
	}

	/** Reads the app's frames from the socket it connected and answers them; closes its side when the app closes. */
	private void serve() throws Exception {
		if (socket == null && weight > 0) {
			socket = device.createRfcommSocketToServiceRecord(BodyInfoProcess.SPP_UUID);
		}
		if (socket == null || !socket.isConnected() && !linked) {
			return;
		}
		linked = true;
		DataInputStream in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		if (!socket.isConnected()) {
			out.close();
			socket = null;
			linked = false;
			// ready for the phone's next link: the shadow hands out the same socket until reset
			ShadowBluetoothDevice.reset();
			return;
		}
		while (in.available() >= 2) {
			byte[] f = new byte[20];
			in.readFully(f, 0, 2);
			in.readFully(f, 2, (f[1] & 0xFF) - 2);
			answer(f, out);
		}
	}

	private void answer(byte[] f, OutputStream out) throws Exception {
		if (f[3] == BodyInfoProcess.CMD_USER) {
			user = new int[] { f[5], f[6] & 0xFF, f[7] & 0xFF };
			send(out, 300, frame(BodyInfoProcess.CMD_WEIGHT, 0, u16(weight * 5)));
			send(out, 600, frame(BodyInfoProcess.CMD_WEIGHT, 0, u16(weight * 9)));
			send(out, 900, frame(BodyInfoProcess.CMD_WEIGHT, 1, u16(weight * 10)));
		} else if (f[3] == 0x21) {
			int sex = user[0], age = user[1], height = user[2];
			float bmi = weight / (height / 100f) / (height / 100f);
			int bmr = Math.round(10 * weight + 6.25f * height - 5 * age + (sex == 0 ? 5 : -161));
			int inFat = Math.max(1, Math.round(fat / 2 - 3));
			int bodyAge = age + Math.round((fat - (sex == 0 ? 18 : 25)) / 2);
			byte[] g = new byte[15];
			put(g, 0, u16(weight * 10), u16(fat * 10), u16(water * 10), u16(muscle * 10),
					new byte[] { (byte) Math.round(bone * 10) }, u16(bmi * 10), u16(bmr),
					new byte[] { (byte) inFat, (byte) bodyAge });
			send(out, ANALYSIS_MS, frame((byte) 0x21, 1, g));
		} else if (f[3] == BodyInfoProcess.CMD_HARDWARE_ID && f[4] == 1) {
			send(out, 0, frame(BodyInfoProcess.CMD_HARDWARE_ID, 1, ID.getBytes("US-ASCII")));
		} else if (f[3] == BodyInfoProcess.CMD_SOFT_VAR) {
			send(out, 0, frame(BodyInfoProcess.CMD_SOFT_VAR, 1, new byte[] { 1, 0 }));
		}
	}

	private void send(OutputStream out, long afterMs, byte[] frame) {
		main.postDelayed(() -> {
			try {
				if (linked) {
					out.write(frame);
					out.flush();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, afterMs);
	}

	private static byte[] frame(byte cmd, int sub, byte[] payload) {
		byte[] f = new byte[BodyInfoProcess.HEADER_LENGTH + payload.length];
		put(f, 0, new byte[] { BodyInfoProcess.HEAD, (byte) f.length, 0x05, cmd, (byte) sub }, payload);
		return f;
	}

	private static byte[] u16(float v) {
		int i = Math.round(v);
		return new byte[] { (byte) (i >> 8), (byte) i };
	}

	private static void put(byte[] into, int at, byte[]... parts) {
		for (byte[] p : parts) {
			System.arraycopy(p, 0, into, at, p.length);
			at += p.length;
		}
	}
}
