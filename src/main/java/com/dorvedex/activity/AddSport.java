/*
 * Screen for recording one sport session, where the user picks walking, running or swimming, an
 * intensity, a start time and a duration, then saves. Both time values come from one bottom popup
 * with hour and minute wheels, and the shared field timeSelected decides whether confirming writes
 * the start time or the duration. Saving passes the start text and duration text to DateUtil to
 * get an end time, then runs an AddSportThread whose outcome comes back through handleMessage. On
 * success the screen returns RESULT_OK and closes; on a rejected save it shows the server text and
 * reopens the duration picker.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.AddSportResponse;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddSportThread;
import com.dorvedex.utils.DateUtil;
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

public class AddSport extends ActivityBase {

	private TitleBarNew tibaddsport;										// 自定义标题
	
	private ImageView imvtype;												// 运动的类型图标
	private TextView txttype;												// 运动的类型汉字
	private TextView txttypeenglish;										// 运动的类型英文
	private Button btnwalk;													// 步行的图案和点击事件
	private Drawable walk_white,walk_black;
	private Button btnrun;													// 奔跑的图案和点击事件
	private Drawable run_white,run_black;
	private Button btnswim;													// 游泳的图案和点击事件
	private Drawable swim_white,swim_black;
	private RadioGroup ragintensity;										// 运动的强度
	private Button btnsave;													// 保存的按钮和点击事件
	
	private LinearLayout lilsporttime;										// 运动的时间/时长
	private LinearLayout lilsporttimelength;								
	private TextView txttime;
	private TextView txttimelength;
	
	/**
	 * Dialog id handled only by onCreateDialog, where it builds a TimePickerDialog wired to
	 * onTimeSetListener.
	 */
	private static final int TIMEPICKER=1;									//时间和运动时长的时间选择的索引
	
	private PopupWindow popupWindow = null;									// 滚动的时间的框架
	private View popupWindowView = null;
	private TextView confirmButton;											//时间滚动框架确定的单击事件
	
	private WheelView hour;													// 滚动的时间前面的小时
	private WheelView minute;												// 滚动的时间后面的分钟
	private WheelData wheelData;
	
	/**
	 * Assigned as the view id of the popup's confirm button in showTimeView, so onClick can
	 * recognise that button by this constant.
	 */
	private final int startFlag = 0xff00ff;
	
	/**
	 * 0 means the popup edits the start time shown in txttime, and 1 means it edits the duration;
	 * onClick, showTimeView and onTimeSetListener all branch on it.
	 */
	private int timeSelected = 0;											// 判断见单击时间还是运动时长，默认是时间
	/**
	 * Sport code sent to the server as a string: 2 for walking, 3 for running, 4 for swimming, set
	 * by the three sport buttons.
	 */
	private int sportType = 2;												// 运动的类型，默认是走路
	
	/**
	 * Same pattern as the text written into txttime, so showTimeView can parse that text back into
	 * a Calendar.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Last confirmed duration, 1 hour and 0 minutes by default; showTimeView presets the wheels
	 * from these when timeSelected is 1.
	 */
	private int hourOfMove = 1;
	private int minuteofMove = 0;
	
	private AddSportThread addSportThread;
	private AddSportResponse addSportResponse;
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Network failure code: closes the progress dialog and marks the thread ended so a
			// later save can start a new one.
			case -10001:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
				if (addSportThread != null) {
					addSportThread.setYunThreadStatusEnd();
				}
				break;
				
			case 10028:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				// Assumes the thread stored an AddSportResponse; the text field is shown in both
				// the success and failure toasts.
				addSportResponse = (AddSportResponse) this.addSportThread.getResponse();
				if (addSportResponse.isSuccess()) {
					Toast.makeText(this, addSportResponse.text, Toast.LENGTH_LONG).show();
					this.setResult(RESULT_OK, new Intent());
					this.finish();
				} else {
					Toast.makeText(this, addSportResponse.text, Toast.LENGTH_LONG).show();
					// A rejected save switches to duration mode and reopens the wheels so the user
					// can adjust the length and retry.
					timeSelected = 1;
					showTimeView();
				}
				// Marking the thread END is what lets initAddSportThread accept the next save.
				addSportThread.setYunThreadStatusEnd();
				break;
		}
		// Returning false leaves the message available to any other handling.
		return false;
	}

	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case startFlag:
				if (timeSelected == 0) {
					// Builds the start text from the date part held by wheelData plus zero-padded
					// wheel values; for example hour 9 and minute 5 give the date, then "
					// 09:05:00".
					txttime.setText(wheelData.getTime() + " " + 
							(hour.getCurrentItem() < 10 ? "0" + hour.getCurrentItem() : hour.getCurrentItem()) 
							 + ":" + (minute.getCurrentItem() < 10 ? "0" + minute.getCurrentItem() : minute.getCurrentItem())+":00");
				} else if (timeSelected == 1) {
					// Kept so reopening the duration popup shows the last confirmed value rather
					// than the default.
					hourOfMove = hour.getCurrentItem();
					minuteofMove = minute.getCurrentItem();
					txttimelength.setText(hour.getCurrentItem() + "小时" + minute.getCurrentItem() + "分钟");
				}
				// Clearing the reference means onTouchEvent and onBackPressed will not act on a
				// popup that is already closed.
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;
				
			case R.id.btnsave:
				try {
					doSave();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.btnwalk:
				// Each sport case highlights its own button with a white background and a black
				// icon and text, resets the other two to transparent with white icons, and updates
				// the large type icon and labels.
				btnwalk.setBackgroundResource(R.color.white_new);
				walk_black = getResources().getDrawable(R.drawable.sport_walk_black);
				walk_black.setBounds(0, 0, walk_black.getMinimumWidth(), walk_black.getMinimumHeight());
				btnwalk.setCompoundDrawables(walk_black, null, null, null);
				btnwalk.setTextColor(Color.BLACK);

				btnrun.setBackgroundResource(R.color.transparent);
				run_white = getResources().getDrawable(R.drawable.sport_run_white);
				run_white.setBounds(0, 0, run_white.getMinimumWidth(), run_white.getMinimumHeight());
				btnrun.setCompoundDrawables(run_white, null, null, null);
				btnrun.setTextColor(Color.WHITE);
				
				btnswim.setBackgroundResource(R.color.transparent);
				swim_white = getResources().getDrawable(R.drawable.sport_swim_white);
				swim_white.setBounds(0, 0, swim_white.getMinimumWidth(), swim_white.getMinimumHeight());
				btnswim.setCompoundDrawables(swim_white, null, null, null);
				btnswim.setTextColor(Color.WHITE);
				
				imvtype.setBackgroundResource(R.drawable.sport_walk_white_da);
				txttype.setText("走路");
				txttypeenglish.setText("WALKING");
				
				// Changing sport always resets intensity to the rab1 button, which doSave maps to
				// 1.
				ragintensity.check(R.id.rab1);
				
				sportType = 2;
				break;
				
			case R.id.btnrun:
				btnwalk.setBackgroundResource(R.color.transparent);
				walk_white = getResources().getDrawable(R.drawable.sport_walk_white);
				walk_white.setBounds(0, 0, walk_white.getMinimumWidth(), walk_white.getMinimumHeight());
				btnwalk.setCompoundDrawables(walk_white, null, null, null);
				btnwalk.setTextColor(Color.WHITE);

				btnrun.setBackgroundResource(R.color.white_new);
				run_black = getResources().getDrawable(R.drawable.sport_run_black);
				run_black.setBounds(0, 0, run_black.getMinimumWidth(), run_black.getMinimumHeight());
				btnrun.setCompoundDrawables(run_black, null, null, null);
				btnrun.setTextColor(Color.BLACK);
				
				btnswim.setBackgroundResource(R.color.transparent);
				swim_white = getResources().getDrawable(R.drawable.sport_swim_white);
				swim_white.setBounds(0, 0, swim_white.getMinimumWidth(), swim_white.getMinimumHeight());
				btnswim.setCompoundDrawables(swim_white, null, null, null);
				btnswim.setTextColor(Color.WHITE);
				
				imvtype.setBackgroundResource(R.drawable.sport_run_white_da);
				txttype.setText("跑步");
				txttypeenglish.setText("RUN");
				
				ragintensity.check(R.id.rab1);
				
				sportType = 3;
				break;
				
			case R.id.btnswim:
				btnwalk.setBackgroundResource(R.color.transparent);
				walk_white = getResources().getDrawable(R.drawable.sport_walk_white);
				walk_white.setBounds(0, 0, walk_white.getMinimumWidth(), walk_white.getMinimumHeight());
				btnwalk.setCompoundDrawables(walk_white, null, null, null);
				btnwalk.setTextColor(Color.WHITE);

				btnrun.setBackgroundResource(R.color.transparent);
				run_white = getResources().getDrawable(R.drawable.sport_run_white);
				run_white.setBounds(0, 0, run_white.getMinimumWidth(), run_white.getMinimumHeight());
				btnrun.setCompoundDrawables(run_white, null, null, null);
				btnrun.setTextColor(Color.WHITE);
				
				btnswim.setBackgroundResource(R.color.white_new);
				swim_black = getResources().getDrawable(R.drawable.sport_swim_black);
				swim_black.setBounds(0, 0, swim_black.getMinimumWidth(), swim_black.getMinimumHeight());
				btnswim.setCompoundDrawables(swim_black, null, null, null);
				btnswim.setTextColor(Color.BLACK);
				
				imvtype.setBackgroundResource(R.drawable.sport_swim_white_da);
				txttype.setText("游泳");
				txttypeenglish.setText("SWIM");
				
				ragintensity.check(R.id.rab1);
				
				sportType = 4;
				break;
				
			// Start-time row opens the wheels in start-time mode; the duration row below opens
			// them in duration mode.
			case R.id.lilsporttime:
				timeSelected = 0;
				showTimeView();
				break;
				
			case R.id.lilsporttimelength:
				timeSelected = 1;
				showTimeView();
				break;
									
			case R.id.cancel:
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;
				
			case R.id.btntitlebarleftlayout:
				this.finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Only dismisses without clearing the reference, so the next back press finds isShowing
		// false and closes the screen.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			this.finish();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// Consumes every touch; a touch while the popup is open closes it.
		return true;
	}
	
	/**
	 * 数据保存
	 */
	private void doSave() throws ParseException {
		// The start time is read from the displayed text, so that text must stay in the yyyy-MM-dd
		// HH:mm:ss form that the rest of the screen writes.
		String beginTime = txttime.getText().toString().trim();
		String endTime = DateUtil.getEndTimeByTimeLength(beginTime, txttimelength.getText().toString().trim());
		int intensity;
		// rab1 maps to 1 and rab3 maps to 3; any other checked id, or none at all, falls to 2.
		switch (ragintensity.getCheckedRadioButtonId()) {
		case R.id.rab1:
			intensity = 1;
			break;
		case R.id.rab3:
			intensity = 3;
			break;
		default:
			intensity = 2;
		}
		// All four values are sent as strings; the thread starts only if no earlier save is still
		// running.
		initAddSportThread(sportType+"",beginTime, endTime, intensity+"");
		Log.v(AddSport.class.getSimpleName(), "运动类型："+sportType+",运动强度："+intensity+",运动开始时间："+beginTime+",运动结束时间："+endTime);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_sport;
	}

	@SuppressLint("ResourceAsColor") @Override
	protected void initWedgets() {
		this.tibaddsport            = (TitleBarNew) this.findViewById(R.id.tibaddsport);
		this.imvtype                = (ImageView) this.findViewById(R.id.imvtype);
		this.txttype                = (TextView) this.findViewById(R.id.txttype);
		this.txttypeenglish			= (TextView) this.findViewById(R.id.txttypeenglish);
		this.btnwalk                = (Button) this.findViewById(R.id.btnwalk);
		this.btnrun                 = (Button) this.findViewById(R.id.btnrun);
		this.btnswim                = (Button) this.findViewById(R.id.btnswim);
		this.ragintensity           = (RadioGroup) this.findViewById(R.id.ragintensity);
		this.btnsave                = (Button) this.findViewById(R.id.btnsave);
		
		this.lilsporttime			= (LinearLayout) this.findViewById(R.id.lilsporttime);
		this.lilsporttimelength		= (LinearLayout) this.findViewById(R.id.lilsporttimelength);
		this.txttime				= (TextView) this.findViewById(R.id.txttime);
		this.txttimelength			= (TextView) this.findViewById(R.id.txttimelength);
		
		// Start hour defaults to one hour before now, zero-padded and floored at "00"; at 14:xx it
		// gives "13", at 05:xx it gives "04", and at 00:xx it gives "00" rather than the previous
		// day.
		String hour = (DateUtil.getHour() - 1) < 10 ? ((DateUtil.getHour() - 1) < 0 ? "00" : ("0" + (DateUtil.getHour() - 1) )) : ((DateUtil.getHour() - 1) +"");
		String minute = DateUtil.getMinute() < 10 ? ("0" + DateUtil.getMinute()) : (DateUtil.getMinute() + "");
		// Only hour and minute are padded here; year, month and day are joined exactly as DateUtil
		// returns them.
		txttime.setText(DateUtil.getIntYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getDay() + " " + hour + ":" + minute+":00");
		
		this.tibaddsport.setTextToCenterTextView(R.string.add_sport);
		this.tibaddsport.setVisibilityToRightButton(View.INVISIBLE);
	}

	@Override
	protected void initListens() {
		this.tibaddsport.setClickListenerToLeftButton(this);
		this.lilsporttime.setOnClickListener(this);
		this.lilsporttimelength.setOnClickListener(this);
		this.btnwalk.setOnClickListener(this);
		this.btnrun.setOnClickListener(this);
		this.btnswim.setOnClickListener(this);
		this.btnsave.setOnClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		final Calendar c = Calendar.getInstance();
		switch (id) {
		case TIMEPICKER:
			
			// The TimePickerDialog uses 24-hour mode only when the system TIME_12_24 setting reads
			// "24"; any other value, including null, gives 12-hour mode.
			String strTimeFormat = Settings.System.getString(getContentResolver(),Settings.System.TIME_12_24);
			dialog = new TimePickerDialog(this, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), "24".equals(strTimeFormat));
			break;
	
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * 滚动时间对话框
	 */
	private void showTimeView() {
		// A popup that is already open is dismissed first, because a new popup and new wheels are
		// built on every call.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);// 利用layoutInflater获得View
		popupWindowView = inflater.inflate(R.layout.popup_clock, null);
		// The popup is created focusable, and setFocusable(false) below then turns focus off.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation); //设置动画效果  
        popupWindow .setOutsideTouchable(true);  //设置可触摸  
        popupWindow .setFocusable(false);
        
        confirmButton = (TextView) popupWindowView.findViewById(R.id.btn_ok);
        // Replacing the layout id with startFlag makes clicks on this button reach the startFlag
        // case in onClick.
        confirmButton.setId(startFlag);
        confirmButton.setOnClickListener(this);
        TextView cancleButton = (TextView) popupWindowView.findViewById(R.id.cancel);
		cancleButton.setOnClickListener(this);
		
		ScreenInfo screenInfo = new ScreenInfo(this);
		// The hour field reads the wheel with layout id minute, and the minute field reads the
		// wheel with id second; both are made visible and cyclic.
		hour = (WheelView) popupWindowView.findViewById(R.id.minute);
		hour.setVisibility(View.VISIBLE);
	    hour.setAdapter(new NumericWheelAdapter(0, 23));
	    hour.setCyclic(true);
	    // Integer division runs before the multiply, so a 1920-pixel-high screen gives 1920/100 =
	    // 19, then 19 * 4 = 76.
	    hour.TEXT_SIZE = screenInfo.getHeight()/100 * 4;
	    hour.getLeft();
		
		minute = (WheelView) popupWindowView.findViewById(R.id.second);
		minute.setVisibility(View.VISIBLE);
		minute.setAdapter(new NumericWheelAdapter(0, 59));
		minute.setCyclic(true);
		minute.TEXT_SIZE = screenInfo.getHeight()/100 * 4;
		minute.getLeft();
		
		// In start-time mode the wheels start from the displayed text when it matches the full
		// pattern; otherwise the Calendar keeps the current moment.
		if (timeSelected == 0) {
			wheelData = new WheelData(popupWindowView);
			ScreenInfo screenInfo1 = new ScreenInfo(this);
			wheelData.screenheight = screenInfo1.getHeight();
			String time = txttime.getText().toString();
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			    try {
			        calendar.setTime(dateFormat.parse(time));
			    } catch (ParseException e) {
			        e.printStackTrace();
			    }
			}
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based and is passed to initDateTimePicker unchanged.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			wheelData.initDateTimePicker(year, month, day);
			// The year wheel is hidden, so only month, day, hour and minute are shown for the
			// start time.
			wheelData.wv_year.setVisibility(View.GONE);
			this.hour.setCurrentItem(hour);
			this.minute.setCurrentItem(minute);
			this.hour.setLabel("时");
			this.minute.setLabel("分");
		} else {
			// In duration mode the wheels are preset from the stored duration and labelled as
			// hours and minutes of length.
			this.hour.setCurrentItem(hourOfMove);
			this.minute.setCurrentItem(minuteofMove);
			this.hour.setLabel("小时");
			this.minute.setLabel("分钟");
		}
		
		// Anchored at the bottom of the window that holds the confirm button, across the full
		// width.
		popupWindow.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
	}
	
	/**
	 * Callback for the TIMEPICKER dialog; in either mode it writes only an HH:mm:00 string into
	 * txttime, with no date part.
	 */
	private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (timeSelected == 0) {
				txttime.setText((hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) 
						 + ":" + (minute < 10 ? "0" + minute : minute)+":00");
			} else if (timeSelected == 1) {
				txttime.setText((hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) 
						 + ":" + (minute < 10 ? "0" + minute : minute)+":00");
			}
		}
	};
	
	private void initAddSportThread(String sport_type, String sport_begin_time, String sport_end_time, String sport_intensity) {
		// A new thread is created only when none exists or the previous one has reached END, so
		// repeated save taps during a request are ignored.
		if (this.addSportThread == null || this.addSportThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// Message code 10028 is what handleMessage matches to read the response once the
			// thread finishes.
			this.addSportThread = new AddSportThread(this.handler, 10028, sport_type, sport_begin_time, sport_end_time, sport_intensity);
			this.addSportThread.start();
			// The progress dialog stays up until handleMessage dismisses it on either the result
			// or the failure message.
			super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
		}
	}
	
}
