/*
 * Shows the health summary for one selected day. It fetches week-health data on a WeekHealthThread
 * and, when the result message arrives, fills a bar chart, the health index, the best-record
 * panel, two rankings and a scrollable medal strip. initWedgets starts the first fetch for today.
 * The arrow buttons move nowDate and fetch again, and a pull-down refresh fetches the same day
 * again. Every fetch goes through weekHealth and finishes in handleMessage, which marks the thread
 * END so that the next weekHealth call can start a new thread.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.WeekHealthResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.WeekHealthModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.WeekHealthThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.HealthBarChartView;
import com.dorvedex.view.MyHorizontalScrollView;
import com.dorvedex.view.TitleBar;
import com.dorvedex.view.TodayAchievement;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;
import com.dorvedex.weibo.Share;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseValueOf")
public class TodayHealth extends ActivityBase implements
		PullDownScrollView.RefreshListener {
	private static final String TAG = "TodayHealth";
	/******** widget ************************/
	private TitleBar tibtodayhealth;
	private ImageButton btntoleft;
	private TextView txttimezone;
	private ImageButton btntoright;
	private HealthBarChartView barchart;
	/*** today_health_isOptimumRecord_layout ***/
	private TodayAchievement toatodayhealth;
	private Button btnexponent;
	private TextView txthealthpercentage;
	// Share
	private Share share;
	private LinearLayout friend_rank_linearlayout;
	private LinearLayout total_rank_linearlayout;
	private TextView friend_rank;
	private TextView total_rank;
	private List<String> groupDataList = new ArrayList<String>();
	// 用来做健康记录的三个item的名称
	private String[] titleMessage = new String[3];
	private WeekHealthThread weekHealthThread;
	private WeekHealthResponse response;
	/**
	 * Day offset from today: 0 is today and -1 is yesterday. It is turned into a date string with
	 * DateUtil.getDateString(nowDate) for every fetch, share and ranking request.
	 */
	private int nowDate = 0;
	private LinearLayout friend_item;
	private MyHorizontalScrollView horizontalScrollView;
	private ImageView left_rank;
	private ImageView right_rank;
	private FrameLayout medal_bg;
	private LinearLayout medal_title;
	private RelativeLayout title_relativelayout;
	private PullDownScrollView mPullDownScrollView;
	/**
	 * Set by onRefresh so that handleMessage knows to close the pull-down indicator; handleMessage
	 * clears it on both success and error.
	 */
	private boolean isPull = false;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10018:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(DateUtil.getNowDate());
			}
			// The thread's response is kept in the field because addMedal and the scroll listener
			// read response.medal later.
			response = (WeekHealthResponse) weekHealthThread.getResponse();
			if (response.isSuccess()) {
				title_relativelayout.setVisibility(View.VISIBLE);
				// 计算本周健康指数
				String[] str = null;
				// 本周跑步数据
				List<Float> healthList = new ArrayList<Float>();
				// With no user info or no records, the chart gets three zero bars and str stays
				// null, which selects the default texts further down.
				if (Resource.userInfoResponse == null
						|| (response.data == null || response.data.size() == 0)) {
					healthList.add(0f);
					healthList.add(0f);
					healthList.add(0f);
					barchart.setBarChartViewParam(healthList);
				} else {
					// Each chart bar calls healthIndex with only one plan/actual pair filled in
					// (steps, then sleep, then diet), so element [1] of each result is that
					// category's value alone.
					str = Tools.healthIndex(response.data.get(0).planSteps,
							response.data.get(0).steps, 0, 0, 0, 0, true, 0);
					healthList.add(new Float(str[1]));
					// 本周睡眠数据
					str = Tools.healthIndex(0, 0, response.data.get(0).planSleep,
							response.data.get(0).sleep, 0, 0, true, 0);
					healthList.add(new Float(str[1]));
					// 本周摄入数据
					str = Tools.healthIndex(0, 0, 0, 0, response.data.get(0).planDiet,
							response.data.get(0).dietCal, true, 0);
					healthList.add(new Float(str[1]));
					barchart.setBarChartViewParam(healthList);
					// 获得今日的健康指数
					str = Tools.healthIndex(response.data.get(0).planSteps,
							response.data.get(0).steps,
							response.data.get(0).planSleep,
							response.data.get(0).sleep,
							response.data.get(0).planDiet,
							response.data.get(0).dietCal, false, 2);
				}
				// refresh 0 shows the encouragement text with the right medal gone; refresh 1
				// shows the medal and the record panel; any other value leaves the panel as it
				// was.
				if (response.refresh == 0) {
					// 设置当没有最佳成绩时显示
					toatodayhealth.noOptimumRecord("未能刷新本周最佳成绩，继续加油哦");
					//设置右眼睛显示
					toatodayhealth
							.setVisibilityToMedalRight(View.GONE);
				}else if (response.refresh == 1) {
					// 设置背景
					toatodayhealth
							.setBackgroundToAchievementLayout(R.drawable.health_sleep_bg);
					// 设置右眼睛显示
					toatodayhealth
							.setVisibilityToMedalRight(View.INVISIBLE);
					toatodayhealth.setBackgroundToMedal(R.drawable.sport_medal);
					// 设置当有最佳成绩时显示
					toatodayhealth.isOptimumRecord(R.drawable.health_sleep_bg,
							"活力指数" + (str == null ? "0.0" : str[1]) + "%", "恭喜您，刷新本周最佳成绩");
				}
				if (str == null) {
					btnexponent.setText(R.string.health_index_first);
					txthealthpercentage.setText("0.0%");
				} else {
					btnexponent.setText(str[0]);
					txthealthpercentage.setText(str[1] + "%");
				}
				friend_rank.setText(response.fsRanking + "");
				total_rank.setText(response.psRanking + "");
				addMedal();
			} else {
				Toast.makeText(this, response.text, Toast.LENGTH_LONG).show();
			}
			// Without this, weekHealth would see a thread that has not ended and ignore every
			// later fetch.
			weekHealthThread.setYunThreadStatusEnd();
			break;
		case -10001:
			if (isPull) {
				isPull = false;
				mPullDownScrollView.finishRefresh(null);
			}
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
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
		// The first tap creates the share popup for the selected day; later taps dismiss the
		// existing one and init it again with the current date.
		case R.id.btntitlebarright:
			if (null != share) {
				share.Dismiss();
			} else {
				share = new Share(this, "优伴", "优伴", 0, DateUtil
						.getDateString(this.nowDate));
			}
			share.init(DateUtil.getDateString(this.nowDate));
			break;
		case R.id.btntitlebarleft:
			// 返回按钮
			super.finish();
			break;
		case R.id.btnrecord:
			// 显示全部按钮
			toNextActivity(WeekHealth.class);
			break;
		case R.id.btntoleft:
			// 上一天
			nowDate--;
			txttimezone.setText(DateUtil.getDateString(this.nowDate));
			// Once the user has moved into the past, the right arrow appears so they can step
			// forward again.
			if (nowDate < 0) {
				btntoright.setVisibility(View.VISIBLE);
			}
			weekHealth(
					DateUtil.getDateString(this.nowDate) + " 00:00:00",
					DateUtil.getDateString(this.nowDate) + " 23:59:59", true);
			break;
		case R.id.btntoright:
			// 下一天
			nowDate++;
			txttimezone.setText(DateUtil.getDateString(this.nowDate));
			// Back at today (offset 0) the right arrow is hidden, so nowDate never goes above 0
			// through this button.
			if (nowDate == 0) {
				btntoright.setVisibility(View.INVISIBLE);
			}
			weekHealth(
					DateUtil.getDateString(this.nowDate) + " 00:00:00",
					DateUtil.getDateString(this.nowDate) + " 23:59:59", true);
			break;
		case R.id.total_rank_linearlayout:
			Intent intent = new Intent();
			intent.setClass(this, HealthRank.class);
			// 向一下一个Activity传值
			Bundle bundle = new Bundle();
			// HealthRank gets type 1 for the overall ranking and type 2 for the friend ranking,
			// each with the start-of-day timestamp of the selected date.
			bundle.putInt("type", 1);
			bundle.putString("date",
					DateUtil.getDateString(this.nowDate) + " 00:00:00");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.friend_rank_linearlayout:
			Intent friend_intent = new Intent();
			friend_intent.setClass(TodayHealth.this, HealthRank.class);
			// 向一下一个Activity传值
			Bundle friend_bundle = new Bundle();
			friend_bundle.putInt("type", 2);
			friend_bundle.putString("date",
					DateUtil.getDateString(this.nowDate) + " 00:00:00");
			friend_intent.putExtras(friend_bundle);
			startActivity(friend_intent);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.today_health;
	}

	@Override
	protected void initWedgets() {
		medal_bg = (FrameLayout) findViewById(R.id.medal_bg);
		medal_title = (LinearLayout) findViewById(R.id.medal_title);
		left_rank = (ImageView) findViewById(R.id.left_rank);
		right_rank = (ImageView) findViewById(R.id.right_rank);
		horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.friendScrollview);
		friend_item = (LinearLayout) findViewById(R.id.friend_item);

		friend_rank_linearlayout = (LinearLayout) findViewById(R.id.friend_rank_linearlayout);
		total_rank_linearlayout = (LinearLayout) findViewById(R.id.total_rank_linearlayout);

		friend_rank = (TextView) findViewById(R.id.friend_rank);
		total_rank = (TextView) findViewById(R.id.total_rank);

		btntoleft = (ImageButton) findViewById(R.id.btntoleft);
		txttimezone = (TextView) findViewById(R.id.txttimezone);
		btntoright = (ImageButton) findViewById(R.id.btntoright);

		barchart = (HealthBarChartView) findViewById(R.id.bcvtodayhealth);

		toatodayhealth = (TodayAchievement) findViewById(R.id.toatodayhealth);
		// 本周记录按钮
		toatodayhealth.setClickToButtonRecord(this);

		tibtodayhealth = (TitleBar) findViewById(R.id.tibtodayhealth);

		btnexponent = (Button) findViewById(R.id.btnexponent);
		txthealthpercentage = (TextView) findViewById(R.id.txthealthpercentage);
		title_relativelayout = (RelativeLayout) findViewById(R.id.title_relativelayout);

		// The first fetch uses today's date with no offset, which matches the initial nowDate of
		// 0.
		txttimezone.setText(DateUtil.getDateString());
		weekHealth(DateUtil.getDateString() + " 00:00:00",
				DateUtil.getDateString() + " 23:59:59", true);

		// 加载下拉刷新框架
		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));

		// 初始化数据
		toatodayhealth.setVisibilityToButtonRecord(View.VISIBLE);
		// The title area stays hidden until a successful response makes it visible in
		// handleMessage.
		title_relativelayout.setVisibility(View.GONE);
		// 设置当没有最佳成绩时显示
		toatodayhealth.noOptimumRecord("未能刷新本周最佳成绩，继续加油哦");
		toatodayhealth.setVisibilityToMedalRight(View.GONE);
	}

	@Override
	protected void initListens() {
		tibtodayhealth.setClickListenerToRightButton(this);
		tibtodayhealth.setClickListenerToLeftButton(this);
		friend_rank_linearlayout.setOnClickListener(this);
		total_rank_linearlayout.setOnClickListener(this);
		btntoleft.setOnClickListener(this);
		btntoright.setOnClickListener(this);

		// The threshold of 4 medals matches addMedal: with more medals, the edge triangles show
		// which way the strip can still scroll.
		horizontalScrollView.getView();
		// 监听里面的功能
		horizontalScrollView
				.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {
					@Override
					public void onTop() {
						// 左边的小三角
						if (response.medal.size() > 4) {
							left_rank.setVisibility(View.GONE);
							right_rank.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onScroll() {
						// 左右的小三角都显示，在中间位置
						left_rank.setVisibility(View.VISIBLE);
						right_rank.setVisibility(View.VISIBLE);

					}

					@Override
					public void onBottom() {
						// 右边的小三角
						if (response.medal.size() > 4) {
							left_rank.setVisibility(View.VISIBLE);
							right_rank.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Splits the records into steps, diet and sleep lists, adding a record to a list only when
	 * that field is non-zero. It appends rate strings to groupDataList and sets the three row
	 * titles from string resources.
	 */
	public void datasort(WeekHealthResponse response) {
		List<WeekHealthModel> moveArrlist = new ArrayList<WeekHealthModel>();
		List<WeekHealthModel> sleepArrlist = new ArrayList<WeekHealthModel>();
		List<WeekHealthModel> eatArrlist = new ArrayList<WeekHealthModel>();

		groupDataList.add(movePer(moveArrlist, 100));
		groupDataList.add(sleepPer(sleepArrlist, 100));
		groupDataList.add(eatPer(eatArrlist, 100));
		titleMessage[0] = getResources().getString(R.string.move_mes);
		titleMessage[1] = getResources().getString(R.string.history_sleep);
		titleMessage[2] = getResources().getString(R.string.history_food);

		if (null != response.data && response.data.size() != 0) {
			for (int i = 0; i < response.data.size(); i++) {
				if (response.data.get(i).steps != 0) {
					moveArrlist.add(response.data.get(i));
				}
				if (response.data.get(i).dietCal != 0) {
					eatArrlist.add(response.data.get(i));
				}
				if (response.data.get(i).sleep != 0) {
					sleepArrlist.add(response.data.get(i));
				}
			}

			groupDataList.add(movePer(moveArrlist, 100));
			groupDataList.add(sleepPer(sleepArrlist, 100));
			groupDataList.add(eatPer(eatArrlist, 100));
			titleMessage[0] = getResources().getString(R.string.move_mes);
			titleMessage[1] = getResources().getString(R.string.history_sleep);
			titleMessage[2] = getResources().getString(R.string.history_food);
		}
	}

	// 计算本周运动达标率
	private String movePer(List<WeekHealthModel> moveArrlist, int targetSteps) {
		// Returns "1" for a null or empty list. Otherwise it sums steps / targetSteps for each
		// record, multiplies by 100 and rounds half up to a whole number, so a sum of 3 becomes
		// "300".
		float sum = 0;
		if (moveArrlist == null || moveArrlist.size() == 0) {
			return "1";
		}
		for (int i = 0; i < moveArrlist.size(); i++) {
			sum = sum + moveArrlist.get(i).steps / targetSteps;
		}
		sum = sum * 100;
		BigDecimal b = new BigDecimal(sum);
		return String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP));
	}

	// 计算本周睡眠指数
	private String sleepPer(List<WeekHealthModel> sleepArrlist, int targetSleep) {
		// Same as movePer but with no scaling by 100: the summed sleep / targetSleep values are
		// rounded half up, so 2.5 gives "3". An empty list gives "1".
		float sum = 0;
		if (sleepArrlist == null || sleepArrlist.size() == 0) {
			return "1";
		}
		for (int i = 0; i < sleepArrlist.size(); i++) {
			sum = sum + sleepArrlist.get(i).sleep / targetSleep;
		}
		BigDecimal b = new BigDecimal(sum);
		return String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP));
	}

	// 计算本周饮食指数
	private String eatPer(List<WeekHealthModel> eatArrlist, int target) {
		// Sums dietCal / target for each record and rounds half up to an integer string. A null or
		// empty list returns "1".
		float sum = 0;
		if (eatArrlist == null || eatArrlist.size() == 0) {
			return "1";
		}
		for (int i = 0; i < eatArrlist.size(); i++) {
			sum = sum + (eatArrlist.get(i).dietCal / target);
		}
		BigDecimal b = new BigDecimal(sum);
		return String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * Starts a fetch only when no thread exists or the previous one has reached END. A call made
	 * while a fetch is running is dropped, with no queueing. isShow chooses whether the modal
	 * progress dialog appears; pull-to-refresh passes false.
	 */
	private void weekHealth(String beginTime, String endTime, boolean isShow) {
		if (weekHealthThread == null
				|| weekHealthThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			weekHealthThread = new WeekHealthThread(handler,
					10018, beginTime, endTime);
			weekHealthThread.start();
			if (isShow) {
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes an open share popup and is reported as
		// handled.
		if (share != null && share.getPopupWindow().isShowing()) {
			share.getPopupWindow().dismiss();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the share popup first if it is showing, and finishes the activity only when
		// no popup is open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != share && share.getPopupWindow().isShowing()) {
				share.getPopupWindow().dismiss();
			} else {
				this.finish();
			}
		}
		return false;
	}

	/**
	 * Rebuilds the medal strip from response.medal. It clears old items, scrolls back to the start
	 * and hides both triangles before deciding again. An empty list hides the whole medal section.
	 */
	private void addMedal() {
		friend_item.removeAllViews();
		horizontalScrollView.scrollTo(0, 0);
		horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
		right_rank.setVisibility(View.GONE);
		left_rank.setVisibility(View.GONE);
		if (response.medal.size() == 0) {
			medal_bg.setVisibility(View.GONE);
			medal_title.setVisibility(View.GONE);
		} else {
			medal_bg.setVisibility(View.VISIBLE);
			medal_title.setVisibility(View.VISIBLE);
			if (response.medal.size() > 4) {
				// More than four medals overflow the strip, so only the right triangle starts
				// visible, because the strip is reset to its left end.
				right_rank.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < response.medal.size(); i++) {
				View feed_view = LayoutInflater.from(this).inflate(
						R.layout.add_diet_icon, null);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				RemoteImageView icon = (RemoteImageView) feed_view
						.findViewById(R.id.icon);
				TextView title = (TextView) feed_view.findViewById(R.id.name);
				feed_view.setLayoutParams(lp);
				// Each item's view id is its index in response.medal.
				feed_view.setId(i);
				title.setText(response.medal.get(i).name);
				// The local medal drawable is shown until setImageUrl loads the medal's remote
				// image.
				icon.setImageResource(R.drawable.medal_icon_hig);
				icon.setImageUrl(response.medal.get(i).img);
				friend_item.addView(feed_view);
			}
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		isPull = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				weekHealth(
						DateUtil.getDateString(TodayHealth.this.nowDate)
								+ " 00:00:00",
						DateUtil.getDateString(TodayHealth.this.nowDate)
								+ " 23:59:59", false);
			}
		}, 100);
	}

}
