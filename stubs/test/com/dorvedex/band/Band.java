package com.dorvedex.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorvedex.pedometer.PedoMeterConstants;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the wristband, a Bluetooth LE pedometer, played through Robolectric's Bluetooth
 * shadows. While awake it advertises once a second to the app's LE scans (and to a classic
 * discovery as ACTION_FOUND); a connectGatt to it connects, and its GATT services answer the
 * app's reads, writes and notification requests with the frames the app's protocol code reads:
 * name "NAME-CODE" (0x2A00), version (0x2A28), channel (0x2A24), battery (0x2A19), clock (ff05),
 * records one by one (ff03, old firmware) or as notifications after the last-sync time (ff09) and
 * day totals (ff0a, v2.3), alarms (ff01), the sedentary reminder (ff08), barometer (aa41) and
 * temperature (0x2A1E). Records are the 5-minute steps a run gives it; mark 1 is a sleep record
 * whose value is the movement. It keeps the alarms, reminder and clock written to it.
 */
public class Band {

	private static final UUID CCCD = PedoMeterConstants.CLIENT_CHARACTERISTIC_CONFIG;
	private static final int R = BluetoothGattCharacteristic.PROPERTY_READ;
	private static final int W = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
	private static final int N = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

	public final String mac;
	public final BluetoothDevice device;
	public String name = "UBAND-2468";
	public String version = "V2.3.0";
	public String channel = "dv01";
	public int battery = 80;
	public int pressure = 101325, altitude = 1200, temperature = 312;
	/** Records not yet read: {time "yyyy-MM-dd HH:mm", steps or movement, mark}. */
	public final List<Object[]> records = new ArrayList<>();
	/** ff01 as kept: 7 groups of [smart, conf, minute, hour] on v2.3, [conf, minute, hour] before. */
	public byte[] alarms;
	/** ff08 as kept: [on, start hour, end hour, 5-minute units, ...]. */
	public byte[] remind = { 0, 9, 18, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/** The last-sync time the app wrote to ff09 in this connection, as the band reads it; the band keeps its v2.3 records. */
	public String since;
	/** The band's clock minus the phone's, in ms. */
	public long clockOffset;
	public int connections;

	private boolean awake;
	private int next;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Runnable advert = new Runnable() {
		@Override
		public void run() {
			if (!awake) {
				return;
			}
			BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
			for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(a).getLeScanCallbacks())) {
				cb.onLeScan(device, -60, new byte[] { 2, 1, 6 });
			}
			if (a.isDiscovering()) {
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
						.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
			}
			main.postDelayed(this, 1000);
		}
	};

	public Band(String mac) {
		this.mac = mac;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name.substring(0, name.indexOf('-')));
		shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowOf(device).setGattConnectionInterceptor(this::connected);
		alarms = new byte[28];
	}

	/** Old firmware: one alarm, records read one by one from ff03. */
	public Band oldFirmware() {
		version = "V1.0";
		alarms = new byte[3];
		return this;
	}

	/** A 5-minute record of steps (mark 0) or of sleep movement (mark 1), time "yyyy-MM-dd HH:mm". */
	public Band record(String time, int value, int mark) {
		records.add(new Object[] { time, value, mark });
		return this;
	}

	/** The band lights up and advertises (a press of its button). */
	public void wake() {
		awake = true;
		main.removeCallbacks(advert);
		main.post(advert);
	}

	/** The band goes out of range: no more adverts, and a connection drops. */
	public void away() {
		awake = false;
		if (gatt != null && shadowOf(gatt).isConnected()) {
			gatt.disconnect();
		}
	}

	/** The alarms as kept: group index to "HH:mm conf smart". */
	public Map<Integer, String> alarmList() {
		Map<Integer, String> m = new LinkedHashMap<>();
		int g = alarms.length == 3 ? 3 : 4, o = alarms.length == 3 ? -1 : 0;
		for (int i = 0; i + g <= alarms.length; i += g) {
			m.put(i / g, String.format("%02d:%02d %02x %d", alarms[i + o + 3], alarms[i + o + 2], alarms[i + o + 1] & 0xff,
					o == 0 ? alarms[i] : 0));
		}
		return m;
	}

	private void connected(BluetoothGatt g) {
		gatt = g;
		since = null;
		app = shadowOf(g).getGattCallback();
		shadowOf(g).setGattCallback(new Answer());
		add(g, PedoMeterConstants.BLUETOOTH_DEFAULT_SERVICE, PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC, R);
		add(g, PedoMeterConstants.BLUETOOTH_INFO_SERVICE, PedoMeterConstants.PEDOMETER_HARDWARE_VERSION, R,
				PedoMeterConstants.PEDOMETER_CHANNEL, R);
		add(g, PedoMeterConstants.BLUETOOTH_POWER_SERVICE, PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC, R);
		add(g, PedoMeterConstants.PEDOMETER_SERVICE, PedoMeterConstants.ALARM_CLOCK, R | W,
				PedoMeterConstants.PEDOMETER_MEASUREMENT, R, PedoMeterConstants.TIME_SETTINGS, R | W,
				PedoMeterConstants.PAIR_SETTINGS, W, PedoMeterConstants.PEDOMETER_ACTIVITY_REMIND, R | W,
				PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW, W | N, PedoMeterConstants.PEDOMETER_EVERYDAY_STEPS, N);
		add(g, PedoMeterConstants.PEDOMETER_BAROMETER_SERVICE, PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC, R);
		add(g, PedoMeterConstants.PEDOMETER_TEMPERATURE_SERVICE, PedoMeterConstants.PEDOMETER_TEMPERATURE_CHARACTERISTIC, N);
		if (awake) {
			main.post(() -> {
				connections++;
				g.connect();
			});
		}
	}

	private void add(BluetoothGatt g, UUID service, Object... chars) {
		BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (int i = 0; i < chars.length; i += 2) {
			int p = (Integer) chars[i + 1];
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) chars[i], p,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
			if ((p & N) != 0) {
				c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
				shadowOf(g).allowCharacteristicNotification(c);
			}
			s.addCharacteristic(c);
			c.setValue(value(c.getUuid()));
		}
		shadowOf(g).addDiscoverableService(s);
	}

	/** What a read of this characteristic gives now. */
	private byte[] value(UUID u) {
		if (u.equals(PedoMeterConstants.BLUETOOTH_DEFAULT_CHARACTERISTIC)) {
			return name.getBytes(StandardCharsets.US_ASCII);
		} else if (u.equals(PedoMeterConstants.PEDOMETER_HARDWARE_VERSION)) {
			return version.getBytes(StandardCharsets.US_ASCII);
		} else if (u.equals(PedoMeterConstants.PEDOMETER_CHANNEL)) {
			return channel.getBytes(StandardCharsets.US_ASCII);
		} else if (u.equals(PedoMeterConstants.BLUETOOTH_POWER_CHARACTERISTIC)) {
			return new byte[] { (byte) battery };
		} else if (u.equals(PedoMeterConstants.TIME_SETTINGS)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
			return new byte[] { (byte) (c.get(Calendar.YEAR) - 2000), (byte) c.get(Calendar.MONTH),
					(byte) (c.get(Calendar.DAY_OF_MONTH) - 1), (byte) c.get(Calendar.HOUR_OF_DAY),
					(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) };
		} else if (u.equals(PedoMeterConstants.PEDOMETER_MEASUREMENT)) {
			return next < records.size() ? frame(records.get(next), 0) : end(0);
		} else if (u.equals(PedoMeterConstants.ALARM_CLOCK)) {
			return alarms.clone();
		} else if (u.equals(PedoMeterConstants.PEDOMETER_ACTIVITY_REMIND)) {
			return remind.clone();
		} else if (u.equals(PedoMeterConstants.PEDOMETER_BAROMETER_CHARACTERISTIC)) {
			return new byte[] { (byte) pressure, (byte) (pressure >> 8), (byte) (pressure >> 16), (byte) (pressure >> 24),
					(byte) altitude, (byte) (altitude >> 8), (byte) (altitude >> 16), (byte) (altitude >> 24) };
		}
		return new byte[0];
	}

	/** An old (at 0) or new (at 2, after the index) record frame; steps and distance little-endian. */
	private static byte[] frame(Object[] r, int at) {
		byte[] f = new byte[12 + at];
		String t = (String) r[0];
		int steps = (Integer) r[1];
		f[at + 1] = (byte) Integer.parseInt(t.substring(14, 16));
		f[at + 2] = (byte) Integer.parseInt(t.substring(11, 13));
		f[at + 3] = (byte) (Integer.parseInt(t.substring(8, 10)) - 1);
		f[at + 4] = (byte) (Integer.parseInt(t.substring(5, 7)) - 1);
		f[at + 5] = (byte) (Integer.parseInt(t.substring(0, 4)) - 2000);
		f[at + 6] = (byte) (int) (Integer) r[2];
		f[at + 7] = (byte) steps;
		f[at + 8] = (byte) (steps >> 8);
		int dist = steps * 7 / 10;
		f[at + 9] = (byte) dist;
		f[at + 10] = (byte) (dist >> 8);
		f[at + 11] = (byte) (steps / 25);
		for (int i = at + 1; i < f.length; i++) {
			f[at] ^= f[i];
		}
		return f;
	}

	private static byte[] end(int at) {
		byte[] f = new byte[12 + at];
		Arrays.fill(f, at + 1, at + 6, (byte) 0xFF);
		return f;
	}

	/** The records after the last-sync time (all without one), as ff09 notifications, then the end frame. */
	private void notifyRecords(BluetoothGattCharacteristic c) {
		int i = 0;
		for (Object[] r : records) {
			if (since == null || ((String) r[0]).compareTo(since) > 0) {
				byte[] f = frame(r, 2);
				f[0] = (byte) i;
				f[1] = (byte) (i++ >> 8);
				send(c, f);
			}
		}
		send(c, end(2));
	}

	/** One ff0a frame per day of the steps sent, the last flagged 0xAA. */
	private void notifyDays(BluetoothGattCharacteristic c) {
		Map<String, Integer> days = new LinkedHashMap<>();
		for (Object[] r : records) {
			if ((Integer) r[2] == 0 && (since == null || ((String) r[0]).compareTo(since) > 0)) {
				days.merge(((String) r[0]).substring(0, 10), (Integer) r[1], Integer::sum);
			}
		}
		if (days.isEmpty()) {
			days.put(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0);
		}
		int k = 0;
		for (Map.Entry<String, Integer> d : days.entrySet()) {
			String t = d.getKey();
			int s = d.getValue();
			send(c, new byte[] { 0, (byte) (++k == days.size() ? 0xAA : 0x3A), (byte) (Integer.parseInt(t.substring(8, 10)) - 1),
					(byte) (Integer.parseInt(t.substring(5, 7)) - 1), (byte) (Integer.parseInt(t.substring(0, 4)) - 2000),
					(byte) s, (byte) (s >> 8), (byte) (s >> 16), (byte) (s >> 24) });
		}
	}

	private void send(BluetoothGattCharacteristic c, byte[] value) {
		c.setValue(value);
		app.onCharacteristicChanged(gatt, c);
	}

	/**
	 * The band's side of the link: it takes in writes and moves on after reads at once, and its
	 * answers reach the app later, as over the air.
	 */
	private class Answer extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			// Every answer is posted to the main looper, so the app's callbacks run on the main
			// thread; Android delivers GATT callbacks on a binder thread unless connectGatt was
			// given a handler.
			main.post(() -> app.onConnectionStateChange(g, status, newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			main.post(() -> app.onServicesDiscovered(g, status));
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) {
			onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] v = value(c.getUuid());
			if (c.getUuid().equals(PedoMeterConstants.PEDOMETER_MEASUREMENT) && ++next > records.size()) {
				records.clear();
				next = 0;
			}
			main.post(() -> {
				c.setValue(v);
				app.onCharacteristicRead(g, c, v, status);
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] v = c.getValue();
			UUID u = c.getUuid();
			if (u.equals(PedoMeterConstants.ALARM_CLOCK)) {
				if (v.length == 5) {
					System.arraycopy(new byte[] { v[1], v[2], v[3], v[4] }, 0, alarms, v[0] * 4, 4);
				} else {
					alarms = Arrays.copyOf(v, 3);
				}
			} else if (u.equals(PedoMeterConstants.PEDOMETER_ACTIVITY_REMIND)) {
				remind = v.clone();
			} else if (u.equals(PedoMeterConstants.TIME_SETTINGS)) {
				Calendar t = Calendar.getInstance();
				t.set(v[0] + 2000, v[1], v[2] + 1, v[3], v[4], v[5]);
				clockOffset = t.getTimeInMillis() - System.currentTimeMillis();
			} else if (u.equals(PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW)) {
				since = String.format("%04d-%02d-%02d %02d:%02d", v[4] + 2000, v[3] + 1, v[2] + 1, v[1], v[0]);
			}
			main.post(() -> {
				c.setValue(v);
				app.onCharacteristicWrite(g, c, status);
			});
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			main.post(() -> app.onDescriptorWrite(g, d, status));
			BluetoothGattCharacteristic c = d.getCharacteristic();
			if (!Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				return;
			}
			if (c.getUuid().equals(PedoMeterConstants.PEDOMETER_MEASUREMENT_NEW)) {
				main.post(() -> notifyRecords(c));
			} else if (c.getUuid().equals(PedoMeterConstants.PEDOMETER_EVERYDAY_STEPS)) {
				main.post(() -> notifyDays(c));
			} else if (c.getUuid().equals(PedoMeterConstants.PEDOMETER_TEMPERATURE_CHARACTERISTIC)) {
				main.post(() -> send(c, new byte[] { 0, (byte) temperature, (byte) (temperature >> 8), 0 }));
			}
		}
	}
}
