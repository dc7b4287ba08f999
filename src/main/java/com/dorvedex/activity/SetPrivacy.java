/*
 * Lets the user set three privacy switches and sends them to the server. The switches start from
 * the cached user info, and the right title button sends the three flags through a SetThread. The
 * thread reports back to handleMessage, which on success writes the flags into the cache, saves it
 * and broadcasts a user-info refresh. The flags are stored inverted: a switch that is on is sent
 * as "0".
 */
package com.dorvedex.activity;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.SetResponse;
import com.dorvedex.log.Log;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.SetThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.SlipButton;
import com.dorvedex.view.TitleBarNew;

public class SetPrivacy extends ActivityBase{
	private static final String TAG ="SetPrivacy";
	private TitleBarNew tibsporttarget;
	private SlipButton slipbutton_first;
	private SlipButton slipbutton_second;
	private SlipButton slipbutton_thrid;
	/**
	 * Defaults used when no cached user info is present; each holds "0" or "1".
	 */
	private String boolean_first = "1", boolean_second = "0",boolean_thrid = "1";
	private SetThread setThread;
	/**
	 * Time of the last click, used to drop clicks that come too close together.
	 */
	private long lastTime=0;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 10016 is the message code given to SetThread in set, so this branch handles that
		// request's reply.
		case 10016:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			SetResponse setResponse = (SetResponse) setThread.getResponse();
			if (setResponse.isSuccess()) {
				saveInfo();
				Tools.myToast(this, setResponse.text);
				Tools.sendBroadcast(getApplicationContext(),"com.dorvedex.action.userinfo_refresh");
			} else {
				Tools.myToast(this, setResponse.text );
			}
			// Marking the thread END lets the next set call start a new request.
			setThread.setYunThreadStatusEnd();
			break;
		// Network failure: the progress dialog is closed and the thread is ended, so a retry is
		// possible.
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast toast = Toast.makeText(
					SetPrivacy.this,
					"网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG);
			toast.show();
			setThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// lastTime is updated on every click, whether or not Tools.coolButton lets the click
		// through.
		long nowTime=System.currentTimeMillis();
		if (!Tools.coolButton(nowTime, lastTime)){
			lastTime=nowTime;
		}else {
			lastTime=nowTime;
			switch (v.getId()) {
			case R.id.btntitlebarrightlayout:		
				// A switch that is on maps to "0" and one that is off maps to "1"; only these
				// three flags are non-null in the set call, so the request carries the privacy
				// fields and nothing else.
				if (slipbutton_first.getNowChoose()== true) { // 开关选中
					boolean_first = "0";
				} else {
					boolean_first = "1";
				}
				if (slipbutton_second.getNowChoose()== true) { // 开关选中
					boolean_second = "0";
					} else {
					boolean_second = "1";
					}
				if (slipbutton_thrid.getNowChoose()== true) { // 开关选中
					boolean_thrid = "0";
					} else {
					boolean_thrid = "1";
					}
				set(null,null, null, null, null, null,
						boolean_first, boolean_second, boolean_thrid, null,
						null, null, null, null, null, null, null, null, null, null);
				break;
			case R.id.btntitlebarleftlayout:
				finish();
				break;
			default:
				break;
			}
		}	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.set_privacy;
	}

	@Override
	protected void initWedgets() {
		slipbutton_first = (SlipButton) findViewById(R.id.slipbutton_first);
		slipbutton_second = (SlipButton) findViewById(R.id.slipbutton_second);
		slipbutton_thrid = (SlipButton) findViewById(R.id.slipbutton_third);
		tibsporttarget = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibsporttarget.setTextToCenterTextView(R.string.privacy_info);
		// Any exception while reading the cached flags is printed, and each field keeps the value
		// it already held.
		try {
			if (Resource.userInfoResponse != null) {
				boolean_first =Resource.userInfoResponse.data.userExt.sportFlag;
				boolean_second =Resource.userInfoResponse.data.userExt.sleepFlag;
				boolean_thrid =Resource.userInfoResponse.data.userExt.dietFlag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "0" means the switch is on, matching how onClick encodes the flags.
		if (boolean_first.equals("0")) {
			slipbutton_first.setCheck(true);
		}else {
			slipbutton_first.setCheck(false);
		}
		if (boolean_second.equals("0")) {
			slipbutton_second.setCheck(true);
		}else {
			slipbutton_second.setCheck(false);	
		}
		if (boolean_thrid.equals("0")) {
			slipbutton_thrid.setCheck(true);;
		}else {
			slipbutton_thrid.setCheck(false);	
		}
	}
	
	/**
	 * Called only after the server reports success. It copies the flags into the cached user info
	 * and persists it, and it does nothing when Resource.userInfoResponse is absent.
	 */
	private void saveInfo() {
		if (Resource.userInfoResponse == null) {
			return;
		}
		Resource.userInfoResponse.data.userExt.sportFlag = boolean_first;
		Resource.userInfoResponse.data.userExt.sleepFlag = boolean_second;
		Resource.userInfoResponse.data.userExt.dietFlag = boolean_thrid;
		AccessTokenKeeper.putUserInfoKey(this,Resource.userInfoResponse);
	}
	@Override
	protected void initListens() {
		tibsporttarget.setClickListenerToRightButton(this);
		tibsporttarget.setClickListenerToLeftButton(this);
		slipbutton_first.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
			}
		});
		slipbutton_second.SetOnChangedListener(new SlipButton.OnChangedListener() {	
			@Override
			public void OnChanged(boolean CheckState) {
			}
		});
		slipbutton_thrid.SetOnChangedListener(new SlipButton.OnChangedListener() {	
			@Override
			public void OnChanged(boolean CheckState) {
			}
		});
		
	}
	private void set(String type, String nick, String sex, String hg,
			String wg, String btday, String spFlag, String stFlag,
			String dtFlag, String mdFlag, String sleep, String steps,
			String image, String stepLeng,String beginSleep,String endSleep,String BLEDeviceID,
			String userOldPwd,String userPwd,String email) {
		// Only one request runs at a time: a click while the thread is running and not yet marked
		// END is ignored.
		if (setThread == null || setThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			setThread = new SetThread(handler,10016, type, nick, sex, hg, wg, btday, spFlag,
					stFlag, dtFlag, mdFlag, sleep, steps, image, stepLeng,beginSleep,endSleep,BLEDeviceID,userOldPwd,userPwd,email);
			setThread.start();
			// The progress dialog opens after the thread starts and is dismissed in handleMessage
			// on both the reply and the network-error paths.
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}		
	}

}
