/*
 * Health-assistant menu screen that opens the heart-rate, sleep and blood-pressure pages; the
 * title bar's left button closes it, and its right button is hidden.
 */
package com.dorvedex.activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

/**
 * 康宝贝--健康助手页面（心率 血压等）
 * 
 */
public class HealthAssistant extends ActivityBase{
    private static final String TAG = "HealthAssistant";
    private LinearLayout heart_rate;
    private LinearLayout more_sleep_assistant;
    private LinearLayout blood_pressure;
    private TitleBarNew health_assistant_title;



    /**
     * Handles no messages and returns false for every one.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each row id opens one target screen, and the left title button id finishes the activity.
        switch (v.getId()) {

        case R.id.btntitlebarleftlayout:
            finish();
            break;
        case R.id.heart_rate:
            toNextActivity(com.dorvedex.activity.HeartRateMonitor.class);
            break;
        case R.id.more_sleep_assistant:
            toNextActivity(com.dorvedex.activity.SleepAssistant.class);
            break;
        case R.id.blood_pressure:
            toNextActivity(com.dorvedex.activity.BloodPressure.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.health_assistant;
    }

    @Override
    protected void initWedgets() {
        heart_rate = (LinearLayout) findViewById(R.id.heart_rate);
        more_sleep_assistant = (LinearLayout) findViewById(R.id.more_sleep_assistant);
       
        health_assistant_title = (TitleBarNew) findViewById(R.id.health_assistant_title);
        // The right title button is made invisible and gets no listener in initListens.
        health_assistant_title.setVisibilityToRightButton(View.INVISIBLE);
        health_assistant_title.setTextToCenterTextView(R.string.health_assistant);
        blood_pressure = (LinearLayout) findViewById(R.id.blood_pressure);
        
    }

    @Override
    protected void initListens() {
       // Every view registered here routes to onClick, so a new row needs both a listener here and
       // a case there.
       heart_rate.setOnClickListener(this);
       more_sleep_assistant.setOnClickListener(this);
       health_assistant_title.setClickListenerToLeftButton(this);
       blood_pressure.setOnClickListener(this);
    }

}
