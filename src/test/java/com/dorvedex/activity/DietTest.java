package com.dorvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvedex.Account;
import com.dorvedex.Host;
import com.dorvedex.R;
import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.server.ApiServer;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.ScaleplateView;
import com.dorvedex.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Diet: a day's meals against the suggested intake, a meal's foods, adding foods by category, search,
 * photo and cut picture, choosing a portion, and reviewing and submitting a meal.
 */
@RunWith(RobolectricTestRunner.class)
public class DietTest {

	/**
	 * Offset 0 is today. The tests place the previous day's meal at -1, which the left arrow then
	 * shows.
	 */
	private final String today = DateUtil.getDateString(0);

	private Host host;
	private ApiServer s;

	@Before
	public void setUp() throws Exception {
		s = ApiServer.start();
		host = new Host();
		Account.signIn(host, "diner");
		host.startApp();
	}

	@Test
	public void dayShowsEatenAgainstSuggestionAndMovesBetweenDays() throws Exception {
		ApiAccessor.submitEat("[{\"id\":\"101\",\"unitId\":1011,\"intake\":\"2\"}]", today + " 07:30:00", "");
		ApiAccessor.submitEat("[{\"id\":\"106\",\"unitId\":1061,\"intake\":\"3\"}]", DateUtil.getDateString(-1) + " 18:00:00", "");
		host.click(R.id.main_diet, 1000);
		// 348 of a 2000 suggestion is 0.174, shown as 17%.
		host.expect("348.0 17% 2000.0", () -> host.text(R.id.have_intake_val) + " " + host.text(R.id.fin_percent) + " " + host.text(R.id.suggest_intake_val));
		host.click(R.id.diet_go_left, 1000);
		// Only the seeded meal from the day before counts, 3000 in total.
		host.expect("3000.0", () -> host.text(R.id.have_intake_val));
		assertEquals(View.GONE, host.current.findViewById(R.id.pw_spinner).getVisibility());
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.person_icon).getVisibility());
		host.click(R.id.diet_go_right, 1000);
		host.expect("348.0 17%", () -> host.text(R.id.have_intake_val) + " " + host.text(R.id.fin_percent));
	}

	@Test
	public void mealListsItsFoodsAndLongPressDeletesOne() throws Exception {
		ApiAccessor.submitEat("[{\"id\":\"101\",\"unitId\":1011,\"intake\":\"2\"},{\"id\":\"302\",\"unitId\":3021,\"intake\":\"1\"}]",
				today + " 07:30:00", "");
		ApiAccessor.submitEat("[{\"id\":\"102\",\"unitId\":1021,\"intake\":\"1\"}]", today + " 12:00:00", "");
		host.click(R.id.main_diet, 1000);
		host.click(R.id.breakfastlayout, 1000);
		host.shows("米饭 | 热量   | 348.00 大卡 | 蛋白质   | 7.80 克");
		host.shows("鸡蛋 | 热量   | 72.00 大卡");
		assertFalse(host.screen().contains("面条"));
		// 420 is the two breakfast foods together, 348 + 72. After the delete only the 72 remains.
		assertEquals("420.0大卡", host.text(R.id.intake_val));
		delete("米饭");
		host.expect("72.0大卡", () -> host.text(R.id.intake_val));
		assertEquals(1, foods(diets().get(0)).size());
	}

	@Test
	public void foodsByCategoryLoadMoreAndAPortionWeighedOnTheRuler() throws Exception {
		host.click(R.id.main_diet, 1000);
		host.click(R.id.breakfastlayout, 1000);
		host.click(R.id.no_food_info, 1000);
		host.shows("主食 | 水果 | 肉蛋奶 | ");
		tap("主食");
		ListView list = (ListView) host.current.findViewById(R.id.livadddietfortype);
		// The count less three: the rows this list counts beyond its foods.
		host.expect("5", () -> list.getCount() - 3 + "");
		// Scrolls near the end, where the load-more row is shown.
		list.setSelection(list.getCount() - 2);
		tap("查看更多");
		host.expect("6", () -> list.getCount() - 3 + "");
		list.setSelection(0);
		tap("米面");
		host.expect("3", () -> list.getCount() - 3 + "");
		tap("米饭");
		weigh(200);
		// The ruler set to 200 grams gives this portion and its calories on screen.
		host.shows("米饭 | 200.0克 240.0大卡");
		Map<String, Object> meal = save();
		assertEquals(today + " 07:00:00 1 232.0", meal.get("time") + " " + meal.get("dType") + " " + meal.get("calories"));
		assertEquals(1012L, ((Number) foods(meal).get(0).get("unitId")).longValue());
	}

	@Test
	public void aPortionIsWeighedUnderADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// A locale that writes 200.0 as 200,0 has to leave both the portion and the saved calories
		// as in the test above.
		Locale.setDefault(Locale.GERMANY);
		try {
			host.click(R.id.main_diet, 1000);
			host.click(R.id.breakfastlayout, 1000);
			host.click(R.id.no_food_info, 1000);
			tap("主食");
			tap("米饭");
			weigh(200);
			host.shows("米饭 | 200.0克 240.0大卡");
			assertEquals("232.0", save().get("calories") + "");
		} finally {
			// Locale.getDefault is JVM-wide, so it is restored even when an assertion fails, or
			// later tests would run under it.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void searchByKeywordAndAnEmptyResult() throws Exception {
		host.click(R.id.main_diet, 1000);
		host.click(R.id.lunchlayout, 1000);
		host.click(R.id.no_food_info, 1000);
		host.click(R.id.edtsearchfoods, 1000);
		ListView list = (ListView) host.current.findViewById(R.id.livadddietsearch);
		// The search list counts two rows beyond its foods, so 5 foods show before any keyword is
		// entered.
		host.expect("5", () -> list.getCount() - 2 + "");
		search("蛋");
		host.shows("蛋 | 下拉刷新 | 蛋糕 | 278.4大卡/块 | 鸡蛋 | 72.0大卡/个 | 查看更多");
		search("咖啡");
		// An empty result leaves no foods and shows a toast.
		host.expect("0 食物列表数据为空！", () -> list.getCount() - 2 + " " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoFoodNamedAndCountedForTheCameraPicture() throws Exception {
		// Without a mounted external storage the app would have nowhere to put the photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.click(R.id.main_diet, 1000);
		host.click(R.id.superlayout, 1000);
		Activity add = host.click(R.id.no_food_info, 1000);
		host.click(R.id.btncamera, 1000);
		Intent camera = host.asked();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the file itself at the path the app chose, standing in for the camera
		// app.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result goes to the screen that asked, captured from the click, not to whatever is
		// current.
		host.handBack(add, camera, Activity.RESULT_OK, null);
		Intent crop = host.asked();
		// The crop request must point at the same photo file.
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop hands back its picture as the "data" extra.
		host.handBack(add, crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		assertEquals(AddDietForCamera.class, host.current.getClass());
		((TextView) host.current.findViewById(R.id.txtname)).setText("煎饺");
		((TextView) host.current.findViewById(R.id.txtcalorie)).setText("450");
		host.click(R.id.btnok, 1000);
		host.shows("煎饺 | 450.0大卡");
		Map<String, Object> food = foods(save()).get(0);
		// A food added from a photo is saved with fid -1, under the name and calories typed in.
		assertEquals("煎饺 450.0 -1", food.get("name") + " " + food.get("calories") + " " + food.get("fid"));
		assertTrue(s.files.containsKey(food.get("imageUrl")));
	}

	@Test
	public void cutPictureGivesAFractionOfTheFood() throws Exception {
		host.click(R.id.main_diet, 1000);
		host.click(R.id.breakfast_addlayout, 1000);
		host.click(R.id.no_food_info, 1000);
		tap("主食");
		host.shows("米饭 | 174.0大卡/碗");
		tap("面包糕点");
		tap("蛋糕");
		host.click(R.id.imvknife, 1000);
		View split = host.current.findViewById(R.id.split);
		// The layout's default picture shows until the food's own arrives, four fifths of the screen wide.
		host.until(() -> ((Bitmap) ReflectionHelpers.getField(split, "resourceBitmap")).getWidth() == split.getWidth() * 4 / 5);
		long t = SystemClock.uptimeMillis();
		// A drag from the left edge to the full width along y = 100. Drawing afterwards makes the
		// view show the toast with the cut share.
		split.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
		split.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
		split.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, split.getWidth(), 100, 0));
		split.draw(new Canvas(Bitmap.createBitmap(split.getWidth(), split.getHeight(), Bitmap.Config.ARGB_8888)));
		// Keeps only the digits of the toast, which the next assertion reads as the fraction after
		// "0.".
		String cut = ShadowToast.getTextOfLatestToast().replaceAll("\\D", "");
		host.expect("0." + cut + " 块", () -> host.current instanceof AddDietSplitFinish ? host.text(R.id.txtadjust) : "");
		host.click(R.id.btnadd, 1000);
		host.click(R.id.btnok, 1000);
		// For example, a cut of 35 gives (35 + 10) / 100.0 = 0.45.
		String portion = (Integer.parseInt(cut) + 10) / 100.0 + "块";
		host.shows("蛋糕 | " + portion);
		Map<String, Object> food = foods(save()).get(0);
		assertEquals(portion, food.get("intake") + "块");
		assertEquals(1051L, ((Number) food.get("unitId")).longValue());
	}

	@Test
	public void mealReviewedRetimedEditedTrimmedSharedAndSubmitted() throws Exception {
		ApiAccessor.regist("", "pal", "pwpal", "Pal", "2", "160", "50", "udid", "pal@mail.test", "28");
		// Friends both ways, so Pal shows in diner's friend list.
		s.friendsOf(s.byName("diner")).add(s.byName("pal").userId);
		s.friendsOf(s.byName("pal")).add(s.byName("diner").userId);
		Activity day = host.click(R.id.main_diet, 1000);
		host.click(R.id.lunchlayout, 1000);
		host.click(R.id.no_food_info, 1000);
		host.click(R.id.edtsearchfoods, 1000);
		tap("米饭");
		tap("确定");
		host.click(R.id.btnadd, 1000);
		host.shows("米饭 | 174.0大卡/碗");
		search("蛋");
		tap("鸡蛋");
		tap("确定");
		tap("米饭");
		// Raises the food to two bowls, which the review then shows as 348.0.
		tap("+");
		tap("确定");
		host.back();
		host.shows("米饭 | 2.0碗 348.0大卡 | 鸡蛋 | 1.0个 72.0大卡 |   继续添加");
		host.click(R.id.btnadd, 1000);
		tap("米饭");
		// Tapping a food that is already in the meal only shows a toast.
		assertEquals("该食物已经添加", ShadowToast.getTextOfLatestToast());
		tap("面条");
		tap("确定");
		host.shows("米饭 | 2.0碗 348.0大卡 | 鸡蛋 | 1.0个 72.0大卡 | 面条 | 1.0碗 220.0大卡 |   继续添加");
		delete("鸡蛋");
		host.click(R.id.liltimelayout, 1000);
		View clock = shadowOf(host.app).getLatestPopupWindow().getContentView();
		((WheelView) clock.findViewById(R.id.minute)).setCurrentItem(12);
		((WheelView) clock.findViewById(R.id.second)).setCurrentItem(30);
		clock.findViewById(0xff00ff).performClick();
		assertTrue(host.text(R.id.txttime), host.text(R.id.txttime).endsWith(" 12时30分"));
		host.click(R.id.addfriend, 1000);
		ListView friends = (ListView) host.current.findViewById(R.id.friend_message);
		host.until(() -> find("Pal") != null);
		View pal = find("Pal");
		// performItemClick needs the list's direct child, so the walk climbs from the name's text
		// view up to its row.
		while (pal.getParent() != friends) {
			pal = (View) pal.getParent();
		}
		friends.performItemClick(pal, friends.getPositionForView(pal), 0);
		host.click(R.id.btntitlebarrightlayout, 1000);
		host.back();
		host.shows("米饭 | 2.0碗 348.0大卡 | 面条 | 1.0碗 220.0大卡 |   继续添加 | 时间   | ");
		host.shows("Pal");
		Map<String, Object> meal = save();
		// 568 is the two foods left after the delete, 348 + 220. Pal's id is the one listed in
		// peoples.
		assertEquals(today + " 12:30:00 3 568.0 [" + s.byName("pal").userId + "]",
				meal.get("time") + " " + meal.get("dType") + " " + meal.get("calories") + " " + meal.get("peoples"));
		// The day screen opened at the start is still alive and updates its total after the save.
		host.expect("568.0", () -> ((TextView) day.findViewById(R.id.have_intake_val)).getText().toString());
	}

	@Test
	public void moreFoodsJoinTheOneReviewAndAreSavedAtTheMealsTime() throws Exception {
		host.click(R.id.main_diet, 1000);
		host.click(R.id.superlayout, 1000);
		host.click(R.id.no_food_info, 1000);
		tap("主食");
		tap("米饭");
		tap("确定");
		host.click(R.id.btnadd, 1000);
		tap("主食");
		tap("面条");
		tap("确定");
		// Both foods are added in a single review screen, not one screen per food.
		host.expect("米饭 | 1.0碗 174.0大卡 | 面条 | 1.0碗 220.0大卡 | ",
				() -> host.current instanceof AddDietMany ? host.texts(R.id.lilitemlayout) : "");
		Map<String, Object> meal = save();
		// 394 is 174 + 220, saved as one meal with two foods.
		assertEquals(today + " 17:30:00 5 394.0 2", meal.get("time") + " " + meal.get("dType") + " " + meal.get("calories") + " " + foods(meal).size());
		// Ends the screens that finished after the save, so the one left in front can be checked.
		host.runAndEnd(1000);
		assertEquals(TodayDietNewDetail.class, host.current.getClass());
	}

	private void search(String keyWord) throws Exception {
		TextView box = (TextView) host.current.findViewById(R.id.edtsearchfoods);
		box.setText(keyWord);
		// The done action on the keyboard is what starts the search.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		host.run(1000);
	}

	/** Long-press on a meal's food, and yes to the question. */
	private void delete(String food) throws Exception {
		View row = find(food);
		// Climbs from the text up to the first view that takes a long press. It throws at the root
		// if there is none.
		while (!row.isLongClickable()) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		// Confirms in the dialog that the long press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_sure).performClick();
		host.run(1000);
	}

	/** Saves the meal under review: the meal the server then holds. */
	/** Weighs the chosen food in grams on the portion ruler and confirms it. */
	private void weigh(int grams) throws Exception {
		tap("按克");
		float unit = ((ScaleplateView) host.current.findViewById(R.id.mScaleplateView)).getUnitLength();
		// The scroll offset is the grams times the ruler's pixels per unit, rounded. For example,
		// 200 g at 10 px per unit scrolls to 2000.
		host.current.findViewById(R.id.mScaleplateScrollView).scrollTo(Math.round(grams * unit), 0);
		tap("确定");
	}

	private Map<String, Object> save() throws Exception {
		host.click(R.id.btnsave, 1000);
		host.until(() -> !diets().isEmpty());
		return diets().get(0);
	}

	private List<Map<String, Object>> diets() {
		return s.records("diet", s.byName("diner"), "", "~");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> foods(Map<String, Object> meal) {
		return (List<Map<String, Object>>) meal.get("foods");
	}

	/** Taps what shows this text, as a finger would: the nearest view around it that takes the tap. */
	private void tap(String text) throws Exception {
		// Waits up to a minute of clock for the text to appear.
		host.until(() -> find(text) != null);
		View v = find(text);
		// Climbs to the nearest view with a click listener. It throws at the root if there is
		// none.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		host.run(1000);
	}

	private View find(String text) {
		return find(host.current.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		// Matches the whole text exactly. The search is depth first, so the first match in child
		// order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
