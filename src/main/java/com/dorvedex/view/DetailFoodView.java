/*
 * Shows a food's calorie intake and nutrient amounts in a view that inflates its own layout into
 * itself. The constructor looks up each child text view once. Each setter then passes its value
 * and a fixed unit suffix to getSpannable, which returns text with the number drawn larger than
 * its unit. The calorie line uses the title_time color pair, and every nutrient line uses the
 * big_color/small_color pair. The setters dereference the looked-up children, so they depend on
 * the constructor having found every id.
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
import android.widget.TextView;

import com.dorvedex.R;

public class DetailFoodView extends LinearLayout {
	private TextView food_cal_title;// 摄入热量标题
	private TextView food_cal;// 摄入热量
	private TextView food_sfa;// 饱和脂肪酸
	private TextView food_mfa;// 单不饱和脂肪酸
	private TextView food_sodium;// 钠
	private TextView food_carbohydrate;// 碳水化合物
	private TextView food_fibre;// 膳食纤维
	private TextView food_sugar;// 含糖量
	private TextView food_protein;// 蛋白质
	private TextView food_cholesterol;// 胆固醇
	/**
	 * Color pair used only for the calorie line: the first colors the number and the second colors
	 * the unit.
	 */
	private int title_time_big = Color.rgb(0xfe, 0x5b, 0x00);
	private int title_time_small = Color.rgb(0xad, 0x65, 0x39);
	/**
	 * Pair used for every nutrient line: big_color paints the number and small_color paints the
	 * unit suffix.
	 */
	private int big_color = Color.rgb(42, 42, 42);
	private int small_color = Color.rgb(63, 63, 63);

	public DetailFoodView(Context context) {
		super(context);
		// attachToRoot is true, so the returned view is this layout itself and the lookups below
		// search its freshly inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.detail_food,
				this, true);
		food_cal_title = (TextView) view.findViewById(R.id.food_cal_title);
		food_cal = (TextView) view.findViewById(R.id.food_cal);
		food_sfa = (TextView) view.findViewById(R.id.food_sfa);

		food_mfa = (TextView) view.findViewById(R.id.food_mfa);

		food_sodium = (TextView) view.findViewById(R.id.food_sodium);
		food_carbohydrate = (TextView) view
				.findViewById(R.id.food_carbohydrate);
		food_fibre = (TextView) view.findViewById(R.id.food_fibre);
		food_sugar = (TextView) view.findViewById(R.id.food_sugar);
		food_protein = (TextView) view.findViewById(R.id.food_protein);
		food_cholesterol = (TextView) view.findViewById(R.id.food_cholesterol);
	}

	public void setTextFoodCalTitle(String title) {
		food_cal_title.setText(title);
	}

	public void setTextFoodCal(String cal) {
		food_cal.setText(getSpannable(cal, "大卡", title_time_big,
				title_time_small));
	}

	public void setTextFoodSfa(String sfa) {
		food_sfa.setText(getSpannable(sfa, "克", big_color, small_color));
	}

	public void setTextFoodMfa(String mfa) {
		food_mfa.setText(getSpannable(mfa, "克", big_color, small_color));
	}

	public void setTextFoodSodium(String sodium) {
		food_sodium.setText(getSpannable(sodium, "毫克", big_color, small_color));
	}

	public void setTextFoodCarbohydrate(String carbohydrate) {
		food_carbohydrate.setText(getSpannable(carbohydrate, "克", big_color,
				small_color));
	}

	public void setTextFoodFibre(String fibre) {
		food_fibre.setText(getSpannable(fibre, "克", big_color, small_color));
	}

	public void setTextFoodSugar(String sugar) {
		food_sugar.setText(getSpannable(sugar, "克", big_color, small_color));
	}

	public void setTextFoodProtein(String protein) {
		food_protein.setText(getSpannable(protein, "克", big_color, small_color));
	}

	public void setTextFoodCholesterol(String cholesterol) {
		food_cholesterol.setText(getSpannable(cholesterol, "毫克", big_color,
				small_color));

	}

	/**
	 * Builds tage + unit and styles two ranges: [0, tage.length()) is scaled 1.8x in big_color,
	 * and the unit after it is scaled 1.2x in small_color. For "250" and "大卡" the text is "250大卡",
	 * with the digits at 0..3 and the unit at 3..5. tage must be non-null because its length() is
	 * read. The parameters shadow the same-named fields, so each caller chooses the pair.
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
}
