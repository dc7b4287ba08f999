/*
 * Keeps the selected adapter index in currentItem, plus a pixel offset that says how far the rows
 * sit from their rest place. Touch moves and scroller steps both go through moveBy, which shifts
 * the offset and steps currentItem each time it passes half an item height, telling the changing
 * listeners. After a touch ends, a fling runs through computeScroll. When the fling stops, a short
 * scroll back by the leftover offset centres the nearest item. TEXT_SIZE sets the item height
 * (twice the text) and so the whole measured size.
 */
package com.dorvedex.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.dorvedex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items roll past a highlighted middle row, by drag or
 * fling, and the wheel settles on the item nearest the middle. The current item is an adapter
 * index; a cyclic wheel goes round from the last item to the first.
 */
public class WheelView extends View {

	/**
	 * The rows shown at once; the measured height is five item heights.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** Text size in px; callers set it after construction, so it is read at measure and draw time. */
	public int TEXT_SIZE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final Drawable band;
	private final List<OnWheelChangedListener> changingListeners =
			new ArrayList<OnWheelChangedListener>();
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	/** How far the items are drawn below their rest place, in px. */
	private int offset;
	private float lastY;
	private int lastScrollY;
	private boolean touching;
	private VelocityTracker velocity;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 24sp default, which callers such as WheelData overwrite.
		TEXT_SIZE = (int) (24 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		band = context.getDrawable(R.drawable.wheel_val);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter is ignored. */
	public void setCurrentItem(int index) {
		// An equal index returns early, so listeners never see a non-change; the first
		// setCurrentItem(0) on a new wheel fires nothing.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		// A row is twice the text size, e.g. 76 px text gives 152 px rows.
		return TEXT_SIZE * 2;
	}

	/** The item drawn i rows below the middle, or null where a non-cyclic wheel has none. */
	private String item(int i) {
		int count = adapter.getItemsCount();
		int index = currentItem + i;
		if (cyclic && count > 0) {
			// Wraps both ways: with 12 items, index -1 becomes 11 and 12 becomes 0.
			index = ((index % count) + count) % count;
		}
		return index < 0 || index >= count ? null : adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int chars = adapter == null ? 0 : adapter.getMaximumLength();
		// The width leaves room for the widest number (at least two digits) and a gap of one text
		// size. The label is counted twice because the number is centred and the label sits to its
		// right.
		float w = paint.measureText("0") * Math.max(chars, 2) + TEXT_SIZE
				+ (label == null ? 0 : paint.measureText(label) * 2);
		setMeasuredDimension(resolveSize((int) w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		int cx = getWidth() / 2, cy = getHeight() / 2;
		band.setBounds(0, cy - h / 2, getWidth(), cy + h / 2);
		band.draw(canvas);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		// This offset puts the text's vertical centre on the given y.
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		// One row more than half the visible rows on each side, so rows sliding in while the
		// offset is not zero are already drawn.
		int rows = VISIBLE_ITEMS / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			String s = item(i);
			if (s != null) {
				paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
				canvas.drawText(s, cx, cy + i * h + offset + baseline, paint);
			}
		}
		String current = item(0);
		if (label != null && current != null) {
			paint.setColor(0xFF000000);
			// The paint is shared, so the alignment is switched back to CENTER after the label.
			paint.setTextAlign(Paint.Align.LEFT);
			// The label starts a quarter of the text size to the right of the current item's right
			// edge.
			canvas.drawText(label, cx + paint.measureText(current) / 2 + TEXT_SIZE / 4, cy + baseline, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	/** Moves the items by dy px, passing the middle on to the next item every item height. */
	private void moveBy(int dy) {
		int h = itemHeight();
		offset += dy;
		// A positive offset means the rows are drawn lower, so the row above (step -1) reaches the
		// middle; e.g. with h 48, an offset of 30 becomes currentItem - 1 with offset -18.
		while (offset > h / 2 || offset < -h / 2) {
			int step = offset > 0 ? -1 : 1;
			if (item(step) == null) {
				// At a non-cyclic end the offset is held at half an item toward that end, and any
				// fling stops.
				offset = -step * (h / 2);
				scroller.forceFinished(true);
				break;
			}
			int count = adapter.getItemsCount();
			// The modulo only matters for cyclic wheels; a non-cyclic index is already in range
			// because item(step) was not null.
			setCurrentItem(((currentItem + step) % count + count) % count);
			offset += step * h;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps parents from taking over the vertical drag, so the wheel gets the whole
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastY);
			moveBy(dy);
			// Advances by the truncated dy rather than to event.getY(), so fractions of a pixel
			// carry over to the next move.
			lastY += dy;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// Velocity is in pixels per second. The fling starts at 0, and computeScroll feeds its
			// position changes to moveBy through lastScrollY.
			velocity.computeCurrentVelocity(1000);
			lastScrollY = 0;
			// Bounds of ±100000 px leave the stopping to the fling's own slowdown and to moveBy's
			// end handling.
			scroller.fling(0, 0, 0, (int) velocity.getYVelocity(), 0, 0, -100000, 100000);
			velocity.recycle();
			velocity = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Only the change since the last step is applied, so moveBy sees deltas just as during
			// a drag.
			moveBy(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
		} else if (offset != 0 && !touching) {
			// Settles on the item nearest the middle.
			lastScrollY = 0;
			// Scrolls by minus the leftover offset over 200 ms; when it ends the offset is 0 and
			// this branch no longer runs.
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		}
	}
}
