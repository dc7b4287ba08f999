package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrevo.sdk.BluetoothManagerService;
import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.data.DataSdk;
import com.cyrevo.sdk.data.NetRequestListener;
import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.scale.BodyFatScale;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The scale's family: choose who is weighed, add, edit and delete members, and the reports the
 * SDK's cloud works out from the weighings: body score, history, trends, health report.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleMembersTest {

	private Host host;
	private ApiServer server;
	private BodyFatScale scale;
	private String uuid;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		host = new Host();
		host.bindable(BluetoothManagerService.class);
		shadowOf(((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		scale = new BodyFatScale(host.app);
		// The signed-in user's id doubles as her own memberId, which is why weighed(uuid, ...)
		// records weighings for "ann".
		uuid = Account.signIn(host, "ann");
		AccessTokenKeeper.putWeightScaleFirst(host.app);
		host.startApp();
	}

	/** A member added through the app's accessor, with its memberId from the list. */
	private String member(String name, String birthday, int height, int sex) throws Exception {
		ScaleMemberModel m = new ScaleMemberModel();
		m.setNickname(name);
		m.setBirthday(birthday);
		m.setHeight(height);
		m.setSex(sex);
		ApiAccessor.addScaleMember(m);
		List<ScaleMemberModel> l = ApiAccessor.getMemberList().data;
		// Takes the last entry of the server's list as the member just added, so this relies on
		// new members being listed last.
		return l.get(l.size() - 1).getMemberId();
	}

	/** A weighing of the member as the SDK stores it at the cloud, dated days ago. */
	private void weighed(String memberId, float weight, float fat, int daysAgo) throws Exception {
		BodyInfo b = new BodyInfo();
		b.weight = weight;
		b.bf = fat;
		b.water = 55;
		b.muscle = 40;
		b.bone = 2.9f;
		// The BMI uses a fixed 1.75 m and is rounded to one decimal: 65 / 1.75 / 1.75 = 21.22, ×10
		// = 212.2, rounded to 212, giving 21.2. That is the value the history row in the body
		// score test expects.
		b.bmi = Math.round(weight / 1.75f / 1.75f * 10) / 10f;
		b.bmr = 1600;
		b.inFat = 6;
		b.bodyAge = 30;
		// Lean weight is the weight minus the fat share, e.g. 80 kg at 20 % gives 64 kg.
		b.noBfWeight = weight * (100 - fat) / 100;
		// The record count taken before the call marks where the new record will land, since the
		// listener callbacks are left empty and the wait below goes by the server instead.
		int n = server.records.size();
		DataSdk.addMemberRecord(server.byName("ann").userId, memberId, "", b, new NetRequestListener() {
			@Override
			public void onNetSuccess(String json) {
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		host.until(() -> server.records.size() > n);
		Map<String, Object> r = server.records.get(n);
		// The date is rewritten after the upload so the screens see the weighing as made daysAgo
		// days back. The L suffix keeps the product in long; as an int, 25 × 86400000 = 2.16e9
		// would already overflow.
		r.put("date", ApiServer.time(new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L)));
	}

	/** Slides the row at position to the left, as a finger does, revealing its edit and delete buttons. */
	private View slide(ListView list, int position) {
		View row = list.getChildAt(position);
		// The touch starts 10 px inside the right edge at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
		// A positive scrollX shows the row really slid, so a failed swipe stops the test here
		// instead of at a missing button.
		assertTrue(row.getScrollX() > 0);
		return row;
	}

	@Test
	public void chosenMemberIsKeptAndWeighedWithItsData() throws Exception {
		String bob = member("Bob", "1990-05-01", 182, 1);
		host.click(R.id.main_weight, 1000);
		host.click(R.id.btntitlebarRight, 1000);
		ListView list = (ListView) host.current.findViewById(R.id.listview);
		host.until(() -> list.getCount() > 0);
		// Two rows: "ann" herself and Bob.
		assertEquals(2, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		host.back();
		assertEquals(bob, AccessTokenKeeper.getScaleMemberInfo(host.app).getMemberId());
		scale.stepOn(80, 20, 55, 40, 3.2f);
		ScaleTest.shakeAndWeigh(host);
		// The scale receives the chosen member's data, and entry 2 carries Bob's 182 cm height.
		assertEquals(182, scale.user[2]);
		assertEquals("80.0", host.text(R.id.weightTextView));
		// The newest server record belongs to Bob, not to the signed-in user.
		assertEquals(bob, server.records.get(server.records.size() - 1).get("memberId"));
	}

	@Test
	public void membersAreAddedWithAPhotoEditedAndDeletedBySlidingTheirRow() throws Exception {
		host.click(R.id.main_weight, 1000);
		host.click(R.id.btntitlebarRight, 1000);
		host.click(R.id.add_member, 500);
		host.click(R.id.save_btn, 500);
		// Saving with an empty nickname is refused with a toast, and the form stays open for the
		// typing below.
		assertEquals("昵称输入不合法", ShadowToast.getTextOfLatestToast());
		((EditText) host.current.findViewById(R.id.member_name)).setText("Cat");
		host.current.findViewById(R.id.rabwomen).performClick();
		((EditText) host.current.findViewById(R.id.member_height)).setText("165");
		((EditText) host.current.findViewById(R.id.member_waist)).setText("70");
		((EditText) host.current.findViewById(R.id.member_hip)).setText("95");
		host.current.findViewById(R.id.member_birthday).performClick();
		PopupWindow picker = shadowOf(host.app).getLatestPopupWindow();
		((WheelView) picker.getContentView().findViewById(R.id.year)).setCurrentItem(1995 - 1900);
		picker.getContentView().findViewById(R.id.btn_ok).performClick();
		host.current.findViewById(R.id.member_icon).performClick();
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_local).performClick();
		// The bitmap returned under "data" stands for the photo picked from the local gallery.
		host.handBack(host.current, host.asked(), Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		host.click(R.id.save_btn, 1000);
		host.back();
		host.run(1000);
		List<Map<String, Object>> members = server.members.get(server.byName("ann").userId);
		Map<String, Object> cat = members.get(1);
		// Choosing women stores sex 2, and waist and hip come back as decimals.
		assertEquals("Cat 2 165 70.0 95.0", cat.get("nickname") + " " + cat.get("sex") + " " + cat.get("height") + " "
				+ cat.get("waist") + " " + cat.get("hip"));
		assertTrue(((String) cat.get("birthday")).startsWith("1995-"));
		// The photo was uploaded, and the member's facelogo names the stored file.
		assertTrue(server.files.containsKey(cat.get("facelogo")));

		ListView list = (ListView) host.current.findViewById(R.id.listview);
		slide(list, 1).findViewById(R.id.edit).performClick();
		host.run(500);
		assertEquals("165", host.text(R.id.member_height));
		((EditText) host.current.findViewById(R.id.member_height)).setText("168");
		host.click(R.id.save_btn, 1000);
		host.back();
		host.run(1000);
		// cat is the same map the server keeps, so the edit shows up in it without reading the
		// list again.
		assertEquals("168", cat.get("height"));

		list = (ListView) host.current.findViewById(R.id.listview);
		Dialog before = ShadowDialog.getLatestDialog();
		slide(list, 0).findViewById(R.id.delete).performClick();
		// Row 0 is the account owner: its delete opens no dialog, so the latest dialog is still
		// the earlier one.
		assertSame(before, ShadowDialog.getLatestDialog());
		slide(list, 1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
		host.run(1000);
		// After the confirmed delete of Cat, the server and the list each keep one member.
		assertEquals(1, members.size());
		assertEquals(1, ((ListView) host.current.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void bodyScoreOfTheLastWeighingAndOfAHistoryRowFoundByLoadingMore() throws Exception {
		for (int k = 1; k <= 11; k++) {
			// k = 1 to 11 gives weights 75 down to 65 kg, made 11 down to 1 days ago, so the
			// newest weighing is 65 kg and the oldest is 75 kg.
			weighed(uuid, 76 - k, 20, 12 - k);
		}
		host.click(R.id.main_weight, 1000);
		host.click(R.id.body_score, 1000);
		// The score reads "0" until the cloud answers, so the wait is on that text changing.
		host.until(() -> !host.text(R.id.bodyscoreScoreValue).equals("0"));
		assertEquals("96 1项未达标 16项达标", host.text(R.id.bodyscoreScoreValue) + " " + host.text(R.id.bodyscore_listitem_weidabiao_titleText)
				+ " " + host.text(R.id.bodyscore_listitem_dabiao_titleText));
		host.see(R.id.body_score_standard, "脂肪率20.0%");
		host.current.findViewById(R.id.monthText).performClick();
		assertEquals("65.0 标准", host.text(R.id.bodydetailTextTizhongValue) + " " + host.text(R.id.bodydetailTextTizhongRate));
		host.current.findViewById(R.id.detail_tizhi_layoutTouch).performClick();
		Dialog waistToHip = ShadowDialog.getLatestDialog();
		((EditText) waistToHip.findViewById(R.id.yaotunbi_yaoweiValue)).setText("88");
		((EditText) waistToHip.findViewById(R.id.yaotunbi_tunweiValue)).setText("96");
		waistToHip.findViewById(R.id.yaotunbi_save).performClick();
		host.run(1000);
		// The owner's own member entry is index 0 of her list, and the waist and hip typed in the
		// dialog are saved to it.
		Map<String, Object> ann = server.members.get(server.byName("ann").userId).get(0);
		assertEquals("88.0 96.0 保存成功", ann.get("waist") + " " + ann.get("hip") + " " + ShadowToast.getTextOfLatestToast());
		host.current.finish();
		host.back();

		host.click(R.id.body_trend, 1000);
		ListView list = (ListView) host.current.findViewById(R.id.content_listview);
		host.until(() -> list.getAdapter() != null);
		// The assertions count weighings as the adapter count minus 2: the first page lists 10 of
		// the 11.
		assertEquals(10, list.getAdapter().getCount() - 2);
		((View) host.current.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		host.until(() -> list.getAdapter().getCount() > 12);
		assertEquals(11, list.getAdapter().getCount() - 2);
		// Position 1 is the newest weighing: 65.0 kg, BMI 21.2 from weighed's formula, and score
		// 96.
		assertTrue(Host.texts(list.getAdapter().getView(1, null, list)).contains("| 65.0 | 21.2 | 96 |"));
		assertTrue(Host.texts(list.getAdapter().getView(10, null, list)).contains("| 74.0 |"));
		// The oldest weighing, 75 kg, comes last and only appears after loading more.
		assertTrue(Host.texts(list.getAdapter().getView(11, null, list)).contains("| 75.0 |"));
		// Tapping that row opens the body score for that record, so its weight rather than the
		// newest one is shown.
		list.performItemClick(null, 11, 11);
		host.run(1000);
		assertEquals(BodyScoreActivity.class, host.current.getClass());
		host.until(() -> !host.text(R.id.bodyscoreScoreValue).equals("0"));
		assertEquals("75.0", host.text(R.id.bodydetailTextTizhongValue));
	}

	@Test
	public void trendsShowCountAndChangesOfAWeekAndAMonth() throws Exception {
		Calendar now = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 mod 7 maps Monday (2) to 0
		// and Sunday (1) to 6, giving the number of days since this Monday.
		int sinceMonday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// The +13 and +10 weighings fall in the week before last, and +6, +5 and +3 fall in last
		// week. This week has none, which the "0次" check relies on.
		weighed(uuid, 69, 22, sinceMonday + 13);
		weighed(uuid, 70, 24, sinceMonday + 10);
		weighed(uuid, 70, 24, sinceMonday + 6);
		weighed(uuid, 70.5f, 24.5f, sinceMonday + 5);
		weighed(uuid, 68, 23, sinceMonday + 3);
		host.click(R.id.main_weight, 1000);
		host.click(R.id.body_trend, 1000);
		host.click(R.id.btntitlebarrightlayout, 2000);
		assertEquals("0次", host.text(R.id.week_count));
		host.click(R.id.week_trend_last, 1000);
		host.until(() -> !host.text(R.id.week_count).equals("0次"));
		// Last week runs 70 → 70.5 → 68 kg, so 2.0 kg lost. Fat runs 24 → 23, and (24 − 23) / 24 =
		// 4.17 %, shown as 4.2 %.
		assertEquals("3次 本周减重 2.0kg 本周减脂 4.2%", host.text(R.id.week_count) + " " + host.text(R.id.week_weight_text) + " "
				+ host.text(R.id.week_weight_up) + " " + host.text(R.id.week_fat_text) + " " + host.text(R.id.week_fat_up));
		host.click(R.id.week_trend_last, 1000);
		// The week before last runs 69 → 70 kg, so 1.0 kg gained. Fat runs 22 → 24, and 2 / 22 =
		// 9.09 %, shown as 9.1 %.
		host.expect("2次 本周增重 1.0kg 本周增脂 9.1%", () -> host.text(R.id.week_count) + " " + host.text(R.id.week_weight_text) + " "
				+ host.text(R.id.week_weight_up) + " " + host.text(R.id.week_fat_text) + " " + host.text(R.id.week_fat_up));
		host.click(R.id.monthText, 3000);
		int thisMonth = 0;
		// The expected month count is worked out from the same offsets, because near a month's
		// start some of these weighings fall in the previous month.
		for (int days : new int[] { sinceMonday + 13, sinceMonday + 10, sinceMonday + 6, sinceMonday + 5, sinceMonday + 3 }) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -days);
			thisMonth += c.get(Calendar.MONTH) == now.get(Calendar.MONTH) ? 1 : 0;
		}
		assertEquals(thisMonth + "次", host.text(R.id.month_count));
	}

	@Test
	public void healthReportGivesMyReportWithProposalAndRanksTheFamily() throws Exception {
		String bob = member("Bob", "1990-05-01", 182, 1);
		weighed(uuid, 66, 20, 1);
		// Bob's heavy, high-fat weighing is what makes him the anomaly member checked below.
		weighed(bob, 95, 32, 1);
		host.click(R.id.main_weight, 1000);
		host.click(R.id.health_report, 1000);
		host.until(() -> Host.texts(host.current.findViewById(R.id.proposal_layout)).contains("g |"));
		String mine = Host.texts(host.current.findViewById(R.id.proposal_layout));
		// The regex needs a grain line with a gram range such as "谷物 | 200-300g".
		assertTrue(mine, mine.startsWith("< | 肌肉 | ▲ |") && mine.matches(".*谷物 \\| \\d+-\\d+g.*"));
		host.click(R.id.monthText, 1000);
		host.until(() -> !host.text(R.id.family_avg).equals("0"));
		// The average is the mean of the two scores: (96 + 56) / 2 = 76.
		assertEquals("ann 96 Bob 56 avg 76", host.text(R.id.gold_medal_name) + " " + host.text(R.id.gold_medal_score) + " "
				+ host.text(R.id.silver_medal_name) + " " + host.text(R.id.silver_medal_score) + " avg " + host.text(R.id.family_avg));
		assertEquals("Bob", host.text(R.id.anomaly_member_name1));
		host.current.findViewById(R.id.anomaly_member_term1).performClick();
		// Tapping Bob's anomaly swaps the proposal to his data, and the wait holds until his 95 kg
		// appears.
		host.until(() -> Host.texts(host.current.findViewById(R.id.proposal_layout)).contains("95kg"));
		assertTrue(Host.texts(host.current.findViewById(R.id.proposal_layout)).contains("体重 | ▲ |"));
	}
}
