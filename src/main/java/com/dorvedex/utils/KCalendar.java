package com.dorvedex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvedex.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month grid to pick a day: a row of weekdays (Sunday first) over 6 weeks, the days of the
 * neighbouring months filling the first and last weeks. Days can be given a background drawable
 * and a mark; a tap reports the cell's row, column and date (yyyy-MM-dd).
 */
public class KCalendar extends View {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final String WEEKDAYS = "日一二三四五六";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<String, Integer> bgs = new HashMap<String, Integer>();
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private int year, month;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH) + 1;
	}

	public int getCalendarYear() {
		return year;
	}

	/** 1 to 12. */
	public int getCalendarMonth() {
		return month;
	}

	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		invalidate();
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void lastMonth() {
		showCalendar(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
	}

	public void nextMonth() {
		showCalendar(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
	}

	public void setCalendarDayBgColor(String date, int drawable) {
		bgs.put(date, drawable);
		invalidate();
	}

	public void removeAllBgColor() {
		bgs.clear();
		invalidate();
	}

	/** Marks these days (yyyy-MM-dd) with the drawable, or with calendar_bg_tag for 0. */
	public void addMarks(List<String> dates, int drawable) {
		for (String date : dates) {
			marks.put(date, drawable == 0 ? R.drawable.calendar_bg_tag : drawable);
		}
		invalidate();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}

	/** The day in the given cell of the shown month's grid. */
	private Calendar dayAt(int row, int col) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		c.add(Calendar.DAY_OF_MONTH, row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return c;
	}

	private static String format(Calendar c) {
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(w * 13 / 14, heightMeasureSpec));
	}

	/** The weekday row is half a cell high: 13 half-cell rows in all. */
	private float cellHeight() {
		return getHeight() * 2 / 13f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / 7f, ch = cellHeight(), top = ch / 2;
		paint.setTextSize(ch / 3);
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		paint.setColor(0xFF888888);
		for (int col = 0; col < 7; col++) {
			canvas.drawText(WEEKDAYS.substring(col, col + 1), cw * col + cw / 2, top / 2 + baseline, paint);
		}
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				Calendar c = dayAt(row, col);
				String date = format(c);
				int l = (int) (cw * col), r = (int) (cw * (col + 1));
				int t = (int) (top + ch * row), b = (int) (top + ch * (row + 1));
				if (bgs.containsKey(date)) {
					draw(canvas, bgs.get(date), l, t, r, b);
				}
				if (marks.containsKey(date)) {
					draw(canvas, marks.get(date), r - (r - l) / 4, t, r, t + (r - l) / 4);
				}
				paint.setColor(c.get(Calendar.MONTH) + 1 == month ? 0xFF333333 : 0xFFBBBBBB);
				canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), (l + r) / 2f,
						(t + b) / 2f + baseline, paint);
			}
		}
	}

	private void draw(Canvas canvas, int drawable, int l, int t, int r, int b) {
		Drawable d = getContext().getDrawable(drawable);
		d.setBounds(l, t, r, b);
		d.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int row = (int) ((event.getY() - cellHeight() / 2) / cellHeight());
			int col = (int) (event.getX() / (getWidth() / 7f));
			if (event.getY() >= cellHeight() / 2 && row < 6 && col < 7 && clickListener != null) {
				clickListener.onCalendarClick(row, col, format(dayAt(row, col)));
			}
		}
		return true;
	}
}
