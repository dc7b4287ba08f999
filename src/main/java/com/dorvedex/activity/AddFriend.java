/*
 * Screen for adding a friend or family member: one tile opens FindFriend, one opens the QR
 * scanner, one opens AddFamilySpecial. A device ID can also arrive by broadcast: register() must
 * run before syncResetPassword() so the receiver is listening when the reply comes. The reply
 * stores the ID in dorvedexPuk, and the next onResume sends it through addFamily on an
 * AddFamilyThread. handleMessage then reports the result and marks the thread ended, which is what
 * lets addFamily start another request.
 */
package com.dorvedex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.dorvedex.R;
import com.dorvedex.api.response.AddFamilyResponse;
import com.dorvedex.log.Log;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddFamilyThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

public class AddFriend extends ActivityBase {
    private static final String TAG = "AddFriend";
    private   LinearLayout search_friend;
    private   LinearLayout search_puk;
    private   LinearLayout add_parent;
    private   TitleBarNew  tibregister;
    /**
     * Passed as the "code" extra to CaptureActivity; 2 is the same value AddFriendSpecial's own
     * scan passes and its initWedgets tests for.
     */
    private final int ADDFRIEND =3;
    private final int ADDFAMILY =2;
    /**
     * Empty string means no device ID is pending; onResume only submits when this is non-empty.
     */
    private String dorvedexPuk="";
    private AddFamilyThread addFamilyThread;
    private PopupWindow popupWindow;
    private View popupWindowView ;

    @Override
    public boolean handleMessage(Message msg) {
        // Both handled codes dismiss the progress dialog and end the thread status, since
        // addFamily refuses to start a new thread until the status is END.
        switch (msg.what){
            case -10001:
                Log.d(TAG,"netError");
                if (pDialog != null){
                    pDialog.dismiss();
                }
                Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
                if (addFamilyThread != null){
                    addFamilyThread.setYunThreadStatusEnd();
                }
                break;
            case 10039:
                if (pDialog != null){
                    pDialog.dismiss();
                }
                // The response is read from the thread only after its completion code 10039, the
                // one passed to its constructor, arrives.
                AddFamilyResponse addFamilyResponse = (AddFamilyResponse) addFamilyThread.getResponse();
                if (addFamilyResponse.isSuccess()){
                    // Cleared only on success, so a failed ID stays set and is sent again on the
                    // next onResume.
                    dorvedexPuk ="";
                    Tools.myToast(this,addFamilyResponse.text);
                }else  {
                    Tools.myToast(this,addFamilyResponse.text);
                }
                addFamilyThread.setYunThreadStatusEnd();
                break;
            default:
                break;
        }
        return false;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "" default keeps dorvedexPuk non-null, so the empty check in onResume still holds
            // when the extra is missing.
            if ("com.dorvedex.action.read_pedometer_id_sync_success".equals(action)){
                Bundle bundle = intent.getExtras();
                dorvedexPuk = bundle.getString("bluetoothID","");
            }
        }
    };
    /**
     * One listener serves the title bar, the three tiles and the popup buttons, told apart by view
     * ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_friend:
                Intent intent = new Intent();
				intent.setClass(this, FindFriend.class);
				Bundle bundle = new Bundle();
				bundle.putString("FindFriend", "");
				intent.putExtras(bundle);
				 startActivity(intent);
                break;
            case R.id.search_puk:
                startScan(ADDFRIEND);
                break;
            case R.id.add_parent:
                toNextActivity(AddFamilySpecial.class);
                break;
            case R.id.nothing:
                popupWindow.dismiss();
                break;
            case R.id.dorvedex_but:
                // Registering first keeps the reply broadcast from arriving before the receiver
                // exists.
                register();
                syncResetPassword();
                popupWindow.dismiss();
                break;
            case R.id.u_code:
                startScan(ADDFAMILY);
                popupWindow.dismiss();
                break;
            case R.id.cancel:
                popupWindow.dismiss();
                break;
            case R.id.btntitlebarleftlayout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_friend;
    }

    @Override
    protected void initWedgets() {
        search_friend = (LinearLayout) findViewById(R.id.search_friend);
        search_puk = (LinearLayout) findViewById(R.id.search_puk);
        add_parent = (LinearLayout) findViewById(R.id.add_parent);
        tibregister = (TitleBarNew) findViewById(R.id.tibloginubunta);
        tibregister.setTextToCenterTextView("添加好友");
        tibregister.setVisibilityToRightButton(View.INVISIBLE);
    }

    @Override
    protected void initListens() {
        tibregister.setClickListenerToLeftButton(this);
        add_parent.setOnClickListener(this);
        search_friend.setOnClickListener(this);
        search_puk.setOnClickListener(this);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the views don't consume closes an open popup; returning true consumes the
        // event in every case.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        return true ;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a showing popup and only finishes the screen when no popup is open.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }else {
                finish();
            }
        }
        return  false ;
    }

    /**
     * Started without a request code, so no scan result comes back to this activity.
     */
    private void startScan(int type) {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("code", type);
		intent.putExtras(bundle);
		 startActivity(intent);
	}

    /**
     * Asks the pedometer side to read its ID; the answer comes back as the
     * read_pedometer_id_sync_success action handled by the receiver.
     */
    private void syncResetPassword(){
        Intent intent = new Intent("com.dorvedex.action.pedometer_sync");
        intent.putExtra("action", PedoMeterConstants.ACTION_READ_PEDOMETER_ID);
        sendBroadcast(intent);
    }
    private void register(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvedex.action.read_pedometer_id_sync_success");
        registerReceiver(receiver, intentFilter);
    }
    private void unRegister(){
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver.isOrderedBroadcast()){
            unRegister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so an ID set by the receiver while another screen
        // was in front is submitted here.
        if (!"".equals(dorvedexPuk)){
            addFamily(null,null,dorvedexPuk);
        }
    }

    /**
     * Only a device ID is sent; name and identify are null. A call while a thread is still running
     * is silently dropped, e.g. two quick onResume calls start just one request.
     */
    private void addFamily(String userName, String identify, String BLEDeviceID){
        if (addFamilyThread == null || addFamilyThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END){
            addFamilyThread = new AddFamilyThread(handler,10039, userName,identify,BLEDeviceID);
            addFamilyThread.start();
            super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
        }
    }
}
