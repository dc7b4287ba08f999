/*
 * Robolectric tests of binding and syncing the band through the Samsung and HTC sync screens,
 * using the same setUp as BandTest and its sportDay, press and pick helpers. phone rewrites
 * Build.MANUFACTURER, Build.VERSION.SDK_INT and the manufacturer field of each registered
 * PedoMeterSyncReceiver, so the next press opens the vendor screen. tearDown puts back the values
 * read when the class loaded, then resets Host.
 */
package com.dorvedex.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.activity.HtcBleSync;
import com.dorvedex.activity.SamsungBleSync;
import com.dorvedex.band.Band;
import com.dorvedex.broadcast.receiver.PedoMeterSyncReceiver;
import com.dorvedex.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wristband on the vendor Bluetooth stacks the sync receiver picks below Android 4.3.
 */
@RunWith(RobolectricTestRunner.class)
public class StackTest {

	/**
	 * Read when the class loads, before any test rewrites Build, so tearDown can put the real
	 * maker and level back.
	 */
	static final String MAKER = Build.MANUFACTURER;
	static final int SDK = Build.VERSION.SDK_INT;
	ApiServer s;
	Host host;
	Band band;

	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		Host.bindRealServices(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		band = new Band(BandTest.MAC);
	}

	@After
	public void tearDown() {
		// Restores the maker and level, including the receiver's field, before resetting Host.
		phone(host, MAKER, SDK);
		Host.bindRealServices(false);
	}

	/** The phone's maker and Android level; the manifest's receiver, made once here, reads them anew. */
	static void phone(Host host, String maker, int sdk) {
		// ReflectionHelpers writes Build's static final fields, which code cannot otherwise
		// assign.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		// The receiver keeps the maker in its own manufacturer field, so rewriting Build alone
		// would not reach it; the level is set only on Build.
		for (ShadowApplication.Wrapper w : shadowOf(host.app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof PedoMeterSyncReceiver) {
				ReflectionHelpers.setField(w.broadcastReceiver, "manufacturer", maker);
			}
		}
	}

	@Test
	public void samsungStackBindsAndSyncsTheBand() throws Exception {
		Activity sport = BandTest.sportDay(host);
		// Set after sportDay, so sign-in and the home run on the real values; 17 is below Android
		// 4.3's API level 18.
		phone(host, "samsung", 17);
		assertEquals(SamsungBleSync.class, BandTest.press(host, sport).getClass());
		band.wake();
		BandTest.pick(host, "2468");
		assertTrue(ShadowToast.showedToast("优伴绑定成功"));
		assertEquals(BandTest.MAC, s.users.values().iterator().next().ext.get("deviceId"));
		band.record(BandTest.time(BandTest.TODAY, "08:00"), 300, 0);
		BandTest.press(host, sport);
		host.runAndEnd(3000);
		assertEquals(300, s.records("sport", s.users.values().iterator().next(), BandTest.TODAY, BandTest.TODAY + "~").get(0).get("steps"));
	}

	@Test
	public void htcStackBindsAndSyncsTheBand() throws Exception {
		Activity sport = BandTest.sportDay(host);
		// The HTC screen lists found bands instead of using the wave button: after the band wakes,
		// 1500 ms lets the first row appear, and clicking it leads to the pair code dialog.
		phone(host, "HTC", 17);
		assertEquals(HtcBleSync.class, BandTest.press(host, sport).getClass());
		band.wake();
		host.run(1500);
		ListView found = (ListView) host.current.findViewById(R.id.lisdevicelist);
		found.performItemClick(found.getChildAt(0), 0, 0);
		host.run(2000);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edtpaircode)).setText("2468");
		d.findViewById(R.id.btn_delete_sure).performClick();
		host.run(2000);
		// The HTC screen's success toast differs from the one the other screens show.
		assertTrue(ShadowToast.showedToast("手环绑定成功！"));
		assertEquals(BandTest.MAC, s.users.values().iterator().next().ext.get("deviceId"));
		// The test closes the HTC screen itself before the band button is pressed again to sync.
		host.current.finish();
		band.record(BandTest.time(BandTest.TODAY, "08:00"), 300, 0);
		BandTest.press(host, sport);
		host.runAndEnd(3000);
		assertEquals(300, s.records("sport", s.users.values().iterator().next(), BandTest.TODAY, BandTest.TODAY + "~").get(0).get("steps"));
	}
}
