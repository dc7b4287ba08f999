package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvedex.view.wheel.WheelAdapter;
import com.dorvedex.view.wheel.WheelView;

import java.util.List;

/**
 * The register wizard's picker (age, height): a wheel over a list of texts, picked by dragging.
 */
public class PickerView extends WheelView {

	private List<String> data;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(final List<String> data) {
		this.data = data;
		setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return data.size();
			}

			@Override
			public String getItem(int index) {
				return data.get(index);
			}

			@Override
			public int getMaximumLength() {
				int max = 0;
				for (String s : data) {
					max = Math.max(max, s.length());
				}
				return max;
			}
		});
	}

	public void setSelected(int index) {
		setCurrentItem(index);
	}

	public String getSelectedValue() {
		return data.get(getCurrentItem());
	}
}
