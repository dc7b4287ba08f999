/*
 * Drives the home screen, IndexNewSlideActivity, with ann signed in on a fresh ApiServer. Tests
 * seed band records with walk, start the app, click views and read either the screen's text or the
 * intent each click queued, which started takes. Timed work is moved on with host.run. Where an
 * answer lands at an unknown moment, a loop polls with short runs until the awaited text appears.
 * Later tests reach screens through the home, such as the hubs, the QR code and heart rate, and
 * start the detail, image and zoom screens straight from intents.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.server.ApiServer;
import com.dorvedex.api.response.DynamicDetailResponse;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.FriendDetailListHeadView;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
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
		// The date uses the device clock, so the record falls on the day the home asks for; each
		// call adds another 10-minute record rather than replacing the last one.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.addRecord("sport", ann, ApiServer.map("beginTime", day + " 00:10:00", "endTime", day + " 00:20:00",
				"type", 0, "steps", steps, "intensity", 1));
	}

	/** The activity the last click asked for. */
	private String started() {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
		// the next click's intent once. An explicit intent reads as its short class name, and an
		// implicit one reads as action and data, such as the buy link.
		Intent i = shadowOf(host.app).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
	}

	@Test
	public void homeShowsTheDayAndReloadsOnRefreshAndItsTilesOpenTheirScreens() throws Exception {
		walk(5000);
		host.startApp();
		// Polls up to 50 times at 100 ms, 5 s in all, and stops as soon as the reward no longer
		// reads 0.
		for (int i = 0; i < 50 && host.text(R.id.reward).equals("0"); i++) {
			host.run(100); // the reward is asked for once the profile is in
		}
		assertEquals("ann | 30岁 | 175cm | 70KG", host.text(R.id.user_name) + " | " + host.text(R.id.age) + " | "
				+ host.text(R.id.userheight) + " | " + host.text(R.id.userweight));
		// 70 kg x 3.5 km x 1.036
		assertEquals("253.8大卡", host.text(R.id.consume));
		assertEquals("北京 | 18℃ | PM2.5  56 | 5", host.text(R.id.city) + " | " + host.text(R.id.current_temprature) + " | "
				+ host.text(R.id.pmvalue) + " | " + host.text(R.id.reward));
		// Two 5000-step records make 10000 steps, so after the refresh broadcast the figure
		// doubles to 2 x 253.8 = 507.6.
		walk(5000);
		host.app.sendBroadcast(new Intent("com.dorvedex.action.refresh_data"));
		host.run(1000);
		assertEquals("507.6大卡", host.text(R.id.consume));
		int[] tiles = { R.id.user_icon, R.id.main_sport, R.id.main_weight, R.id.main_sleep, R.id.main_diet,
				R.id.main_ydq, R.id.main_news, R.id.main_dynamic, R.id.main_bind, R.id.main_health_assistant };
		StringBuilder opened = new StringBuilder();
		for (int tile : tiles) {
			// Thread.sleep passes real time, which host.run does not advance; half a second is
			// kept before every tile.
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
		host.startApp();
		ViewPager pager = (ViewPager) host.current.findViewById(R.id.jazzy_pager);
		// The pager opens on page 1; the radio button turns it to page 0 and the title bar's right
		// button turns it back.
		assertEquals(1, pager.getCurrentItem());
		host.current.findViewById(R.id.main_fm).performClick();
		assertEquals(0, pager.getCurrentItem());
		host.current.findViewById(R.id.btntitlebarrightlayoutnew).performClick();
		assertEquals(1, pager.getCurrentItem());
		host.current.findViewById(R.id.main_listicon).performClick();
		host.run(100);
		// The list icon slides in the right-hand menu; each button's start is then read from the
		// queue without waiting.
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
		// Logging out starts LoginRegisterActivity with isLoad false, empties the stored uuid and
		// finishes the home.
		host.current.findViewById(R.id.setting_btn_logout).performClick();
		Intent login = shadowOf(host.app).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("isLoad", true));
		assertEquals("", AccessTokenKeeper.getUuidKey(host.app));
		assertTrue(host.current.isFinishing());
	}

	@Test
	public void aBoundBandIsSentToTheServer() throws Exception {
		host.startApp();
		// The address is stored before the broadcast, and the server's deviceId and channel show
		// that the home sent both after receiving it.
		AccessTokenKeeper.putBluetoothAddress(host.app, "AA:BB:CC:DD:EE:01");
		host.app.sendBroadcast(new Intent("com.dorvedex.action.pedometer_binging_success").putExtra("channel", "3"));
		host.run(1000);
		assertEquals("AA:BB:CC:DD:EE:01", ann.ext.get("deviceId"));
		assertEquals("3", ann.ext.get("channel"));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedButRefusedUnsignedAndAForcedOneHidesCancel() throws Exception {
		// Raising the server's version to 1.1 makes the app offer an update on start; the dialog
		// shows the notes and the cancel side.
		server.data.getAsJsonObject("upgrade").addProperty("version", "1.1");
		host.startApp();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新版本：修正了已知问题", ((TextView) d.findViewById(R.id.text)).getText().toString());
		assertTrue(d.findViewById(R.id.left_linearlayout).isShown());
		d.findViewById(R.id.btn_delete_sure).performClick();
		// Polls for up to 10 s until a toast appears; a progress bar at 100 alongside the failure
		// toast shows the file came down fully and was then refused, and the dialog is closed.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			host.run(100); // the download and its check run on their own thread
		}
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.pb_rate_down)).getProgress());
		assertEquals("软件下载失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		// With minVersion also at 1.1 the update is forced, and the dialog on the second start
		// hides its cancel side.
		server.data.getAsJsonObject("upgrade").addProperty("minVersion", "1.1");
		host.startApp();
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.left_linearlayout).isShown());
	}

	/** Clicks each view of the current screen and gives the activities they ask for. */
	private String clicks(int... ids) {
		// Each click is expected to start exactly one activity; the queue reads stay in step with
		// the clicks only while that holds.
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			host.current.findViewById(id).performClick();
			b.append(started()).append(", ");
		}
		return b.toString();
	}

	@Test
	public void theHubsOpenTheirScreens() throws Exception {
		Activity home = host.startApp();
		home.findViewById(R.id.main_listicon).performClick();
		home.findViewById(R.id.setting_btn_alarm).performClick();
		assertEquals(MyBand.class, host.run(100).getClass());
		// Clock and remind are clicked on MyBand, the screen current after the run.
		assertEquals(".activity.AlarmClock, .activity.ActivityRemind, ", clicks(R.id.clock, R.id.remind));
		Thread.sleep(510);
		home.findViewById(R.id.main_health_assistant).performClick();
		assertEquals(HealthAssistant.class, host.run(100).getClass());
		assertEquals(".activity.HeartRateMonitor, .activity.SleepAssistant, .activity.BloodPressure, ",
				clicks(R.id.heart_rate, R.id.more_sleep_assistant, R.id.blood_pressure));
		Thread.sleep(510);
		home.findViewById(R.id.main_ydq).performClick();
		Activity ydq = host.run(100);
		// LifeHui loads a page under the server's base URL; the score row asks through a dialog
		// before opening the download link.
		ydq.findViewById(R.id.lifeHui).performClick();
		assertEquals(LifeHuiActivity.class, host.run(100).getClass());
		assertEquals(server.base + "/lifehui", shadowOf((WebView) host.current.findViewById(R.id.lifeHuiWebView))
				.getLastLoadedUrl());
		ydq.findViewById(R.id.ydqScore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
		assertEquals("android.intent.action.VIEW http://example.com/ydq.apk", started());
	}

	@Test
	public void myQrCodeIsMadeFromNameAndIdAndSaved() throws Exception {
		Activity home = host.startApp();
		home.findViewById(R.id.main_listicon).performClick();
		home.findViewById(R.id.setting_btn_setting).performClick();
		host.run(500).findViewById(R.id.information_set).performClick();
		host.run(500).findViewById(R.id.my_u).performClick();
		assertEquals(Mypuk.class, host.run(500).getClass());
		// my_puk shows the user id; the image's code is then read back with ZXing.
		assertEquals(ann.userId, host.text(R.id.my_puk));
		Bitmap qr = ((BitmapDrawable) ((ImageView) host.current.findViewById(R.id.code_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// The pixels are copied row by row, with the width as the stride, so the array lines up
		// with RGBLuminanceSource's width and height.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i]; // clear is the page behind: white
		}
		// HybridBinarizer turns the luminance into black and white for QRCodeReader; the decoded
		// text is Base64.
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// The MIME decoder skips line separators inside the Base64; the decoded code holds the
		// name and the user id joined by a comma.
		assertEquals("ann," + ann.userId, new String(Base64.getMimeDecoder().decode(code)));
		host.current.findViewById(R.id.btntitlebarrightlayout).performClick();
		assertEquals("我的二维码保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailImageAndZoomScreensShowWhatTheyAreGiven() throws Exception {
		host.startApp();
		// With hasDetail true, NewDetail loads the detail page for the dataId with type 4 and
		// sends ann's uuid in the UUID-TOKEN header; with false, it only shows the message text.
		host.start(new Intent(host.app, NewDetail.class).putExtra("hasDetail", true).putExtra("dataId", "7"));
		ShadowWebView page = shadowOf((WebView) host.current.findViewById(R.id.ad_detail_webview));
		assertEquals(server.base + "/service/api/dynamicdetail.do?type=4&dataId=7", page.getLastLoadedUrl());
		assertEquals(ann.uuid, page.getLastAdditionalHttpHeaders().get("UUID-TOKEN"));
		host.start(new Intent(host.app, NewDetail.class).putExtra("hasDetail", false).putExtra("message", "步行5000步"));
		assertEquals("步行5000步", host.text(R.id.ad_detail_textview));

		// With sex 2 and no avatar, ShowImage shows the women icon. Given an avatar and a base
		// URL, it loads a bitmap from the server's files, and a touch-down closes it.
		host.start(new Intent(host.app, ShowImage.class).putExtra("sex", 2));
		ImageView avatar = (ImageView) host.current.findViewById(R.id.mImageview);
		assertEquals(R.drawable.women_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		host.start(new Intent(host.app, ShowImage.class).putExtra("avatar", "a.png").putExtra("baseUrl", server.filesUrl()));
		host.run(1000);
		assertTrue(((ImageView) host.current.findViewById(R.id.mImageview)).getDrawable() instanceof BitmapDrawable);
		host.current.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(host.current.isFinishing());

		// The card is built in code rather than laid out by a screen, so it is measured and laid
		// out by hand at 480x800 to give the meal image a size; the zoom screen's bitmap must
		// match that width and height.
		FriendDetailListHeadView card = new FriendDetailListHeadView(host.current);
		card.setType(3, server.filesUrl(), "meal.png", new Gson().fromJson("{data:{}}", DynamicDetailResponse.class), false);
		host.run(1000);
		card.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		card.layout(0, 0, 480, 800);
		View meal = card.findViewById(R.id.food_image_view);
		meal.performClick();
		Bitmap zoomed = ((BitmapDrawable) ((ImageView) host.run(100).findViewById(R.id.image)).getDrawable()).getBitmap();
		assertEquals(ZoomViewActivity.class, host.current.getClass());
		assertEquals(meal.getWidth() + "x" + meal.getHeight(), zoomed.getWidth() + "x" + zoomed.getHeight());
	}

	@Test
	public void thePulseIsCountedFromTheRedOfTheCameraFrames() throws Exception {
		host.startApp().findViewById(R.id.main_health_assistant).performClick();
		host.run(100).findViewById(R.id.heart_rate).performClick();
		host.run(100).findViewById(R.id.bottomtext).performClick();
		// A 640x480 frame in a 4:2:0 layout: a full-size luma plane followed by half as many bytes
		// of chroma.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 72 beats a minute: the fingertip's red swings about 220 once every 833 ms
		for (int t = 0; t <= 15000; t += 100) {
			// The luma plane carries the swing; (byte) keeps the low eight bits, so values from
			// 205 to 235 read back unsigned.
			Arrays.fill(frame, 0, 640 * 480, (byte) (220 + 15 * Math.sin(2 * Math.PI * t / 833.3)));
			// Chroma is held at 128, the neutral middle.
			Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
			// 151 frames, one every 100 ms over 15 s, each followed by a run so the screen counts
			// on the simulated clock.
			host.frame(frame);
			host.run(100);
		}
		// Allows 4 beats either way.
		assertEquals(72, Integer.parseInt(host.text(R.id.heartbeatnumbertext)), 4);
	}
}
