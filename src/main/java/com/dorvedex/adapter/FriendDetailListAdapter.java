/*
 * Shows a list of comments, each as a row with avatar, nickname, time and text. Data comes from
 * the constructor, addData (append), removeData (replace) or removeAllData (clear), and each of
 * these redraws the list through notifyDataSetChanged. getView reuses a recycled row's cached
 * holder and fills it from the comment at that position. Only the first row shows the comment
 * label, and the last row's background depends on flag. A click on the avatar opens FriendDynamic
 * for that commenter, and a long press on the row passes the comment id to the listener.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.activity.FriendDynamic;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.listener.OnDynamicListItemLongClick;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.DynamicDetailCommentsModel;
import com.dorvedex.view.CircleImageView;

import java.util.List;

public class FriendDetailListAdapter extends AdapterBase {
	
	private List<DynamicDetailCommentsModel> data = null;
	
	ItemView itemView;
	/**
	 * When true, the last row gets the frame_bottom_item_slct background instead of the plain
	 * frame colour; setFlag does not notify, so the change shows on the next redraw.
	 */
	private boolean flag = true;
	private Context context;
	private OnDynamicListItemLongClick longClick = null;
	private String url;
	
	public FriendDetailListAdapter(Context context,List<DynamicDetailCommentsModel> data,OnDynamicListItemLongClick longClick){
		this.context = context;
		this.data = data;
		this.longClick = longClick;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	/**
	 * Appends to the held list; if none is held, the caller's list itself is adopted, so later
	 * appends also change that list.
	 */
	public void addData(List<DynamicDetailCommentsModel> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void refash() {
		notifyDataSetChanged();
	}

	public List<DynamicDetailCommentsModel> getData() {
		return data;
	}

	/**
	 * Replaces rather than removes: the held list is cleared and refilled from the argument, or
	 * the argument is adopted when no list is held.
	 */
	public void removeData(List<DynamicDetailCommentsModel> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.clear();
			this.data.addAll(data);
		}

		notifyDataSetChanged();
	}
	

	public void removeAllData() {
		if (data != null) {
			data.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its view holder in the tag, so findViewById runs only once for each
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_dynamic_detail_list_item, null);

			itemView = new ItemView();
			itemView.imvlisticon = (CircleImageView) convertView
					.findViewById(R.id.imvlisticon);
			itemView.title_name = (TextView) convertView
					.findViewById(R.id.title_name);
			itemView.txttime = (TextView) convertView
					.findViewById(R.id.txttime);
			itemView.txtcommentinfo = (TextView) convertView
					.findViewById(R.id.txtcommentinfo);
			itemView.imvcommentlabel = (ImageView) convertView
					.findViewById(R.id.imvcommentlabel);
			itemView.linearlayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		if (position != 0) {
			itemView.imvcommentlabel.setVisibility(View.INVISIBLE);
		} else {
			itemView.imvcommentlabel.setVisibility(View.VISIBLE);
		}
		itemView.title_name.setText(data.get(position).nickName);
		itemView.txttime.setText(data.get(position).dateTime);
		itemView.txtcommentinfo.setText(data.get(position).content);
		Log.d("data.size()", data.size()+"");
		Log.d("position", position+"");
		
		// Example: with 3 comments, position 2 is the last row because 3 == 2 + 1.
		if (data.size()==position+1) {
			if (flag) {
				itemView.linearlayout.setBackgroundResource(R.drawable.frame_bottom_item_slct);
			} else {
				itemView.linearlayout.setBackgroundResource(R.color.frame_bk_normal);
			}
		} else {
			itemView.linearlayout.setBackgroundResource(R.color.frame_bk_normal);
		}
		
		// Listeners are set again on every bind because a recycled row must report its new
		// position, which is captured here as final.
		itemView.imvlisticon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(context, FriendDynamic.class);
				bundle.putString("userId", data.get(position).userId);
				intent.putExtras(bundle);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		itemView.linearlayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (longClick!=null) {
					// Sends the comment's id and returns the listener's result, so the listener
					// decides whether the long click is consumed; with no listener, false leaves
					// it unconsumed.
					return longClick.onLongClick(data.get(position).id);
				} else {
					return false;
				}
			}
		});
		
		// The gender icon is set first as a placeholder; any sex value other than 2 gets the male
		// icon.
		if (data.get(position).sex == 1) {
			itemView.imvlisticon.setImageResource(R.drawable.man_icon);
		} else if (data.get(position).sex == 2) {
			itemView.imvlisticon.setImageResource(R.drawable.women_icon);
		} else {
			itemView.imvlisticon.setImageResource(R.drawable.man_icon);
		}
		// An avatar path of one character or less keeps the placeholder; otherwise the image is
		// loaded from url plus the path.
		if (data.get(position).avatar != null && data.get(position).avatar .length()>1 ) {
			itemView.imvlisticon.setImageUrl(url+data.get(position).avatar);
		}
		return convertView;
	}
	class ItemView {
		CircleImageView imvlisticon;
		TextView title_name;
		TextView txttime;
		TextView txtcommentinfo;
		ImageView imvcommentlabel;
		LinearLayout linearlayout;
	}

}
