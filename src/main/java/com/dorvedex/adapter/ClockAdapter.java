/*
 * Binds a list of AlarmClockModel to alarm rows, reusing inflated rows through a ViewHolder kept
 * in each row's tag. Each row's right view is sized to rightWidth when first inflated, and its
 * click goes to the onRightItemClickListener with the row's position. The list is stored as
 * passed, not copied, so changes the caller makes to it show on later binds.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.model_date.AlarmClockModel;

import java.util.List;

/**
 * Rows of the wristband's alarms (time and repeat days) for the SwipeListView; the right view
 * that a swipe shows deletes the alarm.
 */
public class ClockAdapter extends AdapterBase {

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private final Context context;
	private final List<AlarmClockModel> data;
	private final int rightWidth;
	private onRightItemClickListener rightListener;

	public ClockAdapter(Context context, List<AlarmClockModel> data, int rightWidth) {
		this.context = context;
		this.data = data;
		this.rightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		rightListener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_clock_list, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.alarm_time_num);
			holder.repeat = (TextView) convertView.findViewById(R.id.alarm_repeat);
			holder.right = convertView.findViewById(R.id.item_right);
			// The width is set only when a row is inflated, and recycled rows keep it, so all rows
			// share the one width.
			holder.right.getLayoutParams().width = rightWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlarmClockModel clock = data.get(position);
		holder.time.setText(clock.getTime());
		holder.repeat.setText(clock.getWeekDayStr());
		// A new listener is set on every bind because a recycled row may now show another
		// position.
		holder.right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set after the list is shown;
				// with none set, clicks do nothing.
				if (rightListener != null) {
					rightListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView time, repeat;
		View right;
	}
}
