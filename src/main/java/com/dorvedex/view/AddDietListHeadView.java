/*
 * Builds the header of a diet list: a title, a row of food-type chips inside a LineWrapLayout, and
 * a "show all" area, each shown or hidden through setters. One fill method wires every chip to
 * open AddDietForType, passing the type id, the add time and the chip text. The other fill method
 * hands clicks to a caller's listener instead and sets each chip's id to its list index.
 * resetBackgroundColor and setOnclickBtnType restyle chips after a fill, for example to mark the
 * one chosen.
 */
package com.dorvedex.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.activity.AddDietForType;
import com.dorvedex.model_date.FoodTypeModel;

import java.util.List;

public class AddDietListHeadView extends LinearLayout{
	private LinearLayout liltitletypelayout;	//题头类型标题的父控件
	private LinearLayout liltypelayout;			//类型控件的父控件
	private LinearLayout liltitlealllayout;		//题头中显示全部的父控件
	private LineWrapLayout lwltypelayout;		//类型控件
	private TextView txttitle;					//标题内容
	
	public AddDietListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddDietListHeadView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 将xml映射成View
		inflater.inflate(R.layout.add_diet_list_head_view, this, true);
		
		liltitletypelayout=(LinearLayout)findViewById(R.id.liltitletypelayout);
		liltypelayout=(LinearLayout)findViewById(R.id.liltypelayout);
		liltitlealllayout=(LinearLayout)findViewById(R.id.liltitlealllayout);
		lwltypelayout=(LineWrapLayout)findViewById(R.id.lwltypelayout);
		// Spacing values passed to LineWrapLayout's margin setters, applied between wrapped chips.
		lwltypelayout.setMarginRight(20);
		lwltypelayout.setMarginTop(20);
		txttitle=(TextView)findViewById(R.id.txttitle);
	}

	public void setVisibilityToTypeLayout(int visibility){
		this.liltypelayout.setVisibility(visibility);
	}
	
	public void setVisibilityToTitleTypeLayout(int visibility){
		this.liltitletypelayout.setVisibility(visibility);
	}
	
	public void setVisibilityToTitleAllLayout(int visibility){
		this.liltitlealllayout.setVisibility(visibility);
	}
	
	/**
	 * 给类型控件动态添加内容
	 * @param context
	 * @param typeList
	 * @param addTime
	 */
	public void setModelToTypeLayout(final Context context,List<FoodTypeModel> typeList, final String addTime){
		//类型控件的父控件被隐藏时重新设置为显示状态
		if(liltypelayout.getVisibility()==View.GONE){
			liltypelayout.setVisibility(View.VISIBLE);
		}
		// Clearing first makes each call replace the chips rather than append. An empty list
		// leaves the area visible but empty.
		lwltypelayout.removeAllViews();
		for(int i=0; i< typeList.size(); i++) {
			final FoodTypeModel foodType = typeList.get(i);
			TextView t = new TextView(context);
			t.setGravity(Gravity.CENTER);
			t.setBackgroundResource(R.drawable.choice_box);
			t.setTextSize(18);
			t.setTextColor(context.getResources().getColor(R.color.blue_new));
			t.setPadding(20, 5, 20, 5);
			t.setText(foodType.name);
			// The tag carries the type id, and onClick reads it back from the clicked view.
			t.setTag(foodType.typeId);
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String typeId = (String) v.getTag();
					Intent i = new Intent(context, AddDietForType.class);
					i.putExtra("typeId", typeId);
					i.putExtra("addTime", addTime);
					// The title passed on is the chip's displayed text, trimmed.
					i.putExtra("titleName", ((TextView)(v)).getText().toString().trim());
					// The flag is needed because the given context may not be an Activity, and
					// Android requires NEW_TASK to start an activity from such a context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			});
			lwltypelayout.addView(t);
		}
	}
	
	public void setModelToTypeLayout(Context context,List<FoodTypeModel> typeList,View.OnClickListener listener){
		//类型控件的父控件被隐藏时重新设置为显示状态
		if(liltypelayout.getVisibility()==View.GONE){
			liltypelayout.setVisibility(View.VISIBLE);
		}
		lwltypelayout.removeAllViews();
		for(int i=0; i< typeList.size(); i++) {
			FoodTypeModel foodType = typeList.get(i);
			TextView t = new TextView(context);
			t.setGravity(Gravity.CENTER);
			t.setBackgroundResource(R.drawable.choice_box);
			t.setTextSize(18);
			t.setTextColor(context.getResources().getColor(R.color.blue_new));
			t.setText(foodType.name);
			t.setTag(foodType.typeId);
			t.setPadding(20, 5, 20, 5);
			// The id equals the chip's index in typeList, so the third chip gets id 2. A shared
			// listener can map a click back to the list through v.getId(), or through the tag.
			t.setId(i);
			t.setOnClickListener(listener);
			lwltypelayout.addView(t);
		}
	}
	/**
	 * 重置背景色
	 */
	public void resetBackgroundColor(){
		// Each chip is first set to green, then the first matching test replaces that. Indexes 0,
		// 2 and 4 become red; 3, 9 and 15 purple; 5 and 25 blue; 7 and 49 yellow; 1, 11 and 13
		// stay green.
		for(int i=0; i<lwltypelayout.getChildCount();i++){
			lwltypelayout.getChildAt(i).setBackgroundResource(R.drawable.add_diet_type_green_style);
			if ((i % 2) == 0) {
				lwltypelayout.getChildAt(i).setBackgroundResource(R.drawable.add_diet_type_red_style);
			} else if((i % 3) == 0){
				lwltypelayout.getChildAt(i).setBackgroundResource(R.drawable.add_diet_type_purple_style);
			}else if((i % 5) == 0){
				lwltypelayout.getChildAt(i).setBackgroundResource(R.drawable.add_diet_type_blue_style);
			}else if((i % 7) == 0){
				lwltypelayout.getChildAt(i).setBackgroundResource(R.drawable.add_diet_type_yellow_style);
			}else if((i % 9) == 0){
				lwltypelayout.getChildAt(i).setBackgroundResource(R.drawable.add_diet_type_pale_yellow_style);
			}
		}
		
	}

	public void setTextToTitle(int resid) {
		this.txttitle.setText(resid);
	}

	public void setTextToTitle(String text) {
		this.txttitle.setText(text);
	}
	/**
	 * 设置按钮的选中背景和文字颜色
	 */
	public void setOnclickBtnType(TextView view,Context context){
		// Only the given chip is restyled. Other chips keep their look until the caller resets
		// them, for example with resetBackgroundColor.
		view.setBackgroundResource(R.drawable.choice_box_blue);
		view.setTextColor(context.getResources().getColor(R.color.white_new));
	}
	
}
