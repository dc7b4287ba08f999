/*
 * Shows a paged friend list whose entries can be ticked, then hands the ticks and the full list
 * back to the caller. FriendListThread replies arrive in handleMessage. It runs each page through
 * sort, so that care == 1 entries come first and every entry has a remark, and then gives the rows
 * to the adapter. A new request starts only after the last reply has marked its thread ended. Item
 * clicks record ticks in the adapter's isSelected map, and the save button packs that map and the
 * rows into the result intent.
 */
package com.dorvedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.ContactsAdapter;
import com.dorvedex.api.response.FriendGetListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FriendListItemModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FriendListThread;
import com.dorvedex.utils.Sort;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求好友列表
 * 
 */

public class Contacts extends ActivityBase implements XListView.IXListViewListener {
	private final static String TAG = "FriendList";
	/**
	 * page and totalPage come from the last successful reply and drive the check in onLoadMore.
	 */
	private int page = 1;
	private int totalPage = 1;
	private XListView myListView;
	private ContactsAdapter contactsAdapter;
	private FriendListThread friendListThread;
	/**
	 * Last reply received. It is kept because the save action reuses it as the result object.
	 */
	private FriendGetListResponse responseFriendList;
	private TitleBarNew tibloginubunta;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// On a network failure the rows stay as they are, and the thread is null-checked before
		// being marked ended.
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(Contacts.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
					.show();
			if (friendListThread != null) {
				friendListThread.setYunThreadStatusEnd();
			}
			contactsAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			break;
		// 10006 is status 0 plus 10006, sent by the first load and by load-more. The new page is
		// sorted, then merged with the entries already in the adapter. The whole list is sorted
		// again so care == 1 entries stay in front, and replaces the adapter's entries.
		case 10006:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			responseFriendList = (FriendGetListResponse) friendListThread
					.getResponse();
			if (responseFriendList.isSuccess()) {
				page = responseFriendList.page;
				totalPage = responseFriendList.totalPage;
				if (responseFriendList.data == null) {
					responseFriendList.data = new ArrayList<FriendListItemModel>();
				}
				// sort also changes the list passed in: care == 1 entries are removed from it and
				// empty remarks are filled in.
				responseFriendList.data = sort(responseFriendList.data);

				contactsAdapter.getUrl(responseFriendList.baseUrl);
				if (contactsAdapter.getData() != null) {
					// The order matters: the new page comes first and the older rows after it. The
					// second sort then regroups the merged list.
					responseFriendList.data.addAll(contactsAdapter.getData());
				}

				contactsAdapter.removeData(sort(responseFriendList.data));
			} else {
				Toast.makeText(Contacts.this, responseFriendList.text,
						Toast.LENGTH_LONG).show();
			}
			contactsAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			friendListThread.setYunThreadStatusEnd();
			break;
		// 10008 answers the refresh (status 2). The adapter's rows are replaced by page 1 alone,
		// so rows from pages loaded earlier drop out.
		case 10008:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			responseFriendList = (FriendGetListResponse) friendListThread
					.getResponse();
			if (responseFriendList.isSuccess()) {
				page = responseFriendList.page;
				totalPage = responseFriendList.totalPage;
				if (responseFriendList.data == null) {
					responseFriendList.data = new ArrayList<FriendListItemModel>();
				}
				responseFriendList.data = sort(responseFriendList.data);
				contactsAdapter.removeData(sort(responseFriendList.data));
			} else {
				Toast.makeText(Contacts.this, responseFriendList.text,
						Toast.LENGTH_LONG).show();
			}
			contactsAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			friendListThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarrightlayout:
			if (responseFriendList == null || responseFriendList.data == null) {
				break;
			}
			// This intent only carries extras back through setResult. The class it names is not
			// started here.
			Intent intent = new Intent(Contacts.this, AddDietMany.class);
			Bundle bundle = new Bundle();
			// The selection map is keyed by position - 1, as the item click listener stores it.
			bundle.putSerializable("isSelected", contactsAdapter
					.getIsSelected());
			// The last response object is reused as the carrier for the result. Its data is
			// replaced by the adapter's full list. Before a successful reply, saving does nothing.
			responseFriendList.data.clear();
			responseFriendList.data.addAll(contactsAdapter.getData());
			bundle.putSerializable("Data", responseFriendList);
			intent.putExtras(bundle);
			setResult(1, intent);
			Contacts.this.finish();
			break;
		case R.id.btntitlebarleftlayout:
			// Leaving by the left button sets no result.
			Contacts.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friend_list;
	}

