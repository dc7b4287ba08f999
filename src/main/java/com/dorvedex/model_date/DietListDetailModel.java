/*
 * Holds one food item within a diet record. Calories is public, so reading the field gives the raw
 * value, while getCalories gives it divided by 1000 through Tools.getFloat.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

public class DietListDetailModel extends IdModel {

	private static final long serialVersionUID = 4972161310372488772L;

	public float fibre;

	public float calories;

	public int fid;

	public String imageUrl;

	public String name;

	public int id;

	public int dietId;

	public float protein;

	public float intake;

	public float sfa;
	
	public float getCalories() {
		return Tools.getFloat(calories / 1000f);
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}
}
