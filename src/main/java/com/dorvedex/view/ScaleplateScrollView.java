package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scroller around the ruler (ScaleplateView): hands each horizontal scroll offset on to its
 * listener.
 */
public class ScaleplateScrollView extends HorizontalScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int scrollX);
	}

	private OnScrollChangedListener listener;

	public ScaleplateScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l);
		}
	}
}
