/*
 * Shows the user's list of followed people in a pull-to-refresh XListView, with a letter side bar
 * for jumping through it. Network work runs on FriendListThread, CheckFriendListThread and
 * AddFamilyThread, which report back to handleMessage with a message code. Each handler case reads
 * the thread's response, sorts any list by pinyin, gives it to FriendListAdapter and marks the
 * thread ended so the next request can start. A header row holds a search box that filters the
 * loaded list locally, plus a count of entries from CheckFriendListThread. A pedometer-ID
 * broadcast stores a Bluetooth ID in dorvedexPuk, which onResume turns into an add-family request.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.dorvedex.R;
import com.dorvedex.adapter.FriendListAdapter;
import com.dorvedex.api.response.AddFamilyResponse;
import com.dorvedex.api.response.CheckFriendListResponse;
import com.dorvedex.api.response.FriendGetListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FriendListItemModel;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddFamilyThread;
import com.dorvedex.thread.CheckFriendListThread;
import com.dorvedex.thread.FriendListThread;
import com.dorvedex.utils.CharacterParser;
import com.dorvedex.utils.PinyinComparator;
import com.dorvedex.utils.Sort;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.SideBar;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 康宝贝--关注人列表页面
 *
 */
@SuppressLint("NewApi")
public class FriendList extends ActivityBase implements XListView.IXListViewListener {

    private static final String TAG = "FriendList";

    private XListView myListView;
    private FriendListAdapter friendListAdapter;
    private FriendListThread friendListThread;
    private TitleBarNew tibloginubunta;
    /**
     * Last page number reported by a successful list response; onLoadMore asks for page + 1 and
     * compares it with totalPage.
     */
    private int page = 1;
    private int totalPage = 1;
    private CheckFriendListResponse responseCheckFriendList;
    private CheckFriendListThread checkFriendListThread;
    private Button friend_bind_icon;
    private TextView firend_name;
    /**
     * True until the first successful CheckFriendListThread response, so each list load starts a
     * check until one succeeds; after that only onActivityResult with result 1 starts one.
     */
    private boolean ischeck = true;
    private LinearLayout food_linearLayout;
    private LinearLayout ad_friend;
    private TextView search;
    private PopupWindow popupWindow;

    private AddFamilyThread addFamilyThread;

      private EditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Holds the latest successful list response; its data is the full list last given to the
     * adapter, and filterData searches it.
     */
    private FriendGetListResponse responseFriendList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;

    /**
     * Timestamp captured once in initWedgets and reused for every checkFriendList call, including
     * later ones from onActivityResult.
     */
    private String date;
    private String key;
      /**
       * Bluetooth ID received from the pedometer broadcast; non-empty means an add-family request
       * is still owed, and it is cleared only when that request succeeds.
       */
      private String dorvedexPuk="";
      private String searchStr = null;
      /**
       * Guards onDestroy so it only unregisters a receiver that register actually registered,
       * because Android throws on unregistering an unknown receiver.
       */
      private boolean isReceiverRegistered = false;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

        // Network failure for any request: every thread is marked ended, because getFriendList,
        // checkFriendList and addFamily only start a new thread once the old one is ended, and the
        // list's loading indicators are stopped.
        case -10001:// 网络错误
            Log.d(TAG, "netError");

            if (pDialog != null) {
                pDialog.dismiss();
            }

