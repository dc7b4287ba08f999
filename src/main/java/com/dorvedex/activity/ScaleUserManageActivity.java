/*
 * Manages the account's scale members. Each time the screen resumes, a MemberListThread loads the
 * list, and its reply comes to handleMessage as message 10065, which fills a SwipeListView through
 * MemberListAdapter. A row's swipe actions either edit the member in AddScaleMember or, after a
 * confirmation dialog, delete it with DelScaleMemberThread. The delete reply (10067) clears the
 * stored member and reloads the list. Tapping a row stores that member as the current one and
 * finishes with result 20. Visitor mode is started for a result, and its success code is passed
 * back upward.
 */
package com.dorvedex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapter.MemberListAdapter;
import com.dorvedex.api.response.DelScaleMemberResponse;
import com.dorvedex.api.response.MemberListResponse;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.swipelist.widget.SwipeListView;
import com.dorvedex.thread.DelScaleMemberThread;
import com.dorvedex.thread.MemberListThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

import java.util.List;

@SuppressLint("NewApi")
@TargetApi(18)
public class ScaleUserManageActivity extends ActivityBase {
	private static final String TAG = ScaleUserManageActivity.class.getSimpleName();

	private TitleBarNew tilteBar;
	private TextView visitor_mode, add_member;
	private Intent intent;
	private SwipeListView mListView;
	private List<ScaleMemberModel> dataList;
	private MemberListResponse memberListResponse;
	private MemberListThread listThread;
	private DelScaleMemberThread delScaleMemberThread;
	/**
	 * URL prefix from the last successful member-list reply, joined in front of a member's
	 * facelogo before the member is passed on.
	 */
	private String baseUrl;
	/**
	 * Row position chosen by the last edit or delete click; editAlarmClock and the delete
	 * confirmation both read dataList at this position.
	 */
	private int index;
	private Dialog dialog;
	
	/**
	 * A visitor screen that returns 10002 makes this activity pass that intent back with 10003 and
	 * then close.
	 */
	private static final int SCALE_VISITOR_REQUEST_CODE = 10001;
	private static final int SCALE_VISITOR_RESULT_CODE = 10002;
	private static final int SCALE_VISITOR_WEIGHT_RESULT_CODE = 10003;

	@Override
	protected int getLayoutId() {
		return R.layout.scale_user_manage;
	}

