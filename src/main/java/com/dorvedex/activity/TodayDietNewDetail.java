/*
 * Shows one meal's food entries for a time range and lets the user delete them. initWedgets reads
 * the meal type and range from the launch extras and starts a DietListThread, whose reply comes
 * back through handleMessage under code 10022. setIntakeData keeps only entries of this meal type,
 * totals their calories and fills the list. A long press opens a confirm dialog that starts a
 * DelDietThread (code 10053); a successful delete reloads the list, as does the refresh_data
 * broadcast. A thread field is replaced only once its status is END, so handleMessage marks each
 * thread ended after its reply.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.AddFoodListAdapter;
import com.dorvedex.api.response.DelDietResponse;
import com.dorvedex.api.response.DietListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.DietListDataModel;
import com.dorvedex.model_date.DietListDetailModel;
import com.dorvedex.model_date.DinnerTimeModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.DelDietThread;
import com.dorvedex.thread.DietListThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单餐饮食详情展示
 */
public class TodayDietNewDetail extends ActivityBase implements
		XListView.IXListViewListener, AddFoodListAdapter.OnLongClickListener {
	private final static String TAG = TodayDietNewDetail.class.getSimpleName();
	/** 上边 标头 */
	private TitleBarNew tibtodaydiet;
	/** 列表 */
	private XListView foodlist;
	/** 卡路里 */
	private TextView intake_val;
	/** 空布局 */
	private View no_food_info;
	/** 添加 */
	private LinearLayout add_food_layout;
	/** add txt */
	private TextView add_food_txt;
	/** 加载列表 */
	private DietListThread dietListThread;
	/**
	 * Last list reply, read from dietListThread when code 10022 arrives.
	 */
	private DietListResponse dietListResponse;
	private DelDietThread delDietThread;
	private DelDietResponse delDietResponse;
	/** 列表适配器 */
	private AddFoodListAdapter addFoodListAdapter;
	/** 餐类型 **/
	private int type = 1;
	/**
	 * Defaults cover the whole of the current date; initWedgets replaces both when launch extras
	 * are present.
	 */
	private String beginTime = DateUtil.getDateString() + " 00:00:00";
	private String endTime = DateUtil.getDateString() + " 23:59:59";
	/**
	 * Only forwarded to AddDiet; this screen never reads it.
	 */
	private String addTime;
	private Dialog dialog;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Network failure: stop the progress dialog and the list's refresh and load-more
		// indicators, then mark both threads ended so the next request may start a new one.
		case -10001:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			foodlist.stopLoadMore();
			foodlist.stopRefresh();
			Toast.makeText(TodayDietNewDetail.this,
					"网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (dietListThread != null) {
				dietListThread.setYunThreadStatusEnd();
			}
			if (delDietThread != null) {
				delDietThread.setYunThreadStatusEnd();
			}
			break;
		// Matches the code passed to DietListThread in initDietListThread.
		case 10022:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			dietListResponse = (DietListResponse) dietListThread.getResponse();
			if (dietListResponse.isSuccess()) {
				// 成功
				if (dietListResponse.data != null
						&& dietListResponse.data.size() > 0) {
					Log.v(TAG, "diet list page=" + dietListResponse.page
							+ ",diet list size=" + dietListResponse.data.size());
					// A missing dinnerTime is replaced by an empty model so setIntakeData always
					// gets a non-null value.
					DinnerTimeModel timeModel = dietListResponse.dinnerTime;
					no_food_info.setVisibility(View.GONE);
					foodlist.setVisibility(View.VISIBLE);
					if (timeModel == null) {
						timeModel = new DinnerTimeModel();
					}
					setIntakeData(dietListResponse.baseUrl,
							dietListResponse.data, timeModel);
				} else {

					no_food_info.setVisibility(View.VISIBLE);
					foodlist.setVisibility(View.GONE);
					add_food_txt.setVisibility(View.VISIBLE);
					intake_val.setText("0大卡");
				}
			} else {
				// 失败
				no_food_info.setVisibility(View.VISIBLE);
				foodlist.setVisibility(View.GONE);
				add_food_txt.setVisibility(View.VISIBLE);
				intake_val.setText("0大卡");
				Toast.makeText(this, dietListResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			foodlist.stopLoadMore();
			foodlist.stopRefresh();
			// Must run on every reply, success or failure; otherwise the END check in
			// initDietListThread blocks all later reloads.
			dietListThread.setYunThreadStatusEnd();
			break;
		// Matches the code passed to DelDietThread; on success the same range is reloaded so the
		// removed item disappears.
		case 10053:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			delDietResponse = (DelDietResponse) delDietThread.getResponse();
			if (delDietResponse.isSuccess()) {
				// 成功
				Toast.makeText(this, delDietResponse.text, Toast.LENGTH_LONG).show();
				initDietListThread(beginTime, endTime, false);
			} else {
				// 失败
				Toast.makeText(this, delDietResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			delDietThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		// Both the add row and the empty layout open AddDiet with the same extras.
		case R.id.add_food_layout: // 添加食物
			Intent intent = new Intent(TodayDietNewDetail.this, AddDiet.class);
			intent.putExtra("dType", type + "");
			intent.putExtra("addTime", addTime);
			startActivity(intent);
			break;
		case R.id.no_food_info: // 添加 食物
			Intent addintent = new Intent(TodayDietNewDetail.this,
					AddDiet.class);
			addintent.putExtra("dType", type + "");
			addintent.putExtra("addTime", addTime);
			startActivity(addintent);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.today_diet_detail;
	}

	/**
	 * Flattens the detail lists of entries whose dType equals type and sums their calories.
	 * Example: entries (dType 1, 120.5) and (dType 2, 300) with type 1 give one entry's details
	 * and "120.5大卡". The empty layout is shown when nothing matches or the matching total is not
	 * above zero.
	 */
	private void setIntakeData(String baseUrl, List<DietListDataModel> list,
			DinnerTimeModel timeModel) {
		int DATA_COUNT = list.size();
		List<DietListDetailModel> dietlist = null;
		float totalCalories = 0;
		for (int i = 0; i < DATA_COUNT; i++) {
			DietListDataModel dietData = list.get(i);
			if(dietData.dType == type){
				totalCalories = totalCalories + dietData.getCalories();
				if (dietlist == null) {
					dietlist = new ArrayList<DietListDetailModel>();
				}
				for (DietListDetailModel model : dietData.detail) { // 详情
					dietlist.add(model);
				}
			}
		}
		if(dietlist !=null && totalCalories >0){
			no_food_info.setVisibility(View.GONE);
			foodlist.setVisibility(View.VISIBLE);
			add_food_txt.setVisibility(View.VISIBLE);
			// A new adapter is built on each reply rather than updating the old one.
			addFoodListAdapter = new AddFoodListAdapter(this, dietlist);
			foodlist.setPullLoadEnable(true);
			addFoodListAdapter.setOnLongClickListener(this);
			addFoodListAdapter.setBaseUrl(baseUrl);
			foodlist.setAdapter(addFoodListAdapter);
			intake_val.setText(String.format("%.1f", totalCalories) + "大卡");
		}else {
			no_food_info.setVisibility(View.VISIBLE);
			foodlist.setVisibility(View.GONE);
			add_food_txt.setVisibility(View.VISIBLE);
			intake_val.setText("0大卡");
		}
	}

	@Override
	protected void initWedgets() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		tibtodaydiet = (TitleBarNew) findViewById(R.id.tibtodaydiet);
		// Without extras the defaults stay: type 1, today's full-day range and a null addTime.
		if (bundle != null) {
			String title = bundle.getString("title", "早餐");
			tibtodaydiet.setTextToCenterTextView(title);
			type = bundle.getInt("type", 1);
			beginTime = bundle.getString("beginTime");
			endTime = bundle.getString("endTime");
			addTime = bundle.getString("addTime");
		}
		// The receiver is registered here and removed in onDestroy, so each creation pairs with
		// one unregister.
		tibtodaydiet.setVisibilityToRightButton(View.INVISIBLE); // 隐藏右键
		foodlist = (XListView) findViewById(R.id.foodlist);
		intake_val = (TextView) findViewById(R.id.intake_val);
		no_food_info = findViewById(R.id.no_food_info);
		add_food_layout = (LinearLayout) findViewById(R.id.add_food_layout);
		add_food_txt = (TextView) findViewById(R.id.add_food_txt);
		// Starts the first load with the progress dialog shown.
		initDietListThread(beginTime, endTime, false);
		register();
	}

	@Override
	protected void initListens() {
		tibtodaydiet.setClickListenerToLeftButton(this);
		foodlist.setXListViewListener(this);
		add_food_layout.setOnClickListener(this);
		no_food_info.setOnClickListener(this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorvedex.action.refresh_data".equals(action)) {
				// Shows the empty layout first so stale rows are hidden while the reload runs.
				clearData();
				// A broadcast reloads the beginTime/endTime range this screen was opened with.
				initDietListThread(beginTime, endTime, false);
			}
		}
	};

	private void register() {
		// 注册监听
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorvedex.action.refresh_data");
		registerReceiver(receiver, filter);
	}

	/**
	 * A request made while the previous thread is still running is ignored, not queued. isPull
	 * false shows the modal progress dialog; every current caller passes false.
	 */
	private void initDietListThread(String beginTime, String endTime,
			boolean isPull) {
		if (dietListThread == null
				|| dietListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			dietListThread = new DietListThread(handler,
					10022, beginTime, endTime);
			dietListThread.start();
			if (!isPull) {
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
			}
		}
	}

	/**
	 * Same single-request guard as the list load; a second delete confirmed before the first reply
	 * is dropped.
	 */
	private void deleteDietThread(String id) {
		if (delDietThread == null
				|| delDietThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			delDietThread = new DelDietThread(handler,
					10053, id);
			delDietThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	private void clearData() {
		no_food_info.setVisibility(View.VISIBLE);
		foodlist.setVisibility(View.GONE);
		add_food_layout.setVisibility(View.VISIBLE);
	}

	private void unRegister() {
		unregisterReceiver(receiver);
	}

	/**
	 * Unregisters the receiver added by register in initWedgets.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
	}

	/**
	 * Pull-to-refresh and load-more both reload the whole range; the reply replaces the adapter,
	 * so no paging happens here.
	 */
	@Override
	public void onRefresh() {
		initDietListThread(beginTime, endTime, false);
	}

	@Override
	public void onLoadMore() {
		initDietListThread(beginTime, endTime, false);
	}

	@Override
	public void onLongClick(final String id) {
		// The dialog is shown before its content is set; the buttons are looked up only after
		// setContentView.
		dialog = new Dialog(this);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 透明背景
		// Not cancelable, so only the two buttons close it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_delete_diet);
		final Button btn_delete_cancel = (Button) dialog
				.findViewById(R.id.btn_delete_cancel); // 取消
		final Button btn_delete_sure = (Button) dialog
				.findViewById(R.id.btn_delete_sure); // 确定
		btn_delete_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the delete with the long-pressed item's id, then closes the dialog; the
				// result arrives later as code 10053.
				deleteDietThread(id);
				dialog.dismiss();
			}
		});
		btn_delete_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_delete_sure.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {                                   
				// Grey while pressed, transparent on release; returning false lets the click
				// listener still fire.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:					
					btn_delete_sure.setBackgroundColor(0xffb0b0b0);
					break;
				case MotionEvent.ACTION_UP:					
					btn_delete_sure.setBackgroundColor(0x00000000);
					break;
				}	
				return false;
			}
		});
		btn_delete_cancel.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {                                   
				// Same press highlight as the confirm button.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:					
					btn_delete_cancel.setBackgroundColor(0xffb0b0b0);
					break;
				case MotionEvent.ACTION_UP:					
					btn_delete_cancel.setBackgroundColor(0x00000000);
					break;
				}	
				return false;
			}
		});
	}
}
