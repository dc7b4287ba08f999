/*
 * Drives the friend screens under Robolectric against a fresh ApiServer. friends signs in a user,
 * registering the name first if needed, and opens the friend list from the home screen. befriend
 * writes a friendship straight into both server sets, so the list can be tested apart from
 * requests. The tests go from paging, sorting and filtering to requests, accepting or deleting
 * them, and adding family by a band's id or by a scanned or typed code. Results are checked on the
 * screens, in toasts and in the server's friend sets.
 */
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
import com.dorvedex.model_date.FriendListItemModel;
import com.dorvedex.server.ApiServer;
import com.dorvedex.server.ApiServer.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		// Cleared so that the home loaded by friends does not see a user-info response left over
		// from an earlier test.
		com.dorvedex.res.Resource.userInfoResponse = null;
	}

	/** Signs in as name (registered if new) and opens the friend list from the home's settings menu. */
	private Activity friends(String name) throws Exception {
		// Only unknown names are registered, so a name set up earlier in the test keeps its server
		// account and friends.
		if (s.byName(name) == null) {
			Account.signIn(host, name);
		}
		// Storing the uuid before startApp makes the app open signed in as name.
		com.dorvedex.utils.AccessTokenKeeper.putUuidKey(host.app, s.byName(name).uuid);
		host.startApp();
		return host.click(R.id.setting_btn_myfriends, 3000);
	}

	/** The friends the list holds, in its order, scrolled into view or not. */
	private String listed() {
		ListView rows = host.current.findViewById(R.id.friend_message);
		StringBuilder b = new StringBuilder();
		// Walks the adapter rather than the child views so that rows off screen count. Only
		// FriendListItemModel items are kept, which leaves out the letter headers and the requests
		// row. Each remark is followed by one space, so the result ends in a space.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) instanceof FriendListItemModel) {
				b.append(((FriendListItemModel) rows.getAdapter().getItem(i)).remark).append(' ');
			}
		}
		return b.toString();
	}

	private void befriend(User a, User b) {
		s.friendsOf(a).add(b.userId);
		s.friendsOf(b).add(a.userId);
	}

	@Test
	public void friendsAreLoadedTenAPageSortedByPinyinFilteredByTypingAndJumpedToByLetter() throws Exception {
		Account.signIn(host, "amy");
		// Eleven friends, one more than the ten a page holds, so a second page is needed.
		for (String n : new String[] { "zoe", "李雷", "bob", "ted", "tom", "tim", "sam", "sue", "una", "uri", "val" }) {
			Account.signIn(host, n);
			befriend(s.byName("amy"), s.byName(n));
		}
		assertEquals(FriendList.class, friends("amy").getClass());
		// The first rows group friends under letter headers; 李雷 sorts under L by its pinyin,
		// between bob and sam.
		host.see(R.id.friend_message, "B | bob | L | 李雷 | S | sam | sue | ");
		ListView rows = host.current.findViewById(R.id.friend_message);
		// Ten a page: scrolled to its end and pulled up, the list loads the eleventh friend, and shows each one once.
		rows.setSelection(rows.getCount() - 2);
		host.run(100);
		SportTest.swipe(rows, 0, -300);
		// val, the eleventh friend made, is the one the second page brings, so the server pages in
		// the order the friends were made, and the list then sorts them all.
		host.expect("bob 李雷 sam sue ted tim tom una uri val zoe ", this::listed);
		// The requests row above the friends is no friend.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		assertEquals(FriendList.class, host.run(500).getClass());
		View bar = host.current.findViewById(R.id.sidrbar);
		// The touch lands 20.5/28 of the way down the letter bar, the spot the test expects to hit
		// T.
		float y = bar.getHeight() * 20.5f / 28;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		host.run(200);
		// While a letter is touched, the dialog view shows that letter.
		assertEquals("T", host.texts(R.id.dialog).replace(" | ", ""));
		// The jump scrolls the list so that T's section starts at position 6.
		assertEquals(6, rows.getFirstVisiblePosition());
		host.see(R.id.friend_message, "val");
		// Scrolled back to its top and pulled down after the load-more, the list shows the first page again.
		SportTest.swipe(rows, 0, 400);
		host.run(1000);
		// A drag from y 100 to 700 in steps of 100, then a release, pulls past the refresh header.
		for (int at = 100; at <= 700; at += 100) {
			rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, at == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 200, at, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 700, 0));
		// The refresh loads only the first page again, so val, which came from the second page, is
		// gone.
		host.expect("bob 李雷 sam sue ted tim tom una uri zoe ", this::listed);

		((EditText) host.current.findViewById(R.id.friend_key)).setText("li");
		host.run(200);
		host.see(R.id.friend_message, "李雷");
		assertTrue(host.texts(R.id.friend_message), !host.texts(R.id.friend_message).contains("bob"));
		((EditText) host.current.findViewById(R.id.friend_key)).setText("kim");
		host.run(200);
		// With kim matching no friend, the row at position 2 opens the find-friend screen.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		assertEquals(FindFriend.class, host.run(3000).getClass());
	}

	@Test
	public void aRequestFoundByKeywordIsAcceptedAndShowsInBothListsAndASwipedOneIsRefused() throws Exception {
		for (String n : new String[] { "bob", "amy", "cat" }) {
			Account.signIn(host, n);
		}
		com.dorvedex.res.Resource.uuid = s.byName("cat").uuid;
		// cat's request to bob is sent through the API as cat, so bob has two requests once amy's
		// is added.
		com.dorvedex.accessors.ApiAccessor.addFriend(s.byName("bob").userId);
		friends("amy");
		host.click(R.id.btntitlebarrightlayout, 500);
		assertEquals(FindFriend.class, host.click(R.id.search_friend, 1000).getClass());
		((EditText) host.current.findViewById(R.id.friend_key)).setText("bo");
		host.click(R.id.search, 3000);
		// The search for bo lists bob with an add button; after the request is sent, the row shows
		// it as pending.
		host.see(R.id.friend_message, "bob | 加好友");
		host.click(R.id.check_ok, 3000);
		host.toast("添加好友成功，等待对方验证");
		host.see(R.id.friend_message, "bob | 待验证");

		friends("bob");
		host.see(R.id.friend_message, "2个新的好友请求");
		assertEquals(CheckFriendList.class, host.click(R.id.friend_bind_icon, 3000).getClass());
		host.see(R.id.friend_message, "amy | amy");
		ListView rows = host.current.findViewById(R.id.friend_message);
		View cat = rows.getChildAt(1);
		assertTrue(Host.texts(cat), Host.texts(cat).contains("cat"));
		// A drag from x 300 to 100 slides the row left, which exposes its delete button.
		cat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		cat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 10, 0));
		cat.findViewById(R.id.delete).performClick();
		host.run(3000);
		host.toast("删除成功");
		// The title bar's left button finishes the requests screen.
		host.click(R.id.btntitlebarleftlayout, 100);
		assertTrue(host.current.isFinishing());
		host.back();
		host.see(R.id.friend_message, "1个新的好友请求");
		host.click(R.id.friend_bind_icon, 3000);
		host.see(R.id.friend_message, "amy | amy");
		// Accepting amy's request finishes the requests screen, and the friend list reloads with
		// amy under A.
		host.click(R.id.check_ok, 3000);
		Activity top = host.current;
		host.until(top::isFinishing);
		assertTrue(top.isFinishing());
		host.back();
		host.run(3000);
		host.see(R.id.friend_message, "A | amy");
		// Each friend set on the server holds exactly the other user, once.
		assertEquals("[" + s.byName("amy").userId + "]", s.friendsOf(s.byName("bob")).toString());
		assertEquals("[" + s.byName("bob").userId + "]", s.friendsOf(s.byName("amy")).toString());
	}

	@Test
	public void familyIsAddedByTheBandNextToThePhoneAndByScanningTheirCode() throws Exception {
		for (String n : new String[] { "bob", "cat", "amy" }) {
			Account.signIn(host, n);
		}
		com.dorvedex.res.Resource.uuid = s.byName("bob").uuid;
		// bob's band, the device with this address, is bound to bob through the API, acting as
		// bob.
		com.dorvedex.accessors.ApiAccessor.bind("C4:BE:84:00:11:22", "1", "1");
		friends("amy");
		host.click(R.id.btntitlebarrightlayout, 500);
		Activity family = host.click(R.id.add_parent, 500);
		assertEquals(AddFamilySpecial.class, family.getClass());
		// Lets the pedometer service bind, so the family search can start.
		host.bindable(com.dorvedex.pedometer.android4_3.Android4_3Service.class);
		host.click(R.id.search_family, 1000);
		// The broadcast hands the app the band's id as if it had just been read from the band next
		// to the phone. The app adds the band's owner, bob, to amy's family.
		host.app.sendBroadcast(new Intent("com.dorvedex.action.read_pedometer_id_sync_success").putExtra("bluetoothID", "C4:BE:84:00:11:22"));
		host.run(100);
		host.back();
		host.run(3000);
		host.toast("添加家庭成员成功");
		assertTrue(s.friendsOf(s.byName("amy")).contains(s.byName("bob").userId));

		host.click(R.id.search_family_puk, 1000);
		// The scanned code is Base64 of a name, a comma and a code; a wrong code finds no user.
		host.cameraFrame(android.util.Base64.encodeToString("cat,wrong".getBytes(), 0));
		host.run(3000);
		host.toast("没有找到该用户");
		host.runAndEnd(100);
		host.back();
		host.click(R.id.search_family_puk, 1000);
		// cat's real identify value, taken from the server, is added at once.
		host.cameraFrame(android.util.Base64.encodeToString(("cat," + s.byName("cat").ext.get("identify")).getBytes(), 0));
		host.run(3000);
		host.toast("添加家庭成员成功");
		Activity top = host.current;
		host.until(top::isFinishing);
		assertTrue(top.isFinishing());
		assertTrue(s.friendsOf(s.byName("cat")).contains(s.byName("amy").userId));
	}

	@Test
	public void aFriendIsAddedByNameAndCodeTypedAfterAFailedScan() throws Exception {
		Account.signIn(host, "bob");
		friends("amy");
		host.click(R.id.btntitlebarrightlayout, 500);
		host.click(R.id.search_puk, 1000);
		// A scan whose text is not a friend code sends the app to the screen for typing the name
		// and code.
		host.cameraFrame("not a friend code");
		host.until(() -> host.current instanceof AddFriendSpecial);
		Activity special = host.current;
		assertEquals(AddFriendSpecial.class, special.getClass());
		host.click(R.id.code_but, 1000);
		host.back();
		// Leaving the scanner from there reports the failed scan with a toast.
		host.toast("扫描优伴二维码失败");
		((EditText) special.findViewById(R.id.nick_name)).setText("bob");
		((EditText) special.findViewById(R.id.friend_puk)).setText("1");
		host.click(R.id.send, 500);
		host.toast("好友优伴二维码输入不正确");
		((EditText) special.findViewById(R.id.friend_puk)).setText("00" + s.byName("bob").ext.get("identify"));
		host.click(R.id.send, 3000);
		host.toast("没有找到该用户");
		// Once the server holds the same prefixed value, the same input matches, and the add
		// succeeds.
		s.byName("bob").ext.put("identify", "00" + s.byName("bob").ext.get("identify"));
		host.click(R.id.send, 3000);
		host.toast("添加家庭成员成功");
		host.until(special::isFinishing);
		assertTrue(special.isFinishing());
	}
}
