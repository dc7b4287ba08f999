/*
 * Shows the band menu, whose two rows open the alarm clock and activity reminder screens and whose
 * title-bar left button closes the screen. initWedgets finds the views and sets up the title, and
 * initListens attaches this activity as their click listener.
 */
package com.dorvedex.activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

public class MyBand extends ActivityBase{
    private LinearLayout clock, remind;
    private TitleBarNew my_band_title;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

            // Any other clicked id matches no case and does nothing.
            switch (v.getId()) {
            case R.id.clock: // 我的闹钟
                toNextActivity(AlarmClock.class);
                break;
            case R.id.remind: // 运动提醒
                toNextActivity(ActivityRemind.class);
                break;
         // The title bar's left button acts as back and finishes this screen.
         case R.id.btntitlebarleftlayout:
            finish();
            break;
           
            }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_band;
    }

    @Override
    protected void initWedgets() {
        clock = (LinearLayout) findViewById(R.id.clock);
        remind = (LinearLayout) findViewById(R.id.remind);
        my_band_title = (TitleBarNew) findViewById(R.id.my_band_title);
        // Hides the title bar's right button and sets the centre text to the band title.
        my_band_title.setVisibilityToRightButton(View.INVISIBLE);
        my_band_title.setTextToCenterTextView(R.string.my_band);
    }

    @Override
    protected void initListens() {
        clock.setOnClickListener(this);
        remind.setOnClickListener(this);
        my_band_title.setClickListenerToLeftButton(this);
    }

}
