/*
 * Shows one day's sleep summary. A SleepListThread fetches that day's records from 00:00:00 to
 * 23:59:59, and the code sums deep, light, awake and in-bed minutes into fields, fills the labels,
 * and scales a progress wheel against the sleep target. Loads start from setup, onResume,
 * pull-to-refresh, a horizontal fling, the calendar popup, and a confirmed return from the target
 * screen; most of these call clearData with the load so the running totals restart at zero. Only
 * one thread runs at a time: a request made meanwhile is stored and, in handleMessage, replaces
 * the running load's reply. The selected day is kept in the date field, and every load and day
 * label reads it.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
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
import com.dorvedex.api.response.SleepListResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.SleepListModel;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SleepListThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.KCalendar;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.view.MinuteBarChartView;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;
import com.dorvedex.weibo.Share;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 睡眠表
 */
public class TodaySleepNew extends ActivityBase implements
		PullDownScrollView.RefreshListener, GestureDetector.OnGestureListener {
	private static final String TAG = "TodaySleepNew";
	private TextView fin_perent;
	private LinearLayout bind_layout;
	private TextView sleepVal, light_sleep, deep_sleep, sober, bind_sync_text;
	private TextView sleepTargetVal_hour, sleepTargetVal_hour_Unit,
			sleepTargetVal_min, sleepTargetVal_min_Unit;

	/**
	 * When true, a tap does not open the detail screen; it is set back to false when the detail
	 * screen returns SLEEPDETAIL_RESULT_CODE.
	 */
	private boolean detailFlag = false;
	/**
	 * Day offset: goLeft adds one and goRight subtracts one, and goRight shows the target icon
	 * only at 0. Picking a day in the calendar popup does not change it.
	 */
	private int nowDate = 0;
	private LinearLayout date_layout;
	private TextView sleep_day;
	private ImageView settargetIcon;

	private MinuteBarChartView bcvtodaysleep;

	private ListView listView;
	private TextView sleep_date;
	private PopupWindow popupWindow;
	private View popupWindowView;

	private PullDownScrollView refreshview;

	private LinearLayout sleep_main_layout;

	private ProgressWheel pw;
	/**
	 * Gradient colors handed to the progress wheel in initWedgets.
	 */
	private int[] colors_Circle = { 0xFF8BDFEB, 0xFF45F9EB, 0xFF1CFFD7,
			0xFF81B48B, 0xFFFF5E3A };

	private PopAdapter popAdapter;
	/**
	 * Set by onRefresh; handleMessage clears it and ends the pull-down animation when the reply or
	 * the failure arrives.
	 */
	private boolean isPull = false;

	/**
	 * planSleep is the sleep target in minutes. It comes from stored user info at setup, from the
	 * first record of a reply, or from Resource.userInfoResponse when a reply is empty or failed.
	 */
	private int shallowSleep = 0, deepSleep = 0, planSleep = 0;

	private boolean isLoadBlock = false;

	private SleepListThread sleepListThread;
	/** A load asked for while another one was still running; it starts when that one replies. **/
	private String pendingBeginTime, pendingEndTime;
	/**
	 * Page for the stored request; it is read only while pendingBeginTime is non-null.
	 */
	private int pendingPage = 1;
	/** 睡眠列表数据的对象 **/
	private SleepListResponse sleepListResponse;

	/**
	 * Id of the dataBlock of the last record in a reply that has one; it is 0 after clearData and
	 * is passed to the detail screen.
	 */
	private int blockId = 0;

	/**
	 * 深睡时间
	 */
	private int deep_sleep_time = 0;

	/**
	 * 浅睡时间
	 */
	private int light_sleep_time = 0;
	/**
	 * 醒的&下床时间
	 */
	private int sober_time = 0;
	/**
	 * 在床总时间
	 */
	private int inbed_time = 0;

	/**
	 * Request code for the target screen; a RESULT_OK return reloads the selected day.
	 */
	private static final int REQUEST_CODE = 1;

	private Share share;

	/**
	 * Request code of the detail screen; a return with SLEEPDETAIL_RESULT_CODE clears detailFlag.
	 */
	private static final int SLEEPDETAIL_REQUEST_CODE = 12;
	private static final int SLEEPDETAIL_RESULT_CODE = 13;

	/**
	 * This class is the detector's listener, so taps open details and horizontal flings change the
	 * day.
	 */
	private GestureDetector detector;

	/**
	 * Selected day as a yyyy-MM-dd string, the pattern modifyDate parses it with; loads ask for
	 * date + " 00:00:00" to date + " 23:59:59".
	 */
	String date = DateUtil.getNowDate2();

	/**
	 * Count of steps setRoundProgress has applied, shared by all its threads and never reset, so a
	 * later call only advances from where the count stands.
	 */
	int progress = 0;

	/**
	 * 10021 is the code given to SleepListThread as its reply, and -10001 is reported to the user
	 * as a network failure. Both cases first let a stored request take over, and both end by
	 * marking the thread END so the next initSleepListThread call starts a new thread instead of
	 * storing the request.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10021:
			// A stored request means this reply is for a range no longer wanted, so it is dropped
			// without touching the labels.
			if (startPendingLoad()) {
				break;
			}
			// Reset here because setSleepListData sets the wheel again from the new totals, while
			// empty or failed replies leave it at zero.
			pw.setProgress(0);
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (isPull) {
				isPull = false;
				refreshview
						.finishRefresh(DateUtil.getNowDate());
			}
			sleepListResponse = (SleepListResponse) sleepListThread
					.getResponse();
			// Only a non-empty list is summed; an empty list or a failed reply shows only the
			// target and leaves the labels as clearData set them.
			if (sleepListResponse.isSuccess()) {
				if (sleepListResponse.data != null
						&& sleepListResponse.data.size() > 0) {
					Log.v(TodaySleepNew.class.getSimpleName(), "sleep list page="
							+ sleepListResponse.page
							+ ",sleep list total page="
							+ sleepListResponse.totalPage + ",sleep list size="
							+ sleepListResponse.data.size());
					setSleepListData(sleepListResponse.data,
							sleepListResponse.refresh);
				} else {
					planSleep = Resource.userInfoResponse.data.userExt.planSleep;
					setPlansleepval();
				}
			} else {
				planSleep = Resource.userInfoResponse.data.userExt.planSleep;
				setPlansleepval();
				Toast.makeText(this, sleepListResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			// Must come after the reply is read, since once END is set the next load replaces this
			// thread.
			sleepListThread.setYunThreadStatusEnd();
			break;
		case -10001:
			// As with a reply, a stored request is started instead of reporting this failure.
			if (startPendingLoad()) {
				break;
			}
			pw.setProgress(0);
			if (pDialog != null) {
				pDialog.dismiss();
			}
			// The fallback target comes from Resource.userInfoResponse, as in the empty-reply
			// case.
			planSleep = Resource.userInfoResponse.data.userExt.planSleep;
			setPlansleepval();
			if (isPull) {
				isPull = false;
				refreshview.finishRefresh("刷新失败");
			}
			Toast.makeText(this,
					"网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG).show();
			if (sleepListThread != null) {
				sleepListThread.setYunThreadStatusEnd();
			}
			break;
		}
		return false;
	}

	/**
	 * Drops the reply of the running load and starts the one asked for meanwhile, if any.
	 */
	private boolean startPendingLoad() {
		// A non-null pendingBeginTime alone marks a stored request; it is set only while
		// sleepListThread exists and is running, so the calls below have a thread to end.
		if (pendingBeginTime == null) {
			return false;
		}
		String beginTime = pendingBeginTime, endTime = pendingEndTime;
		// Cleared before the new load so that load's own reply is handled normally rather than
		// dropped.
		pendingBeginTime = null;
		pendingEndTime = null;
		// Ending the running thread first is required: otherwise initSleepListThread would see it
		// running and store the range again.
		sleepListThread.setYunThreadStatusEnd();
		initSleepListThread(pendingPage, beginTime, endTime, false);
		// True tells handleMessage to skip the reply it was handling.
		return true;
	}

	/**
	 * 设置睡眠列表数据
	 * 
	 * @param sleepListModelData
	 * @param refresh
	 */
	private void setSleepListData(List<SleepListModel> sleepListModelData,
			int refresh) {
		SleepListModel s;
		final int DATA_COUNT = sleepListModelData.size();
		// Totals are added onto the fields, not assigned, so clearData must run before the load; a
		// second reply for the same day would otherwise double them.
		for (int i = 0; i < DATA_COUNT; i++) {
			s = sleepListModelData.get(i);
			// Later records overwrite blockId, so the last record with a dataBlock wins.
			if (s.dataBlock != null) {
				blockId = s.dataBlock.id;
			}
			// Only the first record's udata sets the target.
			if (i == 0) {
				if (s.udata != null) {
					planSleep = s.udata.planSleep;
				}
			}
			deep_sleep_time += s.deepSleep;
			light_sleep_time += s.shallowSleep;
			sober_time += s.awake;
			// In-bed time also counts goSleep. Example: deepSleep 120, shallowSleep 300, awake 20
			// and goSleep 15 give 455.
			inbed_time += s.deepSleep + s.shallowSleep + s.awake + s.goSleep;
		}
		// Shown sleep is deep plus light; awake time is left out.
		sleepVal.setText(DateUtil.minuteToTimeString2(deep_sleep_time
				+ light_sleep_time));
		double tempSleep = deep_sleep_time + light_sleep_time;
		// Share of the target reached, built with MetricsUtil.valueCount using the "/" and "*"
		// operator strings.
		double tempPercent = MetricsUtil.valueCount(
				MetricsUtil.valueCount(tempSleep, planSleep, "/"), 100.0, "*");
		// Turns the percentage, capped at 100 and rounded by "%.0f", into wheel degrees. Example:
		// 62.5 formats as "63", and 63 / 100 * 360 = 226.8 truncates to 226.
		int percentValue = (int) (Double.parseDouble(String.format("%.0f",
				tempPercent > 100.0 ? 100.0 : tempPercent)) / 100 * 360);
		// Keeps the value at no more than a full circle.
		if (percentValue >= 360) {
			percentValue = 360;
		}
		// Uses the same capped, rounded percentage as the wheel, so a day over target shows
		// "100%".
		fin_perent.setText(String.format("%.0f", tempPercent > 100 ? 100
				: tempPercent)
				+ "%");
		pw.setProgress(percentValue);
		deep_sleep.setText(DateUtil.minuteToTimeString2(deep_sleep_time));
		light_sleep.setText(DateUtil.minuteToTimeString2(light_sleep_time));
		sober.setText(DateUtil.minuteToTimeString2(sober_time));
		// Refreshes the target labels, since the first record may have changed planSleep.
		setPlansleepval();
	}

	/**
	 * Splits planSleep minutes into hour and minute labels: 0 or less shows "0" hours, under 60
	 * shows minutes only, a multiple of 60 shows hours only, and any other value shows both. For
	 * example, 450 gives 7 and 30.
	 */
	public void setPlansleepval() {
		if (planSleep <= 0) {
			sleepTargetVal_hour.setText("0");
			sleepTargetVal_hour.setVisibility(View.VISIBLE);
			sleepTargetVal_hour_Unit.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the minute labels' space, while the under-60 branch uses GONE to
			// remove the hour labels.
			sleepTargetVal_min.setVisibility(View.INVISIBLE);
			sleepTargetVal_min_Unit.setVisibility(View.INVISIBLE);
		} else {
			if (planSleep < 60) {
				sleepTargetVal_min.setText(planSleep + "");
				sleepTargetVal_hour.setVisibility(View.GONE);
				sleepTargetVal_hour_Unit.setVisibility(View.GONE);
				sleepTargetVal_min.setVisibility(View.VISIBLE);
				sleepTargetVal_min_Unit.setVisibility(View.VISIBLE);
			} else {
				if (planSleep >= 60) {
					if (planSleep % 60 == 0) {
						sleepTargetVal_hour.setText(planSleep / 60 + "");
						sleepTargetVal_hour.setVisibility(View.VISIBLE);
						sleepTargetVal_hour_Unit.setVisibility(View.VISIBLE);
						sleepTargetVal_min.setVisibility(View.INVISIBLE);
						sleepTargetVal_min_Unit.setVisibility(View.INVISIBLE);
					} else {
						sleepTargetVal_hour.setText((planSleep / 60) + "");
						sleepTargetVal_hour.setVisibility(View.VISIBLE);
						sleepTargetVal_hour_Unit.setVisibility(View.VISIBLE);
						sleepTargetVal_min.setText((planSleep % 60) + "");
						sleepTargetVal_min.setVisibility(View.VISIBLE);
						sleepTargetVal_min_Unit.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 清空数据
	 */
	private void clearData() {
		// Resets labels and totals before a new load; because setSleepListData adds onto the
		// totals, skipping this would carry one day's minutes into the next.
		fin_perent.setText("--");
		setRoundProgress(pw, 0);
		sleepVal.setText("--");
		light_sleep.setText("--");
		deep_sleep.setText("--");
		sober.setText("--");
		blockId = 0;
		// 更新深睡时间
		deep_sleep_time = 0;
		// 更新浅睡时间
		light_sleep_time = 0;
		// 更新醒着时间
		sober_time = 0;
		inbed_time = 0;
		try {
			// The target icon shows only when the selected day is today; a parse failure leaves it
			// unchanged.
			if (DateUtil.isEqualDay(date, DateUtil.getNowDate2())) {
				settargetIcon.setVisibility(View.VISIBLE);
			} else {
				settargetIcon.setVisibility(View.INVISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** 获取睡眠列表数据的线程 **/
	private void initSleepListThread(int page, String beginTime,
			String endTime, boolean isPull) {
		// A new request starts only when there is no thread or the last one reached END. A call
		// while a load runs is kept, and handleMessage starts it in place of showing the running
		// load's reply. handleMessage sets END, which lets the next call through.
		if ((sleepListThread == null)
				|| sleepListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// 10021 is the code handleMessage treats as this thread's reply.
			sleepListThread = new SleepListThread(handler,
					10021, "", page,
					beginTime, endTime);
			sleepListThread.start();
		} else {
			// Only the latest waiting request is kept, so an earlier stored range is overwritten.
			pendingPage = page;
			pendingBeginTime = beginTime;
			pendingEndTime = endTime;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settargetIcon:
			// Opens the target editor in sleep mode; a RESULT_OK return reloads in
			// onActivityResult.
			Intent intent = new Intent(this, SportTargetNew.class);
			intent.putExtra("type", "sleep");
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.date_layout:
			// The PopupWindows constructor already shows the popup at a computed position.
			PopupWindows p = new PopupWindows(this, date_layout);
			p.showAsDropDown(date_layout);
			break;
		case R.id.bind_layout:// 判断蓝牙是否已经绑定，若绑定则同步，否则绑定
			String bluetoothAddress = AccessTokenKeeper
					.getBluetoothAddress(this);
			// An empty stored Bluetooth address means no device is bound, so the broadcast asks
			// for binding rather than a sync. Both use the same action string, and only the
			// "action" extra differs.
			if (!bluetoothAddress.equals("")) {
				Intent sendSyncIntent = new Intent(
						"com.dorvedex.action.pedometer_sync");
				sendSyncIntent
						.putExtra(
								"action",
								PedoMeterConstants.ACTION_SYNC);
				sendBroadcast(sendSyncIntent);
			} else {
				Intent sendbindIntent = new Intent(
						"com.dorvedex.action.pedometer_sync");
				sendbindIntent
						.putExtra(
								"action",
								PedoMeterConstants.ACTION_BINGING);
				sendBroadcast(sendbindIntent);
			}
			break;
		default:
			break;
		}
	}

	protected int getLayoutId() {
		return R.layout.today_sleep_new;
	}

	/**
	 * Finds the views and seeds the target from stored user info. It shows the target by the same
	 * rules as setPlansleepval, starts a load, and fills the day labels.
	 */
	protected void initWedgets() {
		date_layout = (LinearLayout) this.findViewById(R.id.date_layout);
		bind_layout = (LinearLayout) this.findViewById(R.id.bind_layout);
		sleep_day = (TextView) this.findViewById(R.id.sleep_day);
		bind_sync_text = (TextView) this.findViewById(R.id.bind_sync_text);
		sleep_date = (TextView) this.findViewById(R.id.gone_date);
		pw = (ProgressWheel) this.findViewById(R.id.pw_spinner);
		pw.setSweepGradientColors(colors_Circle);
		UserInfoResponse user = AccessTokenKeeper.getUserInfoKey(this);
		shallowSleep = user.shallowSleep;
		deepSleep = user.deepSleep;
		planSleep = user.data.userExt.planSleep;
		refreshview = (PullDownScrollView) this.findViewById(R.id.refreshview);
		sleep_main_layout = (LinearLayout) this
				.findViewById(R.id.sleep_main_layout);
		sleepTargetVal_hour = (TextView) this
				.findViewById(R.id.sleepTargetVal_hour);
		sleepTargetVal_hour_Unit = (TextView) this
				.findViewById(R.id.sleepTargetVal_hour_Unit);
		sleepTargetVal_min = (TextView) this
				.findViewById(R.id.sleepTargetVal_min);
		sleepTargetVal_min_Unit = (TextView) this
				.findViewById(R.id.sleepTargetVal_min_Unit);
		settargetIcon = (ImageView) this.findViewById(R.id.settargetIcon);
		fin_perent = (TextView) this.findViewById(R.id.fin_perent);
		sleepVal = (TextView) this.findViewById(R.id.sleepVal);
		light_sleep = (TextView) this.findViewById(R.id.light_sleep);
		deep_sleep = (TextView) this.findViewById(R.id.deep_sleep);
		sober = (TextView) this.findViewById(R.id.sober);
		// The detector feeds onDown, onSingleTapUp and onFling below.
		detector = new GestureDetector(this);

		if (planSleep <= 0) {
			sleepTargetVal_hour.setText("0");
			sleepTargetVal_hour.setVisibility(View.VISIBLE);
			sleepTargetVal_hour_Unit.setVisibility(View.VISIBLE);
			sleepTargetVal_min.setVisibility(View.INVISIBLE);
			sleepTargetVal_min_Unit.setVisibility(View.INVISIBLE);
		} else {
			if (planSleep < 60) {
				sleepTargetVal_min.setText(planSleep + "");
				sleepTargetVal_hour.setVisibility(View.GONE);
				sleepTargetVal_hour_Unit.setVisibility(View.GONE);
				sleepTargetVal_min.setVisibility(View.VISIBLE);
				sleepTargetVal_min_Unit.setVisibility(View.VISIBLE);
			} else {
				if (planSleep >= 60) {
					if (planSleep % 60 == 0) {
						sleepTargetVal_hour.setText(planSleep / 60 + "");
						sleepTargetVal_hour.setVisibility(View.VISIBLE);
						sleepTargetVal_hour_Unit.setVisibility(View.VISIBLE);
						sleepTargetVal_min.setVisibility(View.INVISIBLE);
						sleepTargetVal_min_Unit.setVisibility(View.INVISIBLE);
					} else {
						sleepTargetVal_hour.setText((planSleep / 60) + "");
						sleepTargetVal_hour.setVisibility(View.VISIBLE);
						sleepTargetVal_hour_Unit.setVisibility(View.VISIBLE);
						sleepTargetVal_min.setText((planSleep % 60) + "");
						sleepTargetVal_min.setVisibility(View.VISIBLE);
						sleepTargetVal_min_Unit.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// This first range is built from DateUtil.getDateString rather than the date field.
		this.initSleepListThread(1, DateUtil.getDateString() + " 00:00:00",
				DateUtil.getDateString() + " 23:59:59", false);
		sleep_date.setText(date);
		// Fills the day labels from date; goLeft and goRight pass 1 and -1 instead.
		modifyDate(0);

	}

	@Override
	protected void initListens() {
		date_layout.setOnClickListener(this);
		bind_layout.setOnClickListener(this);
		refreshview.setRefreshListener(this);
		refreshview.setPullDownElastic(new PullDownElasticImp(this));
		settargetIcon.setOnClickListener(this);
		// Touches on the main layout go to the detector so taps and flings over the content are
		// recognized.
		sleep_main_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

	}

	/**
	 * A return from the detail screen re-enables tapping. A confirmed target change clears the
	 * totals and reloads the selected day.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SLEEPDETAIL_REQUEST_CODE:
			switch (resultCode) {
			case SLEEPDETAIL_RESULT_CODE:
				detailFlag = false;
				break;
			}
			break;
		case REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// onResume runs after this and asks for the same day again; while this load runs,
				// that request is stored and replaces this reply.
				clearData();
				this.initSleepListThread(1,
						date + " 00:00:00", date
								+ " 23:59:59", false);
			}
			break;
		}
	}

	public void onRefresh(PullDownScrollView view) {
		// Set before the load so handleMessage knows to end the pull-down animation.
		isPull = true;
		Handler handler = new Handler();
		// Starts the load after a 100 ms delay and clears the labels and totals.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initSleepListThread(1, date + " 00:00:00", date
						+ " 23:59:59", true);
				clearData();
			}
		}, 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumes also reach the detector.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture; with false, the layout's touch listener would return
		// false and the later events that taps and flings need would not arrive.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Also called from onFling when the finger barely moved.
		if (!detailFlag) {
			showSleepDetail();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Classifies the fling by its start-to-end displacement rather than by velocity.
		boolean endFlag = false;
		if (e1 != null && e2 != null) {
			final float xx = e1.getX() - e2.getX();
			final float yy = e1.getY() - e2.getY();
			Log.v("today-onFling--------------", "xx=" + xx + "               yy="
					+ yy);
			// Movement of at most 20 px on both axes counts as a tap.
			if (Math.abs(xx) <= 20.0f && Math.abs(yy) <= 20.0f) {
				endFlag = onSingleTapUp(e1);
			} else {

				Log.v("today-onFling2--------------", "xx=" + xx
						+ "               yy=" + yy);
				// Horizontal wins when its distance is larger. Example: start x 300 and end x 100
				// give xx = 200, so goLeft shows the next day; a rightward swipe gives a negative
				// xx, so goRight shows the previous day.
				if (Math.abs(xx) > Math.abs(yy)) {
					if (xx >= 0) {
						goLeft();
					} else {
						goRight();
					}
					endFlag = true;
				} else {
					// Mostly vertical flings are not consumed.
					endFlag = false;
				}
			}
		}

		return endFlag;
	}

	@Override
	protected void onResume() {
		// Sets the bind button label from whether a Bluetooth address is stored, then clears and
		// reloads the selected day, so each return to the screen shows new data.
		String bluetoothAddress = AccessTokenKeeper
				.getBluetoothAddress(this);
		// 判断是否取到了蓝牙地址
		if (!bluetoothAddress.equals("")) {
			bind_sync_text.setText("同  步");
		} else {
			bind_sync_text.setText("绑  定");
		}
		clearData();
		// If another load is still running, this request is stored and replaces that load's reply.
		initSleepListThread(1, date + " 00:00:00", date
				+ " 23:59:59", false);
		super.onResume();
	}

	private void goLeft() {
		// Moving forward is gated on DateUtil.isDatebefore against today's date; goRight has no
		// such gate.
		if (DateUtil.isDatebefore(date, DateUtil.getNowDate2())) {
			Animation push_left_in = AnimationUtils.loadAnimation(this,
					R.anim.push_left_in);
			sleep_main_layout.setAnimation(push_left_in);
			isLoadBlock = false;
			nowDate += 1;
			// date moves forward before clearData and the load, so both use the new day.
			modifyDate(1);
			clearData();
			this.initSleepListThread(1,
					date + " 00:00:00", date
							+ " 23:59:59", false);
		}
	}

	private void goRight() {

		Animation push_right_in = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		sleep_main_layout.setAnimation(push_right_in);
		isLoadBlock = false;
		nowDate -= 1;
		// clearData right after sets the icon again by comparing date with today.
		if (nowDate != 0) {
			settargetIcon.setVisibility(View.INVISIBLE);
		} else {
			settargetIcon.setVisibility(View.VISIBLE);
		}
		modifyDate(-1);
		clearData();
		this.initSleepListThread(1,
				date + " 00:00:00", date
						+ " 23:59:59", false);
	}

	private void modifyDate(int index) {
		try {
			// index is the day shift: 1 from goLeft, -1 from goRight and 0 at setup. date is
			// assigned before parsing, so a parse failure leaves the new date with the old labels.
			date = DateUtil.getDate(index, date);
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			// Month and day keep leading zeros: month 3, day 8 shows as 03月08日.
			sleep_day.setText(new SimpleDateFormat("MM月dd日").format(d));
			sleep_date.setText(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 睡眠详细信息传递
	 */
	private void showSleepDetail() {
		// Sends the selected day's totals from setSleepListData, or zeros after clearData, along
		// with a label built from date.
		Intent intent = new Intent(this, TodaySleepDetailNew.class);
		intent.putExtra("blockId", blockId);
		intent.putExtra("inbedtime", inbed_time);
		intent.putExtra("txttimezone",
				DateUtil.getMMDDDateStr(date) + "  "
						+ DateUtil.getDayofWeek(date));
		// Total sleep is light plus deep, matching the sleepVal label.
		intent.putExtra("total_sleep_time", light_sleep_time
				+ deep_sleep_time);
		intent.putExtra("deep_sleep_time", deep_sleep_time);
		intent.putExtra("light_sleep_time", light_sleep_time);
		startActivityForResult(intent, SLEEPDETAIL_REQUEST_CODE);
	}

	/**
	 * 是SleepProgress 一点点动起来
	 * 
	 * @param prog
	 */
	private void setRoundProgress(final ProgressWheel pw, final int prog) {

		// Runs on a new thread, advancing the wheel one step every 10 ms until the shared counter
		// reaches prog. Example: with the counter at 0 and prog 90, it makes 90 steps in about 0.9
		// s.
		Runnable r = new Runnable() {
			public void run() {
				while (progress < prog) {
					pw.incrementProgress();
					progress++;
					// Stops at 360 even if prog is larger.
					if (progress >= 360) {
						break;
					}
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Thread t = new Thread(r);
		t.start();

	}

	/**
	 * 把字符串日期转为"M月d日"的形式
	 * 
	 * @param date
	 * @return
	 */
	private String getMMDDDateStr(String date) {
		// Returns "" when date is not yyyy-MM-dd. Month 4, day 5 gives 4月5日 without leading zeros,
		// unlike the MM月dd日 that modifyDate shows.
		String text = "";
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		SimpleDateFormat s2 = new SimpleDateFormat("M月d日",
				Locale.CHINA);
		try {
			text = s2.format(s.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return text;
	}

	private String getMMDDDateStr(Date date) {
		SimpleDateFormat s2 = new SimpleDateFormat("M月d日",
				Locale.CHINA);
		// Formats an already parsed Date with the same M月d日 pattern.
		return s2.format(date);
	}

	/**
	 * Calendar popup that shows itself from its constructor and opens on the month of date.
	 * Clicking a day of the shown month sets date and reloads that day.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View view) {

			View conentView = View.inflate(mContext,
					R.layout.popupwindow_calendar, null);
			Animation fade_in = AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in);
			conentView.startAnimation(fade_in);
			LinearLayout ll_popup = (LinearLayout) conentView
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));
			ImageButton cal_arrow_bg = (ImageButton) conentView
					.findViewById(R.id.cal_arrow_bg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A fixed right margin of 103 px positions the arrow image.
			lp.setMargins(0, 0, 103, 0);
			cal_arrow_bg.setLayoutParams(lp);
			// set popup window properties
			this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// A background drawable lets outside touches dismiss the popup along with
			// setOutsideTouchable.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// set popup window content view
			this.setContentView(conentView);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Shown 50 px from the left and 32 px below the anchor's bottom edge on screen.
			this.showAtLocation(view, Gravity.NO_GRAVITY, 50, location[1]
					+ view.getHeight() + 32);
			this.update();

			final TextView popupwindow_calendar_month = (TextView) conentView
					.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) conentView
					.findViewById(R.id.popupwindow_calendar);// 获取日历控件对象
			// 显示日历当前的年月
			popupwindow_calendar_month.setText(calendar.getCalendarYear()
					+ "年" + calendar.getCalendarMonth() + "月");
			if (date != null) {
				// Year is the text before the first "-", and month is the text between the first
				// and last "-", so a month of "03" parses to 3.
				int years = Integer.parseInt(date.substring(0,
						date.indexOf("-")));
				int month = Integer.parseInt(date.substring(
						date.indexOf("-") + 1, date.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month + "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date,
						R.drawable.calendar_date_focused);
			}
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");// 标记日期
			list.add("2014-04-02");// 标记日期
			// Two fixed dates are marked on the calendar.
			calendar.addMarks(list, 0);
			// 控件日历单击事件
			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
				public void onCalendarClick(int row, int col, String dateFormat) {
					int month = Integer.parseInt(dateFormat.substring(
							dateFormat.indexOf("-") + 1,
							dateFormat.lastIndexOf("-")));
					// A day from the previous month only flips the calendar back. -11 covers the
					// year boundary: shown month 1 and clicked month 12 give 1 - 12 = -11.
					if (calendar.getCalendarMonth() - month == 1
							|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();
					} else if (month - calendar.getCalendarMonth() == 1
							|| month - calendar.getCalendarMonth() == -11) {
						// Next-month case: shown month 12 and clicked month 1 also give 1 - 12 =
						// -11.
						calendar.nextMonth();
					} else {
						// A day in the shown month is selected: date changes, the popup closes and
						// the day reloads.
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat,
								R.drawable.calendar_date_focused);
						date = dateFormat;
						dismiss();
						try {
							Log.i("TodaySleepNew", "dateFormat");
							Date d = new SimpleDateFormat("yyyy-MM-dd")
									.parse(dateFormat);
							sleep_day.setText(new SimpleDateFormat("MM月dd日")
									.format(d));
							sleep_date.setText(date);
							// Clears before the load so the previous day's totals do not add into
							// the new one.
							clearData();
							TodaySleepNew.this.initSleepListThread(1,
									dateFormat + " 00:00:00", dateFormat
											+ " 23:59:59", false);

						} catch (ParseException e) {
							e.printStackTrace();
						}

					}

				}
			});
			// 月份变化时更新弹窗中的年月
			calendar
					.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
						public void onCalendarDateChanged(int year, int month) {
							popupwindow_calendar_month.setText(year + "年"
									+ month + "月");
						}
					});
			// 上月监听按钮
			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) conentView
					.findViewById(R.id.popupwindow_calendar_last_month);
			// The arrow buttons only change the month shown; a day click is still needed to
			// select.
			popupwindow_calendar_last_month
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							calendar.lastMonth();
						}
					});
			// 下月监听按钮
			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) conentView
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							calendar.nextMonth();
						}
					});
		}
	}

}
