/*
 * Shows the outcome of a reset: the title bar's right button is hidden, the centre title is set,
 * and the text passed in the launching intent's "result" extra is shown in a text view. The left
 * title button opens LoginRegisterActivity with the stored account under "account", then closes
 * this screen.
 */
package com.dorvedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.TitleBarNew;

public class ResetResult extends ActivityBase{

	private TitleBarNew tibloginubunta;
	private TextView result;
	
	@Override
	protected int getLayoutId() {
		return R.layout.reset_result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void initWedgets() {
		tibloginubunta = (TitleBarNew)findViewById(R.id.tibloginubunta);
		tibloginubunta.setVisibilityToRightButton(View.INVISIBLE);
		tibloginubunta.setTextToCenterTextView("重置结果");
		
		result = (TextView)findViewById(R.id.result);
		// This line needs the launching intent to carry an extras bundle, because the "result"
		// string is read straight from it.
		String result_message = getIntent().getExtras().getString("result");
		result.setText(result_message);
		
	}

	@Override
	protected void initListens() {
		tibloginubunta.setClickListenerToLeftButton(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btntitlebarleftlayout:
				Intent intent = new Intent();
				intent.setClass(ResetResult.this, LoginRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("account", AccessTokenKeeper.getAccount(ResetResult.this));
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

}
