/*
 * Shows a horizontal scale that the user scrolls to pick a weight, plus labels for that weight and
 * its calorie total. The scroll view calls back into onScrollChanged, which turns the pixel offset
 * into a weight rounded to one decimal and rewrites both labels. setCalories passes the given
 * calories and the current weight to MetricsUtil.valueCount with the "/" operator string. The
 * stored result is later multiplied by the weight, so it acts as a per-unit figure. Set the weight
 * with setBaseWeight before calling setCalories, so that figure matches the starting weight.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.utils.MetricsUtil;

public class AddAdjustGram extends LinearLayout implements ScaleplateScrollView.OnScrollChangedListener
{
	private static final String TAG = AddAdjustGram.class.getSimpleName();
	
	private TextView txtexplain;
	private TextView txttotalcalorie;
	private Button btncountersign;
	
	private ScaleplateScrollView mScaleplateScrollView = null;
	private ScaleplateView mScaleplateView = null;
	
	/**
	 * Starts at 100. It is the divisor handed to setCalories and the multiplier in getCalories and
	 * onScrollChanged, so changing it between those calls changes their results.
	 */
	private float weight = 100;
	private double calories = 0.0;
	/**
	 * Pixels per weight unit, read from the scale view in init; every offset-to-weight conversion
	 * divides by it.
	 */
	private float unitLength = 0;
	
	private String unit="克";//食物小单位0：克
	
	public AddAdjustGram(Context context)
	{
		super(context);
		init(context);
	}
	
	public AddAdjustGram(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// 将xml映射成View
		inflater.inflate(R.layout.add_adjust_gram_view, this, true);
		
		txtexplain=(TextView)findViewById(R.id.txtexplain);
		txttotalcalorie=(TextView)findViewById(R.id.txttotalcalorie);
		btncountersign=(Button)findViewById(R.id.btncountersign);
		
		mScaleplateScrollView = (ScaleplateScrollView)findViewById(R.id.mScaleplateScrollView);
		mScaleplateView = (ScaleplateView)findViewById(R.id.mScaleplateView);
		// Read only after inflation, since the scale view does not exist before then.
		unitLength = mScaleplateView.getUnitLength();
		
		mScaleplateScrollView.setOnScrollChangedListener(this);
		mScaleplateScrollView.setHorizontalFadingEdgeEnabled(false);

		Log.v(TAG,"unitLength=" + unitLength);
	}
	
	public void setClickToCountersign(View.OnClickListener listener) {
		this.btncountersign.setOnClickListener(listener);
	}
	
	public void setTextToTotalCalorie(int resid) {
		this.txttotalcalorie.setText(resid);
	}
	
	public void setBaseWeight( final int weight){
		this.weight=weight;
		// Posting runs the scroll after the queued layout pass, so the offset is not applied to an
		// unmeasured view. scrollBy is relative: weight 50 with unitLength 10 adds 500 px, which
		// onScrollChanged maps back to 50.0.
		mScaleplateScrollView.post( new Runnable( ) {
	            @Override	
	            public void run( ) {         
	                mScaleplateScrollView.scrollBy((int)(weight * unitLength), 0);    
	            }
	        });
	}
	
	public void setTextToTotalCalorie(String text) {
		this.txttotalcalorie.setText(text);
	}
	
	public void setUnit(String unit){
		this.unit=unit;
	}
	
	public float getWeight() {
		return this.weight;
	}
	
	public float getCalories(){
		Log.v(TAG,"calories=" +this.calories + ",weight=" + this.weight+ ",big calories="+String.format("%.1f", this.weight*this.calories));
		// Locale.US forces a dot as decimal separator so parseFloat accepts the text; weight 150
		// and calories 1.23 give 184.5.
		return Float.parseFloat(String.format(Locale.US, "%.1f", this.weight*this.calories));
	}
	
	public void setCalories(double calories){
		// Called after the weight is set, so the stored value times the weight reproduces the
		// total passed in.
		this.calories = MetricsUtil.valueCount(calories,this.weight,"/");
	}
	
	public void setTotalLenght(int min, int max, int unitlength) {
		mScaleplateView.reDraw(min, max, unitlength);
	}

	@Override
	public void onScrollChanged( int scrollX) 
	{
		// Rounds through text: scrollX 1234 with unitLength 10 gives 123.4.
		this.weight = Float.parseFloat(String.format(Locale.US, "%.1f",(float)scrollX / unitLength));
		txtexplain.setText(this.weight + unit);
		// Uses the freshly rounded weight, so the total always matches the label just shown.
		setTextToTotalCalorie("共" + String.format("%.1f", this.weight*this.calories) + "大卡");
	}
}
