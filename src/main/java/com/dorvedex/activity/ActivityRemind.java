/*
 * Shows and edits the activity-reminder settings of a paired band: an on/off switch, a start and
 * end hour, and a minimum activity duration. On setup it checks the stored band address and
 * firmware version, makes sure Bluetooth is on, and binds a GATT service that reports results as
 * broadcasts. A "read" broadcast fills the fields and reveals the editing panel, and the done
 * button sends the edited values back through the bound service. A "write" or "disconnect"
 * broadcast closes the screen. Two popup wheel pickers edit the duration and the hours, and a
 * shared type flag tells the confirm button which picker is open.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.service.Android4_3ActivityRemindService;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.wheel.NumericWheelAdapter;
import com.dorvedex.view.wheel.ScreenInfo;
import com.dorvedex.view.wheel.WheelView;

/**
 * 活动提醒
 */
public class ActivityRemind extends ActivityBase{

    /**
     * Request code passed to the enable-Bluetooth prompt; onActivityResult matches it to resume
     * binding.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final String TAG = "ActivityRemind";
    /** 标题栏 */
    private TitleBarNew titleBar;
    // 活动提醒开关
    private ImageView awaken_set;
    // 最低运动时长
    private RelativeLayout static_layout;
    // 链接后显示的内容
    private LinearLayout content_layout;
    // 没链接时显示的内容
    private LinearLayout link_layout;
    // 时间面版上的时间开始时间段
    private RelativeLayout remind_start;
    // 时间面板上的结束时间段
    private RelativeLayout remind_end;
    // 时间面板上的控制时间条用的，显示哪个屏蔽用的。
    private RelativeLayout relative_layout_1,relative_layout_2,relative_layout_3;
    // 最低运动时间需要显示的文字
    private TextView static_duration;

    private TextView remind_start_time;
    private TextView remind_end_time;

    //定义时间条上需要用的屏蔽用的代码
    private TextView textView1 = null;
    private TextView textView2 = null;
    private TextView textView3 = null;

    /**
     * Only 0 and -1 are stored by drawShape, which maps any nonzero switch byte to -1; this value
     * is sent unchanged to the band on submit.
     */
    private int on_off = 0; //0为关，-1为开
    //用于循环设置活动提醒时判断，是哪个时间需要重新赋值 传递过来的参数为start 或者是传递过来的参数为end
    private String startOrEnd = "start";

    //活动提醒中时间面板上开始和结束时间的默认值
    private int start_hour = 18, start_min = 0, end_hour = 18,end_min=0;
    //最小运动时间
    private int staticDuration = 1;

    //popupWindow，类型为1的话，则是时长，类型为2的话 则是时间设置
    private int type = 1;

    // ============================ 蓝牙连接的信息 ===============================
    private BluetoothAdapter mBtAdapter;
    private BluetoothManager mBluetoothManager;
    private Android4_3ActivityRemindService android4_3Service;

    // 是否正在同步
    private boolean isSyncing = false;
    //是否是主动打开蓝牙的，如果是的话，退出此activity的时候需要关闭
    private boolean isInitiativeOpenBT = false;
    // 是否链接成功，并读到数据
    private boolean isConnected = false;

    private PopupWindow popupWindow;
    private View popupWindowView;
    private WheelView duration;
    private WheelView minute;
    private WheelView second;

