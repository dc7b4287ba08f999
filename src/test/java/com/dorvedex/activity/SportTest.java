/*
 * Robolectric tests of the band hub's sport page, plus the static helpers that SleepTest also
 * uses. The helpers seed sport records, open the hub and its pages, pick title-popup items, send
 * synthetic touches, tap calendar cells, set time wheels, and read text or chart data through
 * reflection. They act on host.current and on Robolectric's latest popup window, so each must be
 * called while the screen or popup it expects is the newest one. Each test starts its own server
 * and user with an 8000-step goal, seeds records, then navigates and asserts on views, server
 * records, the local profile and broadcasts.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.res.Resource;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.MinuteBarChartViewNew;
import com.dorvedex.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The band hub and its sport page: a day, its detail, a week, a recorded session, the goals.
 */
@RunWith(RobolectricTestRunner.class)
public class SportTest {

	private Host host;
	private ApiServer s;
	private ApiServer.User user;

	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		Account.signIn(host, "sporty");
		user = s.byName("sporty");
		// The step goal is set on the server user before startApp, so the hub's first load shows
		// 8000.
		user.ext.put("planSteps", 8000);
		host.startApp();
	}

	/** A band record as a sync stores it: steps spread evenly over the minutes from 08:00. */
	static void band(ApiServer s, ApiServer.User u, String day, int steps, int minutes) {
		List<Integer> block = new ArrayList<>(Collections.nCopies(minutes, steps / minutes));
		s.addRecord("sport", u, ApiServer.map("beginTime", day + " 08:00:00", "endTime",
				day + String.format(" %02d:%02d:00", 8 + minutes / 60, minutes % 60), "type", 0, "steps", steps,
				"intensity", "0", "block", block));
	}

	/** Opens the hub from the home's sport tile; its sport page. */
	static Activity hub(Host host) throws Exception {
		host.current.findViewById(R.id.main_sport).performClick();
		opened(host);
		return page(host, "sport");
	}

	/** Lets the screen the app asked for open, then its first load land. */
	static Activity opened(Host host) throws Exception {
		host.run(100);
		return host.run(1500);
	}

	/** The hub's page: "sport" or "sleep". */
	static Activity page(Host host, String id) {
		return ((ActivityGroup) host.current).getLocalActivityManager().getActivity(id);
	}

	/** Picks an item of the hub's title popup (week, record, share). */
	static void popup(Host host, int item) throws Exception {
		host.current.findViewById(R.id.btntitlebarrightlayout).performClick();
		host.run(300);
		((ListView) latestPopup(host).getContentView().findViewById(R.id.listview)).performItemClick(null, item, item);
		opened(host);
	}

	static PopupWindow latestPopup(Host host) {
		return shadowOf(host.app).getLatestPopupWindow();
	}

	/** A finger moved across the view from (200, 200) or (x, y), quickly: a fling, or a tap when it stays. */
	static void swipe(View v, float dx, float dy) {
		swipe(v, 200, 200, dx, dy);
	}

	/**
	 * All events share one down time and are 10 ms apart. The move is split into two steps so the
	 * view sees a velocity. With no offset, only down and up are sent, which makes a tap.
	 */
	static void swipe(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Pulls the page down and lets go: the pull-down reload. */
	static void pull(Host host, View refresh) throws Exception {
		swipe(refresh, 0, 400);
		host.run(1500);
	}

	/** Taps a day of the month shown in the calendar popup that the view opens. */
	static void pickDay(Host host, View dateLayout, String day) throws Exception {
		dateLayout.performClick();
		host.run(500);
		View cal = latestPopup(host).getContentView().findViewById(R.id.popupwindow_calendar);
		Calendar c = Calendar.getInstance();
		// java.sql.Date.valueOf needs the yyyy-MM-dd form.
		c.setTime(java.sql.Date.valueOf(day));
		int dom = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + dom - 1;
		float ch = cal.getHeight() * 2 / 13f;
		long t = SystemClock.uptimeMillis();
		float x = (cell % 7 + 0.5f) * cal.getWidth() / 7, y = ch / 2 + (cell / 7 + 0.5f) * ch;
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		host.run(1500);
	}

	/** Sets the two wheels of the open time popup and confirms. */
	static void wheels(Host host, int first, int second) throws Exception {
		View v = latestPopup(host).getContentView();
		((WheelView) v.findViewById(R.id.minute)).setCurrentItem(first);
		((WheelView) v.findViewById(R.id.second)).setCurrentItem(second);
		v.findViewById(0xff00ff).performClick();
		host.run(100);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The chart's plotted values, read by reflection, one per day of the week.
	 */
	static List<Float> bars(Activity a, int id) {
		return ReflectionHelpers.getField(a.findViewById(id), "barDataList");
	}

	@Test
	public void dayShowsStepsKmTimeAndGoalAndFlingsAndCalendarChangeTheDay() throws Exception {
		String today = DateUtil.getDateString(), yesterday = DateUtil.getDateString(-1);
		band(s, user, today, 5000, 60);
		band(s, user, yesterday, 2000, 40);
		Activity day = hub(host);
		// The day's burn: the stand-in's day total, 3.5 km at 70 kg and 1.036 kcal per kg and km.
		assertEquals(Arrays.asList("5000", "63%", "3.5", "1", "8000", "253.8"), Arrays.asList(text(day, R.id.sportNumForPoint),
				text(day, R.id.fin_perent), text(day, R.id.sport_num_km), text(day, R.id.sport_time_hour),
				text(day, R.id.consumeTargetVal), text(day, R.id.consumeVal)));
		View main = day.findViewById(R.id.sport_main_layout);
		swipe(main, 300, 0);
		host.run(1000);
		assertEquals(yesterday + " 2000 25% 40", text(day, R.id.gone_date) + " " + text(day, R.id.sportNumForPoint) + " "
				+ text(day, R.id.fin_perent) + " " + text(day, R.id.sport_time_min));
		// Two forward flings from yesterday still land on today, so a forward fling from today
		// stays put.
		swipe(main, -300, 0);
		host.run(1000);
		swipe(main, -300, 0);
		host.run(1000);
		assertEquals(today + " 5000", text(day, R.id.gone_date) + " " + text(day, R.id.sportNumForPoint));
		// Two days back before the first of them has loaded: the second day's own figures show.
		swipe(main, 300, 0);
		swipe(main, 300, 0);
		host.run(1000);
		assertEquals(DateUtil.getDateString(-2) + " 0", text(day, R.id.gone_date) + " " + text(day, R.id.sportNumForPoint));

		// A day without records in the calendar: nothing done, the goal from the profile.
		String first = today.substring(0, 8) + "01";
		// The goal changes only on the server: a day with records shows the new 9000, other days
		// still show 8000.
		user.ext.put("planSteps", 9000);
		pickDay(host, day.findViewById(R.id.date_layout), first);
		assertEquals(first, text(day, R.id.gone_date));
		assertEquals(first.equals(today) ? "5000" : first.equals(yesterday) ? "2000" : "0", text(day, R.id.sportNumForPoint));
		assertEquals(first.equals(today) || first.equals(yesterday) ? "9000" : "8000", text(day, R.id.consumeTargetVal));
	}

	@Test
	public void aFailedLoadSaysSoAndTheNextPullLoadsAgain() throws Exception {
		band(s, user, DateUtil.getDateString(), 5000, 60);
		Activity day = hub(host);
		String server = System.getProperty("dorvedex.server");
		// Port 1 on localhost refuses connections, so the pull fails. The property is restored
		// before the second pull.
		System.setProperty("dorvedex.server", "http://127.0.0.1:1/service");
		pull(host, day.findViewById(R.id.refreshview));
		assertEquals("网络连接失败,请检查网络后刷新！ 0", ShadowToast.getTextOfLatestToast() + " " + text(day, R.id.sportNumForPoint));
		System.setProperty("dorvedex.server", server);
		pull(host, day.findViewById(R.id.refreshview));
		assertEquals("5000", text(day, R.id.sportNumForPoint));
	}

	@Test
	public void tappingTheDayOpensItsMinuteBars() throws Exception {
		band(s, user, DateUtil.getDateString(), 5000, 60);
		Activity day = hub(host);
		swipe(day.findViewById(R.id.sport_main_layout), 0, 0);
		Activity detail = opened(host);
		assertEquals(TodaySportDetailNew.class, detail.getClass());
		MinuteBarChartViewNew chart = detail.findViewById(R.id.bcvtodaysport);
		// 60 minutes in 5-minute bars gives 12 bars, and the first is 5 × 83 = 415 steps.
		assertEquals(12, chart.getSortBlockList().length);
		assertEquals(415, chart.getSortBlockList()[0].value);
		// 08:55 is the last bar's start. 5000 of 8000 is 63%, and 3000 steps remain to the goal.
		assertEquals("08:00 08:55 63% 3000 1小时", text(detail, R.id.txtbartext1) + " " + text(detail, R.id.txtbartext2)
				+ " " + text(detail, R.id.have_walked_point) + " " + text(detail, R.id.target_point) + " "
				+ text(detail, R.id.total_sport_time));
		// The detail is closed through its title button and back, then tapped again to check that
		// it opens a second time.
		detail.findViewById(R.id.btntitlebarleftlayout).performClick();
		host.back();
		swipe(day.findViewById(R.id.sport_main_layout), 0, 0);
		assertEquals(TodaySportDetailNew.class, opened(host).getClass());
	}

	@Test
	public void weekShowsABarADayAndTheBestAndFlingsToThePreviousWeek() throws Exception {
		String[] week = DateUtil.getWeekInfo(false), before = DateUtil.getWeekInfo(-1, false);
		band(s, user, week[0], 7000, 60);
		band(s, user, before[1], 3000, 30);
		hub(host);
		popup(host, 0);
		Activity w = host.current;
		assertEquals(WeekSportNew.class, w.getClass());
		// The best day's steps and its date; the week bars list Monday first.
		assertEquals("7000 点 " + week[0] + " 创造", text(w, R.id.txtstepnumber) + " " + text(w, R.id.txtcreatedtime));
		assertEquals(Arrays.asList(7000f, 0f, 0f, 0f, 0f, 0f, 0f), bars(w, R.id.bcvweeksport));
		swipe(w.findViewById(R.id.week_sport_main_layout), 300, 0);
		host.run(1000);
		assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 3000f), bars(w, R.id.bcvweeksport));
		// 4000 on the earlier week's first day beats its 3000, so after the pull it becomes the
		// best.
		band(s, user, before[0], 4000, 30);
		pull(host, w.findViewById(R.id.refresh_root));
		assertEquals("4000 点 " + before[0] + " 创造", text(w, R.id.txtstepnumber) + " " + text(w, R.id.txtcreatedtime));
	}

	@Test
	public void recordingASessionStoresItAndTheDayShowsIt() throws Exception {
		band(s, user, DateUtil.getDateString(), 5000, 60);
		hub(host);
		popup(host, 1);
		Activity add = host.current;
		assertEquals(AddSportNew.class, add.getClass());
		// btnrun and rab3 choose the running type and intensity 3. Zero length is refused with a
		// toast, and the popup stays open.
		add.findViewById(R.id.btnrun).performClick();
		add.findViewById(R.id.rab3).performClick();
		add.findViewById(R.id.lilsporttimelength).performClick();
		wheels(host, 0, 0);
		add.findViewById(R.id.btnsave).performClick();
		host.run(1000);
		assertEquals("运动时间不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(latestPopup(host).isShowing());
		wheels(host, 0, 30);
		add.findViewById(R.id.btnsave).performClick();
		host.run(1000);
		assertTrue(add.isFinishing());
		String begin = text(add, R.id.txttime);
		// Record 0 is the seeded band record, so index 1 is this 30-minute session.
		assertEquals(Arrays.asList(2, 4800, "3"), Arrays.asList(s.records.get(1).get("type"), s.records.get(1).get("steps"),
				s.records.get(1).get("intensity")));
		host.back();
		host.run(1000);
		Activity day = page(host, "sport");
		// The session's start is only today's if txttime begins with today's date; then the day
		// shows 5000 + 4800.
		assertEquals(begin.startsWith(DateUtil.getDateString()) ? "9800" : "5000", text(day, R.id.sportNumForPoint));
		assertEquals(1, ((android.view.ViewGroup) day.findViewById(R.id.lilbaseinfolayout)).getChildCount());
	}

	@Test
	public void goalsAreStoredAndTheDayFollows() throws Exception {
		Activity day = hub(host);
		day.findViewById(R.id.settargetIcon).performClick();
		Activity target = host.run(500);
		assertEquals(SportTargetNew.class, target.getClass());
		target.findViewById(R.id.sport_suggest).performClick();
		target.findViewById(R.id.btntitlebarrightlayout).performClick();
		host.run(1000);
		// The suggested goal is saved both on the server and in the locally kept profile.
		assertEquals(15500, user.ext.get("planSteps"));
		assertEquals(15500, AccessTokenKeeper.getUserInfoKey(host.app).data.userExt.planSteps);
		host.back();
		host.run(1000);
		assertEquals("15500", text(day, R.id.consumeTargetVal));

		host.current.findViewById(R.id.monthText).performClick();
		host.run(1000);
		page(host, "sleep").findViewById(R.id.settargetIcon).performClick();
		target = host.run(500);
		target.findViewById(R.id.sleep_active).performClick();
		target.findViewById(R.id.btntitlebarrightlayout).performClick();
		host.run(1000);
		// Saving a sleep goal leaves the step goal untouched. 640 minutes shows as 10 in the hours
		// field.
		assertEquals(Arrays.asList(640, 15500), Arrays.asList(user.ext.get("planSleep"), user.ext.get("planSteps")));
		assertEquals(640, Resource.userInfoResponse.data.userExt.planSleep);
		host.back();
		host.run(1000);
		assertEquals("10", text(page(host, "sleep"), R.id.sleepTargetVal_hour));

		host.back();
		host.current.findViewById(R.id.main_diet).performClick();
		opened(host).findViewById(R.id.settargetIcon).performClick();
		target = host.run(500);
		target.findViewById(R.id.diet_easy).performClick();
		target.findViewById(R.id.btntitlebarrightlayout).performClick();
		host.run(1500);
		// The diet goal is saved the same way, and the sleep and step goals are unchanged.
		assertEquals(Arrays.asList(2, 640, 15500), Arrays.asList(user.ext.get("dietaryGoal"), user.ext.get("planSleep"),
				user.ext.get("planSteps")));
		assertEquals(2, Resource.userInfoResponse.data.userExt.dietaryGoal);
	}

	@Test
	public void hubTabsPickThePopupsPagesAndTheBandButtonAsksToBindOrSync() throws Exception {
		Activity sport = hub(host);
		host.current.findViewById(R.id.monthText).performClick();
		host.run(1000);
		Activity sleep = page(host, "sleep");
		assertEquals(TodaySleepNew.class, sleep.getClass());
		popup(host, 0);
		assertEquals(WeekSleepNew.class, host.current.getClass());
		host.back();
		popup(host, 1);
		assertEquals(AddSleepNew.class, host.current.getClass());
		host.back();
		popup(host, 2);
		assertTrue(latestPopup(host).isShowing());
		assertEquals(R.id.wx_but, latestPopup(host).getContentView().findViewById(R.id.wx_but).getId());
		host.current.findViewById(R.id.weekText).performClick();
		host.run(1000);
		popup(host, 0);
		assertEquals(WeekSportNew.class, host.current.getClass());
		host.back();

		// The first click, with no stored band address, broadcasts pedometer_sync with action 12;
		// after an address is stored, the second click broadcasts action 1.
		sport.findViewById(R.id.bind_layout).performClick();
		AccessTokenKeeper.putBluetoothAddress(host.app, "00:11:22:33:44:55");
		sport.findViewById(R.id.bind_layout).performClick();
		List<Integer> actions = new ArrayList<>();
		for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
			if ("com.dorvedex.action.pedometer_sync".equals(i.getAction())) {
				actions.add(i.getIntExtra("action", 0));
			}
		}
		assertEquals(Arrays.asList(12, 1), actions);
	}
}
