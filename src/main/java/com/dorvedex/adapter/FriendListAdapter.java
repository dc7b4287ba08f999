/*
 * Binds a list of friend models to list rows, inflating each row once and keeping its child views
 * in an ItemView stored as the row's tag so that recycled rows skip the lookups. In normal mode a
 * row shows a group header at the first entry of each first-letter group (a star instead of the
 * letter for entries with care 1), a gender avatar that a remote image replaces when an avatar
 * path is present, a care icon and the signature. In search mode a row shows only the name. The
 * prefix given to getUrl is put in front of avatar paths, so it must be set before such rows are
 * drawn.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.model_date.FriendListItemModel;
import com.dorvedex.view.CircleImageView;

import java.util.List;

public class FriendListAdapter extends AdapterBase{

	/**
	 * Backing list, or null until one is supplied; getCount treats null as empty, but the other
	 * accessors index it directly.
	 */
	private List<FriendListItemModel> friendListItemModel;
	private String url = null;
	/**
	 * Chooses between the name-only search layout and the full grouped layout in getView; addData
	 * and removeData set it back to false.
	 */
	private boolean isSearch = false;
	
	private Context context;
	public FriendListAdapter(List<FriendListItemModel> friendListItemModel,Context context){
		this.context = context;
		this.friendListItemModel = friendListItemModel;
	}
	
	@Override
	public int getCount() {
		return friendListItemModel == null ? 0 : friendListItemModel.size();
	}

	/**
	 * Despite its name this is a setter: it stores the prefix that getView joins to each avatar
	 * path.
	 */
	public void getUrl(String url){
		this.url = url;
	}
	
	@Override
	public Object getItem(int position) {
		return friendListItemModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Both branches set the visibility of every view they use, because a recycled row may last
	 * have been drawn in the other mode.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ItemView itemView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.friend_list_item, null);
			itemView = new ItemView();
			itemView.firend_name = (TextView) view
					.findViewById(R.id.firend_name);
			itemView.icon_head_img_bg = (ImageView) view
					.findViewById(R.id.icon_head_img_bg);
			itemView.icon_head_img = (CircleImageView) view
					.findViewById(R.id.icon_head_img);
			itemView.friend_bind_icon = (ImageView) view
					.findViewById(R.id.friend_bind_icon);
			itemView.contactitem_catalog = (TextView) view
					.findViewById(R.id.contactitem_catalog);
			itemView.friend_item = (LinearLayout)view.findViewById(R.id.friend_item);
			itemView.friend_mess = (TextView)view.findViewById(R.id.friend_mess);
			view.setTag(itemView);
		} else {
			view = convertView;
			itemView = (ItemView) view.getTag();
		}
		
		if (isSearch) {
				itemView.contactitem_catalog.setVisibility(View.GONE);
				itemView.firend_name.setVisibility(View.VISIBLE);
				itemView.firend_name.setText(friendListItemModel.get(position).remark);
				itemView.icon_head_img.setVisibility(View.GONE);
				itemView.icon_head_img_bg.setVisibility(View.GONE);
				itemView.friend_bind_icon.setVisibility(View.GONE);
				itemView.friend_mess.setVisibility(View.GONE);
				
		} else {
		    itemView.icon_head_img.setVisibility(View.VISIBLE);
			itemView.icon_head_img_bg.setVisibility(View.VISIBLE);
			itemView.friend_bind_icon.setVisibility(View.VISIBLE);
			itemView.friend_mess.setVisibility(View.VISIBLE);
		    //进行获取首字母，实现根据首字母的ASCII值分组
			FriendListItemModel mContent = friendListItemModel.get(position);

			// The header is shown only on the first row of its group: with sort letters A, A, B
			// the section for row 2 is 'B' (66), the scan finds 'B' first at index 2, so rows 0
			// and 2 get headers and row 1 does not.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				itemView.contactitem_catalog.setVisibility(View.VISIBLE);
				// For care 1 the header text is a star instead of the letter, but it still appears
				// only where the letter group begins.
				if(mContent.care==1){
					itemView.contactitem_catalog.setText("★");
				}
				else{
					itemView.contactitem_catalog.setText(mContent.getSortLetters());
				}
			} else {
				itemView.contactitem_catalog.setVisibility(View.GONE);
			}
			//显示头像
			if(friendListItemModel.get(position).sex==1){
				// The default avatar is set on every bind so a recycled row does not keep the
				// previous friend's image; sex values other than 1 or 2 also get the male icon.
				itemView.icon_head_img.setImageResource(R.drawable.man_icon);	
			}else if(friendListItemModel.get(position).sex==2){
				itemView.icon_head_img.setImageResource(R.drawable.women_icon);	
			}else{
				itemView.icon_head_img.setImageResource(R.drawable.man_icon);	
			}
			//显示关注图标
			if(friendListItemModel.get(position).care == 1){
				itemView.friend_bind_icon.setVisibility(View.VISIBLE);
			}
			else{
				itemView.friend_bind_icon.setVisibility(View.GONE);
			}
			itemView.firend_name.setText(friendListItemModel.get(position).remark);
			// A path must be longer than one character before the remote image is loaded, and the
			// stored url prefix is joined to it.
			if(friendListItemModel.get(position).avatar != null && friendListItemModel.get(position).avatar.length() > 1){
		        itemView.icon_head_img.setImageUrl(url + friendListItemModel.get(position).avatar);
			}        
			//显示签名
		    if(friendListItemModel.get(position).signature.equals("")){
		    	itemView.friend_mess.setVisibility(View.GONE);
		    }else{
		    	itemView.friend_mess.setVisibility(View.VISIBLE);
		    	itemView.friend_mess.setText(friendListItemModel.get(position).signature);
		    }
		}
		return view;
	}
	
	/**
	 * Adopts the given list when none is held; otherwise appends its items to the current list.
	 */
	public void addData(List<FriendListItemModel> friendListItemModel){
		if (this.friendListItemModel == null) {
			this.friendListItemModel = friendListItemModel;
		} else {
			this.friendListItemModel.addAll(friendListItemModel);
		}
		isSearch = false;
		notifyDataSetChanged();
	}
	
	public List<FriendListItemModel> getData(){
		return friendListItemModel;
	}
	
	/**
	 * Replaces the contents of the held list in place, keeping the same list object; only when no
	 * list is held does it adopt the caller's list.
	 */
	public void removeData(List<FriendListItemModel> friendListItemModel) {
		if (this.friendListItemModel == null) {
			this.friendListItemModel = friendListItemModel;
		} else {
			this.friendListItemModel.clear();
			this.friendListItemModel.addAll(friendListItemModel);
		}
		isSearch = false;
		notifyDataSetChanged();
	}

	/**
	 * Returns the numeric char code of the first sort letter, which getPositionForSection compares
	 * against.
	 */
	public int getSectionForPosition(int position) {
		return friendListItemModel.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the start and upper-cases each first letter before comparing, so it returns the
	 * lowest matching index, or -1 when no entry matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = friendListItemModel.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;

	}
	
	/**
	 * Unlike removeData, this swaps in the caller's list object itself and leaves the search flag
	 * unchanged.
	 */
	public void updateListView(List<FriendListItemModel> list){
		this.friendListItemModel = list;
		notifyDataSetChanged();
	}
	
	public void setIsSearch(boolean isSearch){
		this.isSearch = isSearch;
	}
	
	class ItemView {
		
		TextView firend_name;
		CircleImageView icon_head_img;
		ImageView icon_head_img_bg,friend_bind_icon;
		TextView contactitem_catalog;
		LinearLayout friend_item;
		TextView  friend_mess;
	}
}
