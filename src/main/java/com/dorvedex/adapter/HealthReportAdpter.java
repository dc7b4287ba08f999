/*
 * Shows each scale member's id as the text of a row and reports taps on that text to an edit
 * listener together with the row position. The data list must not be null, because getCount calls
 * size on it directly. The listener is read when a tap happens, so it may be registered before or
 * after the rows are drawn. The second constructor also stores a base url, and both constructors
 * store a right-hand width.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.view.CircleImageView;

import java.util.List;

public class HealthReportAdpter extends BaseAdapter {

	private List<ScaleMemberModel> data;

	private Context mContext = null;

	private int mRightWidth = 0;
	private String baseUrl;

	public HealthReportAdpter(Context ctx, List<ScaleMemberModel> data,
			int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
	}
	
	public HealthReportAdpter(Context ctx, List<ScaleMemberModel> data,String url,
			int rightWidth) {
		mContext = ctx;
		this.data = data;
		mRightWidth = rightWidth;
		baseUrl = url;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflating with the parent and false lets the row take its layout params from the list
		// without being attached to it.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.health_report_list, parent, false);
			holder = new ViewHolder();
			holder.item_view = (TextView) convertView
					.findViewById(R.id.achartView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ScaleMemberModel msg = data.get(position);
		// Joining the id with an empty string makes it a String before it reaches setText.
		holder.item_view.setText(msg.getMemberId()+"");
		
		// A new listener is attached on each bind, so a recycled row reports the position it
		// currently shows rather than the one it was created for.
		holder.item_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editListener != null) {
					editListener.onEditItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView item_view;
		ImageView delete,edit;
		CircleImageView member_icon;
		LinearLayout item_right;
		RelativeLayout item_left;
		TextView nickname;
		
	}

	/**
	 * Callback for taps on a row's text; the position is the adapter index of that row.
	 */
	public interface onEditClickListener {
		public void onEditItemClick(View v, int position);
	}

	/**
	 * 设置编辑点击监听
	 */
	private onEditClickListener editListener = null;

	public void setOnEditClickListener(onEditClickListener listener) {
		editListener = listener;
	}

	public interface onDeleteClickListener {
		public void onDeleteItemClick(View v, int position);
	}

	/**
	 * 设置删除点击监听
	 */
	private onDeleteClickListener deleteListener = null;

	public void setOnDeleteClickListener(onDeleteClickListener listener) {
		deleteListener = listener;
	}
}
