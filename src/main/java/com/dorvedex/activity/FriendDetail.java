/*
 * Shows one shared item in detail: a header with author, text, picture, praise list and sleep
 * chart, a list of its comments and, for the viewer's own item, footer buttons to share, hide or
 * delete it. Each network action runs on its own thread (DynamicDetailThread, SaveCommentThread,
 * DataFilterThread), which posts a message with a fixed what code to the activity's handler.
 * handleMessage reads that thread's response, updates the views and marks the thread END, which
 * lets the next request of that kind start. A successful praise or comment reloads the detail, and
 * a successful delete broadcasts a refresh and closes the screen. initWedgets reads the intent
 * extras and then starts the first load itself.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.FriendDetailListAdapter;
import com.dorvedex.api.response.DataFilterResponse;
import com.dorvedex.api.response.DynamicDetailResponse;
import com.dorvedex.api.response.SaveCommentResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.listener.OnClickFriendListener;
import com.dorvedex.listener.OnDynamicListItemLongClick;
import com.dorvedex.log.Log;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.DataFilterThread;
import com.dorvedex.thread.DynamicDetailThread;
import com.dorvedex.thread.SaveCommentThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.FriendDetailListHeadView;
import com.dorvedex.view.KeyboardLayout;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.pulldown.PullDownElasticImp;
import com.dorvedex.view.pulldown.PullDownScrollView;

/**
 * Pull-to-refresh reloads the detail, a long press on a comment row sends a reply, and the
 * friend-click callback does nothing.
 */
