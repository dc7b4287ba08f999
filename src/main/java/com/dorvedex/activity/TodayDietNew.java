/*
 * Shows one day's diet intake: a background DietListThread loads that day's meal records,
 * handleMessage receives the result, and setIntakeData draws the total against the suggested
 * intake as a progress wheel or a person icon. nowDate is the day offset from today. The day
 * buttons, flings and the refresh broadcast change it, clear the display and call
 * initDietListThread. That method keeps at most one load running and parks the newest extra
 * request until handleMessage passes it to startPendingLoad. Taps on meal rows open
 * TodayDietNewDetail for the selected day, and a popup list and the title bar offer adding and
 * sharing.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.view.ProgressWheel;
import com.dorvedex.R;
import com.dorvedex.adapter.PopAdapter;
import com.dorvedex.api.response.DietListResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.DietListDataModel;
import com.dorvedex.model_date.DinnerTimeModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.DietListThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;
import com.dorvedex.weibo.Share;
import com.dorvedex.weibo.sina.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own refresh listener for the pull-down scroll view and as the gesture listener
 * behind the horizontal swipe that changes the day.
 */
public class TodayDietNew extends ActivityBase implements
		PullDownScrollView.RefreshListener,GestureDetector.OnGestureListener {
	private static final String TAG = TodayDietNew.class.getSimpleName();
	/**
	 * Colour applied to the eaten-calorie text on every redraw, so it is reset even after the
	 * over-target branch.
	 */
	private static final int TEXTCOLOR = 0xff333333;
	
	/**
	 * Request code for the target-setting screen; only a RESULT_OK under this code triggers a
	 * reload in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;
	
	private View dietGoLeft,dietGoRight;
	private TextView right_text,left_text,txttimezone,txttotalcalorie;
	/**
	 * Day offset from today: 0 is today and negative values are past days. goLeft never raises it
	 * above 0, while goRight lowers it without a bound.
	 */
	private int nowDate = 0;
	private TextView suggest_intake_val, have_intake_val;
	private ImageView particulars_icon,person_icon,settargetIcon;
	/**
	 * ARGB colours handed to the progress wheel as its sweep-gradient stops.
	 */
	private int[] colors_Circle = new int[] { 
			-7610389, -12191253, -14876713, -8276853, -41414 };
	private RelativeLayout datepicklayout,breakfastlayout,lunchlayout,superlayout,breakfast_addlayout,lunch_addlayout,super_addlayout;
	private PullDownScrollView refreshview;
	private DietListThread dietListThread;
	/**
	 * Range of the newest load requested while another was running. A later request overwrites an
	 * earlier one, so only the last is kept; null means nothing is waiting.
	 */
	private String pendingBeginTime, pendingEndTime;
	private LinearLayout intakelayout,diet_main_layout;
	private GestureDetector detector;
	private ProgressWheel pw;
	private TitleBarNew tibtodaydiet;
	private DietListResponse dietListResponse;
	/**
	 * Set by onRefresh so the result handler knows to close the pull-down header. It is cleared
	 * only when a result is actually displayed.
	 */
	private boolean isPull = false;
	/**
	 * Per-meal time ranges from the last successful non-empty response, read by the meal-row
	 * clicks. It is not replaced when a response has no data.
	 */
	private DinnerTimeModel timeModel;
	private Dialog dialog;
	private TextView fin_percent;
	private int sex = 1;
	private Share share;
	private PopAdapter popAdapter;
	private ListView listView;
	private PopupWindow popupWindow;
	private View popupWindowView;

	/**
	 * Runs on the handler passed to DietListThread. Code 10022 carries a finished load, and code
	 * -10001 is the branch that reports a network failure. Both branches first drop the result if
	 * a newer request is waiting. Otherwise they end the thread's status last, so a later
	 * initDietListThread can start a new thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10022:
			// A newer day was requested while this load ran, so this result is discarded and the
			// waiting load starts instead. The dialog and the pull header stay open until that
			// load reports.
			if (startPendingLoad())
				break;
			if (null != pDialog) {
				pDialog.dismiss();
			}
			if(isPull)
			{
				isPull = false;
				refreshview.finishRefresh(DateUtil.getNowDate());
			}
			dietListResponse = (DietListResponse) dietListThread.getResponse();
			if (dietListResponse.isSuccess()) {
				// The server value is parsed as an integer and divided by 1000 before display and
				// comparison; for example, "1800" becomes 1.8 and shows as "1.8". A non-numeric
				// value would throw NumberFormatException here.
				float suggest_intake = ((Integer.valueOf(dietListResponse.intakecal)) / 1000.0f);
				suggest_intake_val.setText(String.format("%.1f",suggest_intake));
				// With an empty or missing list the display keeps what clearData set before the
				// load, and timeModel keeps its old value.
				if (dietListResponse.data != null
						&& dietListResponse.data.size() > 0) {
					Log.v(TAG, "diet list page=" + dietListResponse.page
							+ ",diet list size=" + dietListResponse.data.size());

					timeModel = dietListResponse.dinnerTime;
					// A missing dinner-time block is replaced by an empty model, so the click
					// handlers fall back to the default meal times from resources.
					if (null == timeModel) {
						timeModel = new DinnerTimeModel();
					}
					setIntakeData(dietListResponse.baseUrl,
							dietListResponse.data,timeModel,suggest_intake);
				}
			} else {
				Toast.makeText(this, dietListResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			dietListThread.setYunThreadStatusEnd();
			break;
		// Failure path: the pending check comes first here as well. The thread may be null, so its
		// status is ended only when it exists.
		case -10001:
			if (startPendingLoad())
				break;
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if(isPull)
			{
				isPull = false;
				refreshview.finishRefresh("刷新失败");
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
					.show();
			if(dietListThread != null)
			{
				dietListThread.setYunThreadStatusEnd();
			}
			break;
		}

		// Returning false leaves the message unconsumed by this callback.
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.today_diet_new;
	}

	/**
	 * Sums the calories of every record and compares the sum with the suggested intake scaled in
	 * handleMessage. At or under the target, the wheel and percentage show; over it, they hide and
	 * a person icon appears instead.
	 */
	private void setIntakeData(final String baseUrl,
			final List<DietListDataModel> list,final DinnerTimeModel timeModel,float suggest_intake) {
		
		int DATA_COUNT = list.size();

		float totalCalories = 0;
		for (int i = 0; i < DATA_COUNT; i++) {
			DietListDataModel dietData = list.get(i);
			totalCalories += dietData.getCalories();
		}
		have_intake_val.setText(String.format("%.1f", totalCalories));

		if(suggest_intake >= totalCalories)
		{
			pw.setVisibility(View.VISIBLE);
			fin_percent.setVisibility(View.VISIBLE);
			// Worked example: 1.5 eaten against 2.0 suggested gives 75%, and 75 * 360 / 100 = 270
			// degrees of wheel. Integer division truncates, so 33% gives 118. When both values are
			// 0, the division yields NaN and the int cast turns it into 0%.
			int percent = (int)((totalCalories / suggest_intake) * 100.0f);
			fin_percent.setText(percent + "%");
			have_intake_val.setTextColor(TEXTCOLOR);
			person_icon.setVisibility(View.GONE);
			int percentValue = percent * 360 / 100;
			pw.setProgress(percentValue);
		}
		else
		{
			pw.setVisibility(View.GONE);
			fin_percent.setVisibility(View.GONE);
			person_icon.setVisibility(View.VISIBLE);
			have_intake_val.setTextColor(TEXTCOLOR);
			// A sex value of 2 selects the fat_girl drawable; any other value selects fat_man.
			if(this.sex == 2)
			{
				person_icon.setBackgroundResource(R.drawable.fat_girl);
			}
			else
			{
				person_icon.setBackgroundResource(R.drawable.fat_man);
			}
		}
	}

	@Override
	protected void initWedgets() {
		dietGoLeft = findViewById(R.id.diet_go_left);
		dietGoLeft.setOnClickListener(this);
		dietGoRight = findViewById(R.id.diet_go_right);
		dietGoRight.setOnClickListener(this);
		UserInfoResponse user = AccessTokenKeeper.getUserInfoKey(this);
		sex = user.data.userExt.sex;
		txttimezone = (TextView) findViewById(R.id.txttimezone);
		right_text = (TextView) findViewById(R.id.right_text);
		left_text = (TextView) findViewById(R.id.left_text);
		txttotalcalorie = (TextView) findViewById(R.id.txttotalcalorie);
		txttimezone.setText(getMMDDDateStr(new Date()));
		// At start nowDate is 0, so the left label shows the weekday of yesterday.
		left_text.setText(DateUtil.getDayofWeek(DateUtil.getDateString(nowDate -1)));
		tibtodaydiet = (TitleBarNew) findViewById(R.id.tibtodaydiet);
		tibtodaydiet.setTextToCenterTextView(R.string.diet_title);
		tibtodaydiet.setVisibilityToRightButtonTxt(View.VISIBLE);
		tibtodaydiet.setTextToRightButton("分享");
		suggest_intake_val = (TextView) findViewById(R.id.suggest_intake_val);
		have_intake_val = (TextView) findViewById(R.id.have_intake_val);
		settargetIcon = (ImageView) findViewById(R.id.settargetIcon);

		pw = (ProgressWheel) findViewById(R.id.pw_spinner);
		pw.setSweepGradientColors(colors_Circle);
		fin_percent = (TextView) findViewById(R.id.fin_percent);
		person_icon = (ImageView) findViewById(R.id.person_icon);
		
		breakfastlayout = (RelativeLayout) findViewById(R.id.breakfastlayout);
		lunchlayout = (RelativeLayout) findViewById(R.id.lunchlayout);
		superlayout = (RelativeLayout) findViewById(R.id.superlayout);
		breakfast_addlayout = (RelativeLayout) findViewById(R.id.breakfast_addlayout);
		lunch_addlayout = (RelativeLayout) findViewById(R.id.lunch_addlayout);
		super_addlayout = (RelativeLayout) findViewById(R.id.super_addlayout);
		particulars_icon = (ImageView) findViewById(R.id.particulars_icon);
		WindowManager wm = this.getWindowManager();  
		int h = wm.getDefaultDisplay().getHeight();
		// The main panel height is fixed at four fifths of the display height; for example, a
		// 1920-pixel display gives 1536.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h * 4 / 5);
		diet_main_layout = (LinearLayout) findViewById(R.id.diet_main_layout);
		diet_main_layout.setLayoutParams(lp);
		intakelayout = (LinearLayout) findViewById(R.id.intakelayout);
		detector = new GestureDetector(this);
		refreshview = (PullDownScrollView) findViewById(R.id.refreshview);
		// The load covers the whole current day, from midnight to the last second.
		initDietListThread(DateUtil.getDateString() + " 00:00:00", DateUtil.getDateString() + " 23:59:59", false);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = mLayoutInflater.inflate(R.layout.pop_adpter, null);
		String[] porpText = {"补录","分享"};
		popAdapter = new PopAdapter(this, porpText, new int[]{R.drawable.icon_add,R.drawable.icon_share});
		listView = (ListView) popupWindowView.findViewById(R.id.listview);
		listView.setAdapter(popAdapter);
		
		popupWindow = new PopupWindow(popupWindowView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  //要为popWindow设置一个背景才有效
		popupWindow.setFocusable(true);  
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);  
		// The back key closes the popup; returning false still lets the key event continue.
		popupWindowView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& popupWindow != null) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isTouch = false;
				// Only touches outside the popup are consumed, and they close it; touches inside
				// fall through to the list.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					popupWindow.dismiss();
					isTouch = true;
				}
				
				return isTouch;
			}
		});
		listView.setFocusable(true);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions follow porpText: 0 opens AddDiet, and 1 shares the selected day.
				switch (position) {
				case 0:
					toNextActivity(AddDiet.class);
					break;
				case 1:
					// One Share object is reused: an existing one is dismissed and re-initialised
					// with the selected day, so a later day change still shares the correct date.
					if(null != share)
					{
						share.Dismiss();
					}
					else
					{
						share = new Share(TodayDietNew.this,"优伴","优伴",3,
								DateUtil.getDateString(nowDate));
					}
					share.init(DateUtil.getDateString(nowDate));
					break;

				default:
					break;
				}
				
				// Closes the popup after any row, including positions without an action.
				popupWindow.dismiss();
			}
		});
		register();
	}

	@Override
	protected void initListens() {
		
		tibtodaydiet.setClickListenerToLeftButton(this);
		tibtodaydiet.setClickListenerToRightButton(this);
		refreshview.setRefreshListener(this);
		refreshview.setPullDownElastic(new PullDownElasticImp(this));
		settargetIcon.setOnClickListener(this);
		lunchlayout.setOnClickListener(this);
		breakfastlayout.setOnClickListener(this);
		superlayout.setOnClickListener(this);
		breakfast_addlayout.setOnClickListener(this);
		lunch_addlayout.setOnClickListener(this);
		super_addlayout.setOnClickListener(this);
		particulars_icon.setOnClickListener(this);
		
		// Touches on the main panel go to the gesture detector, so a fling there runs onFling and
		// changes the day.
		diet_main_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return detector.onTouchEvent(event);
			}
		});
	}
	/**
	 * On the refresh_data broadcast, the screen jumps back to today, hides the next-day label and
	 * reloads today's range.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			//refresh_data
			String action = intent.getAction();
			if("com.dorvedex.action.refresh_data".equals(action))
			{
				clearData();
				txttimezone.setText(getMMDDDateStr(new Date()));
				nowDate = 0;
				right_text.setVisibility(View.INVISIBLE);
				initDietListThread(DateUtil.getDateString() + " 00:00:00", DateUtil.getDateString() + " 23:59:59", false);
			}
			
		}
	};
	private void register()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.refresh_data");
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diet_go_left:
			goRight();
			break;
		case R.id.diet_go_right:
			goLeft();
			break;
		case R.id.btntitlebarrightlayout:
			if(null != share)
			{
				share.Dismiss();
			}
			else
			{
				share = new Share(TodayDietNew.this,"优伴","优伴",3,
						DateUtil.getDateString(nowDate));
			}
			share.init(DateUtil.getDateString(nowDate));
 			break;
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		case R.id.settargetIcon:
			Intent intent = new Intent(this, SportTargetNew.class);
			intent.putExtra("type", "diet");
			startActivityForResult(intent,REQUEST_CODE);
			break;
		case R.id.particulars_icon:
			dialog=new Dialog(this);
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// The dialog cannot be cancelled with back, so only the close icon in its layout
			// dismisses it.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_tips);
			ImageView close = (ImageView) dialog.findViewById(R.id.close);
			TextView dialog_top_title = (TextView) dialog.findViewById(R.id.dialog_top_title);
			TextView content = (TextView) dialog.findViewById(R.id.content);
			TextView reference_data_title = (TextView) dialog.findViewById(R.id.reference_data_title);
			TextView reference_data = (TextView) dialog.findViewById(R.id.reference_data);
			dialog_top_title.setText(R.string.dialog_diet_top_title);
			content.setText(R.string.dialog_diet_top_content);
			reference_data_title.setText(R.string.dialog_diet_bottom_title);
			reference_data.setText(R.string.dialog_diet_bottom_content);
			close.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});
			break;
		case R.id.breakfastlayout:
			Intent breakfastintent = new Intent(this,TodayDietNewDetail.class);
			breakfastintent.putExtra("type", 1);
			breakfastintent.putExtra("title", getResources().getString(R.string.breakfast_new));
			breakfastintent.putExtra("beginTime", DateUtil.getDateString(nowDate) + " 00:00:00");
			breakfastintent.putExtra("endTime", DateUtil.getDateString(nowDate) + " 23:59:59");
			// The meal type numbers run 1 to 6 (breakfast, breakfast add, lunch, lunch add,
			// supper, supper add) and match dt1 to dt6 of timeModel. Each row sends the selected
			// day's full range and the start of its time slot, falling back to a resource string
			// when the server gave none.
			if(timeModel != null && !StringUtils.isBlank(timeModel.dt1))
			{
				breakfastintent.putExtra("addTime", timesTotime(timeModel.dt1));
			}
			else
			{
				breakfastintent.putExtra("addTime", timesTotime(getResources().getString(R.string.diet_breakfast_str)));
			}
			startActivity(breakfastintent);
			break;
		case R.id.lunchlayout:
			Intent lintent = new Intent(this,TodayDietNewDetail.class);
			lintent.putExtra("type", 3);
			lintent.putExtra("title", getResources().getString(R.string.lunch_new));
			lintent.putExtra("beginTime", DateUtil.getDateString(nowDate) + " 00:00:00");
			lintent.putExtra("endTime", DateUtil.getDateString(nowDate) + " 23:59:59");
			if(timeModel != null && !StringUtils.isBlank(timeModel.dt3))
			{
				lintent.putExtra("addTime", timesTotime(timeModel.dt3));
			}
			else
			{
				lintent.putExtra("addTime", timesTotime(getResources().getString(R.string.diet_lunch_str)));
			}
			startActivity(lintent);
			break;
		case R.id.superlayout:
			Intent sintent = new Intent(this,TodayDietNewDetail.class);
			sintent.putExtra("title", getResources().getString(R.string.supper_new));
			sintent.putExtra("type", 5);
			sintent.putExtra("beginTime", DateUtil.getDateString(nowDate) + " 00:00:00");
			sintent.putExtra("endTime", DateUtil.getDateString(nowDate) + " 23:59:59");
			if(timeModel != null && !StringUtils.isBlank(timeModel.dt5))
			{
				sintent.putExtra("addTime", timesTotime(timeModel.dt5));
			}
			else
			{
				sintent.putExtra("addTime", timesTotime(getResources().getString(R.string.diet_supper_str)));
			}
			startActivity(sintent);
			break;
		case R.id.breakfast_addlayout:
			Intent baintent = new Intent(this,TodayDietNewDetail.class);
			baintent.putExtra("title", getResources().getString(R.string.breakfast_add_new));
			baintent.putExtra("type", 2);
			baintent.putExtra("beginTime",  DateUtil.getDateString(nowDate) + " 00:00:00");
			baintent.putExtra("endTime", DateUtil.getDateString(nowDate) + " 23:59:59");
			if(timeModel != null && !StringUtils.isBlank(timeModel.dt2))
			{
				baintent.putExtra("addTime", timesTotime(timeModel.dt2));
			}
			else
			{
				baintent.putExtra("addTime", timesTotime(getResources().getString(R.string.diet_add1_str)));
			}
			startActivity(baintent);
			break;
		case R.id.lunch_addlayout:
			Intent laintent = new Intent(this,TodayDietNewDetail.class);
			laintent.putExtra("title", getResources().getString(R.string.lunch_add_new));
			laintent.putExtra("type", 4);
			laintent.putExtra("beginTime", DateUtil.getDateString(nowDate) + " 00:00:00");
			laintent.putExtra("endTime", DateUtil.getDateString(nowDate) + " 23:59:59");
			if(timeModel != null && !StringUtils.isBlank(timeModel.dt4))
			{
				laintent.putExtra("addTime", timesTotime(timeModel.dt4));
			}
			else
			{
				laintent.putExtra("addTime", timesTotime(getResources().getString(R.string.diet_add2_str)));
			}
			startActivity(laintent);
			break;
		case R.id.super_addlayout:
			Intent saintent = new Intent(this,TodayDietNewDetail.class);
			saintent.putExtra("title", getResources().getString(R.string.supper_add_new));
			saintent.putExtra("type", 6);
			saintent.putExtra("beginTime", DateUtil.getDateString(nowDate) + " 00:00:00");
			saintent.putExtra("endTime", DateUtil.getDateString(nowDate) + " 23:59:59");
			if(timeModel != null && !StringUtils.isBlank(timeModel.dt6))
			{
				saintent.putExtra("addTime", timesTotime(timeModel.dt6));
			}
			else
			{
				saintent.putExtra("addTime", timesTotime(getResources().getString(R.string.diet_add3_str)));
			}
			startActivity(saintent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * At most one load runs at a time: a new DietListThread starts only when none exists or the
	 * last one reached END, otherwise the call is kept and started when that load finishes.
	 */
	private void initDietListThread(String beginTime, String endTime, boolean isPull) {
			// A thread that has not reached END is still busy, so the range is only stored.
			// handleMessage then starts it through startPendingLoad.
			if (null == dietListThread || dietListThread.getDorvedexThreadStatus() ==DorvedexThreadStatus.END) {
					dietListThread = new DietListThread(handler, 10022, beginTime, endTime);
				dietListThread.start();				
			} else {
				pendingBeginTime = beginTime;
				pendingEndTime = endTime;
			}
			
	}

	/**
	 * Returns false when nothing is waiting. Otherwise it clears the pending range before
	 * restarting, and marks the busy thread END so initDietListThread will replace it rather than
	 * park the request again.
	 */
	private boolean startPendingLoad() {
		if (pendingBeginTime == null)
			return false;
		String begin = pendingBeginTime, end = pendingEndTime;
		pendingBeginTime = null;
		pendingEndTime = null;
		dietListThread.setYunThreadStatusEnd();
		initDietListThread(begin, end, false);
		return true;
	}
	
	//清空摄入显示数据
	private void clearData()
	{
		// Resets the screen to the under-target state with zero values, used before every reload
		// so the previous day's numbers never show during a load.
		pw.setVisibility(View.VISIBLE);
		fin_percent.setVisibility(View.VISIBLE);
		person_icon.setVisibility(View.GONE);
		pw.setProgress(0);
		fin_percent.setText("0%");
		have_intake_val.setText("0");
		suggest_intake_val.setText("0");
		have_intake_val.setTextColor(TEXTCOLOR);
	}
	
	private void unRegister()
	{
		unregisterReceiver(receiver);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode==REQUEST_CODE){
			if(resultCode==RESULT_OK){
				clearData();
				initDietListThread(DateUtil.getDateString(nowDate) + " 00:00:00", DateUtil.getDateString(nowDate) + " 23:59:59", false);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
	}
	
	
	@Override
	public void onRefresh(PullDownScrollView view) {
		isPull = true;
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
					initDietListThread(DateUtil.getDateString(nowDate) + " 00:00:00", DateUtil.getDateString(nowDate) + " 23:59:59", true);
					clearData();
				}
		}, 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the main panel are routed to the same detector.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the detector go on to recognise a fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings with both deltas of 10 pixels or less, and mainly vertical flings, are ignored.
		// For example, a start at x 300 and an end at x 100 gives xx = 200, a leftward swipe,
		// which moves toward today; a rightward swipe moves back a day. Only the leftward case
		// reports the event as handled.
		boolean val = false;
		if(e1 == null || e2 == null)
		{
			return val;
		}
		float xx = e1.getX()-e2.getX();
		float yy = e1.getY()-e2.getY();
		Log.v("onFling--------------", "xx="+xx+"               yy="+yy);
		if((Math.abs(xx) <= 10.0f)
			&&(Math.abs(yy) <= 10.0f))
		{
			return val;
		}
		Log.v("onFling2--------------", "xx="+xx+"               yy="+yy);
		if(Math.abs(xx) > Math.abs(yy))
		{
			if(xx >= 0)
			{
				goLeft();	
				val = true;
			}
			else 
			{
				goRight();
			}
		}
		
		return val;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}
	
	/**
	 * Returns the text before the first dash, for example "07:00-09:00" becomes "07:00". Null,
	 * empty text, no dash or a dash at position 0 all give an empty string.
	 */
	public String timesTotime(String times) {
		String str = "";
		if(times != null && !"".equals(times))
		{
			if(times.indexOf("-") > 0)
			{
				str = times.substring(0, times.indexOf("-"));
			}
		}
		
		return str;
	}
	
	/**
	 * Moves one day toward today, but only from a past day, so at offset 0 nothing happens.
	 * Reaching 0 hides the next-day label and shows the target icon again.
	 */
	private void goLeft()
	{
		if(nowDate < 0)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			diet_main_layout.setAnimation(animation);
			clearData();
			nowDate += 1;
			left_text.setText(DateUtil.getDayofWeek(DateUtil.getDateString(nowDate-1)));
			txttimezone.setText(getMMDDDateStr(DateUtil.getDateString(nowDate)));
			if(nowDate == 0)
			{
				right_text.setVisibility(View.INVISIBLE);
				settargetIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				settargetIcon.setVisibility(View.INVISIBLE);
			}
			// The label is refreshed even when it was just hidden at offset 0.
			right_text.setText(DateUtil.getDayofWeek(DateUtil.getDateString(nowDate+1)));
			initDietListThread(DateUtil.getDateString(nowDate) + " 00:00:00", DateUtil.getDateString(nowDate) + " 23:59:59", false);
		}
	}
	
	/**
	 * Moves back one day with no lower limit. It updates the weekday labels on both sides and the
	 * target icon, which is visible only at offset 0.
	 */
	private void goRight()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		diet_main_layout.setAnimation(animation);
		clearData();
		nowDate -= 1;
		if(nowDate != 0)
		{
			settargetIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
			settargetIcon.setVisibility(View.VISIBLE);
		}
		left_text.setText(DateUtil.getDayofWeek(DateUtil.getDateString(nowDate-1)));
		txttimezone.setText(getMMDDDateStr(DateUtil.getDateString(nowDate)));
		// The next-day label is shown once the day is in the past.
		if(nowDate < 0)
		{
			right_text.setVisibility(View.VISIBLE);
			right_text.setText(DateUtil.getDayofWeek(DateUtil.getDateString(nowDate+1)));
		}
		initDietListThread(DateUtil.getDateString(nowDate) + " 00:00:00", DateUtil.getDateString(nowDate) + " 23:59:59", false);
	}
	// 取得M月d日
	private String getMMDDDateStr(String date) {
		String parttern = "yyyy-MM-dd";
		String newParttern = "M月d日";
		// 输出新模式格式化日期字符串
		String newDateStr = "";

		SimpleDateFormat old_formatter = new SimpleDateFormat(parttern,
				Locale.CHINA);

		SimpleDateFormat new_formatter = new SimpleDateFormat(newParttern,
				Locale.CHINA);
		try {
			Date datetime = old_formatter.parse(date);
			newDateStr = new_formatter.format(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newDateStr;
	}
	/**
	 * Same month-and-day format for a Date object, used for today's header.
	 */
	private String getMMDDDateStr(Date date) {
		String newParttern = "M月d日";
		SimpleDateFormat new_formatter = new SimpleDateFormat(newParttern,
				Locale.CHINA);
		String newDateStr = new_formatter.format(date);
		return newDateStr;
	}
}
