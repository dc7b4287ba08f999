/*
 * Shows one week of health-index values as a bar chart, along with the week's highest value and
 * the day it fell on. nowWeek is a week offset: 0 is the current week and negative values are
 * earlier weeks. The arrow buttons and pull-down refresh turn that offset into a date range
 * through DateUtil.getWeekInfo and pass it to weekHealth, which starts a WeekHealthThread. The
 * thread answers on the shared handler with what-code 10018 for a reply or -10001 for a network
 * failure. handleMessage then fills the chart and labels, closes the progress dialog or refresh
 * header, and ends the thread so the next request can start.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.WeekHealthResponse;
import com.dorvedex.log.Log;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.WeekHealthThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.BarChartView;
import com.dorvedex.view.TitleBar;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 周健康指数界面
 */
@SuppressLint("UseValueOf")
public class WeekHealth extends ActivityBase  implements PullDownScrollView.RefreshListener{
	private static final String TAG = "WeekHealth";

	/** 柱形图 **/
	private BarChartView bcvweekhealth;
	/** 标题栏控件 **/
	private TitleBar tibweekhealth;
	/** 百分比控件 **/
	private TextView txtpercentage;
	/** 创建时间 **/
	private TextView txtcreatedtime;
	/** 周健康指数线程 **/
	private WeekHealthThread weekHealthThread;
	/** 周健康指数响应 **/
	private WeekHealthResponse response;
	/** 右按钮 **/
	private ImageButton right_text;
	/** 左按钮 **/
	private ImageButton left_text;
	/** 时间段 **/
	private TextView txttimezone;
	/** 当前周 **/
	private int nowWeek = 0;
	/** 最大健康指数 **/
	private float maxHealthIndex;

	/**
	 * Start and end date strings of the week on screen; index 0 also anchors the date of the
	 * maximum bar in handleMessage.
	 */
	String weekInfos[] = null;
	private PullDownScrollView mPullDownScrollView;

