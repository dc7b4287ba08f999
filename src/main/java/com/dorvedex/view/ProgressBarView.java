package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar; no style attribute needed in the layout.
 */
public class ProgressBarView extends ProgressBar {

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
