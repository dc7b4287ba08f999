/*
 * Shows one day's activity detail: a per-minute bar chart of activity blocks, a step goal, and a
 * progress bar with an icon that shows how much of the goal was reached. initWedgets reads the
 * day's figures from the launching intent, fills the labels, and sets both disabled SeekBars to
 * the completion percentage. It also places the icon and the green fill from that same ratio, and
 * starts FindBlockListThread when a positive blockId is given. The thread reports through the base
 * class handler with 10025, or -10001 on failure, and handleMessage draws the blocks and labels
 * the axis ends.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.FindBlockListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FindBlockListModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FindBlockListThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.MinuteBarChartViewNew;
import com.dorvedex.view.TitleBarNew;

import java.text.ParseException;

/** 今日运动详情 */
public class TodaySportDetailNew extends ActivityBase {
	private MinuteBarChartViewNew barchart;// 今日运动详情柱形图
	private TitleBarNew tibtodaysport;// 运动详情页面顶部标题栏
	private TextView txtbartext1;// 运动柱形图坐标轴left端面板文本
	private TextView txtbartext2;// 运动柱形图坐标轴right端面板文本
	private static final int REQUEST_CODE = 1;
	private boolean isLoadBlock = false;
	private TextView total_sport_time; // 总的运动时间

	private TextView target_point; // 运动目标点
	private TextView sport_date; // 运动日期
	private TextView consume_target_val; // 运动目标值
	private TextView have_walked_point; // 已消耗的占比点

	private TextView hava_consume_cal; // 已消耗
	private TextView fin_percent; // 完成

	private SeekBar seekSportTargetBar;
	private SeekBar seekSportTargetIcon;

	private ImageView particulars_icon;// 详情图标
	private Dialog dialog;// 弹出框

	private FindBlockListThread findBlockListThread;
	private FindBlockListResponse findBlockListResponse;

	private Button progress_point;// 绿色的百分比
	private Button progress_bg_point;

	private ImageView progress_run; // 百分比
	