	/**
	 * True from onRefresh until the next reply, so only a pull-started request closes the
	 * pull-down header.
	 */
	private boolean isPull = false;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 网络连接失败
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(null);
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新", Toast.LENGTH_LONG).show();
			// Marking the thread ended is what lets weekHealth start another request; without it
			// every later tap or refresh would start nothing.
			weekHealthThread.setYunThreadStatusEnd();
			break;
		case 10018:
			Log.d(TAG, "handleMessage");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(DateUtil.getNowDate());
			}
			response = (WeekHealthResponse) weekHealthThread.getResponse();
			if (response.isSuccess()) {
				List<Float> dtaes = new ArrayList<Float>();
				// The chart is filled only when Resource.userInfoResponse is set and the reply
				// holds at least one entry; otherwise the chart is reset and the labels show 0.0%
				// and an empty date.
				if (Resource.userInfoResponse != null && response.data != null
						&& response.data.size() != 0) {
					try {
						// The per-day values returned here drive both the bars and the maximum
						// search below.
						dtaes = DateUtil.matchingWeekListDate(response.data);
						bcvweekhealth.setBarChartViewParam(dtaes);
						// The strict comparison keeps the first of equal maxima; for values [40,
						// 72, 72, 55], index ends at 1 and the label reads 72.0%.
						int index = 0;
						for (int i = 0; i < dtaes.size(); i++) {
							if (dtaes.get(i) > dtaes.get(index)) {
								index = i;
							}
						}
						maxHealthIndex = dtaes.get(index);
						txtpercentage.setText(new StringBuilder(
								String.valueOf(maxHealthIndex)).append("%")
								.toString());

						// DateUtil.getDate turns the bar position and the week's start date into
						// the day shown before the max_health_index text.
						txtcreatedtime.setText(new StringBuilder(String
								.valueOf(DateUtil.getDate(index, weekInfos[0])))
								.append(getResources()
										.getText(R.string.max_health_index)
										.toString()).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					bcvweekhealth.resume();
					txtpercentage.setText("0.0%");
					txtcreatedtime.setText("");
				}

			} else {
				Toast.makeText(this, response.text, Toast.LENGTH_LONG).show();
			}
			weekHealthThread.setYunThreadStatusEnd();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleft:
			finish();
			break;
		// Older week: the offset drops by one, and the right arrow is shown once the offset is
		// below 0 so the user can step back.
		case R.id.left_text:
			nowWeek--;
			weekInfos = DateUtil.getWeekInfo(nowWeek, false);
			txttimezone.setText(new StringBuilder(String.valueOf(weekInfos[0])).append(" 至 ").append(weekInfos[1]).toString());
			if (nowWeek < 0) {
				right_text.setVisibility(View.VISIBLE);
			}
			// The range covers whole days, from midnight of the first day to 23:59:59 of the last.
			weekHealth(new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), true);
			break;
		// Newer week: the right arrow is hidden on reaching 0, so this button cannot move the
		// offset past the current week.
		case R.id.right_text:
			nowWeek++;
			weekInfos = DateUtil.getWeekInfo(nowWeek, false);
			txttimezone.setText(new StringBuilder(String.valueOf(weekInfos[0])).append(" 至 ").append(weekInfos[1]).toString());
			if (nowWeek == 0) {
				right_text.setVisibility(View.INVISIBLE);
			}
			weekHealth(new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), true);
			break;
		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.week_health;
	}

	@Override
	protected void initWedgets() {
		// 柱形图
		bcvweekhealth = (BarChartView) findViewById(R.id.bcvweekhealth);
		// 标题栏控件
		tibweekhealth = (TitleBar) findViewById(R.id.tibweekhealth);
		tibweekhealth.setTextToCenterTextView(R.string.week_health_title);
		tibweekhealth.setVisibilityToRightButton(View.INVISIBLE);
		// 百分比控件
		txtpercentage = (TextView) findViewById(R.id.txtpercentage);
		// 创建时间
		txtcreatedtime = (TextView) findViewById(R.id.txtcreatedtime);
		// 右按钮
		right_text = (ImageButton) findViewById(R.id.right_text);
		left_text = (ImageButton) findViewById(R.id.left_text);
		txttimezone = (TextView) findViewById(R.id.txttimezone);
		// The first load uses offset 0, the current week, and shows the progress dialog.
		weekInfos = DateUtil.getWeekInfo(nowWeek, false);
		txttimezone.setText(new StringBuilder(String.valueOf(weekInfos[0])).append(" 至 ").append(weekInfos[1]).toString());
		weekHealth(new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), true);

		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));

		bcvweekhealth.init(Color.rgb(255, 150, 0), Color.rgb(255, 241, 0), Color.rgb(85, 24, 153), Color.rgb(104, 31, 174), Color.rgb(94, 34, 168), 3);
	}

	@Override
	protected void initListens() {
		// 标题栏左按钮及翻周按钮监听
		tibweekhealth.setClickListenerToLeftButton(this);
		left_text.setOnClickListener(this);
		right_text.setOnClickListener(this);
	}

	/**
	 * 请求数据
	 */
	private void weekHealth(String fromAt, String endAt, boolean flag) {
		// A thread is created only when none exists or the last one has ended; a call made while a
		// request is running starts nothing.
		if (weekHealthThread == null || weekHealthThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			weekHealthThread = new WeekHealthThread(handler, 10018, fromAt, endAt);
			weekHealthThread.start();
			// Only taps and the first load show the progress dialog; pull-refresh passes false
			// because the header shows its own progress.
			if (flag) {
				super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
			}
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		isPull = true;
		// The refetch of the week in weekInfos runs 100 ms later, through a Handler bound to the
		// calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				weekHealth(new StringBuilder(String.valueOf(weekInfos[0])).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(weekInfos[1])).append(" 23:59:59").toString(), false);
			}
		}, 100);

	}

}
