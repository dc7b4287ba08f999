/*
 * Checks Main, the older sliding home, which these tests reach only by logging in as ann on
 * LoginDorvedex through open. Each test reads the screen's texts, opens the left and right sliding
 * menus, and checks either the intents queued by row clicks or the last broadcast sent for a band
 * sync. The More menu's rows are walked in one pass, followed by its cache, band and logout
 * actions, with the values AccessTokenKeeper stores checked after each.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.res.Resource;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;

import org.junit.Before;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older sliding home (Main), reached by logging in on LoginDorvedex, with the radio and More menus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Host host;
	private ApiServer server;
	private ApiServer.User ann;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		ann = server.byUuid(Account.signIn(host, "ann"));
	}

	/** Logs in on LoginDorvedex, which opens Main. */
	private void open() throws Exception {
		// pwann matches the password the server holds for the signed-in ann, as in the other login
		// tests; the 3.5 s run lets the login answer and Main open.
		host.start(new Intent(host.app, LoginDorvedex.class));
		((EditText) host.current.findViewById(R.id.account)).setText("ann");
		((EditText) host.current.findViewById(R.id.password)).setText("pwann");
		host.current.findViewById(R.id.login_send).performClick();
		host.run(3500);
	}

	private int syncAction() {
		// Broadcasts stay recorded in order, so the last one is the latest sync; a missing action
		// extra reads as 0.
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.dorvedex.action.pedometer_sync", last.getAction());
		return last.getIntExtra("action", 0);
	}

	@Test
	public void mainShowsTheDayAndItsButtonsOpenTheMenusAndSyncTheBand() throws Exception {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// 2000 steps give 101.5 kcal, two fifths of the 253.8 the newer home shows for 5000 steps.
		server.addRecord("sport", ann, ApiServer.map("beginTime", day + " 00:10:00", "endTime", day + " 00:20:00",
				"type", 0, "steps", 2000, "intensity", 1));
		open();
		for (int i = 0; i < 50 && host.text(R.id.reward).equals("0"); i++) {
			host.run(100); // the reward is asked for once the profile is in
		}
		assertEquals("Main: ann | 30岁 | 175cm | 70KG | 北京 | 18℃ | PM2.5  56 | 今日消耗 | 101.5大卡 | 一点圈奖励 | 2 | 绑定 | ",
				host.screen());
		host.current.findViewById(R.id.main_fm).performClick();
		// main_fm opens the left menu with the radio list, and the title's right text closes it
		// again.
		assertTrue(host.current.findViewById(R.id.left_content_id).isShown());
		assertTrue(Host.texts(host.current.findViewById(R.id.left_content_id)).contains("新闻广播 | 音乐广播 | "));
		host.current.findViewById(R.id.txttitlebarright).performClick();
		assertFalse(host.current.findViewById(R.id.left_content_id).isShown());
		Thread.sleep(510);
		host.current.findViewById(R.id.main_listicon).performClick();
		assertTrue(host.current.findViewById(R.id.right_content_id).isShown());
		assertEquals("ann | ann | 30岁 | 175cm | 70kg", host.text(R.id.firend_name) + " | " + host.text(R.id.nick_name) + " | "
				+ host.text(R.id.age) + " | " + host.text(R.id.height) + " | " + host.text(R.id.weight));
		((Main) host.current).getSlidingMenu().showContent();
		// showContent closes the right menu first, and the half-second pause comes before the bind
		// button as it does before the other clicks.
		Thread.sleep(510);
		host.current.findViewById(R.id.main_bind).performClick();
		// With no band address stored, the bind button sends sync action 12; once an address is
		// stored, it sends 1.
		assertEquals(12, syncAction());
		AccessTokenKeeper.putBluetoothAddress(host.app, "AA:BB:CC:DD:EE:01");
		Thread.sleep(510);
		host.current.findViewById(R.id.main_bind).performClick();
		assertEquals(1, syncAction());
	}

	@Test
	public void eachMoreRowOpensItsScreenOrDoesItsActionAndTheFriendDotShowsARequest() throws Exception {
		// Resource.uuid is set to bob's uuid so that addFriend is sent as bob, asking for ann; it
		// is emptied again before ann logs in.
		Resource.uuid = Account.signIn(host, "bob");
		ApiAccessor.addFriend(ann.userId);
		Resource.uuid = "";
		open();
		host.current.findViewById(R.id.main_listicon).performClick();
		// The red dot shows the waiting request; it turns INVISIBLE, not GONE, after the friend
		// list row has been opened.
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.imvfriendred).getVisibility());
		int[] rows = { R.id.more_sleep_assistant, R.id.more_user_info, R.id.more_my_band, R.id.more_clock,
				R.id.more_activity_remind, R.id.more_health_assistant, R.id.more_heartrate, R.id.more_buy, R.id.more_sleep,
				R.id.more_bind, R.id.more_my_friend, R.id.more_message, R.id.more_set_privacy, R.id.my_puk };
		StringBuilder opened = new StringBuilder();
		for (int row : rows) {
			host.current.findViewById(row).performClick();
			Intent i = shadowOf(host.app).getNextStartedActivity();
			// The buy row starts an intent with no component, so it is read as its data.
			opened.append(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getData()).append(", ");
		}
		assertEquals(".activity.SleepAssistant, .activity.PersonalInfomation, .activity.MyBand, .activity.AlarmClock, "
				+ ".activity.ActivityRemind, .activity.HealthAssistant, .activity.HeartRateMonitor, http://example.com/buy, "
				+ ".activity.AddSleep, .activity.BindWeibo, .activity.FriendList, .activity.MessageList, .activity.SetPerson, "
				+ ".activity.Mypuk, ", opened.toString());
		assertEquals(View.INVISIBLE, host.current.findViewById(R.id.imvfriendred).getVisibility());
		host.current.findViewById(R.id.my_cache).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// Without a stored band address the button only reports that none is bound; with one, it
		// clears the address to the empty string.
		host.current.findViewById(R.id.bluetooth).performClick();
		assertEquals("还没有绑定手环", ShadowToast.getTextOfLatestToast());
		AccessTokenKeeper.putBluetoothAddress(host.app, "AA:BB:CC:DD:EE:01");
		host.current.findViewById(R.id.bluetooth).performClick();
		assertEquals("取消手环绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", AccessTokenKeeper.getBluetoothAddress(host.app));
	}

	@Test
	public void loggingOutFromMoreClearsTheAccountAndReturnsToTheLoginScreen() throws Exception {
		open();
		Activity main = host.current;
		main.findViewById(R.id.main_listicon).performClick();
		// Exit finishes Main, empties the uuid and starts Welcome with isLoad false. peek leaves
		// that intent queued, and after 3.5 s the current screen is the login one.
		main.findViewById(R.id.more_exit).performClick();
		assertTrue(main.isFinishing());
		assertEquals("", AccessTokenKeeper.getUuidKey(host.app));
		Intent welcome = shadowOf(host.app).peekNextStartedActivity();
		assertEquals(Welcome.class.getName(), welcome.getComponent().getClassName());
		assertFalse(welcome.getBooleanExtra("isLoad", true));
		assertEquals(LoginRegisterActivity.class, host.run(3500).getClass());
	}
}
