/*
 * Screen for adding a sleep record from a start time and a duration. Tapping either row opens a
 * popup with hour and minute wheels, and the confirm button writes the picked values back into the
 * matching text view. Save derives an end time from both texts and starts an AddSleepThread. That
 * thread reports back to handleMessage with what code 10027, which closes the screen on success or
 * reopens the duration picker on failure. The shared selected field tells the popup and its
 * confirm handler which row is being edited.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.AddSleepResponse;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddSleepThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.wheel.JudgeDate;
import com.dorvedex.view.wheel.NumericWheelAdapter;
import com.dorvedex.view.wheel.ScreenInfo;
import com.dorvedex.view.wheel.WheelData;
import com.dorvedex.view.wheel.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 新的添加睡眠页面，可以指定睡眠时间和睡眠时长
 */
public class AddSleepNew extends ActivityBase {
	private AddSleepThread addSleepThread;
	private AddSleepResponse addSleepResponse;

	private TitleBarNew tibaddsleep;

	private Button btnsave;

	private LinearLayout lilsleeptime, lilsleeptimelength;

	private TextView txttime, txttimelength;

	private PopupWindow popupWindow = null;
	private View popupWindowView = null;
	private WheelView hour = null;
	private WheelView minute = null;
	private WheelData wheelData;
	private TextView confirmButton;
	
