/*
 * Inflates the menu item layout, or reuses a recycled view through its holder, and styles each
 * item by position. Only position 0 is drawn selected, and no other position can be. The titles
 * come straight from the list given at construction, which is kept by reference.
 */
package com.norbezo.tool;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvedex.R;

import java.util.ArrayList;

/**
 * Items of the horizontal menu: a round title and the small triangle under it; the first item
 * starts selected.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> titles;

	public HorizontalListViewAdapter(Context context, ArrayList<String> titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which HorizontalListView passes to the click listener.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HorizontalListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fiay_listitem_horizontal_menu, parent, false);
			holder = new HorizontalListViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.text_list_item);
			holder.triangle = (TextView) convertView.findViewById(R.id.triangle_list_item);
			// The holder rides on the view's tag, so a reused view skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (HorizontalListViewHolder) convertView.getTag();
		}
		// Every style property is set on each call because a reused view keeps its previous look.
		boolean selected = position == 0;
		holder.title.setText(titles.get(position));
		holder.title.setTextColor(selected ? Color.WHITE : Color.BLACK);
		holder.title.setBackgroundResource(selected ? R.drawable.circle_per : R.drawable.circle_nor);
		// INVISIBLE keeps the triangle's space, so the titles stay level across items.
		holder.triangle.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
