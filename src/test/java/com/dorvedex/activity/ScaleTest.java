/*
 * Drives the body-fat scale screens under Robolectric against a fresh ApiServer and a BodyFatScale
 * object built on the app. setUp makes the Bluetooth manager service bindable, enables the adapter
 * and signs ann in. Each test opens the scale screen, puts a weighing on the scale with stepOn,
 * and shakes the phone with shakeAndWeigh. It then checks the readings shown, the user profile the
 * app sent to scale.user, and the records the server received. shakeAndWeigh is static so that
 * other tests can reuse it.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrevo.sdk.BluetoothManagerService;
import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.data.DataSdk;
import com.cyrevo.sdk.data.NetRequestListener;
import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.model_date.ScaleHistoryModel;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.scale.BodyFatScale;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Map;

/**
 * The body-fat scale: open it from the home, weigh on the stand-in scale, weigh a visitor, share,
 * pull the history list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

	private Host host;
	private ApiServer server;
	private BodyFatScale scale;
	private String uuid;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		host.bindable(BluetoothManagerService.class);
		// The adapter is switched on so the scale screen can scan at once, without asking to
		// enable Bluetooth.
		shadowOf(((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		scale = new BodyFatScale(host.app);
		// signIn returns ann's uuid, which later shows up as the memberId of the uploaded records.
		uuid = Account.signIn(host, "ann");
	}

	/** From the home to the scale screen. */
	private void open() throws Exception {
		host.startApp();
		host.click(R.id.main_weight, 1000);
	}

	/** Shakes the phone, three readings far apart, and lets the weighing run. */
	static void shakeAndWeigh(Host host) throws Exception {
		SensorManager sm = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		// The x value goes 0, 20, 0, 20 with gravity on z, so each pair of readings in a row
		// differs by 20.
		for (int i = 0; i < 4; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { i % 2 * 20, 0, 9.8f })
					.build());
		}
		// 15 seconds of app time covers the scan, the connection and the weighing.
		host.run(15000);
	}

	/** Pulls the list down past its refresh header and lets go. */
	private void pull(ListView list) throws Exception {
		// A 600-pixel downward drag reaches past the list's refresh header.
		SportTest.swipe(list, 0, 600);
		host.run(1500);
	}

	@Test
	public void openShowsTheGuideOnceAndTheMembersLastResult() throws Exception {
		ScaleHistoryModel m = new ScaleHistoryModel();
		m.setWeight(80);
		m.setBodyFat(30);
		m.setBodyInfat(12);
		host.startApp();
		// The history is stored after the app starts but before the scale tile is clicked, so the
		// screen shows it as the member's last result.
		ApiAccessor.addScaleHistoryData(m, uuid);
		host.click(R.id.main_weight, 1000);
		// Without the weight-scale-first flag, the first opening shows the guide.
		assertEquals(WeightScaleGuideActivity.class, host.current.getClass());
		((ViewPager) ((ViewGroup) host.current.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(3, false);
		host.run(100);
		host.current.findViewById(R.id.btn_guide_weightscale_confirm).performClick();
		host.back();
		host.run(1000);
		assertEquals("80.0", host.text(R.id.weightTextView));
		// The screen shows body fat 30 with its level 过高, and visceral fat 12 with 偏高.
		assertEquals("30.0 过高", host.text(R.id.body_fat) + " " + host.text(R.id.body_fat_rel));
		assertEquals("12 偏高", host.text(R.id.visceral_fat) + " " + host.text(R.id.visceral_fat_rel));
		host.current.finish();
		host.back();
		host.current.findViewById(R.id.main_weight).performClick();
		// The second opening goes straight to the weighing screen, since the guide was confirmed.
		assertEquals(WeightScaleActivity.class, host.run(1000).getClass());
	}

	@Test
	public void shakeWeighsOnTheScaleShowsLevelsAndUploadsToBothServers() throws Exception {
		// Setting this flag first makes open land on the weighing screen without the guide.
		AccessTokenKeeper.putWeightScaleFirst(host.app);
		open();
		scale.stepOn(65.3f, 18.5f, 55.2f, 40.1f, 2.9f);
		shakeAndWeigh(host);
		// These are the profile values the app sent the scale for ann.
		assertArrayEquals(new int[] { 0, 30, 175 }, scale.user);
		assertEquals("65.3", host.text(R.id.weightTextView));
		// BMI comes from the weight and ann's 175 cm height: 65.3 / 1.75² ≈ 21.3.
		assertEquals("18.5 标准|40.1 良|55.2 标准|21.3 标准|2.9 标准|6 标准|1602 达标|30 良",
				host.text(R.id.body_fat) + " " + host.text(R.id.body_fat_rel) + "|" + host.text(R.id.body_muscle_rate) + " "
						+ host.text(R.id.body_muscle_rel) + "|" + host.text(R.id.body_moisture_rate) + " " + host.text(R.id.body_moisture_rel)
						+ "|" + host.text(R.id.BMI) + " " + host.text(R.id.BMI_rel) + "|" + host.text(R.id.bone_weight) + " "
						+ host.text(R.id.bone_weight_rel) + "|" + host.text(R.id.visceral_fat) + " " + host.text(R.id.visceral_fat_rel) + "|"
						+ host.text(R.id.metabolic) + " " + host.text(R.id.metabolic_rel) + "|" + host.text(R.id.physical_age) + " "
						+ host.text(R.id.physical_age_rel));
		// Each weighing is uploaded twice. The record from the SDK's own server comes first, then
		// the app's scale record.
		Map<String, Object> cloud = server.records.get(0), r = server.records.get(1);
		assertEquals("cloud " + uuid + " 65.3 18.5", cloud.get("kind") + " " + cloud.get("memberId") + " " + cloud.get("weight")
				+ " " + cloud.get("bf"));
		// The scale record holds numbers as doubles, which are cast to float so they print as 65.3
		// and 18.5.
		assertEquals("scale " + uuid + " 65.3 18.5 " + BodyFatScale.ID, r.get("kind") + " " + r.get("memberId") + " "
				+ (float) (double) r.get("weight") + " " + (float) (double) r.get("bodyFat") + " " + r.get("sn"));

		scale.stepOn(64.8f, 18.2f, 55.4f, 40.2f, 2.9f);
		shakeAndWeigh(host);
		assertEquals("64.8", host.text(R.id.weightTextView));
		// The second weighing adds two more records: 2 + 2 = 4.
		assertEquals(4, server.records.size());
		assertEquals("cloud 64.8 scale 64.8", server.records.get(2).get("kind") + " " + server.records.get(2).get("weight") + " "
				+ server.records.get(3).get("kind") + " " + (float) (double) server.records.get(3).get("weight"));
	}

	@Test
	public void scanWithNobodyOnTheScaleEndsInTryAgain() throws Exception {
		AccessTokenKeeper.putWeightScaleFirst(host.app);
		open();
		shakeAndWeigh(host);
		assertEquals("请上秤\n手机正在跟秤连接中", host.text(R.id.shake_text));
		// the scan's deadline is 10 s of the wall clock
		for (int i = 0; i < 200 && host.text(R.id.shake_text).startsWith("请上秤"); i++) {
			host.run(1000);
		}
		// With nobody on the scale, the scan times out, no weighing is made, and scale.user stays
		// null.
		assertEquals("无法连接到秤!! 请重试.", host.text(R.id.shake_text));
		assertEquals(null, scale.user);
	}

	@Test
	public void ageOutsideTheTablesWarnsFirstAndNoAgeLeadsToTheProfile() throws Exception {
		AccessTokenKeeper.putWeightScaleFirst(host.app);
		// A 2016 birthday makes ann 10, which the app warns about before weighing.
		server.byName("ann").ext.put("birthday", "2016-01-01");
		open();
		scale.stepOn(40f, 15f, 60f, 35f, 2f);
		shakeAndWeigh(host);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.text)).getText().toString().startsWith("资料中显示你的年龄只有10岁"));
		assertEquals(null, scale.user);
		d.findViewById(R.id.btn_delete_sure).performClick();
		host.run(15000);
		// Once the warning is confirmed, the weighing goes ahead with age 10.
		assertEquals(10, scale.user[1]);
		assertEquals("40.0", host.text(R.id.weightTextView));

		// An empty birthday gives no age, and confirming the dialog opens the personal-information
		// screen.
		server.byName("ann").ext.put("birthday", "");
		open();
		shakeAndWeigh(host);
		d = ShadowDialog.getLatestDialog();
		assertEquals("你的资料不完整，请设置出生日期完善资料！分析结果将更加准确！", ((TextView) d.findViewById(R.id.text)).getText().toString());
		d.findViewById(R.id.btn_delete_sure).performClick();
		assertEquals(PersonalInfomation.class, host.run(1000).getClass());
	}

	@Test
	public void visitorIsWeighedWithTheDataTypedAndNothingIsUploaded() throws Exception {
		AccessTokenKeeper.putWeightScaleFirst(host.app);
		open();
		// The title bar's right button leads to visitor mode, where sex, height and birthday are
		// entered for this weighing only.
		host.current.findViewById(R.id.btntitlebarRight).performClick();
		host.run(1000);
		host.current.findViewById(R.id.visitor_mode).performClick();
		host.run(500);
		host.current.findViewById(R.id.rabwomen).performClick();
		((EditText) host.current.findViewById(R.id.member_height)).setText("160");
		host.current.findViewById(R.id.member_birthday).performClick();
		PopupWindow picker = shadowOf(host.app).getLatestPopupWindow();
		((WheelView) picker.getContentView().findViewById(R.id.year)).setCurrentItem(1980 - 1900);
		picker.getContentView().findViewById(R.id.btn_ok).performClick();
		host.current.findViewById(R.id.save_btn).performClick();
		host.back();
		host.back();
		scale.stepOn(55f, 28f, 50f, 30f, 2.2f);
		shakeAndWeigh(host);
		// The visitor's typed data, not ann's profile, goes to the scale: woman selected (1),
		// height 160.
		assertEquals(1, scale.user[0]);
		assertEquals(160, scale.user[2]);
		assertTrue(scale.user[1] >= 45);
		assertEquals("55.0", host.text(R.id.weightTextView));
		assertEquals("28.0 偏高", host.text(R.id.body_fat) + " " + host.text(R.id.body_fat_rel));
		// A visitor's weighing is not uploaded to either server.
		assertTrue(server.records.isEmpty());
	}

	@Test
	public void historyPulledAfterAnEmptyPageAndAFailureShowsTheWeighingStoredSince() throws Exception {
		AccessTokenKeeper.putWeightScaleFirst(host.app);
		open();
		host.click(R.id.body_trend, 1000);
		ListView list = (ListView) host.current.findViewById(R.id.content_listview);
		// The first pull finds an empty history.
		pull(list);
		// Pointing the scale server at port 1 on the local host makes the second pull fail.
		System.setProperty("dorvedex.scale.server", "http://127.0.0.1:1/");
		pull(list);
		host.toast("获取数据失败");
		// Points the SDK back at the test server.
		Host.serveOn(server.port);
		BodyInfo b = new BodyInfo();
		b.weight = 65.3f;
		b.bmi = 21.3f;
		ScaleMemberModel m = AccessTokenKeeper.getScaleMemberInfo(host.app);
		// A record stored through the SDK directly, outside the app, with an empty third argument
		// and a listener that ignores the reply.
		DataSdk.addMemberRecord(m.getAccountId(), m.getMemberId(), "", b, new NetRequestListener() {
			@Override
			public void onNetSuccess(String json) {
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		// The test waits for the server to store the record before pulling again.
		host.until(() -> !server.records.isEmpty());
		pull(list);
		host.until(() -> list.getCount() > 0);
		assertEquals(3, list.getCount()); // the header, the row, the footer
		assertTrue(Host.texts(list.getAdapter().getView(1, null, list)).contains("| 65.3 | 21.3 |"));
	}

	@Test
	public void shareUploadsTheScreenAndOpensTheSharePopupWithItsId() throws Exception {
		AccessTokenKeeper.putWeightScaleFirst(host.app);
		open();
		host.current.findViewById(R.id.weight_share).performClick();
		host.until(() -> shadowOf(host.app).getLatestPopupWindow() != null);
		// Sharing first uploads the screen as an image named mirror followed by digits, then shows
		// the share popup.
		assertTrue(server.files.keySet().stream().anyMatch(f -> f.matches("mirror\\d+\\.png")));
		assertTrue(shadowOf(host.app).getLatestPopupWindow().isShowing());
	}
}
