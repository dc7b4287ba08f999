/*
 * Shows a list of message models as rows that display each message title. Tapping a row's layout
 * starts the MessageDetails activity with the tapped model attached to the intent. The adapter
 * holds a single list reference, which addData may adopt or extend and which removeData refills in
 * place. getMessageList returns that same object, so callers see these changes. A null list counts
 * as empty for getCount and getItem.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.activity.MessageDetails;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.model_date.MessageModel;

import java.util.List;

public class MessageListAdapter extends AdapterBase{

	private Context context;
	private List<MessageModel> messageList = null;
	public MessageListAdapter(Context context,List<MessageModel> messageList){
		this.context = context;
		this.messageList = messageList;
	}
	
	/**
	 * Adopts the given list when none is held; otherwise appends its items, so the caller's list
	 * is not kept.
	 */
	public void addData(List<MessageModel> messageList){
		if(this.messageList == null){
			this.messageList = messageList;
		}else{
			this.messageList.addAll(messageList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the held list in place and refreshes the view; does nothing when no list has been
	 * set.
	 */
	public void removeAllData(){
		if(messageList != null){
			messageList.clear();
			messageList.addAll(messageList);
			notifyDataSetChanged();		
		}
	}
	
	/**
	 * Replaces the contents while keeping the held list object, so references returned earlier by
	 * getMessageList stay valid.
	 */
	public void removeData(List<MessageModel> messageList){
		if(this.messageList == null){
			this.messageList = messageList;
		}else{
			this.messageList.clear();
			this.messageList.addAll(messageList);
		}
		notifyDataSetChanged();		
	}
	
	public List<MessageModel> getMessageList(){
		return this.messageList;
	}
	
	@Override
	public int getCount() {
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList == null ? null : messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	class ItemView{
		private LinearLayout lilmessagelayout;
		private ImageView imvmessageicon;
		private TextView txtmessagetitle;
		private ImageView imvmessagestatus;
		public LinearLayout getLilmessagelayout() {
			return lilmessagelayout;
		}
		public void setLilmessagelayout(LinearLayout lilmessagelayout) {
			this.lilmessagelayout = lilmessagelayout;
		}
		public ImageView getImvmessageicon() {
			return imvmessageicon;
		}
		public void setImvmessageicon(ImageView imvmessageicon) {
			this.imvmessageicon = imvmessageicon;
		}
		public TextView getTxtmessagetitle() {
			return txtmessagetitle;
		}
		public void setTxtmessagetitle(TextView txtmessagetitle) {
			this.txtmessagetitle = txtmessagetitle;
		}
		public ImageView getImvmessagestatus() {
			return imvmessagestatus;
		}
		public void setImvmessagestatus(ImageView imvmessagestatus) {
			this.imvmessagestatus = imvmessagestatus;
		}
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ItemView mItemView;
		
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(
					R.layout.message_list_item, null);
			mItemView = new ItemView();
			mItemView.setLilmessagelayout((LinearLayout)view.findViewById(R.id.lilmessagelayout));
			mItemView.setImvmessageicon((ImageView)view.findViewById(R.id.imvmessageicon));
			mItemView.setTxtmessagetitle((TextView)view.findViewById(R.id.txtmessagetitle));
			mItemView.setImvmessagestatus((ImageView)view.findViewById(R.id.imvmessagestatus));
			view.setTag(mItemView);
		}else{
			view = convertView;
			mItemView = (ItemView)view.getTag();
		}
		
		// Each bind attaches a listener built around the current model, so a recycled row opens
		// the message it now shows.
		final MessageModel message = messageList.get(position);
		mItemView.getTxtmessagetitle().setText(message.title);
		mItemView.getLilmessagelayout().setOnClickListener(getLiladddietClickListener(message));
		
		return view;
	}
	
	private View.OnClickListener getLiladddietClickListener(final MessageModel message){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,MessageDetails.class);
				// Passing the model as an intent extra needs MessageModel to be Serializable or
				// Parcelable; MessageDetails reads it under the key "message".
				i.putExtra("message", message);
				context.startActivity(i);
			}
			
		};
	}
}
