/*
 * An activity screen for setting one alarm. It reads the alarm's index, hour, minute, smart flag
 * and weekday array from the launching intent and shows them in two cyclic wheels, a toggle image
 * and seven weekday checkboxes. When the title bar's right button is pressed, it broadcasts an
 * AlarmClockModel built from the current state and closes. setWeekClock copies weekIndex into the
 * checkboxes, and every checkbox change runs setWeekClockText to copy all seven boxes back into
 * weekIndex. initListens relies on the views that initWedgets looks up.
 */
package com.dorvedex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.AlarmClockModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.wheel.NumericWheelAdapter;
import com.dorvedex.view.wheel.ScreenInfo;
import com.dorvedex.view.wheel.WheelView;

/**
 * 添加一个智能闹钟
 *
 */
public class AddAlarmClock extends ActivityBase{
	private static final String TAG = AddAlarmClock.class.getSimpleName();
	
	private TitleBarNew titleBar;
	private ImageView mTogBtn;
	private LinearLayout timeLinearLayout;
	private RelativeLayout repeat_btn;
	private WheelView minute;
	private WheelView second;
	private LinearLayout smart_alarm_weekday;
	private CheckBox smart_alarm_weekday_frist;
	private CheckBox smart_alarm_weekday_second;
	private CheckBox smart_alarm_weekday_thrid;
	private CheckBox smart_alarm_weekday_four;
	private CheckBox smart_alarm_weekday_fifth;
	private CheckBox smart_alarm_weekday_sixth;
	private CheckBox smart_alarm_weekday_seventh;
	
	/**
	 * Passed through unchanged into the saved model; initWedgets overwrites it from the intent,
	 * using 0x07 when the extra is absent.
	 */
	private int index = 1; //当前设置的闹钟的flag
	/**
	 * Holds 0 or 1 here; the awaken_set click flips between them and swaps the switch drawable to
	 * match.
	 */
	private int smartAlarm = 0 ;//是否是智能闹钟。默认是普通闹钟
	/**
	 * True while the weekday strip is visible; initWedgets leaves the strip expanded, so this
	 * starts as true.
	 */
	private boolean isWeekFold = false;//判断是否是要折叠星期选条
	
	private int hour = 8;
	private int min = 0;
	/**
	 * Slots 1 to 7 map in order to the seven checkboxes, and slot 0 is not written here.
	 * initWedgets replaces this array with the intent's "weekday" array, which must then hold at
	 * least eight entries.
	 */
	private int[] weekIndex = new int[8];
	
