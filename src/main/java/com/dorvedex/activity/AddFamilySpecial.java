/*
 * Adds a family member, either by scanning a code or by reading the device ID from a pedometer
 * over Bluetooth. The Bluetooth path registers a receiver, broadcasts a sync request, and stores
 * the returned ID in dorvedexPuk. onResume sends any stored ID through AddFamilyThread, whose
 * reply arrives in handleMessage under code 10039. A successful reply clears the ID, so it is not
 * sent again.
 */
package com.dorvedex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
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

public class AddFamilySpecial extends ActivityBase {
	private final static String TAG = "AddFamilySpecial";
	private LinearLayout search_family, search_family_puk;
	private TitleBarNew tibregister;
	private final int ADDFRIEND = 3;
	/**
	 * Passed as "code" to CaptureActivity when scanning for a family member.
	 */
	private final int ADDFAMILY = 2;
	private AddFamilyThread addFamilyThread;
	// 蓝牙同步到的编号
	private String dorvedexPuk = "";
	// 广播是否已注册
	private boolean isRegistered = false;

	// 蓝牙同步广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorvedex.action.read_pedometer_id_sync_success"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				// A missing bluetoothID extra yields "", which onResume treats as nothing to send.
				dorvedexPuk = bundle.getString("bluetoothID", ""); // 接收同步过来的蓝牙ID
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(AddFamilySpecial.this, "网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG).show();
			if (addFamilyThread != null) {
				addFamilyThread.setYunThreadStatusEnd();
			}
			break;
		case 10039: {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			AddFamilyResponse addFamilyResponse = (AddFamilyResponse) addFamilyThread
					.getResponse();
			if (addFamilyResponse.isSuccess()) {
				// Only success clears the ID; after a failure it stays, so the add is retried on
				// the next resume.
				dorvedexPuk = "";
				Tools.myToast(this, addFamilyResponse.text);
			} else {
				Tools.myToast(this, addFamilyResponse.text);
			}
			addFamilyThread.setYunThreadStatusEnd();
		}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_family: // 读取放手机处的蓝牙
			// The receiver is registered before the sync broadcast is sent, so the pedometer's
			// reply is not missed.
			register();
			syncResetPassword();
			break;
		case R.id.search_family_puk:
			startScan(ADDFAMILY);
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
		return R.layout.add_family_special;
	}

	@Override
	protected void initWedgets() {
		search_family = (LinearLayout) findViewById(R.id.search_family);
		search_family_puk = (LinearLayout) findViewById(R.id.search_family_puk);
		tibregister = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibregister.setTextToCenterTextView("添加亲友");
		tibregister.setVisibilityToRightButton(View.INVISIBLE);
	}

	@Override
	protected void initListens() {
		search_family.setOnClickListener(this);
		search_family_puk.setOnClickListener(this);
		tibregister.setClickListenerToLeftButton(this);
	}

	private void startScan(int code) {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 发广播触发计步器同步
	 */
	private void syncResetPassword() {
		Intent intent = new Intent();
		intent.setAction("com.dorvedex.action.pedometer_sync");
		intent.putExtra("action", PedoMeterConstants.ACTION_READ_PEDOMETER_ID);
		this.sendBroadcast(intent);
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.read_pedometer_id_sync_success");
		registerReceiver(receiver, filter);
		isRegistered = true;
	}

	private void unRegister() {
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only after a Bluetooth read was requested, so the flag keeps
		// unregisterReceiver from running when nothing was registered.
		if (isRegistered) {
			unRegister();
			isRegistered = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!"".equals(dorvedexPuk)) {
			addFamily(null, null, dorvedexPuk);
		}
	}

	private void addFamily(String mobile, String code, String dorvedexPuk) {
		// An add requested while the previous thread is still running is dropped; 10039 or -10001
		// ends the thread and reopens the guard.
		if (addFamilyThread == null
				|| addFamilyThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			addFamilyThread = new AddFamilyThread(handler,
					10039, mobile, code, dorvedexPuk);
			addFamilyThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}
}
