/*
 * Shows one food tile: an icon, loaded from a bitmap, a resource or a URL, together with a name
 * inside a clickable container. TodayDietIntake builds these tiles both for food entries and for
 * its add, expand and collapse buttons. For foods it listens on the container, and for buttons it
 * listens on the icon.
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

public class TodayDietFoodInfo extends LinearLayout
{
	private LinearLayout lilfoodinfolayout;
	
	private RemoteImageView imvfoodicon;
	
	private TextView txtfoodname;
	
	public TodayDietFoodInfo(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}

	public TodayDietFoodInfo(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.today_diet_food_info_view, this, true);
		
		lilfoodinfolayout = (LinearLayout)findViewById(R.id.lilfoodinfolayout);
		
		imvfoodicon = (RemoteImageView)findViewById(R.id.imvfoodicon);
		
		txtfoodname = (TextView)findViewById(R.id.txtfoodname);
	}
	
	public void setTextToFoodName(String text)
	{
		txtfoodname.setText(text);
	}
	
	public void setTextToFoodName(int resid)
	{
		txtfoodname.setText(resid);
	}
	
	public void setImageToFoodIcon(Bitmap bitmap)
	{
		imvfoodicon.setImageBitmap(bitmap);
	}
	
	public void setImageToFoodIcon(int resid)
	{
		imvfoodicon.setImageResource(resid);
	}
	
	/**
	 * Turns on rounding with the value 8 before handing over the URL. The Bitmap and resource
	 * overloads leave the rounding setting as it is.
	 */
	public void setImageToFoodIcon(String url)
	{
		imvfoodicon.setRound(true, 8);
		imvfoodicon.setImageUrl(url);
	}
	
	/**
	 * Only taps on the icon reach this listener; setClickToFoodInfoLayout covers the whole tile
	 * container.
	 */
	public void setClickToFoodIcon(View.OnClickListener listener)
	{
		imvfoodicon.setOnClickListener(listener);
	}
	
	public void setClickToFoodInfoLayout(View.OnClickListener listener)
	{
		lilfoodinfolayout.setOnClickListener(listener);
	}
}
