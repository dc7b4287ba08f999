/*
 * Shows one dynamic item, either as a web page or as plain text, depending on extras from the
 * launching intent. When hasDetail is true the WebView loads a detail URL built from the
 * dorvedex.server system property and the dataId extra, sending Resource.uuid in a UUID-TOKEN
 * header; otherwise the message extra is shown in the TextView and the WebView is hidden.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

import java.util.HashMap;

public class NewDetail extends ActivityBase{
	
	private TextView ad_detail_textview;
	private WebView ad_detail_webview;
	private TitleBarNew tibfrienddynamicdetail;
	
	private String message;
	private boolean hasDetail;
	private String url;
	private String dataId;
	
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.new_detail;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initWedgets() {
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras returns null otherwise, and the reads
		// below would throw.
		Bundle bundle = intent.getExtras();
		hasDetail = bundle.getBoolean("hasDetail");
		dataId = bundle.getString("dataId");
		message = bundle.getString("message");
		url = bundle.getString("url");
		// Falls back to the default host when the property is unset; a missing dataId is appended
		// as the text null.
		url = System.getProperty("dorvedex.server", "http://app.example/app") + "/api/dynamicdetail.do?type=4&dataId="+dataId;
		ad_detail_textview = (TextView) findViewById(R.id.ad_detail_textview);
		ad_detail_webview = (WebView) findViewById(R.id.ad_detail_webview);
		tibfrienddynamicdetail = (TitleBarNew) findViewById(R.id.tibfrienddynamicdetail);
		tibfrienddynamicdetail.setTextToCenterTextView(R.string.friend_dynamic_detail);
		tibfrienddynamicdetail.setVisibilityToRightButton(View.INVISIBLE);
		
		// Each branch leaves exactly one of the two views visible.
		if(hasDetail){
			ad_detail_textview.setVisibility(View.GONE);
			ad_detail_webview.setVisibility(View.VISIBLE);
			HashMap<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("UUID-TOKEN", Resource.uuid);
			ad_detail_webview.loadUrl(url, extraHeaders); 
		}else{
			ad_detail_textview.setVisibility(View.VISIBLE);
			ad_detail_webview.setVisibility(View.GONE);
			ad_detail_textview.setText(message);
		}
	}

	@Override
	protected void initListens() {
		tibfrienddynamicdetail.setClickListenerToLeftButton(this);
	}

}
