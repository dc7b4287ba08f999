/*
 * Binds ScaleMemberModel items to member rows, reusing inflated rows via a ViewHolder stored in
 * each row's tag. The avatar URL is baseUrl followed by the member's facelogo path. The edit and
 * delete views in the right part each report the row's position to their own listener. The list is
 * held as given, so the caller's changes to it appear on later binds.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.view.CircleImageView;

import java.util.List;

/**
 * Rows of the scale's family members (avatar and nickname) for the SwipeListView; the right view
 * that a swipe shows holds edit and delete.
 */
public class MemberListAdapter extends AdapterBase {

	public interface onEditClickListener {
		void onEditItemClick(View v, int position);
	}

	public interface onDeleteClickListener {
		void onDeleteItemClick(View v, int position);
	}

	private final Context context;
	private final List<ScaleMemberModel> data;
	private final String baseUrl;
	private final int rightWidth;
	private onEditClickListener editListener;
	private onDeleteClickListener deleteListener;

	public MemberListAdapter(Context context, List<ScaleMemberModel> data, String baseUrl, int rightWidth) {
		this.context = context;
		this.data = data;
		this.baseUrl = baseUrl;
		this.rightWidth = rightWidth;
	}

	public void setOnEditClickListener(onEditClickListener listener) {
		editListener = listener;
	}

	public void setOnDeleteClickListener(onDeleteClickListener listener) {
		deleteListener = listener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.scale_member_list, parent, false);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.member_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.edit = convertView.findViewById(R.id.edit);
			holder.delete = convertView.findViewById(R.id.delete);
			// The right part is widened only when a row is first inflated. It is not kept in the
			// holder, since later binds don't touch it.
			convertView.findViewById(R.id.item_right).getLayoutParams().width = rightWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScaleMemberModel member = data.get(position);
		// facelogo is taken as a path relative to baseUrl, and the two strings are joined as they
		// are.
		holder.icon.setImageUrl(baseUrl + member.getFacelogo());
		holder.nickname.setText(member.getNickname());
		// Both listeners are replaced on every bind so that a recycled row reports the position it
		// now shows.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are looked up on click, so each may be set at any time; an unset one
				// makes its button do nothing.
				if (editListener != null) {
					editListener.onEditItemClick(v, position);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onDeleteItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		CircleImageView icon;
		TextView nickname;
		View edit, delete;
	}
}
