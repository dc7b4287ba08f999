/*
 * Displays one exercise record: its times, name, activity points, distance, percentage, durations
 * and calories. The constructor inflates the layout into this view, looks up each child and hides
 * sport_frist. Each setter formats its value through one of two private helpers. getSpannable
 * appends a unit and draws the number larger than the unit, and addTextColor turns minutes into
 * hours and minutes styled the same way. Headline figures use the title_time pair and breakdown
 * figures use the big_color/small_color pair, while setVisibility acts on inner sections rather
 * than on this view.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvedex.R;

public class DetailSportView extends LinearLayout {
	private TextView start_time;
	private TextView end_time;
	private RelativeLayout time;
	private LinearLayout sport_linearlayout;
	private TextView sport_name;
	private TextView sport_move;
	private TextView sport_dis;
	private TextView sport_tage;
	private LinearLayout sport_frist;
	private TextView sport_run_title;
	private TextView sport_run;
	private TextView sport_cal;
	private LinearLayout sport_second;
	private TextView sport_time;
	private TextView sport_cal_move;
	private View view_second;
	private LinearLayout sport_third;
	private LinearLayout sport_four;
	private View view_third;
	private TextView sport_move_time;
	private TextView sport_move_cal;
	private TextView sport_rest_time;
	private TextView sport_rest_cal;
	private int title_time_big = Color.rgb(0xfe, 0x5b, 0x00);
	private int title_time_small = Color.rgb(0xad, 0x65, 0x39);
	private int big_color = Color.rgb(42, 42, 42);
	private int small_color = Color.rgb(63, 63, 63);

	public DetailSportView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.detail_sport,
				this, true);
		start_time = (TextView) view.findViewById(R.id.start_time);
		end_time = (TextView) view.findViewById(R.id.end_time);
		time = (RelativeLayout) view.findViewById(R.id.time);
		sport_linearlayout = (LinearLayout) view
				.findViewById(R.id.sport_linearlayout);
		sport_name = (TextView) view.findViewById(R.id.sport_name);
		sport_move = (TextView) view.findViewById(R.id.sport_move);
		sport_dis = (TextView) view.findViewById(R.id.sport_dis);
		sport_tage = (TextView) view.findViewById(R.id.sport_tage);
		sport_frist = (LinearLayout) view.findViewById(R.id.sport_frist);
		// Hidden at construction; it stays hidden until setVisibility runs, which shows it.
		sport_frist.setVisibility(View.GONE);
		sport_run_title = (TextView) view.findViewById(R.id.sport_run_title);
		sport_run = (TextView) view.findViewById(R.id.sport_run);
		sport_cal = (TextView) view.findViewById(R.id.sport_cal);

		sport_second = (LinearLayout) view.findViewById(R.id.sport_second);
		sport_time = (TextView) view.findViewById(R.id.sport_time);
		sport_cal_move = (TextView) view.findViewById(R.id.sport_cal_move);
		view_second = view.findViewById(R.id.view_second);
		sport_third = (LinearLayout) view.findViewById(R.id.sport_third);
		sport_four = (LinearLayout) view.findViewById(R.id.sport_four);
		view_third = view.findViewById(R.id.view_third);
		sport_move_time = (TextView) view.findViewById(R.id.sport_move_time);
		sport_move_cal = (TextView) view.findViewById(R.id.sport_move_cal);
		sport_rest_time = (TextView) view.findViewById(R.id.sport_rest_time);
		sport_rest_cal = (TextView) view.findViewById(R.id.sport_rest_cal);
	}

	/**
	 * time is a count of minutes; for 90 the text reads "1小时30分钟".
	 */
	public void setTextSportMoveTime(int time) {
		sport_move_time.setText(addTextColor(time, big_color, small_color));
	}

	/**
	 * cal + "" uses Float.toString: 12.5f shows "12.5", a whole value such as 3f shows "3.0", and
	 * values of 10^7 or more switch to exponent form such as "1.0E7".
	 */
	public void setTextSportMoveCal(float cal) {
		sport_move_cal.setText(getSpannable(cal + "", "大卡", big_color,
				small_color));
	}

	public void setTextSportRestTime(int time) {
		sport_rest_time.setText(addTextColor(time, big_color, small_color));
	}

	public void setTextSportRestCal(float cal) {
		sport_rest_cal.setText(getSpannable(cal + "", "大卡", big_color,
				small_color));
	}

	public void setTime(String start_time, String end_time) {
		this.start_time.setText(start_time);
		this.end_time.setText(end_time);
	}

	/**
	 * Does not call super, so this view keeps its own visibility. The time row, the sections and
	 * both dividers follow the argument, but sport_frist is set to VISIBLE whatever is passed,
	 * even for GONE.
	 */
	@Override
	public void setVisibility(int visibility) {
		time.setVisibility(visibility);
		sport_linearlayout.setVisibility(visibility);
		sport_second.setVisibility(visibility);
		sport_frist.setVisibility(View.VISIBLE);
		view_second.setVisibility(visibility);
		view_third.setVisibility(visibility);
		sport_third.setVisibility(visibility);
		sport_four.setVisibility(visibility);
	}

	public void setTextSportMove(int amount) {
		sport_move.setText(getSpannable(amount + "", "点", title_time_big,
				title_time_small));
	}

	/**
	 * Float.toString again decides the digits, so 5.25f shows "5.25千米" in the title_time pair.
	 */
	public void setTextSportDis(float distance) {
		sport_dis.setText(getSpannable(distance + "", "千米", title_time_big,
				title_time_small));
	}

	public void setTextSportName(String name) {
		sport_name.setText(name);
	}

	/**
	 * tage + "" turns a null argument into the text "null", so unlike setTextSportCal this call
	 * does not throw on null; "60" becomes "60%".
	 */
	public void setTextSportTage(String tage) {
		sport_tage.setText(getSpannable(tage + "", "%", title_time_big,
				title_time_small));
	}

	public void setTextSportRunTitle(String title) {
		sport_run_title.setText(title);
	}

	public void setTextSportRun(int time) {
		sport_run.setText(addTextColor(time, title_time_big, title_time_small));
	}

	/**
	 * born goes to getSpannable unchanged, where its length() is read, so it must be non-null.
	 */
	public void setTextSportCal(String born) {
		sport_cal.setText(getSpannable(born, "大卡", title_time_big,
				title_time_small));
	}

	public void setTextSportTime(int time) {
		sport_time.setText(addTextColor(time, big_color, small_color));
	}

	public void setTextSportCalMove(String born) {
		sport_cal_move.setText(getSpannable(born, "大卡", big_color, small_color));
	}

	/**
	 * Styles [0, tage.length()) at 1.8x in big_color and the unit after it at 1.2x in small_color.
	 * For "5.2" and "千米" the text is "5.2千米", with spans 0..3 and 3..5. The parameters shadow the
	 * same-named fields, so the caller picks the pair.
	 */
	private Spannable getSpannable(String tage, String unit, int big_color,
			int small_color) {
		Spannable mes = new SpannableString(tage + unit);
		mes.setSpan(new RelativeSizeSpan(1.2f), tage.length(),
				tage.length() + unit.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(small_color), tage.length(),
				tage.length() + unit.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new RelativeSizeSpan(1.8f), 0, tage.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mes.setSpan(new ForegroundColorSpan(big_color), 0, tage.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mes;
	}

	/**
	 * Division and remainder by 60 split the total: 135 gives {"2小时", "15分钟"}. Truncation toward
	 * zero makes -75 give -1 and -15.
	 */
	public String[] minuteToTimeString(int minute) {
		String time[] = new String[] { minute / 60 + "小时", minute % 60 + "分钟" };
		return time;
	}

	/**
	 * Offsets are counted from both ends and require each unit word to be exactly two characters.
	 * For 90 the text "1小时30分钟" has length 7 and str[0] has length 3. The minute unit (5..7) and
	 * the hour unit (1..3) get 1.2x in smallColor, and the digits 3..5 and 0..1 get 1.8x in
	 * bigColor.
	 */
	private Spannable addTextColor(int time, int bigColor, int smallColor) {
		String[] str = minuteToTimeString(time);
		// trim() changes nothing here, because the built text holds only digits, a possible minus
		// sign and the unit words, so the offsets taken from str[0] still match.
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
