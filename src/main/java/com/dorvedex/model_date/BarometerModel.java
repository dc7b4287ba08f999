/*
 * Holds one barometer reading: altitude and sea-level pressure as ints, temperature as a float.
 */
package com.dorvedex.model_date;

/**
 * 气压计Model
 */
public class BarometerModel extends IdModel{

	private static final long serialVersionUID = -16083125291453988L;
	
	/**
	 * 海拔高度
	 */
	public int altitude;

	/**
	 * 海平面气压
	 */
	public int pressure;
	
	/**
	 * 气温
	 */
	public float temperature;
	
}