	private ImageView progress_fire;
	private Button progress_consume;// 红色的百分比
	//跳转到运动详情页面
	private static final int SPORTDETAIL_REQUEST_CODE = 12;
	private static final int SPORTDETAIL_RESULT_CODE = 13;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// On network failure the progress dialog is dismissed, the user is told, and the thread is
		// marked ended so a later fetch can start.
		case -10001:// 网络错误
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(TodaySportDetailNew.this,
					"网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (findBlockListThread != null) {
				findBlockListThread.setYunThreadStatusEnd();
			}
			break;
		case 10025:// 区块列表加载完成
			// Draws only when this screen started a fetch. A failed response toasts the server's
			// text, and an empty list leaves the chart and labels unchanged.
			if (isLoadBlock) {
				findBlockListResponse = (FindBlockListResponse) findBlockListThread
						.getResponse();
				if (findBlockListResponse.isSuccess()) {
					if (findBlockListResponse.block != null
							&& findBlockListResponse.block.size() > 0) {
						Log.v(TodaySportNew.class.getSimpleName(),
								"find block list size="
										+ findBlockListResponse.block.size());
						try {
							// Only the block list and mode 1 are passed here; no sleep thresholds
							// are involved on this screen.
							barchart.setDataParam(findBlockListResponse.block,
									true, 1);
							FindBlockListModel[] fs = barchart
									.getSortBlockList();
							if (fs != null) {
								// The first and last entries of the chart's returned array give
								// the times for the two ends of the axis.
								txtbartext1.setText(DateUtil
										.date2Time(fs[0].time));
								txtbartext2.setText(DateUtil
										.date2Time(fs[fs.length - 1].time));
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
			// Always marked ended, even when nothing was drawn, so initBlockListThread can accept
			// another block id later.
			findBlockListThread.setYunThreadStatusEnd();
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
			// Returns 13 to the caller when the user leaves through the title-bar back button.
			setResult(SPORTDETAIL_RESULT_CODE);
			finish();
			break;
		case R.id.particulars_icon:// 弹窗显示
			dialog = new Dialog(TodaySportDetailNew.this);
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// Not cancelable, so only the close icon's listener dismisses it.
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

			dialog_top_title.setText(R.string.dialog_sport_top_title);
			content.setText(R.string.dialog_sport_top_content);
			reference_data_title.setText(R.string.dialog_sport_bottom_title);
			reference_data.setText(R.string.dialog_sport_bottom_content);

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
		return R.layout.today_sport_detail_new;
	}

	@Override
	protected void initWedgets() {
		// 初始化滑块
		seekSportTargetIcon = (SeekBar) findViewById(R.id.sport_detail_progressbar_new_icon);
		// Both SeekBars are disabled so they only display progress and cannot be dragged.
		seekSportTargetIcon.setEnabled(false);
		seekSportTargetBar = (SeekBar) findViewById(R.id.sport_detail_progressbar_new_bar);
		seekSportTargetBar.setEnabled(false);
		tibtodaysport = (TitleBarNew) findViewById(R.id.tibtodaysport);
		tibtodaysport.setTextToCenterTextView(R.string.sport_detail);
		tibtodaysport.setVisibilityToRightButton(View.INVISIBLE);

		barchart = (MinuteBarChartViewNew) findViewById(R.id.bcvtodaysport);

		txtbartext1 = (TextView) findViewById(R.id.txtbartext1);
		txtbartext2 = (TextView) findViewById(R.id.txtbartext2);
		total_sport_time = (TextView) findViewById(R.id.total_sport_time);

		sport_date = (TextView) findViewById(R.id.sport_date);
		consume_target_val = (TextView) findViewById(R.id.consume_target_val);

		particulars_icon = (ImageView) findViewById(R.id.particulars_icon);
		target_point = (TextView) findViewById(R.id.target_point);
		have_walked_point = (TextView) findViewById(R.id.have_walked_point);
		hava_consume_cal = (TextView) findViewById(R.id.hava_consume_cal);
		fin_percent = (TextView) findViewById(R.id.fin_percent);

		progress_run = (ImageView) findViewById(R.id.progress_run);
		progress_bg_point = (Button) findViewById(R.id.progress_bg_point);
		progress_point = (Button) findViewById(R.id.progress_point);
		
		progress_fire = (ImageView) findViewById(R.id.progress_fire);
		progress_consume = (Button) findViewById(R.id.progress_consume);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int blockId = bundle.getInt("blockId");
			String fin_perent = bundle.getString("fin_perent", "0%");
			String txttimezone = bundle.getString("txttimezone");//日期
			int planSteps = bundle.getInt("planSteps", 0);//运动目标
			int sportNumForPoint = bundle.getInt("sportNumForPoint", 0);//已运动步数
			String sport_time = bundle.getString("sport_time");//运动总时间
			int unComplete = bundle.getInt("unComplete", 0);
			if (blockId > 0) {
				initBlockListThread(blockId);
			}
			total_sport_time.setText(sport_time);
			sport_date.setText(txttimezone);
			consume_target_val.setText(new StringBuilder().append(planSteps)
					.toString());
			// Once steps have been recorded, the target point shows the unComplete extra; with no
			// steps it shows the whole planSteps.
			if (sportNumForPoint > 0) {// 已经运动了
				target_point.setText(new StringBuilder().append(unComplete)
						.toString());
			} else {
				target_point.setText(new StringBuilder().append(planSteps)
						.toString());
			}

			double consume_percent = 0;//燃烧多少百分比
			double percent_point = 0;//已完成的百分比
			// A zero goal skips the division entirely and shows 0% with both sliders at 0.
			if (planSteps != 0) {
				// Ratio of steps to goal at two decimals, capped at 1 so the bar never overfills.
				// For example, 6500 of 10000 gives 0.65, shown as "65%" with progress 65, while
				// 12000 of 10000 is capped to 1.00 and shows 100%.
				percent_point = Tools.div(sportNumForPoint, planSteps, 2);// 运动详情运动部份占比
				if (percent_point >=1 ) {
					percent_point = 1.00;
				}
				have_walked_point.setText(new StringBuilder().append(
						String.format("%.0f", percent_point * 100)).append("%")
						.toString());// 设置百分比
				seekSportTargetBar.setProgress((int) (percent_point * 100));// 设置滑块
				seekSportTargetIcon.setProgress((int) (percent_point * 100));
			} else {//还没有开始运动
				have_walked_point.setText("0%");
				seekSportTargetBar.setProgress(0);// 设置滑块
				seekSportTargetIcon.setProgress(0);
			}

			WindowManager wm = this.getWindowManager();
			// Bar length is the screen width minus 40dp; with 3px per dp on a 1080px screen that
			// is 960px.
			int width = wm.getDefaultDisplay().getWidth()
					- MetricsUtil.dip2px(this, 40); // 进度条的长度

			// percent is a 25dp margin expressed as a fraction of the bar, to three decimals. With
			// the numbers above, 75px over 960px gives 0.078.
			double percent = Tools.div(MetricsUtil
					.dip2px(TodaySportDetailNew.this, 25), width, 3);// 三位小数

			// While the ratio is below 1 - percent, the icon's left padding follows the fill. Past
			// that point it is pinned at the width minus 30dp so it stays inside the bar. With
			// width 960, a ratio of 0.65 gives 624px, but 0.95, which is above 0.922, gives 960 -
			// 90 = 870px.
			if (percent_point<1 - percent) {
				progress_run.setPadding((int) (width * percent_point), 0, 0, 0);
			} else {
				progress_run.setPadding(width
						- MetricsUtil.dip2px(this, 30), 0, 0, 0); // 保持在进度条内
			}

			// The green fill is the bar length times the capped ratio, which is 624px in the
			// example above.
			progress_point.setWidth((int) (width * percent_point));
			progress_consume.setWidth((int) (width * consume_percent));
		}
		// Runs whether or not a bundle was supplied, so the chart is always set up in mode 1 even
		// when there is no data.
		barchart.init(1);

	}

	@Override
	protected void initListens() {
		tibtodaysport.setClickListenerToLeftButton(this);
		particulars_icon.setOnClickListener(this);
	}

	private void initBlockListThread(int id) {
		// Starts a fetch only when none exists or the previous one has ended, so overlapping
		// requests are never started.
		if (findBlockListThread == null
				|| findBlockListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			findBlockListThread = new FindBlockListThread(handler,
					10025, id);
			findBlockListThread.start();
			isLoadBlock = true;
		}
	}
}
