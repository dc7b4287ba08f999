/*
 * Inflates a layout with subtract, add and confirm buttons, a total-calorie text and an adjustment
 * text. All behaviour comes from the listeners and strings the host passes in. The view keeps no
 * count or value of its own, so any stepping logic lives in those listeners.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class AddAdjustIndividual extends LinearLayout {
	private Button btnsubtract;		//减按钮
	private Button btnadd;			//加按钮
	private Button btncountersign;	//提交按钮
	private TextView txttotalcalorie;
	private TextView txtadjust;		//调节成分

	public AddAdjustIndividual(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddAdjustIndividual(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Both constructors route here. The lookups must follow inflate, because findViewById searches
	 * the children just attached to this layout.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 将xml映射成View
		inflater.inflate(R.layout.add_adjust_individual_view, this, true);
		
		btnsubtract=(Button)findViewById(R.id.btnsubtract);
		btnadd=(Button)findViewById(R.id.btnadd);
		btncountersign=(Button)findViewById(R.id.btncountersign);
		txttotalcalorie=(TextView)findViewById(R.id.txttotalcalorie);
		txtadjust=(TextView)findViewById(R.id.txtadjust);
	}

	public void setClickToSubtract(View.OnClickListener listener) {
		this.btnsubtract.setOnClickListener(listener);
	}

	public void setClickToAdd(View.OnClickListener listener) {
		this.btnadd.setOnClickListener(listener);
	}

	public void setClickToCountersign(View.OnClickListener listener) {
		this.btncountersign.setOnClickListener(listener);
	}

	/**
	 * The int overloads take a string resource id and the String overloads set literal text; this
	 * holds for both setTextToTotalCalorie and setTextToAdjust.
	 */
	public void setTextToTotalCalorie(int resid) {
		this.txttotalcalorie.setText(resid);
	}

	public void setTextToTotalCalorie(String text) {
		this.txttotalcalorie.setText(text);
	}

	public void setTextToAdjust(int resid) {
		this.txtadjust.setText(resid);
	}

	public void setTextToAdjust(String text) {
		this.txtadjust.setText(text);
	}
}
