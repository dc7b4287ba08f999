/*
 * Shows a server-paged list of friend entries and tells the caller, through the result code,
 * whether entries were changed. Each request runs on a CheckFriendListThread that posts its reply
 * code back to handleMessage. handleMessage copies the paging numbers from the response, feeds the
 * adapter and rewrites the count label. A new request starts only after handleMessage has marked
 * the previous thread ended, so that call must follow every reply, the error reply included. Item
 * actions come back through onBarClick, which sets isChange, and both back paths turn that flag
 * into result 1 or -1.
 */
package com.dorvedex.activity;

import android.app.NotificationManager;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.CheckFriendListAdapter;
import com.dorvedex.api.response.CheckFriendListResponse;
import com.dorvedex.listener.OnBarClickListener;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.CheckFriendListThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求好友列表
 *
 */

public class CheckFriendList extends ActivityBase implements XListView.IXListViewListener,
        OnBarClickListener {
    private final static String TAG = "CheckFriendList";
    /**
     * Last page number and page count taken from a successful reply. onLoadMore compares them to
     * decide whether another page exists.
     */
    private int page = 1;
    private int totalPage = 1;
    private XListView myListView;
    private CheckFriendListAdapter checkFriendListAdapter;
    private CheckFriendListThread checkFriendListThread;
    private CheckFriendListResponse responseCheckFriendList;
    private TitleBarNew titlebarnew;
    /**
     * Timestamp taken once in initWedgets. It is sent unchanged with every request, refreshes
     * included.
     */
    private String date = null;
    private TextView firend_name;
    /**
     * Set by onBarClick while rows remain. It chooses result 1 over -1 when the screen is left.
     */
    private boolean isChange = false;
    /**
     * Looked up on the first resume and reused after that.
     */
    private NotificationManager nm = null;

    @Override
    public boolean handleMessage(Message msg) {
        // Every reply branch ends the same way: it dismisses the dialog, refreshes the adapter,
        // stops both pull indicators and marks the thread ended. Without the last step,
        // checkFriendList would ignore every later request.
        switch (msg.what) {
            // -10001 is the network-failure code. The adapter keeps its current rows and only the
            // indicators are reset.
            case -10001:
                Log.d(TAG, "netError");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(CheckFriendList.this,
                        "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
                checkFriendListThread.setYunThreadStatusEnd();
                checkFriendListAdapter.notifyDataSetChanged();
                myListView.stopLoadMore();
                myListView.stopRefresh();
                break;
            // 10007 answers status 0, which the first load and load-more both use. The page's
            // entries are added to the adapter's current rows with addData.
            case 10007:
                Log.d(TAG, "handleMessage   H_DO_LOGIN");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                responseCheckFriendList = (CheckFriendListResponse) checkFriendListThread
                        .getResponse();
                if (responseCheckFriendList.isSuccess()) {
                    page = responseCheckFriendList.page;
                    totalPage = responseCheckFriendList.totalPage;
                    checkFriendListAdapter.setUrl(responseCheckFriendList.baseUrl);
                    if (responseCheckFriendList.data != null) {
                        checkFriendListAdapter.addData(responseCheckFriendList.data);
                        // The label counts this reply's page, not the adapter's total. For
                        // example, a second page of 20 after a first page of 20 still reads 20.
                        String str = responseCheckFriendList.data.size()
                                + getResources().getString(R.string.check_num_second);
                        firend_name.setText(str);

                    } else {
                        // A successful reply with null data shows a count of 0 and leaves the rows
                        // untouched.
                        String str = 0 + getResources().getString(R.string.check_num_second);
                        firend_name.setText(str);
                    }
                } else {
                    // On failure the server's text is shown, and page and totalPage keep their old
                    // values.
                    Toast.makeText(CheckFriendList.this, responseCheckFriendList.text,
                            Toast.LENGTH_LONG).show();
                }
                checkFriendListAdapter.notifyDataSetChanged();
                myListView.stopLoadMore();
                myListView.stopRefresh();
                checkFriendListThread.setYunThreadStatusEnd();
                break;
            // 10008 answers status 1, the refresh. It takes the same steps, but the rows go
            // through remorkData instead of addData.
            case 10008:
                Log.d(TAG, "handleMessage   H_DO_LOGIN");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                responseCheckFriendList = (CheckFriendListResponse) checkFriendListThread
                        .getResponse();
                if (responseCheckFriendList.isSuccess()) {
                    page = responseCheckFriendList.page;
                    totalPage = responseCheckFriendList.totalPage;
                    checkFriendListAdapter.setUrl(responseCheckFriendList.baseUrl);
                    if (responseCheckFriendList.data != null) {
                        checkFriendListAdapter.remorkData(responseCheckFriendList.data);
                        String str = responseCheckFriendList.data.size()
                                + getResources().getString(R.string.check_num_second);
                        firend_name.setText(str);

                    } else {
                        String str = 0 + getResources().getString(R.string.check_num_second);
                        firend_name.setText(str);
                    }
                } else {
                    Toast.makeText(CheckFriendList.this, responseCheckFriendList.text,
                            Toast.LENGTH_LONG).show();
                }
                checkFriendListAdapter.notifyDataSetChanged();
                myListView.stopLoadMore();
                myListView.stopRefresh();
                checkFriendListThread.setYunThreadStatusEnd();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btntitlebarleftlayout:
            case R.id.btntitlebarleft:
                // Result 1 reports that items were changed on this screen. -1 reports that nothing
                // changed.
                if (isChange) {
                    setResult(1);
                } else {
                    setResult(-1);
                }
                CheckFriendList.this.finish();
                break;
        }
    }

    /**
     * The hardware back key follows the same result rule as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        if (isChange) {
            setResult(1);
        } else {
            setResult(-1);
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_friend_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system service is fetched only once and kept in nm.
        if (nm == null) {
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // Cancels the notification whose id is R.string.app_name each time the screen comes back
        // to the front.
        nm.cancel(R.string.app_name);
    }

    @Override
    protected void initWedgets() {
        // SimpleDateFormat without a locale or zone formats in the device's defaults, as
        // yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = sDateFormat.format(new Date());
        myListView = (XListView) findViewById(R.id.friend_message);
        firend_name = (TextView) findViewById(R.id.firend_name);
        checkFriendListAdapter = new CheckFriendListAdapter(null, this, this);
        checkFriendListAdapter.getTextView(firend_name);
        myListView.setPullLoadEnable(true);
        myListView.setAdapter(checkFriendListAdapter);

        titlebarnew = (TitleBarNew) findViewById(R.id.tibloginubunta);
        titlebarnew.setVisibilityToRightButtonImg(View.INVISIBLE);
        titlebarnew.setVisibilityToRightButtonTxt(View.INVISIBLE);
        titlebarnew.setTextToCenterTextView(R.string.check_title);
        // First request: page 1 with status 0, so the 10007 reply appends to the empty adapter,
        // and the progress dialog is shown.
        checkFriendList(page, date, 0, true);
    }

    @Override
    protected void initListens() {
        // Both the title-bar left container and its inner button go to onClick, which matches the
        // two ids handled there.
        titlebarnew.setClickListenerToLeftButton(CheckFriendList.this);
        titlebarnew.setClickListenerToRightButton(CheckFriendList.this);
        titlebarnew.btntitlebarleft.setOnClickListener(CheckFriendList.this);
        myListView.setXListViewListener(CheckFriendList.this);
    }

    /**
     * A request starts only when no thread exists or the last one has ended. Otherwise the call
     * does nothing. The reply code is status + 10007: 0 gives 10007 (append), 1 gives 10008.
     * showProgress only controls the progress dialog.
     */
    private void checkFriendList(int page, String date, int status, boolean showProgress) {
        if (checkFriendListThread == null || checkFriendListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            checkFriendListThread = new CheckFriendListThread(handler, status + 10007, page, date);
            checkFriendListThread.start();
            if (showProgress) {
                super.showProgress(R.string.progress_dialog_message,
                        R.string.progress_dialog_message, true);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh asks for page 1.
        checkFriendList(1, date, 1, false);
    }

    @Override
    public void onLoadMore() {
        // Example: page 3 of totalPage 3 gives 4 > 3, so no request is made and only the
        // indicators are reset. Page 2 of 3 asks for page 3 with status 0, which appends.
        if ((page + 1) > totalPage) {
            Tools.myToast(CheckFriendList.this, "没有更多");
            checkFriendListAdapter.notifyDataSetChanged();
            myListView.stopLoadMore();
            myListView.stopRefresh();
        } else {
            checkFriendList(page + 1, date, 0, false);
        }
    }

    @Override
    public void onBarClick(int groupIndex, int barIndex) {
        // Called after an item action. While rows remain, the label is rewritten from the
        // adapter's count and the change is remembered for the result code.
        if (checkFriendListAdapter.getCount() != 0) {
            String str = checkFriendListAdapter.getCount()
                    + getResources().getString(R.string.check_num_second);
            firend_name.setText(str);
            isChange = true;
        } else {
            // When no rows are left, the screen closes at once with result 1.
            setResult(1);
            finish();
        }
    }

}
