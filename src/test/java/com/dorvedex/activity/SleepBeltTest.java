/*
 * Drives the sleep belt page under Robolectric against a fresh ApiServer and a Belt object for the
 * device with ID. setUp resets the static state the page keeps between openings, signs in, starts
 * the home and fetches the member list the page uses. open taps the home's sleep tile and waits
 * until the page holds the server member's belt token. monitoring presets a bound belt and starts
 * monitoring. sense calls queue readings on the belt, which the monitor child of the page shows or
 * saves as a night.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.res.Resource;
import com.dorvedex.server.ApiServer;
import com.dorvedex.sleepbelt.Belt;
import com.dorvedex.utils.AccessTokenKeeper;
import com.renledex.restonsdk.RestOnHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The sleep belt page from the home's sleep tile: the member and its belt token from the server,
 * binding a belt found by a scan or by its code, unbinding, live heart rate and breathing from the
 * belt, and stopping, which saves the night the belt recorded, also when monitoring starts again
 * while the belt reads it out.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepBeltTest {

	private static final String ID = "Z1-A1B2C3D4E5";

	private Host host;
	private ApiServer server;
	private Belt belt;
	private Activity home, page;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		// a new process: the SDK's helper and the page's member are made again by the page
		ReflectionHelpers.setStaticField(RestOnHelper.class, "instance", null);
		Resource.restonHelper = null;
		SleepBeltActivity.member = null;
		Account.signIn(host, "sleeper");
		home = host.startApp();
		// Fetched once here so that the server holds the member list that member reads.
		ApiAccessor.getMemberList();
		// The first reading gives a breath rate of 15 and a heart rate of 62, which monitoring
		// waits for.
		belt = new Belt(ID, "00:11:22:33:44:55").sense(1, 15, 62, 1, 0);
	}

	@After
	public void tearDown() throws Exception {
		// Lets background work from the test finish before the next test's setUp replaces the
		// server and statics.
		host.run(1000);
	}

	private Map<String, Object> member() {
		// The first member of the first member list on the server.
		return server.members.values().iterator().next().get(0);
	}

	private Activity open() throws Exception {
		// Cleared so that the wait below can only end once the newly opened page has loaded the
		// member again.
		SleepBeltActivity.member = null;
		Thread.sleep(510); // the home takes one tap in half a second
		home.findViewById(R.id.main_sleep).performClick();
		page = host.run(100);
		// The page is ready once it holds a member whose token equals the server's and the SDK
		// helper exists.
		host.until(() -> SleepBeltActivity.member != null && Resource.restonHelper != null
				&& member().get("sleepaceToken").equals(SleepBeltActivity.member.getSleepaceToken()));
		return page;
	}

	/** The title bar's menu, opened: its one row. */
	private ListView menu() throws Exception {
		page.findViewById(R.id.btntitlebarrightlayout).performClick();
		host.run(100);
		return (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
	}

	private Activity search() throws Exception {
		// The menu's one row binds when no belt is bound and unbinds when one is; a click on
		// position 0 picks it.
		menu().performItemClick(null, 0, 0);
		host.run(100);
		return host.current;
	}

	private Activity monitor() {
		// The page is an ActivityGroup, and the monitoring controls live in its current child
		// activity.
		return ((ActivityGroup) page).getLocalActivityManager().getCurrentActivity();
	}

	/** A member whose belt was bound before: the page is opened and monitoring started. */
	private Activity monitoring() throws Exception {
		// Writing the serial onto the server member makes the page open with the belt already
		// bound.
		member().put("sleepaceSN", ID);
		open();
		monitor().findViewById(R.id.start_button).performClick();
		host.until(() -> Host.text(monitor(), R.id.heart_text).equals("62"));
		return monitor();
	}

	@Test
	public void openingThePageTakesTheTokenAndShowsWhetherTheBeltIsBound() throws Exception {
		open();
		String token = (String) member().get("sleepaceToken");
		// The token the page obtained for the member is 36 characters long.
		assertEquals(36, token.length());
		assertEquals(token, SleepBeltActivity.member.getSleepaceToken());
		assertEquals("绑定睡眠带", Host.texts(menu().getAdapter().getView(0, null, null)).replace(" | ", ""));

		member().put("sleepaceSN", ID);
		open();
		assertEquals("解绑睡眠带", Host.texts(menu().getAdapter().getView(0, null, null)).replace(" | ", ""));
		// Opening the page again keeps the same token on the server.
		assertEquals(token, member().get("sleepaceToken"));
	}

	@Test
	public void aBeltFoundBySearchIsBoundAndThenUnbound() throws Exception {
		open();
		Activity search = search();
		search.findViewById(R.id.search_ble).performClick();
		host.run(100);
		// The scan runs in the background, so the test waits until a device is listed.
		host.until(() -> ((ListView) host.current.findViewById(R.id.list_devices)).getCount() > 0);
		ListView found = (ListView) host.current.findViewById(R.id.list_devices);
		assertEquals("1  Sleepace Z   " + ID, ((TextView) found.getAdapter().getView(0, null, found)).getText());
		found.performItemClick(null, 0, 0);
		host.back();
		host.back();
		// Going back twice returns to the page, which binds the chosen belt and saves its serial
		// to the server member.
		host.until(() -> ID.equals(member().get("sleepaceSN")));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ID, member().get("sleepaceSN"));
		host.run(500); // the page's upload thread ends

		menu().performItemClick(null, 0, 0);
		// Unbinding sets the serial to an empty string, not null.
		host.until(() -> "".equals(member().get("sleepaceSN")));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", member().get("sleepaceSN"));
	}

	@Test
	public void aBeltIsBoundByScanningItsCodeButAnotherCodeIsRefused() throws Exception {
		open();
		Activity search = search();
		// XY-123 is refused as not a sleep belt; then the belt's own ID is scanned.
		for (String code : new String[] { "XY-123", ID }) {
			search.findViewById(R.id.scanCode).performClick();
			host.run(100);
			host.cameraFrame(code);
			Activity scanner = host.current;
			// The scanner finishes itself once it reads a frame, whether or not the code is
			// accepted.
			host.until(() -> scanner.isFinishing());
			host.back();
		}
		assertEquals("您正在扫描的不是睡眠带产品，请确认", ShadowToast.getTextOfLatestToast());
		assertTrue(search.isFinishing());
		host.back();
		host.until(() -> ID.equals(member().get("sleepaceSN")));
		assertEquals(ID, member().get("sleepaceSN"));
	}

	@Test
	public void monitoringShowsTheLiveRatesTheirRangesAndLeavingTheBed() throws Exception {
		Activity monitor = monitoring();
		assertTrue(belt.collecting());
		assertEquals("停止监测", Host.text(monitor, R.id.start_button));
		assertEquals("62", Host.text(monitor, R.id.heart_text));
		assertEquals("15", Host.text(monitor, R.id.breath_text));
		belt.sense(1, 14, 58, 1, 0);
		host.until(() -> Host.text(monitor, R.id.heart_text).equals("58"));
		assertEquals("58", Host.text(monitor, R.id.heart_text));
		assertEquals("14", Host.text(monitor, R.id.breath_text));

		monitor.findViewById(R.id.heart_rate_triangle).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The heart-rate range dialog gives 50 to 80 beats a minute.
		assertTrue(Host.texts(d.getWindow().getDecorView()).contains("每分钟50到80次"));
		d.findViewById(R.id.close_btn).performClick();
		monitor.findViewById(R.id.breath_rate_triangle).performClick();
		// The same dialog object d is checked after the breath tap, so the page reuses it to show
		// the breath text.
		assertTrue(Host.texts(d.getWindow().getDecorView()).startsWith("呼吸"));

		// The reading's last value is 3725 seconds: 1 h, 2 min, 5 s, shown as 01:02:05 since
		// leaving the bed.
		belt.sense(1, 0, 0, 5, 3725);
		host.until(() -> monitor.findViewById(R.id.leave_bed).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, monitor.findViewById(R.id.leave_bed).getVisibility());
		assertEquals("01:02:05", Host.text(monitor, R.id.leave_time));
	}

	@Test
	public void stoppingAfterANightSavesItsAnalysis() throws Exception {
		Activity monitor = monitoring();
		// The first values of these twelve readings add up to 480, the same number of minutes by
		// which the start mark is moved back below.
		belt.sense(15, 16, 72, 4, 3).sense(5, 15, 66, 6, 2).sense(100, 14, 58, 1, 0).sense(1, 14, 60, 6, 1)
				.sense(60, 13, 55, 1, 0).sense(1, 13, 55, 2, 12).sense(59, 13, 55, 1, 0).sense(1, 14, 60, 6, 1)
				.sense(120, 14, 57, 1, 0).sense(1, 15, 62, 6, 2).sense(100, 14, 60, 1, 0).sense(17, 16, 70, 4, 3);
		// the night has passed since the app marked the start, and it began at 22:00 on the phone's clock
		AccessTokenKeeper.putSleepaceStarttime(host.app, AccessTokenKeeper.getSleepaceStarttime(host.app) - 480 * 60000L);
		// The UTC hour eight hours ago, when the night would have begun.
		long startHour = (System.currentTimeMillis() / 3600000L - 8) % 24;
		TimeZone zone = TimeZone.getDefault();
		// Chooses a GMT offset that puts that hour at 22:00 on the phone. For example, start hour
		// 5 gives (22 − 5 + 36) % 24 − 12 = −7, and 5 − 7 = 22. The result always lies from −12 to
		// +11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (22 - startHour + 36) % 24 - 12)));
		try {
			monitor.findViewById(R.id.start_button).performClick();
			host.until(() -> AccessTokenKeeper.getSleepaceStarttime(host.app) == 0);
		} finally {
			// The default zone is global to the JVM, so it is restored even when the wait fails.
			TimeZone.setDefault(zone);
		}
		assertEquals("开始监测", Host.text(monitor, R.id.start_button));
		List<Map<String, Object>> nights = server.records;
		assertEquals(1, nights.size());
		Map<String, Object> night = nights.get(0);
		// Analysis of the 480-minute night the belt recorded: its score, deep sleep, average heart
		// rate, turns and apnea, with data holding the per-record series as JSON.
		assertEquals(480, night.get("sleepTime"));
		assertEquals(96, night.get("score"));
		assertEquals(63, night.get("deepSleep"));
		assertEquals(57, night.get("avgHeartRate"));
		assertEquals(4, night.get("rurnOver"));
		assertEquals(1, night.get("apnea"));
		assertTrue(((String) night.get("data")).startsWith("{\"Heart\":[72,72,"));
		// The start mark is cleared once the night is saved.
		assertEquals(0L, AccessTokenKeeper.getSleepaceStarttime(host.app));
	}

	@Test
	public void startingAgainWhileTheNightIsReadSavesItAndMonitorsAgain() throws Exception {
		Activity monitor = monitoring();
		// One 480-minute stretch, long enough to be saved when the belt stops.
		belt.sense(480, 14, 58, 1, 0);
		AccessTokenKeeper.putSleepaceStarttime(host.app, AccessTokenKeeper.getSleepaceStarttime(host.app) - 480 * 60000L);
		monitor.findViewById(R.id.start_button).performClick();
		host.run(1000); // the belt reads the night out, a page of records each two seconds
		// The second tap comes while the night is still being read out; the night is still saved
		// once, and monitoring starts again.
		monitor.findViewById(R.id.start_button).performClick();
		host.until(() -> Host.text(monitor, R.id.start_button).equals("停止监测") && server.records.size() == 1);
		assertEquals("设备停止采集", ShadowToast.getTextOfLatestToast());
		assertEquals("停止监测", Host.text(monitor, R.id.start_button));
		assertTrue(belt.collecting());
		assertEquals(1, server.records.size());
	}

	@Test
	public void aSessionUnderTenMinutesIsDiscardedOnceConfirmed() throws Exception {
		Activity monitor = monitoring();
		// A five-minute session is under ten minutes, so stopping first asks for confirmation.
		belt.sense(5, 14, 58, 1, 0);
		monitor.findViewById(R.id.start_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("监测时间小于10分钟的数据将被丢弃，确定停止？", ((TextView) d.findViewById(R.id.text)).getText());
		d.findViewById(R.id.btn_delete_sure).performClick();
		host.until(() -> AccessTokenKeeper.getSleepaceStarttime(host.app) == 0);
		assertEquals("开始监测", Host.text(monitor, R.id.start_button));
		assertTrue(!belt.collecting());
		// Confirming discards the session: nothing is uploaded, and the start mark is cleared.
		assertEquals(0, server.records.size());
		assertEquals(0L, AccessTokenKeeper.getSleepaceStarttime(host.app));
	}

	@Test
	public void aBeltCollectingIsNotUnboundAndAStaleTokenFailsTheLogin() throws Exception {
		monitoring();
		// While the belt is collecting, the unbind is refused, and the server keeps the serial.
		menu().performItemClick(null, 0, 0);
		host.until(() -> "设备采集中，请勿解绑".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("设备采集中，请勿解绑", ShadowToast.getTextOfLatestToast());
		assertEquals(ID, member().get("sleepaceSN"));

		// The server's token changes, while the open page still holds its old one.
		member().put("sleepaceToken", "other");
		// stopped under ten minutes once confirmed, then started again with the page's old token
		monitor().findViewById(R.id.start_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
		host.until(() -> !belt.collecting());
		monitor().findViewById(R.id.start_button).performClick();
		// Starting with the old token fails the belt's login, so the belt does not start
		// collecting.
		host.until(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!belt.collecting());
	}
}