    /**
     * Handles results from the remind service, filtered to one action by register(); the
     * operate_type extra selects read, write or disconnect handling, and any other type is
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String type = intent.getStringExtra("operate_type");
            if ("com.dorvedex.action.action_activity_remind".equals(action)) {
                if("read".equals(type)) {
                    // Must be set before drawShape is called, because drawShape only shows the
                    // editing panel and normalises the switch when connected.
                    isConnected = true;
                    // 读取数据成功
                    byte[] values = intent.getByteArrayExtra("values");
                    // Fewer than four bytes cannot fill switch, start, end and duration, so the
                    // broadcast is ignored and the panel stays hidden.
                    if(values == null || values.length < 4) {
                        return;
                    }
                    // Bytes map in order to switch, start hour, end hour and duration units; for
                    // example {1, 9, 18, 6} shows the switch on, "9:00", "18:00" and "30分钟".
                    on_off = values[0];
                    start_hour = values[1];
                    end_hour = values[2];
                    staticDuration = values[3];
                    drawShape(on_off, start_hour, end_hour, staticDuration);
                } else if("write".equals(type)) {
                    // 写入数据成功
                    int state = intent.getIntExtra("alarm_clock_state", 2);
                    // A missing state extra defaults to 2, which counts as failure; only 1 closes
                    // the screen.
                    if(1 == state) {
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_LONG).show();
                    }
                } else if("disconnect".equals(type)){
                    // 断开连接
                    Toast.makeText(getApplicationContext(), "断开连接", Toast.LENGTH_LONG).show();
                    isConnected = false;
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in initWedgets; the receiver stays registered for the whole life
        // of the activity.
        unregisterReceiver(receiver);
        unBindSyncService();
        // Bluetooth is turned off again only when this screen's own prompt turned it on, so a user
        // who already had it on keeps it on.
        if(isInitiativeOpenBT && mBtAdapter != null) {
            // 如果是主动打开的蓝牙，则在finish()的时候关闭蓝牙
            mBtAdapter.disable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:// 开启蓝牙
                // Binding resumes here only after the user accepts the prompt, because
                // syncActivityRemind stops at the request when the adapter is off.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "蓝牙已打开", Toast.LENGTH_SHORT).show();
                    bindSyncService();
                    isInitiativeOpenBT = true;
                } else {
                    Toast.makeText(getApplicationContext(), "蓝牙没有打开，读取失败", Toast.LENGTH_SHORT).show();
                    finish();
                    isInitiativeOpenBT = false;
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Binds views and then starts the sync chain; the receiver is registered before syncing so
     * that results broadcast once the service is bound can be received.
     */
    @Override
    protected void initWedgets() {

        titleBar = (TitleBarNew)findViewById(R.id.add_remind_title);
        awaken_set = (ImageView)findViewById(R.id.awaken_set);
        static_layout = (RelativeLayout)findViewById(R.id.static_layout);
        content_layout = (LinearLayout)findViewById(R.id.content_layout);
        link_layout = (LinearLayout)findViewById(R.id.link_layout);
        remind_start = (RelativeLayout)findViewById(R.id.remind_start);
        remind_end = (RelativeLayout)findViewById(R.id.remind_end);
        relative_layout_1 = (RelativeLayout)findViewById(R.id.relative_layout_1);
        relative_layout_2 = (RelativeLayout)findViewById(R.id.relative_layout_2);
        relative_layout_3 = (RelativeLayout)findViewById(R.id.relative_layout_3);
        static_duration = (TextView)findViewById(R.id.static_duration);
        remind_start_time = (TextView)findViewById(R.id.remind_start_time);
        remind_end_time = (TextView)findViewById(R.id.remind_end_time);

        titleBar.setTextToCenterTextView(R.string.remind);
        // The done button stays hidden until a successful read, when drawShape shows it, so values
        // cannot be submitted before the band has been read.
        titleBar.setVisibilityToRightButton(View.INVISIBLE);

        register();
        syncActivityRemind();
    }