            Toast.makeText(FriendList.this,
                    "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();

            /** 线程结束 **/
            if (friendListThread != null) {
                friendListThread.setYunThreadStatusEnd();
            }
            if (checkFriendListThread != null) {
                checkFriendListThread.setYunThreadStatusEnd();
            }
            if(addFamilyThread!=null){
                addFamilyThread.setYunThreadStatusEnd();
            }
            friendListAdapter.notifyDataSetChanged();
            myListView.stopLoadMore();
            myListView.stopRefresh();
            break;
        // Append path: getFriendList sends 10006 when frefresh is 0, on first load and on
        // load-more. Only the new page gets remarks filled and sort letters set; the adapter's
        // existing items already have them.
        case 10006:// 获取关注人列表（加载更多）
            Log.d(TAG, "handleMessage   H_DO_LOGIN");

            if (pDialog != null) {
                pDialog.dismiss();
            }
            responseFriendList = (FriendGetListResponse) friendListThread
                    .getResponse();

            if (responseFriendList.isSuccess()) {
                // Takes the server's paging state, so a later onLoadMore continues from whatever
                // page the server returned.
                page = responseFriendList.page;
                totalPage = responseFriendList.totalPage;

                        if (responseFriendList.data != null) {
                            
                            responseFriendList.data = sort(responseFriendList.data);
                            responseFriendList.data = filledData(responseFriendList.data);

                            Collections.sort(responseFriendList.data, pinyinComparator);

                    setSideBar();
                }

                        // Passes the response's baseUrl to the adapter.
                        friendListAdapter.getUrl(responseFriendList.baseUrl);

                        if (responseFriendList.data == null) {
                            responseFriendList.data = new ArrayList<FriendListItemModel>();
                        }
                        // Merges the new page with what the adapter already shows. The whole set
                        // is then re-sorted, so items from a new page are placed by letter and not
                        // added at the end.
                        if (friendListAdapter.getData() != null) {

                            responseFriendList.data.addAll(friendListAdapter
                                    .getData());
                        }

                        Collections.sort(responseFriendList.data,
                                pinyinComparator);
                        // The merged, sorted list goes to the adapter through removeData, and
                        // responseFriendList.data now holds the same list for filterData.
                        friendListAdapter.removeData(responseFriendList.data);
                if (ischeck) {

                    checkFriendList(1, date);
                }

            } else {// 请求失败

                Toast.makeText(FriendList.this, responseFriendList.text,
                        Toast.LENGTH_LONG).show();

            }
            friendListAdapter.notifyDataSetChanged();
            myListView.stopLoadMore();
            myListView.stopRefresh();

            // Ending the thread here lets the next refresh or load-more start a new
            // FriendListThread.
            friendListThread.setYunThreadStatusEnd();

            break;
        // Replace path: frefresh 2 gives 2 + 10006 = 10008, used by onRefresh, onActivityResult
        // and add-family success. The page-1 data replaces the adapter contents with no merging.
        case 10008:// 获取关注人列表（刷新）
            Log.d(TAG, "handleMessage   H_DO_LOGIN");

            if (pDialog != null) {
                pDialog.dismiss();
            }
            responseFriendList = (FriendGetListResponse) friendListThread
                    .getResponse();

            if (responseFriendList.isSuccess()) {
                page = responseFriendList.page;
                totalPage = responseFriendList.totalPage;

                        if (responseFriendList.data != null) {
                            responseFriendList.data = sort(responseFriendList.data);
                            responseFriendList.data = filledData(responseFriendList.data);

                             Collections.sort(responseFriendList.data, pinyinComparator);

                    setSideBar();
                }
                        // A successful response with no data still replaces the list with an empty
                        // one, so a refresh can clear the list.
                        if (responseFriendList.data == null) {
                            responseFriendList.data = new ArrayList<FriendListItemModel>();
                        }
                        friendListAdapter.removeData(responseFriendList.data);
                if (ischeck) {
                    checkFriendList(1, date);
                }

            } else {// 请求失败

                Toast.makeText(FriendList.this, responseFriendList.text,
                        Toast.LENGTH_LONG).show();

            }
            friendListAdapter.notifyDataSetChanged();
            myListView.stopLoadMore();
            myListView.stopRefresh();

            friendListThread.setYunThreadStatusEnd();

            break;
            
        // Result of the check request. On success ischeck turns off, and the header row shows the
        // entry count with the check_num string when any entries came back. Otherwise that row is
        // hidden.
        case 10007:// 获取米友关注信息
            Log.d(TAG, "handleMessage   H_DO_LOGIN");

            if (pDialog != null) {
                pDialog.dismiss();
            }
            responseCheckFriendList = (CheckFriendListResponse) checkFriendListThread
                    .getResponse();

            if (responseCheckFriendList.isSuccess()) {
                ischeck = false;


                        if (responseCheckFriendList.data != null
                                && responseCheckFriendList.data.size() > 0) {
                            ad_friend.setVisibility(View.VISIBLE);
                    food_linearLayout.setVisibility(View.VISIBLE);
                            // For example, 3 entries give "3" followed by the check_num resource
                            // text.
                            String str = responseCheckFriendList.data.size()
                                    + getResources().getString(R.string.check_num);
                    firend_name.setText(str);

                            setSideBar();
                } else {
                            ad_friend.setVisibility(View.GONE);
                    food_linearLayout.setVisibility(View.VISIBLE);
                }

            } else {// 请求失败

                Toast.makeText(FriendList.this, responseCheckFriendList.text,
                        Toast.LENGTH_LONG).show();

            }
            friendListAdapter.notifyDataSetChanged();
            myListView.stopLoadMore();
            myListView.stopRefresh();

            checkFriendListThread.setYunThreadStatusEnd();

            break;
            
        // Add-family result. Success clears dorvedexPuk so onResume will not send the same ID
        // again, then reloads page 1 through the replace path. Failure keeps the ID, so the
        // request is repeated on each later onResume.
        case 10039:// 添加家庭圈子
            if (pDialog != null) {
                pDialog.dismiss();
            }
                AddFamilyResponse response_deleteTrends_sucess = (AddFamilyResponse) addFamilyThread
                        .getResponse();
                    if (response_deleteTrends_sucess.isSuccess()) {
                        dorvedexPuk = "";
                        Tools.myToast(this, response_deleteTrends_sucess.text);
                        getFriendList(1, false,2);
                    } else {
                        Tools.myToast(this, response_deleteTrends_sucess.text);
                    }
                addFamilyThread.setYunThreadStatusEnd();
            break;
        default:
            break;
        }

