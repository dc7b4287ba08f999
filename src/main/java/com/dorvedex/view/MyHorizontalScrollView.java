package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells whether it is scrolled to the left end, the right end or in
 * between.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}

	private OnScrollListener listener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The scrolled content. */
	public View getView() {
		return getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null) {
			return;
		}
		if (l <= 0) {
			listener.onTop();
		} else if (l + getWidth() - getPaddingLeft() - getPaddingRight() >= getView().getWidth()) {
			listener.onBottom();
		} else {
			listener.onScroll();
		}
	}
}
