/*
 * Lists a scale member's weighing history in pages, fetched with DataSdk.getReportHistoryList for
 * the member that AccessTokenKeeper has stored. The first page is requested while the widgets are
 * set up. Pull-to-refresh asks for page 1 again, and load-more asks for currentPage + 1 until
 * totalPage is passed. Every reply goes to one shared listener. That listener parses the reply
 * with dealData, which also updates currentPage and totalPage, and then creates, replaces or
 * extends the adapter depending on the isRefreshing and isLoading flags. Tapping a row opens
 * BodyScoreActivity with that row's recordId, and the right title button opens BodyTrendActivity.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrevo.sdk.data.DataSdk;
import com.cyrevo.sdk.data.NetRequestListener;
import com.dorvedex.R;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScaleHistoryListActivity extends ActivityBase implements XListView.IXListViewListener {
	private static final String TAG = "ScaleHistoryListActivity";
	
	private TitleBarNew titleBar;
	private XListView content_listview;
	private ScaleMemberModel scaleMemberInfo;
	private CustemAdapter adapter;
	/**
	 * Holds only the rows parsed from the latest reply; the adapter keeps the list that is
	 * actually shown.
	 */
	private List<Map<String, String>> dataList = null;
	
	/**
	 * currentPage and totalPage are overwritten from each reply's "page" and "totalPage". With
	 * page 3 of 3, load-more sees 3 + 1 > 3 and shows the no-more toast instead of asking for page
	 * 4.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private int totalPage = 1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.scale_history_list;
	}

	@Override
	protected void initWedgets() {
		scaleMemberInfo = AccessTokenKeeper.getScaleMemberInfo(ScaleHistoryListActivity.this);
		
		content_listview = (XListView) findViewById(R.id.content_listview);
		content_listview.setPullLoadEnable(true);
		
		titleBar = (TitleBarNew) findViewById(R.id.scaleHistoryTitle);
		titleBar.setTextToCenterTextView("历史记录");
		titleBar.setTextToRightButtonTextView("趋势");
		
		// Both flags are still false here, so a successful reply to this first request creates the
		// adapter.
		DataSdk.getReportHistoryList(scaleMemberInfo.getAccountId(), scaleMemberInfo.getMemberId(), currentPage, pageSize, netRequestListenner);
	}

	/**
	 * While a request is pending, a flag blocks a second refresh or load-more request. The
	 * listener also reads the flags to choose between replacing and appending rows.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false;

	@SuppressLint("SimpleDateFormat")
	NetRequestListener netRequestListenner = new NetRequestListener() {

		// The flags pick the mode: refresh replaces the rows, load-more appends them, and otherwise
		// (also a refresh before any first page) the adapter is created. An empty page changes no
		// rows; whatever the page holds, and on an error too, both spinners stop and the flags reset.
		@Override
		public void onNetSuccess(String result) {
			Log.i(TAG, "获取历史数据成功" + result);
			dataList = dealData(result);
			if (dataList != null && dataList.size() > 0) {
				if (isRefreshing && adapter != null) {
					adapter.updateData(dataList);
				} else if (isLoading) {
					adapter.addData(dataList);
				} else {
					adapter = new CustemAdapter(ScaleHistoryListActivity.this, dataList);
					content_listview.setAdapter(adapter);
				}
			}
			content_listview.stopRefresh();
			content_listview.stopLoadMore();
			isRefreshing = false;
			isLoading = false;
		}

		@Override
		public void onError(int arg0, String originInfo) {
			Log.i(TAG, originInfo);
			Tools.toast(ScaleHistoryListActivity.this, "获取数据失败", Toast.LENGTH_SHORT);
			content_listview.stopRefresh();
			content_listview.stopLoadMore();
			isRefreshing = false;
			isLoading = false;
		}

	};

	@SuppressLint("SimpleDateFormat")
	private ArrayList<Map<String, String>> dealData(String jsonData) {
		Gson gson = new Gson();
		SimpleDateFormat dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat day_layout_dateFormat = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat time_layout_dateFormat = new SimpleDateFormat("HH:mm:ss");
		ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
		try {
			Map<String, Object> json = gson.fromJson(jsonData, Map.class);
			if (json.get("page") != null) {
				currentPage = Integer.parseInt(String.valueOf(json.get("page")));
			}
			if (json.get("totalPage") != null) {
				totalPage = Integer.parseInt(String.valueOf(json.get("totalPage")));
			}
			// The "result" entry is written back to JSON and parsed again as a list of record
			// maps.
			List<Map<String, String>> list = gson.fromJson(gson.toJson(json.get("result")), List.class);
			if (list != null && list.size() > 0) {
				Log.i(TAG, "获取历史数据：" + list.size());
				// The page's records are reversed, so rows appear in the opposite order to the
				// reply.
				Collections.reverse(list);
				Map<String, String> temp = new HashMap<String, String>();
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					temp = list.get(i);
					String date = temp.get("date");
					map.put("day", day_layout_dateFormat.format(dateFromat.parse(date)));
					map.put("time", time_layout_dateFormat.format(dateFromat.parse(date)));
					map.put("weight", temp.get("weight"));
					map.put("bmi", temp.get("bmi"));
					map.put("score", temp.get("score"));
					map.put("recordId", temp.get("recordId"));
					tempList.add(map);
				}
				return tempList;
			}
		} catch (Exception e) {
			// If an exception occurs partway through the loop, the rows built so far stay in
			// tempList, which is then returned below.
			Tools.toast(ScaleHistoryListActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
		}
		// Reached on an empty result or after an exception; the caller shows no rows for an empty
		// list but still ends the refresh or load-more.
		return tempList;
	}

	/**
	 * Holds the rows shown in the list. addData appends a page for load-more, and updateData swaps
	 * in a new list for refresh.
	 */
	class CustemAdapter extends BaseAdapter {

		private List<Map<String, String>> data;
		private Context context;

		public CustemAdapter(Context context, List<Map<String, String>> dataList) {
			this.context = context;
			this.data = dataList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A new row view is inflated on every call instead of reusing convertView. If
				// anything throws, the incoming convertView is returned unchanged.
				View view = LayoutInflater.from(context).inflate(R.layout.scale_history_item, null);
				TextView day = (TextView) view.findViewById(R.id.day);
				TextView time = (TextView) view.findViewById(R.id.time);
				TextView weight = (TextView) view.findViewById(R.id.weight);
				TextView bmi = (TextView) view.findViewById(R.id.bmi);
				TextView score = (TextView) view.findViewById(R.id.score);
				day.setText(data.get(position).get("day"));
				time.setText(data.get(position).get("time"));
				weight.setText(data.get(position).get("weight"));
				bmi.setText(data.get(position).get("bmi"));
				score.setText(data.get(position).get("score"));
				convertView = view;
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * With no list yet, the given list is adopted as is; otherwise its rows are appended in
		 * place to the current list.
		 */
		public void addData(List<Map<String, String>> dataList) {
			if (data == null) {
				data = dataList;
			} else {
				data.addAll(dataList);
			}
			notifyDataSetChanged();
		}

		public void updateData(List<Map<String, String>> dataList) {
			data = dataList;
			notifyDataSetChanged();
		}

		/**
		 * The item click handler reads rows through this list, because getItem returns only the
		 * position.
		 */
		public List<Map<String, String>> getData() {
			return data;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void initListens() {
		titleBar.setClickListenerToLeftButton(this);
		titleBar.setClickListenerToRightButton(this);
		content_listview.setXListViewListener(this);
		content_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent(ScaleHistoryListActivity.this, BodyScoreActivity.class);
				// the list has a header row, so positions start at 1
				intent.putExtra("recordId", adapter.getData().get(position-1).get("recordId"));
				startActivity(intent);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarrightlayout:
			Intent intent = new Intent(this,BodyTrendActivity.class);
			startActivity(intent);
			break;
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (!isRefreshing) {
			isRefreshing = true;
			DataSdk.getReportHistoryList(scaleMemberInfo.getAccountId(), scaleMemberInfo.getMemberId(), 1, pageSize, netRequestListenner);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			if (currentPage + 1 > totalPage) {
				// No reply will come to clear the flag, so it is cleared here and the load-more
				// spinner is stopped straight away.
				isLoading = false;
				content_listview.stopLoadMore();
				Tools.toast(ScaleHistoryListActivity.this, "没有更多", Toast.LENGTH_SHORT);
			} else {
				DataSdk.getReportHistoryList(scaleMemberInfo.getAccountId(), scaleMemberInfo.getMemberId(), currentPage + 1, pageSize, netRequestListenner);
			}
		}
	}

}
