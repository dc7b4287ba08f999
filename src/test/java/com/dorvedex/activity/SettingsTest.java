/*
 * Drives the personal settings screens end to end, with "amy" signed in and an ApiServer started
 * for each test. Every test goes through hub(): it starts the app, waits until the user info has
 * loaded, then taps the settings button. click() waits out the double-tap guard and clears old
 * toasts before each tap, and pick() works on the popup shown last, so it must follow the click
 * that opened a picker. The tests then check the server's User record, the local stores and the
 * screens' labels against what was entered.
 */
package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.res.Resource;
import com.dorvedex.server.ApiServer;
import com.dorvedex.server.ApiServer.User;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Personal settings from the settings hub: the profile, the password, unbinding the band, the
 * privacy switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Host host;
	private ApiServer s;
	private User amy;
	/**
	 * Kept by hub() so the profile test can read the home's labels after the profile is saved.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		Account.signIn(host, "amy");
		amy = s.byName("amy");
		// Cleared so the wait in hub() sees the response loaded by this test's app start, not a
		// value left in the static field by an earlier test.
		Resource.userInfoResponse = null;
	}

	/** From the home's settings menu to the settings hub. */
	private Activity hub() throws Exception {
		home = host.startApp();
		// The settings button is tapped only once the home has loaded the user info.
		host.until(() -> Resource.userInfoResponse != null);
		return click(R.id.setting_btn_setting, 500);
	}

	/** A tap, after the screens' half-second guard against double taps. */
	private Activity click(View v, long ms) throws Exception {
		// 510 ms is more than the 500 ms guard, so a tap made right after another one is not
		// dropped.
		Thread.sleep(510);
		// Cleared so that a toast checked after this tap cannot be one left over from an earlier
		// tap.
		ShadowToast.reset();
		v.performClick();
		// Returns the activity in front after running the app for ms, which callers treat as the
		// screen the tap opened.
		return host.run(ms);
	}

	private Activity click(int id, long ms) throws Exception {
		// Looks the id up only in host.current, the activity in front.
		return click(host.current.findViewById(id), ms);
	}

	/** Turns a wheel of the picker popup the screen has just shown and confirms it. */
	private void pick(int... wheelAndItem) throws Exception {
		View pop = shadowOf(host.app).getLatestPopupWindow().getContentView();
		// Takes pairs of wheel id and item index. For example, pick(R.id.month, 4, R.id.day, 19)
		// turns two wheels, so the count must be even.
		for (int i = 0; i < wheelAndItem.length; i += 2) {
			((WheelView) pop.findViewById(wheelAndItem[i])).setCurrentItem(wheelAndItem[i + 1]);
		}
		click(pop.findViewById(R.id.btn_ok), 100);
	}

	@Test
	public void theHubOpensProfilePrivacyGoalsAndWeiboBinding() throws Exception {
		hub();
		int[] rows = { R.id.information_set, R.id.person_set, R.id.target_set, R.id.bind_weibo };
		StringBuilder opened = new StringBuilder();
		for (int row : rows) {
			opened.append(click(row, 1000).getClass().getSimpleName()).append(' ');
			host.back();
		}
		// Each row opens its screen and is followed by back, so every row is tapped from the hub;
		// the trailing space comes from the last append.
		assertEquals("PersonalInfomation SetPrivacy SportTargetNew BindWeibo ", opened.toString());
	}

	@Test
	public void theProfileIsEditedSavedAndShownOnTheHome() throws Exception {
		hub();
		Activity profile = click(R.id.information_set, 1000);
		((EditText) profile.findViewById(R.id.user_name)).setText("艾米");
		// The saved record shows this choice as sex 2.
		click(R.id.rabwomen, 100);
		click(R.id.user_height_linearlayout, 100);
		// The height wheel's item index is the height minus 140, so item 25 gives 165, which the
		// server holds as 165.0.
		pick(R.id.weight, 165 - 140);
		click(R.id.user_weight_linearlayout, 100);
		// For weight the offset is 30, so item 25 gives 55.
		pick(R.id.weight, 55 - 30);
		click(R.id.user_brith_linearlayout, 100);
		// Both indices are zero-based: month 4 and day 19 give 05-20, and the year stays at the
		// wheel's starting value, which the assertion expects to be 1996.
		pick(R.id.month, 4, R.id.day, 19);
		click(R.id.icon_head, 100);
		click(shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_local), 100);
		// The screen must have asked for a content pick, and that request is answered with an
		// 80x80 bitmap in the "data" extra.
		Intent pickPhoto = host.asked();
		assertEquals(Intent.ACTION_GET_CONTENT, pickPhoto.getAction());
		host.handBack(profile, pickPhoto, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		// Saving uploads the avatar and the profile, hence the longer run.
		click(R.id.btntitlebarrightlayout, 3000);
		host.expect("艾米 2 165.0 55.0 1996-05-20", () -> amy.nickName + " " + amy.ext.get("sex") + " " + amy.ext.get("height") + " "
				+ amy.ext.get("weight") + " " + amy.ext.get("birthday"));
		// The avatar value saved for the user must be a key of the server's stored files, which
		// shows the bitmap was uploaded.
		assertTrue(s.files.containsKey(amy.ext.get("avatar")));
		host.expect("艾米 165cm 55KG", () -> Host.text(home, R.id.user_name) + " " + Host.text(home, R.id.userheight) + " " + Host.text(home, R.id.userweight));
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOneAndTwoEqualNewOnes() throws Exception {
		hub();
		click(R.id.information_set, 1000);
		// Each row holds the old password, the new one, the repeat and the expected toast. Only
		// the last row is accepted, so "pwamy" stays the valid old password for the three refused
		// tries before it.
		String[][] tries = { { "pwamy", "a b", "a b", "密码格式不正确" }, { "pwamy", "new1", "new2", "两次输入的新密码不一致" },
				{ "wrong", "new1", "new1", "原密码错误" }, { "pwamy", "new1", "new1", "" } };
		for (String[] t : tries) {
			click(R.id.user_password_linearlayout, 100);
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.original_password)).setText(t[0]);
			((EditText) d.findViewById(R.id.new_password)).setText(t[1]);
			((EditText) d.findViewById(R.id.re_new_password)).setText(t[2]);
			click(d.findViewById(R.id.btn_delete_sure), 3000);
			host.toast(t[3]);
			// Dismissed here so that the next try finds the dialog its own tap opens.
			d.dismiss();
		}
		assertEquals("new1", amy.password);
	}

	@Test
	public void unbindingTheBandClearsItsAddressHereAndOnTheServer() throws Exception {
		Resource.uuid = amy.uuid;
		// Binds an address for amy before the app starts, so the profile screen opens showing a
		// bound band.
		ApiAccessor.bind("C4:BE:84:00:11:22", "1", "1");
		hub();
		Activity profile = click(R.id.information_set, 1000);
		assertEquals("C4:BE:84:00:11:22", Host.text(profile, R.id.my_dorvedex_puk));
		click(R.id.unbind, 100);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure), 3000);
		// Unbinding finishes asynchronously, so the test waits for the band row to hide.
		host.until(() -> profile.findViewById(R.id.my_dorvedex).getVisibility() == View.GONE);
		assertEquals(View.GONE, profile.findViewById(R.id.my_dorvedex).getVisibility());
		// The address is cleared in three places: the local store, the server's user record and
		// the cached user info.
		assertEquals("", AccessTokenKeeper.getBluetoothAddress(host.app));
		assertEquals("", amy.ext.get("deviceId"));
		assertEquals("", Resource.userInfoResponse.data.userExt.deviceId);
	}

	@Test
	public void privacySwitchesAreSavedAndShownOnTheNextOpen() throws Exception {
		hub();
		click(R.id.person_set, 1000);
		View sport = host.current.findViewById(R.id.slipbutton_first);
		// The switch reacts to a touch down and up at (5,5), not to a click.
		sport.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sport.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		click(R.id.btntitlebarrightlayout, 3000);
		// The first switch started on, and turning it off stored sportFlag 0, so an on switch is
		// saved as 0.
		host.expect("0 1 1", () -> amy.ext.get("sportFlag") + " " + amy.ext.get("sleepFlag") + " " + amy.ext.get("dietFlag"));
		host.back();
		click(R.id.person_set, 1000);
		boolean[] on = new boolean[3];
		int[] ids = { R.id.slipbutton_first, R.id.slipbutton_second, R.id.slipbutton_third };
		for (int i = 0; i < 3; i++) {
			on[i] = ((com.dorvedex.view.SlipButton) host.current.findViewById(ids[i])).getNowChoose();
		}
		// On reopening, the switches read back the saved flags "0 1 1" inverted: [true, false,
		// false].
		assertEquals("[true, false, false]", java.util.Arrays.toString(on));
	}
}
