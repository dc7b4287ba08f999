/*
 * Wraps an inflated diet summary layout that holds two text views and an add button. It offers
 * setters for their text, the container background and the button's click handler, plus a getter
 * that reads back the diet text.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class TodayDietBaseInfo extends LinearLayout
{
	private LinearLayout lildietlayout;
	
	private TextView txtadi;
	
	private TextView txtdiet;
	
	private ImageButton imbadd;
	
	public TodayDietBaseInfo(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}

	public TodayDietBaseInfo(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * Inflating with this as the parent and attaching makes the children findable on this view
	 * right after.
	 */
	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.today_diet_base_info_view, this, true);
		
		lildietlayout = (LinearLayout)findViewById(R.id.lildietlayout);
		
		txtadi = (TextView)findViewById(R.id.txtadi);
		
		txtdiet = (TextView)findViewById(R.id.txtdiet);
		
		imbadd = (ImageButton)findViewById(R.id.imbadd);
	}
	
	public void setBackgroundResourceToDietLayout(int resid)
	{
		lildietlayout.setBackgroundResource(resid);
	}
	
	public void setTextToAdi(String text)
	{
		txtadi.setText(text);
	}
	
	public void setTextToAdi(int resid)
	{
		txtadi.setText(resid);
	}
	
	public void setTextToDiet(String text)
	{
		txtdiet.setText(text);
	}
	
	public void setTextToDiet(int resid)
	{
		txtdiet.setText(resid);
	}
	
	public void setClickToButtonAdd(View.OnClickListener listener)
	{
		imbadd.setOnClickListener(listener);
	}
	
	/**
	 * Returns the shown diet text with leading and trailing whitespace removed, so text set with
	 * padding spaces reads back without them.
	 */
	public String getTextToDiet()
	{
		return txtdiet.getText().toString().trim();
	}
}
