/*
 * Keeps a running list of foods that arrive one at a time from picker screens, lets the user
 * adjust, delete, timestamp and share them with friends, then submits the whole batch in one
 * background request. The list lives in DorvedexApplication.foodModelList, so it outlasts this
 * screen. initWedgets and onNewIntent append foods through addViews, and the broadcast receiver
 * swaps in edited foods at selectIndex. refreshViews rebuilds every row from the list after each
 * change. Saving turns the list into FoodAddModel JSON, builds the time from the wheels and the
 * friend JSON from addFriend, and starts SubmitEatThread, whose reply reaches handleMessage as
 * what 10034.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.DorvedexApplication;
import com.dorvedex.api.response.FriendGetListResponse;
import com.dorvedex.api.response.SubmitEatResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.AddFoodPeoplesModel;
import com.dorvedex.model_date.FoodAddModel;
import com.dorvedex.model_date.FoodListModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SubmitEatThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.FoodItemView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.wheel.JudgeDate;
import com.dorvedex.view.wheel.NumericWheelAdapter;
import com.dorvedex.view.wheel.ScreenInfo;
import com.dorvedex.view.wheel.WheelData;
import com.dorvedex.view.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 批量添加食物
 */
public class AddDietMany extends ActivityBase {
    /**
     * Log tag used by the Log.v/Log.e calls below.
     */
    private static final String TAG              = AddDietMany.class.getSimpleName();

    /**
     * Used for both the Contacts and FoodAddAdjust launches, so onActivityResult tells their
     * answers apart by result code, not by request code.
     */
    private static final int    REQUEST_CODE     = 1;

    /**
     * Scrolled to the bottom after each add so the newest row is visible.
     */
    private ScrollView          scllayout;

    /**
     * Holds one FoodItemView per entry of the shared food list, with thin separator views between
     * them; cleared and refilled by refreshViews.
     */
    private LinearLayout        lilitemlayout;

    /**
     * Tapping this row opens the date and time popup.
     */
    private LinearLayout        liltimelayout;

    private TitleBarNew         tibadddietmany;
    private LinearLayout        add_friend;
    private LinearLayout        friend_item;

    // 初始化为添加头部时间
    private TextView            txttime;

    private LinearLayout        btnaddlayout;

    private ImageButton         btnadd;

    private Button              btnsave;

    private TextView            addfriend;

    /**
     * Hour wheel (0–23) in the popup, read directly when saving; null until initPopupWindow runs.
     */
    private WheelView           hour         = null;

    /**
     * Minute wheel (0–59), read together with hour when saving.
     */
    private WheelView           minute       = null;

    /**
     * Built once by initPopupWindow and reused; shown from the time row and closed by cancel,
     * confirm, back or a touch on the activity.
     */
    private PopupWindow         popupWindow;

    private View                popupWindowView;

    private TextView            confirmButton;

    /**
     * The current or last submission thread; kept so handleMessage can read its response and so
     * initSubmitEatThread can refuse a second start while it runs.
     */
    private SubmitEatThread     submitEatThread;

    private SubmitEatResponse   submitEatResponse;
    private HorizontalScrollView friendScrollview;

    /**
     * Replaces the popup confirm button's id so onClick can match that button in its switch.
     */
    private final int           startFlag    = 0xff00ff;                       // 时间确定按钮的id
    /**
     * The exit-confirm dialog from showDialog, kept so the cancel case in onClick can dismiss it.
     */
    private Dialog              dialog       = null;
    private int                 fatherView   = 1;                              // 1、是来自于AddDiet 2、来自于AddDietForType 3、来自于AddDietForSearch
    /**
     * Set in refreshViews from the last photo item (id -1) in the list. On save, each photo item
     * sends its own image.
     */
    private String              imageBase64  = null;                           // 图片
    /**
     * Date wheels of the popup; its getTime() supplies the date part of the submitted time.
     */
    private WheelData           wheelData    = null;
    /**
     * Time text from the opening intent, parsed by timeStrToInts and passed on to each picker
     * opened by the add button.
     */
    private String              addTime      = "";                             // 添加头部时间
    /**
     * Position of the item opened in FoodAddAdjust; -1 until a row is clicked and again once the
     * broadcast receiver has replaced the entry at this position with the edited food.
     */
    private int                 selectIndex  = -1;                             // 被编辑的index
    /**
     * JSON of the chosen friends' ids, set by addFriend; an empty string is sent when no friends
     * were picked.
     */
    private String              userId       = "";

