/*
 * Backs a list of searched users, where each row shows the user's name, a gender badge, an avatar
 * and an add-friend button whose look follows the user's state. Tapping the button starts an
 * AddFriendThread with the inherited handler and shows a progress dialog. The outcome comes back
 * to handleMessage, which updates the tapped row and ends the thread. The fields location and
 * addFriendThread link a tap to its later result, and only one request runs at a time.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.api.response.AddFriendResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.SearchFiendModel;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddFriendThread;
import com.dorvedex.view.CircleImageView;

import java.util.List;

public class FindFriendAdapter extends AdapterBase{
	
	private static final String TAG = "FindFriendAdapter";
	private Context context;
	private List<SearchFiendModel> data;
	/**
	 * Index of the row whose button was last tapped; read by handleMessage to update that row
	 * after a successful request.
	 */
	private int location;
	/**
	 * The single request in flight; addFriend starts a new one only when this is null or has
	 * reached END.
	 */
	private AddFriendThread addFriendThread;
	/**
	 * Base address set by getUrl and joined in front of each avatar path in getView.
	 */
	private String url=null;
	
	public FindFriendAdapter(List<SearchFiendModel> data,Context context){
		this.data=data;
		this.context=context;
	}
	
	/**
	 * Adopts the given list when none is held, otherwise appends to the held list in place, then
	 * redraws.
	 */
	public void addData(List<SearchFiendModel> models){
		if(data==null)
			data=models;
		else
			data.addAll(models);
		this.notifyDataSetChanged();
	}
	/**
	 * Swaps in the given list without calling notifyDataSetChanged, so rows refresh only on the
	 * next redraw.
	 */
	public void removeData(List<SearchFiendModel> models){
		data=models;
	}
	
	public void getUrl(String url){
		
		this.url=url;
	}
	

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return data!=null?data.size():0;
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
		ItemView itemView=null;
		// A new row gets a holder stored in its tag; a recycled row reuses that holder instead of
		// looking the views up again.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.check_friend_list_item, null);
			itemView = new ItemView();
			itemView.firend_name=(TextView)convertView.findViewById(R.id.firend_name);
			itemView.age=(TextView)convertView.findViewById(R.id.age);
			itemView.address=(TextView)convertView.findViewById(R.id.address);
			itemView.check_ok=(Button)convertView.findViewById(R.id.check_ok);
			itemView.nick_name=(TextView)convertView.findViewById(R.id.nick_name);
			itemView.icon_head_img_bg=(CircleImageView)convertView.findViewById(R.id.icon_head_img_bg);
			itemView.friend_bind_icon=(ImageView)convertView.findViewById(R.id.friend_bind_icon);
			itemView.friend_item=(LinearLayout)convertView.findViewById(R.id.friend_item);
			convertView.setTag(itemView);
		}else{
			itemView=(ItemView)convertView.getTag();
		}
		itemView.firend_name.setText(data.get(position).nickName);
		itemView.nick_name.setText(data.get(position).nickName);
		// Sex 1 gets the boy badge and icon, sex 2 the girl ones; any other value falls back to
		// the boy set.
		if (data.get(position).sex==1) {
			itemView.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
			itemView.age.setBackgroundResource(R.drawable.check_fiend_boy);
			itemView.icon_head_img_bg.setImageResource(R.drawable.man_icon);
		}else if (data.get(position).sex==2) {
			itemView.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl, 0, 0, 0);
			itemView.age.setBackgroundResource(R.drawable.check_fiend_girl);
			itemView.icon_head_img_bg.setImageResource(R.drawable.women_icon);
		}else {
			itemView.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
			itemView.age.setBackgroundResource(R.drawable.check_fiend_boy);
			itemView.icon_head_img_bg.setImageResource(R.drawable.man_icon);
		}
		// States 0 and 1 disable the button with different labels, and state 2 enables it. Any
		// other value leaves whatever a recycled row showed before.
		if (data.get(position).state==0) {
			itemView.check_ok.setClickable(false);
			itemView.check_ok.setEnabled(false);	
			itemView.check_ok.setText(R.string.check_friend_but);
			itemView.check_ok.setBackgroundResource(R.drawable.friend_button);
			itemView.check_ok.setTextColor(context.getResources().getColor(R.color.black));
		}else if (data.get(position).state==1) {
			itemView.check_ok.setClickable(false);
			itemView.check_ok.setEnabled(false);	
			itemView.check_ok.setText(R.string.my_bnt_friend);
			itemView.check_ok.setBackgroundResource(R.drawable.friend_button);
			itemView.check_ok.setTextColor(context.getResources().getColor(R.color.black));
		}else if (data.get(position).state==2) {
			itemView.check_ok.setText(R.string.add_friend_but);
			itemView.check_ok.setBackgroundResource(R.drawable.check_fiend_but);
			itemView.check_ok.setClickable(true);
			itemView.check_ok.setEnabled(true);	
		}
		
		// The listener is set again on each bind, so it captures this row's current position.
		itemView.check_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFriend(data.get(position).userId);
				location=position;
			}
		});
		// Only avatar paths longer than one character replace the default icon chosen above.
		if (data.get(position).avatar!=null&&data.get(position).avatar.length()>1) {
			itemView.icon_head_img_bg.setImageUrl(url+data.get(position).avatar);
		}
		return convertView;
	}
	
	
	class ItemView {
		TextView firend_name;
		TextView age;
		TextView address;
		TextView mess;
		Button check_ok;
		TextView nick_name;
		CircleImageView icon_head_img_bg;
		ImageView friend_bind_icon;
		LinearLayout friend_item;
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The request code 10004 matches the code given to AddFriendThread in addFriend.
		case -10001:
			// 网络连接错误
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(context, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			// Marking the thread ended lets the next tap start a new request.
			addFriendThread.setYunThreadStatusEnd();
			break;
		case 10004:
			// result of the add-friend request
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			if (pDialog != null) 
				pDialog.dismiss();
			 AddFriendResponse responseAdd=(AddFriendResponse)addFriendThread.getResponse();
			 if (responseAdd.isSuccess()) {
				 // State 0 redraws this row with the disabled check_friend_but label.
				 data.get(location).state=0;
				 notifyDataSetChanged();
				 Toast.makeText(context, "添加好友成功，等待对方验证", Toast.LENGTH_LONG).show();
			}else{
				 Toast.makeText(context, responseAdd.text, Toast.LENGTH_LONG).show();
			}
	    	addFriendThread.setYunThreadStatusEnd();
			break;
			
		default:
			break;
		}
		return false;
	}
	
	private void addFriend(String fuid) {
		// A tap while a request is still running does nothing.
		if (addFriendThread == null || addFriendThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			addFriendThread = new AddFriendThread(handler, 10004,fuid);
			addFriendThread.start();
    		super.showProgress(R.string. progress_dialog_message, R.string.progress_dialog_message,context);
		}
    }

}
