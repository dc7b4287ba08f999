/*
 * Shows one night's sleep detail: a per-minute bar chart of sleep blocks, plus in-bed, total and
 * deep sleep durations with markers placed along three scales. initWedgets reads the user's sleep
 * settings from AccessTokenKeeper and the night's figures from the launching intent, fills the
 * text views and positions each marker by left padding. When the intent carries a positive
 * blockId, it also starts FindBlockListThread. That thread reports back through the base class
 * handler with message 10025, or -10001 on network failure, and handleMessage draws the blocks and
 * labels the axis ends. The back button sets result 13 and finishes.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.FindBlockListResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FindBlockListModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FindBlockListThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.view.MinuteBarChartViewNew;
import com.dorvedex.view.TitleBarNew;

import java.text.ParseException;

public class TodaySleepDetailNew extends ActivityBase {
	private int shallowSleep = 0;
	private int deepSleep = 0;
	private MinuteBarChartViewNew bcvtodaysleep;// 今日睡眠睡眠柱形图
	private TitleBarNew tibtodaysleep;// 睡眠详情页面顶部标题栏
	private TextView txtbartext1;// 睡眠柱形图坐标轴left端面板文本
	private TextView txtbartext2;// 睡眠柱形图坐标轴right端面板文本
	private static final int REQUEST_CODE = 1;
	/**
	 * Set only once a fetch thread has been started, so a 10025 message with no fetch behind it
	 * draws nothing.
	 */
	private boolean isLoadBlock = false;
	private FindBlockListThread findBlockListThread;
	private FindBlockListResponse findBlockListResponse;
	private int planSleep = 0;

	private LinearLayout deep_sleep_layout;
	private TextView deep_sleep_progress_run;
	private Button progressBar;

	private LinearLayout total_sleep_layout;
	private TextView total_sleep_progress_run;
	private LinearLayout inbed_layout;
	private TextView inbed_progress_run;
	private TextView inbed_time;
	private TextView sleep_date;
	private TextView sleep_target_val;
	private ImageView particulars_icon;
	 
	private Dialog dialog;// 弹出框

	private static final int SLEEPDETAIL_REQUEST_CODE = 12;// 跳转到睡眠詳情頁面
	private static final int SLEEPDETAIL_RESULT_CODE = 13;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// On network failure the progress dialog is dismissed, the user is told, and the thread is
		// marked ended so that initBlockListThread can start a new one.
		case -10001:// 网络错误
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(TodaySleepDetailNew.this,
					"网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (findBlockListThread != null) {
				findBlockListThread.setYunThreadStatusEnd();
			}
			break;
		case 10025:// 区块列表加载完成
			if (isLoadBlock) {
				findBlockListResponse = (FindBlockListResponse) findBlockListThread
						.getResponse();
				// A failed response toasts the server's text instead of drawing. A null or empty
				// block list draws nothing and leaves the axis labels unchanged.
				if (findBlockListResponse.isSuccess()) {
					if (findBlockListResponse.block != null &&
									findBlockListResponse.block.size() > 0) {
						Log.v(TodaySleepDetailNew.class.getSimpleName(), "find block list size="+
								findBlockListResponse.block.size());
						try {
							// shallowSleep and deepSleep come from the stored user info read in
							// initWedgets, which therefore has to run before this message arrives.
							bcvtodaysleep.setDataParam(findBlockListResponse.block, true, 2,shallowSleep,deepSleep);
							FindBlockListModel[] fs = bcvtodaysleep.getSortBlockList();
							if (fs != null) {
								// The chart returns its block list as an array, and the times of
								// its first and last entries label the left and right ends of the
								// axis.
								txtbartext1.setText(DateUtil.date2Time(fs[0].time));
								txtbartext2.setText(DateUtil.date2Time(fs[fs.length-1].time));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(this, findBlockListResponse.text,
							Toast.LENGTH_LONG).show();
				}
			}
			// The thread is marked ended whether or not anything was drawn, so initBlockListThread
			// will accept another block id later.
			findBlockListThread.setYunThreadStatusEnd();
			break;

		default:
			break;
		}
		return false;
	}

	/***
	 * 清除之前數據
	 */
	private void clearData() {
		// Resets the chart and both axis labels; it is called only when a REQUEST_CODE call
		// returns RESULT_OK.
		bcvtodaysleep.resume();
		txtbartext1.setText("00:00");
		txtbartext2.setText("00:00");
	}

	private void initBlockListThread(int id) {
		// Starts a fetch only when none exists or the previous one has ended, so repeated calls
		// while a fetch is running are ignored rather than overlapping.
		if (findBlockListThread == null
				|| findBlockListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			findBlockListThread = new FindBlockListThread(handler,
					10025, id);
			findBlockListThread.start();
			isLoadBlock = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			// Returns 13 to the caller so it can tell this back-button exit apart from other
			// results.
			setResult(SLEEPDETAIL_RESULT_CODE);
			finish();
			break;
		case R.id.particulars_icon:// 弹窗显示
			dialog = new Dialog(TodaySleepDetailNew.this);
			dialog.show();
			// A ColorDrawable of 0 is fully transparent, so only the dialog_tips layout's own
			// background shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// Not cancelable, so the back key does nothing and the close icon is the only way to
			// dismiss it.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_tips);

			ImageView close = (ImageView) dialog.findViewById(R.id.close);
			TextView dialog_top_title = (TextView) dialog
					.findViewById(R.id.dialog_top_title);
			TextView content = (TextView) dialog.findViewById(R.id.content);
			TextView reference_data_title = (TextView) dialog
					.findViewById(R.id.reference_data_title);
			TextView reference_data = (TextView) dialog
					.findViewById(R.id.reference_data);

			dialog_top_title.setText(R.string.dialog_sleep_top_title);
			content.setText(R.string.dialog_sleep_top_content);
			reference_data_title.setText(R.string.dialog_sleep_bottom_title);
			reference_data.setText(R.string.dialog_sleep_bottom_content);

			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.today_sleep_detail_new;
	}

	@Override
	protected void initWedgets() {
		UserInfoResponse user = AccessTokenKeeper.getUserInfoKey(this);
		shallowSleep = user.shallowSleep;
		deepSleep = user.deepSleep;
		// The sleep goal goes through the same minuteToTimeString2 formatting as the durations
		// taken from the bundle.
		planSleep = user.data.userExt.planSleep;
		tibtodaysleep = (TitleBarNew) findViewById(R.id.tibtodaysleep);
		tibtodaysleep.setTextToCenterTextView(R.string.sleep_detail);
		tibtodaysleep.setVisibilityToRightButton(View.INVISIBLE);

		bcvtodaysleep = (MinuteBarChartViewNew) findViewById(R.id.bcvtodaysleep);

		txtbartext1 = (TextView) findViewById(R.id.txtbartext1);
		txtbartext2 = (TextView) findViewById(R.id.txtbartext2);
		inbed_time = (TextView) findViewById(R.id.inbed_time);
		sleep_date = (TextView) findViewById(R.id.sleep_date);
		sleep_target_val = (TextView) findViewById(R.id.sleep_target_val);
		particulars_icon = (ImageView) findViewById(R.id.particulars_icon);
		deep_sleep_layout = (LinearLayout) findViewById(R.id.deep_sleep_layout);
		deep_sleep_progress_run = (TextView) findViewById(R.id.deep_sleep_progress_run);
		progressBar = (Button) findViewById(R.id.progressBar);
		total_sleep_layout = (LinearLayout) findViewById(R.id.total_sleep_layout);
		total_sleep_progress_run = (TextView) findViewById(R.id.total_sleep_progress_run);
		inbed_layout = (LinearLayout) findViewById(R.id.inbed_layout);
		inbed_progress_run = (TextView) findViewById(R.id.inbed_progress_run);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int blockId = bundle.getInt("blockId");
			// A missing blockId reads as 0, which skips the fetch and leaves the chart empty.
			if (blockId > 0) {
				initBlockListThread(blockId);
			}
			int inbed_time = bundle.getInt("inbedtime");
			String txttimezone = bundle.getString("txttimezone");
			int total_sleep_time = bundle.getInt("total_sleep_time");
			int deep_sleep_time = bundle.getInt("deep_sleep_time");
			this.inbed_time.setText(DateUtil.minuteToTimeString2(inbed_time));
			sleep_date.setText(txttimezone);
			sleep_target_val.setText(DateUtil.minuteToTimeString2(planSleep));
			deep_sleep_progress_run
					.setText(DateUtil.minuteToTimeString2(deep_sleep_time));
			total_sleep_progress_run
					.setText(DateUtil.minuteToTimeString2(total_sleep_time));
			inbed_progress_run.setText(DateUtil.minuteToTimeString2(inbed_time));
			WindowManager wm = this.getWindowManager();
			// The scale width is the screen width minus 100dp. Each marker is then padded to a
			// sixth, a half or five sixths of that width, less 36dp. For example, with 3px per dp
			// on a 1080px screen the width is 780, so a deep sleep of 45 gets 780/2 - 108 = 282px.
			int width = wm.getDefaultDisplay().getWidth()
					- MetricsUtil.dip2px(this, 100);
			// Deep sleep below 30 takes the left slot, 30 through 90 the middle slot and above 90
			// the right slot. Zero or a negative value leaves the layout's own padding unchanged.
			if (deep_sleep_time > 0) {// 计算
				if (deep_sleep_time < 30) {
					deep_sleep_layout.setPadding(width / 6
							- MetricsUtil.dip2px(this, 36), 0, 0, 0);
				} else if (deep_sleep_time >=30 && deep_sleep_time<=90) {
					deep_sleep_layout.setPadding(width / 2
							- MetricsUtil.dip2px(this, 36), 0, 0, 0);
				} else if (deep_sleep_time >90) {
					deep_sleep_layout.setPadding(width * 5 / 6
							- MetricsUtil.dip2px(this, 36), 0, 0, 0);
				}
			}
			if (total_sleep_time > 0 ) {// 计算
				// Total sleep outside 300..600 goes left, 300..359 or 541..600 goes to the middle,
				// and 360..540 goes right. For example, 480 lands at five sixths, 320 at a half
				// and 650 at a sixth.
				if (total_sleep_time < 300 || total_sleep_time>600) {
					total_sleep_layout.setPadding(width / 6
							- MetricsUtil.dip2px(this, 36), 0, 0, 0);
				} else if ( (total_sleep_time >= 300 && total_sleep_time < 360) || ((total_sleep_time<=600 && total_sleep_time>540)) ) {
					total_sleep_layout.setPadding(width / 2
							- MetricsUtil.dip2px(this, 36), 0, 0, 0);
				}  else if (total_sleep_time >=360 && total_sleep_time <= 540) {
					total_sleep_layout.setPadding(width * 5 / 6
							- MetricsUtil.dip2px(this, 36), 0, 0, 0);
				}
			}
			if (inbed_time > 0) {// 计算
				// Uses the same banding as total sleep shifted up by 30: outside 330..630 goes
				// left, 330..389 or 571..630 goes to the middle, and 390..570 goes right.
				if (inbed_time < 330 || inbed_time >630) {
					inbed_layout.setPadding(width / 6 - MetricsUtil.dip2px(this, 36), 0,
							0, 0);
				} else if ( (inbed_time >= 330 && inbed_time < 390) || (inbed_time<=630 && inbed_time>570)) {
					inbed_layout.setPadding(width / 2 - MetricsUtil.dip2px(this, 36), 0,
							0, 0);
				}  else if (inbed_time >= 390 && inbed_time <= 570) {
					inbed_layout.setPadding(width * 5 / 6 - MetricsUtil.dip2px(this, 36), 0,
							0, 0);
				} 
			}
		}

	}

	@Override
	protected void initListens() {
		tibtodaysleep.setClickListenerToLeftButton(this);
		particulars_icon.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			clearData();
		}
	}
}
