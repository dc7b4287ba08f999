/*
 * Binds three WheelViews found in a popup view to year, month and day. initDateTimePicker fills
 * them, and one shared listener on year and month rebuilds the day wheel whenever either changes,
 * so the day count always matches the selected month. getTime turns the three current indexes back
 * into text. screenheight must be set before initDateTimePicker, which reads it.
 */
package com.dorvedex.view.wheel;

import android.view.View;

import com.dorvedex.R;

import java.util.Calendar;

/**
 * The date part of a picker popup: year, month and day wheels (ids year, month, day) inside the
 * given view. The day wheel follows the month's length.
 */
public class WheelData {

	private static final int START_YEAR = 1900;
	/**
	 * Not final: setEND_YEAR changes it for every later initDateTimePicker call, since the year
	 * adapter is built there.
	 */
	private static int END_YEAR = 2100;

	public WheelView wv_year;
	public WheelView wv_month;
	public WheelView wv_day;
	/** Screen height in px; the wheels' text is 4% of it. */
	public int screenheight;

	public WheelData(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	}

	public static void setEND_YEAR(int year) {
		END_YEAR = year;
	}

	/** month counts from 0, as Calendar.MONTH does. */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// A year outside START_YEAR..END_YEAR gives an index that WheelView ignores, leaving the
		// previous item.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day adapter must exist before setCurrentItem, which ignores indexes while no adapter
		// is set.
		setDays();
		wv_day.setCurrentItem(day - 1);
		// The integer division comes first: a 1920 px screen gives 19 * 4 = 76 px text.
		wv_year.TEXT_SIZE = wv_month.TEXT_SIZE = wv_day.TEXT_SIZE = screenheight / 100 * 4;
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		// Added after the initial setup, so the setCurrentItem calls above do not rebuild the days
		// again.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private void setDays() {
		Calendar c = Calendar.getInstance();
		// Clearing first leaves no leftover fields, so the set below yields the first day of the
		// selected month; the month index is 0-based, like Calendar.MONTH.
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// Keeps the day index inside the new month: day 31 (index 30) in a 28-day month becomes
		// index 27.
		wv_day.setCurrentItem(Math.min(wv_day.getCurrentItem(), days - 1));
	}

	/** The picked date as yyyy-MM-dd. */
	public String getTime() {
		return String.format("%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
