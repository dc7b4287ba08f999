/*
 * Holds one diet record with nutrient totals and its list of detail items. Calories is stored raw
 * but read back divided by 1000 through Tools.getFloat, so setCalories(1500) followed by
 * getCalories passes 1.5.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

import java.util.List;

public class DietListDataModel extends IdModel {

	private static final long serialVersionUID = -1245865317063145416L;

	public float sodium;// 钠摄入量

	public float protein;// 蛋白质摄入量

	public String datetime;// 记录时间

	public String description;// 食物描述

	public float mfa;// 一般不饱和脂肪酸

	public List<DietListDetailModel> detail;// 饮食列表

	public int dietcount;// 食物摄入量(g)

	public String time;// 消耗或者摄入的时间

	public int minutes;// 运动所用的分钟数

	public float sfa;// 饱和脂肪酸

	public float carbohydrate;// 碳水化合物

	private float calories;// 热量

	public float cholesterol;// 胆固醇

	public float sugar;// 糖

	/**
	 * The id is a string here, unlike the int id in DietListDetailModel.
	 */
	public String id;

	public float fibre;// 纤维

	public int dType=1;// 默认是1
	
	public float getCalories() {
		return Tools.getFloat(calories / 1000f);
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

}
