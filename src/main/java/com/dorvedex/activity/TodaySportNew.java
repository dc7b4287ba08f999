/*
 * Shows one day's exercise summary: a target, a progress wheel, distance, time and per-type rows
 * for walking, running and swimming. The data is fetched by a background SportListThread, and its
 * result arrives through handleMessage. Every load for the displayed day (the yyyy-MM-dd string in
 * date) goes through initSportListThread, which starts a new thread only when none is running and
 * otherwise keeps the latest request; handleMessage then starts that queued request instead of
 * showing the stale result. Most requests are paired with clearData, because setSportListData adds
 * to sportTime and appends rows rather than replacing them. Horizontal swipes step the day, taps
 * open the detail screen, and a calendar popup jumps straight to a day.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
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
import com.dorvedex.api.response.SportListResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.SportListModel;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SportListThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.KCalendar;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TodaySportBaseInfo;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;
import com.dorvedex.weibo.Share;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/* 
 * @ClassName: TodaySportNew 
 * @Description: 首页：运动
 */
public class TodaySportNew extends ActivityBase implements
		PullDownScrollView.RefreshListener, GestureDetector.OnGestureListener {
	private static final String TAG = "TodaySportNew";
	private TextView sport_time_hour, sport_time_hour_unit, sport_time_min,
			sport_time_min_unit;
	private TextView sport_day, sport_date, bind_sync_text;
	private Share share;
	/**
	 * Sweep-gradient colours handed to the progress wheel in initWedgets.
	 */
	private int[] colors_Circle = new int[] { -7610389, -12191253,
			-14876713, -8276853, -41414 };
	private boolean detailFlag = false; // 弹出一个跳转的针对第一次
	/**
	 * Copied from the day-total entry and forwarded to the detail screen; reset to 0 by clearData.
	 */
	private int unComplete;
	private LinearLayout lilbaseinfolayout, date_layout, bind_layout;
	private PopupWindow popupWindow;
	private PullDownScrollView refreshview;
	private PopAdapter popAdapter;
	private View popupWindowView;
	private TextView consumeTargetVal, consumeVal, fin_perent;
	private TextView sportNumForPoint, sport_num_km;
	private TextView sport_time, baseinfotitle;
	private ImageView settargetIcon;
	private ProgressWheel pw;
	private Button btnsetting;
	private SportListThread sportListThread;
	/**
	 * The most recent request made while a load was running; a null pendingStartDate means nothing
	 * is queued. A newer request overwrites an older one, so only the last is ever started.
	 */
	private String pendingStartDate, pendingEndDate;
	private SportListResponse sportListResponse;
	private ListView listView;
	private static final int REQUEST_CODE = 1;
	private static final int SPORTDETAIL_REQUEST_CODE = 12;
	/**
	 * Day offset counter: goLeft adds one and goRight subtracts one, in step with the change to
	 * date.
	 */
	private int nowDate = 0;
	/**
	 * isPull is set by onRefresh so that the next result, or failure, closes the pull-down header.
	 */
	private boolean isPull = false, isLoadBlock = false;
	/**
	 * sportTime sums stOnline across day-total entries and is cleared only by clearData;
	 * totalAmount is the day total's amount and is the numerator of the completion percentage.
	 */
	private int blockId = 0, planSteps = 0, sportTime = 0, totalAmount = 0;
	private LinearLayout sport_main_layout;
	/**
	 * The day on screen as yyyy-MM-dd; swipes, the calendar and every reload read and rewrite this
	 * string.
	 */
	String date = DateUtil.getNowDate2();
	private GestureDetector detector;

	// 判断是否要跳转界面
	private static final int SPORTDETAIL_RESULT_CODE = 13;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Failure path: after a queued request has been handled, the wheel is reset, the dialog is
		// closed and the thread is marked END, so the next request can start.
		case -10001: // sport list request failed
			// If another day was requested during this load, this result belongs to the old
			// request, so it is dropped and the queued load starts. For example, initWedgets
			// starts today's load and onResume asks again at once; that second request is queued,
			// the first result is skipped, and the second load runs.
			if (startPendingLoad())
				break;
			pw.setProgress(0);
			if (pDialog != null)
				pDialog.dismiss();
			if (isPull) {
				isPull = false;
				refreshview.finishRefresh("刷新失败");
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (sportListThread != null)
				sportListThread.setYunThreadStatusEnd();
			break;
		case 10020: // sport list loaded
			if (startPendingLoad())
				break;
			pw.setProgress(0);
			if (pDialog != null)
				pDialog.dismiss();
			if (isPull) {
				isPull = false;
				refreshview.finishRefresh(DateUtil.getNowDate());
			}
			// The thread keeps its parsed response; it is read only after the success message
			// arrives.
			sportListResponse = (SportListResponse) sportListThread
					.getResponse();
			if (sportListResponse.isSuccess()) {
				if (sportListResponse.data != null
						&& sportListResponse.data.size() > 0) {
					Log.v(TodaySportNew.class.getSimpleName(),
							"sport list page=" + sportListResponse.page
									+ ",sport list total page="
									+ sportListResponse.totalPage
									+ ",sport list size="
									+ sportListResponse.data.size());
					setSportListData(sportListResponse.data,
							sportListResponse.refresh);
				} else {
					// An empty day still shows the target, taken from the user info held in
					// Resource.
					planSteps = Resource.userInfoResponse.data.userExt.planSteps;
					consumeTargetVal.setText(planSteps + "");
				}
			} else {
				planSteps = Resource.userInfoResponse.data.userExt.planSteps;
				consumeTargetVal.setText(planSteps + "");
				Toast.makeText(this, sportListResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			// Without this, initSportListThread would keep seeing a running thread and would
			// never start a later request.
			sportListThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	private void setSportListData(List<SportListModel> sportListModel,
			int refresh) {
		// Merges duplicates first, so each activity type yields at most one row, ordered day
		// total, walk, run, swim.
		List<SportListModel> mList = combineType(sportListModel);
		final int DATA_COUNT = mList.size();
		SportListModel slm;
		float totalDistance = 0;
		for (int i = 0; i < DATA_COUNT; i++) {
			TodaySportBaseInfo item = new TodaySportBaseInfo(
					getApplicationContext());
			item.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			slm = mList.get(i);
			// Type 1 is the day total, which fills the headline numbers; types 2 to 4 each add one
			// row below. Any other type is ignored.
			switch (slm.typeId) {
			case 1:
				totalAmount = slm.amount;
				consumeVal.setText(slm.getBigBorn() + "");
				if (slm.dataBlock != null)
					blockId = slm.dataBlock.id;
				totalDistance += slm.distance;
				planSteps = slm.udata.planSteps;
				unComplete = slm.unComplete;
				// Uses +=, so a second call without clearData in between would double the time
				// shown.
				sportTime += slm.stOnline;

				break;
			case 2:
				baseinfotitle.setVisibility(View.VISIBLE);
				planSteps = slm.udata.planSteps;
				item.setBackgroundToType(R.drawable.sport_bulu_walk);
				item.setTextToTypeLabel(R.string.walk_new);
				item.setTextToTime(DateUtil
						.minuteToTimeString2((slm.stOnline)));
				item.setTextToConsume(slm.getBigBorn() + "大卡");
				// The last entry gets the closing background. Because combineType puts the day
				// total first, the last entry is always an activity row whenever any exist.
				if (i == DATA_COUNT - 1) {

					item.setBackgroundResourceToSportLayout(R.drawable.add_sport_item3_bg);
				} else {
					item.setBackgroundResourceToSportLayout(R.drawable.add_sport_item2_bg);
				}
				lilbaseinfolayout.addView(item);
				break;

			case 3:
				baseinfotitle.setVisibility(View.VISIBLE);
				planSteps = slm.udata.planSteps;
				item.setBackgroundToType(R.drawable.sport_bulu_run);
				item.setTextToTypeLabel(R.string.run_new);
				item.setTextToTime(DateUtil
						.minuteToTimeString2((slm.stOnline)));
				item.setTextToConsume(slm.getBigBorn() + "大卡");
				if (i == DATA_COUNT - 1) {

					item.setBackgroundResourceToSportLayout(R.drawable.add_sport_item3_bg);
				} else {
					item.setBackgroundResourceToSportLayout(R.drawable.add_sport_item2_bg);
				}
				lilbaseinfolayout.addView(item);
				break;
			case 4:
				baseinfotitle.setVisibility(View.VISIBLE);
				planSteps = slm.udata.planSteps;
				item.setBackgroundToType(R.drawable.sport_bulu_swim);
				item.setTextToTypeLabel(R.string.swim_new);
				item.setTextToTime(DateUtil
						.minuteToTimeString2((slm.stOnline)));
				item.setTextToConsume(slm.getBigBorn() + "大卡");
				if (i == DATA_COUNT - 1) {

					item.setBackgroundResourceToSportLayout(R.drawable.add_sport_item3_bg);
				} else {
					item.setBackgroundResourceToSportLayout(R.drawable.add_sport_item2_bg);
				}
				lilbaseinfolayout.addView(item);
				break;
			default:
				break;
			}

		}
		consumeTargetVal.setText(planSteps + "");
		// Metres to kilometres with one decimal, e.g. 2360 becomes 2.36 and is shown as "2.4".
		sport_num_km.setText(String.format("%.1f",
				Tools.div(totalDistance, 1000.0)));
		// The quotient is capped at 1, so the label never goes above 100%; a quotient of 0.65
		// shows "65%".
		fin_perent
				.setText(String
						.format("%.0f",
								Tools.div(totalAmount, planSteps, 2) > 1 ? 100
										: Tools.div(totalAmount, planSteps, 2) * 100)
						+ "%");
		planSteps = planSteps > 0 ? planSteps : planSteps;
		// Maps the same rounded percentage onto 360 degrees of the wheel: "65" gives 65 / 100 *
		// 360 = 234.
		int n = (int) (Double.parseDouble((String.format("%.0f", Tools.div(
				totalAmount, planSteps, 2) > 1 ? 100 : Tools.div(totalAmount,
				planSteps, 2) * 100))) / 100 * 360);
		if (n >= 360) {
			n = 360;
		}
		pw.setProgress(n);
		sport_time.setText(DateUtil.minuteToTimeString2(sportTime));
		// Chooses which units to show: 0 or less shows "0" hours, under 60 shows minutes only, an
		// exact multiple of 60 shows hours only, and anything else shows both (135 gives 2 hours
		// 15 minutes).
		if (sportTime <= 0) {
			sport_time_hour.setText("0");
			sport_time_hour.setVisibility(View.VISIBLE);
			sport_time_hour_unit.setVisibility(View.VISIBLE);
			sport_time_min.setVisibility(View.GONE);
			sport_time_min_unit.setVisibility(View.GONE);
		} else if (sportTime < 60) {
			sport_time_min.setText(sportTime + "");
			sport_time_hour.setVisibility(View.GONE);
			sport_time_hour_unit.setVisibility(View.GONE);
			sport_time_min.setVisibility(View.VISIBLE);
			sport_time_min_unit.setVisibility(View.VISIBLE);
		} else if (sportTime >= 60) {
			if (sportTime % 60 == 0) {
				sport_time_hour.setText(sportTime / 60 + "");
				sport_time_hour.setVisibility(View.VISIBLE);
				sport_time_hour_unit.setVisibility(View.VISIBLE);
				sport_time_min.setVisibility(View.GONE);
				sport_time_min_unit.setVisibility(View.GONE);
			} else {
				sport_time_hour.setText(sportTime / 60 + "");
				sport_time_hour.setVisibility(View.VISIBLE);
				sport_time_hour_unit.setVisibility(View.VISIBLE);
				sport_time_min.setText(sportTime % 60 + "");
				sport_time_min.setVisibility(View.VISIBLE);
				sport_time_min_unit.setVisibility(View.VISIBLE);
			}
		}
		sportNumForPoint.setText(totalAmount + "");
	}

	/**
	 * Collapses the server list into one entry per type. The last type-1 entry wins, and later
	 * entries of types 2 to 4 are summed into the first entry of the same type (amount, stOnline,
	 * distance and born), which changes those input objects in place. For example, two walk
	 * entries of 20 and 15 minutes become one walk entry of 35. An empty input gives an empty
	 * list.
	 */
	private List<SportListModel> combineType(List<SportListModel> slm) {
		List<SportListModel> mList = new ArrayList<SportListModel>();
		final int DATA_COUNT = slm.size();
		SportListModel walk = null;
		SportListModel run = null;
		SportListModel swim = null;
		SportListModel dayTotal = null;
		SportListModel s;
		for (int i = 0; i < DATA_COUNT; i++) {
			s = slm.get(i);
			switch (s.typeId) {
			case 1:
				dayTotal = s;
				break;
			case 2:
				if (walk != null) {
					walk.amount += s.amount;
					walk.stOnline += s.stOnline;
					walk.distance += s.distance;
					walk.setBorn(walk.getminBorn() + s.getminBorn());
				} else {
					walk = s;
				}
				break;
			case 3:
				if (run != null) {
					run.amount += s.amount;
					run.stOnline += s.stOnline;
					run.distance += s.distance;
					run.setBorn(run.getminBorn() + s.getminBorn());
				} else {
					run = s;
				}
				break;
			case 4:
				if (swim != null) {
					swim.amount += s.amount;
					swim.stOnline += s.stOnline;
					swim.distance += s.distance;
					swim.setBorn(swim.getminBorn() + s.getminBorn());
				} else {
					swim = s;
				}
				break;
			default:
				break;
			}
		}

		if (dayTotal != null) {
			mList.add(dayTotal);
		}
		if (walk != null) {
			mList.add(walk);
		}
		if (run != null) {
			mList.add(run);
		}
		if (swim != null) {
			mList.add(swim);
		}

		return mList;
	}

	/**
	 * Starts a load only when no thread exists or the previous one has ended; a request made while
	 * a load is running is kept and started when that load finishes.
	 */
	private void initSportListThread(String StartDate, String sEndDate,
			boolean isPull) {
		if (sportListThread == null
				|| sportListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// The thread is given the handler and 10020, the same code handleMessage treats as a
			// loaded list.
			sportListThread = new SportListThread(handler, 10020, "",
					StartDate, sEndDate);
			sportListThread.start();
		} else {
			// A load is already running, so this request replaces any earlier queued one.
			pendingStartDate = StartDate;
			pendingEndDate = sEndDate;
		}
	}

	/**
	 * Returns true when a queued request was started, telling handleMessage to skip the current
	 * result.
	 */
	private boolean startPendingLoad() {
		if (pendingStartDate == null)
			return false;
		String start = pendingStartDate, end = pendingEndDate;
		pendingStartDate = null;
		pendingEndDate = null;
		// Marking the finished thread END is what lets initSportListThread start a new thread here
		// instead of queueing the same request again.
		sportListThread.setYunThreadStatusEnd();
		initSportListThread(start, end, false);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settargetIcon:
			// The target screen can change planSteps; on RESULT_OK, onActivityResult clears the
			// screen and reloads the day.
			Intent targetIntent = new Intent(this, SportTargetNew.class);
			targetIntent.putExtra("type", "sport");
			startActivityForResult(targetIntent, REQUEST_CODE);
			break;
		case R.id.date_layout:
			PopupWindows mPopWindow = new PopupWindows(this, date_layout);
			mPopWindow.showAsDropDown(date_layout);
			break;
		case R.id.bind_layout:
			String bluetoothAddress = AccessTokenKeeper
					.getBluetoothAddress(this);
			// A stored Bluetooth address means a pedometer is already paired, so the broadcast
			// asks for a sync; an empty address asks to bind instead. Both use the same action and
			// differ only in the extra.
			if (!bluetoothAddress.equals("")) {
				// already paired: ask the pedometer to sync
				Intent intent = new Intent("com.dorvedex.action.pedometer_sync");
				intent.putExtra("action", PedoMeterConstants.ACTION_SYNC);
				sendBroadcast(intent);
			} else {
				// not paired yet: ask to bind a pedometer
				Intent intent = new Intent("com.dorvedex.action.pedometer_sync");
				intent.putExtra("action", PedoMeterConstants.ACTION_BINGING);
				sendBroadcast(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.today_sport_new;
	}

	@Override
	protected void initWedgets() {
		date_layout = (LinearLayout) findViewById(R.id.date_layout);
		bind_layout = (LinearLayout) findViewById(R.id.bind_layout);

		sport_day = (TextView) findViewById(R.id.sport_day);
		bind_sync_text = (TextView) findViewById(R.id.bind_sync_text);
		sport_date = (TextView) findViewById(R.id.gone_date);
		pw = (ProgressWheel) findViewById(R.id.pw_spinner);
		pw.setSweepGradientColors(colors_Circle);

		UserInfoResponse user = AccessTokenKeeper.getUserInfoKey(this);
		// Seeds the target from stored user info, so the label has a value before any load
		// returns.
		planSteps = user.data.userExt.planSteps;

		refreshview = (PullDownScrollView) findViewById(R.id.refreshview);
		sport_main_layout = (LinearLayout) findViewById(R.id.sport_main_layout);
		consumeTargetVal = (TextView) findViewById(R.id.consumeTargetVal);
		consumeTargetVal.setText(planSteps + "");
		settargetIcon = (ImageView) findViewById(R.id.settargetIcon);
		RotateAnimation animation = new RotateAnimation(0, 90, 150, 150);
		animation.setFillAfter(true);
		fin_perent = (TextView) findViewById(R.id.fin_perent);
		consumeVal = (TextView) findViewById(R.id.consumeVal);

		sportNumForPoint = (TextView) findViewById(R.id.sportNumForPoint);
		sport_time = (TextView) findViewById(R.id.sport_time);
		sport_time_hour = (TextView) findViewById(R.id.sport_time_hour);
		sport_time_hour_unit = (TextView) findViewById(R.id.sport_time_hour_unit);
		sport_time_min = (TextView) findViewById(R.id.sport_time_min);
		sport_time_min_unit = (TextView) findViewById(R.id.sport_time_min_unit);
		sport_num_km = (TextView) findViewById(R.id.sport_num_km);

		lilbaseinfolayout = (LinearLayout) findViewById(R.id.lilbaseinfolayout);
		baseinfotitle = (TextView) findViewById(R.id.baseinfotitle);

		detector = new GestureDetector(this);

		// First load, always for today's full day, from midnight to the last second.
		initSportListThread(DateUtil.getDateString() + " 00:00:00",
				DateUtil.getDateString() + " 23:59:59", false);

		btnsetting = (Button) findViewById(R.id.btnsetting);
		sport_date.setText(date);
		// An offset of 0 leaves date unchanged and only writes the formatted day labels.
		modifyDate(0);

	}

	@Override
	protected void initListens() {
		date_layout.setOnClickListener(this);
		bind_layout.setOnClickListener(this);
		btnsetting.setOnClickListener(this);
		refreshview.setRefreshListener(this);
		refreshview.setPullDownElastic(new PullDownElasticImp(this));
		settargetIcon.setOnClickListener(this);
		// Touches on the main layout go to the gesture detector, so swipes change the day and taps
		// open the detail screen.
		sport_main_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {

				return detector.onTouchEvent(event);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 13 from the detail screen clears detailFlag, which allows another tap
		// to open it again.
		if (requestCode == SPORTDETAIL_REQUEST_CODE
				&& resultCode == SPORTDETAIL_RESULT_CODE) {

			detailFlag = false;
		} else {
			if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
				// Android delivers this before onResume, which also reloads, so the second request
				// is queued behind this one.
				clearData();
				initSportListThread(date + " 00:00:00", date + " 23:59:59",
						false);

			}
		}
	}

	/**
	 * Resets every figure, counter and added row before a new day is shown. The target icon is
	 * shown only when date is today; otherwise it is INVISIBLE, which keeps its space in the
	 * layout. A date that cannot be parsed leaves the icon as it was.
	 */
	private void clearData() {
		sport_num_km.setText("0");
		fin_perent.setText("0%");
		pw.setProgress(0);

		sport_time_hour.setText("0");
		sport_time_hour.setVisibility(View.VISIBLE);
		sport_time_hour_unit.setVisibility(View.VISIBLE);
		sport_time_min.setVisibility(View.GONE);
		sport_time_min_unit.setVisibility(View.GONE);

		consumeVal.setText("0");
		sportNumForPoint.setText("0");
		sport_time.setText("0" + "小时");
		blockId = 0;
		sportTime = 0;
		totalAmount = 0;
		unComplete = 0;
		lilbaseinfolayout.removeAllViews();
		baseinfotitle.setVisibility(View.GONE);
		try {
			if (DateUtil.isEqualDay(date, DateUtil.getNowDate2())) {
				settargetIcon.setVisibility(View.VISIBLE);
			} else {
				settargetIcon.setVisibility(View.INVISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		isPull = true;
		// The reload and reset run 100 ms after the pull; handleMessage reads isPull to close the
		// header once the result arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initSportListThread(date + " 00:00:00", date + " 23:59:59",
						true);
				clearData();
			}
		}, 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// x and y are start minus end, so a positive x means the finger moved right to left.
		if (e1 != null && e2 != null) {

			boolean result = false;
			float x = e1.getX() - e2.getX();
			float y = e1.getY() - e2.getY();
			Log.v("onFling--------------", "xx=" + x
					+ "               yy=" + y);
			// A move of 20 pixels or less on both axes is treated as a tap. A larger, mostly
			// vertical move returns false and changes nothing.
			if (Math.abs(x) > 20 || Math.abs(y) > 20) {
				Log.v("onFling2--------------", "xx=" + x
						+ "               yy=" + y);
				if (Math.abs(x) > Math.abs(y)) {

					// For example, a start x of 300 and an end x of 100 give x = 200, so goLeft
					// moves to the next day.
					if (x >= 0) {
						// 从右向左
						goLeft();
					} else {
						goRight(); // 从左向右
					}
					result = true;
				}

			} else {
				return onSingleTapUp(e1);
			}

			return result;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// detailFlag stays true while the detail screen is open, so repeated taps do not open it
		// twice.
		if (detailFlag) {

		} else {
			showSportDetail();

		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		String bluetoothAddress = AccessTokenKeeper.getBluetoothAddress(this);
		// Labels the bind button by pairing state on each resume, since pairing may change on
		// another screen.
		if (!bluetoothAddress.equals("")) {
			bind_sync_text.setText("同  步");

		} else {
			bind_sync_text.setText("绑  定");
		}
		clearData();
		// Reloads the displayed day on every return to the screen, for example after the detail or
		// target screens close.
		initSportListThread(date + " 00:00:00", date + " 23:59:59", true);
		super.onResume();
	}

	private void showSportDetail() {
		Intent intent = new Intent(this, TodaySportDetailNew.class);
		intent.putExtra("blockId", blockId);
		// The detail screen receives the already formatted percentage and time text, together with
		// the raw planSteps, totalAmount, blockId and unComplete values.
		intent.putExtra("fin_perent", fin_perent.getText());
		intent.putExtra("txttimezone",
				DateUtil.getMMDDDateStr(date) + "  "
						+ DateUtil.getDayofWeek(date));
		intent.putExtra("planSteps", planSteps);
		intent.putExtra("sportNumForPoint", totalAmount);
		intent.putExtra("sport_time", sport_time.getText());
		intent.putExtra("unComplete", unComplete);

		// Set before launch; only result 13 in onActivityResult resets it.
		detailFlag = true;
		startActivityForResult(intent, SPORTDETAIL_REQUEST_CODE);
	}

	/**
	 * Converts yyyy-MM-dd into month and day without leading zeros; a string that cannot be parsed
	 * gives "".
	 */
	private String getMMDDDateStr(String date) {
		String text = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat sdf2 = new SimpleDateFormat("M月d日", Locale.CHINA);
		try {
			text = sdf2.format(sdf.parse(date));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return text;
	}

	private String getMMDDDateStr(Date date) {
		SimpleDateFormat sdf2 = new SimpleDateFormat("M月d日", Locale.CHINA);
		return sdf2.format(date);
	}

	private void goLeft() {
		// Moves forward only while the shown day is before today, so a swipe never reaches a
		// future date.
		if (DateUtil.isDatebefore(date, DateUtil.getNowDate2())) {
			sport_main_layout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			isLoadBlock = false;
			nowDate++;
			modifyDate(1);
			clearData();
			initSportListThread(date + " 00:00:00", date + " 23:59:59", false);
		}
	}

	/**
	 * Steps back one day with no lower limit, then clears the screen and loads that day.
	 */
	private void goRight() {
		sport_main_layout.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));

		isLoadBlock = false;
		nowDate--;
		modifyDate(-1);
		clearData();
		initSportListThread(date + " 00:00:00", date + " 23:59:59", false);

	}

	private void modifyDate(int i) {
		Date date2;
		try {
			// DateUtil.getDate shifts date by i days; the result is parsed back as yyyy-MM-dd to
			// build the MM月dd日 label.
			date = DateUtil.getDate(i, date);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date2 = sdf.parse(date);

			SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
			sport_day.setText(sdf1.format(date2));
			sport_date.setText(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.popupwindow_calendar,
					null);
			view.startAnimation(AnimationUtils
					.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));
			ImageButton cal_arrow_bg = (ImageButton) view
					.findViewById(R.id.cal_arrow_bg);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Right margin that places the arrow image in the popup.
			lp.setMargins(0, 0, 103, 0);
			cal_arrow_bg.setLayoutParams(lp);

			setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			int[] location = new int[2];
			parent.getLocationOnScreen(location);

			// Placed 50 pixels from the left edge and 32 pixels below the bottom of the date bar,
			// using its on-screen position.
			showAtLocation(parent, Gravity.NO_GRAVITY, 50, location[1]
					+ parent.getHeight() + 32);
			update();
			final TextView popupwindow_calendar_month = (TextView) view
					.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view
					.findViewById(R.id.popupwindow_calendar);

			popupwindow_calendar_month.setText(calendar.getCalendarYear()
					+ "年" + calendar.getCalendarMonth() + "月");

			if (date != null) {
				// Takes the year and month from date by splitting at the first and last '-', so
				// the calendar opens on the month being shown.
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

			list.add("2014-04-01");
			list.add("2014-04-02");

			// The entries in list are handed to the calendar as marks of kind 0.
			calendar.addMarks(list, 0);

			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

				public void onCalendarClick(int row, int col, String dateFormat) {

					int month = Integer.parseInt(dateFormat.substring(
							dateFormat.indexOf("-") + 1,
							dateFormat.lastIndexOf("-")));
					// A tap on a day from the previous month's spill-over flips the calendar back
					// instead of selecting it. The -11 case covers the year boundary: a January
					// calendar with a December day gives 1 - 12 = -11.
					if (calendar.getCalendarMonth() - month == 1
							|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();

					} else if (month - calendar.getCalendarMonth() == 1
							|| month - calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();

					} else {

						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat,
								R.drawable.calendar_date_focused);

						// Assigns the activity's date field; the Date local declared below shadows
						// it from that point on.
						date = dateFormat;
						dismiss();
						Date date;
						try {
							Log.i(TAG, "dateFormat");
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							date = sdf.parse(dateFormat);
							SimpleDateFormat sdf1 = new SimpleDateFormat(
									"MM月dd日");
							sport_day.setText(sdf1.format(date));
							// The field is reached through TodaySportNew.this because the local
							// Date date shadows it inside this block.
							sport_date.setText(TodaySportNew.this.date);
							clearData();
							// Unlike a swipe, a day picked here is loaded without checking whether
							// it is after today.
							initSportListThread(dateFormat + " 00:00:00",
									dateFormat + " 23:59:59", false);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}

				}
			});

			calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

				public void onCalendarDateChanged(int year, int month) {
					// Keeps the year and month header in step whenever the calendar changes month,
					// including changes made by the buttons below.
					popupwindow_calendar_month.setText(year + "年" + month + "月");
				}
			});

			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							calendar.lastMonth();
						}
					});

			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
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
