/*
 * Drives the app under Robolectric against the API server started before each test, signed in as
 * one account. It checks flows that reach outside the app: binding and unbinding Weibo and QQ
 * Weibo in settings, sharing the diet report to WeChat and to the bound accounts, turning push
 * broadcasts into notifications or in-app popups, storing push tags from the bind answer, and
 * answering another app's sign-in request. Each test moves through screens with host.click and
 * host.run, then checks Robolectric shadows (dialogs, popups, toasts, notifications, started
 * intents) or what the server stored. The helpers push, onTop and answer build the broadcasts and
 * system state the app reacts to.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.View;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.broadcast.Actions;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.SignInDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Weibo and QQ Weibo binding, sharing, push messages and another app's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

	/** Where Share keeps the screenshot it sends. */
	private static final String SHOT = "mnt/sdcard/Dorvedex/Cache/AsyncImg/share.png";

	private ApiServer server;
	private Host host;
	/**
	 * The signed-in account's uuid, compared with what thirdLogin resolves to and with the UUID
	 * the sign-in page gets.
	 */
	private String uuid;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		uuid = Account.signIn(host, "li");
		// Every test starts its clicks from this home screen, so startApp must land on it.
		assertEquals(IndexNewSlideActivity.class, host.startApp().getClass());
	}

	/** The drawable a view's background was made from. */
	private static int background(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the background was inflated from, so
		// tests can compare it with R.drawable ids: bind_wb shows an unbound account, unbind_wb a
		// bound one.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void bindAndUnbindWeiboAndQqWeiboFromTheSettings() throws Exception {
		host.click(R.id.main_listicon, 300);
		host.click(R.id.setting_btn_setting, 300);
		host.click(R.id.bind_weibo, 300);
		Activity bind = host.current;
		assertEquals(BindWeibo.class, bind.getClass());
		assertEquals(R.drawable.bind_wb, background(bind, R.id.sina));
		host.click(R.id.sina, 300);
		LoginRegisterTest.signInAs(host, "小李");
		assertEquals(R.drawable.unbind_wb, background(bind, R.id.sina));
		// The binding is also checked on the server: a third-party login with the Sina id of "小李"
		// must resolve to this same account.
		assertEquals(uuid, ApiAccessor.thirdLogin("sina", SignInDialog.idOf("小李"), "", "", "1", "", "", "", "").data.uuid);

		host.click(R.id.qq, 300);
		LoginRegisterTest.signInAs(host, "xiaoli");
		// The QQ sign-in leaves a screen on top; going back and running two seconds lets BindWeibo
		// refresh before its background is read.
		host.back();
		host.run(2000);
		assertEquals(R.drawable.unbind_wb, background(bind, R.id.qq));
		assertEquals(uuid, ApiAccessor.thirdLogin("qq", "xiaoli", "", "", "1", "", "", "", "").data.uuid);

		// Each unbind asks for confirmation in a dialog; confirming it must return that button to
		// bind_wb.
		for (int id : new int[] { R.id.sina, R.id.qq }) {
			host.click(id, 300);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
			assertEquals(R.drawable.bind_wb, background(bind, id));
		}
		// The sum is "" only when both stored tokens are empty strings, so both stores must be
		// cleared after unbinding.
		assertEquals("", AccessTokenKeeper.getToken(host.app) + AccessTokenKeeper.readAccessToken(host.app).getToken());
	}

	/** The title, url and scene of the last request the WeChat stand-in took. */
	private static String wx() {
		SendMessageToWX.Req r = WXAPIFactory.sent;
		// Gives "" when nothing has been sent yet; otherwise, for example, "title url 0" for a
		// chat share and scene 1 for the friends' timeline.
		return r == null ? ""
				: r.message.title + " " + ((WXWebpageObject) r.message.mediaObject).webpageUrl + " " + r.scene;
	}

	/** The last record the stand-in kept, its picture the screenshot Share saved. */
	private Map<String, Object> keptWithShot() throws Exception {
		// Only the newest record is read, so the share must be the last thing the server stored.
		Map<String, Object> post = server.records.get(server.records.size() - 1);
		// The uploaded picture must match, byte for byte, the file the app wrote at SHOT.
		assertArrayEquals(Files.readAllBytes(new File(SHOT).toPath()), (byte[]) post.get("pic"));
		return post;
	}

	@Test
	public void shareFromTheDietScreenThroughTheBoundWeibo() throws Exception {
		host.click(R.id.main_diet, 300);
		Activity diet = host.current;
		host.click(R.id.btntitlebarrightlayout, 300);
		View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
		// The report link carries "day;userId;3" in Base64; Base64.DEFAULT ends the encoding with
		// a line break, so the expected url ends with one too.
		String day = DateUtil.getDateString(), url = "http://app.vendor.example/app/public/view.do?p="
				+ Base64.encodeToString((day + ";" + server.byUuid(uuid).userId + ";3").getBytes(), Base64.DEFAULT);
		popup.findViewById(R.id.wx_but).performClick();
		host.expect("优伴开启健康生活 " + url + " 0", ThirdPartyTest::wx);
		popup.findViewById(R.id.friend_but).performClick();
		host.expect("我" + day + "的饮食报告，请大家监督我哦！…… " + url + " 1", ThirdPartyTest::wx);
		popup.findViewById(R.id.sina_but).performClick();
		// Sharing to Sina with no bound account asks to bind; confirming it must open BindWeibo.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
		assertEquals(BindWeibo.class, host.run(300).getClass());
		host.click(R.id.sina, 300);
		LoginRegisterTest.signInAs(host, "小李");
		host.click(R.id.qq, 300);
		LoginRegisterTest.signInAs(host, "xiaoli");
		host.back();
		host.click(R.id.btntitlebarleftlayout, 300);
		// Leaving settings and going back once more must return to the same diet screen instance.
		assertEquals(diet, host.back());
		host.click(R.id.btntitlebarrightlayout, 300);
		// The old screenshot is deleted so that a non-empty file afterwards proves this share
		// wrote a new one.
		new File(SHOT).delete();
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.sina_but).performClick();
		LoginRegisterTest.weiboAnswered();
		host.run(300);
		assertEquals(host.app.getString(R.string.share_su), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(SHOT).length() > 0);
		Map<String, Object> status = keptWithShot();
		// The Sina post is kept as a "status" with the text 优伴, under the Sina id of "小李".
		assertEquals("status 优伴", status.get("kind") + " " + status.get("status"));
		assertEquals(SignInDialog.idOf("小李"), status.get("userId"));

		host.click(R.id.btntitlebarrightlayout, 300);
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.qq_but).performClick();
		LoginRegisterTest.weiboAnswered();
		// The QQ share is confirmed by its success toast before its post is checked.
		host.toast(host.app.getString(R.string.share_su));
		Map<String, Object> post = keptWithShot();
		assertEquals("tweet xiaoli 优伴", post.get("kind") + " " + post.get("userId") + " " + post.get("content"));
	}

	/** The push service hands a message to the app. */
	private void push(int type) throws Exception {
		// The server builds a message of the given type for this account, titled 优伴 with text "消息"
		// plus the type, and it travels as JSON in the extra the push receiver reads.
		String json = new Gson().toJson(server.message(server.byUuid(uuid), type, "优伴", "消息" + type, ""));
		host.app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", json));
		host.run(100);
	}

	/** The task on top of the phone's screen. */
	private void onTop(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(host.app, screen);
		// The shadow ActivityManager then reports this single task, so the app sees the given
		// screen as the one in front.
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	@Test
	public void pushWhileAwayNotifiesAndTheTapOpensTheNamedScreen() throws Exception {
		// Pairs by index: type 2 opens CheckFriendList, type 4 opens MessageList with a "message"
		// extra, and type 0, sent after signing out, opens Welcome.
		Class<?>[] screens = { CheckFriendList.class, MessageList.class, Welcome.class };
		int[] types = { 2, 4, 0 };
		for (int i = 0; i < 3; i++) {
			if (types[i] == 0) {
				// Clearing the uuid signs the account out before the last push.
				AccessTokenKeeper.clearUuid(host.app);
			}
			push(types[i]);
			// Every push is posted under the id R.string.app_name, so this reads the latest one.
			Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
					.getNotification(R.string.app_name);
			assertEquals("消息" + types[i], n.tickerText);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			assertEquals(types[i] == 4, open.hasExtra("message"));
			// Sending the content intent does what a tap on the notification would.
			n.contentIntent.send();
			host.run(300);
		}
	}

	private List<View> windows() {
		// The views the app has added through the WindowManager; a push popup is the newest one.
		return ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void pushOnTopShowsThePopupUnlessItsListIsShown() throws Exception {
		// With the home screen in front, a type 1 push adds a popup window, and clicking it opens
		// CheckFriendList.
		onTop(IndexNewSlideActivity.class);
		push(1);
		windows().get(windows().size() - 1).performClick();
		assertEquals(CheckFriendList.class, host.run(300).getClass());
		// The window count after the first popup; the pushes below must not add to it.
		int shown = windows().size();
		// When the screen that lists a message type is already in front, pushes 2 and 3 only
		// broadcast ACTION_MESSAGE_REFRESH and add no popup.
		Class<?>[] screens = { CheckFriendList.class, MessageDetails.class };
		for (int i = 0; i < 2; i++) {
			onTop(screens[i]);
			push(2 + i);
			List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
			assertEquals(Actions.ACTION_MESSAGE_REFRESH, sent.get(sent.size() - 1).getAction());
			assertEquals(shown, windows().size());
		}
	}

	/** The push service's answer to a call of the app's. */
	private String answer(String method) throws Exception {
		// A RECEIVE broadcast with error 0 and empty content, as the push service would send it.
		host.app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", method)
				.putExtra("error_msg", 0).putExtra("content", new byte[0]));
		host.run(100);
		// The tags kept in the "pushservice" preferences, or "" when none are stored.
		return host.app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getString("tags", "");
	}

	@Test
	public void theBindAnswerSetsTheTagsOnce() throws Exception {
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// The answer to a bind stores the device id as the tags.
		assertEquals("356938035643809", answer("method_bind"));
		// After the tags are cleared and a set_tags answer arrives, a later bind must not store
		// them again.
		host.app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit().putString("tags", "").commit();
		answer("method_set_tags");
		assertEquals("", answer("method_bind"));
	}

	@Test
	public void anotherAppSignsInWithThisAppsAccountOrGoesBack() throws Exception {
		Activity home = host.current;
		String url = server.base + "/oauth2/authorize?client_id=partner";
		// The partner accepts, then goes back; then another app that names the partner accepts.
		String[] callers = { "com.example.partner", "com.example.partner", "com.example.other" };
		for (int pass = 0; pass < callers.length; pass++) {
			boolean accept = pass != 1;
			ActivityController<DorvedexSdkActivity> sdk = Robolectric.buildActivity(DorvedexSdkActivity.class,
					new Intent().putExtra("url", url).putExtra("packageName", "com.example.partner")).setup();
			shadowOf(sdk.get()).setCallingPackage(callers[pass]);
			host.current = sdk.get();
			WebView page = (WebView) ((ViewGroup) host.current.findViewById(R.id.sdk_webView)).getChildAt(0);
			// While signed in, the page loads the request url with the account's uuid appended.
			assertEquals(url + "&UUID=" + uuid, shadowOf(page).getLastLoadedUrl());
			if (accept) {
				Host.runScript(page);
			} else {
				host.click(R.id.btntitlebarleftlayout, 300);
			}
			// Either choice must finish the activity and start OauthDorvedexActivity in the
			// partner package.
			assertTrue(host.current.isFinishing());
			sdk.destroy();
			Intent back = shadowOf(host.app).getNextStartedActivity();
			assertEquals("com.example.partner/com.dorvedex.oauth2.OauthDorvedexActivity", back.getComponent().flattenToString());
			// Only pass 0 gets code 200, an expiry of 7200 and a 36-character token; the declined
			// pass and the pass from another caller get 400, 0 and an empty token.
			assertEquals(pass == 0 ? "200 7200 36" : "400 0 0", back.getIntExtra("code", 0) + " " + back.getIntExtra("expireIn", 0)
					+ " " + back.getStringExtra("accessToken").length());
		}
		host.current = home;
		host.click(R.id.main_listicon, 300);
		host.click(R.id.setting_btn_logout, 300);
		// After logging out, the same request loads the url with no UUID added.
		Activity after = Robolectric.buildActivity(DorvedexSdkActivity.class,
				new Intent().putExtra("url", url).putExtra("packageName", "com.example.partner")).setup().get();
		assertEquals(url, shadowOf((WebView) ((ViewGroup) after.findViewById(R.id.sdk_webView)).getChildAt(0)).getLastLoadedUrl());
	}
}
