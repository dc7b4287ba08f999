/*
 * Shows a paged feed of friends' dynamics in an XListView and lets the user open, like or comment
 * on each entry. Network work runs on FriendAllDynamicThread and SaveCommentThread, which post
 * back through the handler. handleMessage then dispatches on the what code: 10017 appends a page,
 * 10018 handles a refresh reply, 10037 is a like/comment reply and -10001 is a network failure.
 * Each thread type runs one request at a time, because a new request starts only once the previous
 * thread reaches END, and handleMessage sets END after processing. The fields page/totalPage track
 * paging from replies, while position, comment and strEdit capture the clicked row until its save
 * reply arrives.
 */
package com.dorvedex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.FriendAllDynamicAdapter;
import com.dorvedex.api.response.FriendAllDynamicResponse;
import com.dorvedex.api.response.SaveCommentResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.listener.OnClickFriendListener;
import com.dorvedex.model_date.FriendAllDynamicModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FriendAllDynamicThread;
import com.dorvedex.thread.SaveCommentThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.KeyboardLayout;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

import java.util.List;

/**
 * 首页中的最新动态
 */
public class FriendAllDynamic extends ActivityBase implements OnClickFriendListener, XListView.IXListViewListener
{

	/**
	 * 自定义的TAG
	 */
	private static final String TAG = "FriendAllDynamic";
	/**
	 * 标题头部
	 */
	private TitleBarNew tibloginubunta;
	/**
	 * 不同用户最新动态
	 */
	private FriendAllDynamicAdapter friendNewAdapter;
	/**
	 * xlistview
	 */
	private XListView myListView;
	/**
	 * 首页最新Thread
	 */
	private FriendAllDynamicThread friendAllDynamicThread;
	/**
	 * Single in-flight like/comment request. It is replaced only after handleMessage marks it END.
	 */
	private SaveCommentThread saveCommentThread;
	/**
	 * 用于获取返回参数
	 */
	private FriendAllDynamicResponse friendAllDynamicResponse;
	/**
	 * 当前第page页面
	 */
	private int page = 1;
	/**
	 * 页数
	 */
	private int totalPage = 1;
	/**
	 * 是否更新
	 */
	private boolean refresh = false;
	/**
	 * 评论、点赞标志 0：评论 1：点赞
	 */
	private int comment = 0;
	/**
	 * Trimmed comment text, kept in a field so the 10037 reply can hand it to refreshData.
	 */
	private String strEdit;
	/**
	 * Comment popup, null until the first comment click. saveComment, the back key and touches on
	 * the activity dismiss it.
	 */
	private PopupWindow pop;
	private LinearLayout linearlayout_send;
	private EditText edit;
	private TextView send;
	/**
	 * Row index of the last item button click. It is read when the save reply arrives, so a second
	 * click before that reply changes which row refreshData updates.
	 */
	private int position;
	private KeyboardLayout mainView;
	private TextView nothing;
	private View layout;

