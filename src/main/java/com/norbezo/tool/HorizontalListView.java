/*
 * Builds one child per adapter item whenever the adapter is set or reports a change, lays the
 * children side by side from x 0, and scrolls the whole view with View.scrollTo. The clamped
 * offset lives in mNextX, which drags, taps and layout all read. Drags move it, taps add it to
 * turn screen x into content x, and layout re-clamps it after contentWidth changes.
 */
package com.norbezo.tool;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: it holds a view for every item, scrolls sideways by drag or by
 * scrollTo(mNextX), and reports taps to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** Current horizontal scroll offset. */
	int mNextX;
	private ListAdapter adapter;
	/**
	 * The sum of the children's widths, set in onLayout and used to clamp scrolling.
	 */
	private int contentWidth;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Changes and invalidations both rebuild every child.
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	private final GestureDetector gestureDetector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes GestureDetector deliver the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls toward later
				// items.
				scrollTo(mNextX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				float x = e.getX() + mNextX;
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because fill adds exactly
						// one child per item, in order.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches the observer so that the old adapter no longer rebuilds this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Scrolls to x, kept between the left end and the right end of the items. */
	public void scrollTo(int x) {
		// Clamps to 0..contentWidth - width; e.g. with content 1000 and width 400, 700 becomes
		// 600. Content narrower than the view always gives 0.
		mNextX = Math.max(0, Math.min(x, contentWidth - getWidth()));
		scrollTo(mNextX, 0);
	}

	private void fill() {
		// No views are reused: getView always receives null as convertView.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			// addViewInLayout with preventRequestLayout true avoids one layout request per child;
			// the single requestLayout follows the loop.
			addViewInLayout(child, -1, child.getLayoutParams(), true);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// items keep their own width: the row is as long as they need
			child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The view's own width comes from the parent's spec, not from the children's total.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
		// Re-clamps the offset in case the items or the view's width changed.
		scrollTo(mNextX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