    /**
     * Handles results posted by SubmitEatThread through the base class handler, and returns false
     * on every path.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Network failure: close the progress dialog and mark the thread END so the next save
            // can start a new thread.
            case -10001:// 网络错误
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(AddDietMany.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
                if (submitEatThread != null) {
                    submitEatThread.setYunThreadStatusEnd();
                }
                break;
            // Matches the what value that initSubmitEatThread hands to SubmitEatThread.
            case 10034:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // The response is read from the thread that posted this message, so
                // submitEatThread must still refer to it here.
                submitEatResponse = (SubmitEatResponse) submitEatThread.getResponse();
                if (submitEatResponse.isSuccess()) {
                    Toast.makeText(AddDietMany.this, submitEatResponse.text, Toast.LENGTH_LONG).show();
                    // Only a successful submit clears the shared list; on failure the foods stay
                    // so the user can retry.
                    DorvedexApplication.foodModelList.clear();
                    Tools.sendBroadcast(getApplicationContext(), "com.dorvedex.action.refresh_data");
                    finish();
                } else {
                    Toast.makeText(AddDietMany.this, submitEatResponse.text, Toast.LENGTH_LONG).show();
                }
                submitEatThread.setYunThreadStatusEnd();
                break;
        }
        // False on every path, including unknown what values.
        return false;
    }

    /**
     * Dispatches every click this activity registers, including popup and dialog buttons set up
     * later.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btntitlebarleftlayout:// 返回按钮
                if (DorvedexApplication.foodModelList.size() > 0) {
                    showDialog();
                } else {
                    finish();
                }
                break;
            // The title-bar right button and btnsave run the same submission; initWedgets makes
            // the right button INVISIBLE.
            case R.id.btntitlebarright:// 保存按钮

                if (DorvedexApplication.foodModelList.size() > 0) {
                    List<FoodAddModel> list = new ArrayList<FoodAddModel>();
                    for (int i = 0; i < DorvedexApplication.foodModelList.size(); i++) {
                        FoodListModel fm = DorvedexApplication.foodModelList.get(i);
                        // A baseWeight of 0 or less is replaced by 100 in the shared model itself,
                        // not just in the submitted copy.
                        fm.baseWeight = fm.baseWeight <= 0 ? 100 : fm.baseWeight;
                        FoodAddModel f = new FoodAddModel();
                        f.id = String.valueOf(fm.id);
                        f.unitId = fm.unitId;
                        f.intake = String.valueOf(fm.selectedCount);
                        f.description = fm.selectedUnit + " " + fm.name;
                        Log.v(TAG, "index=" + i + ",unitId=" + f.unitId + ",intake=" + f.intake + ",description=" + f.description);
                        // Foods with id -1 come from photos and have no catalogue entry, so they
                        // also send their own name, image and minimum calories.
                        if (fm.id == -1) { // 照片添加食物
                            if (fm.imageBase64 != null) {
                                f.image = fm.imageBase64;
                            }
                            f.name = fm.name;
                            f.setCalories(fm.getMinCalories()); // 最小千卡
                        }
                        list.add(f);
                    }
                    String time = "";
                    // Builds "date HH:mm:00" with zero-padded wheel values; e.g. hour 7 and minute
                    // 5 give "… 07:05:00". The current time is used only when the wheels were
                    // never built.
                    if (wheelData != null && hour != null && minute != null) {
                        time = wheelData.getTime() + " " + (hour.getCurrentItem() < 10 ? ("0" + hour.getCurrentItem()) : hour.getCurrentItem()) + ":"
                                + (minute.getCurrentItem() < 10 ? ("0" + minute.getCurrentItem()) : minute.getCurrentItem()) + ":00";
                    } else {
                        time = DateUtil.getNowDate();
                    }
                    // Each tap goes through initSubmitEatThread, which ignores it while a previous
                    // submission is still running.
                    initSubmitEatThread(Tools.ObjectsToJson(list), time, userId);
                } else {
                    Toast.makeText(getApplicationContext(), "您还没添加食物!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnsave:// 保存按钮
                if (DorvedexApplication.foodModelList.size() > 0) {
                    List<FoodAddModel> list = new ArrayList<FoodAddModel>();
                    for (int i = 0; i < DorvedexApplication.foodModelList.size(); i++) {
                        FoodListModel fm = DorvedexApplication.foodModelList.get(i);
                        fm.baseWeight = fm.baseWeight <= 0 ? 100 : fm.baseWeight;
                        FoodAddModel f = new FoodAddModel();
                        f.id = String.valueOf(fm.id);
                        f.unitId = fm.unitId;
                        f.intake = String.valueOf(fm.selectedCount);
                        f.description = fm.selectedUnit + " " + fm.name;
                        Log.v(TAG, "index=" + i + ",unitId=" + f.unitId + ",intake=" + f.intake + ",description=" + f.description);
                        if (fm.id == -1) { // 照片添加食物
                            if (fm.imageBase64 != null) {
                                f.image = fm.imageBase64;
                            }
                            f.name = fm.name;
                            f.setCalories(fm.getMinCalories()); // 最小千卡
                        }

                        list.add(f);
                    }
                    String time = "";
                    if (wheelData != null && hour != null && minute != null) {
                        time = wheelData.getTime() + " " + (hour.getCurrentItem() < 10 ? ("0" + hour.getCurrentItem()) : hour.getCurrentItem()) + ":"
                                + (minute.getCurrentItem() < 10 ? ("0" + minute.getCurrentItem()) : minute.getCurrentItem()) + ":00";
                    } else {
                        time = DateUtil.getNowDate();
                    }
                    Log.v(TAG, "Tools.ObjectsToJson(list)=" + Tools.ObjectsToJson(list) + "userId=" + userId + ",time=" + time);
                    initSubmitEatThread(Tools.ObjectsToJson(list), time, userId);
                } else {
                    Toast.makeText(getApplicationContext(), "您还没添加食物!", Toast.LENGTH_LONG).show();
                }
                break;
            // The friend picker answers in onActivityResult with result code 1.
            case R.id.addfriend:
                Intent intent = new Intent(this, Contacts.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // confirmButton serves only as the anchor view for the window token; the popup is
            // placed at the bottom of the screen.
            case R.id.liltimelayout:// 时间
                if (popupWindowView != null && popupWindow != null) {
                    popupWindow.showAtLocation(confirmButton, Gravity.BOTTOM, 0, 0);
                }
                break;

            case R.id.cancel:
                popupWindow.dismiss();
                break;
            // Confirm only rewrites the label as "date HH时mm分"; saving reads the wheels again, so
            // the label has no effect on what is sent.
            case startFlag:// 确定
                txttime.setText(DateUtil.dateToDateStr(wheelData.getTime()) + " " + (hour.getCurrentItem() < 10 ? ("0" + hour.getCurrentItem()) : hour.getCurrentItem())
                        + "时" + (minute.getCurrentItem() < 10 ? ("0" + minute.getCurrentItem()) : minute.getCurrentItem()) + "分");
                popupWindow.dismiss();
                break;
            case R.id.btn_delete_cancel:// 取消
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            // Confirming exit drops every pending food from the shared list before closing.
            case R.id.btn_delete_sure:
                DorvedexApplication.foodModelList.clear();
                finish();
                break;
            // Opens the picker this screen was launched from (fatherView 1, 2 or 3); any other
            // value opens nothing. The picker's choice comes back through onNewIntent.
            case R.id.btnaddlayout:
            case R.id.btnadd:
                if (fatherView == 1) {
                    Intent i = new Intent(this, AddDiet.class);
                    i.putExtra("addTime", addTime).putExtra("dType", DorvedexApplication.dType);
                    startActivity(i);
                } else if (fatherView == 2) {
                    Intent i = new Intent(this, AddDietForType.class);
                    i.putExtra("addTime", addTime).putExtra("dType", DorvedexApplication.dType);
                    startActivity(i);
                } else if (fatherView == 3) {
                    Intent i = new Intent(this, AddDietForSearch.class);
                    i.putExtra("addTime", addTime).putExtra("dType", DorvedexApplication.dType);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Builds the popup, its wheels and its buttons only when they don't exist yet, so repeated
     * calls are harmless.
     */
    private void initPopupWindow() {
        if (popupWindowView == null || popupWindow == null) {
            LayoutInflater systemService = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupWindowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_clock, null);
            // The popup is constructed focusable, then setFocusable(false) below turns that off
            // again.
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.popupAnimation);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            // 确定按钮
            confirmButton = (TextView) popupWindowView.findViewById(R.id.btn_ok);
            // After this the button no longer has R.id.btn_ok, so onClick must match it by
            // startFlag.
            confirmButton.setId(startFlag);
            confirmButton.setOnClickListener(this);
            // 取消按钮
            TextView cancleButton = (TextView) popupWindowView.findViewById(R.id.cancel);
            cancleButton.setOnClickListener(this);

