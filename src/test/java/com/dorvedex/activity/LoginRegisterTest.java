package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
		host.launch();
		assertEquals(LoginRegisterActivity.class, host.run(3500).getClass());
	}

	private void click(int id) throws Exception {
		host.current.findViewById(id).performClick();
		host.run(300);
	}

	private void type(int id, String text) {
		((EditText) host.current.findViewById(id)).setText(text);
	}

	@Test
	public void registerThroughTheWizardWithANicknameOpensTheHome() throws Exception {
		click(R.id.login_btn_toregister);
		click(R.id.register_step1_btn_female);
		click(R.id.register_step2_btn_next);
		click(R.id.register_step3_btn_next);
		type(R.id.register_step4_input_account, "lin");
		type(R.id.register_step4_input_password, "secret");
		type(R.id.register_step4_input_email, "lin@mail.test");
		click(R.id.register_step4_btn_toregister);
		host.run(2000);
		type(R.id.register_step5_input_name, "小林");
		click(R.id.register_step5_btn_next);
		assertEquals(IndexNewSlideActivity.class, host.run(2000).getClass());
		User u = server.byName("lin");
		assertEquals(u.uuid, AccessTokenKeeper.getUuidKey(host.app));
		assertEquals("secret lin@mail.test 小林 2 170.0 " + (java.time.Year.now().getValue() - 23) + "-01-01", u.password + " " + u.email + " " + u.nickName + " "
				+ u.ext.get("sex") + " " + u.ext.get("height") + " " + u.ext.get("birthday"));
	}

	@Test
	public void registerShowsABadPasswordANetworkFailureAndATakenNameAndTheNicknameMayBeSkipped() throws Exception {
		Account.signIn(host, "taken");
		click(R.id.login_btn_toregister);
		click(R.id.register_step1_btn_male);
		click(R.id.register_step2_btn_next);
		click(R.id.register_step3_btn_next);
		type(R.id.register_step4_input_account, "taken");
		type(R.id.register_step4_input_password, "two words");
		click(R.id.register_step4_btn_toregister);
		assertEquals("请输入密码", text(R.id.register_step4_input_password_message));
		type(R.id.register_step4_input_password, "pw");
		String api = System.getProperty("dorvedex.server");
		System.setProperty("dorvedex.server", "http://127.0.0.1:1/service");
		click(R.id.register_step4_btn_toregister);
		host.run(2000);
		assertEquals("网络连接失败,请检查网络后刷新！", ShadowToast.getTextOfLatestToast());
		System.setProperty("dorvedex.server", api);
		click(R.id.register_step4_btn_toregister);
		host.run(2000);
		assertEquals("用户名已存在", text(R.id.register_step4_input_email_message));
		type(R.id.register_step4_input_account, "fresh");
		click(R.id.register_step4_btn_toregister);
		host.run(2000);
		click(R.id.register_step5_btn_next);
		AlertDialog skip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有输入昵称，是否跳过此步骤？", shadowOf(skip).getMessage());
		skip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(IndexNewSlideActivity.class, host.run(2000).getClass());
		assertEquals("1 ", server.byName("fresh").ext.get("sex") + " " + server.byName("fresh").nickName);
	}

	@Test
	public void resetByMailShowsTheAnswerAndOkLeadsToLogin() throws Exception {
		Account.signIn(host, "zhao");
		forgot(R.id.photo_local);
		assertEquals(ResetPassword.class, host.run(300).getClass());
		type(R.id.reset_account, "");
		click(R.id.send);
		assertEquals(host.app.getString(R.string.account_err), ShadowToast.getTextOfLatestToast());
		type(R.id.reset_account, "nobody");
		click(R.id.send);
		assertEquals("用户不存在", answer(false));
		assertEquals(ResetPassword.class, host.current.getClass());
		type(R.id.reset_account, "zhao");
		click(R.id.send);
		assertEquals("重置密码的邮件已发送至zhao@mail.test", answer(true));
		assertEquals(LoginRegisterActivity.class, host.current.getClass());
	}

	@Test
	public void resetByBandAsksTheBandsIdAndSendsIt() throws Exception {
		Account.signIn(host, "qian");
		server.byName("qian").ext.put("deviceId", "C0:FF:EE:00:00:01");
		forgot(R.id.photo_camera);
		ResetPassword reset = (ResetPassword) host.start(shadowOf(host.app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		Intent band = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Android4_3BleSync.class.getName() + " 9", band.getComponent().getClassName() + " "
				+ band.getIntExtra("action", 0));
		type(R.id.reset_account, "qian");
		click(R.id.send);
		assertEquals("数据不合法！", ShadowToast.getTextOfLatestToast());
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
		assertEquals("密码已重置", text(R.id.result));
		click(R.id.btntitlebarleftlayout);
		assertEquals(LoginRegisterActivity.class, host.current.getClass());
	}

	@Test
	public void theSecondLoginScreenLogsInByPasswordQqAndWeibo() throws Exception {
		Account.signIn(host, "sun");
		host.start(new Intent(host.app, LoginDorvedex.class));
		type(R.id.account, "sun");
		type(R.id.password, "bad");
		click(R.id.login_send);
		host.run(2000);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.password, "pwsun");
		click(R.id.login_send);
		assertEquals(Main.class, host.run(2000).getClass());
		for (int id : new int[] { R.id.btn_qq, R.id.btn_sina }) {
			host.start(new Intent(host.app, LoginDorvedex.class));
			click(R.id.mid_tab_right);
			click(id);
			signInAs(host, "sun");
			assertEquals(Main.class, host.current.getClass());
			assertEquals("sun", server.byUuid(AccessTokenKeeper.getUuidKey(host.app)).nickName);
		}
	}

	/** Forgot password, then the popup's mail or band choice. */
	private void forgot(int choice) throws Exception {
		click(R.id.login_btn_toforgetpassword);
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	/** The reset result dialog's text, after OK. */
	private String answer(boolean ok) throws Exception {
		host.run(2000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重置结果", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(300);
		return shadowOf(d).getMessage().toString();
	}

	private String text(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	/** Answers the sign-in stand-in's dialog: a name, or cancel when null. */
	static void signInAs(Host host, String name) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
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
			if (t.getClass().getName().startsWith(AsyncWeiboRunner.class.getName())) {
				t.join(5000);
			}
		}
	}

	@Test
	public void qqAndWeiboLoginsReachTheSameUserAgainAndCancelStays() throws Exception {
		click(R.id.login_btn_thirdqq);
		signInAs(host, null);
		assertEquals("QQ登录取消！", ShadowToast.getTextOfLatestToast());
		click(R.id.login_btn_thirdweibo);
		signInAs(host, null);
		assertEquals("认证取消", ShadowToast.getTextOfLatestToast());
		click(R.id.login_btn_thirdwechat);
		assertEquals("微信登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class, host.current.getClass());

		click(R.id.login_btn_thirdqq);
		signInAs(host, "阿明");
		assertEquals(IndexNewSlideActivity.class, host.current.getClass());
		String qq = AccessTokenKeeper.getUuidKey(host.app);
		assertEquals("阿明", server.byUuid(qq).nickName);
		logOut();
		click(R.id.login_btn_thirdqq);
		signInAs(host, "阿明");
		assertEquals(qq, AccessTokenKeeper.getUuidKey(host.app));

		logOut();
		click(R.id.login_btn_thirdweibo);
		signInAs(host, "阿明");
		assertEquals(IndexNewSlideActivity.class, host.current.getClass());
		String weibo = AccessTokenKeeper.getUuidKey(host.app);
		assertEquals("阿明", server.byUuid(weibo).nickName);
		logOut();
		click(R.id.login_btn_thirdweibo);
		signInAs(host, "阿明");
		assertEquals(weibo, AccessTokenKeeper.getUuidKey(host.app));
		assertNotEquals(qq, weibo);
	}

	@Test
	public void logOutClearsTheAccountAndLogInTakesTheNameAndPassword() throws Exception {
		Account.signIn(host, "wang");
		AccessTokenKeeper.putBluetoothAddress(host.app, "00:11:22:33:44:55");
		AccessTokenKeeper.putToken(host.app, "qq-token");
		host.launch();
		assertEquals(IndexNewSlideActivity.class, host.run(3500).getClass());
		logOut();
		assertEquals("||", AccessTokenKeeper.getUuidKey(host.app) + "|" + AccessTokenKeeper.getBluetoothAddress(host.app)
				+ "|" + AccessTokenKeeper.getToken(host.app));
		assertEquals("wang", text(R.id.login_input_account));
		click(R.id.login_btn_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.login_input_password, "wrong");
		click(R.id.login_btn_login);
		host.run(2000);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.login_input_password, "pwwang");
		click(R.id.login_btn_login);
		assertEquals(IndexNewSlideActivity.class, host.run(2000).getClass());
		assertEquals(server.byName("wang").uuid, AccessTokenKeeper.getUuidKey(host.app));
	}

	/** The home's settings menu, log out. */
	private void logOut() throws Exception {
		click(R.id.main_listicon);
		click(R.id.setting_btn_logout);
		assertEquals(LoginRegisterActivity.class, host.current.getClass());
	}
}
