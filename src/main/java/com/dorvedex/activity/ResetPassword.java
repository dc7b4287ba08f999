/*
 * Resets a password from an account name and, for operType 2, a device ID read from the pedometer
 * through a broadcast round trip. initWedgets reads operType from the intent: 1 hides the device
 * ID field, and any other value registers a receiver and broadcasts a read request whose reply
 * fills that field. The send button validates the input and starts ResetPasswordThread, which
 * reports back through the handler with what 10042 or -10001. handleMessage then closes the
 * progress dialog and shows the result.
 */
package com.dorvedex.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.ResetPasswordResponse;
import com.dorvedex.log.Log;
import com.dorvedex.pedometer.PedoMeterConstants;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.ResetPasswordThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

public class ResetPassword extends ActivityBase {

	private static final String TAG = "ResetPassword";
	private Button send;
	private TitleBarNew tibloginubunta;
	private EditText reset_puk;
	private EditText reset_account;
	private String puk = "";
	private View resetpassword_goback;
	private ResetPasswordThread resetPasswordThread;
	private int operType;
	private LinearLayout reset_puk_linearlayout;
	private TextView reset_puk_title;
	
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// On a network failure this closes the progress dialog, tells the user and calls
		// setYunThreadStatusEnd, as the result path also does.
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null)
				pDialog.dismiss();
			Toast.makeText(ResetPassword.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (resetPasswordThread != null)
				resetPasswordThread.setYunThreadStatusEnd();
			break;
		case 10042:
			Log.d(TAG, "handleMessage" + "   H_DO_LOGIN");
			if (pDialog != null)
				pDialog.dismiss();
			AlertDialog DO_RESET_PASSWORD;
			ResetPasswordResponse response = (ResetPasswordResponse) resetPasswordThread.getResponse();
			// Both outcomes show a non-cancelable dialog carrying the server's text. Only success
			// moves on, opening LoginRegisterActivity with the stored account and finishing this
			// screen; failure just closes the dialog so the user can edit and resend.
			if (response.isSuccess()) {

				DialogInterface.OnClickListener rightLinstener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ResetPassword.this,LoginRegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("account", AccessTokenKeeper.getAccount(ResetPassword.this));
						intent.putExtras(bundle);
						startActivity(intent);
						ResetPassword.this.finish();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false).
						setPositiveButton(
						"确定", rightLinstener).setTitle( "重置结果");
			    DO_RESET_PASSWORD = builder.create();
			    DO_RESET_PASSWORD.setMessage(response.text);
			} else {

				DialogInterface.OnClickListener rightLinstener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false).
						setPositiveButton(
						"确定", rightLinstener).setTitle( "重置结果");
				DO_RESET_PASSWORD = builder.create();
				DO_RESET_PASSWORD.setMessage(response.text);
				
				
			}
			resetPasswordThread.setYunThreadStatusEnd();
			DO_RESET_PASSWORD.show();

			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpassword_goback:
			finish();
			break;
		case R.id.send:
			Tools.hideSoft(this);
			sendReset();
			break;
		}

	}

	public void sendReset() {
		String username = reset_account.getText().toString();
		// The field may already hold the ID the receiver filled in, and the user can edit it.
		puk = reset_puk.getText().toString();
		if(!Tools.userNameLeg(username))
		{
			Toast.makeText(this, this.getResources().getString(R.string.account_err), Toast.LENGTH_LONG).show();
			return;
		}
		// Only operType 2 requires a non-empty device ID; for other types an empty string is
		// passed through.
		if(operType == 2)
		{
			if(puk == null || puk.length() == 0)
			{
				Toast.makeText(this, "数据不合法！", Toast.LENGTH_LONG).show();
				return;
			}
		}
		resetPassword(username, this.puk, operType);
	}

	/**
	 * @param username
	 */
	private void resetPassword(String username, String BLEDeviceID, int operType) {

		// A new thread starts only when none exists or the previous one reports END. Taps while a
		// request is running therefore do nothing and open no second progress dialog.
		if (resetPasswordThread == null
				|| resetPasswordThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// 10042 is the what value that handleMessage matches to read this thread's response.
			resetPasswordThread = new ResetPasswordThread(handler,
					10042, username, BLEDeviceID, operType);
			resetPasswordThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.reset_password;
	}

	@Override
	protected void initWedgets() {
		resetpassword_goback = findViewById(R.id.resetpassword_goback);
		tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
		reset_puk = (EditText) findViewById(R.id.reset_puk);
		reset_account = (EditText) findViewById(R.id.reset_account);
		send = (Button) findViewById(R.id.send);
		tibloginubunta.setTextToCenterTextView("密码重置");
		tibloginubunta.setVisibilityToRightButton(View.INVISIBLE);
		reset_puk_linearlayout = (LinearLayout) findViewById(R.id.reset_puk_linearlayout);
		reset_puk_title = (TextView) findViewById(R.id.reset_puk_title);
		Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, which takes the else branch and starts the
        // device ID read.
        operType = bundle.getInt("operType");
        if(operType == 1){
        	reset_puk_linearlayout.setVisibility(View.GONE);
        	reset_puk_title.setVisibility(View.GONE);
        }else{
        	register();
        	syncResetPassword();
        }
        // Prefills the account from AccessTokenKeeper in every mode.
        reset_account.setText( AccessTokenKeeper.getAccount(this));
	}
	
	private void syncResetPassword() {
		// The request is sent only after register has run, so a quick reply is not missed.
		Intent intent = new Intent("com.dorvedex.action.pedometer_sync");
		intent.putExtra("action", PedoMeterConstants.ACTION_READ_PEDOMETER_ID);
		sendBroadcast(intent);
	}
	
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.read_pedometer_id_sync_success");
		registerReceiver(receiver, filter);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorvedex.action.read_pedometer_id_sync_success".equals(action)) {
				Bundle bundle = intent.getExtras();
				// The reply's bluetoothID extra replaces both puk and the field text.
				puk = bundle.getString("bluetoothID");
				reset_puk.setText(puk);
			}
		}
	};
	
	private void unRegister() {
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws for a receiver that was never registered, which is why this
		// call depends on operType.
		if(operType == 2){
			unRegister();
		}
	}

	@Override
	protected void initListens() {
		send.setOnClickListener(this);
		resetpassword_goback.setOnClickListener(this);
	}

}