public class FriendDetail extends ActivityBase  implements PullDownScrollView.RefreshListener,
OnDynamicListItemLongClick, OnClickFriendListener {
	private static final String TAG = "FriendDetail";
	private KeyboardLayout mainView;
	private TitleBarNew tibfrienddynamicdetail;
	private ListView livdynamicdetaillist;
	private FriendDetailListAdapter friendDetailListAdapter;
	private FriendDetailListHeadView headView;

	private String userId;
	/**
	 * Footer action last chosen: 1 open, 2 close, 3 delete; the filter result handler reads it
	 * only to tell a delete apart from a share toggle.
	 */
	private int operatType = 1;
	/**
	 * Both come from the intent extras, with type turned from an int into a string, and are sent
	 * with every request this screen makes.
	 */
	public String dataId, type;
	private DynamicDetailResponse dynamicDetailResponse;
	private LinearLayout operat_linearlayout;
	private ImageView delete;
	private ImageView open;
	private ImageView colse;
	private SaveCommentThread saveCommentThread;
	private DynamicDetailThread dynamicDetailThread;
	private DataFilterThread dataFilterThread;
	private TextView nothing, send;
	private View layout;
	private EditText edit;
	private PopupWindow pop;
	private int operType;
	private String dataBlock;
	private PullDownScrollView mPullDownScrollView;
	@SuppressWarnings("unused")
	private boolean isBottom = false;
	/**
	 * Read from the stored user info in initWedgets and passed to the header's bar chart together
	 * with dataBlock.
	 */
	private int shallowSleep = 0;
	private int deepSleep = 0;
	/**
	 * Holds the latest confirm dialog so that any incoming message can close it.
	 */
	private Dialog dialog = null;
	private int comment = 0;

	@Override
	public boolean handleMessage(Message msg) {
		// Every message closes the confirm dialog, whatever its code, before the switch runs.
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (msg.what) {
		// The what code given to DynamicDetailThread. The scroll view hidden in initWedgets
		// becomes visible here, and the adapter is emptied first so a reload does not stack old
		// rows under new ones.
		case 10019:
			mPullDownScrollView.setVisibility(View.VISIBLE);
			friendDetailListAdapter.removeAllData();
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			dynamicDetailResponse = (DynamicDetailResponse) dynamicDetailThread
					.getResponse();
			mPullDownScrollView.finishRefresh(DateUtil.getNowDate());// 结束加载
			if (dynamicDetailResponse.isSuccess()) {
				// The cached user info is reloaded from storage when it is null, because the lines
				// below compare its userId with the item's author.
				if (Resource.userInfoResponse == null) {
					Resource.userInfoResponse = AccessTokenKeeper
							.getUserInfoKey(this);
				}

				// Sex 1 picks the man icon and 2 the women icon; any other value falls back to the
				// man icon.
				if (dynamicDetailResponse.data.sex == 1) {
					headView.setSrcToIcon(R.drawable.man_icon);
				} else if (dynamicDetailResponse.data.sex == 2) {
					headView.setSrcToIcon(R.drawable.women_icon);
				} else {
					headView.setSrcToIcon(R.drawable.man_icon);
				}
				headView.setResourceUrl(
						dynamicDetailResponse.baseUrl
								+ dynamicDetailResponse.data.avatar, this);
				// For the viewer's own item the remark is replaced by a fixed label and the
				// adapter flag is cleared. For anyone else an empty or null remark falls back to
				// the nickname; for example, remark "" and nickName "Ann" show "Ann".
				if (dynamicDetailResponse.data.userId
						.equals(Resource.userInfoResponse.data.userId)) {
					dynamicDetailResponse.data.remark = "您";
					friendDetailListAdapter.setFlag(false);
				} else {
					if (dynamicDetailResponse.data.remark == null
							|| dynamicDetailResponse.data.remark.equals("")) {
						dynamicDetailResponse.data.remark = dynamicDetailResponse.data.nickName;
					}
				}

				// Only the owner sees the footer. Filter 1 shows the open icon and 2 the colse
				// icon, while other values leave both as they were. The footer background depends
				// on whether comment rows follow it.
				if (dynamicDetailResponse.data.userId
						.equals(Resource.userInfoResponse.data.userId)) {
					switch (dynamicDetailResponse.data.filter) {
					case 1:// 公开
						colse.setVisibility(View.GONE);
						open.setVisibility(View.VISIBLE);
						break;
					case 2:// 隐藏
						open.setVisibility(View.GONE);
						colse.setVisibility(View.VISIBLE);
						break;
					}
					if (dynamicDetailResponse.data.cList != null
							&& dynamicDetailResponse.data.cList.size() != 0) {
						operat_linearlayout
								.setBackgroundResource(R.drawable.friend_item_gary_bottom);
					} else {
						operat_linearlayout
								.setBackgroundResource(R.drawable.frame_bottom_item_slct);
					}
				} else {
					// For another user's item the footer is hidden and only isBottom is recorded
					// for the header.
					if (dynamicDetailResponse.data.cList != null
							&& dynamicDetailResponse.data.cList.size() != 0) {
						isBottom = false;
					} else {

						isBottom = true;
					}
					operat_linearlayout.setVisibility(View.GONE);
				}
				headView.setTextToUserName(dynamicDetailResponse.data.remark);
				headView.setTextToDynamicInfo(dynamicDetailResponse.data.food);
				headView.setTextToTime(dynamicDetailResponse.data.time);
				// The praise count is the list size, or "0" when the list is null; three praises
				// show "3".
				if (dynamicDetailResponse.data.pList != null) {
					headView.setUrl(dynamicDetailResponse.baseUrl);
					headView.setBitmapListToPraise(dynamicDetailResponse.data.pList);// 点赞
				}
				if (dynamicDetailResponse.data.pList != null) {
					headView.setTextToPraise(dynamicDetailResponse.data.pList
							.size()
							+ "");
				} else {
					headView.setTextToPraise("0");
				}
				if (dynamicDetailResponse.data.cList != null) {
					headView.setTextToComment(dynamicDetailResponse.data.cList
							.size()
							+ "");
				} else {
					headView.setTextToComment("0");
				}
				headView.setType(dynamicDetailResponse.data.type,
						dynamicDetailResponse.baseUrl,
						dynamicDetailResponse.data.picture,
						dynamicDetailResponse, isBottom);
				headView.setMinutesBarChartView(dataBlock, shallowSleep,
						deepSleep);
				// Comment rows are refilled only when cList is non-null; since the adapter was
				// already emptied, a null list leaves the list empty.
				if (dynamicDetailResponse.data.cList != null) {
					friendDetailListAdapter
							.setUrl(dynamicDetailResponse.baseUrl);
					friendDetailListAdapter
							.removeData(dynamicDetailResponse.data.cList);
				}
			} else {
				Toast.makeText(this, dynamicDetailResponse.text,
						Toast.LENGTH_LONG).show();
			}
			// Marking the thread END lets friendDetail start another load; without it every later
			// refresh or reload would do nothing.
			dynamicDetailThread.setYunThreadStatusEnd();
			break;
		// Network failure path: every thread that exists is ended so each kind of request can be
		// retried, and finishRefresh(null) stops the pull animation.
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			mPullDownScrollView.finishRefresh(null);// 结束加载
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (saveCommentThread != null) {
				saveCommentThread.setYunThreadStatusEnd();
			}
			if (dynamicDetailThread != null) {
				dynamicDetailThread.setYunThreadStatusEnd();
			}
			if (dataFilterThread != null) {
				dataFilterThread.setYunThreadStatusEnd();
			}
			break;
		// The what code given to SaveCommentThread. A success reloads the detail without a
		// progress dialog so the new praise and comment counts and rows appear.
		case 10037:// 保存操作
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (pop != null) {
				pop.dismiss();
			}
			SaveCommentResponse saveComment = (SaveCommentResponse) saveCommentThread
					.getResponse();
			if (saveComment.isSuccess()) {
				Tools.myToast(this, saveComment.text);
				friendDetail(dataId, type, false);
			} else {
				Tools.myToast(this, saveComment.text);
			}
			saveCommentThread.setYunThreadStatusEnd();
			break;
		// The what code given to DataFilterThread.
		case 10043:// 过滤
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (pop != null) {
				pop.dismiss();
			}
			DataFilterResponse dataFilter = (DataFilterResponse) dataFilterThread
					.getResponse();
			if (dataFilter.isSuccess()) {
				// A successful delete broadcasts the refresh action, sets result code 1 and closes
				// the screen. Otherwise the filter is flipped locally without a reload: 1 becomes
				// 2, 2 becomes 1, and any other value becomes 1.
				if (operatType == 3) {
					Intent intent = new Intent("com.dorvedex.action.refresh_data");
					sendBroadcast(intent);
					setResult(1);
					finish();
				} else {
					dynamicDetailResponse.data.filter = dynamicDetailResponse.data.filter == 1 ? 2
							: 1;
					switch (dynamicDetailResponse.data.filter) {
					case 1:// 公开
						colse.setVisibility(View.GONE);
						open.setVisibility(View.VISIBLE);
						break;
					case 2:// 隐藏
						open.setVisibility(View.GONE);
						colse.setVisibility(View.VISIBLE);
						break;
					}
				}
				Tools.myToast(this, dataFilter.text);
			} else {
				Tools.myToast(this, dataFilter.text);
			}
			dataFilterThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Dispatches taps from the title bar, the header's praise and comment views, and the
		// footer buttons.
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		case R.id.txtpraise:// 赞
			// A praise is posted as typeId "0" with no pid and no content.
			comment = 1;
			saveComment(dataId, null, type, null, "0");
			break;
		case R.id.txtcomment:// 评论
			comment = 0;
			// A new popup is built on each tap and replaces the pop field, so saveComment and the
			// handler dismiss the most recent one.
			layout = getLayoutInflater().inflate(R.layout.popup_comment, null);
			// 创建一个PopupWindow对象
			pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			edit = (EditText) layout.findViewById(R.id.comment);
			mainView = (KeyboardLayout) layout
					.findViewById(R.id.keyboardLayout);
			nothing = (TextView) layout.findViewById(R.id.nothing);
			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			InputMethodManager imm = (InputMethodManager) layout.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is toggled once the edit box has focus, so typing can start at
			// once.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			send = (TextView) layout.findViewById(R.id.send);
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strEdit = edit.getText().toString();
					// Empty text is refused with a short toast. Other text passes through
					// Tools.deleteCRLFOnce and is posted as typeId "1".
					if (strEdit == null || strEdit.equals("")) {
						Toast.makeText(getApplicationContext(), "评论不能为空！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					strEdit = Tools.deleteCRLFOnce(strEdit);
					saveComment(dataId, null, type, strEdit, "1");
				}
			});
			nothing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			// 设置背景，和触摸事件，不然无法隐藏自己
			ColorDrawable cd = new ColorDrawable(0);
			// The BitmapDrawable set a few lines later replaces this ColorDrawable as the popup
			// background.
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
			// A touch outside the popup closes it and is consumed; any other touch passes through.
			pop.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						pop.dismiss();
						return true;
					}
					return false;
				}
			});
			mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
				@Override
				public void onKeyBoardStateChange(int state) {
					// Keyboard state -2 closes the popup; every other state is ignored.
					switch (state) {
					case -2:
						pop.dismiss();
						break;
					default:
						break;
					}
				}
			});
			break;
		// Each footer button records operatType and opens a confirm dialog with its operation
		// code: open sends "2", colse "1" and delete "3". Nothing is sent unless the user
		// confirms.
		case R.id.open:// 公开
			operatType = 1;
			showDialog("是否开启共享？", type, "2");
			break;
		case R.id.colse:// 关闭
			operatType = 2;
			showDialog("是否关闭共享？", type, "1");
			break;
		case R.id.delete:// 删除
			operatType = 3;
			showDialog("是否删除？", type, "3");
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friend_dynamic_detail;
	}

	@Override
	protected void initWedgets() {
		// The stored user info must be present here, since its sleep values are read without a
		// null check.
		UserInfoResponse user = AccessTokenKeeper.getUserInfoKey(this);
		shallowSleep = user.shallowSleep;
		deepSleep = user.deepSleep;
		tibfrienddynamicdetail = (TitleBarNew) this
				.findViewById(R.id.tibfrienddynamicdetail);
		livdynamicdetaillist = (ListView) this
				.findViewById(R.id.livdynamicdetaillist);
		tibfrienddynamicdetail.setTextToCenterTextView(R.string.friend_dynamic_detail);
		tibfrienddynamicdetail.setVisibilityToRightButton(View.INVISIBLE);
		tibfrienddynamicdetail.setVisibilityToRightButtonImg(View.VISIBLE);
		tibfrienddynamicdetail.setVisibilityToRightButtonTxt(View.GONE);
		headView = new FriendDetailListHeadView(getApplicationContext());
		friendDetailListAdapter = new FriendDetailListAdapter(
				getApplicationContext(), null, this);

		View view = LayoutInflater.from(this).inflate(R.layout.list_foot, null);
		// The header and footer are added before setAdapter. The footer view holds the share and
		// delete buttons, so they are looked up in it rather than in the activity.
		livdynamicdetaillist.addHeaderView(headView);
		livdynamicdetaillist.addFooterView(view);
		livdynamicdetaillist.setAdapter(friendDetailListAdapter);
		operat_linearlayout = (LinearLayout) view
				.findViewById(R.id.operat_linearlayout);
		delete = (ImageView) view.findViewById(R.id.delete);
		open = (ImageView) view.findViewById(R.id.open);
		colse = (ImageView) view.findViewById(R.id.colse);

		// The "type" extra is read as an int and turned into a string, so 2 becomes "2"; a missing
		// int gives getInt's default of 0, that is "0".
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		dataId = bundle.getString("id");
		type = bundle.getInt("type") + "";
		operType = bundle.getInt("operType");
		userId = bundle.getString("userId");
		dataBlock = bundle.getString("dataBlock");
		// The first load shows a progress dialog. Its result arrives later through the handler,
		// after mPullDownScrollView has been assigned below, and the handler uses that view.
		friendDetail(dataId, type, true);

		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		// The scroll view stays hidden until a detail message makes it visible.
		mPullDownScrollView.setVisibility(View.GONE);
	}

	@Override
	protected void initListens() {
		open.setOnClickListener(this);// 公开
		colse.setOnClickListener(this);// 关闭
		delete.setOnClickListener(this);// 删除
		tibfrienddynamicdetail.setClickListenerToLeftButton(this);
		headView.setClickToPraise(this);// 赞
		headView.setClickToComment(this);// 评论
		// Row taps are given a listener that does nothing.
		livdynamicdetaillist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	/**
	 * Only one detail request runs at a time: a new thread starts only when none exists or the
	 * last one is END, otherwise the call does nothing. The progress dialog appears only when
	 * showProgress is true, which is the first load; refresh and reload after a save pass false.
	 */
	private void friendDetail(String dataId, String type, boolean showProgress) {
		if (dynamicDetailThread == null
				|| dynamicDetailThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			dynamicDetailThread = new DynamicDetailThread(handler,
					10019, dataId,
					type);
			dynamicDetailThread.start();
			if (showProgress) {// 是否需要显示加载框
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
			}
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// The Handler is bound to the calling thread's looper, and the load starts 100 ms later
		// without a progress dialog. If an earlier load is still running nothing new starts, and
		// that load's own message ends the refresh.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				friendDetail(dataId, type, false);
			}
		}, 100);
	}

	@Override
	public void onClick(int position, View v, Bitmap bitmap) {
	}

	/**
	 * Here the parameter named type is the operation code and shadows the field, while dataType
	 * receives the field's type. Confirm calls dataFilter with the field dataId and then closes
	 * the dialog; cancel only closes it. The dialog is not cancelable, so the user must press one
	 * of the two buttons.
	 */
	private void showDialog(String title, final String dataType,
			final String type) {

		dialog = new Dialog(this);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 颜色
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_exit);
		Button btn_delete_cancel = (Button) dialog
				.findViewById(R.id.btn_delete_cancel);
		Button btn_delete_sure = (Button) dialog
				.findViewById(R.id.btn_delete_sure);
		TextView textview = (TextView) dialog.findViewById(R.id.text);
		textview.setText(title);

		btn_delete_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataFilter(dataId, dataType, type);
				dialog.dismiss();
			}
		});

		btn_delete_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 保存
	 * 
	 * @param dataId
	 *            数据ID
	 * @param pid
	 *            回复的评论ID
	 * @param type
	 *            数据类型
	 * @param content
	 *            内容
	 * @param typeId
	 *            操作类型0:点赞 1:评论 2:回复
	 */
	private void saveComment(String dataId, String pid, String type,
			String content, String typeId) {
		// The popup closes before the busy check, so it closes even when an earlier save is still
		// running and nothing new is sent.
		if (pop != null) {
			pop.dismiss();
		}
		// Only one save runs at a time, and its progress dialog is always shown, to be closed by
		// the save result or by the network failure message.
		if (saveCommentThread == null
				|| saveCommentThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			saveCommentThread = new SaveCommentThread(handler,
					10037, dataId, pid, type,
					content, typeId);
			saveCommentThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	/**
	 * 隐藏或删除
	 * 
	 * @param dataId
	 *            数据ID
	 * @param dataType
	 *            数据类型
	 * @param operType
	 *            操作类型 1:隐藏 2:公开 3：删除
	 */
	private void dataFilter(String dataId, String dataType, String operType) {
		// Only one share or delete request runs at a time, gated on the thread being absent or END
		// like the other requests.
		if (dataFilterThread == null
				|| dataFilterThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			dataFilterThread = new DataFilterThread(handler,
					10043, dataId,
					dataType, operType);
			dataFilterThread.start();
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);
		}
	}

	@Override
	public boolean onLongClick(int pid) {
		// A long press on a comment row sends a reply with that row's pid as a string, empty
		// content and typeId "2", and returns false.
		saveComment(dataId, pid + "", type, "", "2");
		return false;
	}
}
