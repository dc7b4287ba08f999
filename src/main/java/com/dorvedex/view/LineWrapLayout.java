package com.dorvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next one no longer fits.
 */
public class LineWrapLayout extends ViewGroup {

	/** Gap after each child in a row, and between rows. */
	private int marginRight, marginTop;

	public LineWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
		requestLayout();
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/**
	 * Walks the children row by row within the given width, laying them out when asked, and
	 * returns the height used.
	 */
	private int place(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x + w > right && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + marginTop;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + marginRight;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight + getPaddingBottom();
	}
}
