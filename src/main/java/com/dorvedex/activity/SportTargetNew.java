/*
 * Lets the user pick daily step, sleep and diet goals and send them to the server. initWedgets
 * loads the current goals and step and sleep ranges from Resource.userInfoResponse and draws
 * labels, seek bars and marker icons. Seek bar drags and the three preset buttons per goal feed
 * the same helpers (setSportLine, setSleepTarget, setSleepLine, setDietLine), so label, bar and
 * marker stay in step. The title bar's right button starts a SetThread with the chosen values;
 * handleMessage gets its result, and on success saveInfo writes the values back into the shared
 * Resource model and stores it through AccessTokenKeeper.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.SetResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.UserInfoUserExtModel;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SetThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

public class SportTargetNew extends ActivityBase implements SeekBar.OnSeekBarChangeListener {
    private TitleBarNew tibsporttarget;
    private PopupWindow popupWindow;
    private View popupWindowView;

    private SeekBar sport_seekBar;
    private SeekBar sleep_seekBar;
    private EditText edit_text;

    private TextView sport_target;
    private TextView sport_easy;
    private TextView sport_suggest;
    private TextView sport_active;
    private TextView sleep_easy;
    private TextView sleep_suggest;
    private TextView sleep_active;
    private TextView sleep_target_hour;
    private TextView sleep_target_min;
    private TextView diet_easy;
    private TextView diet_suggest;
    private TextView diet_active;

    private TextView sleep_target_hour_unit;
    private TextView sleep_target_min_unit;

    private ImageView diet_easy_line;
    private ImageView diet_suggest_line;
    private ImageView diet_active_line;

    private ImageView sport_easy_line;
    private ImageView sport_suggest_line;
    private ImageView sport_active_line;

    private ImageView sleep_easy_line;
    private ImageView sleep_suggest_line;
    private ImageView sleep_active_line;

    private LinearLayout sport_targetlayout;
    private LinearLayout sleep_targetlayout;
    private LinearLayout diet_targetlayout;


    private SetThread setThread;
    private static final String TAG = "SportTarget";

    /**
     * Hours and minutes of the shown sleep goal, rewritten by every setSleepTarget call; saveInfo
     * rebuilds planSleep in minutes from these two, so they must match sleepTargetVal.
     */
    private int hourhint = 8;
    private int minhint = 0;

    private boolean isSetGoal = false;

    /**
     * Sleep goal in minutes that is sent to the server; kept apart from the hour and minute fields
     * above.
     */
    private int sleepTargetVal = 0;
    /**
     * Diet choice code sent to the server: 2 marks the first option, 3 the second and 1 the third,
     * as setDietLine and the diet click cases map them.
     */
    private int dietaryGoal = 1;

    /**
     * Step and sleep goal ranges, loaded from Resource.userInfoResponse in initWedgets; all seek
     * bar, preset and marker arithmetic is relative to these bounds and assumes max is greater
     * than min.
     */
    private int sportTargetMin = 0;
    private int sportTargetMax = 0;
    private int sleepTargetMin = 0;
    private int sleepTargetMax = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.sport_target_new;
    }

    private String sport;
    private String startTime;

    @Override
    protected void initWedgets() {

        // Read before any goal is drawn; when userExt is null the labels and bars keep their
        // layout defaults and the range fields stay 0.
        UserInfoUserExtModel userExt = Resource.userInfoResponse.data.userExt;

        tibsporttarget = (TitleBarNew) findViewById(R.id.sporttarget);
        tibsporttarget.setVisibilityToRightButtonImg(View.GONE);
        tibsporttarget.setTextToCenterTextView(R.string.target_title);

        sport_target = (TextView) findViewById(R.id.sport_target);
        sport_easy = (TextView) findViewById(R.id.sport_easy);
        sport_seekBar = (SeekBar) findViewById(R.id.sport_seekBar);
        sport_easy_line = (ImageView) findViewById(R.id.sport_easy_line);
        sport_suggest = (TextView) findViewById(R.id.sport_suggest);
        sport_suggest_line = (ImageView) findViewById(R.id.sport_suggest_line);
        sport_active = (TextView) findViewById(R.id.sport_active);
        sport_active_line = (ImageView) findViewById(R.id.sport_active_line);

        sleep_target_hour = (TextView) findViewById(R.id.sleep_target_hour);
        sleep_target_hour_unit = (TextView) findViewById(R.id.sleep_target_hour_unit);
        sleep_target_min = (TextView) findViewById(R.id.sleep_target_min);
        sleep_target_min_unit = (TextView) findViewById(R.id.sleep_target_min_unit);
        sleep_easy = (TextView) findViewById(R.id.sleep_easy);
        sleep_easy_line = (ImageView) findViewById(R.id.sleep_easy_line);
        sleep_suggest = (TextView) findViewById(R.id.sleep_suggest);
        sleep_suggest_line = (ImageView) findViewById(R.id.sleep_suggest_line);
        sleep_active = (TextView) findViewById(R.id.sleep_active);
        sleep_active_line = (ImageView) findViewById(R.id.sleep_active_line);
        sleep_seekBar = (SeekBar) findViewById(R.id.sleep_seekBar);

        diet_easy = (TextView) findViewById(R.id.diet_easy);
        diet_easy_line = (ImageView) findViewById(R.id.diet_easy_line);
        diet_suggest = (TextView) findViewById(R.id.diet_suggest);
        diet_suggest_line = (ImageView) findViewById(R.id.diet_suggest_line);
        diet_active = (TextView) findViewById(R.id.diet_active);
        diet_active_line = (ImageView) findViewById(R.id.diet_active_line);
        // The range fields are set first because the click and seek bar handlers read them later.
        if (userExt != null) {
            sportTargetMin = Resource.userInfoResponse.sportMin;
            sportTargetMax = Resource.userInfoResponse.sportMax;

            sleepTargetMin = Resource.userInfoResponse.sleepMin;
            sleepTargetMax = Resource.userInfoResponse.sleepMax;

            // With a stored goal of 10000 steps and a range of 2000 to 20000, the label shows
            // 10000, the middle marker is lit (above 8000 and below 14000) and the bar goes to
            // 1000*8000/18000, which is 444.
            sport_target.setText(userExt.planSteps + "");
            setSportLine(userExt.planSteps, sportTargetMin, sportTargetMax);
            sleepTargetVal = userExt.planSleep;
            setSleepTarget(userExt.planSleep);
            setSportSeekbar(userExt.planSteps, sportTargetMin, sportTargetMax);
            setSleepLine(userExt.planSleep, sleepTargetMin, sleepTargetMax);
            setSleepSeekbar(userExt.planSleep, sleepTargetMin, sleepTargetMax);
            setDietLine(userExt.dietaryGoal);
            dietaryGoal = userExt.dietaryGoal;
            // Sleep start time is only carried through: it is sent back unchanged and saved again
            // by saveInfo.
            startTime = Resource.userInfoResponse.data.userExt.beginSleep;
        }

        sport_targetlayout = (LinearLayout) findViewById(R.id.sport_targetlayout);
        sleep_targetlayout = (LinearLayout) findViewById(R.id.sleep_targetlayout);
        diet_targetlayout = (LinearLayout) findViewById(R.id.diet_targetlayout);

        // The "type" extra limits the screen to one goal: "sleep", "sport" or "diet" shows only
        // that section, any other non-empty value shows all three, and a missing or empty value
        // leaves the layout's own visibility.
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String type = bundle.getString("type");
            if (type != null && !"".equals(type)) {
                if (type.equals("sleep")) {
                    sleep_targetlayout.setVisibility(View.VISIBLE);
                    sport_targetlayout.setVisibility(View.GONE);
                    diet_targetlayout.setVisibility(View.GONE);
                } else if (type.equals("sport")) {
                    sleep_targetlayout.setVisibility(View.GONE);
                    sport_targetlayout.setVisibility(View.VISIBLE);
                    diet_targetlayout.setVisibility(View.GONE);
                } else if (type.equals("diet")) {
                    sleep_targetlayout.setVisibility(View.GONE);
                    sport_targetlayout.setVisibility(View.GONE);
                    diet_targetlayout.setVisibility(View.VISIBLE);
                } else {
                    sleep_targetlayout.setVisibility(View.VISIBLE);
                    sport_targetlayout.setVisibility(View.VISIBLE);
                    diet_targetlayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * Splits the range into thirds with integer math on the offsets. With min 2000 and max 20000
     * the edges are 8000 and 14000: targets up to 8000 light the first marker, those strictly
     * between light the second, and 14000 or more light the third. A target below min still counts
     * as the first third.
     */
    public void setSportLine(float sportTarget, int sportTargetMin, int sportTargetMax) {
        if (sportTarget <= (sportTargetMax - sportTargetMin) / 3 + sportTargetMin) {
            sport_easy_line.setVisibility(ImageView.VISIBLE);
            sport_suggest_line.setVisibility(ImageView.INVISIBLE);
            sport_active_line.setVisibility(ImageView.INVISIBLE);
        } else if (sportTarget > (sportTargetMax - sportTargetMin) / 3 + sportTargetMin
                && sportTarget < (sportTargetMax - sportTargetMin) * 2 / 3 + sportTargetMin) {
            sport_easy_line.setVisibility(ImageView.INVISIBLE);
            sport_suggest_line.setVisibility(ImageView.VISIBLE);
            sport_active_line.setVisibility(ImageView.INVISIBLE);
        } else {
            sport_easy_line.setVisibility(ImageView.INVISIBLE);
            sport_suggest_line.setVisibility(ImageView.INVISIBLE);
            sport_active_line.setVisibility(ImageView.VISIBLE);
        }
    }

    /**
     * 设置运动目标中的SeekBar的值
     *
     * @param trillTarget
     * @param sportTargetMin
     * @param sportTargetMax
     */
    public void setSportSeekbar(float trillTarget, double sportTargetMin, double sportTargetMax) {
        // Maps the step goal onto a 0 to 1000 scale, clamped at both ends. With min 2000 and max
        // 20000, a goal of 5000 gives 1000*3000/18000, which truncates to 166.
        if (trillTarget <= sportTargetMin) {
            sport_seekBar.setProgress(0);
        } else if (trillTarget > sportTargetMin && trillTarget < sportTargetMax) {
            sport_seekBar.setProgress((int) (1000.0 * (trillTarget - sportTargetMin) / (sportTargetMax - sportTargetMin)));
        } else {
            sport_seekBar.setProgress(1000);
        }
    }

    /**
     * 设置睡眠目标SeekBar的值
     * @param planSleep
     * @param sleepMin
     * @param sleepMax
     */
    public void setSleepSeekbar(int planSleep,int sleepMin, int sleepMax) {
        // Same clamping as the step bar but on a 0 to 100 scale with integer math: with min 360
        // and max 600, a goal of 480 gives 100*120/240, which is 50.
        if (planSleep <= sleepMin) {
            sleep_seekBar.setProgress(0);
        } else if (planSleep > sleepMin && planSleep < sleepMax) {
            sleep_seekBar.setProgress(100 * (planSleep - sleepMin) / (sleepMax - sleepMin));
        } else {
            sleep_seekBar.setProgress(100);
        }
    }

    /**
     * 设置睡眠目标中的选中小图标
     *
     * @param sleepTarget
     * @param sleepTargetMin
     * @param sleepTargetMax
     */
    public void setSleepLine(int sleepTarget, int sleepTargetMin, int sleepTargetMax) {
        // Same third split as setSportLine but all in integers. With min 360 and max 600 the edges
        // are 440 and 520 minutes: 440 or less lights the first marker, 441 to 519 the second, and
        // 520 and up the third.
        if (sleepTarget <= (sleepTargetMax - sleepTargetMin) / 3 + sleepTargetMin) {
            sleep_easy_line.setVisibility(ImageView.VISIBLE);
            sleep_suggest_line.setVisibility(ImageView.INVISIBLE);
            sleep_active_line.setVisibility(ImageView.INVISIBLE);
        } else if (sleepTarget > (sleepTargetMax - sleepTargetMin) / 3 + sleepTargetMin
                && sleepTarget < (sleepTargetMax - sleepTargetMin) * 2 / 3 + sleepTargetMin) {
            sleep_easy_line.setVisibility(ImageView.INVISIBLE);
            sleep_suggest_line.setVisibility(ImageView.VISIBLE);
            sleep_active_line.setVisibility(ImageView.INVISIBLE);
        } else {
            sleep_easy_line.setVisibility(ImageView.INVISIBLE);
            sleep_suggest_line.setVisibility(ImageView.INVISIBLE);
            sleep_active_line.setVisibility(ImageView.VISIBLE);
        }
    }


    /**
     * 设置膳食目标中的控件图标
     *
     * @param dieLine 3 选中第二个控件，1 选中第三个控件，其他选中第一个控件
     */
    public void setDietLine(int dieLine) {
        // Codes outside 1 and 3, including the 2 set by the first diet button and any unknown
        // stored value, fall to the first marker.
        if (dieLine == 3) {
            diet_easy_line.setVisibility(ImageView.INVISIBLE);
            diet_suggest_line.setVisibility(ImageView.VISIBLE);
            diet_active_line.setVisibility(ImageView.INVISIBLE);
        } else if (dieLine == 1) {
            diet_easy_line.setVisibility(ImageView.INVISIBLE);
            diet_suggest_line.setVisibility(ImageView.INVISIBLE);
            diet_active_line.setVisibility(ImageView.VISIBLE);
        } else {
            diet_easy_line.setVisibility(ImageView.VISIBLE);
            diet_suggest_line.setVisibility(ImageView.INVISIBLE);
            diet_active_line.setVisibility(ImageView.INVISIBLE);
        }
    }

    /**
     * 设置睡眠总时长
     *
     * @param sleepTarget
     */
    public void setSleepTarget(int sleepTarget) {
        // Splits minutes into hours and remainder. 480 shows only "8" hours, 45 shows only "45"
        // minutes, and 450 shows 7 hours and 30 minutes. A goal of 0 takes the first branch and
        // shows "0" hours.
        hourhint = sleepTarget / 60;
        minhint = sleepTarget % 60;
        if (sleepTarget % 60 == 0) {
            sleep_target_hour.setVisibility(View.VISIBLE);
            sleep_target_hour_unit.setVisibility(View.VISIBLE);
            sleep_target_hour.setText(hourhint + "");
            sleep_target_min.setVisibility(View.GONE);
            sleep_target_min_unit.setVisibility(View.GONE);
        } else if (sleepTarget < 60) {
            sleep_target_hour.setVisibility(View.GONE);
            sleep_target_hour_unit.setVisibility(View.GONE);
            sleep_target_min.setVisibility(View.VISIBLE);
            sleep_target_min_unit.setVisibility(View.VISIBLE);
            sleep_target_min.setText(minhint + "");
        } else {
            sleep_target_hour.setVisibility(View.VISIBLE);
            sleep_target_hour_unit.setVisibility(View.VISIBLE);
            sleep_target_hour.setText(hourhint + "");
            sleep_target_min.setVisibility(View.VISIBLE);
            sleep_target_min_unit.setVisibility(View.VISIBLE);
            sleep_target_min.setText(minhint + "");
        }
    }


    @Override
    protected void initListens() {
        // Clicks on the title bar and on every preset go to onClick, and both seek bars report to
        // onProgressChanged.
        tibsporttarget.setClickListenerToRightButton(this);
        tibsporttarget.setClickListenerToLeftButton(this);
        sport_seekBar.setOnSeekBarChangeListener(this);
        sport_easy.setOnClickListener(this);
        sport_suggest.setOnClickListener(this);
        sport_active.setOnClickListener(this);
        sleep_seekBar.setOnSeekBarChangeListener(this);
        sleep_easy.setOnClickListener(this);
        sleep_suggest.setOnClickListener(this);
        sleep_active.setOnClickListener(this);
        diet_easy.setOnClickListener(this);
        diet_suggest.setOnClickListener(this);
        diet_active.setOnClickListener(this);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 10016 is the one passed to SetThread in set, so it carries the goal update reply;
        // -10001 is the network failure case.
        switch (msg.what) {
            case 10016: // 设置目标的请求结果
                Log.d(TAG, "handleMessage   H_DO_LOGIN");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // The reply is read from the thread itself, not from the message.
                SetResponse disRes = (SetResponse) setThread.getResponse();
                if (disRes.isSuccess()) {
                    Tools.myToast(this, disRes.text);
                    // Only a successful reply writes the new goals into the shared model and
                    // storage and sets RESULT_OK for the caller; the broadcast tells other
                    // listeners to reload the user info.
                    saveInfo();
                    Intent intent = new Intent();
                    this.setResult(Activity.RESULT_OK, intent);
                    Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.userinfo_refresh");
                } else {
                    Toast.makeText(this, disRes.text, Toast.LENGTH_LONG).show();
                }
                // Marking the thread ended on both outcomes is what lets set start a new request,
                // since set only creates a thread when none exists or the old one is END.
                setThread.setYunThreadStatusEnd();
                break;
            case -10001: // 网络错误
                Log.d(TAG, "netError");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
                setThread.setYunThreadStatusEnd();
                break;
            default:
                break;

        }
        // Returning false means the message is not reported as handled.
        return false;
    }


    @Override
    public void onClick(View v) {
        // Any open popup is closed before the click is handled.
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.btntitlebarleftlayout: // 返回控件
                finish();
                break;
            case R.id.btntitlebarrightlayout: // 完成控件，则设置用户运动等信息，请求服务器
                // The step goal is taken from the label text, which the presets and seek bar keep
                // current; an empty label falls back to the stored planSteps. saveInfo later
                // parses this string with Integer.parseInt.
                sport = sport_target.getText().toString();
                if (sport == null || sport.equals("")) {
                    sport = Resource.userInfoResponse.data.userExt.planSteps + "";
                }
                android.util.Log.d("-------------------", "-----------------" + sport);
                set(null, null, null, null, null, null, null, null, null, null, "" + sleepTargetVal, sport, null,
                        null, startTime, null, null, null, null, null,
                        dietaryGoal);
                // Set once a save request is issued from the right button.
                isSetGoal = true;
                break;
            case R.id.sport_easy: // 对应前面设置的第一个控件
                // Each step preset sets the bar to about 1/6, 1/2 or 5/6 of its 1000 scale and
                // writes the matching goal into the label, so each preset lands inside the first,
                // second or third marker zone.
                sport_seekBar.setProgress(166);
                sport_target.setText((sportTargetMin + (int) Tools.divNew(sportTargetMax - sportTargetMin, 6.0)) + "");
                setSportLine((sportTargetMin + (sportTargetMax - sportTargetMin) / 6), sportTargetMin, sportTargetMax);
                break;
            case R.id.sport_suggest: // 对应第二个控件
                sport_seekBar.setProgress(500);
                sport_target.setText((sportTargetMin + (int) Tools.divNew(sportTargetMax - sportTargetMin, 2.0)) + "");
                setSportLine(
                        (int) (sportTargetMin + Tools.divNew(sportTargetMax - sportTargetMin, 2.0)),
                        sportTargetMin, sportTargetMax);
                break;
            case R.id.sport_active: // 对应第三个控件
                sport_seekBar.setProgress(833);
                sport_target
                        .setText((sportTargetMin + (int) Tools.divNew((sportTargetMax - sportTargetMin) * 5, 6.0)) + "");
                setSportLine(
                        (int) (sportTargetMin + Tools.divNew((sportTargetMax - sportTargetMin) * 5, 6.0)),
                        sportTargetMin, sportTargetMax);
                break;
            case R.id.sleep_easy:
                // Sleep presets use the 0 to 100 scale. With min 360 and max 600 they give 400,
                // 480 and 560 minutes, which fall in the first, second and third thirds of
                // setSleepLine.
                sleep_seekBar.setProgress(16);
                sleepTargetVal = sleepTargetMin + (sleepTargetMax - sleepTargetMin) / 6;
                setSleepTarget(sleepTargetVal);
                setSleepLine(sleepTargetVal, sleepTargetMin, sleepTargetMax);
                break;
            case R.id.sleep_suggest:
                sleep_seekBar.setProgress(50);
                sleepTargetVal = sleepTargetMin + (sleepTargetMax - sleepTargetMin) / 2;
                setSleepTarget(sleepTargetVal);
                setSleepLine(sleepTargetVal, sleepTargetMin, sleepTargetMax);
                break;
            case R.id.sleep_active:
                sleep_seekBar.setProgress(83);
                sleepTargetVal = sleepTargetMin + (sleepTargetMax - sleepTargetMin) * 5 / 6;
                setSleepTarget(sleepTargetVal);
                setSleepLine(sleepTargetVal, sleepTargetMin, sleepTargetMax);
                break;
            case R.id.diet_easy:
                dietaryGoal = 2;
                setDietLine(dietaryGoal);
                break;
            case R.id.diet_suggest:
                dietaryGoal = 3;
                setDietLine(dietaryGoal);
                break;
            case R.id.diet_active:
                dietaryGoal = 1;
                setDietLine(dietaryGoal);
                break;
            default:
                break;
        }
    }

    /**
     * Most profile fields are passed as null here; only sleep, steps, BeginSleep and DietaryGoal
     * carry values from this screen.
     */
    private void set(String type, String nick, String sex, String hg,
                     String wg, String btday, String spFlag, String stFlag,
                     String dtFlag, String mdFlag, String sleep, String steps,
                     String image, String StepLeng, String BeginSleep, String EndSleep,
                     String BLEDeviceID, String UserOldPwd, String UserPwd, String Email, int DietaryGoal) {
        // Blocks a second request while one is still running; a click during a running request
        // does nothing, and no progress dialog is shown again.
        if (setThread == null || setThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            // The 10016 code here is the message code that handleMessage listens for.
            setThread = new SetThread(this.handler, 10016, type, nick, sex, hg, wg, btday, spFlag,
                    stFlag, dtFlag, mdFlag, sleep, steps, image, StepLeng, BeginSleep,
                    EndSleep, BLEDeviceID, UserOldPwd, UserPwd, Email, DietaryGoal, 3);
            setThread.start();
            super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
        }
    }


    /**
     * 保存时长信息
     */
    private void saveInfo() {
        // 运动
        Resource.userInfoResponse.data.userExt.planSteps = Integer.parseInt(sport);
        // 睡眠
        Resource.userInfoResponse.data.userExt.beginSleep = startTime;
        // Rebuilt from the hour and minute split. With 7 and 30 this stores 450 minutes, the same
        // value as sleepTargetVal after setSleepTarget.
        Resource.userInfoResponse.data.userExt.planSleep = hourhint * 60 + minhint;
        // 膳食
        Resource.userInfoResponse.data.userExt.dietaryGoal = dietaryGoal;

        // 保存新状态
        AccessTokenKeeper.putUserInfoKey(this, Resource.userInfoResponse);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity and only uses it to close an open popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup; only when none is showing does it finish the activity.
        // Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            if (popupWindow != null && popupWindow.isShowing()) {

                popupWindow.dismiss();

            } else {
                finish();
            }

        }
        return false;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sport_seekBar:
                // Turns the 0 to 1000 bar position back into steps relative to min. This runs for
                // both drags and setProgress calls, so presets and initWedgets also refresh the
                // label here.
                int sport = sportTargetMin + (int) Tools.divNew((sportTargetMax - sportTargetMin) * sport_seekBar.getProgress(), 1000.0);
                sport_target.setText(sport + "");
                setSportLine(sport, sportTargetMin, sportTargetMax);
                break;

            case R.id.sleep_seekBar:
                Log.v(this.getClass().getName(), "sleepprogress:" + sleep_seekBar.getProgress() + ";sleepTargetMax - sleepTargetMin:" + (sleepTargetMax - sleepTargetMin));
                // The multiplication comes before the division so integer math keeps the
                // precision. With min 360, max 600 and progress 50 this gives 360 plus 12000/100,
                // which is 480 minutes, shown as 8 hours.
                sleepTargetVal = sleepTargetMin + (sleepTargetMax - sleepTargetMin) * sleep_seekBar.getProgress() / 100;
                setSleepTarget(sleepTargetVal);
                setSleepLine(sleepTargetVal, sleepTargetMin, sleepTargetMax);
                break;
            default:
                break;
        }
    }


    /**
     * Only progress changes matter. The start and stop of a drag are ignored, so nothing is sent
     * until the right button is pressed.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
