/*
 * Hosts either a sport or a sleep screen inside its own content area, embedding the chosen child
 * activity's window through the local activity manager. Two tabs in the title bar switch between
 * them, and isSportOrSleep records which one is showing. The right title button opens a popup menu
 * whose items open the week view, open manual entry, or share, each for the current tab. Sharing
 * reads text from the embedded screen's view, kept in v.
 */
package com.dorvedex.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapter.PopAdapter;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.weibo.Share;

/**
 * 手环主界面
 */

public class BraceletActivity extends ActivityGroup implements
        Handler.Callback, View.OnClickListener {

    private static final String TAG = "BraceletActivity";
    private Handler handler;

    private LinearLayout contentView;
    private LinearLayout date_layout;
    private LinearLayout bind_layout;
    private TitleBarNew titleBar;
    private TextView leftTitleBar;
    private TextView rightTitleBar;
    private PopupWindow popupWindow;
    private View popupWindowView;
    private ListView listView;
    private PopAdapter popAdapter;
    private View tempView;

    private int isSportOrSleep = 0; // 0运动 1睡眠
    /**
     * Decor view of the currently embedded child activity; the share item searches it for the text
     * to share, so it must be the sport or sleep screen now on display.
     */
    View v;
    // 分享
    private Share share;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btntitlebarrightlayout:
            // Filled with the button's x and y on screen, used as the popup's anchor position.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // 将pop显示在按钮的左上方，通过高度偏移一下
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0], location[1] - popupWindow.getHeight()
                            + v.getHeight());
            break;
        case R.id.btntitlebarleftlayout:
            finish();
            break;
        // The tabs reuse the week/month title layout but are relabelled sport and sleep in
        // initWedgets; each tap re-embeds the matching child screen.
        case R.id.weekText:
            tempView.setBackgroundResource(R.drawable.week_year_bg);
            leftTitleBar.setTextColor(Color.BLACK);
            rightTitleBar.setTextColor(Color.WHITE);

            // 切换
            loadSport();

            break;
        case R.id.monthText:
            tempView.setBackgroundResource(R.drawable.year_week_bg);
            rightTitleBar.setTextColor(Color.BLACK);
            leftTitleBar.setTextColor(Color.WHITE);

            // 切换
            loadSleep();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // A zero layout id would leave no content view, and initWedgets' lookups would then find
        // nothing.
        if (0 != getLayoutId()) {
            setContentView(getLayoutId());
        }

        handler = new Handler(this);
        // Widgets must exist before initListens attaches click handlers to them.
        initWedgets();
        initListens();
        overridePendingTransition(R.anim.show_left_in, R.anim.show_left_out);

    }

    private int getLayoutId() {
        return R.layout.bracelet_main;
    }

    private void initWedgets() {
        contentView = (LinearLayout) findViewById(R.id.bracelet_content);
        titleBar = (TitleBarNew) findViewById(R.id.bracelet_title);
        titleBar.setVisibilityToRightButtonImg(View.VISIBLE);
        titleBar.setVisibilityToRightButtonTxt(View.GONE);
        titleBar.setBackgroundToRightButtonImg(R.drawable.title_right_bar_bg_style);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Tab views come from this separately inflated layout, so they are looked up on tempView
        // rather than on the activity.
        tempView = li.inflate(R.layout.week_moth_title, null);
        titleBar.addChildViewToCenterLayout(tempView);
        leftTitleBar = (TextView) tempView.findViewById(R.id.weekText);
        rightTitleBar = (TextView) tempView.findViewById(R.id.monthText);
        leftTitleBar.setText("运动");
        rightTitleBar.setText("睡眠");
        // 默认加载运动测量的
        loadSport();

        // 弹出窗口
        popupWindowView = li.inflate(R.layout.pop_adpter, null);
        String[] str = {
                "本周",
                "补录",
                "分享"
        };
        popAdapter = new PopAdapter(this, str, new int[] {
                R.drawable.icon_week,
                R.drawable.icon_add,
                R.drawable.icon_share
        });
        listView = (ListView) popupWindowView.findViewById(R.id.listview);
        listView.setAdapter(popAdapter);

        // The final true makes the popup focusable, so it receives key events such as back.
        popupWindow = new PopupWindow(popupWindowView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        // With a background drawable set, the popup can react to outside touches as configured
        // below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindowView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
                // Closes the popup on back but returns false, so the key event is not reported as
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touchHandled = false;
                // A touch outside the popup closes it and is reported as handled.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    touchHandled = true;
                }

                return touchHandled;
            }
        });
        listView.setFocusable(true);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int postion, long arg3) {
                // Positions follow the str array: 0 week view, 1 manual entry, 2 share;
                // isSportOrSleep picks the sport or sleep target for the first two.
                switch (postion) {
                case 0:
                    Intent intent;
                    if (isSportOrSleep == 0) {
                        intent = new Intent(BraceletActivity.this,
                                WeekSportNew.class);
                    } else {
                        intent = new Intent(BraceletActivity.this,
                                WeekSleepNew.class);
                    }
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1;
                    if (isSportOrSleep == 0) {
                        intent1 = new Intent(BraceletActivity.this,
                                AddSportNew.class);
                    } else {
                        intent1 = new Intent(BraceletActivity.this,
                                AddSleepNew.class);
                    }
                    startActivity(intent1);
                    break;
                case 2:
                    // v is the activity field holding the embedded screen's decor view (the
                    // clicked row arrives as arg1), so the text comes from the sport or sleep
                    // screen shown now.
                    String shareContent = ((TextView) v.findViewById(R.id.gone_date)).getText() + "";
                    Log.i(TAG, "~~~~~~~~~~~~~~~~" + shareContent);
                    // A new Share is made on each tap, with type 1 for sport or 2 for sleep as the
                    // tab shown now; the last one is dismissed first.
                    if (share != null) {

                        share.Dismiss();

                    }
                    share = new Share(BraceletActivity.this, "优伴", "优伴",
                            (isSportOrSleep + 1), shareContent);

                    share.init(shareContent);
                    break;
                default:
                    break;
                }
                // Runs after every item, including unmatched positions, so the menu always closes
                // after a choice.
                popupWindow.dismiss();
            }
        });

    }

    private void initListens() {
        titleBar.setClickListenerToLeftButton(this);
        titleBar.setClickListenerToRightButton(this);
        leftTitleBar.setOnClickListener(this);
        rightTitleBar.setOnClickListener(this);
    }

    // 加载运动测量的
    private void loadSport() {
        // Set before the popup can be opened again, so later menu items target sport screens.
        isSportOrSleep = 0;
        Intent intent = new Intent(BraceletActivity.this, TodaySportNew.class);
        intent.putExtra("name", "123");
        // Each tab uses a fixed id, "sport" or "sleep", under the local activity manager; the
        // returned window's decor view is what gets embedded.
        Window w = getLocalActivityManager().startActivity("sport", intent);
        v = w.getDecorView();
        // Removing the previous screen first keeps only one embedded child visible in contentView.
        contentView.removeAllViews();
        contentView.addView(v);
    }

    // 加载睡眠测量的
    private void loadSleep() {
        isSportOrSleep = 1;
        Intent intent = new Intent(BraceletActivity.this, TodaySleepNew.class);
        Window w = getLocalActivityManager().startActivity("sleep", intent);
        v = w.getDecorView();
        contentView.removeAllViews();
        contentView.addView(v);
    }

}
