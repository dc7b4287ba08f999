/*
 * Shows a paged list of one user's posts, chosen by the "userId" extra, with sleep, sport and diet
 * category buttons, pull-to-refresh, load-more, per-row praise and comment, and a title-bar menu
 * for scanning, deleting the friend, setting a remark and toggling a filter. Each network call
 * runs on its own thread object built with the activity's handler and a message code.
 * handleMessage reads that thread's response, updates the adapter, menu and title, then marks the
 * thread END. Each starter method starts a new request only when the previous thread of its kind
 * is absent or ended.
 */
package com.dorvedex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.dorvedex.R;
import com.dorvedex.adapter.FriendDynamicAdapter;
import com.dorvedex.adapter.PopWindowsAdapter;
import com.dorvedex.api.response.DeleteFriendResponse;
import com.dorvedex.api.response.FriendDynamicResponse;
import com.dorvedex.api.response.FriendFilterResponse;
import com.dorvedex.api.response.RemarkResponse;
import com.dorvedex.api.response.SaveCommentResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.listener.OnClickFriendListener;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FriendAllDynamicModel;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.DeleteFriendThread;
import com.dorvedex.thread.FriendDynamicThread;
import com.dorvedex.thread.FriendFilterThread;
import com.dorvedex.thread.RemarkThread;
import com.dorvedex.thread.SaveCommentThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.KeyboardLayout;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;
import com.dorvedex.weibo.Share;

import java.util.List;

// 我的动态列表界面 与好友动态，同一界面不同数据，所以有弹出窗口，删除，有二维码等弹出框； 弹出窗口和点击事件都需要在这个界面重写
public class FriendDynamic extends ActivityBase implements XListView.IXListViewListener, OnClickFriendListener {

	private static final String TAG="FriendDynamic";

	/**
	 * Item clicks on this list subtract 2 from the position before indexing the adapter data, so
	 * row 2 is the first post.
	 */
	private XListView myListView;

	private TitleBarNew tibloginubunta;
	/**
	 * popupWindowViewSecond is the operations menu inflated from popup_new_my_dynamic; layout is
	 * the comment popup view, inflated again on each comment click.
	 */
	private View popupWindowView, layout, popupWindowViewSecond;

	private FriendDynamicAdapter friendDynamicAdapter;

	/**
	 * pop is the comment input popup, rebuilt on every comment click; popupWindowSecond is the
	 * operations menu dropped from the title bar.
	 */
	private PopupWindow popupWindow,pop,popupWindowSecond;

	/**
	 * Labels of the operations menu; opterat replaces them with the operat or friend_operat array,
	 * and filter may overwrite the last entry.
	 */
	private String strOpterat[];
	// 点击弹出的显示
	private int indexIconOpterat[] = { R.drawable.friend_icon_first,
			R.drawable.friend_icon_second, R.drawable.friend_icon_thrid,
			R.drawable.friend_icon_four };
	/**
	 * Icons for the three-entry menu used when care is 1; they match the last three icons of the
	 * four-entry set above.
	 */
	private int indexIconOpteratFriend[] = { R.drawable.friend_icon_second,
			R.drawable.friend_icon_thrid, R.drawable.friend_icon_four };
	/**
	 * Value sent with the filter request; filter() sets it to "2" when the current filter flag is
	 * 1 and to "1" otherwise.
	 */
	private String operType = "1";

	/**
	 * Only popWindowsAdapterSecond is created and used in this class.
	 */
	private PopWindowsAdapter popWindowsAdapter;// 第一个弹出框显示
	private PopWindowsAdapter popWindowsAdapterSecond;// 第二个弹出框显示

	private ListView listViewSecond;
	// 分页
	private int page = 1, totalPage = 1;

	private SaveCommentThread saveCommentThread;// 点赞评论接口调用

	private RemarkThread remarkThread;// 备注姓名

	private DeleteFriendThread deleteFriendThread;

	private FriendFilterThread friendFilterThread;

