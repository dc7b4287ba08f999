package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

public class SubmitEatModel extends IdModel {
	private static final long serialVersionUID = -3003617723450880274L;
	/** 营养摄入单id */
	public int id;
	/** 名称 */
	public String name;
	/** 摄入的量 g kg ml */
	public float intake;
	/** 热量 */
	private float calories;

	/** 碳水化合物 */
	public float carb;

	/** 膳食纤维 */
	public float fibre;

	/** 糖 */
	public float sugar;

	/** 蛋白质 */
	public float protein;

	/** 饱和脂肪酸 */
	public float sfa;
	/** 不饱和脂肪酸 */
	public float mfa;

	/** 胆固醇 */
	public float chols;

	/** 钠 */
	public float sodium;

	/**
	 * Float division, so 2500 becomes 2.5 before Tools.getFloat.
	 */
	public float getCalories() {
		return Tools.getFloat(calories/1000);
	}
}
