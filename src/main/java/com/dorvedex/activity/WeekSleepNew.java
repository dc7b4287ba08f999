/*
 * Shows one week of nightly sleep totals as a bar chart, with the longest night's duration and
 * date. A horizontal fling moves nowWeek (0 for the current week, negative for earlier ones), and
 * the pull-down header refreshes the same week. Each path builds a whole-day range and passes it
 * to initSleepListThread. Only one SleepListThread runs at a time: a range requested meanwhile is
 * parked, the reply that then arrives is thrown away, and once handleMessage ends the thread it
 * launches the parked range. Replies arrive on the shared handler as what-code 10021, or -10001 on
 * a network failure.
 */
package com.dorvedex.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.SleepListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.SleepListModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SleepListThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.BarChartView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 周睡眠界面
 */
public class WeekSleepNew extends ActivityBase implements PullDownScrollView.RefreshListener, GestureDetector.OnGestureListener {

	/** 标题栏控件 **/
	private TitleBarNew tibweeksleep;
	/** 总时长 **/
	private TextView txtduration;
	/** 创建时间 **/
	private TextView txtcreatedtime;
	/** 时间段 **/
	private TextView txttimezone;
	/** 柱形图 **/
	private BarChartView bcvweeksleep;
	/** 总布局容器 **/
	private LinearLayout week_sleep_main_layout;
	/** 当前周 **/
	private int nowWeek = 0;
	/**
	 * Receives touches from both the activity and the main layout; this activity is its listener,
	 * so onFling performs week turns.
	 */
	private GestureDetector detector;
	/**
	 * Start and end date strings of the week on screen, from DateUtil.getWeekInfo.
	 */
	private String[] weekInfos;
	/** 睡眠响应 **/
	private SleepListResponse sleepListResponse;
	/** 睡眠线程 **/
	private SleepListThread sleepListThread;
	/** 等待中的请求时间段 **/
	private String pendingFromAt;
	/**
	 * Set and cleared together with pendingFromAt; only pendingFromAt is tested as the sign of a
	 * waiting request.
	 */
	private String pendingEndAt;
	/** 下拉刷新控件 **/
	private PullDownScrollView mPullDownScrollView;
	/**
	 * True from onRefresh until the next reply or failure, so only then is the pull-down header
	 * closed.
	 */
	private boolean isPull = false;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10001:// 网络连接失败
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(null);
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (sleepListThread != null) {
				sleepListThread.setYunThreadStatusEnd();
			}
			// A failed request still yields to a parked one, so a fling made during a failing
			// request is not lost.
			startPendingRequest();
			break;
		case 10021:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(DateUtil.getNowDate());
			}
			sleepListResponse = (SleepListResponse) sleepListThread.getResponse();
			if (pendingFromAt != null) {
				// A newer week is waiting; this response belongs to the previous one.
			} else if (sleepListResponse.isSuccess()) {
				// An empty or missing list leaves the chart and labels unchanged.
				if (sleepListResponse.data != null && sleepListResponse.data.size() > 0) {
					Log.v(WeekSleepNew.class.getSimpleName(), "week sleep list page=" + sleepListResponse.page + ",week sleep list total page=" + sleepListResponse.totalPage + ",week sleep list size=" + sleepListResponse.data.size());
					try {
						setOptimumResult(sleepListResponse.data);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(this, sleepListResponse.text, Toast.LENGTH_LONG).show();
			}
			sleepListThread.setYunThreadStatusEnd();
			// The status must be ended first: initSleepListThread starts a thread only when the
			// status is END, and would otherwise park the range again.
			startPendingRequest();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.week_sleep_new;
	}

	@Override
	protected void initWedgets() {
		tibweeksleep = (TitleBarNew) findViewById(R.id.tibweeksleep);
		bcvweeksleep = (BarChartView) findViewById(R.id.bcvweeksleep);
		txtduration = (TextView) findViewById(R.id.txtduration);
		txtcreatedtime = (TextView) findViewById(R.id.txtcreatedtime);

		txttimezone = (TextView) findViewById(R.id.txttimezone);
		tibweeksleep.setTextToCenterTextView("周睡眠时间");
		tibweeksleep.setVisibilityToRightButton(View.INVISIBLE);

		week_sleep_main_layout = (LinearLayout) findViewById(R.id.week_sleep_main_layout);
		detector = new GestureDetector(this);
		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		bcvweeksleep.init(Color.rgb(255, 150, 0), Color.rgb(255, 241, 0), Color.rgb(4, 94, 147), Color.rgb(1, 102, 161), Color.rgb(4, 91, 144), 2);

		// The first load uses the overload without an offset, and its label reformats the end date
		// as MM-dd; fling labels show weekInfos[1] as returned.
		weekInfos = DateUtil.getWeekInfo(false);
		txttimezone.setText(new StringBuilder(String.valueOf(weekInfos[0])).append(" 至 ").append(DateUtil.getformatDateStr("MM-dd", weekInfos[1])).toString());
		initSleepListThread(1, new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), true);
	}

	@Override
	protected void initListens() {
		tibweeksleep.setClickListenerToLeftButton(this);
		// Touches on the main layout go to the detector, so flings over the content turn the week.
		week_sleep_main_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	/**
	 * 初始化睡眠列表线程
	 * 
	 * @param page
	 * @param fromAt
	 * @param endAt
	 * @param isShowProgrss
	 */
	private void initSleepListThread(int page, String fromAt, String endAt, boolean isShowProgrss) {
		// Only one request runs at a time; a call while the thread is running is held and started
		// when it ends. The page is 1 in every call shown.
		if (sleepListThread == null || sleepListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// Clearing the parked range before starting means this thread's reply is the one
			// handleMessage will display.
			pendingFromAt = null;
			pendingEndAt = null;
			sleepListThread = new SleepListThread(handler, 10021, "", page, fromAt, endAt);
			sleepListThread.start();
		} else {
			// Only the latest parked range is kept. For example, two flings during one request
			// park week -1 and then -2; only -2 is fetched after the reply.
			pendingFromAt = fromAt;
			pendingEndAt = endAt;
		}
	}

	/**
	 * 启动等待中的请求
	 */
	private void startPendingRequest() {
		// Parked requests never show the progress dialog.
		if (pendingFromAt != null) {
			initSleepListThread(1, pendingFromAt, pendingEndAt, false);
		}
	}

	/**
	 * 设置最值
	 * 
	 * @param sleepDatas
	 * @throws ParseException
	 */
	private void setOptimumResult(List<SleepListModel> sleepDatas) throws ParseException {
		if (sleepDatas != null && sleepDatas.size() > 0) {

			List<Float> lstWeekSleepTimeDatas = new ArrayList<Float>();
			// The maximum starts as an all-zero model, so a week whose totals are all 0 keeps this
			// fresh model for the labels.
			SleepListModel sleepModel_max = new SleepListModel();
			sleepModel_max.deepSleep = 0;
			sleepModel_max.shallowSleep = 0;
			sleepModel_max.awake = 0;
			// Entries can be null; a null day adds a 0 bar and is skipped in the maximum search.
			SleepListModel[] sleepListModels = DateUtil.matchingSleepWeekListDate(sleepDatas);
			for (int i = 0; i < sleepListModels.length; i++) {
				SleepListModel s = sleepListModels[i];
				if (s != null) {
					// The strict comparison keeps the first of equal totals; for day totals [0,
					// 420, 480, 480], the third day becomes the maximum.
					if (sleepModel_max.deepSleep + sleepModel_max.shallowSleep + sleepModel_max.awake
							< s.deepSleep + s.shallowSleep + s.awake) {
						sleepModel_max = s;
					}
					float fWeekSleepTime = sleepListModels[i].deepSleep + sleepListModels[i].shallowSleep + sleepListModels[i].awake;

					// A negative total is drawn as a 0 bar, while the maximum search above uses
					// the raw sum.
					float fValue = (fWeekSleepTime > 0) ? fWeekSleepTime : 0;

					lstWeekSleepTimeDatas.add(fValue);
				} else {
					lstWeekSleepTimeDatas.add(0f);
				}
			}
			txtduration.setText(DateUtil.minuteToTimeString(sleepModel_max.deepSleep + sleepModel_max.shallowSleep + sleepModel_max.awake));
			String str = sleepModel_max.time;
			// With no time on the chosen model the label reads 空; otherwise it shows the
			// yyyy-MM-dd part followed by 创造.
			txtcreatedtime.setText((str == null) ? "空" : new StringBuilder(String.valueOf(DateUtil.getformatDateStr("yyyy-MM-dd", str))).append(" 创造").toString());
			bcvweeksleep.setBarChartViewParam(lstWeekSleepTimeDatas);
		}
	}

	/**
	 * 清数据
	 */
	private void clearData() {
		bcvweeksleep.resume();
		txtduration.setText("0 小时");
		txtcreatedtime.setText("空");
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// The refetch runs 100 ms later without a progress dialog, because the header shows
		// progress itself.
		isPull = true;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initSleepListThread(1, new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), false);
			}
		}, 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * Returning true here lets the detector keep tracking the gesture so it can report onFling.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isTurn = false;
		float xx = (e1.getX() - e2.getX());
		float yy = (e1.getY() - e2.getY());
		Log.v("weeksleep-onFling--------------", "xx=" + xx + "               yy=" + yy);
		// Movements within 5 pixels on both axes are ignored; otherwise the larger axis decides,
		// and only horizontal moves turn the week.
		if (!(Math.abs(xx) <= 5 && Math.abs(yy) <= 5)) {
			Log.v("weeksleep-onFling2--------------", "xx=" + xx + "               yy=" + yy);
			if (Math.abs(xx) > Math.abs(yy)) {// 左右
				// A non-negative xx means the finger moved left (start x 300, end x 100 gives
				// 200), so a newer week loads, but only while nowWeek is below 0; at 0 nothing is
				// fetched yet the fling still counts as handled.
				if (xx >= 0.0f) {
					if (nowWeek < 0) {
						week_sleep_main_layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
						clearData();
						nowWeek++;
						weekInfos = DateUtil.getWeekInfo(nowWeek, false);
						txttimezone.setText(new StringBuilder(String.valueOf(weekInfos[0])).append(" 至 ").append(weekInfos[1]).toString());
						initSleepListThread(1, new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), true);
					}

					isTurn = true;
				} else {
					// A rightward swipe loads the previous week; there is no lower limit on the
					// offset.
					week_sleep_main_layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					clearData();
					nowWeek--;
					weekInfos = DateUtil.getWeekInfo(nowWeek, false);
					txttimezone.setText(new StringBuilder(String.valueOf(weekInfos[0])).append(" 至 ").append(weekInfos[1]).toString());
					initSleepListThread(1, new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), true);
					isTurn = true;
				}
			}

		}

		return isTurn;
	}

}
