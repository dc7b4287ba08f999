/*
 * Displays one sleep record: start and end times, a name and title, a percentage and several
 * durations given in minutes. The constructor inflates the layout into this view and keeps
 * references to its children. The duration setters pass minutes through minuteToTimeString and
 * addTextColor, which split the value into hours and minutes and draw the digits larger than their
 * two-character unit words. setVisibility is redirected to a fixed set of inner sections instead
 * of this view.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class DetailSleepView extends LinearLayout {
	private RelativeLayout time;
	private TextView start_time;
	private TextView end_time;
	/**
	 * Holds the view_mid child, not the inflated root; the constructor's local variable of the
	 * same name shadows this field until its last assignment.
	 */
	private View view;
	private LinearLayout sleep_first;
	private LinearLayout sleep_second;
	private LinearLayout linearlayout_tage;
	private TextView name_title;
	private TextView title_time;
	private TextView time_tage;
	private TextView dep_sleep;
	private TextView light_sleep;
	private TextView sleep;
	private TextView week_sleep;
	private int title_time_big = Color.rgb(0xfe, 0x5b, 0x00);
	private int title_time_small = Color.rgb(0xad, 0x65, 0x39);
	private int time_tage_big = Color.rgb(0x97, 0x3f, 0xe2);
	private int big_color = Color.rgb(42, 42, 42);
	private int small_color = Color.rgb(63, 63, 63);

	public DetailSleepView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.detail_sleep,
				this, true);
		time = (RelativeLayout) view.findViewById(R.id.time);
		start_time = (TextView) view.findViewById(R.id.start_time);
		end_time = (TextView) view.findViewById(R.id.end_time);
		linearlayout_tage = (LinearLayout) view
				.findViewById(R.id.linearlayout_tage);
		name_title = (TextView) view.findViewById(R.id.name_title);

		title_time = (TextView) view.findViewById(R.id.title_time);

		time_tage = (TextView) view.findViewById(R.id.time_tage);
		sleep_first = (LinearLayout) view.findViewById(R.id.sleep_frist);

		sleep_second = (LinearLayout) view.findViewById(R.id.sleep_second);

		dep_sleep = (TextView) view.findViewById(R.id.dep_sleep);
		light_sleep = (TextView) view.findViewById(R.id.light_sleep);
		sleep = (TextView) view.findViewById(R.id.sleep);
		week_sleep = (TextView) view.findViewById(R.id.week_sleep);
		this.view = view.findViewById(R.id.view_mid);
	}

	/**
	 * Only calls super: no layout is inflated and no child is looked up, so every field stays
	 * null, and the setters and setVisibility dereference those fields.
	 */
	public DetailSleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(String start_time, String end_time) {
		this.start_time.setText(start_time);
		this.end_time.setText(end_time);
	}

	/**
	 * Does not call super, so this view's own visibility is unchanged. Only the time row, both
	 * sleep blocks, the percentage block and the view_mid divider follow the argument, while
	 * name_title and title_time are left as they are.
	 */
	@Override
	public void setVisibility(int visibility) {
		time.setVisibility(visibility);
		sleep_first.setVisibility(visibility);
		sleep_second.setVisibility(visibility);
		linearlayout_tage.setVisibility(visibility);
		view.setVisibility(visibility);
	}

	/**
	 * time is a count of minutes, shown as hours and minutes in the title_time color pair.
	 */
	public void setTextTitleTime(int time) {
		this.title_time.setText(addTextColor(time, title_time_big,
				title_time_small));
	}

	public void setTextNameTitle(String name) {
		name_title.setText(name);
	}

	/**
	 * Appends "%" and scales the number 1.8x and the sign 1.2x, both in time_tage_big. For "85"
	 * the text is "85%", with spans 0..2 and 2..3.
	 */
	public void setTextTimeTage(String tage) {
		Spannable mes = new SpannableString(tage + "%");
		mes.setSpan(new RelativeSizeSpan(1.2f), tage.length(),
				tage.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(time_tage_big), tage.length(),
				tage.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new RelativeSizeSpan(1.8f), 0, tage.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(time_tage_big), 0, tage.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		time_tage.setText(mes);
	}

	public void setTextDepSleep(int time) {
		this.dep_sleep.setText(addTextColor(time, big_color, small_color));
	}

	public void setTextSleep(int time) {
		this.sleep.setText(addTextColor(time, big_color, small_color));
	}

	public void setTextWeekSleep(int time) {
		this.week_sleep.setText(addTextColor(time, big_color, small_color));
	}

	public void setTextLightSleep(int time) {
		this.light_sleep.setText(addTextColor(time, big_color, small_color));
	}

	/**
	 * Integer division and remainder split the total: 135 gives {"2小时", "15分钟"} and 0 gives
	 * {"0小时", "0分钟"}. Java division truncates toward zero, so -75 gives -1 and -15.
	 */
	public String[] minuteToTimeString(int minute) {
		String time[] = new String[] { minute / 60 + "小时", minute % 60 + "分钟" };
		return time;
	}

	/**
	 * Places spans from both ends of the text and relies on each unit word being exactly two
	 * characters. For 135 the text "2小时15分钟" has length 7 and str[0] has length 3. The minute unit
	 * (5..7) and the hour unit (1..3) get 1.2x in smallColor, and the minute digits (3..5) and
	 * hour digits (0..1) get 1.8x in bigColor.
	 */
	private Spannable addTextColor(int time, int bigColor, int smallColor) {
		String[] str = minuteToTimeString(time);
		// The generated text never starts or ends with whitespace, so trim() leaves its length
		// unchanged and the offsets taken from str[0] stay valid.
		String string = (str[0] + str[1]).trim();
		Spannable mes = new SpannableString(string);
		mes.setSpan(new RelativeSizeSpan(1.2f), string.length() - 2,
				string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(smallColor),
				string.length() - 2, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new RelativeSizeSpan(1.8f), str[0].length(),
				string.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(bigColor), str[0].length(),
				string.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new RelativeSizeSpan(1.2f), str[0].length() - 2,
				str[0].length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(smallColor),
				str[0].length() - 2, str[0].length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new RelativeSizeSpan(1.8f), 0, str[0].length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(bigColor), 0,
				str[0].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mes;
	}

}
