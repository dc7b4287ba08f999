/*
 * Inflates a fixed layout holding a horizontal item bar, left and right scroll buttons and a title
 * and text view below it, and fills it from three parallel lists. Callers add items through
 * addItemAndContent, then call buildHorizontalListView, which attaches the adapter and shows the
 * content of item 0. Tapping a different item highlights it, restores the old one and swaps the
 * text below. Each button scrolls the bar by 100 units per click or long press.
 */
package com.norbezo.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dorvedex.R;

import java.util.ArrayList;

public class HorizontalListViewBuilder {
	/**
	 * Starts at 0 because build shows item 0's content, so a first tap on item 0 does nothing.
	 */
	private int lastClickPosition = 0;
	private Context context;
	/**横向滑动菜单条*/
	private View horizontalListView;
	/**包成类HorizontalListViewAdapter，实现滑动条具体功能*/
	private HorizontalListViewAdapter adapter;
	/**横向滑动菜单条上用于左右移动的按钮*/
	private Button listviewBtnGoLeft, listviewBtnGoRight;
	private TextView itemtxtTitle, itemtxtText;
	private HorizontalListView listview;
	private ArrayList<String> titles , itemtxtTitles, itemtxtTexts;
	/** 
	 * @param context  当前activity的context
	 */
	public HorizontalListViewBuilder(Context context) {
		// The context must be an Activity, because initResources casts it to get the layout
		// inflater.
		this.context = context;
		initResources();
		initBtnClick();
	}
	/**
	 * @return 创建好的含横向滑动栏和下方两个textView的固定布局的View实例
	 */
	public View buildHorizontalListView() {
		setHorizontalListView();
		// Needs at least one added item, since index 0 is read from each list; check
		// buildListIsEmpty first.
		setListviewTitleAndText(0);
		return horizontalListView;
	}
	public boolean buildListIsEmpty(){
		// addItemAndContent grows all three lists together, so they are either all empty or all
		// filled.
		if (titles.size() == 0 && itemtxtTitles.size() == 0 && itemtxtTexts.size() == 0) {
			return true;
		}else{
			return false;
		}
	}
	private void initResources() {
		horizontalListView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.fiay_listview_horizontal_menu, null);
		// 用于左右移动的按钮
		listviewBtnGoLeft = (Button) horizontalListView.findViewById(R.id.horizontal_goLeft);
		listviewBtnGoRight = (Button) horizontalListView.findViewById(R.id.horizontal_goRight);
		//选项标题、选项内容
		itemtxtTitle = (TextView) horizontalListView.findViewById(R.id.horizontal_listview_itemTitle);
		itemtxtText = (TextView) horizontalListView.findViewById(R.id.horizontal_listview_itemText);
		// 横向滑动菜单的标题数组
		titles = new ArrayList<>();
		//横向滑动栏每项对应的标题
		itemtxtTitles = new ArrayList<>();
		//横向滑动栏每项对应的内容
		itemtxtTexts = new ArrayList<>();
		// 横向选择栏Listview
		listview = (HorizontalListView) horizontalListView.findViewById(R.id.horizontal_listview);
		// 横向选择栏使用的适配器
		adapter = new HorizontalListViewAdapter(context, titles);
		// The adapter is built with the titles list before any item has been added.
		adapter.notifyDataSetChanged();
	}

	private void initBtnClick() {
		listviewBtnGoLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollHorizontalListView(-100);
			}
		});
		// Returning true consumes the long press, so one long press scrolls once and no click
		// follows.
		listviewBtnGoLeft.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				scrollHorizontalListView(-100);
				return true;
			}
		});

		listviewBtnGoRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollHorizontalListView(100);
			}
		});
		
		listviewBtnGoRight.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				scrollHorizontalListView(100);
				return true;
			}
		});
	}

	private void scrollHorizontalListView(int val) {
		// Adds val to the list's mNextX and scrolls to the sum; for example, 250 after a left
		// press becomes 150.
		int nextPos = listview.mNextX += val;
		listview.scrollTo(nextPos);
	}

	private void setListviewTitleAndText(int position) {
		// The position indexes the parallel lists, so it must be below their shared size.
		itemtxtTitle.setText(itemtxtTitles.get(position));
		itemtxtText.setText(itemtxtTexts.get(position));
	}
	private void setHorizontalListView() {
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 点击菜单显示对应的文本
				if (position != lastClickPosition) {
					setItemBeClicked(true, view);
					setListviewTitleAndText(position);
					if (position != lastClickPosition) {
						View lastView = listview.getChildAt(lastClickPosition);
						setItemBeClicked(false, lastView);
						lastClickPosition = position;
					}
				}
			}
		});
	}

	/**
	 * @param itemTitle 每项上对应的标题，如：今日 本周 本月
	 * @param contentTitle 点击每项时下方文本框对应的标题
	 * @param contentText 点击每项时下方文本框对应的内容
	 */
	public void addItemAndContent(String itemTitle,String contentTitle, String contentText) {
		this.titles.add(itemTitle);
		this.itemtxtTitles.add(contentTitle);
		// Two ideographic spaces (U+3000) are put before the text to indent it as a paragraph.
		this.itemtxtTexts.add("\u3000\u3000"+contentText);
	}

	private void setItemBeClicked(boolean clicked, View view) {
		// A new holder is made on each call only to group the two views found in the item.
		HorizontalListViewHolder holder = new HorizontalListViewHolder();
		holder.title = (TextView) view.findViewById(R.id.text_list_item);
		holder.triangle = (TextView) view.findViewById(R.id.triangle_list_item);
		// INVISIBLE keeps the triangle's space, so the item layout does not shift when it is
		// selected or cleared.
		if (clicked) {
			holder.title.setTextColor(Color.WHITE);
			holder.title.setBackgroundResource(R.drawable.circle_per);
			holder.triangle.setVisibility(View.VISIBLE);
		} else {
			holder.title.setTextColor(Color.BLACK);
			holder.title.setBackgroundResource(R.drawable.circle_nor);
			holder.triangle.setVisibility(View.INVISIBLE);
		}
	}
}
