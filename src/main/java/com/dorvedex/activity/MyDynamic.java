/*
 * Shows the signed-in user's own activity posts in a pull-to-refresh list with
 * all/sleep/sport/diet filter buttons and like, comment and share actions on each row. Each fetch
 * runs on a FriendDynamicThread that reports back to handleMessage with what 10018 to append rows
 * or 10019 to replace them. handleMessage then updates the adapter and the shared page and
 * totalPage counters from the response. Likes and comments go through a SaveCommentThread that
 * answers with H_SAVE_COMMENT. The row index, comment kind and text it needs are stored in fields
 * before the request starts. Only one thread of each kind runs at a time, and a request made while
 * one is still running is dropped.
 */
package com.dorvedex.activity;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.FriendDynamicAdapter;
import com.dorvedex.api.response.FriendDynamicResponse;
import com.dorvedex.api.response.SaveCommentResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.listener.OnClickFriendListener;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FriendAllDynamicModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FriendDynamicThread;
import com.dorvedex.thread.SaveCommentThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.KeyboardLayout;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;
import com.dorvedex.weibo.Share;

import java.util.List;

/**
 * <动态>
 */
public class MyDynamic extends ActivityBase implements XListView.IXListViewListener,
		OnClickFriendListener {
	private View layout;
	private EditText edit;
	private KeyboardLayout mainView;
	private TextView send;
	private TextView remark;
	private TextView age;
	private TextView firend_name;
	private TextView nothing;
	private CircleImageView circleImageView;

	private TitleBarNew tibloginubunta;
	private XListView myListView;
	private ListView listView;
	private FriendDynamicAdapter friendDynamicAdapter;
	private FriendDynamicThread friendDynamicThread;
	private FriendDynamicResponse friendDynamicResponse;
	/**
	 * Last page number the server reported. onLoadMore asks for page + 1 and onActivityResult
	 * reloads this page.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response. onLoadMore stops once page + 1 exceeds it.
	 */
	private int totalPage = 1;
	/**
	 * Current category filter sent with every fetch: null for all, "1" sleep, "2" sport, "3" diet,
	 * set by the header buttons.
	 */
	private String type = null;
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Comment popup built in onClick(int, View, Bitmap). The network-error and save handlers, the
	 * touch handler and the back key all dismiss it.
	 */
	private PopupWindow pop;
	private static final String TAG = "FriendDynamic";
	private SaveCommentThread saveCommentThread;
	/**
	 * Adapter index of the row whose like or comment is in flight, read back by the H_SAVE_COMMENT
	 * case to update that row.
	 */
	private int position;
	private String strEdit;
	/**
	 * 1 when the pending save is a like, 0 when it is a text comment. It is passed to refreshData
	 * with strEdit.
	 */
	private int comment = 0;
	private Share share;

	@Override
	protected void initWedgets() {
		// The user's stored shallow and deep sleep values are handed to the adapter when it is
		// created.
		UserInfoResponse user = AccessTokenKeeper.getUserInfoKey(this);
		int shallowSleep = user.shallowSleep;
		int deepSleep = user.deepSleep;
		myListView = (XListView) findViewById(R.id.friend_message);
		tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibloginubunta.setTextToCenterTextView(R.string.friend_dynamic_title);
		tibloginubunta.setTextToRightButtonTextView(R.string.friend_dynamic);
		friendDynamicAdapter = new FriendDynamicAdapter(null, this, this,
				shallowSleep, deepSleep);
		View view = LayoutInflater.from(this).inflate(R.layout.my_dynamic_head, null);
		all = (Button) view.findViewById(R.id.all);
		sport = (Button) view.findViewById(R.id.sport);
		sleep = (Button) view.findViewById(R.id.sleep);
		diet = (Button) view.findViewById(R.id.diet);
		circleImageView = (CircleImageView) view.findViewById(R.id.icon_head_img);
		myListView.setPullLoadEnable(true);
		myListView.addHeaderView(view);
		myListView.setAdapter(friendDynamicAdapter);
		// First load: page 1 in append mode with the progress dialog shown.
		frienddynamic(1, null, type, 0, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friend_dynamic_list;
	}

	@Override
	protected void initListens() {
		all.setOnClickListener(this);
		sport.setOnClickListener(this);
		sleep.setOnClickListener(this);
		diet.setOnClickListener(this);
		circleImageView.setOnClickListener(this);
		tibloginubunta.setClickListenerToRightButton(this);
		tibloginubunta.setClickListenerToLeftButton(this);
		myListView.setXListViewListener(this);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// List positions 0 and 1 are not data rows, so position 2 maps to adapter index 0.
				// For example, tapping position 5 opens data.get(3).
				if (position - 2 >= 0) {
					List<FriendAllDynamicModel> data = friendDynamicAdapter
							.getData();
					// Type 4 rows open NewDetail with the summary and the bare base URL. Every
					// other type opens FriendDetail with the picture URL built from the base URL.
					if (data.get(position - 2).type != 4) {
						Intent intent = new Intent();
						intent.setClass(MyDynamic.this, FriendDetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", data.get(position - 2).id);
						bundle.putInt("type", data.get(position - 2).type);
						bundle.putString("dataBlock", data.get(position - 2).dataBlock);
						bundle.putString("url", friendDynamicResponse.baseUrl
								+ data.get(position - 2).picture);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent();
						intent.setClass(MyDynamic.this, NewDetail.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("hasDetail",
								data.get(position - 2).hasDetail);
						bundle.putString("dataId", data.get(position - 2).id);
						bundle.putString("message", data.get(position - 2).summary);
						bundle.putString("url", friendDynamicResponse.baseUrl);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen that returns result code 1 makes the list re-request the current page in
		// replace mode (10019) without a dialog.
		switch (resultCode) {
		case 1:
			frienddynamic(page, null, type, 1, false);
			break;

		default:
			break;
		}
	}
	
	private Button all;
	private Button sport;
	private Button sleep;
	private Button diet;
	private Drawable diet_white, diet_blue, sport_white, sport_blue,
	sleep_white, sleep_blue;

	@Override
	public void onClick(View v) {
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
			// Each filter button clears the adapter first and then requests page 1 in replace
			// mode. The list therefore shows only the new category.
			friendDynamicAdapter.removeData(null);
			frienddynamic(1, null, type, 1, true);
			break;
		case R.id.icon_head_img:
			// Avatar, base URL and sex come from the last response, so the tap does nothing until
			// one page has loaded.
			if (friendDynamicResponse == null) {
				break;
			}
			isShowPauseAnim = false;
			Intent mIntent = new Intent(getApplicationContext(),
					ShowImage.class);
			mIntent.putExtra("avatar", friendDynamicResponse.avatar);
			mIntent.putExtra("baseUrl", friendDynamicResponse.baseUrl);
			mIntent.putExtra("sex", friendDynamicResponse.sex);
			startActivity(mIntent);
			break;
		case R.id.btntitlebarrightlayout:
			// Switches to FriendAllDynamic and closes this screen, so back does not return here.
			toNextActivity(FriendAllDynamic.class);
			finish();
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
			frienddynamic(1, null, type, 1, true);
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
			frienddynamic(1, null, type, 1, true);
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
			frienddynamic(1, null, type, 1, true);
			break;
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10001: // network error
			// The network-error message may answer either thread. So it closes the popup and
			// dialog and stops both list spinners. It also marks both threads END, because
			// frienddynamic and saveComment only start a new thread when the old one is null or
			// END.
			if (pop != null) {
				pop.dismiss();
			}
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(this,
					"网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
					.show();
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			if (friendDynamicThread != null) {
				friendDynamicThread.setYunThreadStatusEnd();
			}
			if (saveCommentThread != null) {
				saveCommentThread.setYunThreadStatusEnd();
			}
			break;
		case 10018: // dynamics loaded (append)
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			// The response is read from the thread that sent the message, which is still the
			// current friendDynamicThread because no new one starts until this one is END.
			friendDynamicResponse = (FriendDynamicResponse) friendDynamicThread
					.getResponse();
			if (friendDynamicResponse.isSuccess()) {
				// page and totalPage are taken from the server, not counted locally, so a later
				// onLoadMore asks for the page after the one actually returned.
				page = friendDynamicResponse.page;
				totalPage = friendDynamicResponse.totalPage;
				if (friendDynamicResponse.data != null
						&& friendDynamicResponse.data.size() > 0) {
					// Rows are appended only when the page is non-empty. An empty successful page
					// leaves the list as it was.
					friendDynamicAdapter.addData(friendDynamicResponse.data);
					friendDynamicAdapter.setNickName("您");
					friendDynamicAdapter.setUrl(friendDynamicResponse.baseUrl);
				}
				tibloginubunta.setTextToCenterTextView("我的动态");
				// As More: the sex's default picture, replaced by an avatar longer than 3 characters.
				circleImageView.setImageResource(friendDynamicResponse.sex == 2 ? R.drawable.women_icon : R.drawable.man_icon);
				if (friendDynamicResponse.avatar != null && friendDynamicResponse.avatar.length() > 3) {
					circleImageView.setImageUrl(friendDynamicResponse.baseUrl + friendDynamicResponse.avatar);
				}
				if (friendDynamicAdapter.getCount() == 0) {
					myListView.setVisibility(View.VISIBLE);
				} else {
					myListView.setVisibility(View.VISIBLE);
				}
			} else {
				// 显示获取失败信息
				Toast.makeText(this, friendDynamicResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			// Marking the thread END here lets the next refresh or load-more start a new thread.
			friendDynamicThread.setYunThreadStatusEnd();
			break;
		case 10019: // dynamics refreshed (replace)
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			// Same handling as the append case. A non-empty page replaces the old rows, but the
			// title and avatar are not touched.
			friendDynamicResponse = (FriendDynamicResponse) friendDynamicThread
					.getResponse();
			if (friendDynamicResponse.isSuccess()) {
				page = friendDynamicResponse.page;
				totalPage = friendDynamicResponse.totalPage;
				if (friendDynamicResponse.data != null
						&& friendDynamicResponse.data.size() > 0) {
					// 刷新成功后，将老数据清除，显示最新的数据
					friendDynamicAdapter.removeData(friendDynamicResponse.data);
				}
				if (friendDynamicAdapter.getCount() == 0) {
					myListView.setVisibility(View.VISIBLE);
				} else {
					myListView.setVisibility(View.VISIBLE);
				}
			} else {
				// 显示获取失败信息
				Toast.makeText(this, friendDynamicResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			friendDynamicThread.setYunThreadStatusEnd();
			break;
			case H_SAVE_COMMENT:
				Log.d(TAG, "handleMessage   H_DO_LOGIN");
				if (pDialog != null) {
					pDialog.dismiss();
				}
				if (pop != null) {
					pop.dismiss();
				}
				SaveCommentResponse saveComment = (SaveCommentResponse) saveCommentThread
						.getResponse();
				// On success the adapter row at the stored position is updated with the like or
				// the comment text. Either way the server's message text is shown.
				if (saveComment.isSuccess()) {
					friendDynamicAdapter.refreshData(position, comment, strEdit);
					Tools.myToast(MyDynamic.this,
							saveComment.text);
				} else {
					Tools.myToast(MyDynamic.this,
							saveComment.text);
				}
				// Ends the comment thread so another like or comment can be sent.
				saveCommentThread.setYunThreadStatusEnd();
				break;
		default:
			break;
		}
		// Returning false leaves the message unconsumed for any other callback that receives it.
		return false;
	}

	private static final int H_SAVE_COMMENT = 10037;

	/** normalOrRefresh: 0 appends the result (10018), 1 replaces the list (10019). */
	private void frienddynamic(int page, String uuid, String type,
			int normalOrRefresh, boolean isShow) {
		// A request made while a previous fetch is still running is silently ignored, not queued.
		// The message id is 10018 + normalOrRefresh, so 0 gives 10018 (append) and 1 gives 10019
		// (replace). uuid is always null here.
		if (friendDynamicThread == null
				|| friendDynamicThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			friendDynamicThread = new FriendDynamicThread(handler,
					10018 + normalOrRefresh,
					page, uuid, type);
			friendDynamicThread.start();
			if (isShow) {
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
			}
		}
	}

	private void saveComment(String dataId, String fdaPid, String type,
			String content, String actionType) {
		// Any open comment popup is closed before sending. The progress dialog is always shown,
		// unlike frienddynamic where isShow decides.
		if (pop != null) {
			pop.dismiss();
		}
		// Same single-thread rule as frienddynamic: a like or comment sent while one is still
		// pending is dropped.
		if (saveCommentThread == null
				|| saveCommentThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			saveCommentThread = new SaveCommentThread(handler,
					H_SAVE_COMMENT, dataId, fdaPid, type, content, actionType);
			saveCommentThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 and replaces the list with it.
		frienddynamic(1, null, type, 1, false);

	}

	@Override
	public void onLoadMore() {
		// Example: with page 3 and totalPage 3, the user gets the "no more" toast and the footer
		// spinner stops. With page 2 of 3, page 3 is requested in append mode.
		if (page + 1 > totalPage) {
			Tools.myToast(this, "没有更多");
			friendDynamicAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
		} else {
			frienddynamic(page + 1, null, type, 0, false);
		}
	}

	@Override
	public void onClick(final int position, View v, Bitmap bitmap) {
		// Unlike the item-click listener, position here is already an adapter index, so no offset
		// of 2 is applied. It is stored for the H_SAVE_COMMENT handler.
		this.position = position;
		switch (v.getId()) {
		case R.id.bcvbarchart:
			List<FriendAllDynamicModel> data = friendDynamicAdapter.getData();
			Intent intent = new Intent();
			intent.setClass(MyDynamic.this, FriendDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", data.get(position).id);
			bundle.putInt("type", data.get(position).type);
			bundle.putString("url", friendDynamicResponse.baseUrl
					+ data.get(position).picture);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.share:
			// A row's type is 1 sleep, 2 sport, 3 diet; Share's is 1 sport, 2 sleep, 3 diet.
			int kind = friendDynamicAdapter.getData().get(position).type;
			share = new Share(this, "优伴", "优伴", kind == 1 ? 2 : kind == 2 ? 1 : kind, DateUtil.getDate());
			share.init(DateUtil.getDate());
			
			break;
		case R.id.praise:
			// A like sends actionType "0" with null content. The row type is sent as a string, for
			// example type 2 becomes "2".
			comment = 1;
			List<FriendAllDynamicModel> data1 = friendDynamicAdapter.getData();
			saveComment(data1.get(position).id, null, data1.get(position).type+"", null, "0");
			break;
		case R.id.comment:
			comment = 0;
			
			layout = getLayoutInflater().inflate(
					R.layout.popup_comment, null);
			// -1 for both sizes is MATCH_PARENT, so the popup covers the whole window and its
			// layout places the input at the bottom.
			pop = new PopupWindow(layout, -1, -1, true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(false);

			edit = (EditText) layout.findViewById(R.id.comment);
			mainView = (KeyboardLayout) layout.findViewById(R.id.keyboardLayout);
			nothing = (TextView) layout.findViewById(R.id.nothing);
			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) layout
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Opens the soft keyboard at once so the user can type without tapping the field.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			send = (TextView) layout.findViewById(R.id.send);
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Input is trimmed first, so text of only spaces counts as empty and is
					// rejected with a toast.
					strEdit = edit.getText().toString().trim();
					if (strEdit == null || strEdit.equals("")) {
						Toast.makeText(getApplicationContext(),
								"评论不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						// The cleaned text is kept in strEdit so that, on success, the same text
						// is written into the row with refreshData.
						strEdit = Tools.deleteCRLFOnce(strEdit);
						List<FriendAllDynamicModel> data = friendDynamicAdapter
								.getData();
						saveComment(data.get(position).id, null, data.get(position).type+"", strEdit, "1");
					}
				}
			});

			nothing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			// Several setters below are called more than once. The last call wins, so the popup
			// ends up focusable, touchable and dismissed by outside touches. A PopupWindow has to
			// be focusable for its EditText to take keyboard input.
			ColorDrawable cd = new ColorDrawable(0x000000); // pop窗口背景色
			pop.setBackgroundDrawable(cd);
			pop.update();
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			// Resize mode with INPUT_METHOD_NEEDED lets the keyboard push the popup's content up
			// rather than cover the input field.
			pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			
			pop.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean res = false;
					// A touch outside the popup closes it and is consumed, so it does not reach
					// the list underneath.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						//设置pop窗口可消失
						pop.dismiss();
						//禁止pop窗口向下传递滑动事件
						res = true;
					}
					return res;
				}
			});
			
			mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
				@Override
				public void onKeyBoardStateChange(int state) {
					switch (state) {
					// When KeyboardLayout reports state -2, the comment popup is closed.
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
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself closes either popup and is always consumed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first closes the comment popup if it is showing. Only when that popup is not
	    // showing does it finish the activity. The result is false even when the key was handled.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
			else {
				finish();
			}
		}
		return false;
	} 

}
