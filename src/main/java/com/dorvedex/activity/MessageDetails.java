/*
 * Shows one message taken from the launching intent's "message" extra, either as plain text with a
 * title and icon or as a web page. The model's contentType picks the view: initWedgets calls
 * switchText for 0 or switchWebView for 1, and each of these shows its own content area and hides
 * the other. contentType is kept in a field so that onBackPressed, onResume and onPause touch the
 * web view only when it is the visible one. A missing extra bundle or any other contentType leaves
 * both areas as the layout declares them.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.MessageModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

public class MessageDetails extends ActivityBase {
	private static final String TAG=MessageDetails.class.getSimpleName();
	private TitleBarNew tnbmessagedetails=null;
	private ImageView imvmessageicon=null;
	private LinearLayout lilcontent=null;
	private TextView txtcontent=null;
	private TextView txtmessagetitle=null;
	private WebView mWebView=null;
	/**
	 * Copied from the model in initWedgets; it stays 0 when no message arrives, so the lifecycle
	 * guards then treat the screen as text.
	 */
	private int contentType=0;

	@Override
	public boolean handleMessage(Message msg) {
		// This screen posts no handler messages, so every message gets false.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			this.finish();
			break;
		// Tapping the body repeats its whole text in a long toast.
		case R.id.txtcontent:
			Toast.makeText(MessageDetails.this, txtcontent.getText().toString(),Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
	
	protected int getLayoutId() {
		return R.layout.message_details;
	}

	protected void initWedgets() {
		tnbmessagedetails=(TitleBarNew)findViewById(R.id.tibmessagedetails);
		tnbmessagedetails.setTextToCenterTextView("消息详情");
		tnbmessagedetails.setVisibilityToRightButton(View.INVISIBLE);

		lilcontent=(LinearLayout) findViewById(R.id.lilcontent);

		txtcontent=(TextView)findViewById(R.id.txtcontent);

		mWebView=(WebView)findViewById(R.id.mWebview);

		imvmessageicon=(ImageView)findViewById(R.id.imvmessageicon);

		txtmessagetitle=(TextView)findViewById(R.id.txtmessagetitle);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// A bundle without a message model shows a toast and finishes; finish() does not
			// return from this method, which is why the else branch holds all the model handling.
			MessageModel messageModel=(MessageModel) bundle.get("message");
			if(null==messageModel){
				Toast.makeText(this, "没有详情", Toast.LENGTH_LONG).show();
				finish();
			}else{
				contentType=messageModel.contentType;
				Log.v(TAG, "contentType="+contentType);
				if(contentType==0){
					switchText(messageModel);
				}else if(contentType==1){
					switchWebView(messageModel.url.trim());
				}
			}
		}
	}

	private void switchWebView(String url){
		// The web view is made visible and the text container hidden, so only one content area
		// shows.
		if(mWebView.getVisibility()==View.GONE){
			mWebView.setVisibility(View.VISIBLE);
		}
		if(lilcontent.getVisibility()==View.VISIBLE){
			lilcontent.setVisibility(View.GONE);
		}
		initWebView(url);
	}

	private void switchText(MessageModel messageModel){
		if(lilcontent.getVisibility()==View.GONE){
			lilcontent.setVisibility(View.VISIBLE);
		}
		if(mWebView.getVisibility()==View.VISIBLE){
			mWebView.setVisibility(View.GONE);
		}
		txtcontent.setText(messageModel.content.trim());
		txtmessagetitle.setText(messageModel.title.trim());
		// Type 3 and 4 pick the notification and health icons, the same values MessageList sends
		// for its notification and health tabs; other types keep the layout's icon.
		if(messageModel.type ==3){
			imvmessageicon.setBackgroundResource(R.drawable.message_notification_img);
		}else if(messageModel.type ==4){
			imvmessageicon.setBackgroundResource(R.drawable.message_health_img);
		}
	}

	protected void initListens() {
		tnbmessagedetails.setClickListenerToLeftButton(this);
		txtcontent.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@TargetApi(Build.VERSION_CODES.FROYO) 
	private void initWebView(String url){
		WebSettings webSettings = mWebView.getSettings();

		// JavaScript and plugins are enabled for the loaded page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl){    
				// Any load error replaces the page with the bundled error.html asset.
				view.loadUrl("file:///android_asset/error.html"); 
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links and redirects load in this same WebView, and returning true tells WebView
				// the navigation is already handled, so no other app is asked to open them.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Refuse pages with invalid certificates
				handler.cancel();
			}

		});

		// Swallow long presses so no context menu appears
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {  
				return true;  
			}
		});

	}

	public void onBackPressed(){
       // Back steps through the page's history first and leaves the activity only when there is
       // nothing to go back to or a text message is shown.
       if(contentType==1 && mWebView!=null && mWebView.getVisibility()==View.VISIBLE && mWebView.canGoBack()){  
         mWebView.goBack();
        }else{  
            super.onBackPressed();  
        }
    }

	public void onResume() {
		super.onResume();
		if(contentType==1 && mWebView!=null && mWebView.getVisibility()==View.VISIBLE){
			// WebView timers are process-wide, so resumeTimers here pairs with pauseTimers in
			// onPause under the same condition.
			mWebView.resumeTimers();
		}
	}

	public void onPause() {
		super.onPause();
		if(contentType==1 && mWebView!=null && mWebView.getVisibility()==View.VISIBLE){
			mWebView.pauseTimers();
		}
	}

	public void onDestroy(){
		super.onDestroy();
		// The WebView is released whichever content type was shown.
		mWebView.destroy();
	}
}