            // The hour wheel is the layout's view with id minute, and the minute wheel is the one
            // with id second.
            hour = (WheelView) popupWindowView.findViewById(R.id.minute);
            hour.setVisibility(View.VISIBLE);
            hour.setAdapter(new NumericWheelAdapter(0, 23));
            hour.setCyclic(true);
            hour.setLabel("时");
            ScreenInfo screenInfo = new ScreenInfo(AddDietMany.this);
            // Integer division: a 1920-pixel-high screen gives 1920 / 100 * 4 = 19 * 4 = 76.
            hour.TEXT_SIZE = screenInfo.getHeight() / 100 * 4;
            hour.getLeft();

            // 分钟
            minute = (WheelView) popupWindowView.findViewById(R.id.second);
            minute.setVisibility(View.VISIBLE);
            minute.setAdapter(new NumericWheelAdapter(0, 59));
            minute.setCyclic(true);
            minute.setLabel("分");
            minute.TEXT_SIZE = screenInfo.getHeight() / 100 * 4;
            minute.getLeft(); 

            // 日期
            wheelData = new WheelData(popupWindowView);
            ScreenInfo screenInfo1 = new ScreenInfo(AddDietMany.this);
            wheelData.screenheight = screenInfo1.getHeight();
            // initWedgets calls this before it sets txttime, so this parses the layout's initial
            // text; if that isn't "yyyy-MM-dd HH:mm:ss" the calendar stays at the current time.
            String time = txttime.getText().toString();
            Calendar calendar = Calendar.getInstance();
            if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
                try {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based and is passed to initDateTimePicker as it is.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int hourTime = calendar.get(Calendar.HOUR_OF_DAY);
            int minTime = calendar.get(Calendar.MINUTE);
            // The year wheel is hidden, so only month and day can be changed.
            wheelData.initDateTimePicker(year, month, day);
            wheelData.wv_year.setVisibility(View.GONE);
            // These starting positions may be overwritten by initWedgets when addTime holds a
            // valid time.
            hour.setCurrentItem(hourTime);
            minute.setCurrentItem(minTime);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_diet_many;
    }

