/*
 * Records one sleep entry from a start time and a duration, both picked from a bottom popup with
 * hour and minute wheels. Tapping a row sets selected (0 for start time, 1 for duration) and calls
 * showTimeView, which rebuilds the popup for that mode. On confirm, onClick writes the wheel
 * values into txttime or txttimelength. Save turns those two texts into begin and end times and
 * sends them off on an AddSleepThread. handleMessage takes the thread's reply: it closes the
 * screen on success and reopens the duration picker on failure.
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
 * 增加睡眠
 */
public class AddSleep extends ActivityBase {
    /**
     * Dialog id that makes onCreateDialog build the system TimePickerDialog.
     */
    private static final int TIMEPICKER = 1;

    private TitleBarNew tibaddsleep;
    private Button btnsave;
    private LinearLayout lilsleeptime;
    private LinearLayout lilsleeptimelength;
    private TextView txttime;
    private TextView txttimelength;

    /**
     * Built anew on each showTimeView call; the confirm, cancel and touch paths set it back to
     * null after dismissing it.
     */
    private PopupWindow popupWindow = null;
    private View popupWindowView = null;
    private TextView confirmButton;

    private WheelView hour = null;
    private WheelView minute = null;
    private WheelData wheelData;
    /**
     * Given to the popup's confirm button as its view id so onClick can tell it apart from layout
     * ids; being final with a constant initializer lets it serve as a switch case label.
     */
    private final int startFlag = 0x00FF00FF;
    /**
     * 0 means the popup edits the start time and 1 means it edits the duration; set before each
     * showTimeView and read again when confirm is pressed.
     */
    private int selected = 0;

    // 睡眠时长上次选择的小时和分钟
    private int hourOfMove = 1;
    /**
     * Together with hourOfMove, holds the last confirmed duration so the wheels reopen on it; the
     * default is 1 hour 0 minutes.
     */
    private int minuteofMove = 0;

    /**
     * Same pattern as the text written to txttime, so showTimeView can parse the shown start time
     * back into a Calendar.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private AddSleepResponse addSleepResponse = null;
    private AddSleepThread addSleepThread = null;

    @Override
    public boolean handleMessage(Message msg) {
        // -10001 is handled as a network failure; 10027 is the what value passed to AddSleepThread
        // when it is created.
        switch (msg.what) {
            case -10001:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(AddSleep.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
                        .show();
                if (addSleepThread != null) {
                    // Marking the thread ended lets initAddSleepThread start a new one on the next
                    // save.
                    addSleepThread.setYunThreadStatusEnd();
                }
                break;
            case 10027:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                addSleepResponse = (AddSleepResponse) addSleepThread
                        .getResponse();
                if (addSleepResponse.isSuccess()) {
                    Toast.makeText(AddSleep.this, addSleepResponse.text, Toast.LENGTH_LONG)
                            .show();
                    // On success the caller gets RESULT_OK, a refresh broadcast tells listeners to
                    // reload data, and the screen closes.
                    setResult(RESULT_OK, new Intent());
                    Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.refresh_data");
                    finish();
                } else {
                    Toast.makeText(AddSleep.this, addSleepResponse.text, Toast.LENGTH_LONG).show();
                    // On failure the duration picker reopens so the user can adjust the length and
                    // save again.
                    selected = 1;
                    showTimeView();
                }

                // Ends the thread on both branches, so a later save is not blocked by the status
                // check in initAddSleepThread.
                addSleepThread.setYunThreadStatusEnd();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case startFlag:
                if (selected == 0) {
                    // Keeps wheelData's date and appends zero-padded wheel values, e.g. hour 7 and
                    // minute 5 give "... 07:05:00"; wheelData is set only when the popup was built
                    // with selected 0.
                    txttime.setText(wheelData.getTime() + " "
                            + (hour.getCurrentItem() < 10 ? "0" + hour.getCurrentItem() : hour.getCurrentItem())
                            + ":" + (minute.getCurrentItem() < 10 ? "0" + minute.getCurrentItem() : minute.getCurrentItem()) + ":00");
                } else if (selected == 1) {
                    // Stored so the next duration popup starts from these values.
                    hourOfMove = hour.getCurrentItem();
                    minuteofMove = minute.getCurrentItem();
                    // Produces text such as "7小时30分钟", which doSave later passes to
                    // DateUtil.getEndTimeByTimeLength.
                    txttimelength.setText(hour.getCurrentItem() + "小时"
                            + minute.getCurrentItem() + "分钟");
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // Nulling the field makes later checks treat the popup as gone.
                    popupWindow = null;
                }
                break;
            case R.id.btnsave:
                try {
                    // A ParseException is only printed; no thread or progress dialog starts in
                    // that case.
                    doSave();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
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
            case R.id.btntitlebarleftlayout:
                finish();
                break;
        }

    }

    /**
     * Begin time is the shown start text as is; DateUtil derives the end time from that text and
     * the duration text.
     */
    private void doSave() throws ParseException {
        String beginTime = txttime.getText().toString().trim();
        String endTime = DateUtil.getEndTimeByTimeLength(beginTime, txttimelength.getText().toString().trim());
        initAddSleepThread(beginTime, endTime);
        Log.v(AddSleep.class.getSimpleName(), "睡眠开始时间：" + beginTime + ",睡眠结束时间：" + endTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_sleep;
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

        String hour;
        // Default start is one hour before now, e.g. 14:05 becomes 13:05:00; at hour 0 the result
        // would be -1, so it is clamped to "00" on the same day.
        if ((DateUtil.getHour() - 1) < 10) {
            if ((DateUtil.getHour() - 1) < 0) {
                hour = "00";
            } else {
                hour = "0" + (DateUtil.getHour() - 1);
            }
        } else {
            hour = DateUtil.getHour() - 1 + "";
        }

        String minute;
        if (DateUtil.getMinute() < 10) {
            minute = "0" + DateUtil.getMinute();
        } else {
            minute = DateUtil.getMinute() + "";
        }

        // Year, month and day are appended exactly as DateUtil returns them, without padding.
        txttime.setText(new StringBuilder().append(DateUtil.getIntYear())
                .append("-").append(DateUtil.getMonth()).append("-")
                .append(DateUtil.getDay()).append(" ").append(hour).append(":")
                .append(minute).append(":00"));

        tibaddsleep.setTextToCenterTextView("新增睡眠");
    }

    @Override
    protected void initListens() {
        tibaddsleep.setClickListenerToLeftButton(this);
        lilsleeptime.setOnClickListener(this);
        lilsleeptimelength.setOnClickListener(this);
        btnsave.setOnClickListener(this);
    }

    /**
     * 时间选择
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        Calendar c = Calendar.getInstance();
        switch (id) {
            case TIMEPICKER:
                String strTimeFormat = android.provider.Settings.System.getString(
                        this.getContentResolver(),
                        android.provider.Settings.System.TIME_12_24);
                dialog = new TimePickerDialog(this,
                        onTimeSetListener,
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        "24".equals(strTimeFormat));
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

            // Both values of selected write only the time, as HH:mm:00, into txttime.
            if (selected == 0) {
                txttime.setText(new StringBuilder()
                        .append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        .append(":")
                        .append(minute < 10 ? "0" + minute : minute)
                        .append(":")
                        .append("00"));
            } else if (selected == 1) {
                txttime.setText(new StringBuilder()
                        .append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        .append(":")
                        .append(minute < 10 ? "0" + minute : minute)
                        .append(":").append("00"));
            }
        }
    };

    /**
     * A new thread starts only when none exists or the last one has ended, so save taps made while
     * a request runs are ignored.
     */
    private void initAddSleepThread(String beginTime, String endTime) {
        if (addSleepThread == null
                || addSleepThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            // The thread reports to handler with what 10027, which handleMessage matches.
            addSleepThread = new AddSleepThread(handler,
                    10027,
                    beginTime,
                    endTime);
            addSleepThread.start();
            super.showProgress(R.string.progress_dialog_message,
                    R.string.progress_dialog_message, false);
        }
    }

    private void showTimeView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popupWindowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_clock, null);
        // The constructor marks the popup focusable; setFocusable(false) below overrides that.
        popupWindow = new PopupWindow(
                popupWindowView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside touchability so that taps outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);  //外部可点击
        popupWindow.setFocusable(false);

