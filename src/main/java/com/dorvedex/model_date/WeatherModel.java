/*
 * Plain weather record holding the current city, date, icon URL, temperature, conditions, wind and
 * PM2.5, all kept as strings.
 */
package com.dorvedex.model_date;

public class WeatherModel extends IdModel {

	private static final long serialVersionUID = -2410245386924845474L;
	/**
	 * 当前城市
	 */
	public String currentCity;
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 天气图标（url）
	 */
	public String iconUrl;
	/**
	 * 温度
	 */
	public String temperature;
	
	/**
	 * 天气
	 */
	public String weather;
	/**
	 * 风向
	 */
	public String wind;
	
	public String pm25;
	
}
