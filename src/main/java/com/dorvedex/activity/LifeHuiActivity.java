/*
 * Hosts one WebView that loads the page named by the system property dorvedex.lifehui.url, with
 * the title bar showing whatever title the page reports. The bar's left button closes the
 * activity. The three page buttons step back, step forward or reload within the WebView's own
 * history.
 */
package com.dorvedex.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvedex.R;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.view.TitleBarNew;

/**
 * In-app browser for the life-benefits pages, with back, forward and reload; the title bar shows
 * the page title.
 */
public class LifeHuiActivity extends ActivityBase {

	private TitleBarNew lifeHuiTitleBar;
	private WebView lifeHuiWebView;

	@Override
	protected int getLayoutId() {
		return R.layout.life_hui;
	}

	@Override
	protected void initWedgets() {
		lifeHuiTitleBar = (TitleBarNew) findViewById(R.id.lifeHuiTitleBar);
		lifeHuiTitleBar.setVisibilityToRightButton(View.INVISIBLE);
		lifeHuiWebView = (WebView) findViewById(R.id.lifeHuiWebView);
		lifeHuiWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps followed links inside this WebView instead of
		// handing them to another app.
		lifeHuiWebView.setWebViewClient(new WebViewClient());
		lifeHuiWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each page load replaces the bar text with that page's title.
				lifeHuiTitleBar.setTextToCenterTextView(title);
			}
		});
		// When the property is not set, the default URL is loaded.
		lifeHuiWebView.loadUrl(System.getProperty("dorvedex.lifehui.url", "http://app.vendor.example/lifehui"));
	}

	@Override
	protected void initListens() {
		lifeHuiTitleBar.setClickListenerToLeftButton(this);
		findViewById(R.id.lifeHuiLeft).setOnClickListener(this);
		findViewById(R.id.lifeHuiRight).setOnClickListener(this);
		findViewById(R.id.lifeHuiRefresh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			// Closing does not walk back through the page history first.
			finish();
			break;
		case R.id.lifeHuiLeft:
			lifeHuiWebView.goBack();
			break;
		case R.id.lifeHuiRight:
			lifeHuiWebView.goForward();
			break;
		case R.id.lifeHuiRefresh:
			lifeHuiWebView.reload();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