        confirmButton = (TextView) popupWindowView
                .findViewById(R.id.btn_ok);
        // Replacing the id routes the confirm click to the startFlag case in onClick.
        confirmButton.setId(startFlag);
        confirmButton.setOnClickListener(this);
        TextView cancleButton = (TextView) popupWindowView
                .findViewById(R.id.cancel);
        cancleButton.setOnClickListener(this);

        // 小时
        hour = (WheelView) popupWindowView.findViewById(R.id.minute);
        hour.setVisibility(View.VISIBLE);
        hour.setAdapter(new NumericWheelAdapter(0, 23));
        hour.setCyclic(true);
        hour.setLabel("时");
        ScreenInfo screenInfo = new ScreenInfo(AddSleep.this);
        hour.setCurrentItem(8);
        // Text size is four percent of screen height using integer division, e.g. height 1920
        // gives 1920/100 = 19, then 19*4 = 76.
        hour.TEXT_SIZE = (screenInfo.getHeight()) / 100 * 4;
        int left = hour.getLeft();
        // 分钟
        minute = (WheelView) popupWindowView.findViewById(R.id.second);
        minute.setVisibility(View.VISIBLE);
        minute.setAdapter(new NumericWheelAdapter(0, 59));
        minute.setCyclic(true);
        minute.setLabel("分");
        minute.setCurrentItem(30);
        minute.TEXT_SIZE = screenInfo.getHeight() / 100 * 4;
        int left1 = minute.getLeft();

        // Start-time mode parses txttime; if the text does not match the pattern, the calendar
        // keeps the current time.
        if (selected == 0) {
            wheelData = new WheelData(popupWindowView);
            ScreenInfo screenInfo1 = new ScreenInfo(AddSleep.this);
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
            // Calendar.MONTH is zero-based, e.g. March gives 2, and is passed to
            // initDateTimePicker in that form.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            wheelData.initDateTimePicker(year, month, day);
            // Only the month and day wheels stay visible with the hour and minute wheels, since
            // the year is taken from the parsed start time.
            wheelData.wv_year.setVisibility(View.GONE);
            this.hour.setCurrentItem(hour);
            this.minute.setCurrentItem(minute);
            this.hour.setLabel("时");
            this.minute.setLabel("分");
        } else {
            // Duration mode restores the last confirmed duration instead of the 8 and 30 set
            // above.
            this.hour.setCurrentItem(hourOfMove);
            this.minute.setCurrentItem(minuteofMove);
            this.hour.setLabel("小时");
            this.minute.setLabel("分钟");
        }
        // Anchored to the bottom of the window.
        popupWindow.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first, and only closes the activity when no popup is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return true;
    }
}
