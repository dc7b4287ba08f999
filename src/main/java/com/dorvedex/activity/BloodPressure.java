/*
 * Shows the latest blood-pressure reading (systolic, diastolic, pulse, mean pressure) fetched by a
 * JsensorThread, inside a four-page swipe view where only page 1 shows the reading. A tap on the
 * top layout or a pull-down refresh calls intjsensorThread. The result returns to handleMessage as
 * 10062, or -10001 on network failure, which fills the text views and ends the thread so another
 * fetch can start. Horizontal flings move nowindex between 1 and 4, swap the picture and panel
 * visibility, and redraw the page indicator through setBottomicon.
 */
package com.dorvedex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.JsensorResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.JsensorDataModule;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.JsensorThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

public class BloodPressure extends ActivityBase implements GestureDetector.OnGestureListener,
		PullDownScrollView.RefreshListener {
	private static final String TAG = BloodPressure.class.getSimpleName();
	private TitleBarNew tibblood_pressure;
	private ImageView bond_pic;
	private TextView systolic_pressure, diastolic_pressure, pulse, mean_bp;
	private LinearLayout bp_toplayout, mainlayout, bplayout,
			blood_pressure_layout;
	private PullDownScrollView refreshview;
	private RelativeLayout iconlayout;
	private int backgroundid;// 背景图片指针
	private ImageView item1, item2, item3, item4;
	/**
	 * 1-based page index kept within 1..4 by onFling; setBottomicon reads itemlist at index minus
	 * one.
	 */
	private int nowindex = 1;// 当前查看的第几个页面
	private List<ImageView> itemlist = new ArrayList<ImageView>();
	private GestureDetector detector;
	private JsensorThread jsensorThread;
	private JsensorResponse jsensorResponse;
	/**
	 * Set by onRefresh so handleMessage knows to close the pull-down header with a time or a
	 * failure text.
	 */
	private boolean isPull = false;

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10001:
			if (pDialog != null) {
				pDialog.dismiss();
			}

			if (isPull) {
				isPull = false;
				refreshview.finishRefresh("刷新失败");
			}

			Toast.makeText(BloodPressure.this, "网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG).show();
			if (jsensorThread != null) {
				jsensorThread.setYunThreadStatusEnd();
			}
			break;
		// 10062 is the what-code passed to JsensorThread in intjsensorThread, so this case is its
		// completion message.
		case 10062:
			if (pDialog != null) {
				pDialog.dismiss();
			}

			if (isPull) {
				isPull = false;
				// The header shows the current time as the last refresh time.
				String lastTime = DateUtil.getNowDate();
				refreshview.finishRefresh(lastTime);
			}
			jsensorResponse = (JsensorResponse) jsensorThread.getResponse();
			// On success with null data the fields keep their previous text, which is "--" after a
			// pull because onRefresh clears them.
			if (jsensorResponse.isSuccess()) {
				if (jsensorResponse.data != null) {
					Log.v(TAG, "jsenor data page=" + jsensorResponse.page);
					setBPData(jsensorResponse.data);
				}
			} else {
				Toast.makeText(BloodPressure.this, jsensorResponse.text,
						Toast.LENGTH_LONG).show();
			}
			// Ending the thread lets the next intjsensorThread call start a new fetch.
			jsensorThread.setYunThreadStatusEnd();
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
		case R.id.bp_toplayout:
			intjsensorThread(DateUtil.getNowDate2(), false);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.blood_pressure;
	}

	@Override
	protected void initWedgets() {
		tibblood_pressure = (TitleBarNew) findViewById(R.id.tibblood_pressure);
		tibblood_pressure.setVisibilityToRightButton(View.INVISIBLE);
		tibblood_pressure.setTextToCenterTextView(R.string.bp_test);
		blood_pressure_layout = (LinearLayout) findViewById(R.id.blood_pressure_layout);
		bp_toplayout = (LinearLayout) findViewById(R.id.bp_toplayout);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		refreshview = (PullDownScrollView) findViewById(R.id.refreshview);
		iconlayout = (RelativeLayout) findViewById(R.id.iconlayout);
		bplayout = (LinearLayout) findViewById(R.id.bplayout);
		bond_pic = (ImageView) findViewById(R.id.bond_pic);
		systolic_pressure = (TextView) findViewById(R.id.systolic_pressure);
		diastolic_pressure = (TextView) findViewById(R.id.diastolic_pressure);
		pulse = (TextView) findViewById(R.id.pulse);
		mean_bp = (TextView) findViewById(R.id.mean_bp);
		item1 = (ImageView) findViewById(R.id.item1);
		item2 = (ImageView) findViewById(R.id.item2);
		item3 = (ImageView) findViewById(R.id.item3);
		item4 = (ImageView) findViewById(R.id.item4);
		itemlist.add(item1);
		itemlist.add(item2);
		itemlist.add(item3);
		itemlist.add(item4);
		// The activity itself is the gesture listener, so flings detected here reach onFling.
		detector = new GestureDetector(this);
		// Draws the indicator for the initial page 1.
		setBottomicon();
	}

	@Override
	protected void initListens() {
		tibblood_pressure.setClickListenerToLeftButton(this);
		bp_toplayout.setOnClickListener(this);
		refreshview.setRefreshListener(this);
		refreshview.setPullDownElastic(new PullDownElasticImp(this));
		// Touches on mainlayout go to the detector, and its return value decides whether the touch
		// is consumed.
		mainlayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	public void setBPData(JsensorDataModule data) {
		systolic_pressure.setText(data.PS + "");
		diastolic_pressure.setText(data.PD + "");
		pulse.setText(data.PR + "");
		mean_bp.setText(data.MAP + "");
	}

	/**
	 * Starts a fetch only when no thread exists or the last one has ended; otherwise the call does
	 * nothing and no progress dialog appears.
	 */
	private void intjsensorThread(String tishi, boolean ispull) {
		if (jsensorThread == null
				|| jsensorThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			jsensorThread = new JsensorThread(handler, 10062, tishi);
			jsensorThread.start();
			if (!ispull) {
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);

			}
		}
	}

	public boolean onTouchEvent(MotionEvent me) {
		return detector.onTouchEvent(me);
	}

	/** 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发 */
	public boolean onDown(MotionEvent me) {

		return true;
	}

	/** 用户按下触摸屏、快速移动后松开, 由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE, 1个ACTION_UP触发 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Both deltas are start minus end, so a positive xx means the finger moved left; for
		// example, x 300 to 100 gives xx=200, which advances a page.
		float xx = e1.getX() - e2.getX();
		float yy = e1.getY() - e2.getY();
		Log.v("onFling--------------", "xx=" + xx + "               yy=" + yy);
		// Moves within 10 pixels on both axes are not treated as flings.
		if (Math.abs(xx) <= 10f && Math.abs(yy) <= 10f) {
			return false;
		}
		Log.v("onFling2--------------", "xx=" + xx + "               yy=" + yy);
		// Only mostly horizontal flings change the page; mostly vertical ones return false.
		if (Math.abs(xx) > Math.abs(yy)) {
			if (xx >= 0) {
				// On page 4 a left fling is consumed without any change.
				if (nowindex < 4) {
					mainlayout.setAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					nowindex++;
					backgroundid = getBackgroundId(nowindex);
					bond_pic.setImageDrawable(getResources().getDrawable(
							backgroundid));
					// Only page 1 shows the reading panels; the other pages show the icon layout
					// instead.
					if (nowindex > 1) {
						bp_toplayout.setVisibility(View.GONE);
						iconlayout.setVisibility(View.VISIBLE);
						bplayout.setVisibility(View.GONE);

					} else {
						bp_toplayout.setVisibility(View.VISIBLE);
						iconlayout.setVisibility(View.GONE);
						bplayout.setVisibility(View.VISIBLE);

					}
					setBottomicon();

				}
				return true;
			} else {
				// The animation is set before the bound check, so a right fling on page 1 still
				// animates without changing the page.
				mainlayout.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				if (nowindex > 1) {
					nowindex--;
					backgroundid = getBackgroundId(nowindex);
					bond_pic.setImageDrawable(getResources().getDrawable(
							backgroundid));
					if (nowindex > 1) {
						bp_toplayout.setVisibility(View.GONE);
						iconlayout.setVisibility(View.VISIBLE);
						bplayout.setVisibility(View.GONE);

					} else {
						bp_toplayout.setVisibility(View.VISIBLE);
						iconlayout.setVisibility(View.GONE);
						bplayout.setVisibility(View.VISIBLE);

					}
					setBottomicon();

				}
				return true;
			}

		}
		return false;
	}

	/** 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发 */
	public void onLongPress(MotionEvent e) {
	}

	/** 用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/*
	 * 用户按下触摸屏，由1个MotionEvent ACTION_DOWN触发 注意和onDown()的区别，强调的是没有松开或者拖动的状态
	 */
	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Pages 2, 3 and 4 map to bp_1, bp_2 and bp_3, and any other index, page 1 included, falls
	 * back to bp_1. The result is also stored in the backgroundid field.
	 */
	public int getBackgroundId(int index) {
		if (index == 2) {
			backgroundid = R.drawable.bp_1;
		} else if (index == 3) {
			backgroundid = R.drawable.bp_2;
		} else if (index == 4) {
			backgroundid = R.drawable.bp_3;
		} else {
			backgroundid = R.drawable.bp_1;
		}
		return backgroundid;

	}

	/**
	 * itemlist holds item1..item4 in order, so page 3 marks item3 active and the other three
	 * normal.
	 */
	public void setBottomicon() {
		for (int i = 1; i <= 4; i++) {
			if (i == nowindex) {
				itemlist.get(i - 1).setBackgroundResource(R.drawable.bp_active);
			} else {
				itemlist.get(i - 1)
						.setBackgroundResource(R.drawable.bp_normal);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// isPull is set before the delayed start so that handleMessage closes the header when the
		// result arrives.
		isPull = true;
		// After 100 ms the fetch starts and the fields are blanked to "--"; the Handler is created
		// on this thread, so the runnable runs on its looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Passing false shows the progress dialog for pulls too; if a fetch is already
				// running, none starts and isPull stays true until that fetch's result arrives.
				intjsensorThread(DateUtil.getNowDate2(), false);
				clearData();
			}
		}, 100);
	}

	private void clearData() {
		systolic_pressure.setText("--");
		diastolic_pressure.setText("--");
		pulse.setText("--");
		mean_bp.setText("--");
	}
}