    @Override
    protected void initListens() {
        titleBar.setClickListenerToLeftButton(this);
        titleBar.setClickListenerToRightButton(this);
        awaken_set.setOnClickListener(this);
        static_layout.setOnClickListener(this);
        remind_start.setOnClickListener(this);
        remind_end.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Handles screen widgets and also the confirm and cancel buttons of whichever popup is
        // open, since both popups register this activity as their listener.
        switch (v.getId()) {
            case R.id.awaken_set:
                // Redrawing with the opposite value flips the switch; drawShape itself updates
                // on_off and the grey overlays.
                if(on_off==-1) { //如果活动提醒开关是开转状态，则关闭它
                    drawShape(0,start_hour,end_hour,staticDuration);
                }else { //如果是关状态，则打开开关
                    drawShape(1, start_hour, end_hour, staticDuration);
                }
                break;
            case R.id.static_layout:
                //设置最低运动时间
                drawDurationPopupWindow();
                break;
            case R.id.remind_start:
                // startOrEnd must be set before drawPopupWindow, which reads it to preload the
                // wheels and which confirm later reads to pick the field to update.
                startOrEnd = "start";
                drawPopupWindow();
                break;
            case R.id.remind_end:
                startOrEnd = "end";
                drawPopupWindow();
                break;
            case R.id.btntitlebarrightlayout: {// 完成按钮
                Log.v(TAG, "提交活动提醒");
                // Only hours are compared, so equal hours fail even with different minutes; the
                // defaults 18 and 18 would be rejected.
                if(start_hour>=end_hour) {//开始时间必须小于结束时间
                    Toast.makeText(getApplicationContext(), "开始时间必须小于结束时间", 1).show();
                    return;
                }

                // The outcome arrives asynchronously as a "write" broadcast, which either closes
                // the screen or shows a failure toast.
                android4_3Service.writeActivityRemind(on_off, start_hour, end_hour, staticDuration);
                break;
            }
            case R.id.cancel:
                //popupWindow消失
                popupWindow.dismiss();
                break;
            case R.id.btn_ok:
                //判断是最低活动时间，还是活动开始和结束 时间
                if(type==1) { //最低运动时间
                    //取出最低运动时间返显
                    staticDuration = duration.getCurrentItem()+1;
                    static_duration.setText(staticDuration*5+"分钟");
                }else if(type==2){ //活动时间的popupWindow
                    //判断开始还是结束时间
                    if ("start".equals(startOrEnd)) {
                        // The hours wheel is named minute and the minutes wheel second; for
                        // example items 9 and 5 give start 9:05, the minute text padded with a
                        // zero below 10.
                        start_hour = minute.getCurrentItem();
                        start_min = second.getCurrentItem();
                        remind_start_time.setText(minute.getCurrentItem() + ":"
                                + (second.getCurrentItem() > 9 ? second.getCurrentItem() : "0" + second.getCurrentItem()));
                    }else if("end".equals(startOrEnd)) {
                        end_hour = minute.getCurrentItem();
                        end_min = second.getCurrentItem();
                        remind_end_time.setText(minute.getCurrentItem() + ":"
                                + (second.getCurrentItem() > 9 ? second.getCurrentItem() : "0" + second.getCurrentItem()));
                    }
                }
                //popupWindow消失
                popupWindow.dismiss();
                break;
            case R.id.btntitlebarleftlayout:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the activity receives dismisses an open popup, and returning true consumes
        // every touch event.
        if(popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open popup first and only leaves the screen when none is showing; false
        // is returned for every key, including back.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //如果popupWindow存在的话直接取消
            if(popupWindow!=null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }else {
                finish();
            }
        }
        return false;
    }

    private void register() {
    	IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.action_activity_remind");
		registerReceiver(receiver, filter);
	}

    // 开始同步活动提醒
    private void syncActivityRemind() {
        // Prevents a second bind while a service binding is already in progress or held.
        if(isSyncing) {
            Toast.makeText(getApplicationContext(), "正在同步中...", Toast.LENGTH_LONG).show();
            return;
        }
        String beforeConnectionAddress = AccessTokenKeeper.getBluetoothAddress(getApplicationContext()).trim();
        String version = AccessTokenKeeper.getPedometerVersion(getApplicationContext());
        // A blank stored band address means no band was paired, so the screen closes at once.
        if("".equals(beforeConnectionAddress) || beforeConnectionAddress == null) {
            Toast.makeText(getApplicationContext(), "优伴没有绑定，请先绑定优伴", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The version string must contain "2.3"; a null or older version ends the screen because
        // those bands lack activity reminders.
        if(version == null || version.indexOf("2.3") < 0) { // 不是2.3版本的
            Toast.makeText(getApplicationContext(), "优伴一代手环没有活动提醒，请升级", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        String deviceModel = android.os.Build.MANUFACTURER; // 获取设备厂商
        // BluetoothManager exists from API 18 on; below that the default adapter is used.
        if (Tools.getAndroidSDKVersion() >= 18) { // 4.3以上
            // The manager is looked up once and kept in the field, so later calls reuse it.
            if (mBluetoothManager == null) {
                mBluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
                if (mBluetoothManager == null) {
                    Toast.makeText(getApplicationContext(), "蓝牙管理器不可用", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            mBtAdapter = mBluetoothManager.getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Without an adapter the screen stays open with the link panel shown, as nothing ever
        // marks it connected.
        if (mBtAdapter == null) {
            Toast.makeText(getApplicationContext(), "蓝牙模块不可用", Toast.LENGTH_LONG).show();
            return;
        }

        // When Bluetooth is off, binding is deferred to onActivityResult after the user answers
        // the enable prompt.
        if (!mBtAdapter.isEnabled()) {// 判断蓝牙是否打开
            // 请求用户打开蓝牙
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            bindSyncService();
        }
    }

    // ***********************************绑定服务************************************

    private void bindSyncService() {
        // The progress dialog stays up until drawShape hides it after a successful read, or until
        // initialization fails or the screen is destroyed.
        super.showProgress(R.string.alarm_clock_dialog_message, R.string.alarm_clock_dialog_message, false);
        Log.v(TAG, "bindSyncService");
        Intent gattServiceIntent;
        String deviceModel = android.os.Build.MANUFACTURER; // 获取设备厂商
        // isSyncing is set only on this branch, so below API 18 nothing is bound and
        // unBindSyncService has nothing to release.
        if (Tools.getAndroidSDKVersion() >= 18) { // 4.3以上
            gattServiceIntent = new Intent(this, Android4_3ActivityRemindService.class);
            bindService(gattServiceIntent, android4_3RemindService, BIND_AUTO_CREATE);
            isSyncing = true;
        }else {
            Toast.makeText(getApplicationContext(), "暂不支持此类手机", Toast.LENGTH_LONG).show();
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    private void unBindSyncService() {
        // Called from onDestroy, so the dialog is dismissed there whether or not a binding exists.
        if(this.pDialog != null) {
            pDialog.dismiss();
        }
        if(isSyncing) {
            Log.v(TAG, "unBindSyncService");
            String deviceModel = android.os.Build.MANUFACTURER; // 获取设备厂商
            if (Tools.getAndroidSDKVersion() >= 18) { // 4.3以上
                // The service field is filled only in onServiceConnected, so unbinding is skipped
                // if the connection never completed, yet isSyncing is still cleared.
                if(android4_3Service != null) {
                unbindService(android4_3RemindService);
                }
                isSyncing = false;
            }
        }

    }

    // Code to manage Service lifecycle.
    private final ServiceConnection android4_3RemindService = new ServiceConnection() {

        // Receives the local binder once bindService succeeds; the service must be initialized
        // before it can read or write the band.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.v(TAG, "Android4_3ActivityRemindService_onServiceConnected");
            android4_3Service = ((Android4_3ActivityRemindService.LocalBinder) service).getService();
            // On failure the dialog is dismissed and the link panel stays visible; no read result
            // will reveal the editor.
            if (!android4_3Service.initialize()) {
                Toast.makeText(getApplicationContext(), "优伴活动提醒初始化失败", Toast.LENGTH_SHORT).show();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.v(TAG, "android4_3AlarmClockService_onServiceDisconnected");
            // Cleared when the service process drops, so unBindSyncService no longer calls
            // unbindService afterwards.
            android4_3Service = null;
        }
    };

    /**
     * Redraws the panel from the given values; nothing but the connection panel changes until
     * isConnected is true, which only the read broadcast sets.
     */
    public void drawShape(int onOff,int start,int end,int duration) {
        if(!isConnected) {
            link_layout.setVisibility(View.VISIBLE);
            content_layout.setVisibility(View.GONE);
            titleBar.setVisibilityToRightButton(View.INVISIBLE);
        }else { //读取设备数据成功，则绘图
            link_layout.setVisibility(View.GONE);
            content_layout.setVisibility(View.VISIBLE);
            titleBar.setVisibilityToRightButton(View.VISIBLE);
            if(pDialog != null) {
                pDialog.dismiss();
            }
            //先绘制开关
            if(onOff==0) { //全部变成灰色
                textView1 = new TextView(this);
                textView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                textView1.setBackgroundColor(Color.parseColor("#aaf8f1eb"));
                textView2 = new TextView(this);
                textView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                textView2.setBackgroundColor(Color.parseColor("#aaf8f1eb"));
                textView3 = new TextView(this);
                textView3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                textView3.setBackgroundColor(Color.parseColor("#aaf8f1eb"));
                relative_layout_1.addView(textView1);
                relative_layout_2.addView(textView2);
                relative_layout_3.addView(textView3);

                // Clearing the listener on the overlays still leaves them clickable, so taps on
                // the covered rows go nowhere while the switch is off.
                textView1.setOnClickListener(null);
                textView2.setOnClickListener(null);
                textView3.setOnClickListener(null);
                //修改image的背景
                awaken_set.setBackgroundResource(R.drawable.switch_off);
                //将图标变成关
                on_off=0;
            }else { //全部变成透明
                awaken_set.setBackgroundResource(R.drawable.switch_on);
                relative_layout_1.removeView(textView1);
                relative_layout_2.removeView(textView2);
                relative_layout_3.removeView(textView3);
                on_off = -1;
            }
            // Minutes are not shown from the band, so both times always display as whole hours
            // after a redraw.
            remind_start_time.setText(start+":00");
            remind_end_time.setText(end+":00");

            // duration counts five-minute units, so 6 is shown as "30分钟".
            static_duration.setText(duration*5+"分钟");
        }
    }

    /**
     * Builds a fresh duration picker each time; the returned index is read back in onClick when
     * its confirm button is pressed.
     */
    public void drawDurationPopupWindow() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupWindowView = layoutInflater.inflate(R.layout.popwindows_timepicker, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        TextView confirmButton = (TextView)popupWindowView.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        TextView cancleButton = (TextView)popupWindowView.findViewById(R.id.cancel);
        cancleButton.setOnClickListener(this);
        duration = (WheelView)popupWindowView.findViewById(R.id.weight);
        duration.setVisibility(View.VISIBLE);
        // The wheel's current item is later converted with +1, so item 0 corresponds to
        // staticDuration 1.
        duration.setAdapter(new NumericWheelAdapter(1, 48,5));
        duration.setCyclic(true);
        duration.setLabel("分钟");
        // Preloads the wheel from the current value, the inverse of the +1 in onClick:
        // staticDuration 3 selects item 2.
        duration.setCurrentItem(staticDuration-1);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // Integer division scales text to the screen: a 1920-pixel height gives 19 times 4, so 76.
        duration.TEXT_SIZE = (screenInfo.getHeight() / 100) * 4;
        popupWindow.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);

        // Marks the duration picker as current so confirm stores a duration rather than a time.
        type = 1;
    }

    public void drawPopupWindow() {
        // Closes any popup already showing so that a new time picker replaces it.
        if(popupWindow!=null) {
            popupWindow.dismiss();
        }
        //读出上次时间，然后返显
        int hour  = 18, min = 0;
        if("start".equals(startOrEnd)) {
            hour = start_hour;
            min = start_min;
        }else if("end".equals(startOrEnd)) {
            hour = end_hour;
            min = end_min;
        }

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupWindowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_remind, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        TextView confirmButton = (TextView)popupWindowView.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        TextView cancleButton = (TextView)popupWindowView.findViewById(R.id.cancel);
        cancleButton.setOnClickListener(this);
        minute = (WheelView)popupWindowView.findViewById(R.id.minute);
        minute.setVisibility(View.VISIBLE);
        // Hours 0 to 23 map directly to item indexes, so setCurrentItem(hour) and getCurrentItem()
        // both use the hour value itself.
        minute.setAdapter(new NumericWheelAdapter(0, 23));
        minute.setCyclic(true);
        minute.setLabel("小时");
        ScreenInfo screenInfo = new ScreenInfo(this);
        minute.setCurrentItem(hour);
        minute.TEXT_SIZE = (screenInfo.getHeight() / 100) * 4;
        int offset = minute.getLeft();
        second = (WheelView)popupWindowView.findViewById(R.id.second);
        second.setVisibility(View.VISIBLE);
        // The minute wheel is given the bounds 0 and 0, and its current item is preloaded from the
        // stored minute.
        second.setAdapter(new NumericWheelAdapter(0, 0));
        second.setCyclic(true);
        second.setLabel("分钟");
        second.setCurrentItem(min);
        second.TEXT_SIZE = (screenInfo.getHeight() / 100) * 4;
        offset = second.getLeft();
        popupWindow.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);
        // Marks the time picker as current so confirm writes hours and minutes to the field chosen
        // by startOrEnd.
        type = 2;
    }

}