    /**
     * Finds the views, reads the launch extras, adds the first food, registers the edit receiver,
     * builds the popup, and then sets the time label and wheels from addTime.
     */
    @Override
    protected void initWedgets() {
        scllayout = (ScrollView) findViewById(R.id.scllayout);
        lilitemlayout = (LinearLayout) findViewById(R.id.lilitemlayout);
        liltimelayout = (LinearLayout) findViewById(R.id.liltimelayout);
        tibadddietmany = (TitleBarNew) findViewById(R.id.tibadddietmany);
        add_friend = (LinearLayout)findViewById(R.id.add_friend);
        friend_item = (LinearLayout)findViewById(R.id.friend_item);
        friendScrollview = (HorizontalScrollView)findViewById(R.id.friendScrollview);
        txttime = (TextView) findViewById(R.id.txttime);
        btnaddlayout = (LinearLayout) findViewById(R.id.btnaddlayout);
        btnadd = (ImageButton) findViewById(R.id.btnadd);
        btnsave = (Button) findViewById(R.id.btnsave);
        addfriend = (TextView) findViewById(R.id.addfriend);
        tibadddietmany.setTextToCenterTextView("待添加食物");
        // Hides the title-bar save button, leaving btnsave as the visible way to submit.
        tibadddietmany.setVisibilityToRightButton(View.INVISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // fatherView defaults to 0 when the extra is missing, and then the add button opens no
            // picker.
            fatherView = bundle.getInt("fatherView");
            addTime = bundle.getString("addTime", ""); // 添加头部日期
            Log.v(TAG, "addTime=" + addTime);
            // The food chosen on the launching screen becomes the first row.
            FoodListModel food = (FoodListModel) bundle.get("food");
            addViews(food);
        }
        // The receiver must be registered here because onDestroy always unregisters it.
        register();
        initPopupWindow();

        int[] times = timeStrToInts(addTime);
        if (times != null) {
            // "8:30" gives today's month and day plus "8时30分"; a minute of 0 prints as "00".
            txttime.setText(DateUtil.getMonthDayString2() + " " + times[0] + "时" + (times[1] == 0 ? "00" : times[1]) + "分");
            // Moves the wheels to the passed time so that saving without opening the popup still
            // uses it.
            if (hour != null && minute != null) {
                hour.setCurrentItem(times[0]);
                minute.setCurrentItem(times[1]);
            }
        } else {
            // With no usable addTime the label shows only the date, and the wheels keep the
            // current hour and minute.
            txttime.setText(DateUtil.getMonthDayString());
        }
    }