	private TextView text, send, nothing;
	private EditText edit;
	/**
	 * editStr is the trimmed remark input; userId is the user whose posts are listed; type is the
	 * category sent with list requests: null for all, "1" sleep, "2" sport, "3" diet, as set in
	 * onClick.
	 */
	private String editStr, userId, type = null;
	/**
	 * Text of the last comment sent, after line-break cleanup; the 10037 handler passes it to
	 * refreshData.
	 */
	private String strEdit;
	private KeyboardLayout mainView;
	/**
	 * position is the adapter row of the last row action; comment is 1 for a praise and 0 for a
	 * text comment. The save handler reads both when the result arrives.
	 */
	private int position, comment = 0;

	private TextView diaTitle;
	private Button btn_delete_cancel, btn_delete_sure, all, sport, sleep, diet;
	private Drawable diet_blue, diet_white, sleep_blue, sleep_white, sport_blue,
			sport_white;

	private AlertDialog dialog;
	private Dialog dialogRemak;
	/**
	 * Last list response; the menu, title and detail intents read its filter, care, userId,
	 * baseUrl, remark and nickName. It is null until the first list result arrives.
	 */
	private FriendDynamicResponse friendDynamicResponse;
	private FriendDynamicThread friendDynamicThread;
	private Share share;

	/**
	 * Dispatches on the code each thread was started with: -10001 network failure, 10009 delete,
	 * 10026 remark, 10037 praise or comment, 10038 filter toggle, 10018 page load, 10019 refresh.
	 * Each handled case marks its thread END, which is what lets the guarded starter methods
	 * launch the next request of that kind.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10001: {
			Log.d(TAG, "netError");
			// The failure code does not name the failed request, so every existing thread is
			// marked END and both list spinners are stopped.
			if (pDialog != null)
				pDialog.dismiss();
			Toast.makeText(FriendDynamic.this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
					.show();
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			if (friendDynamicThread != null) {
				friendDynamicThread.setYunThreadStatusEnd();
			}
			if (remarkThread != null) {
				remarkThread.setYunThreadStatusEnd();
			}
			if (deleteFriendThread != null) {
				deleteFriendThread.setYunThreadStatusEnd();
			}
			if (saveCommentThread != null) {
				saveCommentThread.setYunThreadStatusEnd();
			}
			if (friendFilterThread != null) {
				friendFilterThread.setYunThreadStatusEnd();
			}
			break;
		}

		case 10009: {
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			DeleteFriendResponse deleteFriendResponse = (DeleteFriendResponse) deleteFriendThread
					.getResponse();
			// The server's text is shown whether or not the delete succeeded.
			if (deleteFriendResponse.isSuccess()) {
				Tools.myToast(FriendDynamic.this, deleteFriendResponse.text);
				// On success, result code 2 goes back to the starting activity and this screen
				// closes.
				setResult(2);
				finish();
			} else {
				Tools.myToast(FriendDynamic.this, deleteFriendResponse.text);
			}
			deleteFriendThread.setYunThreadStatusEnd();
			break;
		}

		case 10026: {
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			RemarkResponse response = (RemarkResponse) remarkThread.getResponse();
			if (response.isSuccess()) {

				Tools.myToast(FriendDynamic.this, response.text);
			} else {
				Tools.myToast(FriendDynamic.this, response.text);
			}
			remarkThread.setYunThreadStatusEnd();
			break;
		}

		case 10037: {
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (pop != null) {
				pop.dismiss();
			}
			SaveCommentResponse saveComment = (SaveCommentResponse) saveCommentThread.getResponse();
			if (saveComment.isSuccess()) {
				// refreshData gets the row, the praise/comment flag and the text, so the row
				// updates without reloading the list.
				friendDynamicAdapter.refreshData(position, comment, strEdit);
				Tools.myToast(FriendDynamic.this, saveComment.text);

			} else {
				Tools.myToast(FriendDynamic.this, saveComment.text);
			}
			saveCommentThread.setYunThreadStatusEnd();
			break;
		}
		case 10038: {
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (pop != null) {
				pop.dismiss();
			}
			FriendFilterResponse friendFilter = (FriendFilterResponse) friendFilterThread.getResponse();
			// Success flips the local flag between 0 and 1 without reloading; opterat then
			// rebuilds the menu. E.g. 0 becomes 1, filter() relabels the last entry with open_mess
			// and operType becomes "2".
			if (friendFilter.isSuccess()) {
				if (friendDynamicResponse.filter == 0)
					friendDynamicResponse.filter = 1;
				else
					friendDynamicResponse.filter = 0;
				opterat(friendDynamicResponse.filter,
						friendDynamicResponse.care);
				Tools.myToast(FriendDynamic.this, friendFilter.text);
			} else {
				Tools.myToast(FriendDynamic.this, friendFilter.text);
			}
			friendFilterThread.setYunThreadStatusEnd();
			break;
		}
		// Page load result: rows are appended with addData, and the base URL is handed to the
		// adapter for building links.
		case 10018: {
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null)
				pDialog.dismiss();
			friendDynamicResponse = (FriendDynamicResponse) friendDynamicThread
					.getResponse();
			if (friendDynamicResponse.isSuccess()) {
				// The server's page and totalPage drive onLoadMore; e.g. page 2 of 3 allows one
				// more load, page 3 of 3 shows the no-more toast.
				page = friendDynamicResponse.page;
				totalPage = friendDynamicResponse.totalPage;
				opterat(friendDynamicResponse.filter, friendDynamicResponse.care);

				if (friendDynamicResponse.data != null
						&& friendDynamicResponse.data.size() > 0) {
					friendDynamicAdapter.addData(friendDynamicResponse.data);
					friendDynamicAdapter.setUrl(friendDynamicResponse.baseUrl);
				}
				upData();
				if (friendDynamicAdapter.getCount() == 0)
					myListView.setVisibility(View.VISIBLE);
				else
					myListView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, friendDynamicResponse.text,
						Toast.LENGTH_LONG).show();
			}
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			friendDynamicThread.setYunThreadStatusEnd();
			break;
		}

		// Refresh result: same steps as 10018, except rows go to removeData instead of addData and
		// the own-list check hides the right title button.
		case 10019: {
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null)
				pDialog.dismiss();
			friendDynamicResponse = (FriendDynamicResponse) friendDynamicThread
					.getResponse();
			if (friendDynamicResponse.isSuccess()) {
				page = friendDynamicResponse.page;
				totalPage = friendDynamicResponse.totalPage;
				opterat(friendDynamicResponse.filter, friendDynamicResponse.care);

				if (Resource.userInfoResponse.data.userId
						.equals(friendDynamicResponse.userId)) {
					tibloginubunta.setVisibilityToRightButton(View.INVISIBLE);
					tibloginubunta.setTextToCenterTextView(R.string.friend_dynamic_title);
				}
				if (friendDynamicResponse.data != null
						&& friendDynamicResponse.data.size() > 0) {
					friendDynamicAdapter.removeData(friendDynamicResponse.data);
				}
				// upData on the next line sets the centre title again from the remark.
				tibloginubunta.setTextToCenterTextView(friendDynamicResponse.nickName);
				upData();

				if (friendDynamicAdapter.getCount() == 0)
					myListView.setVisibility(View.VISIBLE);
				else
					myListView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, friendDynamicResponse.text,
						Toast.LENGTH_LONG).show();
			}
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			friendDynamicThread.setYunThreadStatusEnd();
			break;
		}

		default:
			break;
		}
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friend_dynamic_list;
	};

	@Override
	protected void initWedgets() {

		// shallowSleep and deepSleep from the saved user info are passed to the adapter.
		UserInfoResponse user = AccessTokenKeeper.getUserInfoKey(this);
		int shallowSleep = user.shallowSleep;
		int deepSleep = user.deepSleep;

		myListView = (XListView) findViewById(R.id.friend_message);
		tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibloginubunta.setTextToRightButtonTextView(R.string.friend_dynamic);
		tibloginubunta.setVisibilityToRightButtonTxt(View.GONE);
		tibloginubunta.setVisibilityToRightButtonImg(View.VISIBLE);
		tibloginubunta
				.setBackgroundToRightButtonImg(R.drawable.title_right_bar_bg_style);
		// The adapter starts with null data; rows come only from the 10018 and 10019 results.
		friendDynamicAdapter = new FriendDynamicAdapter(null, this, this,
				shallowSleep, deepSleep);

		View view = LayoutInflater.from(this).inflate(R.layout.my_dynamic_head,
				null);
		all = (Button) view.findViewById(R.id.all);
		sport = (Button) view.findViewById(R.id.sport);
		sleep = (Button) view.findViewById(R.id.sleep);
		diet = (Button) view.findViewById(R.id.diet);
		myListView.setPullLoadEnable(true);
		myListView.addHeaderView(view);

		myListView.setAdapter(friendDynamicAdapter);
		// Stays hidden until a load or refresh result sets it VISIBLE in handleMessage.
		myListView.setVisibility(View.GONE);
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the starting intent must carry a "userId"
		// extra.
		userId = intent.getExtras().getString("userId");

		// First load: page 1, all categories, result code 10018, with the progress dialog.
		frienddynamic(1, userId, type, 0, true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindowViewSecond = inflater.inflate(R.layout.popup_new_my_dynamic,
				null);
		popupWindowSecond = new PopupWindow(popupWindowViewSecond,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		// 操作
		strOpterat = getResources().getStringArray(R.array.operat);
		// The menu starts with the four-entry operat list; opterat swaps it once a list response
		// supplies care and filter.
		popWindowsAdapterSecond = new PopWindowsAdapter(this, strOpterat,
				indexIconOpterat);
		popWindowsAdapterSecond.setFlag(true);
		listViewSecond = (ListView) popupWindowViewSecond
				.findViewById(R.id.listview);

		popupWindowViewSecond.findViewById(R.id.title_icon_first).setVisibility(
				View.GONE);
		popupWindowViewSecond.findViewById(R.id.title_icon_second)
				.setVisibility(View.INVISIBLE);
		popupWindowViewSecond.findViewById(R.id.title_icon_third).setVisibility(
				View.VISIBLE);

		listViewSecond.setAdapter(popWindowsAdapterSecond);
		popupWindowSecond.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// The menu view must be focusable to receive the key events handled below.
		popupWindowViewSecond.setFocusable(true); // 这个很重要
		popupWindowViewSecond.setFocusableInTouchMode(true);
		// Back pressed while the menu has focus closes it; returning false lets the event continue
		// to other handlers.
		popupWindowViewSecond.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (popupWindowSecond != null) {
						popupWindowSecond.dismiss();
					}
				}
				return false;
			}
		});

	}

	@Override
	protected void initListens() {
		// The activity is the click listener for the title buttons, category buttons and remark
		// dialog buttons, so onClick(View) switches on the view id.
		tibloginubunta.setClickListenerToRightButton(this);
		tibloginubunta.setClickListenerToLeftButton(this);
		all.setOnClickListener(this);
		sport.setOnClickListener(this);
		sleep.setOnClickListener(this);
		diet.setOnClickListener(this);

		myListView.setXListViewListener(this);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 and 1 are skipped; e.g. position 5 opens data.get(3).
				if (position - 2 >= 0) {
					List<FriendAllDynamicModel> data = friendDynamicAdapter
							.getData();

					Log.d(TAG,
							"FriendDynamic" + position + "value="
									+ data.get(position - 2).dataBlock);

					// Type 4 posts open NewDetail with summary, hasDetail and baseUrl; other types
					// open FriendDetail with id, type and dataBlock. Both use request code 1, and
					// onActivityResult checks only the result code.
					if (data.get(position - 2).type != 4) {
						Intent intent = new Intent();
						intent.setClass(FriendDynamic.this, FriendDetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", data.get(position - 2).id);
						bundle.putInt("type", data.get(position - 2).type);
						bundle.putString("dataBlock",
								data.get(position - 2).dataBlock);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent();
						intent.setClass(FriendDynamic.this, NewDetail.class);
						Bundle bundle = new Bundle();

						bundle.putBoolean("hasDetail",
								data.get(position - 2).hasDetail);
						bundle.putString("dataId", data.get(position - 2).id);
						bundle.putString("message",
								data.get(position - 2).summary);
						bundle.putString("url", friendDynamicResponse.baseUrl);

						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}
				}
			}
		});

		// 操作
		listViewSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {

				// A three-entry menu lacks the first four-entry action, so the index is shifted to
				// keep case numbers aligned; e.g. tapping row 0 of three runs case 1.
				if (popWindowsAdapterSecond.getCount() == 3)
					postion = postion + 1;
				switch (postion) {
				// 二维码
				case 0:
					startScan();
					popupWindowSecond.dismiss();
					break;
				// 删除
				case 1:
					// Case 1 reuses dialog_rename as a confirm prompt: the edit box is hidden, the
					// text shown, and confirming calls deleteFriend for userId.
					AlertDialog.Builder build = new AlertDialog.Builder(
							FriendDynamic.this);
					dialog = build.create();
					dialog.show();
					dialog.setContentView(R.layout.dialog_rename);

					btn_delete_cancel = (Button) dialog
							.findViewById(R.id.btn_delete_cancel);
					btn_delete_sure = (Button) dialog
							.findViewById(R.id.btn_delete_sure);
					diaTitle = (TextView) dialog.findViewById(R.id.diaTitle);
					text = (TextView) dialog.findViewById(R.id.text);
					edit = (EditText) dialog.findViewById(R.id.edit);
					diaTitle.setText(R.string.tips);
					edit.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
					btn_delete_sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteFriend(userId);
							dialog.cancel();
						}
					});

					btn_delete_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});

					popupWindowSecond.dismiss();
					break;
				// 更改备注名字
				case 2:
					// Case 2 shows the same layout with its edit box as the remark dialog; its
					// buttons go to onClick(View), whose btn_delete_sure branch reads edit.
					dialogRemak = new Dialog(FriendDynamic.this);
					dialogRemak.show();

					// ColorDrawable(0) is fully transparent, so only the layout's own background
					// shows.
					dialogRemak.getWindow().setBackgroundDrawable(
							new ColorDrawable(0));
					dialogRemak.setContentView(R.layout.dialog_rename);

					btn_delete_cancel = (Button) dialogRemak
							.findViewById(R.id.btn_delete_cancel);
					btn_delete_sure = (Button) dialogRemak
							.findViewById(R.id.btn_delete_sure);
					edit = (EditText) dialogRemak.findViewById(R.id.edit);
					diaTitle = (TextView) dialogRemak.findViewById(R.id.diaTitle);
					diaTitle.setText(R.string.change_remark_title);

					btn_delete_sure.setOnClickListener(FriendDynamic.this);
					btn_delete_cancel.setOnClickListener(FriendDynamic.this);
					popupWindowSecond.dismiss();
					break;
				// Case 3 calls opterat first so operType reflects the current filter flag before
				// the request is sent with it.
				case 3:
					popupWindowSecond.dismiss();
					opterat(friendDynamicResponse.filter,
							friendDynamicResponse.care);
					friendFilter(friendDynamicResponse.userId, operType);

				default:
					break;
				}
			}
		});

	}

	/**
	 * Starts only when no remark thread exists or the last one has ended; a tap while one runs is
	 * dropped silently. The result arrives as 10026.
	 */
	private void remark(String fid, String remark) {
		if (remarkThread == null
				|| remarkThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			remarkThread = new RemarkThread(handler, 10026, fid,
					remark);
			remarkThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	/**
	 * Same guard as remark; the result arrives as 10009 and, on success, closes this screen.
	 */
	private void deleteFriend(String fid) {
		if (deleteFriendThread == null
				|| deleteFriendThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			deleteFriendThread = new DeleteFriendThread(handler,
					10009, fid);
			deleteFriendThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	// more == 1 reports back as a refresh (10019), otherwise as a load (10018)
	private void frienddynamic(int page, String fuid, String type, int more,
			boolean isShow) {
		// Load and refresh share this one thread field, so while either is running a new list
		// request does nothing.
		if (friendDynamicThread == null
				|| friendDynamicThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {

			friendDynamicThread = new FriendDynamicThread(handler,
					10018 + more, page, fuid, type);
			friendDynamicThread.start();
			// isShow is true for the first load and category switches; pull gestures and returns
			// from detail screens pass false and rely on the list's own spinners.
			if (isShow)
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down reloads page 1, and its result arrives as 10019.
		frienddynamic(1, userId, type, 1, false);
	}

	@Override
	public void onLoadMore() {
		// E.g. page 3 with totalPage 3: 4 > 3, so the spinners stop with a toast; otherwise page +
		// 1 is requested as a load and appended.
		if (page + 1 > totalPage) {
			Tools.myToast(this, "没有更多");
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
		} else {
			frienddynamic(page + 1, userId, type, 0, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Each category button sets type, highlights itself, clears the list with removeData(null)
		// and reloads page 1 with progress.
		switch (v.getId()) {
		case R.id.sleep:
			type = "1";
			all.setBackgroundResource(R.drawable.btnhealth_normal);
			sport.setBackgroundResource(R.drawable.btnhealth_normal);
			diet.setBackgroundResource(R.drawable.btnhealth_normal);
			sleep.setBackgroundResource(R.drawable.btnall_press);

			all.setTextColor(getResources().getColor(R.color.text_color));
			sport.setTextColor(getResources().getColor(R.color.text_color));
			diet.setTextColor(getResources().getColor(R.color.text_color));
			sleep.setTextColor(getResources().getColor(R.color.white_new));
			friendDynamicAdapter.removeData(null);
			frienddynamic(1, userId, type, 0, true);
			break;
		case R.id.btn_delete_cancel:
			dialogRemak.cancel();
			break;
		case R.id.btn_delete_sure:
			// edit is shared with the comment popup, so this reads whichever box was assigned
			// last; menu case 2 assigns the remark box.
			editStr = edit.getText().toString().trim();
			// A blank entry closes the dialog and shows a toast; otherwise the remark is sent for
			// userId.
			if (editStr != null && !editStr.equals("")) {
				remark(userId, editStr);
				dialogRemak.cancel();
			} else {
				dialogRemak.cancel();
				Tools.myToast(this, "输入不正确");
			}
			break;
		case R.id.btntitlebarrightlayout:
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];

			// The menu drops below the button, shifted left by a quarter of its screen x plus 20;
			// e.g. x = 600 gives an offset of -170.
			popupWindowSecond.showAsDropDown(v, -x / 4 - 20, 0);
			break;
		case R.id.all:
			type = null;
			all.setBackgroundResource(R.drawable.btnall_press);
			sport.setBackgroundResource(R.drawable.btnhealth_normal);
			diet.setBackgroundResource(R.drawable.btnhealth_normal);
			sleep.setBackgroundResource(R.drawable.btnhealth_normal);

			all.setTextColor(getResources().getColor(R.color.white));
			sport.setTextColor(getResources().getColor(R.color.text_color));
			diet.setTextColor(getResources().getColor(R.color.text_color));
			sleep.setTextColor(getResources().getColor(R.color.text_color));
			friendDynamicAdapter.removeData(null);
			frienddynamic(1, userId, type, 0, true);
			break;
		case R.id.sport:
			type = "2";
			all.setBackgroundResource(R.drawable.btnhealth_normal);
			sport.setBackgroundResource(R.drawable.btnall_press);
			diet.setBackgroundResource(R.drawable.btnhealth_normal);
			sleep.setBackgroundResource(R.drawable.btnhealth_normal);

			all.setTextColor(getResources().getColor(R.color.text_color));
			sport.setTextColor(getResources().getColor(R.color.white_new));
			diet.setTextColor(getResources().getColor(R.color.text_color));
			sleep.setTextColor(getResources().getColor(R.color.text_color));
			friendDynamicAdapter.removeData(null);
			frienddynamic(1, userId, type, 0, true);
			break;
		case R.id.diet:
			type = "3";
			all.setBackgroundResource(R.drawable.btnhealth_normal);
			sport.setBackgroundResource(R.drawable.btnhealth_normal);
			diet.setBackgroundResource(R.drawable.btnall_press);
			sleep.setBackgroundResource(R.drawable.btnhealth_normal);

			all.setTextColor(getResources().getColor(R.color.text_color));
			sport.setTextColor(getResources().getColor(R.color.text_color));
			diet.setTextColor(getResources().getColor(R.color.white_new));
			sleep.setTextColor(getResources().getColor(R.color.text_color));
			friendDynamicAdapter.removeData(null);
			frienddynamic(1, userId, type, 0, true);
			break;
		case R.id.btntitlebarleftlayout:
			// -1 equals Activity.RESULT_OK.
			setResult(-1);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(-1);
		
	}

	/**
	 * Row callbacks from the adapter; here position indexes the adapter data directly, with no
	 * header offset, unlike the list's item click.
	 */
	@Override
	public void onClick(int position, View v, Bitmap bitmap) {
		this.position = position;
		switch (v.getId()) {
		case R.id.bcvbarchart:
			List<FriendAllDynamicModel> data = friendDynamicAdapter.getData();
			Intent intent = new Intent();
			intent.setClass(this, FriendDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", data.get(position).id);
			bundle.putInt("type", data.get(position).type);
			// Detail gets the chart picture's full URL, built from the response's baseUrl and the
			// row's picture path.
			bundle.putString("url", friendDynamicResponse.baseUrl
					+ data.get(position).picture);
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		case R.id.praise:
			comment = 1;
			List<FriendAllDynamicModel> data2 = friendDynamicAdapter.getData();
			// A praise sends no content and typeId "0"; comment = 1 tells the success handler how
			// to update the row.
			saveComment(data2.get(position).id, null, data2.get(position).type
					+ "", null, "0");
			break;
		case R.id.comment:
			comment = 0;
			// A fresh full-screen popup is built on each click; the edit box takes focus and
			// toggleSoftInput shows the keyboard.
			layout = getLayoutInflater().inflate(R.layout.popup_comment, null);
			pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			edit = (EditText) layout.findViewById(R.id.comment);
			mainView = (KeyboardLayout) layout.findViewById(R.id.keyboardLayout);
			nothing = (TextView) layout.findViewById(R.id.nothing);
			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) layout
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			send = (TextView) layout.findViewById(R.id.send);
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Empty text shows a toast and keeps the popup open; otherwise deleteCRLFOnce
					// cleans it and it is saved with typeId "1".
					strEdit = edit.getText().toString();
					if (strEdit != null && !strEdit.equals("")) {
						strEdit = Tools.deleteCRLFOnce(strEdit);
						List<FriendAllDynamicModel> data2 = friendDynamicAdapter
								.getData();
						saveComment(data2.get(position).id, null, data2.get(
								position).type
								+ "", strEdit, "1");
					} else {
						Toast.makeText(getApplicationContext(), "评论不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			nothing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			ColorDrawable cd = new ColorDrawable(0);
			pop.setBackgroundDrawable(cd);
			pop.update();
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			// A touch outside the popup closes it and consumes the event.
			pop.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						pop.dismiss();
						return true;
					}
					return false;
				}
			});
			// Closing the keyboard also closes the comment popup.
			mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

				@Override
				public void onKeyBoardStateChange(int state) {
					switch (state) {
					// keyboard hidden
					case -2:
						pop.dismiss();
						break;
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the comment popup first, then starts the save under the usual guard; callers pass
	 * typeId "0" with null content for a praise and "1" with text for a comment. The result
	 * arrives as 10037.
	 */
	private void saveComment(String dataId, String pid, String type,
			String content, String typeId) {
		if (pop != null) {
			pop.dismiss();
		}
		if (saveCommentThread == null
				|| saveCommentThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			saveCommentThread = new SaveCommentThread(handler,
					10037, dataId, pid, type, content, typeId);
			saveCommentThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	/**
	 * Also closes pop before starting; operType "1" or "2" comes from filter(), and the result
	 * arrives as 10038.
	 */
	private void friendFilter(String fuid, String operType) {
		if (pop != null) {
			pop.dismiss();
		}
		if (friendFilterThread == null
				|| friendFilterThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			friendFilterThread = new FriendFilterThread(handler,
					10038, fuid, operType);
			friendFilterThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	/**
	 * Picks friend_operat with three icons when care is 1, else operat with four; filter() then
	 * adjusts the last label and operType, and both go to the menu adapter.
	 */
	public void opterat(int filter, int care) {
		int[] indexIcon;
		if (care == 1) {
			strOpterat = getResources().getStringArray(R.array.friend_operat);
			indexIcon = indexIconOpteratFriend;
		} else {
			strOpterat = getResources().getStringArray(R.array.operat);
			indexIcon = indexIconOpterat;
		}
		strOpterat = filter(filter, strOpterat);
		popWindowsAdapterSecond.setString(strOpterat, indexIcon);
	}

	/**
	 * When filter is 1 the last label becomes open_mess and operType "2"; otherwise the labels
	 * stay and operType is "1". The array passed in is changed in place and returned.
	 */
	public String[] filter(int filter, String[] strOpterat) {
		if (filter == 1) {
			strOpterat[strOpterat.length - 1] = getResources().getString(
					R.string.open_mess);
			operType = 2 + "";
		} else
			operType = 1 + "";
		return strOpterat;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a detail screen refreshes the current page as 10019 without the
		// progress dialog; requestCode is not checked.
		switch (resultCode) {
		case 1:
			frienddynamic(page, userId, type, 1, false);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads Resource.userInfoResponse.data, which must be loaded before any list result arrives.
	 * The same remark is handed to the adapter.
	 */
	public void upData() {
		if (Resource.userInfoResponse.data.userId
				.equals(friendDynamicResponse.userId)) {
			tibloginubunta.setTextToCenterTextView(R.string.friend_dynamic_title);
			tibloginubunta.setVisibilityToRightButton(View.INVISIBLE);
		}
		// For one's own list the remark becomes "您"; for a friend, a null or empty remark falls
		// back to nickName.
		if (Resource.userInfoResponse.data.userId
				.equals(friendDynamicResponse.userId))
			friendDynamicResponse.remark = "您";
		else if (friendDynamicResponse.remark == null
				|| friendDynamicResponse.remark.equals("")) {
			friendDynamicResponse.remark = friendDynamicResponse.nickName;
		}
		// The title settled here overrides the ones set earlier in this method and in the 10019
		// handler.
		if (Resource.userInfoResponse.data.userId
				.equals(friendDynamicResponse.userId))
			tibloginubunta.setTextToCenterTextView("我的动态");
		else
			tibloginubunta.setTextToCenterTextView(friendDynamicResponse.remark);
		friendDynamicAdapter.setNickName(friendDynamicResponse.remark);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity close popupWindow if it is showing and are always
		// consumed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes popupWindow if it is showing, otherwise finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				finish();
			}
		}
		return false; // false表示执行系统方法，返回true表示自己处理
	}

	/**
	 * Opens the zxing CaptureActivity with "code" 2 in the extras; startActivity is used, so no
	 * result returns here.
	 */
	private void startScan() {
		Intent intent = new Intent();
		intent.setClass(FriendDynamic.this, CaptureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("code", 2);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
