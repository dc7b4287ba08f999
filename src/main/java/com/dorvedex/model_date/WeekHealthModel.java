/*
 * Carries one period's step, sleep and diet totals and targets; the getters divide the stored
 * calorie integers by 1000 before passing them to Tools.getFloat.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

public class WeekHealthModel extends IdModel {

	private static final long serialVersionUID = 2857149933213849866L;
	/**
	 * 步数
	 */
	public int steps;
	/**
	 * 消耗热量
	 */
	public int stepsCal;
	/**
	 * 日期
	 */
	public String time;
	/**
	 * 目标步数
	 */
	public int planSteps;

	/**
	 * 目标睡眠
	 */
	public int planSleep;

	/**
	 * 饮食消耗热量
	 */
	public int dietCal;

	/**
	 * 饮食目标
	 */
	public int planDiet;

	/***** 运动时间 *********/
	public int sportTime;
	// / 饮食次数
	public int dietCount;

	public int sleep;
	public int deepSleep;
	public int awake;
	public int shallowSleep;
	
	/**
	 * Integer division runs first, so the fraction is dropped: stepsCal 2500 gives 2 before
	 * conversion.
	 */
	public float getStepsCal(){
		return Tools.getFloat(stepsCal/1000);
	}
	
	public float getDietCal(){
		return Tools.getFloat(dietCal/1000);
	}
	
	public float getPlanDiet(){
		return Tools.getFloat(planDiet/1000);
	}
}