    /**
     * Returns {hour, minute} from an "H:mm"-style string; e.g. "12:30" gives {12, 30}, and parts
     * after a second colon are ignored. Returns null for null, empty, no colon, or a colon in
     * first position.
     */
    private int[] timeStrToInts(String addTime) { // 将头部传过来的时间字符串date格式化
        int[] times = new int[2];
        // 初始化为添加头部时间
        if (addTime != null && !"".equals(addTime)) {
            if (addTime.indexOf(":") > 0) {
                String[] tempTimes = addTime.split(":");
                try {
                    times[0] = Integer.parseInt(tempTimes[0]);
                    times[1] = Integer.parseInt(tempTimes[1]);
                } catch (Exception e) {
                    Log.e(TAG, "时间转换异常，hour=" + tempTimes[0] + ",minute=" + tempTimes[1]);
                    // A part that isn't a number, as in "ab:30", makes the whole result null.
                    times = null;
                }
            } else {
                times = null;
            }
        } else {
            times = null;
        }
        return times;
    }

    /**
     * Reports whether newFood's id already appears in the list.
     */
    private boolean isMultiple(List<FoodListModel> foodModelList, FoodListModel newFood) {
        if (foodModelList != null && foodModelList.size() > 0) {

            for (int i = 0; i < foodModelList.size(); i++) {
                // Requiring a positive id means photo foods (id -1) are never counted as
                // duplicates of each other.
                if (foodModelList.get(i).id == newFood.id && newFood.id > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends to the shared list without a duplicate check, so picking the same food twice gives
     * two rows.
     */
    private void addViews(FoodListModel newFood) {
        // 添加照片记录
        DorvedexApplication.foodModelList.add(newFood);
        // 刷新当前食物列表视图
        refreshViews();
        // Posted so the scroll runs after the newly added row has been laid out.
        scllayout.post(new Runnable() {
            @Override
            public void run() {
                scllayout.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Rebuilds all rows from the shared list; each row is tagged with its list position, and the
     * click and long-click handlers use that tag as their index.
     */
    private void refreshViews() {
        lilitemlayout.removeAllViews();
        for (int i = 0; i < DorvedexApplication.foodModelList.size(); i++) {
            final FoodListModel food = DorvedexApplication.foodModelList.get(i);

            FoodItemView foodItem = new FoodItemView(this);
            foodItem.setTextToFoodName(food.name);
            // A count of 0 is stored back as 1 in the shared model, and the save step then sends
            // it as the intake.
            if (food.selectedCount == 0) {
                food.selectedCount = 1;
            }
            // Each photo food overwrites imageBase64, so after the loop it holds the last one's
            // image.
            if (food.id == -1) {// 拍照食物
                imageBase64 = food.imageBase64;
                if (imageBase64 != null) {
                    foodItem.setResourceToFoodIcon(Tools.getBitmap(imageBase64));
                } else {
                    foodItem.setResourceToFoodIcon(R.drawable.diet_default_img);
                }
            } else {// 搜索食物
                // Catalogue foods load their icon from baseUrl + imageUrl and fall back to the
                // default drawable when either part is missing.
                if (food.imageUrl != null && food.imageUrl.length() > 0 && food.baseUrl != null) {
                    foodItem.setResourceToFoodIcon(food.baseUrl + food.imageUrl);
                } else {
                    foodItem.setResourceToFoodIcon(R.drawable.diet_default_img);
                }
            }
            foodItem.setTextToFoodCount(food.selectedUnit);
            foodItem.setVisibilityToFoodCount(View.VISIBLE);

            // Because the whole list is redrawn after every change, tags always match current
            // positions, even after a deletion.
            foodItem.setTagToItemLayout(i);
            foodItem.setClickToItemLayout(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (food.id == -1) { // 拍摄食物不能调整
                        Toast.makeText(getApplicationContext(), "不支持调整", Toast.LENGTH_LONG).show();
                    } else {
                        Intent i = new Intent(getApplicationContext(), FoodAddAdjust.class);
                        i.putExtra("food", food);
                        // selectIndex records the row being edited; the edited food comes back
                        // through the broadcast receiver, not through onActivityResult.
                        selectIndex = (Integer) view.getTag();
                        startActivityForResult(i, REQUEST_CODE);
                    }
                }
            });
            foodItem.setLongClickToItemLayout(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press.
                    showDeleteDialog((Integer) view.getTag());
                    return true;
                }
            });

            // A 2-pixel gray separator goes before every row except the first.
            if (i > 0) {
                LinearLayout view = new LinearLayout(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2);
                view.setLayoutParams(lp);
                view.setBackgroundColor(Color.rgb(210, 211, 215));
                lilitemlayout.addView(view);
            }
            lilitemlayout.addView(foodItem);
        }
    }

    /** One review screen (singleTask): a food confirmed in a picker opened by 继续添加 joins its list. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        addViews((FoodListModel) intent.getSerializableExtra("food"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Contacts and FoodAddAdjust share REQUEST_CODE. Contacts answers with result code 1 and
        // the picked friends; any OK result just redraws the rows.
        if (resultCode == 1 && intent != null) {
            addFriend((HashMap<Integer, Boolean>) intent.getSerializableExtra("isSelected"), (FriendGetListResponse) intent.getSerializableExtra("Data"));
        }
        if (resultCode == RESULT_OK) {
            // 刷新当前食物列表视图
            refreshViews();
        }
    }
    
    /**
     * Shows a face and name for each selected friend and rebuilds userId from scratch, so each
     * call replaces the earlier selection.
     */
    private void addFriend(HashMap<Integer, Boolean> isSelected, FriendGetListResponse responseFriendList){
        friend_item.removeAllViews();
        friendScrollview.setVisibility(View.VISIBLE);
        add_friend.setBackgroundResource(R.drawable.add_diet_many_list_center_normal_style);
        List<AddFoodPeoplesModel> list = new ArrayList<AddFoodPeoplesModel>();
        // Keys 0..size-1 of isSelected are used as positions in responseFriendList.data, so both
        // must index the same friends.
        for(int index=0;index<isSelected.size();index++){
            boolean flag = isSelected.get(index);
            if(flag){
                View view = LayoutInflater.from(this).inflate(R.layout.add_diet_icon, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                RemoteImageView imageView = (RemoteImageView) view.findViewById(R.id.icon);
                TextView textView = (TextView) view.findViewById(R.id.name);
                view.setLayoutParams(params);
                view.setId(index);
                textView.setText(responseFriendList.data.get(index).remark);
                // Sex 1 shows the man icon, 2 the woman icon, and any other value the man icon,
                // until the avatar URL loads.
                if (responseFriendList.data.get(index).sex == 1) {
                    imageView.setImageResource(R.drawable.man_icon);
                } else if (responseFriendList.data.get(index).sex == 2) {
                    imageView.setImageResource(R.drawable.women_icon);
                } else {
                    imageView.setImageResource(R.drawable.man_icon);
                }
                imageView.setImageUrl(responseFriendList.baseUrl + responseFriendList.data.get(index).avatar);
                AddFoodPeoplesModel peoples = new AddFoodPeoplesModel();
                // The friend's userId string is parsed to an int; e.g. "42" gives id 42 in the
                // JSON list.
                peoples.id = Integer.parseInt(responseFriendList.data.get(index).userId);
                friend_item.addView(view);
                list.add(peoples);
            }
        }
        // Only selected friends reach the list, so a selection with nobody ticked gives a JSON
        // array with no entries.
        userId = Tools.ObjectsToJson(list);
    }
    
    /**
     * Asks before leaving while foods are pending; its two buttons route to onClick, where cancel
     * dismisses and sure clears the list and finishes.
     */
    private void showDialog() {
        // A new Dialog is made on each call and stored in the field the cancel case dismisses.
        dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        // The dialog can't be cancelled by back or an outside tap, so one of its two buttons must
        // close it.
        dialog.setContentView(R.layout.dialog_exit);
        final Button btn_delete_cancel = (Button) dialog.findViewById(R.id.btn_delete_cancel);
        final Button btn_delete_sure = (Button) dialog.findViewById(R.id.btn_delete_sure);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText("您还有添加的食物没有提交，确定退出？");
        // 设置按钮样式
        btn_delete_sure.setOnClickListener(this);
        btn_delete_cancel.setOnClickListener(this);
        // The touch listeners only tint the button while pressed; returning false lets the click
        // still reach onClick.
        btn_delete_sure.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_delete_sure.setBackgroundColor(0xffb0b0b0);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_delete_sure.setBackgroundColor(0x00000000);
                        break;
                }
                return false;
            }
        });
        btn_delete_cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_delete_cancel.setBackgroundColor(0xffb0b0b0);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_delete_cancel.setBackgroundColor(0x00000000);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Confirms deleting the row at index; it uses the same layout as showDialog but its own click
     * handlers instead of onClick.
     */
    private void showDeleteDialog(final int index) {
        final Dialog deleteDialog = new Dialog(this);
        deleteDialog.show();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        deleteDialog.setCancelable(false);
        deleteDialog.setContentView(R.layout.dialog_exit);
        final Button btn_delete_cancel = (Button) deleteDialog.findViewById(R.id.btn_delete_cancel);
        final Button btn_delete_sure = (Button) deleteDialog.findViewById(R.id.btn_delete_sure);
        TextView text = (TextView) deleteDialog.findViewById(R.id.text);
        text.setText("是否删除该食物？");
        btn_delete_sure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The index was captured when the dialog opened; refreshViews then re-tags the
                // remaining rows.
                DorvedexApplication.foodModelList.remove(index);
                refreshViews();
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }
        });
        btn_delete_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }            
        });
    }

    /**
     * Any touch that reaches the activity itself closes the time popup; returning true consumes
     * the event.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return true;
    }

    /**
     * Back first closes the popup; only otherwise does it ask to exit when foods are pending, or
     * finish right away when the list is empty.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (DorvedexApplication.foodModelList.size() > 0) {
                showDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Sends all these clicks to onClick; the popup and dialog buttons get their listeners where
     * they are built.
     */
    @Override
    protected void initListens() {
        btnaddlayout.setOnClickListener(this);
        btnadd.setOnClickListener(this);
        tibadddietmany.setClickListenerToLeftButton(this);
        btnsave.setOnClickListener(this);
        tibadddietmany.setClickListenerToRightButton(this);
        liltimelayout.setOnClickListener(this);
        addfriend.setOnClickListener(this);
    }

    /**
     * Receives the food edited in FoodAddAdjust and puts it back in the position recorded in
     * selectIndex.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dorvedex.action.adddiet_split_adjust_finish".equals(action)) {
                FoodListModel food = (FoodListModel) intent.getSerializableExtra("food");
                // Replaces the entry in place so the list order is kept, then resets selectIndex
                // so a stray broadcast can't overwrite the row again.
                if (selectIndex > -1 && DorvedexApplication.foodModelList != null && DorvedexApplication.foodModelList.size() > 0 && food != null) {
                    DorvedexApplication.foodModelList.remove(selectIndex);
                    DorvedexApplication.foodModelList.add(selectIndex, food);
                    selectIndex = -1;
                }
                // Redraws even when no replacement happened.
                refreshViews();
            }
        }
    };

    /** 注册广播 */
    private void register() {
        // Listens only for the edit-finished action that the receiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvedex.action.adddiet_split_adjust_finish"); // 编辑食物完成
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initWedgets.
        unRegister();
    }

    /** 注销广播 */
    private void unRegister() {
        this.unregisterReceiver(receiver);
    }
    
    /**
     * Starts a submission only when none is running: a new thread is made when none exists or the
     * last one has reached END, which handleMessage sets on both reply paths.
     */
    private void initSubmitEatThread(String foods, String time, String peoples) {
        if (submitEatThread == null || submitEatThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            // The what value 10034 is the one handleMessage waits for.
            submitEatThread = new SubmitEatThread(this.handler, 10034, foods, time, peoples);
            submitEatThread.start();
            // The progress dialog shown here is the pDialog that handleMessage dismisses.
            super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
        }
    }
}