	private String HWVersion;
	@Override
	protected int getLayoutId() {
		return R.layout.add_alarm_clock;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void initWedgets() {
		
		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0x07);
		hour = intent.getIntExtra("hour", 8);
		min = intent.getIntExtra("min", 0);
		smartAlarm = intent.getIntExtra("smart", 0);
		weekIndex = intent.getIntArrayExtra("weekday");
		
		mTogBtn = (ImageView)findViewById(R.id.awaken_set);
		timeLinearLayout = (LinearLayout) findViewById(R.id.time_control);
		repeat_btn = (RelativeLayout) findViewById(R.id.repeat_btn);
		smart_alarm_weekday = (LinearLayout) findViewById(R.id.smart_alarm_weekday);
		smart_alarm_weekday_frist = (CheckBox) findViewById(R.id.smart_alarm_weekday_frist);
		smart_alarm_weekday_second = (CheckBox) findViewById(R.id.smart_alarm_weekday_second);
		smart_alarm_weekday_thrid = (CheckBox) findViewById(R.id.smart_alarm_weekday_thrid);
		smart_alarm_weekday_four = (CheckBox) findViewById(R.id.smart_alarm_weekday_four);
		smart_alarm_weekday_fifth = (CheckBox) findViewById(R.id.smart_alarm_weekday_fifth);
		smart_alarm_weekday_sixth = (CheckBox) findViewById(R.id.smart_alarm_weekday_sixth);
		smart_alarm_weekday_seventh = (CheckBox) findViewById(R.id.smart_alarm_weekday_seventh);
		
		titleBar = (TitleBarNew) findViewById(R.id.add_clock_title);
		titleBar.setTextToCenterTextView("添加闹钟");
		
		//对闹钟的时间进行设置
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Inflated with no parent and later appended to timeLinearLayout; its own pick button is
		// hidden because saving is done from the title bar.
		View timeControl = inflater.inflate(R.layout.popup_clock, null);
		RelativeLayout timepickbtn = (RelativeLayout) timeControl.findViewById(R.id.time_pick_btn);
		timepickbtn.setVisibility(View.GONE);
		
		// The wheel named minute holds hours 0 to 23, and the wheel named second holds minutes 0
		// to 59; onClick reads hour and min from them in that pairing.
		minute = (WheelView) timeControl.findViewById(R.id.minute);
		minute.setVisibility(View.VISIBLE);
		minute.setAdapter(new NumericWheelAdapter(0, 23));
		minute.setCyclic(true);
		minute.setLabel("小时");
		ScreenInfo screenInfo = new ScreenInfo(AddAlarmClock.this);
		// Because the adapter starts at 0, the item position equals the value, so hour 8 selects
		// item 8.
		minute.setCurrentItem(hour);
		// Integer division happens first, so a 1920-pixel height gives 19 * 4 = 76, and a
		// 1280-pixel height gives 12 * 4 = 48.
		minute.TEXT_SIZE = (screenInfo.getHeight() / 100) * 4;
		minute.getLeft();
				
		second = (WheelView) timeControl.findViewById(R.id.second);
		second.setVisibility(View.VISIBLE);
		second.setAdapter(new NumericWheelAdapter(0, 59));
		second.setCyclic(true);
		second.setLabel("分钟");
		second.setCurrentItem(min);
		second.TEXT_SIZE = (screenInfo.getHeight() / 100) * 4;
		second.setBackgroundColor(Color.parseColor("#ffffff"));
		second.getLeft();
		timeLinearLayout.addView(timeControl);	
		
		// The smart-wake row is shown only when the stored version string contains "2.3" anywhere,
		// as in "V2.3.1". Otherwise the row is hidden, and smartAlarm keeps its intent value,
		// which is still saved.
		HWVersion = AccessTokenKeeper.getPedometerVersion(this.getApplicationContext());
		if(HWVersion != null && HWVersion.indexOf("2.3") > -1 ){
			if(smartAlarm == 0){
				mTogBtn.setBackgroundResource(R.drawable.switch_off);
			} else {
				mTogBtn.setBackgroundResource(R.drawable.switch_on);
			}
		} else {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.smart_wake);
			layout.setVisibility(View.GONE);
		}
		// This fills the checkboxes from weekIndex before the strip is shown expanded.
		setWeekClock();
		smart_alarm_weekday.setVisibility(View.VISIBLE);
		isWeekFold = true;
	}

	@Override
	protected void initListens() {
		mTogBtn.setOnClickListener(this);
		repeat_btn.setOnClickListener(this);
		smart_alarm_weekday_frist.setOnCheckedChangeListener(onCheckedChangeListener);
		smart_alarm_weekday_second.setOnCheckedChangeListener(onCheckedChangeListener);
		smart_alarm_weekday_thrid.setOnCheckedChangeListener(onCheckedChangeListener);
		smart_alarm_weekday_four.setOnCheckedChangeListener(onCheckedChangeListener);
		smart_alarm_weekday_fifth.setOnCheckedChangeListener(onCheckedChangeListener);
		smart_alarm_weekday_sixth.setOnCheckedChangeListener(onCheckedChangeListener);
		smart_alarm_weekday_seventh.setOnCheckedChangeListener(onCheckedChangeListener);
		
		titleBar.setClickListenerToRightButton(this);
		titleBar.setClickListenerToLeftButton(this);
	}

	
	/**
	 * One listener is shared by all seven boxes; it ignores which box changed and rebuilds every
	 * weekIndex slot from the current box states.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setWeekClockText();
		}
    	
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awaken_set:
			// Any value other than 1 counts as off, so the first tap from such a value turns the
			// switch on.
			if (smartAlarm == 1) {
				mTogBtn.setBackgroundResource(R.drawable.switch_off);
				smartAlarm = 0;
			} else {
				mTogBtn.setBackgroundResource(R.drawable.switch_on);
				smartAlarm = 1;
			}
			break;
		case R.id.repeat_btn:
			Log.v(TAG, "isWeekFold : " + isWeekFold);
			// This toggles the strip's visibility and keeps isWeekFold in step with it.
			if (isWeekFold) {
				smart_alarm_weekday.setVisibility(View.GONE);
				isWeekFold = false;
			} else {
				smart_alarm_weekday.setVisibility(View.VISIBLE);
				isWeekFold = true;
			}
			break;
		case R.id.btntitlebarrightlayout:
			Log.v(TAG, "保存闹钟");
			// The wheels are read only at save time; scrolling alone never updates hour and min.
			hour = minute.getCurrentItem();
			min = second.getCurrentItem();
			
			// The model is serialized into the bundle under "clock" and sent as a broadcast rather
			// than returned as an activity result, so the receiver must listen for this action.
			Intent intent = new Intent("com.dorvedex.action.action_alarm_clock_on_save");
			AlarmClockModel clock = new AlarmClockModel();
			clock.setHour(hour);
			clock.setIsSmart(smartAlarm);
			clock.setMin(min);
			clock.setWeekDay(weekIndex);
			// The index received from the intent is sent back unchanged, so the receiver can match
			// the slot it asked to edit.
			clock.setIndex(index);
			Bundle bundle = new Bundle();
			bundle.putSerializable("clock", clock);
			intent.putExtras(bundle);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.btntitlebarleftlayout:
			// The left button closes without broadcasting, which discards any edits.
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Each of slots 1 to 7 that equals exactly 1 checks its box; any other value, such as 0 or 2,
	 * unchecks it. Slot 0 is not read.
	 */
	private void setWeekClock(){
		String str = "";
		if (weekIndex[1] == 1) {
			smart_alarm_weekday_frist.setChecked(true);
			str += (smart_alarm_weekday_frist.getText().toString())+",";
		}else{
			smart_alarm_weekday_frist.setChecked(false);
		}
		if (weekIndex[2] == 1) {
			smart_alarm_weekday_second.setChecked(true);
			str += (smart_alarm_weekday_second.getText().toString())+",";
		}else{
			smart_alarm_weekday_second.setChecked(false);
		}
		if (weekIndex[3] == 1) {
			smart_alarm_weekday_thrid.setChecked(true);
			str += (smart_alarm_weekday_thrid.getText().toString())+",";
		}else{
			smart_alarm_weekday_thrid.setChecked(false);
		}
		if (weekIndex[4] == 1) {
			smart_alarm_weekday_four.setChecked(true);
			str += (smart_alarm_weekday_four.getText().toString())+",";
		}else{
			smart_alarm_weekday_four.setChecked(false);
		}
		if (weekIndex[5] == 1) {
			smart_alarm_weekday_fifth.setChecked(true);
			str += (smart_alarm_weekday_fifth.getText().toString())+",";
		}else{
			smart_alarm_weekday_fifth.setChecked(false);
		}
		if (weekIndex[6] == 1){
			smart_alarm_weekday_sixth.setChecked(true);
			str += (smart_alarm_weekday_sixth.getText().toString())+",";
		}else{
			smart_alarm_weekday_sixth.setChecked(false);
		}
		if (weekIndex[7] == 1) {
			smart_alarm_weekday_seventh.setChecked(true);
			str += (smart_alarm_weekday_seventh.getText().toString())+",";
		}else{
			smart_alarm_weekday_seventh.setChecked(false);
		}
	}
	
	
	/**
	 * All seven boxes are re-read on every call, and exactly 1 or 0 is written into slots 1 to 7.
	 * After one change, for example, checking the first and third boxes leaves slots 1 to 7 as
	 * 1,0,1,0,0,0,0.
	 */
	private void setWeekClockText() {
		String str = "";
		if (smart_alarm_weekday_frist.isChecked()) {
			str += (smart_alarm_weekday_frist.getText().toString())+",";
			weekIndex[1] = 1;
		}else{
			weekIndex[1] = 0;
		}
		if (smart_alarm_weekday_second.isChecked()) {
			str += (smart_alarm_weekday_second.getText().toString())+",";
			weekIndex[2] = 1;
		}else {
			weekIndex[2] = 0;
		}
		if (smart_alarm_weekday_thrid.isChecked()) {
			str += (smart_alarm_weekday_thrid.getText().toString())+",";
			weekIndex[3] = 1;
		} else{
			weekIndex[3] = 0 ;
		}
		if (smart_alarm_weekday_four.isChecked()) {
			str += (smart_alarm_weekday_four.getText().toString())+",";
			weekIndex[4] = 1;
		} else {
			weekIndex[4] = 0;
		}
		if (smart_alarm_weekday_fifth.isChecked()) {
			str += (smart_alarm_weekday_fifth.getText().toString())+",";
			weekIndex[5] = 1;
		} else {
			weekIndex[5] = 0;
		}
		if (smart_alarm_weekday_sixth.isChecked()) {
			str += (smart_alarm_weekday_sixth.getText().toString())+",";
			weekIndex[6] = 1;
		} else {
			weekIndex[6] = 0;
		}
		if (smart_alarm_weekday_seventh.isChecked()) {
			str += (smart_alarm_weekday_seventh.getText().toString())+",";
			weekIndex[7] = 1;
		} else {
			weekIndex[7] = 0;
		}
		// The log concatenates slots 0 through 6 as bare digits with no separators, so the string
		// must be read by position.
		Log.v(TAG, "选中的日期："+weekIndex[0] + weekIndex[1] + weekIndex[2] + weekIndex[3] + weekIndex[4] + weekIndex[5] + weekIndex[6]);
		
	}

}