	@Override
	protected void initWedgets() {
		myListView = (XListView) findViewById(R.id.friend_message);
		// The adapter starts with no data, and the first reply fills it.
		contactsAdapter = new ContactsAdapter(null, this);
		myListView.setPullLoadEnable(true);
		myListView.setAdapter(contactsAdapter);

		tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibloginubunta.setTextToCenterTextView(R.string.contacts_title);
		tibloginubunta.setVisibilityToRightButton(View.VISIBLE);
		tibloginubunta.setTextToRightButton(R.string.save);
		// First load: page 1 with the progress dialog and status 0, so the reply merges into the
		// empty adapter.
		getFriendList(page, true, 0);
	}

	@Override
	protected void initListens() {
		tibloginubunta.setClickListenerToRightButton(Contacts.this);
		tibloginubunta.setClickListenerToLeftButton(Contacts.this);
		myListView.setXListViewListener(Contacts.this);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's holder is read from the view tag. Toggling its check box and then
				// storing the new state keeps the map in step with what is drawn.
				ContactsAdapter.ItemView holder = (ContactsAdapter.ItemView) view.getTag();
				holder.check.toggle();
				// The key is one less than the list position passed to the click.
				contactsAdapter.getIsSelected().put(position - 1,
						holder.check.isChecked());
			}
		});
	}

	/**
	 * Starts a request only when no thread exists or the last one has ended. The reply code is
	 * status + 10006: 0 gives 10006 (merge), 2 gives 10008. The page is passed to FriendListThread.
	 */
	private void getFriendList(int page, boolean show, int status) {
		if (friendListThread == null
				|| friendListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			friendListThread = new FriendListThread(handler, status
					+ 10006, page);
			friendListThread.start();
			if (show) {
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
			}
		}
	}

	/**
	 * 将用户数据分类并加注释
	 */
	private List<FriendListItemModel> sort(List<FriendListItemModel> mdata) {

		List<FriendListItemModel> temp = new ArrayList<FriendListItemModel>();
		// The loop walks back to front, so removing entry i leaves the indexes still to visit
		// unchanged. As a result, the care == 1 entries end up in reverse order. Example: [A care
		// 1, B, C care 1] gives temp [C, A] and leaves mdata [B].
		for (int i = mdata.size() - 1; i >= 0; i--) {
			if (mdata.get(i).care == 1) {
				if (mdata.get(i).remark == null || mdata.get(i).remark.equals("")) {
					if (mdata.get(i).nickName != null
							&& !mdata.get(i).nickName.equals("")) {
						mdata.get(i).remark = mdata.get(i).nickName;
					} else {
						mdata.get(i).remark = mdata.get(i).userId;
					}
				}
				temp.add(mdata.get(i));
				mdata.remove(i);
			}
		}
		// The remaining entries get the same remark fallback, nickName first and then userId,
		// before autoSort orders them.
		for (int i = 0; i < mdata.size(); i++) {
			if (mdata.get(i).remark == null || mdata.get(i).remark.equals("")) {
				if (mdata.get(i).nickName != null
						&& !mdata.get(i).nickName.equals("")) {
					mdata.get(i).remark = mdata.get(i).nickName;
				} else {
					mdata.get(i).remark = mdata.get(i).userId;
				}
			}
		}
		Sort mSort = new Sort();
		// The result holds the care == 1 entries first, then the rest in autoSort's order. For the
		// example above that is [C, A] followed by autoSort([B]).
		temp.addAll(mSort.autoSort(mdata));
		return temp;

	}

	@Override
	public void onRefresh() {
		// Status 2 makes the reply arrive as 10008. Refresh asks for page 1.
		getFriendList(1, false, 2);
	}

	@Override
	public void onLoadMore() {
		// With page 2 of totalPage 2, the check 3 > 2 stops here. Otherwise the next page is
		// requested with status 0, which merges.
		if ((page + 1) > totalPage) {
			Tools.myToast(Contacts.this, "没有更多");
			contactsAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
		} else {
			getFriendList(page + 1, false, 0);
		}
	}

}
