/*
 * Shows up to five city labels inflated from one layout and lets callers fill, hide and wire each
 * label separately. Every constructor inflates the layout and binds the five TextViews before
 * anything else, so each setter works on a bound label. The seven-argument constructor then
 * applies five texts and one shared click listener. A null or empty string hides its label, while
 * resource-id text leaves visibility as it was.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class RadioCityView extends LinearLayout {

	/**
	 * Label slots one to five, bound in init; each setter for slot N touches only its matching
	 * field.
	 */
	private TextView txtcity1;
	private TextView txtcity2;
	private TextView txtcity3;
	private TextView txtcity4;
	private TextView txtcity5;

	public RadioCityView(Context context) {
		super(context);
		init(context);
	}

	public RadioCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The one listener is attached to all five labels, so its onClick must tell them apart by the
	 * View it receives.
	 */
	public RadioCityView(Context context, String city1, String city2,
			String city3, String city4, String city5, OnClickListener onc) {
		super(context);
		init(context);
		this.setTextToCity1(city1);
		this.setTextToCity2(city2);
		this.setTextToCity3(city3);
		this.setTextToCity4(city4);
		this.setTextToCity5(city5);

		this.setClickToCity1(onc);
		this.setClickToCity2(onc);
		this.setClickToCity3(onc);
		this.setClickToCity4(onc);
		this.setClickToCity5(onc);
	}

	/**
	 * Attaching the inflated layout to this view is what lets findViewById find the five ids; it
	 * must run before any setter, or the fields are still null.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.media_radio_city_view, this, true);

		this.txtcity1 = (TextView) this.findViewById(R.id.txtcity1);
		this.txtcity2 = (TextView) this.findViewById(R.id.txtcity2);
		this.txtcity3 = (TextView) this.findViewById(R.id.txtcity3);
		this.txtcity4 = (TextView) this.findViewById(R.id.txtcity4);
		this.txtcity5 = (TextView) this.findViewById(R.id.txtcity5);
	}

	/**
	 * Unlike the String overload, this leaves visibility alone, so a label hidden by an empty
	 * string stays hidden after this call.
	 */
	public void setTextToCity1(int resid) {
		this.txtcity1.setText(resid);
	}

	public void setTextToCity1(String str) {
		// Calling equals on the literal keeps a null str from throwing before the null check runs;
		// null and empty both give GONE, so the label takes no space.
		if ("".equals(str) || null == str) {
			this.txtcity1.setVisibility(View.GONE);
		} else {
			this.txtcity1.setVisibility(View.VISIBLE);
			this.txtcity1.setText(str);
		}
	}

	public void setTextToCity2(int resid) {
		this.txtcity2.setText(resid);
	}

	public void setTextToCity2(String str) {
		if ("".equals(str) || null == str) {
			this.txtcity2.setVisibility(View.GONE);
		} else {
			this.txtcity2.setVisibility(View.VISIBLE);
			this.txtcity2.setText(str);
		}
	}

	public void setTextToCity3(int resid) {
		this.txtcity3.setText(resid);
	}

	public void setTextToCity3(String str) {
		if ("".equals(str) || null == str) {
			this.txtcity3.setVisibility(View.GONE);
		} else {
			this.txtcity3.setVisibility(View.VISIBLE);
			this.txtcity3.setText(str);
		}
	}

	public void setTextToCity4(int resid) {
		this.txtcity4.setText(resid);
	}

	public void setTextToCity4(String str) {
		if ("".equals(str) || null == str) {
			this.txtcity4.setVisibility(View.GONE);
		} else {
			this.txtcity4.setVisibility(View.VISIBLE);
			this.txtcity4.setText(str);
		}
	}

	public void setTextToCity5(int resid) {
		this.txtcity5.setText(resid);
	}

	public void setTextToCity5(String str) {
		if ("".equals(str) || null == str) {
			this.txtcity5.setVisibility(View.GONE);
		} else {
			this.txtcity5.setVisibility(View.VISIBLE);
			this.txtcity5.setText(str);
		}
	}

	public void setClickToCity1(OnClickListener onc) {
		this.txtcity1.setOnClickListener(onc);
	}

	public void setClickToCity2(OnClickListener onc) {
		this.txtcity2.setOnClickListener(onc);
	}

	public void setClickToCity3(OnClickListener onc) {
		this.txtcity3.setOnClickListener(onc);
	}

	public void setClickToCity4(OnClickListener onc) {
		this.txtcity4.setOnClickListener(onc);
	}

	public void setClickToCity5(OnClickListener onc) {
		this.txtcity5.setOnClickListener(onc);
	}
}
