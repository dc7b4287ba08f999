/*
 * Tests the band's alarm and sedentary reminder screens with real services bound and a simulated
 * Band on an enabled Bluetooth adapter. setUp stores the band's address and version, so the app
 * talks to that Band. Each test wakes the band, or leaves it absent, and opens a row of the band
 * menu through myBand. Results are read back from the Band's own alarm list and reminder bytes.
 * tearDown puts back the phone maker and SDK that the last test changes, and unbinds the real
 * services.
 */
package com.dorvedex.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.activity.AddAlarmClock;
import com.dorvedex.band.Band;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The band's alarms and sedentary reminder, from the band menu of the home.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	Host host;
	Band band;
	/**
	 * Set by myBand, so a test can open another row of the same menu.
	 */
	Activity menu;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		host = new Host();
		Host.bindRealServices(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		band = new Band(BandTest.MAC);
		AccessTokenKeeper.putBluetoothAddress(host.app, BandTest.MAC);
		// The stored version sets the band's generation; a test may overwrite it before opening
		// the menu.
		AccessTokenKeeper.putPedometerVersion(host.app, band.version);
	}

	@After
	public void tearDown() {
		StackTest.phone(host, StackTest.MAKER, StackTest.SDK);
		Host.bindRealServices(false);
	}

	/** Opens the band menu from the home's settings and one of its rows. */
	Activity myBand(Host host, int row) throws Exception {
		// Sign-in and start happen here, not in setUp, so a test can change stored values first.
		Account.signIn(host, "ann");
		host.startApp();
		ShadowChoreographer.setPaused(true);
		((TextView) ReflectionHelpers.getField(host.current, "tvSettingBtnAlarm")).performClick();
		menu = host.run(500);
		menu.findViewById(row).performClick();
		Activity opened = host.run(100);
		// Runs 3 s so the screen's first exchange with the band can finish before the screen is
		// returned.
		host.runAndEnd(3000);
		return opened;
	}

	/** Sets the time wheels of the alarm screen and saves. */
	static void save(Host host, int hour, int minute) throws Exception {
		((WheelView) host.current.findViewById(R.id.minute)).setCurrentItem(hour);
		((WheelView) host.current.findViewById(R.id.second)).setCurrentItem(minute);
		// Saving sends the alarm to the band.
		host.current.findViewById(R.id.btntitlebarrightlayout).performClick();
		host.runAndEnd(1000);
	}

	@Test
	public void addEditAndDeleteAlarmsOnTheBand() throws Exception {
		band.wake();
		Activity alarms = myBand(host, R.id.clock);
		alarms.findViewById(R.id.alarm_add).performClick();
		assertEquals(AddAlarmClock.class, host.run(500).getClass());
		// awaken_set is tapped before saving at 07:30.
		host.current.findViewById(R.id.awaken_set).performClick();
		save(host, 7, 30);
		assertTrue(ShadowToast.showedToast("设置闹钟成功"));
		// Entry 1 of the band's list holds the new alarm.
		assertEquals("07:30 fc 1", band.alarmList().get(1));
		ListView list = (ListView) alarms.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());

		// Tapping the row reopens the editor, and saving at 07:45 rewrites the same entry.
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.run(500);
		save(host, 7, 45);
		assertEquals("07:45 fc 1", band.alarmList().get(1));

		// item_right deletes: the entry keeps its time, and its other two fields change from fc 1
		// to 00 0.
		list.getChildAt(0).findViewById(R.id.item_right).performClick();
		host.runAndEnd(1000);
		assertTrue(ShadowToast.showedToast("删除闹钟成功"));
		assertEquals("07:45 00 0", band.alarmList().get(1));
		// No row of the deleted alarm stays in the list.
		assertEquals(0, list.getChildCount());
	}

	/** Sets the wheel of the latest popup and confirms it. */
	void pop(Host host, int wheel, int item) {
		// Reads the latest popup, so the popup opened by the preceding click must still be the
		// newest.
		android.view.View v = shadowOf(host.app).getLatestPopupWindow().getContentView();
		((WheelView) v.findViewById(wheel)).setCurrentItem(item);
		v.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void theSedentaryReminderIsReadFromTheBandAndWrittenBack() throws Exception {
		band.wake();
		Activity remind = myBand(host, R.id.remind);
		// The end time is read from the band before anything is changed.
		assertEquals("18:00", ((TextView) remind.findViewById(R.id.remind_end_time)).getText().toString());
		remind.findViewById(R.id.awaken_set).performClick();
		remind.findViewById(R.id.static_layout).performClick();
		pop(host, R.id.weight, 5);
		remind.findViewById(R.id.remind_end).performClick();
		pop(host, R.id.minute, 20);
		// The duration row shows 30 minutes after the picks.
		assertEquals("30分钟", ((TextView) remind.findViewById(R.id.static_duration)).getText().toString());
		remind.findViewById(R.id.btntitlebarrightlayout).performClick();
		host.runAndEnd(1000);
		assertTrue(ShadowToast.showedToast("设置成功"));
		assertTrue(remind.isDestroyed());
		// The first four bytes of the reminder the band received; the screen closes itself after
		// the success toast.
		assertEquals("[-1, 9, 20, 6]", java.util.Arrays.toString(java.util.Arrays.copyOf(band.remind, 4)));
	}

	@Test
	public void aFirstGenerationBandHasNoReminder() throws Exception {
		// Overrides the version setUp stored, which makes the band first-generation.
		AccessTokenKeeper.putPedometerVersion(host.app, "V1.0");
		band.wake();
		Activity remind = myBand(host, R.id.remind);
		assertTrue(ShadowToast.showedToast("优伴一代手环没有活动提醒，请升级"));
		assertTrue(remind.isDestroyed());
	}

	@Test
	public void withTheBandAbsentTheAlarmAndReminderScreensEndTheirWait() throws Exception {
		// No band.wake here, so the band never answers.
		Activity alarms = myBand(host, R.id.clock);
		// After 10 s the alarm screen gives up, with a toast asking the user to press the band's
		// button and a label offering to reconnect.
		host.runAndEnd(10000);
		assertTrue(ShadowToast.showedToast("没找到你的优伴哟，试试按一下优伴上的操作按钮"));
		assertEquals("未连接手环，点击重新连接", ((TextView) alarms.findViewById(R.id.linked_text)).getText().toString());
		menu.findViewById(R.id.remind).performClick();
		Activity remind = host.run(100);
		// The reminder screen waits longer, ending after 61 s with a disconnect toast, and closes.
		host.runAndEnd(61000);
		assertTrue(ShadowToast.showedToast("断开连接"));
		assertTrue(remind.isDestroyed());
	}

	@Test
	public void samsungStackSavesAnAlarm() throws Exception {
		band.wake();
		// Changes the phone's maker and SDK level, which tearDown restores.
		StackTest.phone(host, "samsung", 17);
		Activity alarms = myBand(host, R.id.clock);
		alarms.findViewById(R.id.alarm_add).performClick();
		host.run(500);
		save(host, 6, 15);
		assertTrue(ShadowToast.showedToast("设置闹钟成功"));
		// awaken_set is not tapped here, and the saved entry ends in 0 rather than 1.
		assertEquals("06:15 fc 0", band.alarmList().get(1));
	}
}
