package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The home (IndexNewSlideActivity): the day's figures, the pager and settings menu, the update, the hubs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Host host;
	private ApiServer server;
	private ApiServer.User ann;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		ann = server.byUuid(Account.signIn(host, "ann"));
	}

	/** A band record of today with these steps. */
	private void walk(int steps) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.addRecord("sport", ann, ApiServer.map("beginTime", day + " 00:10:00", "endTime", day + " 00:20:00",
				"type", 0, "steps", steps, "intensity", 1));
	}

	private String text(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	/** The activity the last click asked for. */
	private String started() {
		Intent i = shadowOf(host.app).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
	}

	@Test
	public void homeShowsTheDayAndReloadsOnRefreshAndItsTilesOpenTheirScreens() throws Exception {
		walk(5000);
		host.launch();
		host.run(3500);
		assertEquals("ann | 30岁 | 175cm | 70KG", text(R.id.user_name) + " | " + text(R.id.age) + " | "
				+ text(R.id.userheight) + " | " + text(R.id.userweight));
		// 70 kg x 3.5 km x 1.036
		assertEquals("253.0大卡", text(R.id.consume));
		assertEquals("北京 | 18℃ | PM2.5  56 | 5", text(R.id.city) + " | " + text(R.id.current_temprature) + " | "
				+ text(R.id.pmvalue) + " | " + text(R.id.reward));
		walk(5000);
		host.app.sendBroadcast(new Intent("com.dorvedex.action.refresh_data"));
		host.run(1000);
		assertEquals("507.0大卡", text(R.id.consume));
		int[] tiles = { R.id.user_icon, R.id.main_sport, R.id.main_weight, R.id.main_sleep, R.id.main_diet,
				R.id.main_ydq, R.id.main_news, R.id.main_dynamic, R.id.main_bind, R.id.main_health_assistant };
		StringBuilder opened = new StringBuilder();
		for (int tile : tiles) {
			Thread.sleep(510);
			host.current.findViewById(tile).performClick();
			opened.append(started()).append(", ");
		}
		assertEquals(".activity.MyDynamic, .activity.BraceletActivity, .activity.WeightScaleActivity, "
				+ ".activity.SleepBeltActivity, .activity.TodayDietNew, .activity.YdqActivity, .activity.MessageList, "
				+ ".activity.FriendAllDynamic, android.intent.action.VIEW http://example.com/buy, .activity.HealthAssistant, ",
				opened.toString());
	}

	@Test
	public void pagesSwitchAndTheSettingsMenuOpensItsScreensAndLogsOut() throws Exception {
		host.launch();
		host.run(3500);
		ViewPager pager = (ViewPager) host.current.findViewById(R.id.jazzy_pager);
		assertEquals(1, pager.getCurrentItem());
		host.current.findViewById(R.id.main_fm).performClick();
		assertEquals(0, pager.getCurrentItem());
		host.current.findViewById(R.id.btntitlebarrightlayoutnew).performClick();
		assertEquals(1, pager.getCurrentItem());
		host.current.findViewById(R.id.main_listicon).performClick();
		host.run(100);
		assertTrue(host.current.findViewById(R.id.right).isShown());
		int[] buttons = { R.id.setting_btn_alarm, R.id.setting_btn_myfriends, R.id.setting_btn_setting,
				R.id.setting_btn_buyubunta };
		StringBuilder opened = new StringBuilder();
		for (int b : buttons) {
			host.current.findViewById(b).performClick();
			opened.append(started()).append(", ");
		}
		assertEquals(".activity.MyBand, .activity.FriendList, .activity.SetPerson, android.intent.action.VIEW "
				+ "http://example.com/buy, ", opened.toString());
		host.current.findViewById(R.id.setting_btn_logout).performClick();
		Intent login = shadowOf(host.app).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("isLoad", true));
		assertEquals("", AccessTokenKeeper.getUuidKey(host.app));
		assertTrue(host.current.isFinishing());
	}

	@Test
	public void aBoundBandIsSentToTheServer() throws Exception {
		host.launch();
		host.run(3500);
		AccessTokenKeeper.putBluetoothAddress(host.app, "AA:BB:CC:DD:EE:01");
		host.app.sendBroadcast(new Intent("com.dorvedex.action.pedometer_binging_success").putExtra("channel", "3"));
		host.run(1000);
		assertEquals("AA:BB:CC:DD:EE:01", ann.ext.get("deviceId"));
		assertEquals("3", ann.ext.get("channel"));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedButRefusedUnsignedAndAForcedOneHidesCancel() throws Exception {
		server.data.getAsJsonObject("upgrade").addProperty("version", "1.1");
		host.launch();
		host.run(3500);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新版本：修正了已知问题", ((TextView) d.findViewById(R.id.text)).getText().toString());
		assertTrue(d.findViewById(R.id.left_linearlayout).isShown());
		d.findViewById(R.id.btn_delete_sure).performClick();
		host.run(3000);
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.pb_rate_down)).getProgress());
		assertEquals("软件下载失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		server.data.getAsJsonObject("upgrade").addProperty("minVersion", "1.1");
		host.launch();
		host.run(3500);
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.left_linearlayout).isShown());
	}
}
