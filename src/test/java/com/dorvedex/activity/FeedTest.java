package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.res.Resource;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The feed: friends' dynamics made from their records, likes, comments and replies, a dynamic's
 * detail, the friend menu, and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private Host host;
	private ApiServer s;

	/** amy and her friend bob; bob walked on the first days of December, amy slept a night. */
	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		Account.signIn(host, "bob");
		Resource.uuid = s.byName("bob").uuid;
		for (int day = 10; day < 21; day++) {
			ApiAccessor.addSport("2", "2026-11-" + day + " 08:00:00", "2026-11-" + day + " 08:30:00", "1");
		}
		Account.signIn(host, "amy");
		Resource.uuid = s.byName("amy").uuid;
		ApiAccessor.addSleep("2026-11-30 23:00:00", "2026-12-01 07:00:00");
		s.friendsOf(s.byName("amy")).add(s.byName("bob").userId);
		s.friendsOf(s.byName("bob")).add(s.byName("amy").userId);
	}

	private Activity home(String name) throws Exception {
		AccessTokenKeeper.putUuidKey(host.app, s.byName(name).uuid);
		host.launch();
		return host.run(3500);
	}

	private Activity click(int id, long ms) throws Exception {
		host.current.findViewById(id).performClick();
		return host.run(ms);
	}

	private String list(int id) {
		return Host.texts(host.current.findViewById(id));
	}

	private ListView rows(int id) {
		return host.current.findViewById(id);
	}

	@Test
	public void friendsDynamicsLoadMoreMineAndOneFriendsShowTheirRecords() throws Exception {
		home("amy");
		assertEquals(FriendAllDynamic.class, click(R.id.main_dynamic, 3000).getClass());
		assertEquals(10, rows(R.id.friend_listview).getAdapter().getCount() - 2);
		assertTrue(list(R.id.friend_listview), list(R.id.friend_listview).contains("bob步行30分钟"));
		((View) host.current.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		host.run(3000);
		assertEquals(12, rows(R.id.friend_listview).getAdapter().getCount() - 2);
		((View) host.current.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		host.run(500);
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

		rows(R.id.friend_listview).getChildAt(1).findViewById(R.id.head_icon).performClick();
		Activity all = host.current;
		assertEquals(FriendDynamic.class, host.run(3000).getClass());
		assertTrue(host.screen(), host.screen().contains("bob"));
		assertEquals(10, rows(R.id.friend_message).getAdapter().getCount() - 3);
		click(R.id.sleep, 3000);
		assertEquals(0, rows(R.id.friend_message).getAdapter().getCount() - 3);

		host.back(all, 2);
		assertEquals(MyDynamic.class, click(R.id.btntitlebarrightlayout, 3000).getClass());
		assertTrue(host.screen(), host.screen().contains("我的动态"));
		assertTrue(list(R.id.friend_message), list(R.id.friend_message).contains("睡眠480分钟"));
	}
}