	@Override
	protected void initWedgets() {
		tilteBar = (TitleBarNew) findViewById(R.id.tibscaleusermanage);
		tilteBar.setTextToCenterTextView(R.string.member_manage);
		tilteBar.setVisibilityToRightButton(View.VISIBLE);
		tilteBar.setVisibilityToRightButtonTxt(View.GONE);
		tilteBar.setBackgroundToRightButtonImg(R.drawable.quota_nor);

		visitor_mode = (TextView) findViewById(R.id.visitor_mode);
		add_member = (TextView) findViewById(R.id.add_member);

	}
	

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void initListens() {
		tilteBar.setClickListenerToLeftButton(this);
		tilteBar.setClickListenerToRightButton(this);
		visitor_mode.setOnClickListener(this);
		add_member.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visitor_mode:
			 intent = new Intent(this, ScaleVisitorAcitvity.class);
			 startActivityForResult(intent, SCALE_VISITOR_REQUEST_CODE);
			break;
		case R.id.add_member:
			intent = new Intent(this, AddScaleMember.class);
			startActivity(intent);
			break;
		case R.id.btntitlebarleftlayout:
			finish();
		default:
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case SCALE_VISITOR_REQUEST_CODE:
			if (resultCode == SCALE_VISITOR_RESULT_CODE) {
				setResult(SCALE_VISITOR_WEIGHT_RESULT_CODE, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// member list loaded
		case 10065:
			// The thread posts 10065 to the handler once its response is ready.
			// setYunThreadStatusEnd then marks the thread END, so refresh can start a new one.
			memberListResponse = (MemberListResponse) listThread.getResponse();
			if (memberListResponse.isSuccess()) {
				dataList = memberListResponse.data;
				if (dataList != null && dataList.size() > 0) {
					baseUrl = memberListResponse.baseUrl;
					drawClockLayout(dataList, memberListResponse.baseUrl);
				}
			} else {
				Tools.myToast(this, memberListResponse.text);
			}
			listThread.setYunThreadStatusEnd();
			break;
		// member deleted
		case 10067:
			DelScaleMemberResponse response = (DelScaleMemberResponse) delScaleMemberThread
					.getResponse();
			if (response.isSuccess()) {
				Tools.myToast(this, "删除成功");
				// The stored current member is cleared with null after every successful delete,
				// whichever member was removed.
				AccessTokenKeeper.putScaleMemberInfo(ScaleUserManageActivity.this,
						null);
				refresh();
			} else {
				Tools.myToast(this, "删除失败");
			}
			delScaleMemberThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	public void editAlarmClock() {
		Intent intent = new Intent(this, AddScaleMember.class);
		ScaleMemberModel model = dataList.get(index);
		// The facelogo is rewritten on the model object held in dataList itself before it is
		// passed to AddScaleMember.
		if (model.getFacelogo() != null) {
			model.setFacelogo(baseUrl + model.getFacelogo());
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("member", model);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void deleteMember(String title) {
		dialog = new Dialog(this);
		dialog.show();
		// show() is called before the layout is set, and the window background is made fully
		// transparent, so only the dialog_exit layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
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
			public void onClick(View arg0) {
				// A new delete thread starts only if none exists or the last one is END, so a tap
				// during a pending delete sends nothing. The dialog closes in either case.
				if (delScaleMemberThread == null
						|| delScaleMemberThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
					delScaleMemberThread = new DelScaleMemberThread(handler,
							10067,
							dataList.get(index).getMemberId());
					delScaleMemberThread.start();
				}
				dialog.dismiss();
			}

		});
		btn_delete_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}

		});
	}

	public void refresh() {
		// The same END check applies here, so onResume and the delete reply cannot run two list
		// loads at once.
		if (listThread == null
				|| listThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			listThread = new MemberListThread(this.handler,
					10065);
			listThread.start();
		}
	}

	public void drawClockLayout(List<ScaleMemberModel> list, String url) {

		if (list != null && list.size() > 0) {
			mListView = (SwipeListView) findViewById(R.id.listview);
			Log.v(TAG, mListView.getWidth() + "----------");
			// The swipe-revealed area is 1/2.5 of the list's current width: a 1000 px list gives
			// 400 px. That width is also passed to the adapter.
			mListView.setRightViewWidth((int) (mListView.getWidth() / 2.5));
			
			MemberListAdapter mAdapter = new MemberListAdapter(getApplicationContext(), list, url, mListView.getRightViewWidth());
			mAdapter.setOnEditClickListener(new MemberListAdapter.onEditClickListener() {
							@Override
							public void onEditItemClick(View v, int position) {
								index = position;
								editAlarmClock();
							}
						});
			mAdapter.setOnDeleteClickListener(new MemberListAdapter.onDeleteClickListener() {

				@Override
				public void onDeleteItemClick(View v, int position) {
					// The first row never opens the delete confirmation; only later rows can be
					// deleted.
					if (position != 0) {
						index = position;
						deleteMember("是否删除？");
					}
				}
			});
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					ScaleMemberModel tempModel = dataList.get(position);
					// Before the member is stored as the current scale member, its facelogo gets
					// the baseUrl prefix and its accountId is set to the logged-in user's id.
					tempModel.setFacelogo(baseUrl + tempModel.getFacelogo());
					tempModel.setAccountId(String.valueOf(AccessTokenKeeper.getUserInfoKey(ScaleUserManageActivity.this).data.userId));
					AccessTokenKeeper.putScaleMemberInfo(ScaleUserManageActivity.this, tempModel);
					ScaleUserManageActivity.this.setResult(20);
					ScaleUserManageActivity.this.finish();
				}
				
			});
		}
		// Any progress dialog held in pDialog is dismissed, whether or not the list had rows.
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}
}
