/*
 * Wraps a horizontally scrolling ruler and turns its scroll offset into a whole amount, shown with
 * a unit label. Scroll events reach onScrollChanged, which keeps persentLength in step with the
 * ruler. setBaseWeight sets the start position, and getCalories multiplies the current amount by
 * the stored calorie value.
 */
package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.utils.MetricsUtil;

public class RegisterAdjustGram extends LinearLayout implements
		ScaleplateScrollView.OnScrollChangedListener {

	private static final String TAG = RegisterAdjustGram.class.getSimpleName();

	private ScaleplateScrollView mScaleplateScrollView = null;
	private TextView txtexplain;
	private ScaleplateView mScaleplateView = null;

	private int persentLength = 100;
	private double calories = 0;
	private float unitLength = 5;
	private String unit = "克";

	public RegisterAdjustGram(Context context) {
		super(context);
		this.init(context);
	}

	public RegisterAdjustGram(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.register_adjust_gram_view, this, true);
		txtexplain = (TextView) this.findViewById(R.id.txtexplain);
		mScaleplateScrollView = (ScaleplateScrollView) this
				.findViewById(R.id.mScaleplateScrollView);
		mScaleplateView = (ScaleplateView) this
				.findViewById(R.id.mScaleplateView);
		// Pixels per ruler step, read once here from the ruler; every amount-to-pixel conversion
		// in this class uses it.
		unitLength = mScaleplateView.getUnitLength();
		mScaleplateScrollView.setOnScrollChangedListener(this);
		mScaleplateScrollView.setHorizontalFadingEdgeEnabled(false);

		Log.v(TAG, "unitLength=" + unitLength);
	}

	public void setBaseWeight(final int weight) {
		persentLength = weight;
		// Posted to the scroll view's queue so the scroll runs after pending layout work; e.g.
		// weight 100 with unitLength 26 scrolls 2600 px, which onScrollChanged maps back to 100.
		mScaleplateScrollView.post(new Runnable() {
			public void run() {
				mScaleplateScrollView
						.scrollBy((int) (weight * unitLength), 0);
			}
		});
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getPersentLength() {
		return persentLength;
	}

	public float getCalories() {
		Log.v(TAG, "persentLength=" + persentLength + ",big calories="
				+ persentLength);
		// Locale.US keeps the decimal separator a dot so parseFloat can read it; e.g. 3 times 1.25
		// is 3.75, formatted as 3.8.
		return Float.parseFloat(String.format(Locale.US, "%.1f", (persentLength * calories)));
	}

	public void setCalories(double calories) {
		// Uses the persentLength current at this moment, so whether this runs before or after
		// setBaseWeight changes the stored value.
		this.calories = MetricsUtil.valueCount(calories, persentLength,
				"/");
	}

	public void setTotalLenght(int min, int count, int scale) {
		mScaleplateView.reDraw(min, count, scale);
	}

	@Override
	public void onScrollChanged(int scroll) {
		// The cast truncates: scroll 2610 at 26 px per step is 100.38, shown as 100.
		persentLength = (int) (scroll / unitLength);
		txtexplain.setText(persentLength + unit);
	}
}
