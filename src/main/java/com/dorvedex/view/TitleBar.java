/*
 * A title bar that inflates its layout into itself and wraps the resulting child views with small
 * forwarding setters for text, images, visibility and click listeners. The child fields are
 * public, so callers can also reach them directly. The centre holds an icon and a title that are
 * switched as a pair, plus a separate date line.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class TitleBar extends LinearLayout{

	public ImageButton btnleft;
	public ImageButton btntoleft;
	public XButton btnright;
	public ImageButton btntoright;
	public ImageView imvtitleicon;
	public TextView txtcenter;
	public TextView txtcenterdate;
	private Context context;
    private final static String NAMESPACE = "com.dorvedex.view.titleBar";
    
	public TitleBar (Context context , AttributeSet attr){
		super(context,attr);
		// The right button text resource comes from the custom namespace attribute, or 0 when it
		// is absent, which leaves the button without text.
		this.init(context , attr.getAttributeResourceValue(TitleBar.NAMESPACE, "rightButtonText", 0));
	}
	
	/**
	 * Pass 0 to leave the right button's text unset.
	 */
	public TitleBar(Context context ,int rightButtonText) {
		super(context);
		this.init(context, rightButtonText);
	}
	
	private void init(Context context , int rightButtonText){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.title_bar_view, this,true);
		this.btnleft = (ImageButton)this.findViewById(R.id.btntitlebarleft);
		this.btntoleft = (ImageButton)this.findViewById(R.id.btntitlebartoleft);
		this.btntoright = (ImageButton)this.findViewById(R.id.btntitlebartoright);
		this.btnright = (XButton)this.findViewById(R.id.btntitlebarright);
		this.imvtitleicon = (ImageView)this.findViewById(R.id.imvtitlebaricon);
		this.txtcenter = (TextView)this.findViewById(R.id.txttitlebarcenter);
		this.txtcenterdate = (TextView)this.findViewById(R.id.txttitlebarcenterdate);
		if (rightButtonText != 0) this.btnright.setText(rightButtonText);
	}
	
	/**
	 * Switches the centre between icon and title: VISIBLE shows the icon and hides the text, and
	 * GONE does the reverse, but only when the icon actually changes state. INVISIBLE and any
	 * other value do nothing.
	 */
	public void setVisibilityToImageIcon(int visible){
		if(visible == View.VISIBLE){
			if(this.imvtitleicon.getVisibility() == View.GONE){
				this.imvtitleicon.setVisibility(View.VISIBLE);
				if(this.txtcenter.getVisibility() == View.VISIBLE){
					this.txtcenter.setVisibility(View.GONE);
				}
			}
		}else if(visible == View.GONE){
			if(this.imvtitleicon.getVisibility() == View.VISIBLE){
				this.imvtitleicon.setVisibility(View.GONE);
				if(this.txtcenter.getVisibility() == View.GONE){
					this.txtcenter.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public void setTextToCenterTextView(String text){
		// Titles longer than five characters become their first five plus an ellipsis, so
		// "Pedometer" shows as "Pedom..."; null and short text pass unchanged.
		if(text != null && text.length() > 0 && text.length() > 5){
			text = text.substring(0, 5) + "...";
		}
		this.txtcenter.setText(text);
	}
	
	/**
	 * Sets the title without the five-character cut.
	 */
	public void setAllTextToCenterTextView(String text){
		this.txtcenter.setText(text);
	}
	
	/**
	 * Resolves the string first so resource titles get the same truncation.
	 */
	public void setTextToCenterTextView(int resid){
		String text = this.context.getResources().getString(resid);
		this.setTextToCenterTextView(text);
	}
	
	public void setClickListenerToCenterImageIcon(OnClickListener o){
		this.imvtitleicon.setOnClickListener(o);
	}
	
	public void setClickListenerToCenterTextView(OnClickListener o){
		this.txtcenter.setOnClickListener(o);
	}
	
	public void setClickListenerToLeftButton(OnClickListener o){
		this.btnleft.setOnClickListener(o);
	}
	
	public void setClickListenerToToLeftButton(OnClickListener o){
		this.btntoleft.setOnClickListener(o);
	}
	
	public void setClickListenerToRightButton(OnClickListener o){
		this.btnright.setOnClickListener(o);
	}
	
	public void setClickListenerToToRightButton(OnClickListener o){
		this.btntoright.setOnClickListener(o);
	}
	
	public void setVisibilityToLeftButton(int visible){
		this.btnleft.setVisibility(visible);
	}
	
	public void setVisibilityToRightButton(int visible){
		this.btnright.setVisibility(visible);
	}
	
	public void setTextToRightButton(int resid){
		this.btnright.setText(resid);
	}
	
	public void setTextToRightButton(String text){
		this.btnright.setText(text);
	}
	
	public void setVisibilityToToLeftButton(int visible){
		this.btntoleft.setVisibility(visible);
	}
	
	public void setVisibilityToToRightButton(int visible){
		this.btntoright.setVisibility(visible);
	}
	
	/**
	 * Both overloads set the background of btnright, the text button, rather than the btntoright
	 * image button.
	 */
	public void setBackgroundToToRight(int resid){
		this.btnright.setBackgroundDrawable(this.context.getResources().getDrawable(resid));
	}
	
	public void setBackgroundToToRight(Drawable d){
		this.btnright.setBackgroundDrawable(d);
	}
	
	/**
	 * Replaces the image content of btntoleft; its background is not touched.
	 */
	public void setResourceToToLeft(int resid){
		this.btntoleft.setImageDrawable(this.context.getResources().getDrawable(resid));
	}
	
	public void setResourceToToLeft(Drawable d){
		this.btntoleft.setImageDrawable(d);
	}
	
	public void setResourceToToRight(int resid){
		this.btntoright.setImageDrawable(this.context.getResources().getDrawable(resid));
	}
	
	public void setResourceToToRight(Drawable d){
		this.btntoright.setImageDrawable(d);
	}
	
	public void setTextToCenterDateTextView(int resid){
		this.txtcenterdate.setText(resid);
	}
	
	public void setTextToCenterDateTextView(String text){
		this.txtcenterdate.setText(text);
	}
	
	/**
	 * Shows or hides only the date line, independently of the icon and title switching.
	 */
	public void setVisibilityToCenterDateTextView(int visibility){
		this.txtcenterdate.setVisibility(visibility);
	}
}
