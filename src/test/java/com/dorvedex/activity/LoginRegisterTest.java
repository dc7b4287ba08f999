/*
 * Runs the account flows from the login screens against a fresh ApiServer; setUp calls putFirst
 * and requires that the app then starts on LoginRegisterActivity. Tests type into EditTexts, click
 * with host.click's wait and check the server's stored user, the uuid AccessTokenKeeper keeps,
 * toasts and dialogs. QQ and Weibo logins answer an AlertDialog through signInAs. Because Weibo's
 * requests run on their own threads, weiboAnswered joins those threads before the scheduler runs.
 * Password reset is covered both by mail and by the band's id, which arrives as a broadcast.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.dorvedex.server.ApiServer.User;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.weibo.net.AsyncWeiboRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account jobs from the login screen: register, log in (own, QQ, Weibo), reset the password, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	private ApiServer server;
	private Host host;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		AccessTokenKeeper.putFirst(host.app);
		assertEquals(LoginRegisterActivity.class, host.startApp().getClass());
	}

	private void type(int id, String text) {
		((EditText) host.current.findViewById(id)).setText(text);
	}

	@Test
	public void registerThroughTheWizardWithANicknameOpensTheHome() throws Exception {
		// The wizard's steps are clicked through with their defaults except for the sex, with a
		// 300 ms run after each click.
		host.click(R.id.login_btn_toregister, 300);
		host.click(R.id.register_step1_btn_female, 300);
		host.click(R.id.register_step2_btn_next, 300);
		host.click(R.id.register_step3_btn_next, 300);
		type(R.id.register_step4_input_account, "lin");
		type(R.id.register_step4_input_password, "secret");
		type(R.id.register_step4_input_email, "lin@mail.test");
		host.click(R.id.register_step4_btn_toregister, 300);
		host.run(2000);
		type(R.id.register_step5_input_name, "小林");
		host.click(R.id.register_step5_btn_next, 300);
		assertEquals(IndexNewSlideActivity.class, host.run(2000).getClass());
		User u = server.byName("lin");
		assertEquals(u.uuid, AccessTokenKeeper.getUuidKey(host.app));
		// Female is stored as sex 2. A height of 170.0 and a birthday on January 1 of the year 23
		// years back are what the untouched wizard keeps. The password and email come from step
		// four, and the nickname from step five.
		assertEquals("secret lin@mail.test 小林 2 170.0 " + (java.time.Year.now().getValue() - 23) + "-01-01", u.password + " " + u.email + " " + u.nickName + " "
				+ u.ext.get("sex") + " " + u.ext.get("height") + " " + u.ext.get("birthday"));
	}

	@Test
	public void registerShowsABadPasswordANetworkFailureAndATakenNameAndTheNicknameMayBeSkipped() throws Exception {
		// Signing in taken first leaves a user of that name on the server, which the register step
		// runs into later.
		Account.signIn(host, "taken");
		host.click(R.id.login_btn_toregister, 300);
		host.click(R.id.register_step1_btn_male, 300);
		host.click(R.id.register_step2_btn_next, 300);
		host.click(R.id.register_step3_btn_next, 300);
		type(R.id.register_step4_input_account, "taken");
		// A password containing a space is refused on the form itself, before any request is sent.
		type(R.id.register_step4_input_password, "two words");
		host.click(R.id.register_step4_btn_toregister, 300);
		assertEquals("请输入密码", host.text(R.id.register_step4_input_password_message));
		type(R.id.register_step4_input_password, "pw");
		// Pointing the server property at port 1 on loopback makes the request fail to connect;
		// the earlier value is put back so that the next attempt reaches the server.
		String api = System.getProperty("dorvedex.server");
		System.setProperty("dorvedex.server", "http://127.0.0.1:1/service");
		host.click(R.id.register_step4_btn_toregister, 300);
		host.run(2000);
		assertEquals("网络连接失败,请检查网络后刷新！", ShadowToast.getTextOfLatestToast());
		System.setProperty("dorvedex.server", api);
		host.click(R.id.register_step4_btn_toregister, 300);
		host.run(2000);
		assertEquals("用户名已存在", host.text(R.id.register_step4_input_email_message));
		type(R.id.register_step4_input_account, "fresh");
		host.click(R.id.register_step4_btn_toregister, 300);
		host.run(2000);
		host.click(R.id.register_step5_btn_next, 300);
		// An empty nickname brings up a dialog whose negative button skips the step; the home
		// opens, leaving the nickname empty and sex 1 from the male choice.
		AlertDialog skip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有输入昵称，是否跳过此步骤？", shadowOf(skip).getMessage());
		skip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(IndexNewSlideActivity.class, host.run(2000).getClass());
		assertEquals("1 ", server.byName("fresh").ext.get("sex") + " " + server.byName("fresh").nickName);
	}

	@Test
	public void resetByMailShowsTheAnswerAndOkLeadsToLogin() throws Exception {
		// zhao is signed in so the server has the account and its mail address; the popup's mail
		// choice opens ResetPassword.
		Account.signIn(host, "zhao");
		forgot(R.id.photo_local);
		assertEquals(ResetPassword.class, host.run(300).getClass());
		type(R.id.reset_account, "");
		host.click(R.id.send, 300);
		assertEquals(host.app.getString(R.string.account_err), ShadowToast.getTextOfLatestToast());
		type(R.id.reset_account, "nobody");
		host.click(R.id.send, 300);
		// An unknown account gets its answer in the result dialog, and OK leaves the reset screen
		// open; a known account names the address the mail went to, and OK returns to login.
		assertEquals("用户不存在", answer(false));
		assertEquals(ResetPassword.class, host.current.getClass());
		type(R.id.reset_account, "zhao");
		host.click(R.id.send, 300);
		assertEquals("重置密码的邮件已发送至zhao@mail.test", answer(true));
		assertEquals(LoginRegisterActivity.class, host.current.getClass());
	}

	@Test
	public void resetByBandAsksTheBandsIdAndSendsIt() throws Exception {
		Account.signIn(host, "qian");
		// This stored band id is what the reset is checked against.
		server.byName("qian").ext.put("deviceId", "C0:FF:EE:00:00:01");
		forgot(R.id.photo_camera);
		// The camera choice's start is taken from the queue and started by hand. Idling the main
		// looper lets the reset screen start Android4_3BleSync with action 9 to read the band's
		// id.
		ResetPassword reset = (ResetPassword) host.start(shadowOf(host.app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		Intent band = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Android4_3BleSync.class.getName() + " 9", band.getComponent().getClassName() + " "
				+ band.getIntExtra("action", 0));
		type(R.id.reset_account, "qian");
		host.click(R.id.send, 300);
		// Before the band's id arrives, the request is refused on the screen.
		assertEquals("数据不合法！", ShadowToast.getTextOfLatestToast());
		// The broadcast hands over the same id as the server's deviceId, so the next send resets
		// the password; the dialog shows the new password the server stored.
		host.app.sendBroadcast(new Intent("com.dorvedex.action.read_pedometer_id_sync_success").putExtra("bluetoothID",
				"C0:FF:EE:00:00:01"));
		host.run(100);
		reset.findViewById(R.id.send).performClick();
		host.run(2000);
		assertEquals("密码已重置为" + server.byName("qian").password, answer(true));
	}

	@Test
	public void resetResultShowsItsResultAndGoesBackToLogin() throws Exception {
		host.start(new Intent(host.app, ResetResult.class).putExtra("result", "密码已重置"));
		assertEquals("密码已重置", host.text(R.id.result));
		host.click(R.id.btntitlebarleftlayout, 300);
		assertEquals(LoginRegisterActivity.class, host.current.getClass());
	}

	@Test
	public void theSecondLoginScreenLogsInByPasswordQqAndWeibo() throws Exception {
		Account.signIn(host, "sun");
		host.start(new Intent(host.app, LoginDorvedex.class));
		type(R.id.account, "sun");
		type(R.id.password, "bad");
		host.click(R.id.login_send, 300);
		host.run(2000);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.password, "pwsun");
		host.click(R.id.login_send, 300);
		assertEquals(Main.class, host.run(2000).getClass());
		// Each third-party button sits on the tab behind mid_tab_right; signing in with sun's name
		// must reach Main with the nickname sun.
		for (int id : new int[] { R.id.btn_qq, R.id.btn_sina }) {
			host.start(new Intent(host.app, LoginDorvedex.class));
			host.click(R.id.mid_tab_right, 300);
			host.click(id, 300);
			signInAs(host, "sun");
			assertEquals(Main.class, host.current.getClass());
			assertEquals("sun", server.byUuid(AccessTokenKeeper.getUuidKey(host.app)).nickName);
		}
	}

	/** Forgot password, then the popup's mail or band choice. */
	private void forgot(int choice) throws Exception {
		host.click(R.id.login_btn_toforgetpassword, 300);
		// The forgot button opens a popup window, and the chosen view is clicked inside its
		// content.
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	/** The reset result dialog's text, after OK. */
	private String answer(boolean ok) throws Exception {
		// Waits 2 s for the request, checks the title, presses OK and returns the message; the
		// caller asserts where OK led.
		host.run(2000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重置结果", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(300);
		return shadowOf(d).getMessage().toString();
	}

	/** Answers the sign-in stand-in's dialog: a name, or cancel when null. */
	static void signInAs(Host host, String name) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// null presses the negative button, which both QQ and Weibo treat as a cancel; otherwise
		// the name is typed into the dialog's view, which must be an EditText.
		if (name == null) {
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			((EditText) shadowOf(d).getView()).setText(name);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		weiboAnswered();
		host.run(3000);
	}

	/** Waits for the Weibo requests under way to be answered. */
	static void weiboAnswered() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matching on the name prefix also catches nested and anonymous classes of
			// AsyncWeiboRunner; each thread is joined for at most 5 s, and threads of other
			// classes are not waited for.
			if (t.getClass().getName().startsWith(AsyncWeiboRunner.class.getName())) {
				t.join(5000);
			}
		}
	}

	@Test
	public void qqAndWeiboLoginsReachTheSameUserAgainAndCancelStays() throws Exception {
		// Cancelling gives each service its own toast; WeChat only shows a toast, and the screen
		// stays on login.
		host.click(R.id.login_btn_thirdqq, 300);
		signInAs(host, null);
		assertEquals("QQ登录取消！", ShadowToast.getTextOfLatestToast());
		host.click(R.id.login_btn_thirdweibo, 300);
		signInAs(host, null);
		assertEquals("认证取消", ShadowToast.getTextOfLatestToast());
		host.click(R.id.login_btn_thirdwechat, 300);
		assertEquals("微信登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class, host.current.getClass());

		String qq = sameUserTwice(R.id.login_btn_thirdqq);
		logOut();
		String weibo = sameUserTwice(R.id.login_btn_thirdweibo);
		// The same name through QQ and through Weibo gives two different accounts.
		assertNotEquals(qq, weibo);
	}

	/** Logs in as 阿明 through the button, out, and in again: the same account both times, whose uuid it gives. */
	private String sameUserTwice(int button) throws Exception {
		host.click(button, 300);
		signInAs(host, "阿明");
		assertEquals(IndexNewSlideActivity.class, host.current.getClass());
		String uuid = AccessTokenKeeper.getUuidKey(host.app);
		assertEquals("阿明", server.byUuid(uuid).nickName);
		logOut();
		host.click(button, 300);
		signInAs(host, "阿明");
		assertEquals(uuid, AccessTokenKeeper.getUuidKey(host.app));
		return uuid;
	}

	@Test
	public void logOutClearsTheAccountAndLogInTakesTheNameAndPassword() throws Exception {
		Account.signIn(host, "wang");
		AccessTokenKeeper.putBluetoothAddress(host.app, "00:11:22:33:44:55");
		AccessTokenKeeper.putToken(host.app, "qq-token");
		assertEquals(IndexNewSlideActivity.class, host.startApp().getClass());
		logOut();
		// Logging out empties the uuid, the band address and the QQ token, so the three joined
		// read "||".
		assertEquals("||", AccessTokenKeeper.getUuidKey(host.app) + "|" + AccessTokenKeeper.getBluetoothAddress(host.app)
				+ "|" + AccessTokenKeeper.getToken(host.app));
		// The account name stays in the field after logout; an empty password is refused with a
		// toast before any request is sent.
		assertEquals("wang", host.text(R.id.login_input_account));
		host.click(R.id.login_btn_login, 300);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.login_input_password, "wrong");
		host.click(R.id.login_btn_login, 300);
		host.run(2000);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.login_input_password, "pwwang");
		host.click(R.id.login_btn_login, 300);
		assertEquals(IndexNewSlideActivity.class, host.run(2000).getClass());
		assertEquals(server.byName("wang").uuid, AccessTokenKeeper.getUuidKey(host.app));
	}

	/** The home's settings menu, log out. */
	private void logOut() throws Exception {
		host.click(R.id.main_listicon, 300);
		host.click(R.id.setting_btn_logout, 300);
		assertEquals(LoginRegisterActivity.class, host.current.getClass());
	}
}
