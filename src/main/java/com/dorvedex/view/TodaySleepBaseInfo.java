/*
 * Wraps an inflated sleep summary layout that holds four label texts, four matching value texts
 * and an add button. Each text has a String setter and a resource-id setter. The container
 * background, the add button's click handler and the button's visibility can also be set. The view
 * keeps no state beyond the child references found once in init, so its setters can be called in
 * any order after construction.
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

public class TodaySleepBaseInfo extends LinearLayout
{
	private LinearLayout lilsleeplayout;
	
	private TextView txtsleep1;
	
	private TextView txtsleep2;
	
	private TextView txtsleep3;
	
	private TextView txtsleep4;
	
	private TextView txtsleepvalue1;
	
	private TextView txtsleepvalue2;
	
	private TextView txtsleepvalue3;
	
	private TextView txtsleepvalue4;
	
	private ImageButton imbadd;
	
	public TodaySleepBaseInfo(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}

	public TodaySleepBaseInfo(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * Every lookup depends on the ids existing in today_sleep_base_info_view, and each cast
	 * assumes the view has the declared type: LinearLayout, TextView or ImageButton.
	 */
	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.today_sleep_base_info_view, this, true);
		
		lilsleeplayout = (LinearLayout)findViewById(R.id.lilsleeplayout);
		
		txtsleep1 = (TextView)findViewById(R.id.txtsleep1);
		
		txtsleep2 = (TextView)findViewById(R.id.txtsleep2);
		
		txtsleep3 = (TextView)findViewById(R.id.txtsleep3);
		
		txtsleep4 = (TextView)findViewById(R.id.txtsleep4);
		
		txtsleepvalue1 = (TextView)findViewById(R.id.txtsleepvalue1);
		
		txtsleepvalue2 = (TextView)findViewById(R.id.txtsleepvalue2);
		
		txtsleepvalue3 = (TextView)findViewById(R.id.txtsleepvalue3);
		
		txtsleepvalue4 = (TextView)findViewById(R.id.txtsleepvalue4);
		
	    imbadd = (ImageButton)findViewById(R.id.imbadd);
	}
	
	public void setBackgroundResourceToSleepLayout(int resid)
	{
		lilsleeplayout.setBackgroundResource(resid);
	}
	
	public void setTextToSleep1(String text)
	{
		txtsleep1.setText(text);
	}
	
	/**
	 * The int overloads pass a string resource id straight to TextView.setText, which resolves it;
	 * the String overloads show the text as given.
	 */
	public void setTextToSleep1(int resid)
	{
		txtsleep1.setText(resid);
	}
	
	public void setTextToSleep2(String text)
	{
		txtsleep2.setText(text);
	}
	
	public void setTextToSleep2(int resid)
	{
		txtsleep2.setText(resid);
	}
	
	public void setTextToSleep3(String text)
	{
		txtsleep3.setText(text);
	}
	
	public void setTextToSleep3(int resid)
	{
		txtsleep3.setText(resid);
	}
	
	public void setTextToSleep4(String text)
	{
		txtsleep4.setText(text);
	}
	
	public void setTextToSleep4(int resid)
	{
		txtsleep4.setText(resid);
	}
	
	public void setTextToSleepValue1(String text)
	{
		txtsleepvalue1.setText(text);
	}
	
	public void setTextToSleepValue1(int resid)
	{
		txtsleepvalue1.setText(resid);
	}
	
	public void setTextToSleepValue2(String text)
	{
		txtsleepvalue2.setText(text);
	}
	
	public void setTextToSleepValue2(int resid)
	{
		txtsleepvalue2.setText(resid);
	}
	
	public void setTextToSleepValue3(String text)
	{
		txtsleepvalue3.setText(text);
	}
	
	public void setTextToSleepValue3(int resid)
	{
		txtsleepvalue3.setText(resid);
	}
	
	public void setTextToSleepValue4(String text)
	{
		txtsleepvalue4.setText(text);
	}
	
	public void setTextToSleepValue4(int resid)
	{
		txtsleepvalue4.setText(resid);
	}
	
	/**
	 * Only the add button receives this listener; passing null removes a handler set before.
	 */
	public void setClickToAdd(View.OnClickListener listener)
	{
		imbadd.setOnClickListener(listener);
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also frees the button's space in the
	 * layout.
	 */
	public void setVisibilityToAdd(int visibility)
	{
		imbadd.setVisibility(visibility);
	}
}
