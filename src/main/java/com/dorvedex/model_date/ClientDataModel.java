/*
 * Holds step, sleep and plan values as text plus two calorie figures. The calorie getters divide
 * by 1000 before Tools.getFloat, so 2500 is passed as 2.5.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

public class ClientDataModel extends SIdModel {

	private static final long serialVersionUID = -1844366050685562482L;

	public String planSteps;

	public String planSleep;

	public String sleep;

	private String steps;

	public String dateTime;
	
	public float stepsCal;
	
	private float dietCal;
	
	public float getStepsCal() {
		return Tools.getFloat(stepsCal / 1000f);
	}

	public float getDietCal() {
		return Tools.getFloat(dietCal / 1000f);
	}
}
