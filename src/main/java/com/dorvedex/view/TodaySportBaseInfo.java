/*
 * Builds a compound row by inflating the today_sport_base_info_view layout into this LinearLayout
 * and caching five of its child views. Each public setter then passes a string, string resource
 * id, colour or drawable id to one of those cached views.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class TodaySportBaseInfo extends LinearLayout{
	
	private TextView txttypelabel, txttime, add_consume ;
	private LinearLayout lilsportlayout ;
	private ImageView imvtype ;

	public TodaySportBaseInfo(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public TodaySportBaseInfo(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// Passing this with attachToRoot true makes the inflated children descendants of this
		// view, which is what lets the findViewById lookups below find them. Both constructors run
		// this, so the cached fields are set before any setter can be called.
		LayoutInflater.from(context).inflate(R.layout.today_sport_base_info_view, this,true);
		this.lilsportlayout = (LinearLayout) findViewById(R.id.lilsportlayout);
		this.txttime = (TextView) findViewById(R.id.txttime);
		this.add_consume = (TextView) findViewById(R.id.add_consume);
		this.txttypelabel = (TextView) findViewById(R.id.txttypelabel);
		this.imvtype = (ImageView) findViewById(R.id.imvtype);
	}
	
	public void setTextToTypeLabel(String text){
		this.txttypelabel.setText(text);
	}
	/**
	 * The int overloads take a string resource id, not a number to display.
	 */
	public void setTextToTypeLabel(int resid){
		this.txttypelabel.setText(resid);
	}
	public void setTextToTime(String text){
		this.txttime.setText(text);
	}
	public void setTextToTime(int resid){
		this.txttime.setText(resid);
	}
	public void setTextToConsume(String text){
		this.add_consume.setText(text);
	}
	public void setTextToConsume(int resid){
		this.add_consume.setText(resid);
	}
	public void setBackgroundColorToSportLayout(int color){
		this.lilsportlayout.setBackgroundColor(color) ;
	}
	public void setBackgroundResourceToSportLayout(int resid){
		this.lilsportlayout.setBackgroundResource(resid) ;
	}
	public void setBackgroundToType(int resid){
		this.imvtype.setBackgroundResource(resid);
	}

}
