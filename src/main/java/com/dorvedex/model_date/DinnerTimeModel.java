/*
 * Holds six time values as strings, dt1 through dt6.
 */
package com.dorvedex.model_date;

public class DinnerTimeModel {

	public String dt1;

	public String dt2;

	public String dt3;

	public String dt4;

	public String dt5;

	public String dt6;

}
