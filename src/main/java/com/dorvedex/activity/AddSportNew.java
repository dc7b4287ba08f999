/*
 * Records one exercise session: the user picks walking, running or swimming, an intensity, a start
 * time and a duration, then saving sends these to a background AddSportThread. Start time and
 * duration are both picked in one bottom popup of hour and minute wheels. The shared timeSelected
 * flag records which of the two the popup is editing, and onClick reads it when the confirm button
 * fires. doSave derives the end time from the two displayed texts, and the thread reports back
 * through handleMessage, which closes the screen with RESULT_OK on success or reopens the duration
 * picker on failure. The view fields filled by initWedgets must be set before initListens or any
 * click handler runs.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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

public class AddSportNew extends ActivityBase {

    private TitleBarNew tibaddsport;
    private ImageView imvtype;
    private TextView txttype;
    private TextView txttypeenglish;
    private Button btnwalk;
    private Button btnrun;
    private Button btnswim;

    private Drawable walk_white;
    private Drawable walk_black;
    private Drawable run_white;
    private Drawable run_black;
    private Drawable swim_white;
    private Drawable swim_black;

    private RadioGroup ragintensity;
    private Button btnsave;

    private LinearLayout lilsporttime;
    private LinearLayout lilsporttimelength;
    private TextView txttime;
    private TextView txttimelength;

    /**
     * Last confirmed duration, restored into the wheels each time the duration picker opens.
     */
    private int hourOfMove;
    private int minuteofMove;

    /**
     * The picker popup, or null; several paths set it back to null after dismissing so later
     * checks treat it as closed.
     */
    private PopupWindow popupWindow = null;
    private View popupWindowView = null;

    /**
     * Wheels of the popup last built by showTimeView; onClick reads their current items when the
     * confirm button fires.
     */
    private WheelView hour = null;
    private WheelView minute = null;
    private TextView confirmButton;

    private AddSportResponse addSportResponse;

    /**
     * The running or last save request; handleMessage reads its response and marks it ended so
     * initAddSportThread may start another.
     */
    private AddSportThread addSportThread;

    /**
     * Dialog id handled by onCreateDialog.
     */
    private static final int TIMEPICKER = 1;

    /**
     * Id given to the popup's confirm button in showTimeView so onClick's switch can tell it apart
     * from the layout's ids.
     */
    private final int startFlag = 0xff00ff;
    private int timeSelected = 0; // 0 代表开始时间 1代表运动时长

    private int sportType = 2; // 2：走路；3：跑步；4：游泳。默认为2

    /**
     * Date wheels of the popup, built only in start-time mode; onClick reads its date text in that
     * mode.
     */
    private WheelData wheelData;

    /**
     * Same pattern that showTimeView checks with JudgeDate before parsing txttime.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Default duration of 1 hour 0 minutes, shown the first time the duration picker opens.
     */
    public AddSportNew() {

        hourOfMove = 1;
        minuteofMove = 0;
    }

    /**
     * Callback of the TIMEPICKER dialog; both branches write the picked time into txttime as
     * zero-padded HH:mm:00, e.g. hour 9 and minute 5 give 09:05:00.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (timeSelected == 0) {
                txttime.setText(new StringBuilder()
                        .append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        .append(":").append(minute < 10 ? "0" + minute : minute)
                        .append(":00").toString());
            } else if (timeSelected == 1) {
                txttime.setText(new StringBuilder()
                        .append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        .append(":").append(minute < 10 ? "0" + minute : minute)
                        .append(":00").toString());

            }
        }
    };

    /**
     * Results of the save request arrive here: -10001, shown to the user as a network failure, and
     * 10028, the code initAddSportThread hands the thread. Returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case -10001:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(AddSportNew.this,
                        "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
                        .show();
                // Marking the thread ended lets the next save start a fresh one.
                if (addSportThread != null) {
                    addSportThread.setYunThreadStatusEnd();
                }
                break;
            case 10028:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                addSportResponse = (AddSportResponse) addSportThread
                        .getResponse();
                if (addSportResponse.isSuccess()) {
                    Toast.makeText(AddSportNew.this, addSportResponse.text,
                            Toast.LENGTH_LONG).show();
                    // Tells the calling screen that a record was added.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    Toast.makeText(AddSportNew.this, addSportResponse.text,
                            Toast.LENGTH_LONG).show();
                    // On failure the duration picker reopens so the user can change the duration
                    // before saving again.
                    timeSelected = 1;
                    showTimeView();
                }
                addSportThread.setYunThreadStatusEnd();
                break;
        }
        return false;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btntitlebarleftlayout:
                this.finish();
                break;
            case R.id.lilsporttime:
                timeSelected = 0;
                showTimeView();
                break;
            case R.id.lilsporttimelength:
                timeSelected = 1;
                showTimeView();
                break;
            // Confirm tap in the popup; which field it writes depends on timeSelected, set when
            // the popup opened.
            case startFlag:
                if (timeSelected == 0) {
                    // In start-time mode the date part comes from the date wheels and hour and
                    // minute are zero-padded, e.g. items 7 and 5 give the date followed by
                    // 07:05:00.
                    String month = String.valueOf(wheelData.getTime());
                    String houri = hour.getCurrentItem() < 10 ? "0"
                            + hour.getCurrentItem()
                            : String.valueOf(hour.getCurrentItem());
                    String minutei = minute.getCurrentItem() < 10 ? "0"
                            + minute.getCurrentItem() : String.valueOf(minute
                            .getCurrentItem());
                    txttime.setText(month + " " + houri + ":" + minutei + ":00");
                } else if (timeSelected == 1) {
                    // Stored so the next duration picker opens at this value; the text is
                    // unpadded, e.g. 1 and 30 give 1小时30分钟, which doSave later hands to DateUtil.
                    hourOfMove = hour.getCurrentItem();
                    minuteofMove = minute.getCurrentItem();
                    txttimelength.setText(new StringBuilder()
                            .append(hour.getCurrentItem()).append("小时")
                            .append(minute.getCurrentItem()).append("分钟")
                            .toString());

                }
                // Nulling the field marks the popup closed for onBackPressed, onTouchEvent and
                // showTimeView.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            case R.id.cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            // Each type button highlights itself, clears the other two, swaps the big icon and
            // labels, resets intensity to the first option and sets the type code sent on save.
            case R.id.btnwalk:
                btnwalk.setBackgroundResource(R.color.white_new);
                btnwalk.setTextColor(Color.BLACK);
                btnrun.setBackgroundResource(R.color.transparent);
                btnrun.setTextColor(Color.WHITE);
                btnswim.setBackgroundResource(R.color.transparent);
                btnswim.setTextColor(Color.WHITE);
                imvtype.setBackgroundResource(R.drawable.rectangle_walk_big);
                txttype.setText("走路");
                txttypeenglish.setText("WALKING");
                ragintensity.check(R.id.rab1);
                sportType = 2;
                break;
            case R.id.btnrun:
                btnwalk.setBackgroundResource(R.color.transparent);
                btnwalk.setTextColor(Color.WHITE);
                btnrun.setBackgroundResource(R.color.white_new);
                btnrun.setTextColor(Color.BLACK);
                btnswim.setBackgroundResource(R.color.transparent);
                btnswim.setTextColor(Color.WHITE);
                imvtype.setBackgroundResource(R.drawable.rectangle_run_big);
                txttype.setText("跑步");
                txttypeenglish.setText("RUN");
                ragintensity.check(R.id.rab1);
                sportType = 3;
                break;
            case R.id.btnswim:
                btnwalk.setBackgroundResource(R.color.transparent);
                btnwalk.setTextColor(Color.WHITE);
                btnrun.setBackgroundResource(R.color.transparent);
                btnrun.setTextColor(Color.WHITE);
                btnswim.setBackgroundResource(R.color.white_new);
                btnswim.setTextColor(Color.BLACK);
                imvtype.setBackgroundResource(R.drawable.rectangle_swim_big);
                txttype.setText("游泳");
                txttypeenglish.setText("SWIM");
                ragintensity.check(R.id.rab1);
                sportType = 4;
                break;
            // A ParseException from the date math is only printed, so no request is sent and no
            // message is shown.
            case R.id.btnsave:
                try {
                    doSave();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup instead of leaving the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            this.finish();
        }
    }

    // 添加触屏取消dialog的事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity close an open popup and are always consumed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return true;
    }

    /**
     * Builds the request from the displayed texts: the start time as shown, the end time derived
     * by DateUtil from the start and the duration text, plus the type and intensity codes.
     */
    private void doSave() throws ParseException {
        String sporttime = txttime.getText().toString().trim();
        String timelength = txttimelength.getText().toString().trim();
        String sportend = DateUtil.getEndTimeByTimeLength(sporttime,
                timelength);
        int intensity = 2;
        // Intensity is 1 for rab1, 3 for rab3 and 2 for anything else, including when no button is
        // checked.
        switch (ragintensity.getCheckedRadioButtonId()) {
            case R.id.rab1:
                intensity = 1;
                break;
            case R.id.rab3:
                intensity = 3;
                break;
            default:
                break;
        }
        // Does nothing if an earlier save is still running.
        initAddSportThread(String.valueOf(sportType), sporttime, sportend,
                String.valueOf(intensity));
        Log.v(AddSportNew.class.getSimpleName(), "运动类型：" + sportType + "," + "运动强度："
                + intensity + "," + "运动开始时间：" + sporttime + "," + "运动结束时间："
                + sportend);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_sport_new;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initWedgets() {
        tibaddsport = (TitleBarNew) findViewById(R.id.tibaddsport);
        imvtype = (ImageView) findViewById(R.id.imvtype);
        txttype = (TextView) findViewById(R.id.txttype);
        txttypeenglish = (TextView) findViewById(R.id.txttypeenglish);
        btnwalk = (Button) findViewById(R.id.btnwalk);
        btnrun = (Button) findViewById(R.id.btnrun);
        btnswim = (Button) findViewById(R.id.btnswim);
        ragintensity = (RadioGroup) findViewById(R.id.ragintensity);
        btnsave = (Button) findViewById(R.id.btnsave);
        lilsporttime = (LinearLayout) findViewById(R.id.lilsporttime);
        lilsporttimelength = (LinearLayout) findViewById(R.id.lilsporttimelength);
        txttime = (TextView) findViewById(R.id.txttime);
        txttimelength = (TextView) findViewById(R.id.txttimelength);
        String linehourofstart;
        // Default start is one hour before now at the current minute, e.g. 14:07 gives 13:07:00;
        // at hour 0 the hour is clamped to 00 rather than moving to the previous day, so 00:20
        // gives 00:20:00.
        if (DateUtil.getHour() - 1 < 10) {
            if (DateUtil.getHour() - 1 < 0) {
                linehourofstart = "00";
            } else {
                linehourofstart = "0" + (DateUtil.getHour() - 1);
            }

        } else {
            linehourofstart = String.valueOf(DateUtil.getHour() - 1);
        }
        String lineminuteofstart;
        if (DateUtil.getMinute() < 10) {
            lineminuteofstart = "0" + DateUtil.getMinute();
        } else {
            lineminuteofstart = String.valueOf(DateUtil.getMinute());
        }
        // Year, month and day are joined as DateUtil returns them, with no padding added here.
        String defaultTime = DateUtil.getIntYear() + "-" + DateUtil.getMonth()
                + "-" + DateUtil.getDay() + " " + linehourofstart + ":"
                + lineminuteofstart + ":00";
        txttime.setText(defaultTime);
        tibaddsport.setTextToCenterTextView(R.string.add_sport);
        tibaddsport.setVisibilityToRightButton(View.INVISIBLE);
    }

    @Override
    protected void initListens() {
        // Every click is handled by onClick's switch on the view id.
        tibaddsport.setClickListenerToLeftButton(this);
        lilsporttime.setOnClickListener(this);
        lilsporttimelength.setOnClickListener(this);
        btnwalk.setOnClickListener(this);
        btnrun.setOnClickListener(this);
        btnswim.setOnClickListener(this);
        btnsave.setOnClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        Calendar c = Calendar.getInstance();
        switch (id) {
            case TIMEPICKER:
                // The dialog uses 24-hour mode only when the system setting is exactly 24;
                // otherwise, including when unset, it uses 12-hour mode.
                String strTimeFormat = Settings.System
                        .getString(getContentResolver(),
                                Settings.System.TIME_12_24);
                dialog = new TimePickerDialog(this, onTimeSetListener,
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                        "24".equals(strTimeFormat));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * A new popup is built on every call, so wheel positions come only from the values set below,
     * not from an earlier popup.
     */
    private void showTimeView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_clock, null);
        popupWindow = new PopupWindow(popupWindowView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that taps outside the popup can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        confirmButton = (TextView) popupWindowView.findViewById(R.id.btn_ok);
        // Replacing the id routes the confirm tap to onClick's startFlag case.
        confirmButton.setId(startFlag);
        confirmButton.setOnClickListener(this);
        TextView cancleButton = (TextView) popupWindowView
                .findViewById(R.id.cancel);
        cancleButton.setOnClickListener(this);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // The hour wheel uses the layout view with id minute and the minute wheel the view with id
        // second.
        hour = (WheelView) popupWindowView.findViewById(R.id.minute);
        hour.setVisibility(View.VISIBLE);
        hour.setAdapter(new NumericWheelAdapter(0, 23));
        hour.setCyclic(true);
        // 高度的4%
        hour.TEXT_SIZE = screenInfo.getHeight() / 100 * 4;
        int textviewleft = (int) hour.getLeft();
        minute = (WheelView) popupWindowView.findViewById(R.id.second);
        minute.setVisibility(View.VISIBLE);
        minute.setAdapter(new NumericWheelAdapter(0, 59));
        minute.setCyclic(true);
        // Integer division runs first, e.g. a screen height of 1920 gives 1920 / 100 = 19, times 4
        // = 76.
        minute.TEXT_SIZE = screenInfo.getHeight() / 100 * 4;
        textviewleft = (int) minute.getLeft();
        // Start-time mode seeds the date and time wheels from txttime, falling back to the current
        // time if the text does not match the pattern or fails to parse.
        if (timeSelected == 0) {
            wheelData = new WheelData(popupWindowView);
            ScreenInfo screenHeightInfo = new ScreenInfo(this);
            wheelData.screenheight = screenHeightInfo.getHeight();
            String currentTime = txttime.getText().toString();
            // 设置该控件的时间
            int year;
            int moth;
            int day;
            int lineHour;
            int lineMinute;
            Calendar calendar = Calendar.getInstance();
            if (JudgeDate.isDate(currentTime, "yyyy-MM-dd HH:mm:ss")) {
                try {
                    calendar.setTime(dateFormat.parse(currentTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, January being 0, and initDateTimePicker receives it
            // unchanged.
            moth = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
            lineHour = calendar.get(Calendar.HOUR_OF_DAY);
            lineMinute = calendar.get(Calendar.MINUTE);
            wheelData.initDateTimePicker(year, moth, day);
            // The year wheel is hidden, so only the remaining date wheels can be changed.
            wheelData.wv_year.setVisibility(View.GONE);
            hour.setCurrentItem(lineHour);
            minute.setCurrentItem(lineMinute);
            hour.setLabel("时");
            minute.setLabel("分");
        } else {
            // Duration mode shows the last confirmed duration, 1 hour 0 minutes at first.
            hour.setCurrentItem(hourOfMove);
            minute.setCurrentItem(minuteofMove);
            hour.setLabel("小时");
            minute.setLabel("分钟");
        }
        // Shown pinned to the bottom of the screen at full width.
        popupWindow.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Starts a save only when no thread exists or the previous one has ended, which blocks
     * duplicate requests from repeated taps; the thread reports back through handler with code
     * 10028.
     */
    private void initAddSportThread(final String sporttype,
                                    final String sporttime, final String sportend,
                                    final String intensity) {
        if (addSportThread == null
                || addSportThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            addSportThread = new AddSportThread(handler,
                    10028, sporttype, sporttime,
                    sportend, intensity);
            addSportThread.start();
            // The progress dialog covers the wait; handleMessage dismisses it on either outcome.
            super.showProgress(R.string.progress_dialog_message,
                    R.string.progress_dialog_message, false);
        }
    }

}
