/*
 * Supplies rows for a filter menu in which each position pairs a label with an icon and may show a
 * selection mark. index marks the selected row, and its default of -1 matches no row. When flag is
 * true no row shows a mark; when it is false the icon of row 0 is made invisible. setString and
 * setIndex refresh the list, while setFlag does not and takes effect at the next redraw.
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

public class PopWindowsAdapter extends AdapterBase{

	private Context context;
	
	private String []items = {"全部动态","只看运动","只看餐饮","只看睡眠"};
	
	private int index = -1;
	
	private boolean flag = false;
	
	private int []indexIcon;
	
	public PopWindowsAdapter(Context context,String []items,int []indexIcon){
		this.context = context;
		this.items = items;
		this.indexIcon = indexIcon;
	}
	
	/**
	 * Replaces both arrays together; they must stay parallel, with indexIcon at least as long as
	 * items.
	 */
	public void setString(String []items,int []indexIcon){
		this.items = items;
		this.indexIcon = indexIcon;
		notifyDataSetChanged();
	}
	
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		return items.length;
	}
	
	/**
	 * Marks the row at this position and redraws; for example, setIndex(2) with flag false shows
	 * the mark only on row 2.
	 */
	public void setIndex(int index){
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				ItemView itemView = null;
				if(convertView == null){
					view = LayoutInflater.from(context).inflate(R.layout.pop_list_item, null);
					itemView = new ItemView();
					itemView.message = (TextView)view.findViewById(R.id.message);
					itemView.listview_icon = (ImageView)view.findViewById(R.id.listview_icon);
					itemView.select = (ImageView)view.findViewById(R.id.select);
					view.setTag(itemView);
				}else{
					view = convertView;
					itemView = (ItemView)view.getTag();
				}
				itemView.listview_icon.setImageResource(indexIcon[position]);
				itemView.message.setText(items[position]);
				// Hiding happens only here; no branch makes the icon visible again.
				if(position == 0 && !flag){
					itemView.listview_icon.setVisibility(View.INVISIBLE);
				}
				// With flag set, every row hides its mark whatever the index is.
				if(flag){
					itemView.select.setVisibility(View.INVISIBLE);
				}else{
					if(index == position){
						itemView.select.setVisibility(View.VISIBLE);
					}else{
						itemView.select.setVisibility(View.INVISIBLE);
					}					
				}
		return view;
	}

	class ItemView{
		TextView message;
		ImageView listview_icon;
		ImageView select;
	}
}
