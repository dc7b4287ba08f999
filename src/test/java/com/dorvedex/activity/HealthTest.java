/*
 * Checks the health index screens against records seeded straight into the ApiServer. setUp
 * registers bob and carl, signs in me, makes me and bob friends both ways, stores one day of
 * steps, sleep and diet for all three users and then starts the app. Each test opens a screen from
 * the home, reads its views and reads some private fields through ReflectionHelpers. The asserted
 * percentages follow from the three numbers day is given per user. The last test reaches blood
 * pressure through the health assistant and adds readings between reloads.
 */
package com.dorvedex.activity;

import static com.dorvedex.activity.SportTest.band;
import static com.dorvedex.activity.SportTest.bars;
import static com.dorvedex.activity.SportTest.swipe;
import static com.dorvedex.activity.SportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The health index: today's bars, rank and medals, a week, the rankings; blood pressure.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	private Host host;
	private ApiServer s;
	private ApiServer.User me;
	/**
	 * Fixed when the instance is made; every record seeded here carries this date.
	 */
	private final String today = DateUtil.getDateString();

	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		ApiAccessor.regist("", "bob", "pwbob", "bob", "1", "180", "80", "udid", "bob@mail.test", "30");
		ApiAccessor.regist("", "carl", "pwcarl", "carl", "1", "170", "60", "udid", "carl@mail.test", "40");
		Account.signIn(host, "me");
		me = s.byName("me");
		ApiServer.User bob = s.byName("bob"), carl = s.byName("carl");
		// Friendship is added on both sides and carl is left out, which is why the friend rank
		// counts two people and the total rank counts three.
		s.friendsOf(me).add(bob.userId);
		s.friendsOf(bob).add(me.userId);
		// These figures fix every asserted number: 12000 and 10000 steps both give 100, 480 sleep
		// minutes give 100 and 240 give 50, 2000 kcal give 100 and 1000 give 50. The index is
		// their mean, so me has 200/3 = 66.67, bob 100 and carl 250/3 = 83.33.
		day(me, 12000, 240, 1000);
		day(bob, 10000, 480, 2000);
		day(carl, 10000, 480, 1000);
		host.startApp();
	}

	/** A day's steps (band), sleep minutes and diet kcal, stored as the band and the diet screens store them. */
	private void day(ApiServer.User u, int steps, int sleep, float kcal) {
		band(s, u, today, steps, 60);
		// Deep sleep is a quarter of the minutes and light is the rest, so the two always add up
		// to the sleep argument; for 240 that is 60 deep and 180 light.
		s.addRecord("sleep", u, ApiServer.map("beginTime", today + " 00:00:00", "endTime", today + " 09:00:00", "deep",
				sleep / 4, "light", sleep - sleep / 4, "awake", 0));
		// The diet record holds an empty food list and carries its kcal only in calories.
		s.addRecord("diet", u, ApiServer.map("time", today + " 12:00:00", "dType", 3, "foods", new ArrayList<>(),
				"calories", kcal, "peoples", ""));
	}

	private Activity todayHealth() throws Exception {
		host.current.findViewById(R.id.main_health_index).performClick();
		return SportTest.opened(host);
	}

	@Test
	public void todayShowsTheThreeBarsTheIndexTheRanksAndMedalsAndGoesBackADay() throws Exception {
		Activity h = todayHealth();
		assertEquals(TodayHealth.class, h.getClass());
		// values is the bar chart's private list, read by reflection; the first bar is the steps
		// at 100, and sleep and diet both give 50.
		assertEquals(Arrays.asList(100f, 50f, 50f), ReflectionHelpers.getField(h.findViewById(R.id.bcvtodayhealth), "values"));
		// Friend rank 2 puts me behind bob, and total rank 3 puts me behind bob and carl (83.33).
		assertEquals("良好 66.67% 2 3", text(h, R.id.btnexponent) + " " + text(h, R.id.txthealthpercentage) + " "
				+ text(h, R.id.friend_rank) + " " + text(h, R.id.total_rank));
		assertTrue(Host.texts(h.findViewById(R.id.toatodayhealth)).contains("活力指数66.67%"));
		ViewGroup medals = h.findViewById(R.id.friend_item);
		assertEquals("运动达人 | ", Host.texts(medals));

		// Yesterday has no records, so after the move back the index reads 0.0%, both ranks are 1
		// and the medal row is emptied; run(1500) lets the request answer.
		h.findViewById(R.id.btntoleft).performClick();
		host.run(1500);
		assertEquals(DateUtil.getDateString(-1) + " 0.0% 1 1 0", text(h, R.id.txttimezone) + " "
				+ text(h, R.id.txthealthpercentage) + " " + text(h, R.id.friend_rank) + " " + text(h, R.id.total_rank) + " "
				+ medals.getChildCount());
		h.findViewById(R.id.btntitlebarright).performClick();
		host.run(300);
		assertTrue(SportTest.latestPopup(host).isShowing());
	}

	@Test
	public void weekShowsABarADayAndTheBestAndGoesBackAWeek() throws Exception {
		String[] week = DateUtil.getWeekInfo(false), before = DateUtil.getWeekInfo(-1, false);
		band(s, me, before[0], 10000, 60);
		todayHealth().findViewById(R.id.btnrecord).performClick();
		Activity w = SportTest.opened(host);
		assertEquals(WeekHealth.class, w.getClass());
		// Calendar numbers Sunday 1 to Saturday 7, so adding 5 modulo 7 puts Monday at 0 and
		// Sunday at 6; a Wednesday (4) gives bar index 2.
		int dayIndex = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		List<Float> expected = new ArrayList<>(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f));
		// Only today has records this week, and its 66.67 is shown rounded to 67.
		expected.set(dayIndex, 67f);
		assertEquals(expected, bars(w, R.id.bcvweekhealth));
		assertEquals("67.0% " + today, text(w, R.id.txtpercentage) + " " + text(w, R.id.txtcreatedtime).substring(0, 10));
		w.findViewById(R.id.left_text).performClick();
		host.run(1500);
		// The week before holds only before[0]'s 10000 steps, so its best day is 100/3, shown as
		// 33.
		assertEquals("33.0% " + before[0], text(w, R.id.txtpercentage) + " " + text(w, R.id.txtcreatedtime).substring(0, 10));
		// Adding 480 minutes of sleep (120 deep, 360 light) to 10000 steps on before[1] gives
		// 200/3 = 67, which beats before[0]; the best day changes only once the pull reloads the
		// week.
		band(s, me, before[1], 10000, 60);
		s.addRecord("sleep", me, ApiServer.map("beginTime", before[1] + " 00:00:00", "endTime", before[1] + " 08:00:00",
				"deep", 120, "light", 360, "awake", 0));
		SportTest.pull(host, w.findViewById(R.id.refresh_root));
		assertEquals("67.0% " + before[1], text(w, R.id.txtpercentage) + " " + text(w, R.id.txtcreatedtime).substring(0, 10));
	}

	@Test
	public void rankingsListFriendsAndAllByTheDaysIndex() throws Exception {
		Activity h = todayHealth();
		h.findViewById(R.id.total_rank_linearlayout).performClick();
		Activity all = SportTest.opened(host);
		assertEquals(HealthRank.class, all.getClass());
		assertEquals("1 | bob | 100.00% | 2 | carl | 83.33% | 3 | me | 66.67% | ",
				Host.texts(all.findViewById(R.id.rank_linearlayout)));
		host.back();
		h.findViewById(R.id.friend_rank_linearlayout).performClick();
		Activity friends = SportTest.opened(host);
		assertEquals("1 | bob | 100.00% | 2 | me | 66.67% | ", Host.texts(friends.findViewById(R.id.rank_linearlayout)));
	}

	@Test
	public void bloodPressureReadsTodaysReadingPagesAndReloads() throws Exception {
		host.current.findViewById(R.id.main_health_assistant).performClick();
		host.run(500);
		host.current.findViewById(R.id.blood_pressure).performClick();
		Activity bp = host.run(500);
		assertEquals(BloodPressure.class, bp.getClass());
		bp.findViewById(R.id.bp_toplayout).performClick();
		host.run(1000);
		assertEquals("今天还没有血压数据", ShadowToast.getTextOfLatestToast());
		s.addRecord("bp", me, ApiServer.map("time", today + " 07:00:00", "PS", 120, "PD", 80));
		bp.findViewById(R.id.bp_toplayout).performClick();
		host.run(1000);
		// Pulse pressure is systolic minus diastolic, and the mean is diastolic plus a third of
		// it, rounded down: 80 + 40/3 = 93.
		assertEquals("120 80 40 93", text(bp, R.id.systolic_pressure) + " " + text(bp, R.id.diastolic_pressure) + " "
				+ text(bp, R.id.pulse) + " " + text(bp, R.id.mean_bp));
		// The later reading of the day is the one shown after the pull: 130 - 85 = 45 and 85 +
		// 45/3 = 100.
		s.addRecord("bp", me, ApiServer.map("time", today + " 08:00:00", "PS", 130, "PD", 85));
		SportTest.pull(host, bp.findViewById(R.id.refreshview));
		assertEquals("130 85 45 100", text(bp, R.id.systolic_pressure) + " " + text(bp, R.id.diastolic_pressure) + " "
				+ text(bp, R.id.pulse) + " " + text(bp, R.id.mean_bp));
		// Four 280 px swipes to the left bring nowindex to 4, where the readings and the top bar
		// are hidden and the icon layout shows.
		for (int i = 0; i < 4; i++) {
			swipe(bp.findViewById(R.id.mainlayout), 300, 10, -280, 0);
		}
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), Arrays.asList(
				bp.findViewById(R.id.bplayout).getVisibility(), bp.findViewById(R.id.iconlayout).getVisibility(),
				bp.findViewById(R.id.bp_toplayout).getVisibility()));
		assertEquals(4, (int) ReflectionHelpers.getField(bp, "nowindex"));
		// Three swipes to the right go back far enough for the readings layout to show again.
		for (int i = 0; i < 3; i++) {
			swipe(bp.findViewById(R.id.mainlayout), 20, 10, 280, 0);
		}
		assertEquals(View.VISIBLE, bp.findViewById(R.id.bplayout).getVisibility());
	}
}
