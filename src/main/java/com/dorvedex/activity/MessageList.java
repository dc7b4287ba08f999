/*
 * Lists messages in a pull-to-refresh XListView whose header holds three filter buttons that set
 * the type sent to the server. Every fetch goes through initMessageListThread, which starts a
 * MessageListThread only when none exists or the last one has ended. The thread is given the
 * action code, and handleMessage acts on that code by applying the response to the adapter,
 * updating page and totalPage, stopping the list's refresh and load indicators, and marking the
 * thread ended so that the next request can start. A "message" extra on launch opens
 * MessageDetails on top, and a receiver registered in initWedgets and removed in onDestroy reloads
 * page 1 on the refresh broadcast.
 */
package com.dorvedex.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapter.MessageListAdapter;
import com.dorvedex.api.response.MessageListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.MessageModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.MessageListThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.MessageListHeadView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

public class MessageList extends ActivityBase implements XListView.IXListViewListener {
	private static final String TAG=MessageList.class.getSimpleName();

	private XListView livmessage;
	private TitleBarNew tibmessage=null;
	private MessageListThread mMessageListThread=null;
	private MessageListAdapter mMessageListAdapter;
	private MessageListResponse mMessageListResponse=null;
	private MessageListHeadView listHead=null;
	/**
	 * page is the last page the server returned and totalPage its reported count, which onLoadMore
	 * compares; both start at 1, so load more before any reply gives 1+1>1 and shows "no more".
	 */
	private int page=1;
	private int totalPage=1;
	private NotificationManager nm=null;
	/**
	 * Filter sent with each request: 0 from the all button, 4 from health, 3 from notification.
	 */
	private int type=0;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// On failure the dialog is dismissed and a network toast is shown; the current rows are
		// kept and the indicators are stopped as after a reply.
		case -10001:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			mMessageListAdapter.notifyDataSetChanged();
			livmessage.stopLoadMore();
			livmessage.stopRefresh();
			if (mMessageListThread != null) {
				// Marking the thread ended is what lets initMessageListThread start another, so
				// each branch that handles a thread result does this.
				mMessageListThread.setYunThreadStatusEnd();
			}
			break;
		// Reply to an action 10046 request: page 1 replaces the rows and later pages are appended;
		// an empty data list only shows a toast and leaves page and totalPage unchanged.
		case 10046:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			mMessageListResponse = (MessageListResponse) mMessageListThread.getResponse();
			if (mMessageListResponse != null && mMessageListResponse.isSuccess()) {
				if(mMessageListResponse.data!=null && mMessageListResponse.data.size()>0){
					Log.v(TAG, "message list page="+mMessageListResponse.page+",message list total page="+mMessageListResponse.totalPage+",message list size="+mMessageListResponse.data.size());
					if(mMessageListResponse.page == 1){
						mMessageListAdapter.removeAllData();
					}
					page=mMessageListResponse.page;
					totalPage=mMessageListResponse.totalPage;
					mMessageListAdapter.addData(mMessageListResponse.data);
				}else{
					Toast.makeText(this, "列表数据为空", Toast.LENGTH_LONG).show();
				}
			} else if (mMessageListResponse != null) {
				// An unsuccessful response shows the server's text, while a null one shows nothing
				// but still stops the indicators below.
				Toast.makeText(this, mMessageListResponse.text, Toast.LENGTH_LONG).show();
			}
			mMessageListAdapter.notifyDataSetChanged();
			livmessage.stopLoadMore();
			livmessage.stopRefresh();
			if (mMessageListThread != null) {
				mMessageListThread.setYunThreadStatusEnd();
			}
			break;
		// Reply to a pull-to-refresh request: page and totalPage are taken from the response, and
		// the returned rows go to removeData instead of addData.
		case 10047:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			mMessageListResponse = (MessageListResponse) mMessageListThread.getResponse();
			if (mMessageListResponse != null && mMessageListResponse.isSuccess()) {
				if(mMessageListResponse.data!=null && mMessageListResponse.data.size()>0){
					Log.v(TAG, "message list page="+mMessageListResponse.page+",message list total page="+mMessageListResponse.totalPage+",message list size="+mMessageListResponse.data.size());
					page=mMessageListResponse.page;
					totalPage=mMessageListResponse.totalPage;
					mMessageListAdapter.removeData(mMessageListResponse.data);
				}else{
					Toast.makeText(this, "列表数据为空", Toast.LENGTH_LONG).show();
				}
			} else if (mMessageListResponse != null) {
				Toast.makeText(this, mMessageListResponse.text, Toast.LENGTH_LONG).show();
			}
			mMessageListAdapter.notifyDataSetChanged();
			livmessage.stopLoadMore();
			livmessage.stopRefresh();
			if (mMessageListThread != null) {
				mMessageListThread.setYunThreadStatusEnd();
			}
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
			this.finish();
			break;
		case R.id.message_list_head_btnall:
			doClickAll();
			break;
		case R.id.message_list_head_btnhealth:
			doClickHealth();
			break;
		case R.id.message_list_head_btnnotification:
			doClickNotification();
			break;

