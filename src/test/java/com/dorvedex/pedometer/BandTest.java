/*
 * Robolectric tests that drive the app's wristband screens through Host, against a local ApiServer
 * and a simulated Band with the fixed address MAC. setUp gives every test a fresh server, host and
 * band with Bluetooth on, and tearDown undoes Host.bindRealServices. The helpers run in a fixed
 * order: sportDay signs in and opens the sport page, press taps its band button and returns the
 * screen that opens, and pick finds the band and enters a pair code, which needs band.wake()
 * first. Results are read back from the server's users and records, from AccessTokenKeeper's
 * stored address and pending sync data, and from the band's own records.
 */
package com.dorvedex.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.activity.Android4_3BleSync;
import com.dorvedex.band.Band;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The wristband on the Android stack: bind it from the sport day, sync its steps and sleep, read
 * its id for another screen, unbind it.
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

	/**
	 * The address the Band is created with; tests expect it back as the stored Bluetooth address
	 * and as the server user's deviceId, and StackTest reuses it.
	 */
	static final String MAC = "A0:E6:F8:00:00:01";
	/**
	 * Today's date as yyyy-MM-dd, fixed when the class loads. The query end TODAY + "~" sorts as a
	 * string after every TODAY + " hh:mm:ss", since '~' comes after the space and the digits in
	 * ASCII.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Made anew by setUp for each test; the tests read the first value of s.users as the signed-in
	 * user.
	 */
	ApiServer s;
	Host host;
	Band band;

	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		Host.bindRealServices(true);
		// Bluetooth starts on for every test; withBluetoothOffTheBandButtonAsksToTurnItOn switches
		// it off again after this.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Each test that expects the band to be found calls wake() first;
		// aBandNotFoundEndsTheSyncWithTheCodesMessage never does.
		band = new Band(MAC);
	}

	@After
	public void tearDown() {
		// Pairs with bindRealServices(true) in setUp, so the next test starts from the same Host
		// setting.
		Host.bindRealServices(false);
	}

	/** Signs in, opens the home and the sport day, whose page it gives. */
	static Activity sportDay(Host host) throws Exception {
		Account.signIn(host, "ann");
		host.startApp();
		// Tapping the sport entry and running 1000 ms of clock lets the page open before it is
		// looked up.
		host.current.findViewById(R.id.main_sport).performClick();
		host.run(1000);
		// the wave button's rings run as long as the screen does: frames come with the clock only
		ShadowChoreographer.setPaused(true);
		// The home is an ActivityGroup, and the sport day is its local activity under the id
		// "sport"; that activity's views, not the group's, hold the band button.
		return ((ActivityGroup) host.current).getLocalActivityManager().getActivity("sport");
	}

	/** Presses the band button of the sport day. */
	static Activity press(Host host, Activity sport) throws Exception {
		sport.findViewById(R.id.bind_layout).performClick();
		// The result is taken as the screen the press opened: the binding test expects
		// Android4_3BleSync here, and StackTest expects the vendor screens.
		return host.runAndEnd(500);
	}

	/** Holds the wave button while the band advertises, picks the first band and types the code it shows. */
	static void pick(Host host, String code) throws Exception {
		// The wave view's last child is taken as the button to hold.
		ViewGroup wave = (ViewGroup) host.current.findViewById(R.id.mwaveview);
		View button = wave.getChildAt(wave.getChildCount() - 1);
		// The button goes down, is held for 1500 ms of clock and comes back up, so the band must
		// already be woken when this runs.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		host.run(1500);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The first band found is the view with id 0 inside relsync; the 2000 ms that follow let
		// the pair code dialog appear.
		host.current.findViewById(R.id.relsync).findViewById(0).performClick();
		host.run(2000);
		// The latest dialog is taken as the pair code dialog; the tests pass "2468" to bind and
		// "1111" to be refused.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edtpaircode)).setText(code);
		d.findViewById(R.id.btn_delete_sure).performClick();
		host.runAndEnd(3000);
	}

	/**
	 * Joins a day and a clock time with one space: time(TODAY, "08:00") gives TODAY + " 08:00",
	 * and the server answers with seconds added, as TODAY + " 08:00:00".
	 */
	static String time(String day, String hm) {
		return day + " " + hm;
	}

	@Test
	public void bindStoresTheBandAndTheHomeSendsItsIdAndChannel() throws Exception {
		Activity sync = press(host, sportDay(host));
		// With no address stored, the band button opens the Android 4.3 binding screen.
		assertEquals(Android4_3BleSync.class, sync.getClass());
		band.wake();
		pick(host, "2468");
		assertTrue(ShadowToast.showedToast("优伴绑定成功"));
		assertTrue(sync.isDestroyed());
		assertEquals(MAC, AccessTokenKeeper.getBluetoothAddress(host.app));
		// The bind reaches the server as three entries in the user's ext map: the band's address,
		// its version and the channel.
		Map<String, Object> ext = s.users.values().iterator().next().ext;
		assertEquals(MAC, ext.get("deviceId"));
		assertEquals("V2.3.0", ext.get("deviceVersion"));
		assertEquals("dv01", ext.get("channel"));
	}

	@Test
	public void aWrongCodeDisconnectsAndKeepsTheScreen() throws Exception {
		Activity sync = press(host, sportDay(host));
		band.wake();
		pick(host, "1111");
		assertTrue(ShadowToast.showedToast("验证码不匹配，请重新选择优伴"));
		// A refused code keeps the screen open for another pick, drops the GATT link the app
		// opened to the band, and stores no address.
		assertFalse(sync.isFinishing());
		assertFalse(shadowOf(shadowOf(band.device).getBluetoothGatts().get(0)).isConnected());
		assertEquals("", AccessTokenKeeper.getBluetoothAddress(host.app));
	}

	@Test
	public void withBluetoothOffTheBandButtonAsksToTurnItOn() throws Exception {
		// This undoes setUp, so the press asks the system to enable Bluetooth.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Activity sync = press(host, sportDay(host));
		Intent ask = host.asked();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		// Returns RESULT_OK to the sync screen for that request, as when the user agrees, and the
		// screen then toasts that Bluetooth is on.
		host.handBack(sync, ask, Activity.RESULT_OK, null);
		assertTrue(ShadowToast.showedToast("蓝牙已打开"));
	}

	@Test
	public void syncUploadsTheBandsStepsAndSleep() throws Exception {
		// A stored address makes the band button sync with that band instead of binding it.
		AccessTokenKeeper.putBluetoothAddress(host.app, MAC);
		// As the asserts show, a third argument of 1 marks sleep and 0 marks steps: three sleep
		// records at 00:00, 00:05 and 00:10, and two step records of 300 and 421.
		band.record(time(TODAY, "00:00"), 0, 1).record(time(TODAY, "00:05"), 12, 1).record(time(TODAY, "00:10"), 45, 1)
				.record(time(TODAY, "08:00"), 300, 0).record(time(TODAY, "08:05"), 421, 0);
		band.wake();
		Activity sport = sportDay(host);
		press(host, sport);
		host.runAndEnd(3000);
		assertTrue(ShadowToast.showedToast("数据同步完成"));
		host.run(1000);
		// The sport page shows the sum of the steps, 300 + 421 = 721.
		assertEquals("721", ((android.widget.TextView) sport.findViewById(R.id.sportNumForPoint)).getText().toString());
		host.current.findViewById(R.id.monthText).performClick();
		host.run(1000);
		Activity night = ((ActivityGroup) host.current).getLocalActivityManager().getActivity("sleep");
		// Each sleep record counts as 5 minutes; the three records, with values 0, 12 and 45, give
		// 5 minutes each of deep, light and awake.
		assertEquals("5分钟 5分钟 5分钟", ((android.widget.TextView) night.findViewById(R.id.deep_sleep)).getText() + " "
				+ ((android.widget.TextView) night.findViewById(R.id.light_sleep)).getText() + " "
				+ ((android.widget.TextView) night.findViewById(R.id.sober)).getText());
		// The two step records become one sport record for the day: 721 steps, beginning at the
		// first record, 08:00:00.
		List<Map<String, Object>> steps = s.records("sport", s.users.values().iterator().next(), TODAY, TODAY + "~");
		assertEquals(1, steps.size());
		assertEquals(721, steps.get(0).get("steps"));
		assertEquals(0, steps.get(0).get("type"));
		assertEquals(time(TODAY, "08:00:00"), steps.get(0).get("beginTime"));
		assertEquals(10, ((List<?>) steps.get(0).get("block")).size());
		Map<String, Object> sleep = s.records("sleep", s.users.values().iterator().next(), TODAY, TODAY + "~").get(0);
		// Sleep ends 5 minutes after the last sleep record: 00:10 + 5 gives 00:15:00.
		assertEquals(time(TODAY, "00:15:00"), sleep.get("endTime"));
		assertEquals(5, sleep.get("deep"));
		assertEquals(5, sleep.get("light"));
		assertEquals(5, sleep.get("awake"));
		// Empty sync data means nothing is left waiting for upload;
		// aFailedUploadKeepsTheRecordsForTheNextSync shows the opposite case.
		assertEquals("", AccessTokenKeeper.getSyncData(host.app));
	}

	@Test
	public void theNextSyncAsksTheBandOnlyForRecordsAfterTheLastOne() throws Exception {
		AccessTokenKeeper.putBluetoothAddress(host.app, MAC);
		band.record(time(TODAY, "08:00"), 300, 0).wake();
		Activity sport = sportDay(host);
		press(host, sport);
		host.runAndEnd(3000);
		// This record is added after the first sync has taken the 08:00 one.
		band.record(time(TODAY, "08:05"), 200, 0);
		press(host, sport);
		host.runAndEnd(3000);
		// The second sync asked the band only for records after 08:00, the last one the first sync
		// got.
		assertEquals(time(TODAY, "08:00"), band.since);
		// The day's single sport record adds the second sync's steps: 300 + 200 = 500.
		assertEquals(500, s.records("sport", s.users.values().iterator().next(), TODAY, TODAY + "~").get(0).get("steps"));
	}

	@Test
	public void aFailedUploadKeepsTheRecordsForTheNextSync() throws Exception {
		AccessTokenKeeper.putBluetoothAddress(host.app, MAC);
		band.record(time(TODAY, "08:00"), 300, 0).wake();
		Activity sport = sportDay(host);
		// Points the app at a loopback port the test server is not on, so the upload fails.
		System.setProperty("dorvedex.server", "http://127.0.0.1:1/service");
		Activity sync = press(host, sport);
		host.runAndEnd(3000);
		// The sync screen closes even though the upload failed, while the records read from the
		// band stay in AccessTokenKeeper's sync data and the server gets none.
		assertTrue(sync.isDestroyed());
		assertTrue(AccessTokenKeeper.getSyncData(host.app).contains(time(TODAY, "08:00:00")));
		assertTrue(s.records.isEmpty());
		// Host.serveOn points the app back at s; the next press uploads the kept 300 steps and
		// empties the sync data.
		Host.serveOn(s.port);
		press(host, sport);
		host.runAndEnd(3000);
		assertEquals(300, s.records("sport", s.users.values().iterator().next(), TODAY, TODAY + "~").get(0).get("steps"));
		assertEquals("", AccessTokenKeeper.getSyncData(host.app));
	}

	@Test
	public void oldFirmwareGivesItsRecordsOneReadAtATime() throws Exception {
		AccessTokenKeeper.putBluetoothAddress(host.app, MAC);
		// With oldFirmware(), the band gives its records one read at a time. After the sync the
		// band holds none, and both the step record and the sleep record have reached the server.
		band.oldFirmware().record(time(TODAY, "08:00"), 300, 0).record(time(TODAY, "08:05"), 5, 1).wake();
		press(host, sportDay(host));
		host.runAndEnd(3000);
		assertTrue(band.records.isEmpty());
		assertEquals(300, s.records("sport", s.users.values().iterator().next(), TODAY, TODAY + "~").get(0).get("steps"));
		assertEquals(5, s.records("sleep", s.users.values().iterator().next(), TODAY, TODAY + "~").get(0).get("light"));
	}

	@Test
	public void aBandNotFoundEndsTheSyncWithTheCodesMessage() throws Exception {
		AccessTokenKeeper.putBluetoothAddress(host.app, MAC);
		Activity sync = press(host, sportDay(host));
		// No wake(), so the band is never found; 61000 ms of clock lets the search give up, show
		// its message and close the sync screen.
		host.runAndEnd(61000);
		assertTrue(ShadowToast.showedToast("没找到你的优伴哟，试试按一下优伴上的操作按钮"));
		assertTrue(sync.isDestroyed());
	}

	@Test
	public void resetPasswordReadsTheBandsId() throws Exception {
		AccessTokenKeeper.putFirst(host.app);
		host.startApp();
		// Frames come only with the clock here, as in sportDay.
		ShadowChoreographer.setPaused(true);
		host.current.findViewById(R.id.login_btn_toforgetpassword).performClick();
		// The forgot-password popup's photo_camera item starts the reset screen, and host.start
		// runs the intent it started.
		shadowOf(host.app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.photo_camera).performClick();
		Activity reset = host.start(shadowOf(host.app).getNextStartedActivity());
		band.wake();
		host.runAndEnd(500);
		// This is the same pick as for binding, but a successful read only fills reset_puk with
		// the band's id and stores no address.
		pick(host, "2468");
		assertTrue(ShadowToast.showedToast("读取手环ID成功"));
		assertEquals(MAC, ((EditText) reset.findViewById(R.id.reset_puk)).getText().toString());
		assertEquals("", AccessTokenKeeper.getBluetoothAddress(host.app));
	}

	@Test
	public void unbindClearsTheBandAndTheNextBandButtonBinds() throws Exception {
		AccessTokenKeeper.putBluetoothAddress(host.app, MAC);
		Activity sport = sportDay(host);
		// The person settings open over the sport day, which stays in place for the later press.
		host.start(new Intent(host.app, com.dorvedex.activity.SetPerson.class));
		host.current.findViewById(R.id.information_set).performClick();
		host.run(1000);
		host.current.findViewById(R.id.unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
		host.run(1000);
		assertEquals("", AccessTokenKeeper.getBluetoothAddress(host.app));
		// Unbinding clears both the stored address and the server's deviceId.
		assertEquals("", s.users.values().iterator().next().ext.get("deviceId"));
		press(host, sport);
		// With no band stored, the button shows the search prompt again, as before the first bind.
		assertEquals("点击按钮，搜索优伴", ((android.widget.TextView) host.current.findViewById(R.id.txtsearch)).getText());
	}
}
