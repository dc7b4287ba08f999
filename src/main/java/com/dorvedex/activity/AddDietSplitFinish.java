/*
 * Adjusts how much of one food is eaten in 0.1 steps and, on confirm, works out the calories for
 * that amount. The food, unit, starting amount and target screen come in through the intent
 * extras. Confirming writes the amount, unit id and calorie text into the food, broadcasts it,
 * starts AddDietMany with it and closes. Cancel and back both ask for confirmation before
 * discarding.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FoodListModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.MetricsUtil;

public class AddDietSplitFinish extends ActivityBase {
	private static final String TAG = AddDietSplitFinish.class.getSimpleName();

	private Button btnsubtract; // 减
	private Button btnadd; // 加

	private Button btnok; // 确定
	private Button btncancel; // 取消

	private TextView txtadjust; // 份

	private Dialog dialog = null;
	/**
	 * The selected amount, in units of unit; every change is shown at once in txtadjust.
	 */
	private double percentage = 0.0;
	private String unit = "";
	private FoodListModel food = null;

	// 当前的视图
	private int fatherView = 1;
	private String addTime = "";
	private int unitId;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsubtract: // 减
			// If subtracting 0.1 would not leave a positive value, the amount is clamped to 0.0.
			if (MetricsUtil.valueCount(percentage, 0.1, "-") > 0) {
				percentage = MetricsUtil.valueCount(percentage, 0.1, "-");
				txtadjust.setText(percentage + " " + unit);
			} else {
				percentage = 0.0;
				txtadjust.setText(percentage + " " + unit);
			}
			break;
		case R.id.btnadd: // 加
			percentage = MetricsUtil.valueCount(percentage, 0.1, "+");
			txtadjust.setText(percentage + " " + unit);
			break;
		case R.id.btnok:
			// 当前食物总的大卡 (总共的222大卡)
			float calories = (Float.isNaN(food.getBigCalories()) ? 0
					: food.getBigCalories());
			// 当前食物的基准重量
			float baseWeight = (food.baseWeight <= 0 ? 100 : food.baseWeight);
			// 当前食物的 基准大卡数 : quality
			float quality = 1;
			if (food.foodUnit != null && food.foodUnit.size() > 0) {
				// Only the first food unit's quality is used; a zero quality is treated as 1 so
				// the result is not zeroed.
				quality = food.foodUnit.get(0).quality;
				if (quality == 0) {
					quality = 1;
				}
			}

			// 基准大卡数
			double q_ca = (calories / baseWeight) * quality;
			// Example: 222 kcal, base weight 100, quality 1 gives 2.22, which rounds to 2.2.
			// Locale.US keeps '.' as the decimal mark so parseDouble can read the text back.
			q_ca = Double.parseDouble(String.format(Locale.US, "%.1f", q_ca));

			Log.v(TAG, "calories=" + calories + ",baseWeight=" + baseWeight
					+ ",quality=" + quality + ",q_ca=" + q_ca + ",percentage="
					+ percentage);

			if (food != null) {
				food.unitId = unitId;

				// 选择的进食量
				food.selectedCount = percentage;
				// 选择的单位对应的大卡数
				double clories_unit = MetricsUtil.valueCount(q_ca, percentage,
						"*");
				// 选择的单位的大卡 eg :1包 288大卡
				String selectedUnit = percentage + unit + " " + clories_unit
						+ "大卡";
				food.selectedUnit = selectedUnit;

				// 广播通知调整完成
				Intent intent = new Intent(
						"com.dorvedex.action.adddiet_split_adjust_finish");
				intent.putExtra("food", food);
				this.sendBroadcast(intent);

				Intent intent2 = new Intent(this.getApplicationContext(), AddDietMany.class);
				intent2.putExtra("food", food);
				intent2.putExtra("fatherView", fatherView);
				intent2.putExtra("addTime", addTime);
				startActivity(intent2);
				this.finish();
			}
			break;
		case R.id.btncancel:
			showDialog();
			break;
		case R.id.btn_delete_cancel: // 不放弃
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_delete_sure: // 确认放弃
			finish();
			break;

		default:
			break;
		}
	}

	// 是否放弃此次操作的dialog
	private void showDialog() {
		dialog = new Dialog(this);
		dialog.show();
		// The transparent background and content view are set after show(); the buttons are found
		// only after setContentView and are routed back to onClick.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_exit);
		Button btn_delete_cancel = (Button) dialog
				.findViewById(R.id.btn_delete_cancel);
		Button btn_delete_sure = (Button) dialog
				.findViewById(R.id.btn_delete_sure);
		TextView tv = (TextView) dialog.findViewById(R.id.text);
		tv.setText("确认放弃此次操作吗？");
		btn_delete_sure.setText("确认放弃");
		btn_delete_cancel.setText("不放弃");
		btn_delete_sure.setOnClickListener(this);
		btn_delete_cancel.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_diet_split_finish;
	}

	@Override
	protected void initWedgets() {
		// 设置dialog的大小
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The window is stretched to full width, with its height fitted to the content.
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		btnsubtract = (Button) findViewById(R.id.btnsubtract);
		btnadd = (Button) findViewById(R.id.btnadd);
		btnok = (Button) findViewById(R.id.btnok);
		btncancel = (Button) findViewById(R.id.btncancel);

		txtadjust = (TextView) findViewById(R.id.txtadjust);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			percentage = bundle.getDouble("percentage");
			unit = bundle.getString("unit");
			fatherView = bundle.getInt("fatherView");
			addTime = bundle.getString("addTime", "");
			unitId = bundle.getInt("unitId"); // unitid 单位的id
			food = (FoodListModel) bundle.get("food");
			// Returning here skips setting the amount text, leaving txtadjust as laid out.
			if (food == null) {
				Log.v(TAG, "food is null");
				return;
			}

			// An empty, null or "null" unit from the extras falls back to the food's own unit.
			if ("".equals(unit) || unit == null || "null".equals(unit)) {
				unit = food.unit;
			}
		}

		txtadjust.setText(percentage + " " + unit);
	}

	@Override
	protected void initListens() {
		btncancel.setOnClickListener(this);
		btnadd.setOnClickListener(this);
		btnsubtract.setOnClickListener(this);
		btnok.setOnClickListener(this);
	}

	// 返回键
	public void onBackPressed() {
		// Back does not close directly; it opens the discard confirmation, whose confirm button
		// calls finish.
		showDialog();
	}

}
