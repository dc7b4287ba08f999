/*
 * Lists foods by type for adding to a diet and lets the user drill into sub-types, step back up,
 * search by keyword and page through results. Type lists come from FoodTypeThread and food pages
 * from FoodListThread; both report back through the shared handler with a message code, and
 * handleMessage routes on that code. Each code fills, appends to or trims the AddDietListAdapter
 * behind the XListView. The typeId path, keyWord, page and totalPage are shared state read by
 * every request. Each thread is marked END when its reply is handled, which lets the next request
 * of that kind start.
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
import com.dorvedex.api.response.FoodListResponse;
import com.dorvedex.api.response.FoodTypeResponse;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FoodListThread;
import com.dorvedex.thread.FoodTypeThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.AddDietListHeadView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

public class AddDietForType extends ActivityBase implements XListView.IXListViewListener, TextView.OnEditorActionListener {
	
	private static final String TAG = AddDietForType.class.getSimpleName();
	
	private TitleBarNew tibadddietfortype;
	private XListView livadddietfortype;
	/**
	 * Both counters are overwritten from each successful food-list response, so onLoadMore always
	 * asks for the page after the last one received.
	 */
	private int page = 1;
	private int totalPage = 1;
	
	private FoodListResponse foodListResponse;
	private FoodListThread foodListThread;
	private FoodTypeResponse foodTypeResponse;
	private FoodTypeThread foodTypeThread;
	private AddDietListHeadView listHead = null;
	private AddDietListAdapter foodListAdapter = null;
	
	private EditText edtsearchfoods;
	
	/**
	 * typeId is a slash-separated path; going back trims its last segment (see getPreTypeId) and
	 * an empty path closes the screen.
	 */
	private String typeId = "";
	private String dType = "";
	private String addTime = "";
	//搜索框关键字
	private String keyWord = "";
	
	
	/**
	 * Registered in initWedgets and unregistered in onDestroy, so any refresh_data broadcast while
	 * this screen exists closes it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.dorvedex.action.refresh_data".equals(action)) {
				AddDietForType.this.finish();
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btntitlebarrightlayout:
			this.finish();
			break;
		// The left title button clears the search keyword before stepping up, so the parent level
		// is listed without a filter.
		case R.id.btntitlebarleftlayout:
			edtsearchfoods.setText("");
			keyWord="";
			doTypeBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh asks for page 1 under code 10029, so handleMessage passes the result to
		// removeData instead of replacing or appending the list, and no progress dialog is shown.
		initFoodListThread(1, 10029,typeId,false,keyWord);
	}

	@Override
	public void onLoadMore() {
		// Example: after page 2 of 2, 2 + 1 > 2, so no request is made; the spinners are stopped
		// here because handleMessage never runs.
		if(page + 1 > totalPage){
			Tools.myToast(AddDietForType.this, "没有更多");
			foodListAdapter.notifyDataSetChanged();
			livadddietfortype.stopLoadMore();
			livadddietfortype.stopRefresh();
		} else {
			initFoodListThread(page + 1, 10014,typeId,false,keyWord);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 10013) {
			// 10013 carries the sub-type list for the current typeId; an empty list hides the type
			// row in the header.
			foodTypeResponse = (FoodTypeResponse)foodTypeThread.getResponse(); 
			if(foodTypeResponse.isSuccess()) {
				if(foodTypeResponse.data != null && foodTypeResponse.data.size() > 0){
					Log.v(TAG, "food type list page=" + foodTypeResponse.page + ",food type list size=" + foodTypeResponse.data.size());
					
					// Each type view carries its type id as its tag; clicking one clears the
					// search, empties the list, then loads that type's own sub-types and its first
					// food page.
					listHead.setModelToTypeLayout(getApplicationContext(),foodTypeResponse.data,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							edtsearchfoods.setText("");
							keyWord="";
							listHead.setTextToTitle(((TextView)v).getText().toString().trim());
							typeId = (String) v.getTag();
							foodListAdapter.removeAllData2();
							initFoodTypeListThread(typeId,dType);
							listHead.setOnclickBtnType((TextView)v,getApplicationContext());
							initFoodListThread(1, 10014,typeId,true,keyWord);
						}
					});
				} else {
					listHead.setVisibilityToTypeLayout(View.GONE);
				}
			}else{
				Toast.makeText(AddDietForType.this, foodTypeResponse.text, Toast.LENGTH_LONG).show();
			}
			// Marking the thread END lets initFoodTypeListThread start a new one; without it,
			// later type requests would be dropped.
			foodTypeThread.setYunThreadStatusEnd();
		}else if(msg.what == 10014){
			// 10014 is used for first loads, type changes, searches and load-more; the page number
			// in the response decides whether to replace or append.
			if(pDialog != null){
				pDialog.dismiss();
			}
			foodListResponse = (FoodListResponse)foodListThread.getResponse(); 
			if(foodListResponse.isSuccess()) {
				if(foodListResponse.data != null && foodListResponse.data.size() > 0){
					Log.v(TAG, "food list page=" + foodListResponse.page + ",food list total page=" + foodListResponse.totalPage + ",food list size=" + foodListResponse.data.size());
					foodListAdapter.setFatherView(2);
					foodListAdapter.setAddTime(addTime);
					page = foodListResponse.page;
					totalPage = foodListResponse.totalPage;
					// A first page replaces the list; a later one (load-more) is appended.
					if (page == 1) {
						foodListAdapter.removeAllData2();
					}
					foodListAdapter.addData(foodListResponse.data);
					foodListAdapter.setBaseUrl(foodListResponse.baseUrl);
				} else {
					// A successful but empty response clears the list, on whatever page it
					// arrives.
					foodListAdapter.removeAllData2();
				}
			}else{
				Toast.makeText(AddDietForType.this, foodListResponse.text, Toast.LENGTH_LONG).show();
			}
			// Reached on success and on failure, so the list redraws and both XListView spinners
			// always stop.
			foodListAdapter.notifyDataSetChanged();
			livadddietfortype.stopLoadMore();
			livadddietfortype.stopRefresh();
			foodListThread.setYunThreadStatusEnd();
		}else if(msg.what == 10029){
			if(pDialog != null){
				pDialog.dismiss();
			}
			foodListResponse = (FoodListResponse)foodListThread.getResponse(); 
			if(foodListResponse.isSuccess()) {
				if(foodListResponse.data != null && foodListResponse.data.size() > 0){
					Log.v(TAG, "food list page=" + foodListResponse.page + ",food list size=" + foodListResponse.data.size());
					foodListAdapter.setFatherView(2);
					foodListAdapter.setAddTime(addTime);
					page = foodListResponse.page;
					totalPage = foodListResponse.totalPage;
					// Page counters are still updated here, so a later load-more continues from
					// the refreshed page.
					foodListAdapter.removeData(foodListResponse.data);
				}else{
					Toast.makeText(this, "食物列表数据为空", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(AddDietForType.this, foodListResponse.text, Toast.LENGTH_LONG).show();
			}
			foodListAdapter.notifyDataSetChanged();
			livadddietfortype.stopLoadMore();
			livadddietfortype.stopRefresh();
			foodListThread.setYunThreadStatusEnd();
		}else if(msg.what == -10001) {
			if(pDialog != null){
				pDialog.dismiss();
			}
			Toast.makeText(AddDietForType.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			foodListAdapter.notifyDataSetChanged();
			livadddietfortype.stopLoadMore();
			livadddietfortype.stopRefresh();
			if(foodTypeThread != null){
				foodTypeThread.setYunThreadStatusEnd();
			}
			if(foodListThread != null){
				foodListThread.setYunThreadStatusEnd();
			}
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back steps up one type level; the screen only closes once the path is empty.
		doTypeBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_diet_for_type;
	}

	@Override
	protected void initWedgets() {
		tibadddietfortype = (TitleBarNew)findViewById(R.id.tibadddietfortype);
		livadddietfortype = (XListView)findViewById(R.id.livadddietfortype);
		tibadddietfortype.setTextToRightButton("分类");
		tibadddietfortype.setTextToCenterTextView(R.string.choose_food);
		
		 edtsearchfoods = (EditText)findViewById(R.id.edtsearchfoods);
		
		listHead = new AddDietListHeadView(getApplicationContext());
		listHead.setVisibilityToTitleTypeLayout(View.GONE);
		livadddietfortype.setPullLoadEnable(true);
		livadddietfortype.addHeaderView(listHead);
		foodListAdapter = new AddDietListAdapter(this,null);
		livadddietfortype.setAdapter(foodListAdapter);
		
		//接收外部数据
		Bundle bundle = this.getIntent().getExtras();
		// Without extras nothing is loaded and typeId stays empty, so the first back press closes
		// the screen.
		if(bundle != null){
			typeId = bundle.getString("typeId");
			addTime = bundle.getString("addTime");
			dType = bundle.getString("dType");
			String titleName = bundle.getString("titleName");
			listHead.setTextToTitle(titleName);
			initFoodTypeListThread(typeId,dType);
			initFoodListThread(1, 10014,typeId,true,keyWord);
		}
		//注册广播
		register();
	}

	@Override
	protected void initListens() {
		tibadddietfortype.setClickListenerToLeftButton(this);
		tibadddietfortype.setClickListenerToRightButton(this);
		livadddietfortype.setXListViewListener(this);
		edtsearchfoods.setOnEditorActionListener(this);
	}
	
	private void initFoodTypeListThread(String typeId,String dType) {
		// A request made while the previous type thread is still running is dropped, not queued.
		if(foodTypeThread == null || foodTypeThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			foodTypeThread = new FoodTypeThread(handler, 10013,typeId,dType);
			foodTypeThread.start();
		}
	}
	
	private void initFoodListThread(int page,int msgWhat,String typeId,boolean isShowProgress,String keyWord) {
		// Same guard for food lists: a search, refresh or page request made while another is
		// running is silently ignored, and the progress dialog is shown only if a thread actually
		// started.
		if(foodListThread == null || foodListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// Every food request sends today's date along with the page, type path and keyword.
			foodListThread = new FoodListThread(handler, msgWhat, page, DateUtil.getNowDate(),typeId,keyWord);
			foodListThread.start();
			if(isShowProgress){
				super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
			}
		}
	}
	
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.refresh_data");
		registerReceiver(receiver, filter);
	}
	
	private void unRegister() {
		unregisterReceiver(receiver);
	}
	

	@Override
	public void onDestroy(){
		super.onDestroy();
		unRegister();
	}
	//根据一个给定的typeId计算它的上级目录ID
	private String getPreTypeId(String typeId){
		//一、如果typeId为空，则直接结束
		if(typeId == null || "".equals(typeId)){
			return "";
		}
		//二、获取它的上一级id
		if(typeId.lastIndexOf("/")> 0){
			// Example: "12/34/56" becomes "12/34"; "12" and "/12" (slash at index 0) both become
			// "".
			typeId = typeId.substring(0, typeId.lastIndexOf("/"));
		}else{
			typeId = "";
		}
		return typeId;
	}
	
	private void doTypeBack(){
		Log.v(TAG, "before typeId=" + typeId);
		typeId = getPreTypeId(typeId);
		Log.v(TAG, "after typeId=" + typeId);
		// An empty parent means the top level was left, so the screen closes instead of loading.
		if(typeId == "" || "".equals(typeId)){
			this.finish();
		}else{
			foodListAdapter.removeAllData2();
			initFoodTypeListThread(typeId,dType);
			initFoodListThread(1, 10014, typeId,true,keyWord);
			// A generic title is shown because the parent's name is not kept.
			listHead.setTextToTitle("列表");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 搜索方法
		if(actionId == EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_NULL){
			keyWord=v.getText().toString().trim();
			initFoodListThread(1, 10014, typeId,true,keyWord);
		}
		return false;
	}
}