        return false;
    }

      /**
       * Asks the pedometer component, by broadcast, to read its device ID. The reply reaches
       * receiver, which register must have set up first so the answer is not missed.
       */
      private void syncResetPassword() {
          Intent intent = new Intent("com.dorvedex.action.pedometer_sync");
          intent.putExtra("action", PedoMeterConstants.ACTION_READ_PEDOMETER_ID);
          sendBroadcast(intent);
      }

      /**
       * Saves the bluetoothID extra from the pedometer's success broadcast, or "" when it is
       * absent; the add-family request itself waits for the next onResume.
       */
      private BroadcastReceiver receiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
              String action = intent.getAction();
              if ("com.dorvedex.action.read_pedometer_id_sync_success".equals(action)) {
                  Bundle bundle = intent.getExtras();
                  dorvedexPuk = bundle.getString("bluetoothID", "");
              }
          }
      };

    private void register() {
          IntentFilter filter = new IntentFilter();
          filter.addAction("com.dorvedex.action.read_pedometer_id_sync_success");
          registerReceiver(receiver, filter);
          isReceiverRegistered = true;
      }

      /**
       * Sends the pending add-family request whenever an ID is waiting, so returning to this
       * screen after the pedometer sync completes the bind.
       */
      @Override
      protected void onResume() {
          super.onResume();
          if (!"".equals(dorvedexPuk)) {
              addFamily(null, null, dorvedexPuk);
          }
      }

      private void unRegister() {
          this.unregisterReceiver(receiver);
          isReceiverRegistered = false;
      }

      @Override
      protected void onDestroy() {
          super.onDestroy();
          if (isReceiverRegistered) {
              unRegister();
          }
      }

      /**
       * Opens the barcode scanner with code 2 in its extras; nothing here reads a result, since it
       * is started with startActivity.
       */
      private void startScan() {
        Intent intent = new Intent();

        /** 存储值用Bundle **/
        intent.setClass(this, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("code", 2);
        intent.putExtras(bundle);
            startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the check list with the last check response, serialized, using request code 1;
        // onActivityResult acts on the result code it sends back.
        case R.id.friend_bind_icon:
            Intent intent = new Intent();
            intent.setClass(FriendList.this, CheckFriendList.class);
            /** 存储值用Bundle **/
            Bundle bundle = new Bundle();
            bundle.putSerializable("CheckFriendList", responseCheckFriendList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
            break;

        case R.id.btntitlebarleftlayout:
            finish();
            break;
        case R.id.btntitlebarrightlayout:
            toNextActivity(com.dorvedex.activity.AddFriend.class);
            break;

        case R.id.cancel:
            popupWindow.dismiss();
            break;
            
        case R.id.u_search:
            Intent intent2 = new Intent();
            intent2.setClass(FriendList.this, FindFriend.class);
            /** 存储值用Bundle **/
            Bundle bundle2 = new Bundle();
            bundle2.putString("FindFriend", "");
            intent2.putExtras(bundle2);
            startActivity(intent2);
            popupWindow.dismiss();
            break;
        case R.id.u_code:
            startScan();
            popupWindow.dismiss();
            break;
        // Registers the receiver before sending the broadcast so the reply cannot arrive unheard;
        // repeated taps call register again each time.
        case R.id.dorvedex_but:
                register();
                syncResetPassword();
                popupWindow.dismiss();
            break;
        case R.id.nothing:
            popupWindow.dismiss();
            break;
            
        default:
            break;
        }
    }
    /**
     * Switches on resultCode, not requestCode: 1 rechecks with the saved date and refreshes page
     * 1, 2 only refreshes, and any other code, such as a cancel, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case 1:
            checkFriendList(1, date);
            getFriendList(1,false,2);
            break;
        case 2:
            getFriendList(1,false,2);
            break;
        default:
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friend_list;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initWedgets() {

        myListView = (XListView) findViewById(R.id.friend_message);
        // The adapter starts with no data; the first 10006 response fills it by merging with
        // nothing.
        friendListAdapter = new FriendListAdapter(null,this);
        View view = LayoutInflater.from(this).inflate(R.layout.friend_list_head, null);
        myListView.setPullLoadEnable(true);
        // The inflated header holds the search box, the check row and its count; its views are
        // looked up from view, not the activity.
        myListView.addHeaderView(view);
        myListView.setAdapter(friendListAdapter);
        tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
        tibloginubunta.setTextToCenterTextView(R.string.my_friend_center);
        tibloginubunta.setTextToRightButtonTextView(R.string.friend);
        friend_bind_icon = (Button) view.findViewById(R.id.friend_bind_icon);

        ad_friend = (LinearLayout) view.findViewById(R.id.ad_friend);
        food_linearLayout = (LinearLayout) view.findViewById(R.id.food_linearLayout);
        search = (TextView) view.findViewById(R.id.search); 
        mClearEditText =(EditText)view.findViewById(R.id.friend_key); 
        mClearEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.seach_left, 0);
        ad_friend.setVisibility(View.GONE);
        food_linearLayout.setVisibility(View.VISIBLE);
        firend_name = (TextView) view.findViewById(R.id.firend_name);

        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Formats the current time as, for example, "yyyy-MM-dd HH:mm:ss" text, stored once for
        // later check requests.
        date = sDateFormat.format(new java.util.Date());

        /** 获取会员关注人列表信息 **/
        getFriendList(page, true,0);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // The side bar stays hidden until setSideBar is called after data arrives.
        sideBar.setVisibility(View.GONE);
        sideBar.setPadding(0, 0, view.getHeight(), 0);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            // Jumps to the first item whose section matches the touched letter. The + 2 skips the
            // two list rows ahead of the adapter's first item, the same offset onItemClick
            // subtracts.
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = friendListAdapter.getPositionForSection(s
                        .charAt(0));
                if (position != -1) {
                    myListView.setSelection(position + 2);
                }

            }
        });

            // Filters on every keystroke. searchStr also stores the text so onItemClick can
            // recognise the placeholder row filterData adds.
            mClearEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    searchStr = s.toString();
                    filterData(searchStr);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

    }

    @Override
    protected void initListens() {
        tibloginubunta.setClickListenerToRightButton(this);
        tibloginubunta.setClickListenerToLeftButton(this);
        friend_bind_icon.setOnClickListener(this);
        search.setOnClickListener(this);
        ad_friend.setOnClickListener(this);
        myListView.setXListViewListener(this);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // Positions 0 and 1 are rows ahead of the adapter data, so adapter index =
                // position - 2; for example, tapping position 5 opens adapter item 3.
                if (position < 2) {
                    return;
                }
                // The placeholder row added by filterData has remark "搜索“text”"; tapping it opens
                // FindFriend with the typed text, while any other row opens that user's
                // FriendDynamic page.
                if (((FriendListItemModel) friendListAdapter.getItem(position - 2)).remark
                        .equals("搜索“" + searchStr + "”")) {
                    Intent intent = new Intent();
                    intent.setClass(FriendList.this, FindFriend.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("FindFriend", searchStr);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(FriendList.this, FriendDynamic.class);

                    /** 增加米粉ID，用于显示米粉信息 **/
                    bundle.putString("userId", friendListAdapter.getData()
                            .get(position - 2).userId);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            }});

    }

    /**
     * 获取当前人添加的关注信息
     * 
     * @param page
     *            分页页数
     * @param ifshow
     *            是否显示等待框
     */

    private void getFriendList(int page, boolean ifshow,int frefresh) {
        // frefresh picks the reply code (10006 + frefresh): 0 appends and 2 replaces. A call made
        // while the previous thread is still running is dropped without notice, for example a
        // refresh during a load-more.
        if (friendListThread == null
                || friendListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            friendListThread = new FriendListThread(handler, frefresh+10006, page);
            friendListThread.start();

            if (ifshow == true) {
                super.showProgress(R.string.progress_dialog_message,
                        R.string.progress_dialog_message, false);
            }
        }
    }
    /**
     * 获取当前人的米友关注信息
     * 
     * @param page
     *            分页页数
     * @param datetime
     *            时间戳
     */

    private void checkFriendList(int page, String datetime) {
        // Like getFriendList, this only starts when no check thread is running, and always replies
        // with code 10007.
        if (checkFriendListThread == null
                || checkFriendListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            checkFriendListThread = new CheckFriendListThread(handler,
                    10007, page, datetime);
            checkFriendListThread.start();

        }
    }
    /**
     * Fills an empty or null remark with nickName, or with userId when nickName is empty too. This
     * gives filledData and filterData a remark to read, and the list returned by Sort.autoSort is
     * copied into a new ArrayList.
     */
    private List<FriendListItemModel> sort(List<FriendListItemModel> data) {
        List<FriendListItemModel> temp = new ArrayList<FriendListItemModel>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).remark == null || data.get(i).remark.equals("")) {
                if (data.get(i).nickName != null
                        && !data.get(i).nickName.equals("")) {
                    data.get(i).remark = data.get(i).nickName;
                } else {
                    data.get(i).remark = data.get(i).userId;
                }
            }
        }
        Sort mSort = new Sort();
        temp.addAll(mSort.autoSort(data));
        return temp;
    }


    /**
     * Any touch the views do not take closes an open popup and is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return true;
    }
    

    /**
     * Back closes an open popup first and only finishes the activity when none is showing; every
     * key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finish();
            }
            break;

        default:
            break;
        }
        return false;
    }

    /**
     * Pull-to-refresh reloads page 1 through the replace path (2 + 10006 = 10008).
     */
    @Override
    public void onRefresh() {
        getFriendList(1, false,2);
    }

    @Override
    public void onLoadMore() {
        // For example, page 3 of totalPage 3 gives 4 > 3, so it shows "没有更多" and stops the
        // indicators; page 2 of 3 asks for page 3 through the append path.
        if (page + 1 > totalPage) {
            Tools.myToast(this, "没有更多");
            friendListAdapter.notifyDataSetChanged();
            myListView.stopLoadMore();
            myListView.stopRefresh();
        } else {
            getFriendList(page + 1, false,0);
        }
    }
    /**
     * Only the Bluetooth ID is given from onResume; userName and identify are passed as null. A
     * progress dialog is shown only when a new thread actually starts.
     */
    private void addFamily(String userName, String identify, String BLEDeviceID) {

        if (addFamilyThread == null
                || addFamilyThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            addFamilyThread = new AddFamilyThread(
                    handler, 10039, userName, identify, BLEDeviceID);
                addFamilyThread.start();

            super.showProgress(R.string.progress_dialog_message,
                    R.string.progress_dialog_message, false);
            }
        }
    /**
     * Sets each item's index letter from the first character of its remark's pinyin, uppercased.
     * For example, pinyin starting "z" gives "Z", a leading "*" stays "*", and anything else, such
     * as a digit, gives "#". The list is changed in place and returned.
     */
    private List<FriendListItemModel> filledData(List<FriendListItemModel> friendListItemModel) {
        for (int i = 0; i < friendListItemModel.size(); i++) {
            String pinyin = characterParser.getSelling(friendListItemModel.get(i)
                    .getRemark());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                friendListItemModel.get(i).setSortLetters(sortString.toUpperCase());
            } else if (sortString.matches("[*]")) {
                friendListItemModel.get(i).setSortLetters("*");
            }

            else {
                friendListItemModel.get(i).setSortLetters("#");
            }
        }
        return friendListItemModel;
    }
     /**
      * Filters the loaded list with no network call. Empty text restores the full list. Otherwise
      * an item is kept when its remark contains the text or its pinyin starts with it. When
      * nothing matches, a single placeholder row "搜索“text”" is shown and the adapter is put in
      * search mode.
      */
     private void filterData(String filterStr) {
            List<FriendListItemModel> friendListItemModel = new ArrayList<FriendListItemModel>();
            if (responseFriendList == null || responseFriendList.data == null || responseFriendList.data.size() ==0 ) {
                return;
            }
            boolean isSearch=false;
     if (TextUtils.isEmpty(filterStr)) {
         // This reuses the list object itself, so the sort below reorders responseFriendList.data
         // in place.
         friendListItemModel = responseFriendList.data;

     } else {
         friendListItemModel.clear();
         for (FriendListItemModel sortModel : responseFriendList.data) {
             String name = sortModel.getRemark();
             if (name.indexOf(filterStr.toString()) != -1
                     || characterParser.getSelling(name).startsWith(
                             filterStr.toString())) {
                 friendListItemModel.add(sortModel);
             }
         }
         if (friendListItemModel == null
                 || friendListItemModel.size() == 0) {
             FriendListItemModel sortModel = new FriendListItemModel();
             sortModel.remark = "搜索“" + filterStr + "”";
             friendListItemModel.add(sortModel);
             isSearch=true;

         }
     }
     // 根据a-z进行排序
     friendListAdapter.setIsSearch(isSearch);
     Collections.sort(friendListItemModel, pinyinComparator);
     friendListAdapter.updateListView(friendListItemModel);
 }

 /**
  * Called after list data arrives or the check returns entries; it only shows the side bar and
  * never hides it again.
  */
 private void setSideBar() {

     sideBar.setVisibility(View.VISIBLE);
 }

    }
