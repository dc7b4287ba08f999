package com.dorvedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

/**
 * Header of the message list: the three tabs all, health and notification.
 */
public class MessageListHeadView extends LinearLayout {

	private final TextView btnAll, btnHealth, btnNotification;

	public MessageListHeadView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.message_list_head_view, this, true);
		btnAll = (TextView) findViewById(R.id.message_list_head_btnall);
		btnHealth = (TextView) findViewById(R.id.message_list_head_btnhealth);
		btnNotification = (TextView) findViewById(R.id.message_list_head_btnnotification);
	}

	public void setBackgroundToAll(int resid) {
		btnAll.setBackgroundResource(resid);
	}

	public void setBackgroundToHealth(int resid) {
		btnHealth.setBackgroundResource(resid);
	}

	public void setBackgroundToNotification(int resid) {
		btnNotification.setBackgroundResource(resid);
	}

	public void setTextColorToAll(int color) {
		btnAll.setTextColor(color);
	}

	public void setTextColorToHealth(int color) {
		btnHealth.setTextColor(color);
	}

	public void setTextColorToNotification(int color) {
		btnNotification.setTextColor(color);
	}

	public void setClickToAll(View.OnClickListener listener) {
		btnAll.setOnClickListener(listener);
	}

	public void setClickToHealth(View.OnClickListener listener) {
		btnHealth.setOnClickListener(listener);
	}

	public void setClickToNotification(View.OnClickListener listener) {
		btnNotification.setOnClickListener(listener);
	}
}
