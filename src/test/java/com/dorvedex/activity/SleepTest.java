/*
 * Robolectric tests that drive the app's sleep screens against a local ApiServer, which is started
 * fresh in each setUp. Each test seeds sleep records with night() or through the add-sleep
 * screens, then reaches the screen under test with SportTest's shared helpers (hub, page, popup,
 * swipe, pickDay, wheels). It then checks the text views, chart fields read by reflection, the
 * server's stored records, broadcast intents or media players. Records have to be seeded before
 * sleepPage() or a pull, because the assertions read what the next load shows.
 */
package com.dorvedex.activity;

import static com.dorvedex.activity.SportTest.bars;
import static com.dorvedex.activity.SportTest.page;
import static com.dorvedex.activity.SportTest.popup;
import static com.dorvedex.activity.SportTest.swipe;
import static com.dorvedex.activity.SportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.MinuteBarChartViewNew;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sleep: a night in the band hub, its detail, a week, a recorded sleep, the sleep assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {

	private Host host;
	private ApiServer s;
	private ApiServer.User user;

	/**
	 * Starts the server before signing in, and looks the user up only after sign-in, so the tests
	 * can seed records for the same account the app shows.
	 */
	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		Account.signIn(host, "sleepy");
		user = s.byName("sleepy");
		host.startApp();
	}

	/** A night as the band stores it: from 00:30, one movement value a minute (deep, then light, then awake). */
	static void night(ApiServer s, ApiServer.User u, String day, int deep, int light, int awake) {
		List<Integer> block = new ArrayList<>(Collections.nCopies(deep, 5));
		block.addAll(Collections.nCopies(light, 20));
		block.addAll(Collections.nCopies(awake, 45));
		int m = 30 + deep + light + awake;
		s.addRecord("sleep", u, ApiServer.map("beginTime", day + " 00:30:00", "endTime",
				day + String.format(" %02d:%02d:00", m / 60, m % 60), "deep", deep, "light", light, "awake", awake, "block",
				block));
	}

	/** The hub's sleep page. */
	private Activity sleepPage() throws Exception {
		SportTest.hub(host);
		host.current.findViewById(R.id.monthText).performClick();
		host.run(1500);
		return page(host, "sleep");
	}

	@Test
	public void nightShowsTotalPhasesAndGoalAndFlingsAndCalendarChangeTheNight() throws Exception {
		String today = DateUtil.getDateString(), yesterday = DateUtil.getDateString(-1);
		night(s, user, today, 120, 300, 30);
		night(s, user, yesterday, 60, 180, 0);
		Activity night = sleepPage();
		assertEquals("7小时 88% 2小时 5小时 30分钟 8", text(night, R.id.sleepVal) + " " + text(night, R.id.fin_perent) + " "
				+ text(night, R.id.deep_sleep) + " " + text(night, R.id.light_sleep) + " " + text(night, R.id.sober) + " "
				+ text(night, R.id.sleepTargetVal_hour));
		// A rightward fling moves back one day and a leftward fling moves forward again.
		swipe(night.findViewById(R.id.sleep_main_layout), 300, 0);
		host.run(1000);
		assertEquals(yesterday + " 4小时 50%", text(night, R.id.gone_date) + " " + text(night, R.id.sleepVal) + " "
				+ text(night, R.id.fin_perent));
		swipe(night.findViewById(R.id.sleep_main_layout), -300, 0);
		host.run(1000);
		assertEquals(today + " 7小时", text(night, R.id.gone_date) + " " + text(night, R.id.sleepVal));
		// Assumes the yyyy-MM-dd date string, so the first 8 characters plus "01" give the first
		// of the month. That day may be today or yesterday, hence the three-way expectation, and
		// "--" means no record.
		String first = today.substring(0, 8) + "01";
		SportTest.pickDay(host, night.findViewById(R.id.date_layout), first);
		assertEquals(first, text(night, R.id.gone_date));
		assertEquals(first.equals(today) ? "7小时" : first.equals(yesterday) ? "4小时" : "--", text(night, R.id.sleepVal));
	}

	@Test
	public void theHubSharesTheTabShown() throws Exception {
		SportTest.hub(host);
		// The first pass shares from the sport tab; monthText then switches to the sleep tab, so
		// the second pass expects the sleep title. Item 2 of the title popup is share.
		for (String title : new String[] { "优伴为我记录的今日运动数据新鲜出炉，快来看看吧！……", "快来看看优伴为我监测的睡眠质量，……" }) {
			popup(host, 2);
			SportTest.latestPopup(host).getContentView().findViewById(R.id.friend_but).performClick();
			// The supplier reads an empty title until a message has been sent through the WeChat
			// API.
			host.expect(title, () -> WXAPIFactory.sent == null ? "" : WXAPIFactory.sent.message.title);
			host.current.findViewById(R.id.monthText).performClick();
			host.run(1500);
		}
	}

	@Test
	public void tappingTheNightOpensItsBarsWithTheThresholds() throws Exception {
		night(s, user, DateUtil.getDateString(), 120, 300, 30);
		// A swipe with no movement is a tap, which opens the night's detail.
		swipe(sleepPage().findViewById(R.id.sleep_main_layout), 0, 0);
		Activity detail = SportTest.opened(host);
		assertEquals(TodaySleepDetailNew.class, detail.getClass());
		MinuteBarChartViewNew chart = detail.findViewById(R.id.bcvtodaysleep);
		// 450 minutes in 90 bars gives 5 minutes a bar. Bar 0 is deep (5), bar 24 covers minutes
		// 120–124 and is light (20), and bar 89 covers minutes 445–449 and is awake (45).
		assertEquals(90, chart.getSortBlockList().length);
		assertEquals(Arrays.asList(5, 20, 45), Arrays.asList(chart.getSortBlockList()[0].value,
				chart.getSortBlockList()[24].value, chart.getSortBlockList()[89].value));
		// The chart's own light and deep thresholds, read through reflection.
		assertEquals(Arrays.asList(30, 10), Arrays.asList(ReflectionHelpers.getField(chart, "shallowSleep"),
				ReflectionHelpers.getField(chart, "deepSleep")));
		// 07:55 is the last bar's start (00:30 plus 445 minutes). 7h30 in bed is all 450 minutes,
		// while total sleep counts only the 420 deep and light minutes, in whole hours.
		assertEquals("00:30 07:55 7小时30分钟 7小时", text(detail, R.id.txtbartext1) + " " + text(detail, R.id.txtbartext2) + " "
				+ text(detail, R.id.inbed_time) + " " + text(detail, R.id.total_sleep_progress_run));
	}

	@Test
	public void weekShowsABarANightAndTheLongestAndFlingsToThePreviousWeek() throws Exception {
		String[] week = DateUtil.getWeekInfo(false), before = DateUtil.getWeekInfo(-1, false);
		night(s, user, week[0], 100, 300, 20);
		night(s, user, before[1], 60, 180, 0);
		sleepPage();
		popup(host, 0);
		Activity w = host.current;
		assertEquals(WeekSleepNew.class, w.getClass());
		assertEquals(Arrays.asList(420f, 0f, 0f, 0f, 0f, 0f, 0f), bars(w, R.id.bcvweeksleep));
		assertEquals(week[0] + " 创造", text(w, R.id.txtcreatedtime));
		swipe(w.findViewById(R.id.week_sleep_main_layout), 300, 0);
		host.run(1000);
		assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 240f), bars(w, R.id.bcvweeksleep));
		// A 460-minute night on the earlier week's first day beats its 240, so after the pull it
		// becomes the longest.
		night(s, user, before[0], 60, 400, 0);
		SportTest.pull(host, w.findViewById(R.id.refresh_root));
		assertEquals(before[0] + " 创造", text(w, R.id.txtcreatedtime));
	}

	/** Sets start 01:00 today and the given length on the add-sleep screen shown, and saves. */
	private Activity addSleep(int hours, int minutes) throws Exception {
		Activity add = host.current;
		add.findViewById(R.id.lilsleeptime).performClick();
		host.run(300);
		SportTest.wheels(host, 1, 0);
		add.findViewById(R.id.lilsleeptimelength).performClick();
		host.run(300);
		SportTest.wheels(host, hours, minutes);
		add.findViewById(R.id.btnsave).performClick();
		host.run(1000);
		return add;
	}

	@Test
	public void recordingASleepFromTheHubAndFromMoreStoresItAndTheDayWeekAndHomeFollow() throws Exception {
		String today = DateUtil.getDateString();
		sleepPage();
		popup(host, 1);
		assertEquals(AddSleepNew.class, host.current.getClass());
		// A zero length is refused: the screen stays open and its time popup is still showing.
		assertFalse(addSleep(0, 0).isFinishing());
		assertTrue(SportTest.latestPopup(host).isShowing());
		assertTrue(addSleep(7, 30).isFinishing());
		// 7h30 from 01:00 ends at 08:30. The 450 minutes are split into 112 deep and 338 light,
		// and the later 6-hour sleep stores 90 deep, so deep is a quarter of the length rounded
		// down in both cases.
		assertEquals(today + " 01:00:00 " + today + " 08:30:00 112 338",
				s.records.get(0).get("beginTime") + " " + s.records.get(0).get("endTime") + " " + s.records.get(0).get("deep")
						+ " " + s.records.get(0).get("light"));
		// Saving broadcasts the refresh action that the hub reloads on.
		assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.dorvedex.action.refresh_data".equals(i.getAction())));
		// A nap the band stored the same day: the day and its weekday in the week count both sleeps.
		s.addRecord("sleep", user, ApiServer.map("beginTime", today + " 13:00:00", "endTime", today + " 14:00:00", "deep",
				15, "light", 45, "awake", 0));
		host.back();
		host.run(1000);
		// 450 recorded minutes plus the 60-minute nap make 510, shown as 8小时30分钟.
		assertEquals("8小时30分钟", text(page(host, "sleep"), R.id.sleepVal));
		popup(host, 0);
		List<Float> week = bars(host.current, R.id.bcvweeksleep);
		// With Monday as bar 0, Calendar's DAY_OF_WEEK minus 2 gives today's bar, except Sunday
		// (DAY_OF_WEEK 1), which is the week's last day and bar 6.
		assertEquals(510f, week.get(DateUtil.getDateString().equals(DateUtil.getWeekInfo(false)[1]) ? 6
				: java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 2), 0);

		// The home's "more sleep" entry opens the older AddSleep screen, which stores records the
		// same way.
		host.start(new Intent(host.app, Main.class));
		host.run(2000);
		host.current.findViewById(R.id.more_sleep).performClick();
		host.run(500);
		assertEquals(AddSleep.class, host.current.getClass());
		assertTrue(addSleep(6, 0).isFinishing());
		// The third stored record (index 2) is this 6-hour sleep, with 360 / 4 = 90 deep minutes.
		assertEquals(Arrays.asList(3, 90), Arrays.asList(s.records.size(), s.records.get(2).get("deep")));
	}

	@Test
	public void sleepAssistantPlaysTheSceneChangesItOnAFlingAndStopsAfterTheChosenMinutes() throws Exception {
		// Lets the host decode the raw sounds so that MediaPlayer actually reports playing.
		host.decodesSounds();
		host.current.findViewById(R.id.main_health_assistant).performClick();
		host.run(500);
		host.current.findViewById(R.id.more_sleep_assistant).performClick();
		Activity a = host.run(500);
		assertEquals(SleepAssistant.class, a.getClass());
		MediaPlayer first = ReflectionHelpers.getField(a, "mediaPlayer");
		assertTrue(first.isPlaying());
		// Each leftward fling from (300, 10) changes the scene once and replaces the mediaPlayer
		// field with a new player, stopping the old one. Two flings end on sleep_assistant_3.
		swipe(a.findViewById(R.id.mainlayout), 300, 10, -280, 0);
		swipe(a.findViewById(R.id.mainlayout), 300, 10, -280, 0);
		host.run(100);
		MediaPlayer second = ReflectionHelpers.getField(a, "mediaPlayer");
		assertFalse(first.isPlaying());
		assertTrue(second.isPlaying());
		assertEquals(R.raw.sleep_assistant_3, (int) ReflectionHelpers.getField(a, "musicid"));
		a.findViewById(R.id.sleepassitanticon).performClick();
		// Chooses the 30-minute timer. The main looper is idled to 29 minutes, when the player is
		// still playing, and then to the 30th, when it has stopped.
		a.findViewById(R.id.time_30_layout).performClick();
		MediaPlayer third = ReflectionHelpers.getField(a, "mediaPlayer");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertTrue(third.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(third.isPlaying());
	}
}
