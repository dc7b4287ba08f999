/*
 * Drives the app's feed screens under Robolectric against a fresh ApiServer, checking the screens,
 * the toasts and what the server ends up holding. setUp gives bob eleven walks and amy one night,
 * then makes them friends on both sides directly on the server. home opens the app as a given
 * user. count and row read the current screen's lists. Each test clicks through Host, waits with
 * run or until, and then asserts. Resource.uuid decides which account ApiAccessor calls act for,
 * so every switch of user for a direct API call sets it first.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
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
		// Cleared so that home's wait can only end on a user-info response loaded after this
		// point, not on one left in the static field by an earlier test.
		com.dorvedex.res.Resource.userInfoResponse = null;
		Account.signIn(host, "bob");
		// Set after signing in so that the addSport calls below are stored as bob's.
		Resource.uuid = s.byName("bob").uuid;
		// Days 10 to 20 make eleven walks. With amy's night that is twelve dynamics in bob's and
		// amy's feeds: ten on the first page and two on the second.
		for (int day = 10; day < 21; day++) {
			// Each walk runs from 08:00 to 08:30, which the feed shows as bob步行30分钟.
			ApiAccessor.addSport("2", "2026-11-" + day + " 08:00:00", "2026-11-" + day + " 08:30:00", "1");
		}
		Account.signIn(host, "amy");
		Resource.uuid = s.byName("amy").uuid;
		// An eight-hour night, 23:00 to 07:00, which the feed shows as 睡眠480分钟.
		ApiAccessor.addSleep("2026-11-30 23:00:00", "2026-12-01 07:00:00");
		// Friendship is written into both users' friend sets on the server, skipping the request
		// and accept flow that FriendsTest covers.
		s.friendsOf(s.byName("amy")).add(s.byName("bob").userId);
		s.friendsOf(s.byName("bob")).add(s.byName("amy").userId);
	}

	/**
	 * Storing the uuid before startApp opens the home already signed in as name. The wait checks
	 * the user name because the static response may still hold the other user's info when one test
	 * calls home for two users.
	 */
	private Activity home(String name) throws Exception {
		AccessTokenKeeper.putUuidKey(host.app, s.byName(name).uuid);
		host.startApp();
		host.until(() -> Resource.userInfoResponse != null && name.equals(Resource.userInfoResponse.data.userName));
		return host.current;
	}

	/**
	 * Headers are subtracted because each list puts fixed header rows ahead of its items. The
	 * assertion repeats the wait's check so that the test fails if the wait ends without it.
	 */
	private void count(int id, int headers, int rows) throws Exception {
		host.until(() -> rows(id).getAdapter().getCount() - headers == rows);
		assertEquals(rows, rows(id).getAdapter().getCount() - headers);
	}

	/**
	 * Looks the list up on whichever activity is current, so it is only meaningful once navigation
	 * has settled.
	 */
	private ListView rows(int id) {
		return host.current.findViewById(id);
	}

	@Test
	public void friendsDynamicsLoadMoreMineAndOneFriendsShowTheirRecords() throws Exception {
		home("amy");
		assertEquals(FriendAllDynamic.class, host.click(R.id.main_dynamic, 3000).getClass());
		// Two header rows, then the first page of ten of the twelve dynamics.
		count(R.id.friend_listview, 2, 10);
		host.see(R.id.friend_listview, "bob步行30分钟");
		((View) host.current.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		host.run(3000);
		// The second page adds the remaining two: 10 + 2 = 12.
		count(R.id.friend_listview, 2, 12);
		((View) host.current.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		// A third page request finds nothing left, which the 没有更多 toast reports.
		host.run(500);
		host.toast("没有更多");
		// A refresh after loading more starts again from the first page.
		((FriendAllDynamic) host.current).onRefresh();
		host.run(3000);
		count(R.id.friend_listview, 2, 10);

		// bob's newest walk: after the list's two headers and amy's night, wherever the list is scrolled
		ListView all = rows(R.id.friend_listview);
		// Asking the adapter for the view at position 3 works whether or not that row is laid out;
		// the head icon opens that friend's own page.
		all.getAdapter().getView(3, null, all).findViewById(R.id.head_icon).performClick();
		assertEquals(FriendDynamic.class, host.run(3000).getClass());
		host.until(() -> host.screen().contains("bob步行"));
		assertTrue(host.screen(), host.screen().contains("bob"));
		// bob's page has three header rows, then the first ten of his eleven walks.
		count(R.id.friend_message, 3, 10);
		// The sleep filter leaves no rows, since bob recorded no sleep.
		host.click(R.id.sleep, 3000);
		count(R.id.friend_message, 3, 0);

		host.back();
		// From the feed, the title bar's right button opens amy's own dynamics.
		assertEquals(MyDynamic.class, host.click(R.id.btntitlebarrightlayout, 3000).getClass());
		host.shows("我的动态");
		host.see(R.id.friend_message, "睡眠480分钟");
		row(R.id.friend_message, "睡眠480分钟").findViewById(R.id.share).performClick();
		// The share button opens a popup window whose content holds the wx_but button.
		assertTrue(shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.wx_but).isShown());
	}

	@Test
	public void myFeedsAvatarOpensTheImage() throws Exception {
		// Setting the server-side avatar gives my-feed header an image to open.
		s.byName("amy").ext.put("avatar", "amy.png");
		home("amy");
		host.click(R.id.main_dynamic, 3000);
		host.click(R.id.btntitlebarrightlayout, 3000);
		host.shows("我的动态");
		Activity image = host.click(R.id.icon_head_img, 1000);
		assertEquals(ShowImage.class, image.getClass());
		// The image screen gets the URL in two extras, a base and the file name; joined, they must
		// equal the server's files URL plus amy.png.
		assertEquals(s.filesUrl() + "amy.png", image.getIntent().getStringExtra("baseUrl") + image.getIntent().getStringExtra("avatar"));
		assertTrue(((ImageView) image.findViewById(R.id.mImageview)).getDrawable() instanceof BitmapDrawable);
	}

	/** The row of the list that shows the text. */
	private View row(int list, String text) {
		// Only the children currently laid out are searched, so the text must be scrolled into
		// view. A miss fails with every text the list shows.
		ListView rows = rows(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Host.texts(rows.getChildAt(i)).contains(text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + host.texts(list));
	}

	/** Types into the comment popup the screen has just opened and sends it. */
	private void comment(String text) throws Exception {
		// Takes the latest popup window, so this must run right after the click that opened the
		// comment popup.
		View pop = shadowOf(host.app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.comment)).setText(text);
		pop.findViewById(R.id.send).performClick();
		host.run(3000);
	}

	@Test
	public void aLikeACommentAndAReplyShowInTheCountsAndTheDetail() throws Exception {
		home("amy");
		host.click(R.id.main_dynamic, 3000);
		// Cleared so that the toast check below matches this like's toast, not an earlier one.
		ShadowToast.reset();
		row(R.id.friend_listview, "bob步行").findViewById(R.id.praise).performClick();
		host.run(3000);
		host.toast("点赞成功");
		row(R.id.friend_listview, "bob步行").findViewById(R.id.comment).performClick();
		host.run(200);
		comment("好样的");
		host.until(() -> host.texts(R.id.friend_listview).contains("好样的"));
		// After one like and one comment by amy, the row shows the walk's start time, then 1 and
		// 1, then amy, a time and the comment text.
		assertTrue(Host.texts(row(R.id.friend_listview, "bob步行")), Host.texts(row(R.id.friend_listview, "bob步行")).matches(".*2026-11-20 08:00:00 \\| 1 \\| 1 \\| amy \\| .* \\| 好样的 \\| "));

		// Reopens the app as bob in the same Host; home waits until bob's user info has loaded.
		home("bob");
		host.click(R.id.main_dynamic, 3000);
		// bob sees his own walk with 您 in place of his name, and amy's like and comment counted on
		// it.
		host.see(R.id.friend_listview, "您步行30分钟 | 2026-11-20 08:00:00 | 1 | 1 | amy | ");
		ListView rows = rows(R.id.friend_listview);
		rows.performItemClick(row(R.id.friend_listview, "2026-11-20"), 2, 1);
		assertEquals(FriendDetail.class, host.run(3000).getClass());
		host.see(R.id.livdynamicdetaillist, "1 | 1 | amy | ");
		ShadowToast.reset();
		// A long click on amy's comment makes bob's reply to her. The detail then shows 1 like and
		// 2 comments, the second by bob, marked 回复amy.
		row(R.id.livdynamicdetaillist, "好样的").findViewById(R.id.linearlayout).performLongClick();
		host.run(3000);
		host.toast("评论成功");
		host.see(R.id.livdynamicdetaillist, "1 | 2 | bob | ");
		host.see(R.id.livdynamicdetaillist, "回复amy");
		// Of the server's messages, exactly two are addressed to bob: the like's, then the
		// comment's.
		assertEquals("[赞, 评论]", s.messages.stream().filter(m -> m.get("to").equals(s.byName("bob").userId)).map(m -> m.get("title")).toList().toString());
	}

	/** Confirms the dialog the screen has just shown. */
	private Activity confirm(long ms) throws Exception {
		// Presses the confirm button of the latest dialog, then runs the app for ms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
		return host.run(ms);
	}

	/** How many dynamics bob's feed holds, as the API answers him; amy stays the app's user. */
	private int bobsFeedSize() throws Exception {
		// Switching to bob's uuid makes the API answer as bob. Two pages are summed because his
		// feed, twelve dynamics when nothing is hidden, passes the ten-item page.
		Resource.uuid = s.byName("bob").uuid;
		int size = ApiAccessor.friendAllDynamic(1).data.size() + ApiAccessor.friendAllDynamic(2).data.size();
		Resource.uuid = s.byName("amy").uuid;
		return size;
	}

	@Test
	public void theOwnerHidesADynamicFromFriendsAndDeletesIt() throws Exception {
		home("amy");
		host.click(R.id.main_dynamic, 3000);
		// The item click passes the row that shows amy's night; in her own feed it reads 您睡眠.
		rows(R.id.friend_listview).performItemClick(row(R.id.friend_listview, "您睡眠"), 1, 0);
		assertEquals(FriendDetail.class, host.run(3000).getClass());
		// amy's own night shows 您, its start time, and 0 likes and 0 comments.
		host.see(R.id.livdynamicdetaillist, "您 | 2026-11-30 23:00:00 | 0 | 0 | ");
		// The colse button is visible on the owner's detail for a shared dynamic; after it is
		// confirmed, the open button shows instead.
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.colse).getVisibility());
		host.click(R.id.colse, 100);
		confirm(3000);
		host.toast("已关闭共享");
		// Closing sharing takes amy's night out of bob's feed: 12 − 1 = 11 of his walks alone.
		assertEquals(11, bobsFeedSize());
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.open).getVisibility());
		host.click(R.id.open, 100);
		confirm(3000);
		host.toast("已开启共享");
		assertEquals(12, bobsFeedSize());

		host.click(R.id.delete, 100);
		confirm(3000);
		host.toast("删除成功");
		Activity detail = host.current;
		// A confirmed delete finishes the detail screen; until waits for that before going back.
		host.until(detail::isFinishing);
		assertTrue(detail.isFinishing());
		host.back();
		host.run(3000);
		// Back in the feed, the reload no longer lists any night, while bob's walks remain.
		host.until(() -> !host.texts(R.id.friend_listview).contains("睡眠"));
		host.see(R.id.friend_listview, "bob步行");
		assertTrue(host.texts(R.id.friend_listview), !host.texts(R.id.friend_listview).contains("睡眠"));
	}

	/** Picks an entry of the menu the friend's page drops down from its title. */
	private Activity menu(int entry, long ms) throws Exception {
		// Each call reopens the title menu, so the entry is read from the newest popup window's
		// list.
		host.click(R.id.btntitlebarrightlayout, 100);
		ShadowToast.reset();
		ListView menu = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// The entry's child view, position and id are all passed as entry, so the menu's listener
		// sees the same index whichever of them it reads.
		menu.performItemClick(menu.getChildAt(entry), entry, entry);
		return host.run(ms);
	}

	@Test
	public void aFriendIsRenamedHiddenFromMyDataAndDeletedFromTheirPageMenu() throws Exception {
		home("amy");
		host.click(R.id.setting_btn_myfriends, 3000);
		// The friend list starts with header rows, so position 2 is handed the row that shows bob.
		rows(R.id.friend_message).performItemClick(row(R.id.friend_message, "bob"), 2, 0);
		assertEquals(FriendDynamic.class, host.run(3000).getClass());
		// Confirming the rename with nothing typed is refused with the 输入不正确 toast.
		menu(2, 100);
		confirm(100);
		host.toast("输入不正确");
		menu(2, 100);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("老鲍");
		confirm(3000);
		host.toast("修改备注成功");
		// The new remark is read back through the API as amy, whose only friend is bob.
		assertEquals("老鲍", ApiAccessor.friendList(1).data.get(0).remark);

		// Entry 3 stops bob's dynamics from reaching amy; bob's feed, read as bob, then holds only
		// his eleven walks.
		menu(3, 3000);
		host.toast("设置成功");
		assertEquals(11, bobsFeedSize());
		host.click(R.id.btntitlebarrightlayout, 100);
		// With dynamics blocked, entry 3 reads 接收动态, and picking it again brings bob's feed back
		// to twelve.
		assertTrue(Host.texts(shadowOf(host.app).getLatestPopupWindow().getContentView()).contains("接收动态"));
		menu(3, 3000);
		host.toast("设置成功");
		assertEquals(12, bobsFeedSize());

		menu(1, 100);
		confirm(3000);
		host.toast("删除好友成功");
		host.back();
		host.run(3000);
		host.until(() -> !host.texts(R.id.friend_message).contains("bob"));
		assertTrue(host.texts(R.id.friend_message), !host.texts(R.id.friend_message).contains("bob"));
		// Deleting the friend also takes amy out of bob's friend set on the server.
		assertTrue(s.friendsOf(s.byName("bob")).isEmpty());
	}

	@Test
	public void messagesAreListedByTabAndOpenAsTextOrAsTheirPage() throws Exception {
		Account.signIn(host, "cat");
		// The friend request below is sent as cat through the API, before bob opens the app.
		Resource.uuid = s.byName("cat").uuid;
		ApiAccessor.addFriend(s.byName("bob").userId);
		// A health-news message to bob whose last argument is a page on the server's files URL;
		// the details screen loads that URL in its web view.
		s.message(s.byName("bob"), 4, "健康资讯", "", s.filesUrl() + "news.html");
		home("bob");
		assertEquals(MessageList.class, host.click(R.id.main_news, 3000).getClass());
		host.see(R.id.livmessage, "健康资讯 | 好友请求");
		host.click(R.id.message_list_head_btnhealth, 3000);
		// The health tab lists only health messages, so the friend request row leaves the list.
		host.until(() -> !host.texts(R.id.livmessage).contains("好友请求"));
		host.see(R.id.livmessage, "健康资讯");
		assertTrue(host.texts(R.id.livmessage), !host.texts(R.id.livmessage).contains("好友请求"));
		row(R.id.livmessage, "健康资讯").findViewById(R.id.lilmessagelayout).performClick();
		assertEquals(MessageDetails.class, host.run(500).getClass());
		assertEquals(s.filesUrl() + "news.html", shadowOf((android.webkit.WebView) host.current.findViewById(R.id.mWebview)).getLastLoadedUrl());
		host.back();
		host.click(R.id.message_list_head_btnall, 3000);
		row(R.id.livmessage, "好友请求").findViewById(R.id.lilmessagelayout).performClick();
		host.run(500);
		// A friend request opens as text that names the sender.
		host.until(() -> host.screen().contains("cat请求添加你为好友"));
		assertTrue(host.screen(), host.screen().contains("好友请求 | cat请求添加你为好友"));
	}
}
