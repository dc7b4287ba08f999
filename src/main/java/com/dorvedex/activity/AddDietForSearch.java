/*
 * Searches the food catalogue for a diet entry and shows the results in a pull-to-refresh list.
 * Each search or page load runs as an InquiryFoodThread that posts its outcome to handleMessage.
 * handleMessage fills the adapter, stops the list's refresh and load-more indicators, and marks
 * the thread ended so the next request can start. The keyword, current page and total page count
 * are shared by the editor action, refresh and load-more paths. A broadcast receiver registered at
 * setup closes the screen when a refresh_data action arrives.
 */
package com.dorvedex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.AddDietListAdapter;
import com.dorvedex.api.response.InquiryFoodResponse;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.InquiryFoodThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

public class AddDietForSearch extends ActivityBase implements XListView.IXListViewListener, TextView.OnEditorActionListener {
	private TitleBarNew tibadddietsearch;
	private EditText edtsearchfoods;
	private XListView livadddietsearch;

	/**
	 * Last keyword submitted from the search box; it stays empty until the user submits, so the
	 * first load and any earlier refresh search with an empty keyword.
	 */
	private String keyWord = "";
	private AddDietListAdapter foodListAdapter = null;
	private InquiryFoodThread inquiryFoodThread;
	private InquiryFoodResponse inquiryFoodResponse;

	/**
	 * Page reached and total pages, as reported by the last non-empty successful response;
	 * onLoadMore compares them to decide whether another page exists.
	 */
	private int page = 1;
	private int totalPage = 1;
	
	/**
	 * Date passed in by the opener; it is handed to the adapter with each non-empty result set. It
	 * stays empty without extras, and becomes null if a bundle lacks the key.
	 */
	private String addTime = "";

	/**
	 * 添加食物广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action closes the screen; the receiver is registered in initWedgets and
			// removed in onDestroy.
			if ("com.dorvedex.action.refresh_data".equals(action)) {
				finish();
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		/**
		 * 网络连接失败
		 */
		case -10001:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(AddDietForSearch.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			foodListAdapter.notifyDataSetChanged();
			livadddietsearch.stopLoadMore();
			livadddietsearch.stopRefresh();
			if (inquiryFoodThread != null) {
				inquiryFoodThread.setYunThreadStatusEnd();
			}
			break;
		/**
		 * 搜索食物请求
		 */
		case 10032:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			inquiryFoodResponse = (InquiryFoodResponse) inquiryFoodThread.getResponse();
			if (inquiryFoodResponse.isSuccess()) {
				if (inquiryFoodResponse.data != null && inquiryFoodResponse.data.size() > 0) {

					Log.v(AddDietForSearch.class.getSimpleName(), "find food page=" + inquiryFoodResponse.page
							+ "find food total page=" + inquiryFoodResponse.totalPage + ",find food size="
							+ inquiryFoodResponse.data.size());

					// The counters change only on a non-empty success, so after an empty or failed
					// page onLoadMore still works from the previous values.
					page = inquiryFoodResponse.page;
					totalPage = inquiryFoodResponse.totalPage;

					foodListAdapter.setFatherView(3);
					foodListAdapter.setAddTime(addTime);
					foodListAdapter.setBaseUrl(inquiryFoodResponse.baseUrl);
					foodListAdapter.addData(inquiryFoodResponse.data);
				} else {
					Toast.makeText(AddDietForSearch.this, "食物列表数据为空！", Toast.LENGTH_LONG).show();
					foodListAdapter.removeAllData();
				}
			} else {
				Toast.makeText(AddDietForSearch.this, inquiryFoodResponse.text, Toast.LENGTH_LONG).show();
			}
			foodListAdapter.notifyDataSetChanged();
			livadddietsearch.stopLoadMore();
			livadddietsearch.stopRefresh();
			// Marking the thread ended is what lets initFindFoodThread start the next request;
			// without it every later search would be ignored.
			inquiryFoodThread.setYunThreadStatusEnd();
			break;
		/**
		 * 添加食物页面搜索请求
		 */
		case 10033:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			inquiryFoodResponse = (InquiryFoodResponse) inquiryFoodThread.getResponse();
			if (inquiryFoodResponse.isSuccess()) {
				if (inquiryFoodResponse.data != null && inquiryFoodResponse.data.size() > 0) {

					Log.v(AddDiet.class.getSimpleName(), "find food page=" + inquiryFoodResponse.page
							+ ",find food size=" + inquiryFoodResponse.data.size());

					page = inquiryFoodResponse.page;
					totalPage = inquiryFoodResponse.totalPage;

					foodListAdapter.setFatherView(3);
					foodListAdapter.setAddTime(addTime);
					foodListAdapter.setBaseUrl(inquiryFoodResponse.baseUrl);
					foodListAdapter.removeData(inquiryFoodResponse.data);
				} else {
					Toast.makeText(AddDietForSearch.this, "食物列表数据为空！", Toast.LENGTH_LONG).show();
					foodListAdapter.removeAllData();
				}
			} else {
				Toast.makeText(AddDietForSearch.this, inquiryFoodResponse.text, Toast.LENGTH_LONG).show();
			}
			foodListAdapter.notifyDataSetChanged();
			livadddietsearch.stopLoadMore();
			livadddietsearch.stopRefresh();
			inquiryFoodThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:/** 后退 **/
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_diet_for_search;
	}

