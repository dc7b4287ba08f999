/*
 * Lets the user choose a reminder start time, end time and a 15 or 30 minute interval, keeping the
 * choices in fields of this activity. Tapping the start or end row builds a fresh bottom popup
 * with two wheels, seeded from the stored hour and minute. Its OK button gets the id startFlag or
 * endFlag so that onClick can tell which time to write back. The back key and touches reaching the
 * activity close the popup first, and the interval buttons go through setReminderTime.
 */
package com.dorvedex.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBar;
import com.dorvedex.view.wheel.NumericWheelAdapter;
import com.dorvedex.view.wheel.ScreenInfo;
import com.dorvedex.view.wheel.WheelView;

public class Reminder extends ActivityBase{
	
	private LinearLayout smart_alarm_weekday;
	private LinearLayout reminder_start;
	private TextView reminder_start_text;
	private LinearLayout reminder_end;
	private TextView reminder_end_text;
	private LinearLayout reminder_time;
	private TextView reminder_time_text;
	private LinearLayout smart_reminder;
	private Button smart_reminder_frist;
	private Button smart_reminder_second;

	private TitleBar tibsporttarget;
	
	/** 弹出框*/
	private PopupWindow popupWindow;
	private View popupWindowView;
    /**
     * Used both as view ids for the popup's OK button and as case labels in onClick, so both must
     * stay compile-time constants.
     */
    private final int startFlag = 0x00ff00ff;
	private final int endFlag = 0x000000ff; 
	/**
	 * Holds the wheel showing hours 0–23; second holds the one showing minutes 0–59. Both are
	 * replaced each time a popup opens.
	 */
	private WheelView minute;
	private WheelView second;
	/**
	 * These defaults seed the wheels at 8:00 the first time either popup opens.
	 */
	private int startHour = 8;
	private int startMin = 0;
	private int endHour = 8;
	private int endMin = 0;
	/**
	 * Minutes between smart reminders; only setReminderTime changes it.
	 */
	private int intervalTime = 15;

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.smart_reminder_frist:
			setReminderTime(R.id.smart_reminder_frist);
			break;
		case R.id.smart_reminder_second:
			setReminderTime(R.id.smart_reminder_second);
			break;
		case R.id.btntitlebarleft:
			finish();
			break;
		case R.id.reminder_time:
			// Shows or hides the panel holding the two interval buttons.
			if(smart_reminder.getVisibility() == View.GONE)
				smart_reminder.setVisibility(View.VISIBLE);
			else
				smart_reminder.setVisibility(View.GONE);
			break;
		// 弹出框的确定按钮，其 id 已被改为 startFlag / endFlag
		case startFlag:
			// Reads whichever wheels the most recently opened popup created. Minutes below 10 are
			// padded and hours are not: hour 7, minute 5 shows "7:05", and hour 14, minute 30
			// shows "14:30".
			startMin = second.getCurrentItem();
			startHour = minute.getCurrentItem();
			reminder_start_text.setText(minute.getCurrentItem() + ":"+  (second.getCurrentItem() >= 10 ? second.getCurrentItem() : "0"+second.getCurrentItem()));
			popupWindow.dismiss();
			break;
		case endFlag:
			endHour = minute.getCurrentItem();
			endMin = second.getCurrentItem();
			reminder_end_text.setText(minute.getCurrentItem() + ":"+  (second.getCurrentItem() >= 10 ? second.getCurrentItem() : "0"+second.getCurrentItem()));
			popupWindow.dismiss();
			break;
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		case R.id.reminder_start:
			// Each open inflates a new popup_clock view and replaces popupWindow, minute and
			// second, so an earlier popup is no longer referenced here.
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.popup_clock, null);
			
			popupWindow = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			popupWindow.setOutsideTouchable(true);
			// With focus off, the back key reaches the activity, where onKeyDown closes the popup.
			popupWindow.setFocusable(false);
			
			TextView btn_ok = (TextView) popupWindowView.findViewById(R.id.btn_ok);
			// Replacing the layout id routes this OK tap to the startFlag branch of onClick; the
			// end popup does the same with endFlag.
			btn_ok.setId(startFlag);
			btn_ok.setOnClickListener(this);
			TextView cancel = (TextView) popupWindowView.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);
			minute = (WheelView) popupWindowView.findViewById(R.id.minute);
			minute.setVisibility(View.VISIBLE);
			minute.setAdapter(new NumericWheelAdapter(0,23));
			minute.setCyclic(true);
			minute.setLabel("小时");
			ScreenInfo screenInfo = new ScreenInfo(this);
			minute.setCurrentItem(startHour);
			// Integer division truncates first: a height of 1920 gives 19*4 = 76, and 1280 gives
			// 12*4 = 48.
			minute.TEXT_SIZE = (screenInfo.getHeight()/100)*4;
			minute.getLeft();
			
			second = (WheelView) popupWindowView.findViewById(R.id.second);
			second.setVisibility(View.VISIBLE);
			second.setAdapter(new NumericWheelAdapter(0,59));
			second.setCyclic(true);
			second.setLabel("分钟");
			second.setCurrentItem(startMin);
			second.TEXT_SIZE = (screenInfo.getHeight()/100)*4;
			second.getLeft();
			
			popupWindow.showAtLocation(btn_ok, Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.reminder_end:
			inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.popup_clock, null);
			
			popupWindow = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			
			btn_ok = (TextView) popupWindowView.findViewById(R.id.btn_ok);
			// Same steps as the start popup, but seeded from endHour and endMin and routed to the
			// endFlag branch.
			btn_ok.setId(endFlag);
			btn_ok.setOnClickListener(this);
			cancel = (TextView) popupWindowView.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);
			minute = (WheelView) popupWindowView.findViewById(R.id.minute);
			minute.setVisibility(View.VISIBLE);
			minute.setAdapter(new NumericWheelAdapter(0,23));
			minute.setCyclic(true);
			minute.setLabel("小时");
			screenInfo = new ScreenInfo(this);
			minute.setCurrentItem(endHour);
			minute.TEXT_SIZE = (screenInfo.getHeight()/100)*4;
			minute.getLeft();
			
			second = (WheelView) popupWindowView.findViewById(R.id.second);
			second.setVisibility(View.VISIBLE);
			second.setAdapter(new NumericWheelAdapter(0,59));
			second.setCyclic(true);
			second.setLabel("分钟");
			second.setCurrentItem(endMin);
			second.TEXT_SIZE = (screenInfo.getHeight()/100)*4;
			second.getLeft();
			
			popupWindow.showAtLocation(btn_ok, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.set_reminder;
	}

	@Override
	protected void initWedgets() {
		reminder_time = (LinearLayout) findViewById(R.id.reminder_time);
		reminder_time_text = (TextView) findViewById(R.id.reminder_time_text);
		reminder_start = (LinearLayout) findViewById(R.id.reminder_start);
		reminder_start_text = (TextView) findViewById(R.id.reminder_start_text);
		smart_reminder = (LinearLayout) findViewById(R.id.smart_reminder);
		smart_reminder_frist  = (Button) findViewById(R.id.smart_reminder_frist);
		smart_reminder_second  = (Button) findViewById(R.id.smart_reminder_second);
		reminder_end = (LinearLayout) findViewById(R.id.reminder_end);
		reminder_end_text = (TextView) findViewById(R.id.reminder_end_text);
		
		tibsporttarget = (TitleBar) findViewById(R.id.clock_title);
		tibsporttarget.setTextToCenterTextView(R.string.remind);

	}

	@Override
	protected void initListens(){
		reminder_time.setOnClickListener(this);
		reminder_start.setOnClickListener(this);
		reminder_end.setOnClickListener(this);
		tibsporttarget.setClickListenerToRightButton(this);
		tibsporttarget.setClickListenerToLeftButton(this);
		smart_reminder_frist.setOnClickListener(this);
		smart_reminder_second.setOnClickListener(this);
	}
	
	/**
	 * 智能提醒间隔时间。
	 * @param index
	 */
	private void  setReminderTime(int index){
		// Highlights the chosen button, resets the other one and copies the chosen button's label
		// into reminder_time_text.
		switch (index) {
		 case R.id.smart_reminder_frist:
			 intervalTime = 15;
			 smart_reminder_frist.setBackgroundResource(R.drawable.clock_btn_press);
			 smart_reminder_second.setBackgroundResource(R.drawable.clock_btn_normal);
			 reminder_time_text.setText(smart_reminder_frist.getText().toString());
			 break;
		 case R.id.smart_reminder_second:
			 intervalTime = 30;
			 smart_reminder_frist.setBackgroundResource(R.drawable.clock_btn_normal);
			 smart_reminder_second.setBackgroundResource(R.drawable.clock_btn_press);
			 reminder_time_text.setText(smart_reminder_second.getText().toString());
		// The second case falls into default, which only breaks.
		default:
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity, closing any open popup first.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		return true;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes an open popup first and finishes the activity only when no popup is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				finish();
			}
		}
		return false;
	}

}
