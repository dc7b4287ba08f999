package com.dorvedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvedex.R;

import java.util.List;

/**
 * Three bars for the day's health index parts: steps, sleep and diet, each a percentage of its
 * plan, labelled below. Bars are scaled to 100% or to the largest value when that is higher.
 */
public class HealthBarChartView extends View {

	private static final int[] LABELS = { R.string.move_mes, R.string.history_sleep, R.string.history_food };

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<Float> values;

	public HealthBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.rgb(255, 150, 0));
		textPaint.setColor(Color.rgb(173, 171, 169));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBarChartViewParam(List<Float> values) {
		this.values = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float column = (float) getWidth() / LABELS.length;
		float textSize = getHeight() / 10f;
		textPaint.setTextSize(textSize);
		// room for the value above the bar and the label below it
		float bottom = getHeight() - textSize * 2;
		float top = textSize * 2;
		float max = 100;
		for (int i = 0; values != null && i < values.size(); i++) {
			max = Math.max(max, values.get(i));
		}
		for (int i = 0; i < LABELS.length; i++) {
			float centre = column * i + column / 2;
			canvas.drawText(getResources().getString(LABELS[i]), centre, getHeight() - textSize / 2, textPaint);
			if (values == null) {
				continue;
			}
			float v = values.get(i);
			float barTop = bottom - (bottom - top) * v / max;
			canvas.drawRect(centre - column / 4, barTop, centre + column / 4, bottom, barPaint);
			canvas.drawText((int) v + "%", centre, barTop - textSize / 2, textPaint);
		}
	}
}