	// ---------------------------------------------------------------------Override

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// 10017 is 10017 + top with top 0: the first load and load-more replies, whose rows are
		// appended with addData.
		case 10017:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null)
			{
				pDialog.dismiss();
			}
			// The thread that posted this code is still the current field, because
			// friendalldynamic cannot replace it until setYunThreadStatusEnd below runs.
			friendAllDynamicResponse = (FriendAllDynamicResponse) friendAllDynamicThread.getResponse();// 获取返回参数
			if (friendAllDynamicResponse.isSuccess())
			{// 判断是否为真
				if (friendAllDynamicResponse.data != null && friendAllDynamicResponse.data.size() > 0)
				{// 判断json是否有数据
					// Paging only advances on a non-empty page. An empty successful reply leaves
					// page/totalPage as they were, so load-more asks for the same next page again.
					page = friendAllDynamicResponse.page;
					totalPage = friendAllDynamicResponse.totalPage;
					friendNewAdapter.addData(friendAllDynamicResponse.data);
					friendNewAdapter.setUrl(friendAllDynamicResponse.baseUrl);
				}
				if (friendNewAdapter.getCount() != 0)
				{
					myListView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				Toast.makeText(this, friendAllDynamicResponse.text, Toast.LENGTH_LONG).show();
			}
			// The header and footer spinners are both stopped regardless of which one started, and
			// END is set last to unlock the next request.
			friendNewAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			friendAllDynamicThread.setYunThreadStatusEnd();
			break;
		// 10018 is 10017 + 1, sent for pull-to-refresh (page 1) and for results returned by child
		// activities (current page).
		case 10018:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null)
			{
				pDialog.dismiss();
			}
			friendAllDynamicResponse = (FriendAllDynamicResponse) friendAllDynamicThread.getResponse();// 获取返回参数
			if (friendAllDynamicResponse.isSuccess())
			{// 判断是否为真
				if (friendAllDynamicResponse.data != null && friendAllDynamicResponse.data.size() > 0)
				{// 判断json是否有数据
					page = friendAllDynamicResponse.page;
					totalPage = friendAllDynamicResponse.totalPage;
					// A refresh reply goes to removeData rather than addData. A pull-to-refresh
					// requests page 1; a child activity's result reuses the current page.
					friendNewAdapter.removeData(friendAllDynamicResponse.data);
					friendNewAdapter.setUrl(friendAllDynamicResponse.baseUrl);
				}
				if (friendNewAdapter.getCount() != 0)
				{
					myListView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				Toast.makeText(this, friendAllDynamicResponse.text, Toast.LENGTH_LONG).show();
			}
			friendNewAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			friendAllDynamicThread.setYunThreadStatusEnd();
			break;
		// Reply to a like or comment. The popup is closed again in case it was reopened while
		// waiting.
		case 10037:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null)
			{
				pDialog.dismiss();
			}
			if (pop != null)
			{
				pop.dismiss();
			}
			SaveCommentResponse saveCommentResponse = (SaveCommentResponse) saveCommentThread.getResponse();// 获取返回参数
			if (saveCommentResponse.isSuccess())
			{// 判断是否为真
				Tools.myToast(FriendAllDynamic.this, saveCommentResponse.text);
				// The row index and flag captured at click time (0 comment, 1 like) plus the sent
				// text update the clicked row locally, without reloading the feed.
				friendNewAdapter.refreshData(position, comment, strEdit);
			}
			else
			{
				Tools.myToast(FriendAllDynamic.this, saveCommentResponse.text);
			}
			saveCommentThread.setYunThreadStatusEnd();

			break;
		/******************************************************** 网络请求时网络没有连接 ***********************************************************/
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null)
			{
				pDialog.dismiss();
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			friendNewAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
			// Null checks are needed because either thread may never have been created, for
			// example when no like or comment has been sent yet.
			if (friendAllDynamicThread != null)
			{
				friendAllDynamicThread.setYunThreadStatusEnd();
			}
			if (saveCommentThread != null)
			{
				saveCommentThread.setYunThreadStatusEnd();
			}
			break;

		default:
			break;

		}
		// Returns false for every code.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 1 (a dynamic deleted in its detail) or 2 from a child activity triggers a
		// refresh of the current page. Other results leave the list untouched.
		switch (resultCode)
		{
		case 1:
		case 2:
			
				// Reloads the current page without a dialog and with top 1, so the reply arrives
				// as 10018.
				friendalldynamic(page, false, 1);
			
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件s
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// MyDynamic is started and this screen finished, so back from there does not return here.
		case R.id.btntitlebarrightlayout:// 右移按钮
			toNextActivity(MyDynamic.class);
			finish();
			break;
		case R.id.btntitlebarleftlayout:// 左移按钮
			finish();
			break;
		default:
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////abstract

	@Override
	protected int getLayoutId()
	{
		return R.layout.friend_all_dynamic;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////void

	@Override
	protected void initWedgets()
	{
		// **************************获取报告中的数据**************************//
		// 获取浅睡时间
		UserInfoResponse info = AccessTokenKeeper.getUserInfoKey(this);
		// Sleep thresholds come from the stored user info and are passed into the adapter for
		// rendering rows.
		int shallow_sleep = info.shallowSleep;
		int deep_sleep = info.deepSleep;
		myListView = (XListView) findViewById(R.id.friend_listview);
		tibloginubunta = (TitleBarNew) findViewById(R.id.tibloginubunta);
		tibloginubunta.setTextToRightButtonTextView(R.string.my_center);
		tibloginubunta.setTextToCenterTextView(R.string.friend_dynamic);
		myListView.setPullLoadEnable(true);
		// The adapter starts with no data. Rows arrive only through addData/removeData in
		// handleMessage.
		friendNewAdapter = new FriendAllDynamicAdapter(null, this, shallow_sleep, deep_sleep);
		friendNewAdapter.setOnItemBtnClick(this);
		myListView.setAdapter(friendNewAdapter);
		// Initial load: page 1 with a blocking dialog, and top 0 so the reply is 10017.
		friendalldynamic(1, true, 0);
	}

	@Override
	protected void initListens()
	{
		tibloginubunta.setClickListenerToRightButton(this);
		tibloginubunta.setClickListenerToLeftButton(this);
		myListView.setXListViewListener(this);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row is read by the adapter id cast to int. Type 4 rows open NewDetail and
				// every other type opens FriendDetail, both with request code 1, so their result
				// codes reach onActivityResult.
				Log.d(TAG, "FriendAllDynamic" + (int) id + "value=" + friendNewAdapter.getData().get((int) id).dataBlock);
				if (friendNewAdapter.getData().get((int) id).type != 4)
				{
					Intent intent = new Intent();
					intent.setClass(FriendAllDynamic.this, FriendDetail.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", friendNewAdapter.getData().get((int) id).id);
					bundle.putInt("type", friendNewAdapter.getData().get((int) id).type);
					bundle.putString("dataBlock", friendNewAdapter.getData().get((int) id).dataBlock);
					// The image URL joins the last reply's baseUrl with the row's picture path,
					// which relies on a 10017/10018 reply having arrived.
					bundle.putString("url", friendAllDynamicResponse.baseUrl + friendNewAdapter.getData().get((int) id).picture);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
				else if (friendNewAdapter.getData().get((int) id).type == 4)
				{// 文章
					Intent intent = new Intent();
					intent.setClass(FriendAllDynamic.this, NewDetail.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("hasDetail", friendNewAdapter.getData().get((int) id).hasDetail);
					bundle.putString("dataId", friendNewAdapter.getData().get((int) id).id);
					bundle.putString("message", friendNewAdapter.getData().get((int) id).summary);
					bundle.putString("url", friendAllDynamicResponse.baseUrl);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////method

	/**
	 * http请求好友最新动态
	 * 
	 * @param page
	 * @param isDialog
	 */
	private void friendalldynamic(int page, boolean isDialog, int top)
	{
		// A call made while the previous feed thread is still running is silently dropped. For
		// example, pulling to refresh during a load-more starts nothing, and the running reply
		// stops both spinners.
		if (friendAllDynamicThread == null || friendAllDynamicThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END)
		{
			// The what code is 10017 + top: top 0 gives 10017 (append) and top 1 gives 10018
			// (refresh).
			friendAllDynamicThread = new FriendAllDynamicThread(handler, 10017 + top, page);
			friendAllDynamicThread.start(); // 线程开始
			if (isDialog)
			{
				// The dialog shown here is dismissed through pDialog in every feed case of
				// handleMessage.
				super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);// 显示等待框
			}
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh()
	{
		// Refresh always requests page 1 and never shows the dialog.
		friendalldynamic(1, false, 1);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore()
	{
		// With page 3 and totalPage 3, 4 > 3, so the toast shows and the footer stops. With page
		// 2, page 3 is requested with top 0 and appended.
		if (page + 1 > totalPage)
		{
			Tools.myToast(FriendAllDynamic.this, "没有更多");
			friendNewAdapter.notifyDataSetChanged();
			myListView.stopLoadMore();
			myListView.stopRefresh();
		}
		else
		{
			friendalldynamic(page + 1, false, 0);
		}
	}

	/**
	 * 获取自定义事件的点击
	 */
	@Override
	public void onClick(final int position, View button, Bitmap bitmap)
	{
		// Stored before the switch so the 10037 handler knows which row to update.
		this.position = position;
		switch (button.getId())
		{
		case R.id.bcvbarchart:// 柱状图按钮
			Log.d("-----bcvbarchart-------", "-------");
			Intent intent = new Intent();
			intent.setClass(FriendAllDynamic.this, FriendDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", friendNewAdapter.getData().get(position).id);
			bundle.putInt("type", friendNewAdapter.getData().get(position).type);
			bundle.putString("dataBlock", friendNewAdapter.getData().get(position).dataBlock);
			bundle.putString("url", friendAllDynamicResponse.baseUrl + friendNewAdapter.getData().get(position).picture);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.head_icon:
			Intent intenthead = new Intent();
			Bundle bundlehead = new Bundle();
			intenthead.setClass(FriendAllDynamic.this, FriendDynamic.class);
			bundlehead.putString("userId", friendNewAdapter.getData().get(position).userId);
			intenthead.putExtras(bundlehead);
			startActivityForResult(intenthead, 1);

			break;
		case R.id.praise:// 点赞
			final List<FriendAllDynamicModel> list = friendNewAdapter.getData();
			// A like sends no content and typeId "0". Flag 1 tells refreshData this was a like.
			comment = 1;
			saveComment(list.get(position).id, null, list.get(position).type + "", null, "0");
			break;
		case R.id.comment:// 评论
			comment = 0;
			// The popup and its views are rebuilt on every comment click, replacing the previous
			// pop and view fields.
			layout = getLayoutInflater().inflate(R.layout.popup_comment, null);
			pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			edit = (EditText) layout.findViewById(R.id.comment);
			mainView = (KeyboardLayout) layout.findViewById(R.id.keyboardLayout);
			nothing = (TextView) layout.findViewById(R.id.nothing);

			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
			InputMethodManager imm = (InputMethodManager) layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Focus is requested first so the toggled soft keyboard attaches to the comment field.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			send = (TextView) layout.findViewById(R.id.send);
			send.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					strEdit = edit.getText().toString();
					
					// Empty text is rejected with a toast and the popup stays open. Otherwise
					// CR/LF is stripped via Tools and the comment is sent with typeId "1".
					if (strEdit != null && !strEdit.equals(""))
					{
						strEdit = Tools.deleteCRLFOnce(strEdit);
						final List<FriendAllDynamicModel> list = friendNewAdapter.getData();
						// This uses the final position parameter captured when the popup opened,
						// not the field, though the reply handler reads the field.
						saveComment(list.get(position).id, null, list.get(position).type + "", strEdit, "1");
					}
					else
					{
						Toast.makeText(getApplicationContext(), "评论不能为空！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Tapping the area outside the input bar closes the popup.
			nothing.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pop.dismiss();
				}
			});

			ColorDrawable cd = new ColorDrawable(0);
			pop.setBackgroundDrawable(cd);
			pop.update();

			pop.setFocusable(true);

			// This replaces the ColorDrawable set above, so this drawable is the background that
			// remains.
			pop.setBackgroundDrawable(new BitmapDrawable());// 必须设置，否则点击外部不会消失

			pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			pop.setTouchable(true); // 设置popupwindow可点击
			pop.setOutsideTouchable(true); // 设置popupwindow外部可点击
			pop.setFocusable(true); // 获取焦点

			// The popup fills the window and is anchored at the bottom of its own inflated layout.
			pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
			pop.setTouchInterceptor(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Touches outside the popup window close it and are consumed. All other
					// touches pass through.
					if ((event.getAction() == MotionEvent.ACTION_OUTSIDE))
					{
						pop.dismiss();
						return true;
					}
					return false;
				}
			});
			mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener()
			{
				@Override
				public void onKeyBoardStateChange(int state)
				{
					switch (state)
					{
					// KeyboardLayout state -2 closes the popup. Other states are ignored.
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
	 * 评论、点赞
	 * 
	 * @param id
	 */
	private void saveComment(String id, String refId, String type, String content, String typeId)
	{
		// The popup closes before the guard, so tapping send closes it even when an earlier save
		// is still running and this request is dropped.
		if (pop != null)
		{
			pop.dismiss();
		}
		// The same END guard as the feed thread. A dropped request shows no dialog and posts no
		// reply.
		if (saveCommentThread == null || saveCommentThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END)
		{
			saveCommentThread = new SaveCommentThread(handler, 10037, id, refId, type, content, typeId);
			saveCommentThread.start();
			super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);// 显示等待框
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch reaching the activity closes an open popup, and the event is always consumed.
		if (pop != null && pop.isShowing())
		{
			pop.dismiss();
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back closes an open popup first. Only a back press with no popup showing finishes the
		// activity. Returns false for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){//按返回键
			if (pop != null && pop.isShowing())
			{
				pop.dismiss();
			
			}else{
				finish();
			}
		}
		return false;
	}

}