	// id given to the popup's confirm button
	private final int startFlag = 0xff00ff;
	/**
	 * Which row the popup edits: 0 is the start time and 1 is the duration. It must be set before
	 * showTimeView and stays unchanged until the confirm click reads it.
	 */
	private int selected = 0;
	/**
	 * Last confirmed duration, reloaded into the wheels when the duration popup reopens; it starts
	 * at 1 hour 0 minutes.
	 */
	private int hourOfMove = 1, minuteofMove = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.add_sleep_new;
	}

	@Override
	protected void initWedgets() {
		tibaddsleep = (TitleBarNew) findViewById(R.id.tibaddsleep);
		tibaddsleep.setVisibilityToRightButton(View.INVISIBLE);

		btnsave = (Button) findViewById(R.id.btnsave);

		lilsleeptime = (LinearLayout) findViewById(R.id.lilsleeptime);
		lilsleeptimelength = (LinearLayout) findViewById(R.id.lilsleeptimelength);

		txttime = (TextView) findViewById(R.id.txttime);
		txttimelength = (TextView) findViewById(R.id.txttimelength);

		// Start time defaults to one hour before now, clamped to "00" at midnight. For example, at
		// 09:05 the time part becomes "08:05:00", and at 00:40 it becomes "00:40:00" on the same
		// day.
		String strHour, strMinute;
		if (DateUtil.getHour() - 1 < 10) {
			if (DateUtil.getHour() - 1 < 0) {
				strHour = "00";
			} else {
				strHour = "0" + (DateUtil.getHour() - 1);
			}
		} else {
			strHour = DateUtil.getHour() - 1 + "";
		}
		if (DateUtil.getMinute() < 10) {
			strMinute = "0" + DateUtil.getMinute();
		} else {
			strMinute = DateUtil.getMinute() + "";
		}
		txttime.setText(DateUtil.getIntYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getDay() + " " + strHour + ":" + strMinute + ":00");

		tibaddsleep.setTextToCenterTextView("新增睡眠");
	}

	@Override
	protected void initListens() {
		tibaddsleep.setClickListenerToLeftButton(this);

		lilsleeptime.setOnClickListener(this);
		lilsleeptimelength.setOnClickListener(this);

		btnsave.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Network failure: marking the thread ended lets initAddSleepThread start a new one on the
		// next save.
		case -10001: // network connection error
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(AddSleepNew.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (addSleepThread != null) {
				addSleepThread.setYunThreadStatusEnd();
			}
			break;
		// Code handed to AddSleepThread in initAddSleepThread, so the response read here belongs
		// to that thread.
		case 10027: // add sleep thread finished
			if (pDialog != null) {
				pDialog.dismiss();
			}
			addSleepResponse = (AddSleepResponse) addSleepThread.getResponse();
			if (addSleepResponse.isSuccess()) {
				Toast.makeText(AddSleepNew.this, addSleepResponse.text, Toast.LENGTH_LONG).show();
				setResult(RESULT_OK, new Intent());
				Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.refresh_data");
				finish();
			} else {
				Toast.makeText(AddSleepNew.this, addSleepResponse.text, Toast.LENGTH_LONG).show();
				// On a failed save the duration picker is reopened so the user can change it and
				// try again.
				selected = 1;
				showTimeView();
			}
			addSleepThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	private static final int TIMEPICKER = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lilsleeptime:
			selected = 0;
			showTimeView();
			break;
			
		case R.id.lilsleeptimelength:
			selected = 1;
			showTimeView();
			break;
			
		case R.id.cancel:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
			
		// Confirm: for the start time, the date comes from the WheelData date wheels and each
		// clock part is zero-padded, so hour 8 and minute 5 give "... 08:05:00". The duration is
		// stored unpadded, as in "1小时30分钟", and also remembered for the next popup.
		case startFlag:
			if (selected == 0) {
				txttime.setText(wheelData.getTime() + " " + (hour.getCurrentItem() < 10 ? "0" + hour.getCurrentItem() : hour.getCurrentItem()) + ":" + (minute.getCurrentItem() < 10 ? "0" + minute.getCurrentItem() : minute.getCurrentItem()) + ":00");
			} else if (selected == 1) {
				hourOfMove = hour.getCurrentItem();
				minuteofMove = minute.getCurrentItem();
				txttimelength.setText(hour.getCurrentItem() + "小时" + minute.getCurrentItem() + "分钟");
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
			
		case R.id.btntitlebarleftlayout:
			finish();
			break;
			
		case R.id.btnsave:
			try {
				doSave();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void doSave() throws ParseException {
		String sleepTime = txttime.getText().toString().trim();
		// DateUtil computes the end time from the start text and the duration text.
		String endTime = DateUtil.getEndTimeByTimeLength(sleepTime, txttimelength.getText().toString().trim());
		initAddSleepThread(sleepTime, endTime);
		Log.v(AddSleepNew.class.getSimpleName(), "睡眠开始时间：" + sleepTime + ",睡眠结束时间：" + endTime);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		// Uses the 24-hour clock only when the system TIME_12_24 setting reads "24", and starts at
		// the current time.
		case TIMEPICKER:
			String strTimeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
			dialog = new TimePickerDialog(AddSleepNew.this, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), "24".equals(strTimeFormat));
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (selected == 0) {
				txttime.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute) + ":00");
			} else if (selected == 1) {
				txttime.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute) + ":00");
			}
		}
	};

	private void initAddSleepThread(String sleepTime, String endTime) {
		// A save is started only when no thread exists or the previous one has ended, so taps
		// while a request is running do nothing.
		if (addSleepThread == null || addSleepThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			addSleepThread = new AddSleepThread(handler, 10027, sleepTime, endTime);
			addSleepThread.start();
			super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
		}
	}

	/**
	 * Matches the text built in initWedgets and on confirm, so showTimeView can read the start
	 * time back into the wheels.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@SuppressWarnings("deprecation")
	private void showTimeView() {
		// Any popup still showing is dismissed before a new view and window replace it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_clock, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		confirmButton = (TextView) popupWindowView.findViewById(R.id.btn_ok);
		// Replaces the layout id of the new confirm button with startFlag; onClick dispatches on
		// that value.
		confirmButton.setId(startFlag);
		confirmButton.setOnClickListener(this);
		TextView cancleButton = (TextView) popupWindowView.findViewById(R.id.cancel);
		cancleButton.setOnClickListener(this);

		// The hour wheel is the layout's minute view, and the minute wheel below is its second
		// view.
		hour = (WheelView) popupWindowView.findViewById(R.id.minute);
		hour.setVisibility(View.VISIBLE);
		hour.setAdapter(new NumericWheelAdapter(0, 23));
		hour.setCyclic(true);
		hour.setLabel("时");

		ScreenInfo screenInfo = new ScreenInfo(AddSleepNew.this);

		// Placeholder positions, overwritten below by the branch for the selected row.
		hour.setCurrentItem(8);
		// Integer division scales text with screen height: a 1920-pixel screen gives 1920/100*4 =
		// 76.
		hour.TEXT_SIZE = screenInfo.getHeight() / 100 * 4; // 以手机的高为标准
		hour.getLeft();

		minute = (WheelView) popupWindowView.findViewById(R.id.second);
		minute.setVisibility(View.VISIBLE);
		minute.setAdapter(new NumericWheelAdapter(0, 59));
		minute.setCyclic(true);
		minute.setLabel("分");
		minute.setCurrentItem(30);
		minute.TEXT_SIZE = screenInfo.getHeight() / 100 * 4; // 以手机的高为标准
		minute.getLeft();

		if (selected == 0) {
			wheelData = new WheelData(popupWindowView);

			ScreenInfo screenInfo1 = new ScreenInfo(AddSleepNew.this);
			wheelData.screenheight = screenInfo1.getHeight();

			String sleepTime = txttime.getText().toString();
			Calendar calendar = Calendar.getInstance();
			// The wheels are preset from the current start text, for example "... 23:15:00" sets
			// hour 23 and minute 15. If the text does not match the format, the calendar keeps the
			// current time.
			if (JudgeDate.isDate(sleepTime, "yyyy-MM-dd HH:mm:ss")) {
				try {
					calendar.setTime(dateFormat.parse(sleepTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			int hourtime = calendar.get(Calendar.HOUR_OF_DAY);
			int mintime = calendar.get(Calendar.MINUTE);
			wheelData.initDateTimePicker(year, month, day);
			// Only month and day are shown, so the year comes from the parsed start time.
			wheelData.wv_year.setVisibility(View.GONE);
			hour.setCurrentItem(hourtime);
			minute.setCurrentItem(mintime);
			hour.setLabel("时");
			minute.setLabel("分");
		} else {
			// The duration popup reuses the same 0–23 and 0–59 wheels, so a duration can be at
			// most 23 hours 59 minutes.
			hour.setCurrentItem(hourOfMove);
			minute.setCurrentItem(minuteofMove);
			hour.setLabel("小时");
			minute.setLabel("分钟");
		}
		popupWindow.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first and only leaves the screen when none is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity outside the popup dismisses it, and the event is
		// always consumed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return true;
	}
}
