/*
 * Searches users by a keyword and lists the matches page by page below a search header. The search
 * button, the keyboard search action and a keyword passed in the starting intent all call
 * findFriend. findFriend runs a FindFriendThread whose reply code tells handleMessage whether to
 * replace or append rows. A new search starts only after handleMessage has marked the previous
 * thread ended, so a request made while one is running is ignored. Refresh and load-more reuse
 * key, the text last read from the box or the intent.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.FindFriendAdapter;
import com.dorvedex.api.response.FindFriendResponse;
import com.dorvedex.log.Log;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FindFriendThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

public class FindFriend extends ActivityBase implements XListView.IXListViewListener,
		TextView.OnEditorActionListener {
	private final static String TAG = "FindFriend";
	/**
	 * Last page and page count from a successful reply. onLoadMore compares them.
	 */
	private int page = 1;
	private int totalPage = 1;
	private XListView myListView;
	private FindFriendAdapter findFriendAdapter;
	private FindFriendThread findFriendThread;
	private TitleBarNew tibloginubunta;
	private TextView search;
	private EditText friend_key;
	/**
	 * Read on every search attempt, even an empty one that starts no request. Refresh and
	 * load-more send it as it is.
	 */
	private String key;
	private String date;
	private TextView firend_name;
	private Button friend_bind_icon;
	private LinearLayout ad_friend;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// A network failure keeps the current rows and only resets the dialog, the thread and the
		// indicators.
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(FindFriend.this, "网络连接失败,请检查网络后刷新！",
					Toast.LENGTH_LONG).show();
			if (findFriendThread != null) {
				findFriendThread.setYunThreadStatusEnd();
			}
			findFriendAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			break;
		// 10003 answers a new search (status 0). The rows are replaced, and the reply's baseUrl is
		// handed to the adapter through getUrl.
		case 10003:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			FindFriendResponse responseFind = (FindFriendResponse) findFriendThread
					.getResponse();
			if (responseFind.isSuccess()) {
				page = responseFind.page;
				totalPage = responseFind.totalPage;
				findFriendAdapter.getUrl(responseFind.baseUrl);
				if (responseFind.data != null) {
					responseFind.data.size();
				}
				findFriendAdapter.removeData(responseFind.data);

			} else {
				Toast.makeText(FindFriend.this, responseFind.text,
						Toast.LENGTH_LONG).show();
			}
			findFriendAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			findFriendThread.setYunThreadStatusEnd();
			break;
		// 10004 answers the refresh (status 1). The rows are replaced, but getUrl is not called,
		// so the adapter keeps the base URL from the earlier search.
		case 10004:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			FindFriendResponse responseFind4 = (FindFriendResponse) findFriendThread
					.getResponse();
			if (responseFind4.isSuccess()) {
				if (responseFind4.data != null) {
					responseFind4.data.size();
				}
				page = responseFind4.page;
				totalPage = responseFind4.totalPage;
				findFriendAdapter.removeData(responseFind4.data);
			} else {
				Toast.makeText(FindFriend.this, responseFind4.text,
						Toast.LENGTH_LONG).show();
			}
			findFriendAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			findFriendThread.setYunThreadStatusEnd();
			break;
		// 10006 answers load-more (status 3). The page is appended with addData.
		case 10006:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			FindFriendResponse responseFind2 = (FindFriendResponse) findFriendThread
					.getResponse();
			if (responseFind2.isSuccess()) {
				if (responseFind2.data != null) {
					responseFind2.data.size();
				}
				page = responseFind2.page;
				totalPage = responseFind2.totalPage;
				findFriendAdapter.addData(responseFind2.data);
			} else {
				Toast.makeText(FindFriend.this, responseFind2.text,
						Toast.LENGTH_LONG).show();
			}
			findFriendAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			findFriendThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(this.search.getWindowToken(), 0);
			key = friend_key.getText().toString().trim();

			// An empty keyword only shows a hint. A non-empty one restarts at page 1 with the
			// progress dialog and status 0.
			if (key != null && !key.equals("")) {
				findFriend(key, 1, true, 0);
			} else {
				Toast.makeText(FindFriend.this, getString(R.string.search_key),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btntitlebarleftlayout:
			FindFriend.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friend_list;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initWedgets() {
		myListView = (XListView) findViewById(R.id.friend_message);
		findFriendAdapter = new FindFriendAdapter(null, this);
		// The search box, the button and the label live in this header row, so they are looked up
		// in view rather than in the activity layout.
		View view = LayoutInflater.from(FindFriend.this).inflate(
				R.layout.friend_list_head, null);
		myListView.addHeaderView(view);
		myListView.setPullLoadEnable(true);
		myListView.setAdapter(findFriendAdapter);

		tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibloginubunta.setVisibilityToRightButton(View.INVISIBLE);
		tibloginubunta.setTextToCenterTextView(R.string.find_friend_title);

		ad_friend = (LinearLayout) view.findViewById(R.id.ad_friend);
		ad_friend.setVisibility(View.GONE);
		search = (TextView) view.findViewById(R.id.search);
		friend_key = (EditText) view.findViewById(R.id.friend_key);
		firend_name = (TextView) view.findViewById(R.id.firend_name);

		Intent intent = getIntent();
		// The starting intent must carry a "FindFriend" string. A non-empty one is put in the box
		// and searched at once, while an empty one leaves the list empty.
		key = intent.getExtras().getString("FindFriend");
		if (!key.equals("")) {
			friend_key.setText(key);
			findFriend(key, page, true, 0);
		}

	}

	@Override
	protected void initListens() {
		tibloginubunta.setClickListenerToRightButton(FindFriend.this);
		tibloginubunta.setClickListenerToLeftButton(FindFriend.this);
		friend_key.setOnEditorActionListener(this);
		search.setOnClickListener(FindFriend.this);

		friend_key.setOnEditorActionListener(FindFriend.this);
		myListView.setXListViewListener(FindFriend.this);
	}

	/**
	 * The reply code is status + 10003: 0 gives 10003 (replace with base URL), 1 gives 10004
	 * (replace) and 3 gives 10006 (append). The call does nothing until the previous thread has
	 * ended, and flag shows the progress dialog.
	 */
	private void findFriend(String key, int page, boolean flag, int status) {
		if (findFriendThread == null
				|| findFriendThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			findFriendThread = new FindFriendThread(handler, status
					+ 10003, key, page);
			findFriendThread.start();
			if (flag) {
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh asks for page 1 under the current keyword, with status 1 (reply 10004).
		findFriend(key, 1, false, 1);
	}

	@Override
	public void onLoadMore() {
		// Example: page 1 of totalPage 1 gives 2 > 1, so nothing is requested. Otherwise status 3
		// requests page + 1 for appending.
		if ((page + 1) > totalPage) {
			Tools.myToast(FindFriend.this, "没有更多");
			findFriendAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
		} else {
			findFriend(key, page + 1, false, 3);
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Log.d("------------------------------------------------", "actionId"
				+ actionId);
		// Only the keyboard's search action is handled, with the same checks as the search button.
		// Returning false leaves the event unconsumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			key = friend_key.getText().toString().trim();
			if (key != null && !key.equals("")) {
				findFriend(key, 1, true, 0);
			} else {
				Toast.makeText(FindFriend.this, getString(R.string.search_key),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
		return false;
	}
}
