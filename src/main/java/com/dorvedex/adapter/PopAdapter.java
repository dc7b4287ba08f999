/*
 * Supplies rows for a small icon menu in which each position pairs a label from items with a
 * drawable from indexIcon. The arrays passed to the constructor replace the defaults declared on
 * the fields. Because getCount uses the length of items and getView indexes both arrays by the
 * same position, indexIcon must be at least as long as items. Rows are inflated once and their
 * views kept in an ItemView tag.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;

public class PopAdapter extends AdapterBase{

	private Context context;
	
	private String []items = {"本周","补录","分享"};
	
	private int []indexIcon = {R.drawable.icon_week,R.drawable.icon_add,R.drawable.icon_share};
	
	public PopAdapter(Context context,String []items,int []indexIcon){
		this.context = context;
		this.indexIcon = indexIcon;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by their ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				ItemView itemView = null;
				if(convertView == null){
					view = LayoutInflater.from(context).inflate(R.layout.pop_diet_item, null);
					itemView = new ItemView();
					itemView.message = (TextView)view.findViewById(R.id.message);
					itemView.listview_icon = (ImageView)view.findViewById(R.id.listview_icon);
					view.setTag(itemView);
				}else{
					view = convertView;
					itemView = (ItemView)view.getTag();
				}
				// Icon and label are both set on every bind so that a recycled row shows its new
				// position's content.
				itemView.listview_icon.setImageResource(indexIcon[position]);
				itemView.message.setText(items[position]);
		return view;
	}

	class ItemView{
		TextView message;
		ImageView listview_icon;
	}
}
