/*
 * Offers two ways to add a sleep belt: scanning its QR code through CaptureActivity, or picking it
 * from SleepBeltDeviceListActivity. onActivityResult switches on the child's result code, not the
 * request code. A scanned id starting with "Z1-" or a picked device is passed back to the caller
 * with its own result code, and this screen then finishes.
 */
package com.dorvedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

public class SleepBeltSearchActivity extends ActivityBase {
    private static final String TAG = "SleepBeltSearchActivity";  
    private static int MSG_DEVICE_FOUND = 0;  
    private TitleBarNew titleBar;
    private TextView scanCode; //扫二维码
    private TextView search_ble; //搜索蓝牙设备
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
        case R.id.scanCode://扫二维码
        	Intent intent = new Intent(SleepBeltSearchActivity.this,CaptureActivity.class);
        	Bundle bundle = new Bundle();
        	// Extra "code" 4 tells the scanner which product type it is scanning for.
        	bundle.putInt("code", 4);//睡眠带传4
        	intent.putExtras(bundle);
        	startActivityForResult(intent, 10079);
			break;
        case R.id.search_ble://搜索设备
			Intent intent1 = new Intent(this,SleepBeltDeviceListActivity.class);
			startActivityForResult(intent1, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sleep_belt_search;
	}

	@Override
	protected void initWedgets() {
		titleBar = (TitleBarNew)findViewById(R.id.belt_serach_title);
		scanCode = (TextView)findViewById(R.id.scanCode);
		search_ble = (TextView)findViewById(R.id.search_ble);
		
		titleBar.setTextToCenterTextView("发现新设备");
		titleBar.setVisibilityToRightButtonImg(View.GONE);  
		titleBar.setVisibilityToRightButtonTxt(View.GONE);  
		titleBar.setTopbarTransparent(true);
	
	}

	@Override
	protected void initListens() {
		titleBar.setClickListenerToLeftButton(this);
		
		scanCode.setOnClickListener(this);
		search_ble.setOnClickListener(this);
	}
	/**
	 * 扫描二维码成功或者搜索设备的回掉函数，成功的话返回设备id回去，失败的话给提示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		case 10072://获取到id后返回
			// The device list's data is passed on unchanged to the caller.
			setResult(10073,data);
			finish();
			break;
		case 10079://扫描二维码
			String str = data.getStringExtra("deviceId");
			// Only ids with the "Z1-" prefix count as a sleep belt; any other code, or no id,
			// shows a toast and keeps this screen open.
			if (str != null && str.startsWith("Z1-")) {//睡眠带的二维码
				//返回二维码的id
				setResult(10080,data);
				finish();
			}else {
				Tools.toast(SleepBeltSearchActivity.this, "您正在扫描的不是睡眠带产品，请确认", 1);
			}
			break;
		}
	}

}
