/*
 * Shows a record entry inside an inflated frame made of a record text, a best-record text, a
 * record button and two medal images. Besides single-purpose setters, three methods switch the
 * whole look at once. isOptimumRecord shows the medal with white text on a background the caller
 * chooses. The two noOptimumRecord overloads hide the medal and use black text on a fixed frame
 * background. These methods set colors, visibility and text together, so mixing them with the
 * single setters leaves each child as the last call set it.
 */
package com.dorvedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

@SuppressLint("ResourceAsColor")
public class TodayAchievement extends LinearLayout
{
	private LinearLayout lilachievementlayout;
	
	private TextView txtrecord;
	
	private TextView txtoptimumrecord;
	
	private Button btnrecord;
	
	private ImageView imvmedal;
	
	private ImageView imvmedalright;
	
	public TodayAchievement(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}

	public TodayAchievement(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.today_achievement_view, this, true);
		
		lilachievementlayout = (LinearLayout)findViewById(R.id.lilachievementlayout);
		
		txtrecord = (TextView)findViewById(R.id.txtrecord);
		
		txtoptimumrecord = (TextView)findViewById(R.id.txtoptimumrecord);
		
		btnrecord = (Button)findViewById(R.id.btnrecord);
		
		imvmedal = (ImageView)findViewById(R.id.imvmedal);
		
		imvmedalright = (ImageView)findViewById(R.id.imvmedalright);
	}
	
	public void setTextToRecord(String text)
	{
		txtrecord.setText(text);
	}
	
	public void setTextToRecord(int resid)
	{
		txtrecord.setText(resid);
	}
	
	public void setTextToOptimumRecord(String text)
	{
		txtoptimumrecord.setText(text);
	}
	
	public void setTextToOptimumRecord(int resid)
	{
		txtoptimumrecord.setText(resid);
	}
	
	public void setTextToButtonRecord(String text)
	{
		btnrecord.setText(text);
	}
	
	public void setTextToButtonRecord(int resid)
	{
		btnrecord.setText(resid);
	}
	
	public void setClickToButtonRecord(View.OnClickListener listener)
	{
		btnrecord.setOnClickListener(listener);
	}
	
	public void setVisibilityToButtonRecord(int visibility)
	{
		btnrecord.setVisibility(visibility);
	}
	
	public void setVisibilityToRecord(int visibility)
	{
		txtrecord.setVisibility(visibility);
	}
	
	public void setVisibilityToMedal(int visibility)
	{
		imvmedal.setVisibility(visibility);
	}
	
	/**
	 * This setter is the only code here that changes imvmedalright; none of the three state
	 * methods touch it.
	 */
	public void setVisibilityToMedalRight(int visibility)
	{
		imvmedalright.setVisibility(visibility);
	}
	
	public void setBackgroundToMedal(int resid)
	{
		imvmedal.setBackgroundResource(resid);
	}
	
	public void setBackgroundToAchievementLayout(int resid)
	{
		lilachievementlayout.setBackgroundResource(resid);
	}
	
	/**
	 * Returns nothing and puts the view in its highlighted state: the background comes from resid,
	 * the medal is shown with the sport_medal drawable, and both texts are white. The right-side
	 * medal keeps whatever state it had.
	 */
	public void isOptimumRecord(int resid, String record, String optimumRecord)
	{
		lilachievementlayout.setBackgroundResource(resid);
		imvmedal.setVisibility(View.VISIBLE);
		imvmedal.setBackgroundResource(R.drawable.sport_medal);
		txtrecord.setVisibility(View.VISIBLE);
		txtrecord.setText(record);
		txtrecord.setTextColor(getResources().getColor(R.color.white));
		txtoptimumrecord.setText(optimumRecord);
		txtoptimumrecord.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Plain state with both texts: fixed frame background, medal hidden, record text forced
	 * visible and both texts black. This undoes everything isOptimumRecord set.
	 */
	public void noOptimumRecord(String record, String optimumRecord)
	{
		lilachievementlayout.setBackgroundResource(R.drawable.frame_parent_shape);
		imvmedal.setVisibility(View.GONE);
		txtrecord.setVisibility(View.VISIBLE);
		txtrecord.setText(record);
		txtrecord.setTextColor(getResources().getColor(R.color.black));
		txtoptimumrecord.setText(optimumRecord);
		txtoptimumrecord.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * Single-text variant: the record text is hidden and the given text goes into the best-record
	 * view instead, so only one line of text is shown.
	 */
	public void noOptimumRecord(String record)
	{
		lilachievementlayout.setBackgroundResource(R.drawable.frame_parent_shape);
		imvmedal.setVisibility(View.GONE);
		txtrecord.setVisibility(View.GONE);
		txtoptimumrecord.setText(record);
		txtoptimumrecord.setTextColor(getResources().getColor(R.color.black));
	}
}
