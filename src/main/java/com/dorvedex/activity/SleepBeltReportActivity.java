/*
 * Shows one day's sleep-belt report and lets the user pick another day from a calendar popup.
 * Picking a day, or opening the screen, calls initDataThread, which fills the shared model with
 * the member id and that day's time range and starts a GetSleepaceDataThread. The thread's reply
 * comes back through handleMessage, which stores the returned model and chooses a view. Under 180
 * minutes of sleep, updateNapUI shows the short-nap summary. Otherwise updateUI fills the full
 * report, builds the stage pie chart and puts the score in its centre. Only one load runs at a
 * time; a day picked during a load is fetched once the running load replies.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.GetSleepaceDataResponse;
import com.dorvedex.model_date.SleepaceModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.GetSleepaceDataThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.KCalendar;
import com.dorvedex.utils.KCalendar.OnCalendarClickListener;
import com.dorvedex.utils.KCalendar.OnCalendarDateChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class SleepBeltReportActivity extends ActivityBase{
	private static String TAG = "SleepBeltReportActivity";
	/**
	 * A new thread is created only when this is null or marked END, and handleMessage marks it END
	 * after every reply.
	 */
	private GetSleepaceDataThread dataThread;
	/** A day picked while a load ran; it is loaded when that load replies. */
	private boolean pendingLoad;
	/**
	 * Serves both as the request, with id, begin and end set before each load, and as the shown
	 * result, replaced by the response data on success.
	 */
	private SleepaceModel model = new SleepaceModel();
	private GetSleepaceDataResponse response;
	
	private TextView date_text;
	/**
	 * Selected day in year-month-day form; it sets the request range, the header text and the
	 * calendar's focused cell.
	 */
	String	 date = DateUtil.getNowDate2();
	/* 睡眠分期信息*/
	private TextView total_hour;
	private TextView hour_text;
	private TextView total_minute;
	private TextView sober_percent;
	private TextView light_sleep_percent;
	private TextView middle_sleep_percent;
	private TextView deep_sleep_percent;
	/* 心跳呼吸 翻身离床*/
	private TextView heart_beat_number;
	private TextView breath_number;
	private TextView leave_number;
	private TextView turn_over_number;
	private TextView heart_pause_number;
	private TextView breath_pause_number;
	/*心跳呼吸，离床，翻身等健康问题的说明*/
	private LinearLayout heart_btn;
	private LinearLayout breath_btn;
	private LinearLayout leave_bed_btn;
	private LinearLayout turn_over_btn;
	private LinearLayout heart_pause_btn;
	private LinearLayout breath_pause_btn;
	/* 小睡小结*/
	private LinearLayout nap_layout;
	/* 小睡报告*/
	private LinearLayout report_layout;
	/* 小睡评价,小睡，报告的父布局*/
	private LinearLayout report_list;
	private TextView nap_start_time;
	private TextView nap_end_time;
	private TextView nap_hour;
	private TextView nap_minute;
	private TextView nap_review;
	
	private Dialog dialog;
	private ImageView close_btn;
	
	// 饼图颜色：清醒、浅睡、中睡、深睡
	private int colorsArr[] = new int[]{-14434204, -9911041, -13917232, -13604891};
	//睡眠无数据时候的颜色数组布
	private int noColorsArr[] = new int[]{-6908266};
	/**
	 * 弹出框，用来显示日期。并根据选中的日期可以同步走报告
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * Inflates the calendar, shows itself at x 50 just below parent's bottom edge, and opens
		 * on the month of the selected day.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.popupwindow_calendar,
					null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));

			setWidth(LayoutParams.WRAP_CONTENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			int[] location = new int[2];
			// 获取在屏幕上的位置
			parent.getLocationOnScreen(location);
			showAtLocation(parent, Gravity.NO_GRAVITY, 50, location[1]
					+ parent.getHeight());
			update();

			final TextView popupwindow_calendar_month = (TextView) view
					.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view
					.findViewById(R.id.popupwindow_calendar);

			popupwindow_calendar_month.setText(calendar
					.getCalendarYear()
					+ "年"
					+ calendar.getCalendarMonth()
					+ "月");
			//选中当前日期
			if (date != null) {
				// Year is the text before the first dash, month the text between the first and
				// last dash.
				int years = Integer.parseInt(date.substring(0,
						date.indexOf("-")));
				int month = Integer.parseInt(date.substring(
						date.indexOf("-") + 1, date.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month
						+ "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date,
						R.drawable.calendar_date_focused);
			}
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");
			calendar.addMarks(list, 0);
			
			/**
			 * 某个日期被点击
			 */
			calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
				// A grid cell can belong to the next or previous month. Showing January (1) and
				// clicking a December day gives 1 - 12 = -11, so the calendar moves back. Showing
				// December and clicking January gives 1 - 12 = -11 on the second test, so it moves
				// forward. Only a day in the shown month is selected.
				public void onCalendarClick(int row, int col, String dateFormat) {
					int month = Integer.parseInt(dateFormat.substring(
							dateFormat.indexOf("-") + 1,
							dateFormat.lastIndexOf("-")));
					//选择其他月份的日期的时候会跳转到该月份
					if (calendar.getCalendarMonth() - month == 1//跨年跳转
							|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();

					} else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
							|| month - calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();

					} else {
						// Clears any earlier focus so only the new day stays highlighted, then
						// stores it and starts its load.
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat,
								R.drawable.calendar_date_focused);
						date = dateFormat;//最新选择的日期
						dismiss();
						initDataThread();
					}

				}
			});
			/**
			 * 当前日期被改变
			 */
			calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
						public void onCalendarDateChanged(int year, int month) {
							popupwindow_calendar_month.setText(year + "年"
									+ month + "月");
						}
					});
			/**
			 * 点击左边移动到上一个月
			 */
			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							calendar.lastMonth();
						}
					});
			/**
			 * 点击右边移动到下个月
			 */
			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							calendar.nextMonth();
						}
					});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Code passed to the thread in initDataThread, so this case is the data reply.
		case 10078:
			// A day was picked while this load ran, so its reply is dropped. The thread is marked
			// END first so initDataThread starts a fresh load for the current date instead of
			// setting the flag again.
			if (pendingLoad) {
				pendingLoad = false;
				dataThread.setYunThreadStatusEnd();
				initDataThread();
				break;
			}
			response = (GetSleepaceDataResponse) dataThread.getResponse();
			// A null data body is replaced by an empty model before the sleep time is read.
			if (response.isSuccess()) {
				model = response.getData();
				if (model == null) {
					model = new SleepaceModel();
				}
				// Sleep time is in minutes: 150 shows the nap view (2 h 30 min), 200 the full
				// report (3 h 20 min).
				if(model == null	|| model.getSleepTime() < 180){
						updateNapUI();
				}else {
					updateUI();

				    }
			}else {
				Toast.makeText(SleepBeltReportActivity.this, "获取服务器失败", Toast.LENGTH_SHORT).show();
			}
			// Marks the thread END on both success and failure, so the next initDataThread may
			// start a new load.
			dataThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_text:
			// The constructor has already shown the popup under date_text.
			PopupWindows p = new PopupWindows(this , date_text);
			p.showAsDropDown(date_text);
			break;

		case R.id.heart_btn:
			explainDialog(getString(R.string.sleepace_heart_explian_title), getString(R.string.sleepace_heart_explian));
			break;
		case R.id.breath_btn:
			explainDialog(getString(R.string.sleepace_breath_explian_title), getString(R.string.sleepace_breath_explian));
			break;
		case R.id.leave_bed_btn:
			explainDialog(getString(R.string.sleepace_leave_bed_title), getString(R.string.sleepace_leave_bed_content));
			break;
		case R.id.turn_over_btn:
			explainDialog(getString(R.string.sleepace_turn_over_title), getString(R.string.sleepace_turn_over_content));
			break;
		case R.id.heart_pause_btn:
			explainDialog(getString(R.string.sleepace_heart_pause_title), getString(R.string.sleepace_heart_pause_content));
			break;
		case R.id.breath_pause_btn:
			explainDialog(getString(R.string.sleepace_breath_pause_title), getString(R.string.sleepace_breath_pause_content));
			break;
		default:
			break;
		}
			
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sleep_belt_report;
	}

	@Override
	protected void initWedgets() {
		
		date_text = (TextView)findViewById(R.id.date_text);
		total_hour =(TextView)findViewById(R.id.total_hour);
		hour_text = (TextView)findViewById(R.id.hour);
		total_minute = (TextView)findViewById(R.id.total_minute);
		
		sober_percent = (TextView)findViewById(R.id.sober_percent);
		light_sleep_percent = (TextView)findViewById(R.id.light_sleep_percent);
		middle_sleep_percent = (TextView)findViewById(R.id.middle_sleep_percent);
		deep_sleep_percent = (TextView)findViewById(R.id.deep_sleep_percent);
		
		heart_beat_number = (TextView)findViewById(R.id.heart_beat_number);
		breath_number = (TextView)findViewById(R.id.breath_number);
		leave_number = (TextView)findViewById(R.id.leave_number);
		turn_over_number = (TextView)findViewById(R.id.turn_over_number);
		heart_pause_number = (TextView)findViewById(R.id.heart_pause_number);
		breath_pause_number = (TextView)findViewById(R.id.breath_pause_number);
		
		heart_btn = (LinearLayout)findViewById(R.id.heart_btn);
		breath_btn =(LinearLayout)findViewById(R.id.breath_btn);
		leave_bed_btn = (LinearLayout)findViewById(R.id.leave_bed_btn);
		turn_over_btn = (LinearLayout)findViewById(R.id.turn_over_btn);
		heart_pause_btn = (LinearLayout)findViewById(R.id.heart_pause_btn);
		breath_pause_btn = (LinearLayout)findViewById(R.id.breath_pause_btn);
		
		nap_layout = (LinearLayout)findViewById(R.id.nap_layout);
		report_layout = (LinearLayout)findViewById(R.id.report_layout);
		report_list =  (LinearLayout)findViewById(R.id.report_list);
		nap_start_time = (TextView)findViewById(R.id.nap_start_time);
	    nap_end_time = (TextView)findViewById(R.id.nap_end_time);
		nap_hour = (TextView)findViewById(R.id.nap_hour);
		nap_minute = (TextView)findViewById(R.id.nap_minute);
		nap_review = (TextView)findViewById(R.id.nap_review);
		
		initDataThread();
	}
	public void explainDialog(String title,String content){
		// One dialog is kept and reused; a call made while it is showing does nothing.
		if (dialog == null) {
			dialog = new Dialog(this);
		}
		if (!dialog.isShowing()) {
			// Shown before its content is set; the layout and texts are reset on each open.
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// Not cancelable, so back or an outside tap won't close it; only close_btn dismisses
			// it.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_sleepace);
			TextView explian_title = (TextView)dialog.findViewById(R.id.explian_title);
			TextView explian_content = (TextView) dialog.findViewById(R.id.explian_content);
			explian_title.setText(title);
			explian_content.setText(content);
			close_btn = (ImageView)dialog.findViewById(R.id.close_btn);
			close_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
	}
	private void initDataThread() {
		// With a load still running the request is only flagged, and handleMessage starts it when
		// that load replies.
		if (dataThread == null || dataThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// The member id comes from SleepBeltActivity's static member and must be set before
			// this screen loads.
			model.setId(SleepBeltActivity.member.getId());
			// Asks for the whole selected day, from midnight to the last second.
			model.setBeginTime(date + " 00:00:00");
			model.setEndTime(date + " 23:59:59");
			dataThread = new GetSleepaceDataThread(handler, 10078, model);
			dataThread.start();
		} else {
			// Repeated picks during one load collapse into a single pending load for the latest
			// date.
			pendingLoad = true;
		}

	}
	/**
	 * 更新小睡UI
	 */
	private void updateNapUI() {
		//设置头部日期
		try {
			// The header shows the selected day as month and day; a parse failure leaves the
			// previous header text.
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			SimpleDateFormat touser = new SimpleDateFormat("MM月dd日");
			date_text.setText(touser.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		nap_layout.setVisibility(View.VISIBLE);
		report_layout.setVisibility(View.GONE);
		report_list.setVisibility(View.GONE);
		int sleepTime = model.getSleepTime();
		// With no sleep time, every field falls back to zero times and a no-data message.
		if (sleepTime > 0 )
		{
			/*小睡开始结束时间*/
			try {
				// Begin and end times from the reply are in "yyyy-MM-dd HH:mm:ss" and are cut to
				// hours and minutes; if either fails to parse, both show 00:00.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                nap_start_time.setText(sdf2.format(sdf.parse(model.getBeginTime())));
                nap_end_time.setText(sdf2.format(sdf.parse(model.getEndTime())));
                
			} catch (Exception e) {
				nap_start_time.setText("00:00");
                nap_end_time.setText("00:00");
			}
			/*小睡时间*/
			int hour = sleepTime / 60;
			// 95 minutes gives hour 1 and minute 95 % 60 = 35.
			if ( hour > 0) {
				nap_hour.setText("" + hour);
			}else {
				nap_hour.setText("0");
			}
            nap_minute.setText(""  + sleepTime % 60);
           
			nap_review.setText("本次小憩让您充满能量");//给用户的鼓励话语
		}else {
			
			nap_hour.setText("0");
            nap_minute.setText("0");
            nap_start_time.setText("00:00");
            nap_end_time.setText("00:00");
            nap_review.setText("暂无数据");
		}
		
	}
	/**
	 * Fills the full report from the model: total time, stage percentages, health counts, a pie
	 * chart of the four stages and the score in its centre.
	 */
	private void updateUI() {
		nap_layout.setVisibility(View.GONE);
		report_layout.setVisibility(View.VISIBLE);
		report_list.setVisibility(View.VISIBLE);
		//设置头部日期
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			SimpleDateFormat touser = new SimpleDateFormat("MM月dd日");
			date_text.setText(touser.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		/*总时间*/
		int sleepTime = model.getSleepTime();
		// A zero hour hides both the number and its unit label, so only minutes show.
		int hour = sleepTime / 60;
		if ( hour > 0) {
			
			total_hour.setText(hour + "");
			total_hour.setVisibility(View.VISIBLE);
			hour_text.setVisibility(View.VISIBLE);
		}else {
			total_hour.setVisibility(View.GONE);
			hour_text.setVisibility(View.GONE);
		}
		total_minute.setText(""  + sleepTime % 60);
		/*睡眠分期*/
		sober_percent.setText(model.getWake()+"%");
		light_sleep_percent.setText(model.getSlowSleep()+"%");
		middle_sleep_percent.setText(model.getModeSleep()+"%");
		deep_sleep_percent.setText(model.getDeepSleep()+"%");
		/*健康状态*/
		heart_beat_number.setText("" + model.getAvgHeartRate());
		breath_number.setText("" + model.getAvgRespRate());
		leave_number.setText("" + model.getLeaveBed());
		turn_over_number.setText("" + model.getRurnOver());
		heart_pause_number.setText("" + model.getHeartPause());
		breath_pause_number.setText("" + model.getApnea());
		/*睡眠时间图表*/
		CategorySeries c = new CategorySeries("");
		int[] color = null;
		// Zero sleep time draws one full slice in the no-data colour; otherwise the four slices
		// follow the order of colorsArr: wake, light, middle, deep.
		if (sleepTime == 0) {
			color = noColorsArr;
			c.add(100);
		}else {
			color = colorsArr;
			c.add(model.getWake());
			c.add(model.getSlowSleep());
			c.add(model.getModeSleep());
			c.add(model.getDeepSleep());
		}
		
		
		// One renderer per colour, so the colour array must have as many entries as the series has
		// values.
		DefaultRenderer renderer = buildCategoryRenderer(color);
		renderer.setShowLegend(false);
		//图表设为不可放大缩小大
		renderer.setZoomEnabled(false);
		//设置不显示每一牌所占的百分比如：10%，。20%等
		renderer.setDisplayValues(false);
		renderer.setInScroll(false);
		renderer.setPanEnabled(false);
		// Sets the angle the first slice starts from, so wake is drawn first from that point.
		renderer.setStartAngle(270);
		
		View view = ChartFactory.getPieChartView(this, c, renderer);
		//获取屏幕的宽带
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		//把图表添加到布局文件中去
		RelativeLayout l = (RelativeLayout)findViewById(R.id.pie_chart);
		// The chart is a square with the screen width as its side.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, width);
		Log.i(TAG, width + "");
		// The layout holds only the chart and score of the report shown last.
		l.removeAllViews();
		l.addView(view, params1);
		/*
		 * 添加中间的睡眠得分
		 */
		//加载饼图中间的view
		View scoreView = LayoutInflater.from(this).inflate(R.layout.sleep_belt_score, null);
		TextView sleepace_score = (TextView)scoreView.findViewById(R.id.sleepace_score);
		TextView sleepace_praise =(TextView)scoreView.findViewById(R.id.sleepace_praise);
		sleepace_score.setText(model.getScore()+"");
		
		// Below 60 is rated fair, 60 to 79 good, 80 and up excellent.
		if (model.getScore() < 60) {
			sleepace_praise.setText("一般");
		}
		else if(model.getScore() < 80){
			sleepace_praise.setText("良好");
		}else {
			sleepace_praise.setText("优秀");
		}
		//中间得分区域的边长：屏幕宽度的15/26再取一半
		int w = (int)(15.0/26* width*0.5);
		int height =l.getMeasuredWidth();
		
		Log.i(TAG, "饼图的宽度：" + w);
		Log.i(TAG, "饼图的gao度：" + height);
		// On a 1080-pixel-wide screen the score area is (int)(15/26 × 1080 × 0.5) = 311 pixels
		// square, centred over the chart.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
				w);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		l.addView(scoreView, params);
	}
	/**
	 * Builds a category renderer to use the provided colors.
	 * 
	 * @param colors
	 *            the colors
	 * @return the category renderer
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		// Colour i goes to slice i, in the order the values were added.
		DefaultRenderer renderer = new DefaultRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onResume() {
		Log.i(TAG, "resume....");
		super.onResume();
	}

	@Override
	protected void initListens() {
		// Every click goes to onClick, which dispatches on the view id.
		date_text.setOnClickListener(this);
		heart_btn.setOnClickListener(this);
		breath_btn.setOnClickListener(this);
		leave_bed_btn.setOnClickListener(this);
		turn_over_btn.setOnClickListener(this);
		heart_pause_btn.setOnClickListener(this);
		breath_pause_btn.setOnClickListener(this);
	}

}
