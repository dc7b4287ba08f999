/*
 * Reply model holding a date string and one WeatherModel in data.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.WeatherModel;

/**
 * 获取天气预报信息
 *
 */

public class WeatherResponse extends Response {

	private static final long serialVersionUID = -557192358366803051L;

	public String date;
	public WeatherModel data;
}
