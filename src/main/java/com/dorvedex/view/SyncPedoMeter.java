/*
 * A compound view that inflates the sync_pedometer_view layout into itself and forwards text, a
 * background image and clicks to its inner row, icon and label.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class SyncPedoMeter extends RelativeLayout{
	
	private RelativeLayout relpedometer;
	private ImageView imgpedometer;
	private TextView txtpedometer;
	
	public SyncPedoMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public SyncPedoMeter(Context context) {
		super(context);
		this.init(context);
	}

	private final void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.sync_pedometer_view, this,true);
		this.relpedometer = (RelativeLayout)this.findViewById(R.id.relpedometer);
		this.imgpedometer = (ImageView)this.findViewById(R.id.imgpedometer);
		this.txtpedometer = (TextView)this.findViewById(R.id.txtpedometername);
	}

	public void setTextToPedometer(int resid){
		this.txtpedometer.setText(resid);
	}
	
	public void setTextToPedometer(String text){
		this.txtpedometer.setText(text);
	}
	
	public void setClickToPedometer(View.OnClickListener l){
		this.relpedometer.setOnClickListener(l);
	}
	
	/**
	 * Gives the id to the inner clickable row instead of this view, so the view passed to a
	 * listener set through setClickToPedometer carries this id.
	 */
	@Override
	public void setId(int id) {
		this.relpedometer.setId(id);
	}
	
	/**
	 * Sets the drawable as the icon's background, not its image source.
	 */
	public void setImageResouce(int resid){
		this.imgpedometer.setBackgroundResource(resid);
	}
}
