/*
 * Starts a HealthRankingThread for the day in the intent and, when its message arrives, fills a
 * LinearLayout with one inflated row per ranked person. The thread reports to the activity's
 * handler, built with what 10019, and a what of -10001 marks a network failure. handleMessage then
 * reads the thread's response and picks the friends list or the everyone list by the type extra.
 */
package com.dorvedex.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.api.response.HealthRankingResponse;
import com.dorvedex.model_date.FriendHeadlthModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.thread.HealthRankingThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.TitleBarNew;

/**
 * A day's health-index ranking: extra type 1 among all users, 2 among friends; extra date is the
 * day ("yyyy-MM-dd 00:00:00").
 */
public class HealthRank extends ActivityBase {

	private TitleBarNew tibhealthrank;
	private LinearLayout rank_linearlayout;
	private HealthRankingThread healthRankingThread;

	@Override
	protected int getLayoutId() {
		return R.layout.health_rank;
	}

	@Override
	protected void initWedgets() {
		tibhealthrank = (TitleBarNew) findViewById(R.id.tibhealthrank);
		tibhealthrank.setTextToCenterTextView(R.string.health_rank);
		tibhealthrank.setVisibilityToRightButton(View.INVISIBLE);
		rank_linearlayout = (LinearLayout) findViewById(R.id.rank_linearlayout);
		healthRankingThread = new HealthRankingThread(handler, 10019, getIntent().getStringExtra("date"));
		healthRankingThread.start();
		// handleMessage dismisses pDialog, so the dialog shown here must exist before any reply is
		// handled.
		showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
	}

	@Override
	protected void initListens() {
		tibhealthrank.setClickListenerToLeftButton(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btntitlebarleftlayout) {
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		pDialog.dismiss();
		// The thread is marked ended on every reply, failures included.
		healthRankingThread.setYunThreadStatusEnd();
		if (msg.what == -10001) {
			// -10001 is the network failure case; the toast asks the user to check the network and
			// refresh.
			Tools.myToast(this, "网络连接失败,请检查网络后刷新！");
			return false;
		}
		HealthRankingResponse response = (HealthRankingResponse) healthRankingThread.getResponse();
		if (!response.isSuccess()) {
			Tools.myToast(this, response.text);
			return false;
		}
		// Any type other than 2, including a missing extra, shows psList.
		for (FriendHeadlthModel item : getIntent().getIntExtra("type", 1) == 2 ? response.data.fsList
				: response.data.psList) {
			View row = View.inflate(this, R.layout.health_rank_item, null);
			((TextView) row.findViewById(R.id.number_rank)).setText(item.ranking + "");
			CircleImageView icon = (CircleImageView) row.findViewById(R.id.icon);
			// Without an avatar the icon is chosen by sex: 2 gives the women icon and any other
			// value the man icon.
			if (!TextUtils.isEmpty(item.avatar)) {
				icon.setImageUrl(item.baseUrl + item.avatar);
			} else {
				icon.setImageResource(item.sex == 2 ? R.drawable.women_icon : R.drawable.man_icon);
			}
			((TextView) row.findViewById(R.id.name))
					.setText(TextUtils.isEmpty(item.remark) ? item.nickName : item.remark);
			((TextView) row.findViewById(R.id.percentage)).setText(item.healthDegree);
			// Rows are only appended, so each handled message adds to what is already listed.
			rank_linearlayout.addView(row);
		}
		return false;
	}
}