	@Override
	protected void initWedgets() {
		// addTime is read before the first request so that the initial results already carry it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			addTime = bundle.getString("addTime");
		}

		tibadddietsearch = (TitleBarNew) findViewById(R.id.tibadddietsearch);
		edtsearchfoods = (EditText) findViewById(R.id.edtsearchfoods);
		livadddietsearch = (XListView) findViewById(R.id.livadddietsearch);

		tibadddietsearch.setTextToCenterTextView(R.string.food_search);
		tibadddietsearch.setVisibilityToRightButton(View.INVISIBLE);

		livadddietsearch.setPullLoadEnable(true);
		foodListAdapter = new AddDietListAdapter(AddDietForSearch.this, null);
		livadddietsearch.setAdapter(foodListAdapter);

		// Initial load: page 1 of the empty keyword under request 10032, with no progress dialog.
		initFindFoodThread(1, 10032, keyWord, false);

		// 注册广播接收器
		register();
	}

	@Override
	protected void initListens() {
		tibadddietsearch.setClickListenerToLeftButton(this);
		edtsearchfoods.setOnEditorActionListener(this);
		livadddietsearch.setXListViewListener(this);
	}

	/**
	 * A request starts only when no thread exists or the previous one has reached END. A call made
	 * while a request is still running is dropped without feedback, so a quick second search is
	 * lost rather than queued. The progress dialog appears only on request, and every caller here
	 * passes false.
	 */
	private void initFindFoodThread(int page, int requestId, String keyWord, boolean isShowProgress) {
		if (inquiryFoodThread == null
				|| inquiryFoodThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			inquiryFoodThread = new InquiryFoodThread(handler, requestId, keyWord, "", page, DateUtil.getNowDate());
			inquiryFoodThread.start();
			if (isShowProgress) {
				super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
			}

		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An Enter key press is reported as IME_NULL, so both the soft keyboard's Done and Enter
		// submit the search; returning false keeps the default editor handling.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			keyWord = v.getText().toString().trim();
			initFindFoodThread(1, 10033, keyWord, false);
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Refresh repeats the current keyword from page 1 through the 10033 path.
		initFindFoodThread(1, 10033, keyWord, false);
	}

	@Override
	public void onLoadMore() {
		// Example: after page 2 of 2, 3 > 2, so "no more" is shown and the indicators are stopped
		// here, since no thread will reach handleMessage to do it. After page 1 of 3, page 2 is
		// requested under 10032 and appended.
		if (page + 1 > totalPage) {
			// 说明不满足加载更多的条件
			Tools.myToast(AddDietForSearch.this, "没有更多");
			foodListAdapter.notifyDataSetChanged();
			livadddietsearch.stopLoadMore();
			livadddietsearch.stopRefresh();
		} else {
			initFindFoodThread(page + 1, 10032, keyWord, false);
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.refresh_data");
		registerReceiver(receiver, filter);
	}

	/**
	 * 取消注册广播接收器
	 */
	private void unRegister() {
		unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call made in initWedgets.
		unRegister();
	}
}
