/*
 * Shows one week of sport amounts as a bar chart, along with the week's highest amount and the
 * date it was set, and lets the user swipe between weeks or pull down to reload. Each load runs on
 * a SportListThread, which reports back through handleMessage with 10020 on completion or -10001
 * when the connection fails. Only one thread runs at a time: a request made while one is active is
 * parked in pendingFrom/pendingTo and started from handleMessage once the running thread is marked
 * END. nowDay and weekInfos describe the week on screen, and they feed both the date range label
 * and the request bounds.
 */
package com.dorvedex.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.SportListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.SportListModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SportListThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.BarChartView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一周运动量
 *
 */
public class WeekSportNew extends ActivityBase implements
		PullDownScrollView.RefreshListener, GestureDetector.OnGestureListener {
	private TitleBarNew tibweeksport;
	private BarChartView bcvweeksport;

	private SportListThread sportListThread;
	private SportListResponse sportListResponse;

	// Latest request that arrived while another was still running; started when that one ends.
	private String pendingFrom, pendingTo;

	/**
	 * Two dates for the shown week, as returned by DateUtil.getWeekInfo: index 0 is the first day,
	 * shown in full, and index 1 is the last day, shown as MM-dd. Requests append 00:00:00 and
	 * 23:59:59 to them so that both whole days are covered.
	 */
	private String[] weekInfos;

	private LinearLayout week_sport_main_layout;// 主布局，手势滑动时监听这个布局

	private GestureDetector detector; // 手势

	private TextView txtstepnumber, txtcreatedtime, txttimezone;

	private PullDownScrollView mPullDownScrollView;

	private ImageButton btntoleft, btntoright;

	/**
	 * Week offset passed to DateUtil.getWeekInfo, starting at 0. onFling never raises it above 0,
	 * so it is always 0 or negative.
	 */
	private int nowDay = 0;
	/**
	 * Set by onRefresh and cleared by the first result or failure that follows, so that the
	 * pull-down header is finished for that pull.
	 */
	private boolean isPull = false;
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Connection failure. The thread is marked END before startPendingSportList so that
		// initSportListThread can start the pending request; in the other order it would find the
		// thread still running and only park the request again.
		case -10001:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(null);
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG).show();
			if (null != sportListThread) {
				sportListThread.setYunThreadStatusEnd();
			}
			startPendingSportList();
			break;
		// Finishes the pull header with the current time, as opposed to the null passed on
		// failure.
		case 10020:
			if (pDialog != null) {
				pDialog.dismiss();
			}

			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(DateUtil.getNowDate());
			}
			// A newer week was requested while this one loaded, so this response is dropped and
			// the newer request starts instead.
			if (pendingFrom != null) {
				sportListThread.setYunThreadStatusEnd();
				startPendingSportList();
				break;
			}
			sportListResponse = (SportListResponse) sportListThread
					.getResponse();
			// On success with null or empty data nothing is redrawn, so the chart keeps whatever
			// clearData or the previous load left on it.
			if (sportListResponse.isSuccess()) {

				if (sportListResponse.data != null
						&& sportListResponse.data.size() > 0) {
					Log.v(WeekSportNew.class.getSimpleName(),
							"week sport list page=" + sportListResponse.page
									+ ",week sport list total page="
									+ sportListResponse.totalPage
									+ ",week sport list size="
									+ sportListResponse.data.size());
					try {
						setOptimumResult(sportListResponse.data);
					} catch (ParseException e) {

						e.printStackTrace();
					}
				}

			} else {

				Toast.makeText(this, sportListResponse.text, Toast.LENGTH_LONG)
						.show();

			}
			// Marking END lets the next initSportListThread call create a new thread instead of
			// parking the request.
			sportListThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {

		return R.layout.week_sport_new;

	}

	@Override
	protected void initWedgets() {
		tibweeksport = (TitleBarNew) findViewById(R.id.tibweeksport);
		bcvweeksport = (BarChartView) findViewById(R.id.bcvweeksport);

		txtstepnumber = (TextView) findViewById(R.id.txtstepnumber);
		txtcreatedtime = (TextView) findViewById(R.id.txtcreatedtime);
		txttimezone = (TextView) findViewById(R.id.txttimezone);
		btntoleft = (ImageButton) findViewById(R.id.btntoleft);
		btntoright = (ImageButton) findViewById(R.id.btntoright);
		tibweeksport.setTextToCenterTextView(R.string.week_sport);
		tibweeksport.setVisibilityToRightButton(View.INVISIBLE);
		// Fed both from the main layout's touch listener and from onTouchEvent. onDown returns
		// true so that later events of the gesture reach onFling.
		detector = new GestureDetector(this);
		week_sport_main_layout = (LinearLayout) findViewById(R.id.week_sport_main_layout);

		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));

		bcvweeksport.init(Color.rgb(255, 150, 0), Color.rgb(255, 241, 0),
				Color.rgb(233, 113, 83), Color.rgb(246, 137, 94),
				Color.rgb(199, 15, 18), 1);

		// Opens on the current week, and the label and the request both use this same pair of
		// dates.
		this.weekInfos = DateUtil.getWeekInfo(false);

		txttimezone.setText(weekInfos[0] + " 至 "
				+ DateUtil.getformatDateStr("MM-dd", weekInfos[1]));

		initSportListThread(weekInfos[0] + " 00:00:00", weekInfos[1]
				+ " 23:59:59", true);

	}

	@Override
	protected void initListens() {
		tibweeksport.setClickListenerToLeftButton(this);

		week_sport_main_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return detector.onTouchEvent(event);
			}

		});

	}

	/**
	 * 
	 * 获取用户一周运动量
	 */
	private void initSportListThread(String f, String l, boolean isdialog) {
		// One request at a time: while an earlier thread has not reached END, this call is kept
		// as the pending request and started when that thread ends.
		if (sportListThread == null
				|| sportListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			sportListThread = new SportListThread(handler, 10020,
					"", f, l);
			sportListThread.start();
		} else {
			pendingFrom = f;
			pendingTo = l;
		}
	}

	/**
	 * Clears the pending slot before retrying, so that if the thread is still not END the call
	 * parks the same request again rather than losing it.
	 */
	private void startPendingSportList() {
		if (pendingFrom == null) {
			return;
		}
		String f = pendingFrom;
		String l = pendingTo;
		pendingFrom = null;
		pendingTo = null;
		initSportListThread(f, l, true);
	}

	/**
	 * 设置控件上显示的运动量参数
	 * 
	 * @param data
	 * @throws ParseException
	 */
	private void setOptimumResult(List<SportListModel> data)
			throws ParseException {
		// Nothing changes on screen for null or empty input.
		if (data == null || data.size() <= 0) {
			return;
		}
		List<Float> sportList = new ArrayList<Float>();
		// Starts as a blank model with amount 0, and only a strictly larger amount replaces it. If
		// every amount is 0 or less, it stays blank, its beginTime is null and the date shows "空".
		SportListModel maxSportListModel = new SportListModel();
		maxSportListModel.amount = 0;
		String beginTime = null;
		// One array slot per bar. A null slot or a non-positive amount is plotted as 0. For
		// amounts null, 120, 300, 300 the bars are 0, 120, 300, 300, and the first 300 stays the
		// maximum because the comparison is strict, giving "300 点".
		SportListModel[] models = DateUtil.matchingSportWeekListDate(data);
		for (int i = 0; i < models.length; i++) {
			SportListModel s = models[i];
			if (s != null) {
				if (maxSportListModel.amount < s.amount) {
					maxSportListModel = s;
				}
				sportList.add((float) (s.amount <= 0 ? 0 : s.amount));
			} else {
				sportList.add((float) 0);
			}
		}

		txtstepnumber.setText(maxSportListModel.amount + " 点");

		beginTime = maxSportListModel.beginTime;
		txtcreatedtime.setText(beginTime == null ? "空" : DateUtil
				.getformatDateStr("yyyy-MM-dd", beginTime)
				+ " 创造");
		bcvweeksport.setBarChartViewParam(sportList);

	}

	/**
	 * 清除控件上的显示
	 */
	private void clearData() {
		// Called before a swipe loads another week, so that the previous week's numbers are not
		// shown while the new ones load.
		bcvweeksport.resume();
		txtstepnumber.setText("0 " + "点");
		txtcreatedtime.setText("空");
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		isPull = true;
		// Waits 100 ms before reloading the week currently on screen, using the weekInfos of that
		// moment.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initSportListThread(weekInfos[0] + " 00:00:00", weekInfos[1]
						+ " 23:59:59", false);

			}
		}, 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return detector.onTouchEvent(event);
	}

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

		boolean flag = false;
		// Positive xx means the finger moved left, and positive yy means it moved up.
		float xx = e1.getX() - e2.getX();
		float yy = e1.getY() - e2.getY();
		Log.v("weeksport-onFling--------------", "xx=" + xx
				+ "               yy=" + yy);

		// Movement of 5 px or less on both axes is ignored and returns false.
		if (Math.abs(xx) <= 5 && Math.abs(yy) <= 5) {

		} else {
			Log.v("weeksport-onFling2--------------", "xx=" + xx
					+ "               yy=" + yy);
			// Only flings that are mostly horizontal change the week. Vertical ones return false.
			if (Math.abs(xx) > Math.abs(yy)) {
				if (xx >= 0) {
					// A left swipe moves one week toward the present, from nowDay -2 to -1 for
					// example. At 0 it only consumes the gesture, so no future week is ever shown.
					if (nowDay >= 0) {
						flag = true;
					} else {

						week_sport_main_layout.setAnimation(AnimationUtils
								.loadAnimation(this, R.anim.push_left_in));
						clearData();
						nowDay++;
						this.weekInfos = DateUtil.getWeekInfo(nowDay, false);

						txttimezone.setText(weekInfos[0]
								+ " 至 "
								+ DateUtil.getformatDateStr("MM-dd",
										weekInfos[1]));
						initSportListThread(weekInfos[0] + " 00:00:00",
								weekInfos[1] + " 23:59:59", true);

						flag = true;
					}
				} else {

					// A right swipe steps one week further into the past, with no lower limit.
					week_sport_main_layout.setAnimation(AnimationUtils
							.loadAnimation(this, R.anim.push_right_in));
					clearData();
					nowDay--;
					this.weekInfos = DateUtil.getWeekInfo(nowDay, false);

					txttimezone.setText(weekInfos[0] + " 至 "
							+ DateUtil.getformatDateStr("MM-dd", weekInfos[1]));
					initSportListThread(weekInfos[0] + " 00:00:00",
							weekInfos[1] + " 23:59:59", true);

					flag = true;
				}
			}

		}
		return flag;
	}

}