		default:
			break;
		}
	}

	/**
	 * Each filter handler clears the rows, highlights its own button, resets the other two, sets
	 * type, then asks for page 1 with the progress dialog. If a request is still running, that
	 * call is dropped, so the list stays empty under the new type until a later fetch.
	 */
	private void doClickAll(){
		mMessageListAdapter.removeAllData();
		listHead.setBackgroundToAll(R.drawable.btnall_press);
		listHead.setBackgroundToHealth(R.drawable.btnhealth_normal);
		listHead.setBackgroundToNotification(R.drawable.btnhealth_normal);
		listHead.setTextColorToAll(getResources().getColor(R.color.white));
		listHead.setTextColorToHealth(getResources().getColor(R.color.text_color));
		listHead.setTextColorToNotification(getResources().getColor(R.color.text_color));
		type=0;
		initMessageListThread(1,10046, true);
	}

	private void doClickHealth(){
		mMessageListAdapter.removeAllData();
		listHead.setBackgroundToAll(R.drawable.btnhealth_normal);
		listHead.setBackgroundToHealth(R.drawable.btnall_press);
		listHead.setBackgroundToNotification(R.drawable.btnhealth_normal);
		listHead.setTextColorToAll(getResources().getColor(R.color.text_color));
		listHead.setTextColorToHealth(getResources().getColor(R.color.white));
		listHead.setTextColorToNotification(getResources().getColor(R.color.text_color));
		type=4;
		initMessageListThread(1,10046, true);
	}

	private void doClickNotification(){
		mMessageListAdapter.removeAllData();
		listHead.setBackgroundToAll(R.drawable.btnhealth_normal);
		listHead.setBackgroundToHealth(R.drawable.btnhealth_normal);
		listHead.setBackgroundToNotification(R.drawable.btnall_press);
		listHead.setTextColorToAll(getResources().getColor(R.color.text_color));
		listHead.setTextColorToHealth(getResources().getColor(R.color.text_color));
		listHead.setTextColorToNotification(getResources().getColor(R.color.white));
		type=3;
		initMessageListThread(1,10046, true);
	}

	public void onResume() {
		super.onResume();
		// The manager is fetched once, and each resume cancels any notification posted with the id
		// R.string.app_name.
		if(nm==null){
			nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		nm.cancel(R.string.app_name);
	}

	protected int getLayoutId() {
		return R.layout.message_list;
	}

	protected void initWedgets() {
		tibmessage=(TitleBarNew) findViewById(R.id.tibmessage);
		livmessage=(XListView) findViewById(R.id.livmessage);
		tibmessage.setTextToCenterTextView("消息列表");
		tibmessage.setVisibilityToRightButton(View.INVISIBLE);
		livmessage.setPullLoadEnable(true);
		listHead=new MessageListHeadView(this);
		livmessage.addHeaderView(listHead);
		// The adapter starts with null data; doClickAll below needs both the adapter and the
		// header to exist before it runs.
		mMessageListAdapter=new MessageListAdapter(this,null);
		livmessage.setAdapter(mMessageListAdapter);
		// The all filter loads as the first list.
		doClickAll();
		// When launched for a specific message, the details open on top while the list still loads
		// underneath.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			MessageModel messageModel=(MessageModel) bundle.get("message");
			if(null==messageModel){
				Toast.makeText(this, "没有详情", Toast.LENGTH_LONG).show();
			}else{
				Intent i=new Intent(MessageList.this,MessageDetails.class);
				i.putExtra("message", messageModel);
				startActivity(i);
			}
		}
		register();
	}

	private void register(){
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dorvedex.action.message_refresh");
		registerReceiver(receiver, mIntentFilter);
	}

	/**
	 * Registered in initWedgets and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction( );
			// The refresh broadcast reloads page 1 of the current type without the dialog; it is
			// ignored if a request is in flight.
			if("com.dorvedex.action.message_refresh".equals(action)){
				Toast.makeText(MessageList.this, "消息列表更新", Toast.LENGTH_LONG).show();
				initMessageListThread(1,10046, false);
			}
		}
	};

	/**
	 * page, action and the current type go to the new thread, and bool only decides whether the
	 * progress dialog shows; calls made while a thread runs are dropped, not queued.
	 */
	private void initMessageListThread(int page,int action, boolean bool) {
		if (mMessageListThread == null || mMessageListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			mMessageListThread=new MessageListThread(handler, action, page, type);
			mMessageListThread.start();
			if (bool) {
				super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
			}
		}
	}

	protected void initListens() {
		tibmessage.setClickListenerToLeftButton(this);
		livmessage.setXListViewListener(MessageList.this);
		if(listHead!=null){
			listHead.setClickToAll(MessageList.this);
			listHead.setClickToHealth(MessageList.this);
			listHead.setClickToNotification(MessageList.this);
		}
	}

	public void onRefresh() {
		// Pull-to-refresh asks for page 1 with code 10047, so handleMessage takes its removeData
		// branch.
		initMessageListThread(1,10047, false);
	}

	public void onLoadMore() {
		// With totalPage 3, after page 2 this requests page 3; after page 3, 3+1>3 only shows a
		// toast and stops the indicators.
		if (page + 1 > totalPage) {
			Tools.myToast(this, "没有更多");
			mMessageListAdapter.notifyDataSetChanged();
			livmessage.stopLoadMore();
			livmessage.stopRefresh();
		} else {
			initMessageListThread(page + 1,10046, false);
		}
	}

	private void unRegister(){
		unregisterReceiver(receiver);
	}

	public void onDestroy(){
		super.onDestroy();
		// Removes the receiver registered in initWedgets.
		unRegister();
	}
}
