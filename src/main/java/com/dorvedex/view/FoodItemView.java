/*
 * Wraps one food list row. The constructors inflate add_diet_list_item into this LinearLayout and
 * cache its icon, name, count and parameter views, and the setters forward text, images,
 * visibility and listeners to them.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.remoteImage.RemoteImageView;

public class FoodItemView extends LinearLayout{
	private RemoteImageView imvfoodicon;
	private TextView txtfoodname,txtfoodparam,txtfoodcount;
	private LinearLayout liladddiet;
	

	public FoodItemView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public FoodItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot is true, so the inflated children become this view's children and
		// findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.add_diet_list_item, this,true);
		liladddiet=(LinearLayout) findViewById(R.id.liladddiet);
		imvfoodicon=(RemoteImageView) findViewById(R.id.imvfoodicon);		
		txtfoodname=(TextView) findViewById(R.id.txtfoodname);
		txtfoodparam=(TextView) findViewById(R.id.txtfoodparam);
		txtfoodcount=(TextView) findViewById(R.id.txtfoodcount);
		// No method in this class shows the parameter text again.
		txtfoodparam.setVisibility(View.GONE);
	}
	
	public void setTextToFoodName(String text){
		txtfoodname.setText(text);
	}
	
	public void setTextToFoodName(int resid){
		txtfoodname.setText(resid);
	}
	
	public  void setResourceToFoodIcon(String url){
		imvfoodicon.setImageUrl(url);
	}
	public  void setResourceToFoodIcon(Bitmap bm){
		imvfoodicon.setImageBitmap(bm);
	}
	public  void setResourceToFoodIcon(int resid){
		imvfoodicon.setImageResource(resid);
	}
	
	public  void setBackgroundToLayout(int resid){
		liladddiet.setBackgroundResource(resid);
	}
	/**
	 * Click, long-click and tag are set on the inner liladddiet layout rather than this view, so
	 * listeners receive that layout as their View and read the tag from it.
	 */
	public  void setClickToItemLayout(OnClickListener o){
		liladddiet.setOnClickListener(o);	
	}
	public  void setLongClickToItemLayout(OnLongClickListener o){
		liladddiet.setOnLongClickListener(o);
	}
	public  void setTagToItemLayout(int tag){
		// The tag is stored as an Integer, so readers cast getTag() back to Integer.
		liladddiet.setTag((Integer)tag);
	}
	
	public void setTextToFoodCount(int resid){
		txtfoodcount.setText(resid);
	}
	public void setTextToFoodCount(String text){
		txtfoodcount.setText(text);
	}
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setVisibilityToFoodCount(int visibility){
		txtfoodcount.setVisibility(visibility);
	}
	

}
