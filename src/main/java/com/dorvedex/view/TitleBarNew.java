/*
 * Builds a title bar by inflating a fixed layout into this LinearLayout and caching its left,
 * center and right child views. Other screens then call its setters to change text, icons,
 * visibility and click handlers. Both constructors run init, so every setter relies on the views
 * found there. Center and right text can be set in full, or in a short form cut to five characters
 * plus an ellipsis. The center text view can also be replaced by any other view.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class TitleBarNew extends LinearLayout
{
	private static final String NAMESPACE = "com.dorvedex.view.titleBarNew";
	
	/**
	 * Kept so the resource-id overloads can look up strings and drawables after construction.
	 */
	private Context context;

	private LinearLayout topbar;
	
	private LinearLayout btntitlebarleftlayout;

	private LinearLayout btntitlebarrightlayout;

	private LinearLayout lilcenterlayout;

	public ImageView btntitlebarleft;

	public ImageView btntitlebarright;

	public TextView txttitlebarright;
	
	public TextView txtcenter;

	public TitleBarNew(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TitleBarNew(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;

		// Passing this with attach set to true makes the inflated views children of this bar,
		// which is why the findViewById calls on the next lines find them.
		LayoutInflater.from(context).inflate(R.layout.title_bar_new_view, this, true);

		topbar = (LinearLayout) findViewById(R.id.topbar);
		
		btntitlebarleftlayout = (LinearLayout) findViewById(R.id.btntitlebarleftlayout);
		
		lilcenterlayout = (LinearLayout) findViewById(R.id.lilcenterlayout);

		btntitlebarrightlayout = (LinearLayout) findViewById(R.id.btntitlebarrightlayout);

		btntitlebarleft = (ImageView) findViewById(R.id.btntitlebarleft);

		btntitlebarright = (ImageView) findViewById(R.id.btntitlebarright);

		txtcenter = (TextView) findViewById(R.id.txtcenter);

		txttitlebarright = (TextView) findViewById(R.id.txttitlebarright);
	}

	/**
	 * Text longer than five characters is cut to its first five plus "..."; for example "Settings"
	 * becomes "Setti...". Null, empty and short text are shown unchanged.
	 */
	public void setTextToCenterTextView(String text)
	{
		String displayText = null;
		if (text != null && text.length() > 0 && text.length() > 5)
		{
			displayText = text.substring(0, 5) + "...";
		}
		else
		{
			displayText = text;
		}
		txtcenter.setText(displayText);
	}
	
	/**
	 * Only a true flag changes anything; false leaves whatever background the bar already has.
	 */
	public void setTopbarTransparent(boolean flag)
	{
		if(flag)
		{
			topbar.setBackgroundResource(R.drawable.transparent_background);
		}
	}

	/**
	 * Unlike setTextToCenterTextView, shows the text without shortening.
	 */
	public void setAllTextToCenterTextView(String text)
	{
		txtcenter.setText(text);
	}

	/**
	 * Resolves the string first, so resource text gets the same five-character shortening.
	 */
	public void setTextToCenterTextView(int resid)
	{
		String text = context.getResources().getString(resid);
		setTextToCenterTextView(text);
	}

	public void setTextToRightButtonTextView(String text)
	{
		String displayText = null;
		if (text != null && text.length() > 0 && text.length() > 5)
		{
			displayText = text.substring(0, 5) + "...";
		}
		else
		{
			displayText = text;
		}
		txttitlebarright.setText(displayText);
	}

	public void setAllTextToRightButtonTextView(String text)
	{
		txttitlebarright.setText(text);
	}

	public void setTextToRightButtonTextView(int resid)
	{
		String text = context.getResources().getString(resid);
		setTextToRightButtonTextView(text);
	}

	public void setClickListenerToCenterTextView(View.OnClickListener listener)
	{
		txtcenter.setOnClickListener(listener);
	}

	/**
	 * The listener goes on the layout that wraps the left image, so taps anywhere in that wrapper
	 * reach it, not only taps on the icon.
	 */
	public void setClickListenerToLeftButton(View.OnClickListener listener)
	{
		btntitlebarleftlayout.setOnClickListener(listener);
	}

	public void setClickListenerToRightButton(View.OnClickListener listener)
	{
		btntitlebarrightlayout.setOnClickListener(listener);
	}

	public void setVisibilityToLeftButton(int visible)
	{
		btntitlebarleftlayout.setVisibility(visible);
	}

	public void setVisibilityToRightButton(int visible)
	{
		btntitlebarrightlayout.setVisibility(visible);
	}

	/**
	 * Sets the resource text directly, without the shortening that
	 * setTextToRightButtonTextView(int) applies.
	 */
	public void setTextToRightButton(int resid)
	{
		txttitlebarright.setText(resid);
	}

	public void setTextToRightButton(String text)
	{
		txttitlebarright.setText(text);
	}

	public void setVisibilityToRightButtonTxt(int visible)
	{
		txttitlebarright.setVisibility(visible);
	}

	public void setVisibilityToRightButtonImg(int visible)
	{
		btntitlebarright.setVisibility(visible);

	}

	public void setBackgroundToRight(int resid)
	{
        btntitlebarrightlayout.setBackgroundDrawable(context.getResources().getDrawable(resid));
	}

	public void setBackgroundToRightButtonImg(int resid)
	{
		btntitlebarright.setImageDrawable(context.getResources().getDrawable(resid));
	}

	public void setResourceToLeft(int resid)
	{
		btntitlebarleft.setImageDrawable(context.getResources().getDrawable(resid));

	}
	
	public void setVisibilityToCenterTextView(int visibility)
	{
		txtcenter.setVisibility(visibility);
	}
	
	/**
	 * Replaces the center title with the given view. After this the center text setters still
	 * update txtcenter, but it is no longer shown in the bar. Calling this again adds another view
	 * beside the first.
	 */
	public void addChildViewToCenterLayout(View view)
	{
		lilcenterlayout.removeView(txtcenter);
		lilcenterlayout.addView(view);
	}
}
