package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.dorvedex.server.ApiServer.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Friends: the list, filter and letter bar, finding a user and the request, accepting or refusing
 * it, and family by band or QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private Host host;
	private ApiServer s;

	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
	}

	/** Signs in as name (registered if new) and opens the friend list from the home's settings menu. */
	private Activity friends(String name) throws Exception {
		if (s.byName(name) == null) {
			Account.signIn(host, name);
		}
		com.dorvedex.utils.AccessTokenKeeper.putUuidKey(host.app, s.byName(name).uuid);
		host.launch();
		host.run(3500);
		return click(R.id.setting_btn_myfriends, 1500);
	}

	private Activity click(int id, long ms) throws Exception {
		host.current.findViewById(id).performClick();
		return host.run(ms);
	}

	private String list(int id) {
		return Host.texts(host.current.findViewById(id));
	}

	private void befriend(User a, User b) {
		s.friendsOf(a).add(b.userId);
		s.friendsOf(b).add(a.userId);
	}

	@Test
	public void friendsAreSortedByPinyinFilteredByTypingAndJumpedToByLetter() throws Exception {
		Account.signIn(host, "amy");
		for (String n : new String[] { "zoe", "李雷", "bob", "ted", "tom", "tim", "sam", "sue", "una", "uri", "val" }) {
			Account.signIn(host, n);
			befriend(s.byName("amy"), s.byName(n));
		}
		assertEquals(FriendList.class, friends("amy").getClass());
		assertTrue(list(R.id.friend_message), list(R.id.friend_message).contains("B | bob | L | 李雷 | S | sam | sue | "));
		ListView rows = host.current.findViewById(R.id.friend_message);
		View bar = host.current.findViewById(R.id.sidrbar);
		float y = bar.getHeight() * 20.5f / 28;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		host.run(200);
		assertEquals("T", list(R.id.dialog).replace(" | ", ""));
		assertEquals(6, rows.getFirstVisiblePosition());

		((EditText) host.current.findViewById(R.id.friend_key)).setText("li");
		host.run(200);
		assertTrue(list(R.id.friend_message), list(R.id.friend_message).contains("李雷") && !list(R.id.friend_message).contains("bob"));
		((EditText) host.current.findViewById(R.id.friend_key)).setText("kim");
		host.run(200);
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		assertEquals(FindFriend.class, host.run(1500).getClass());
	}
}
