/*
 * Checks the report tab of SleepBeltActivity against an ApiServer, with "reader" signed in.
 * night() uploads a SleepaceModel through ApiAccessor for the first member, building the record
 * backwards from its end time. report() taps the home's sleep tile, waits for the page to set its
 * static member, switches to the report tab and waits until the date label has left its
 * placeholder. text() reads hidden views as "", so sections that are absent compare as empty.
 * tearDown() runs the host one more second so work the page started does not spill into the next
 * test.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.model_date.SleepaceModel;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.KCalendar;
import com.renledex.restonsdk.RestOnHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The sleep belt page's report tab: a day's night from the server with its stages, rates, counts,
 * chart and score, and another day picked in the calendar (a nap, or no data).
 */
@RunWith(RobolectricTestRunner.class)
public class SleepBeltReportTest {

	private Host host;
	private Activity page;
	/**
	 * The id of the server's first member, to which night() attaches its records.
	 */
	private int member;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		host = new Host();
		// a new process: the SDK's helper and the page's member are made again by the page
		ReflectionHelpers.setStaticField(RestOnHelper.class, "instance", null);
		SleepBeltActivity.member = null;
		Account.signIn(host, "reader");
		host.startApp();
		// Fetched after the app has started, so it is the same first member the page shows.
		member = ApiAccessor.getMemberList().data.get(0).getId();
	}

	@After
	public void tearDown() throws Exception {
		host.run(1000);
	}

	/** A night as the monitor reports it, of the given minutes, ending at end. */
	private void night(Calendar end, int minutes, int score) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SleepaceModel m = new SleepaceModel();
		m.setId(member);
		m.setEndTime(f.format(end.getTime()));
		// This moves the caller's Calendar back by minutes, so callers that keep using it pass a
		// clone. For example, an end of 07:10 and 500 minutes gives a begin of 22:50 the day
		// before.
		end.add(Calendar.MINUTE, -minutes);
		m.setBeginTime(f.format(end.getTime()));
		m.setScore(score);
		// The four stage percentages 8, 4, 25 and 63 add up to 100 and come back unchanged as the
		// report's percent labels.
		m.setWake(8);
		m.setSlowSleep(4);
		m.setModeSleep(25);
		m.setDeepSleep(63);
		m.setAvgHeartRate(57);
		m.setAvgRespRate(14);
		m.setLeaveBed(1);
		m.setRurnOver(4);
		m.setHeartPause(0);
		m.setApnea(2);
		m.setData("{}");
		// A failed upload stops the test here rather than as a missing report later.
		assertTrue(ApiAccessor.uploadSleepaceData(m).isSuccess());
	}

	/**
	 * Moves the current time back daysAgo days and sets the hour and minute, with the seconds set
	 * to zero.
	 */
	private static Calendar at(int daysAgo, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	private Activity report() throws Exception {
		host.current.findViewById(R.id.main_sleep).performClick();
		page = host.run(100);
		// The page sets its static member once it has loaded, and the report tab is opened only
		// after that.
		host.until(() -> SleepBeltActivity.member != null);
		page.findViewById(R.id.monthText).performClick();
		// The page is an ActivityGroup, and the tab's screen is its current local activity.
		Activity r = ((ActivityGroup) page).getLocalActivityManager().getCurrentActivity();
		// The label shows its placeholder until the day's data has arrived.
		host.until(() -> !text(r, R.id.date_text).equals("选择日期"));
		return r;
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void theNightShowsItsStagesRatesCountsChartAndScore() throws Exception {
		// The night ends at 07:10 today and lasts 500 minutes, which the report shows as 8 hours
		// 20 minutes.
		night(at(0, 7, 10), 8 * 60 + 20, 96);
		Activity r = report();
		assertEquals(new SimpleDateFormat("MM月dd日").format(at(0, 0, 0).getTime()), text(r, R.id.date_text));
		assertEquals("8", text(r, R.id.total_hour));
		assertEquals("20", text(r, R.id.total_minute));
		assertEquals("8%", text(r, R.id.sober_percent));
		assertEquals("4%", text(r, R.id.light_sleep_percent));
		assertEquals("25%", text(r, R.id.middle_sleep_percent));
		assertEquals("63%", text(r, R.id.deep_sleep_percent));
		assertEquals("57 14 1 4 0 2", text(r, R.id.heart_beat_number) + " " + text(r, R.id.breath_number) + " "
				+ text(r, R.id.leave_number) + " " + text(r, R.id.turn_over_number) + " "
				+ text(r, R.id.heart_pause_number) + " " + text(r, R.id.breath_pause_number));
		ViewGroup chart = (ViewGroup) r.findViewById(R.id.pie_chart);
		// The chart holds two children, and the second shows the score with its rating.
		assertEquals(2, chart.getChildCount());
		assertEquals("96 | 优秀 | ", Host.texts(chart.getChildAt(1)));
		// The nap section stays hidden for a full night.
		assertEquals(View.GONE, r.findViewById(R.id.nap_layout).getVisibility());
	}

	@Test
	public void aDayPickedInTheCalendarShowsItsNapAndADayWithoutDataShowsNone() throws Exception {
		Calendar day = at(0, 15, 30);
		// This always picks another day of this month in the range 1 to 28: the 15th gives the
		// 16th, the 28th gives the 1st and the 31st gives the 4th. Today is never picked, so the
		// report opens on a day without data.
		day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) % 28 + 1);
		// The 95-minute record ends at 15:30, so it begins at 13:55. The clone keeps day at 15:30.
		night((Calendar) day.clone(), 95, 70);
		Activity r = report();
		assertEquals("暂无数据", text(r, R.id.nap_review));
		assertEquals("0", text(r, R.id.nap_hour));

		r.findViewById(R.id.date_text).performClick();
		host.run(100);
		View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
		TextView month = (TextView) popup.findViewById(R.id.popupwindow_calendar_month);
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月", month.getText());
		// Back one month and forward two leaves the label one month ahead; the click further down
		// returns the calendar to the day's month.
		popup.findViewById(R.id.popupwindow_calendar_last_month).performClick();
		popup.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		popup.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		Calendar next = (Calendar) day.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", month.getText());
		popup.findViewById(R.id.popupwindow_calendar_last_month).performClick();

		KCalendar calendar = (KCalendar) popup.findViewById(R.id.popupwindow_calendar);
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// This is the day's zero-based cell in a grid whose weeks start on Sunday. For example, if
		// the 1st is a Wednesday (4), the 16th is cell 15 + 3 = 18, which is column 4 of row 2.
		int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Each row is taken as two thirteenths of the view's height, with half a row above the
		// first one. The tap's y is the centre of the cell's row below that half row, and its x is
		// the centre of the cell's column, one seventh of the width.
		float h = calendar.getHeight() * 2 / 13f;
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * calendar.getWidth() / 7,
				h / 2 + (cell / 7 + 0.5f) * h, 0));
		// The nap text changes once the picked day's data has loaded.
		host.until(() -> text(r, R.id.nap_review).startsWith("本次"));
		assertEquals(new SimpleDateFormat("MM月dd日").format(day.getTime()), text(r, R.id.date_text));
		assertEquals("本次小憩让您充满能量", text(r, R.id.nap_review));
		// 95 minutes shows as 1 hour 35 minutes.
		assertEquals("1", text(r, R.id.nap_hour));
		assertEquals("35", text(r, R.id.nap_minute));
		assertEquals("13:55", text(r, R.id.nap_start_time));
		assertEquals("15:30", text(r, R.id.nap_end_time));
		// For a nap the night report section is hidden.
		assertEquals(View.GONE, r.findViewById(R.id.report_layout).getVisibility());
	}
}
